/*
 * Forwards clicks from the OK button to the dialog's jButton1_actionPerformed, which sets ret to 1
 * and hides the dialog.
 */
package win;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeletePhaseDialog_jButton1_actionAdapter implements ActionListener {
  DeletePhaseDialog adaptee;

  DeletePhaseDialog_jButton1_actionAdapter(DeletePhaseDialog adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jButton1_actionPerformed(e);
  }
}
