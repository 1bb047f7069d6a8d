/*
 * Forwards Cancel button action events to PhaseDialog.jButton2_actionPerformed, which sets the
 * result to -1 and hides the dialog.
 */
package win;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PhaseDialog_jButton2_actionAdapter implements ActionListener {
    PhaseDialog adaptee;

    PhaseDialog_jButton2_actionAdapter(PhaseDialog adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.jButton2_actionPerformed(e);
    }
}
