/*
 * Builds a modal editor for the entries of an IniFile, laid out in rows by absolute position. Each
 * visible option gets a label and a text field with its comment as tooltip; file and directory
 * options also get a chooser button. changeOptions reloads the fields and shows the dialog,
 * blocking until the OK or CANCEL handler hides it and stores the result in ret. OK copies the
 * visible fields back into the IniFile and writes the file only when something differs. Window
 * size and position can also be saved to and restored from the Width, Height, PosX and PosY
 * options.
 */
package galmeLix;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class OptionDialog extends JDialog {
    private static final long serialVersionUID = 1L;
    JPanel panel1 = new JPanel();
    JButton okButton = new JButton();
    JButton cancelButton = new JButton();
    public JFileChooser jFileChooser1 = new JFileChooser();
    public IniFile iniFile;
    /**
     * Holds the result of the last showing: OK_APPROVED only when OK saved a change, otherwise
     * CANCEL_SELECTED.
     */
    public int ret;
    public int buttonLeft;
    public int buttonTop;
    public int buttonHeight;
    int buttonTmp;
    public int noEntry;
    public final static int OK_APPROVED = 0;
    public final static int CANCEL_SELECTED = -1;
    JLabel[] labels = null;
    JTextField[] textFields = null;
    JButton[] fileChooseButtons = null;
    /**
     * Maps a visible row, counted from the top, to its option index; hidden options take no row.
     * With option 0 hidden and options 1 and 2 visible, it starts 1, 2.
     */
    public int[] menuOrder = null;

    public OptionDialog(IniFile ini) {
        iniFile = ini;
        try {
            jbInit();
            pack();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    void jbInit() throws Exception {
        panel1.setLayout(null);

        okButton.setToolTipText("保存ボタン");
        okButton.setText("SAVE / CLOSE");
        okButton.setMargin(new Insets(2, 2, 2, 2));
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                okButton_actionPerformed(e);
            }
        });
        cancelButton.setText("CANCEL");
        cancelButton.setMargin(new Insets(2, 2, 2, 2));
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancelButton_actionPerformed(e);
            }
        });

        // Being modal makes setVisible(true) in changeOptions block until a button handler hides
        // the dialog.
        setModal(true);
        setResizable(false);
        getContentPane().add(panel1, BorderLayout.CENTER);

        noEntry = iniFile.getNoEntry();
        labels = new JLabel[noEntry];
        textFields = new JTextField[noEntry];
        fileChooseButtons = new JButton[noEntry];
        menuOrder = new int[noEntry];

        // Rows start at y 20 and are 25 apart; the chooser button handler relies on these values
        // to turn a button's y back into a row.
        buttonLeft = 510;
        buttonTop = 20;
        buttonTmp = buttonTop;
        buttonHeight = 25;
        int ii = 0;

        for (int i = 0; i < noEntry; i++) {
            labels[i] = new JLabel();
            labels[i].setFont(new Font("Dialog", Font.PLAIN, 12));
            labels[i].setText(iniFile.getOptionName(i));

            textFields[i] = new JTextField();
            textFields[i].setFont(new Font("Dialog", Font.PLAIN, 12));
            textFields[i].setText(iniFile.getOption(i));
            textFields[i].setToolTipText(iniFile.getComment(i));

            // A button is made for every option, but only those of visible FILE or DIRE options
            // get a listener and are added to the panel.
            fileChooseButtons[i] = new JButton();
            fileChooseButtons[i].setMargin(new Insets(2, 2, 2, 2));
            fileChooseButtons[i].setText("...");

            if (!iniFile.optionIsHidden(i)) {
                labels[i].setBounds(new Rectangle(30, buttonTmp, 120, 20));
                textFields[i].setBounds(new Rectangle(160, buttonTmp, 330, 20));
                fileChooseButtons[i].setBounds(new Rectangle(buttonLeft, buttonTmp, 28, 20));

                panel1.add(labels[i], null);
                panel1.add(textFields[i], null);

                if (iniFile.optionIsFile(i) == true) {
                    fileChooseButtons[i].setEnabled(true);
                    fileChooseButtons[i].setVisible(true);
                    fileChooseButtons[i].addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            fileChooseButton_actionPerformed(e);
                        }
                    });
                    panel1.add(fileChooseButtons[i], null);
                } else {
                    fileChooseButtons[i].setEnabled(false);
                    fileChooseButtons[i].setVisible(false);
                }
                buttonTmp += buttonHeight;
                menuOrder[ii++] = i;
            }
        }

        // One blank row separates the list from OK and CANCEL; with three visible options
        // buttonTmp ends at 95, grows to 120, and the panel is 170 high.
        buttonTmp += buttonHeight;
        okButton.setBounds(new Rectangle(100, buttonTmp, 100, 30));
        cancelButton.setBounds(new Rectangle(350, buttonTmp, 100, 30));
        panel1.setPreferredSize(new Dimension(560, buttonTmp + 2 * buttonHeight));

        panel1.add(cancelButton, null);
        panel1.add(okButton, null);

    }

    public String getOption(String name) {
        return iniFile.getOption(name);
    }

    public void setOption(String name, String value) {
        iniFile.setOption(name, value);
    }

    /**
     * Fields are refreshed from the IniFile first, so edits left from an earlier cancelled showing
     * are discarded.
     */
    public int changeOptions() {
        for (int i = 0; i < noEntry; i++) {
            textFields[i].setText(iniFile.getOption(i));
        }
        setVisible(true);
        return ret;
    }

    /**
     * Only visible options are compared, since hidden fields are never shown or edited.
     */
    public boolean isChanged() {
        int found = 0;
        for (int i = 0; i < noEntry; i++) {
            if (!iniFile.optionIsHidden(i)) {
                if (textFields[i].getText().compareTo(iniFile.getOption(i)) != 0) {
                    found = 1;
                    break;
                }
            }
        }
        if (found == 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * OK with nothing edited still reports CANCEL_SELECTED.
     */
    void okButton_actionPerformed(ActionEvent e) {
        if (this.isChanged()) {
            this.changeOptionWrite();
            ret = OK_APPROVED;
        } else {
            ret = CANCEL_SELECTED;
        }
        setVisible(false);
        return;
    }

    public void changeOptionWrite() {
        // Repeats the check, so a direct call with no edits writes nothing.
        if (isChanged() != true) {
            return;
        }
        for (int i = 0; i < noEntry; i++) {
            if (!iniFile.optionIsHidden(i)) {
                iniFile.setOption(i, textFields[i].getText());
            }
        }
        saveOption();
    }

    public void saveOption() {
        iniFile.writeIni();
    }

    /**
     * Edits are dropped only after confirmation; answering No keeps the dialog open.
     */
    void cancelButton_actionPerformed(ActionEvent e) {
        if (isChanged()) {
            int ans =
                    JOptionPane.showConfirmDialog(this, "Do you really ignore those changes?", "Option values are changed.",
                                                  JOptionPane.YES_NO_OPTION);
            if (ans == JOptionPane.YES_OPTION) {
                ret = CANCEL_SELECTED;
                setVisible(false);
            }
        } else {
            ret = CANCEL_SELECTED;
            setVisible(false);
        }
    }

    /**
     * Finds the row of the pressed button from the y coordinate in its string form
     * and opens a chooser for the matching option.
     * @param e
     */
    public void fileChooseButton_actionPerformed(ActionEvent e) {
        int eno = 0;
        // A component's toString ends with [name,x,y,widthxheight,...], and these buttons have no
        // name, so the text between the second and third commas is the button's y. A button at y
        // 45 gives round((45-20)/25) = 1, the second visible row, and menuOrder turns that row
        // into the option index.
        String source = new String(e.getSource().toString());
        String separator = ",";
        int afterFirst = source.indexOf(separator) + 1;
        String rest = source.substring(afterFirst);
        int afterSecond = rest.indexOf(separator) + 1;
        String rest2 = rest.substring(afterSecond);
        int end = rest2.indexOf(separator);
        String posText = rest2.substring(0, end);
        int pos = Integer.parseInt(posText);
        int i = Math.round(((float) pos - buttonTop) / buttonHeight);
        eno = menuOrder[i];
        File temp = new File(textFields[eno].getText());
        jFileChooser1.setDialogType(JFileChooser.CUSTOM_DIALOG);
        // The chooser opens in the folder of the current path; when the path has no parent,
        // getParentFile gives null and the chooser uses its default directory.
        jFileChooser1.setCurrentDirectory(temp.getParentFile());
        // The chooser object is reused, so the selection mode set here stays for later calls.
        switch (iniFile.getOptionType(eno)) {
            case FILE:
                jFileChooser1.setFileSelectionMode(JFileChooser.FILES_ONLY);
                break;
            case DIRE:
                jFileChooser1.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                break;
            default:
        }
        int ret = jFileChooser1.showDialog(this, "Select");

        if (ret == JFileChooser.APPROVE_OPTION) {
            File fname = jFileChooser1.getSelectedFile();
            textFields[eno].setText(fname.getPath());
        }
    }

    public String getOptionName(int i) {
        return iniFile.getOptionName(i);
    }

    public String getOptionValue(int i) {
        return iniFile.getOption(i);
    }

    /**
     * Stores the frame's size and location as text and writes the ini file at once.
     */
    public void setWindowBoundsToOption(JFrame parent) {
        Dimension d = parent.getSize();
        this.setOption("Width", Integer.toString(d.width));
        this.setOption("Height", Integer.toString(d.height));
        Point p = parent.getLocation();
        this.setOption("PosX", Integer.toString(p.x));
        this.setOption("PosY", Integer.toString(p.y));
        this.saveOption();
    }

    /**
     * Each of the four options must hold integer text, otherwise Integer.parseInt throws
     * NumberFormatException; an unknown name yields an empty string and fails the same way.
     */
    public void setWindowBoundsToFrame(JFrame parent) {
        parent.setSize(new Dimension(Integer.parseInt(this.getOption("Width")),
                                     Integer.parseInt(this.getOption("Height"))));
        parent.setLocation(new Point(Integer.parseInt(this.getOption("PosX")), Integer.parseInt(this.getOption("PosY"))));
    }

    public JTextField getTextField(int i) {
        return textFields[i];
    }
}
