/*
 * Forwards clicks from the CANCEL button to the dialog's jButton2_actionPerformed, which hides the
 * dialog and leaves ret unchanged.
 */
package win;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeletePhaseDialog_jButton2_actionAdapter implements ActionListener {
  DeletePhaseDialog adaptee;

  DeletePhaseDialog_jButton2_actionAdapter(DeletePhaseDialog adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jButton2_actionPerformed(e);
  }
}
