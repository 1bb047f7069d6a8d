/*
 * Forwards OK button action events to PhaseDialog.jButton1_actionPerformed, which validates the
 * three radio groups and hides the dialog when they pass.
 */
package win;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PhaseDialog_jButton1_actionAdapter implements ActionListener {
    PhaseDialog adaptee;

    PhaseDialog_jButton1_actionAdapter(PhaseDialog adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.jButton1_actionPerformed(e);
    }
}
