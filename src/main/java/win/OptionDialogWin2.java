/*
 * Option editor that ties the MapFile, Command and StructFile paths to the SystemDir option. On
 * construction and on each changeOptions call, it finds the SystemDir field and moves those paths
 * under it, keeping only their file names. Command goes directly into SystemDir and the other two
 * into its etc subfolder. The file-chooser handler finds the option for the clicked button from
 * the button's vertical position. It repeats the move when SystemDir itself is chosen. If no
 * SystemDir option exists, the process ends with exit code 1.
 */
package win;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import galmeLix.IniFile;
import galmeLix.OptionDialog;

public class OptionDialogWin2 extends OptionDialog {
	private static final long serialVersionUID = 1L;
	/**
	 * Set by initialize to the first field named SystemDir; it stays null only on the path that
	 * exits the process.
	 */
	JTextField sysDir = null;    //　システムディレクトリー
    public OptionDialogWin2( IniFile ini) {
        super(ini);
        initialize();
    }
    private void initialize() {
        //　すべての項目をめぐり、SystemDirを指定する項目をさがす
        for (int i = 0; i < noEntry; i++) {
            if ( getOptionName(i).equals("SystemDir")) {
                sysDir = getTextField(i);
                break;
            }
        }
        if ( sysDir == null) {
            JOptionPane.showMessageDialog(null, "May by IniFile error. no \"SystemDir\" option", "OptionDialogWin2.initialize()", JOptionPane.ERROR_MESSAGE);
            System.exit(1);
        } else {
            // Reapplies the move to the current SystemDir text, so the dependent fields agree with
            // it before the dialog is shown.
            systemDir_changed(sysDir.getText());
        }
    }

    @Override
    public int changeOptions() {
        for ( int i = 0; i < noEntry; i++) {
            // Reloads every field from the ini file by index, discarding unsaved edits, and this
            // must come before initialize so the move starts from the stored values.
            getTextField(i).setText(iniFile.getOption(i));
        }
        initialize();

        setVisible(true);
        return ret;
    }
    @Override
    public void fileChooseButton_actionPerformed(ActionEvent e) {
        int eno =0;
        // Parses the source's toString, which for a Swing component has the form Class[name,x,y,w
        // x h,...]. It takes the text between the second and third commas. For
        // "JButton[,320,85,30x24,..." that is "85", the y position.
        String p = new String( e.getSource().toString());
        String srch = ",";
        File fname = null;
        int i1 = p.indexOf(srch)+1;
        String p1 = p.substring(i1);
        int i2 = p1.indexOf(srch)+1;
        String p2 = p1.substring(i2);
        int i3 = p2.indexOf(srch);
        String p3 = p2.substring(0, i3);
        int pos = Integer.parseInt(p3);
        // button row index from the source component's y position
        int i = Math.round(((float)pos-buttonTop)/buttonHeight);

        eno =  menuOrder[i];

        JTextField tmpField = getTextField(eno);
        File temp = new File( tmpField.getText());


        jFileChooser1.setDialogType(JFileChooser.CUSTOM_DIALOG);
        // A path with no parent gives null, which makes the chooser open in its default directory.
        jFileChooser1.setCurrentDirectory(temp.getParentFile());
        switch ( iniFile.getOptionType(eno))
        {
            case FILE:
                jFileChooser1.setFileSelectionMode(JFileChooser.FILES_ONLY);
                break;
            case DIRE:
                jFileChooser1.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                break;
            // Other option types keep whatever selection mode the shared chooser was last given.
            default:
                break;
        }
        int ret = jFileChooser1.showDialog(this, "Select");

        if ( ret == JFileChooser.APPROVE_OPTION ){
            fname = jFileChooser1.getSelectedFile();
            tmpField.setText(fname.getPath());
            // A DebugLevel that is not numeric throws NumberFormatException here, after the field
            // has already been updated.
            if (Integer.parseInt(getOption("DebugLevel")) >= 1)
                JOptionPane.showMessageDialog(null, "i="+i+", eno="+eno+ "\nOptionName="+ getOptionName(eno)+", optionValue="+fname.getPath(), "OptionDialogWin2", JOptionPane.WARNING_MESSAGE);
            if ( getOptionName(eno).equals("SystemDir")) {
                systemDir_changed(fname.getPath());
            }
        }
    }
    /**
     * Only the file name of each dependent path survives. With sd "/opt/sys", MapFile
     * "/old/etc/map.dat" becomes "/opt/sys/etc/map.dat" and Command "/old/run" becomes
     * "/opt/sys/run". Every entry with a matching name is rewritten.
     */
    public void systemDir_changed ( String sd ){
        File etcParent = new File( sd, "etc");
        for ( int i = 0; i < noEntry; i++) {
            if ( getOptionName(i).equals("MapFile")) {
                JTextField tmpField = getTextField(i);
                File tmpf = new File( tmpField.getText());
                String tmp = tmpf.getName();
                File newFile = new File( etcParent, tmp);
                tmpField.setText(newFile.getPath());
            }
            if ( getOptionName(i).equals("Command")) {
                JTextField tmpField = getTextField(i);
                File tmpf = new File( tmpField.getText());
                String tmp = tmpf.getName();
                File newFile = new File( sd, tmp);
                tmpField.setText(newFile.getPath());
            }
            if ( getOptionName(i).equals("StructFile")) {
                JTextField tmpField = getTextField(i);
                File tmpf = new File( tmpField.getText());
                String tmp = tmpf.getName();
                File newFile = new File( etcParent, tmp);
                tmpField.setText(newFile.getPath());
            }
        }


    }
}
