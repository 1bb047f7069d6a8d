/*
 * Forwards action events from the S phase radio button to
 * PhaseDialog.jRadioButtonS_actionPerformed, which then selects the "-" polarity button every
 * time.
 */
package win;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PhaseDialog_jRadioButtonS_actionAdapter implements ActionListener {
    PhaseDialog adaptee;

    PhaseDialog_jRadioButtonS_actionAdapter(PhaseDialog adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.jRadioButtonS_actionPerformed(e);
    }
}
