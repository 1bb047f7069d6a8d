/*
 * Builds a modal, fixed-size dialog with two fixed title lines above a read-only text area holding
 * the revision text passed in, and an OK button that closes it. The constructor calls jbInit
 * before setText and pack, so the components exist first and pack sizes the window to the final
 * text.
 */
package win;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * <p>Title: WINTERN</p>
 * <p>Description: Wave form reviewer</p>
 * the version information dialog
 */
public class MainFrame_AboutBox extends JDialog {
  private static final long serialVersionUID = 1L;
  JPanel panel1 = new JPanel();
  JPanel jPanel1 = new JPanel();
  JPanel jPanel2 = new JPanel();
  GridLayout gridLayout1 = new GridLayout();
  BorderLayout borderLayout1 = new BorderLayout();
  JLabel jLabel1 = new JLabel();
  JLabel jLabel2 = new JLabel();
  JTextArea jTextArea1 = new JTextArea();
  JButton okButton = new JButton();

  public MainFrame_AboutBox(Frame parent, String revision) {
    super(parent, "Version Information", true);
    try {
      jbInit();
      jTextArea1.setText(revision);
      pack();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    panel1.setLayout(borderLayout1);
    panel1.setBorder(BorderFactory.createEmptyBorder(10, 20, 10, 20));
    // Three rows and one column stack the two labels and the text area vertically, each in an
    // equal-height cell.
    gridLayout1.setRows(3);
    gridLayout1.setColumns(1);
    jPanel1.setLayout(gridLayout1);
    jLabel1.setText("WINTERN");
    jLabel2.setText("Wave form reviewer");
    jTextArea1.setEditable(false);
    // Without opacity the text area shows the panel's background and reads like a label.
    jTextArea1.setOpaque(false);
    okButton.setText("OK");
    okButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        okButton_actionPerformed(e);
      }
    });
    jPanel1.add(jLabel1, null);
    jPanel1.add(jLabel2, null);
    jPanel1.add(jTextArea1, null);
    jPanel2.add(okButton, null);
    panel1.add(jPanel1, BorderLayout.CENTER);
    panel1.add(jPanel2, BorderLayout.SOUTH);
    this.getContentPane().add(panel1, null);
    setResizable(false);
  }

  void okButton_actionPerformed(ActionEvent e) {
    dispose();
  }
}
