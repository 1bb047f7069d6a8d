/*
 * Forwards mouse clicks on the S phase radio button to PhaseDialog.jRadioButtonS_mouseClicked, a
 * handler whose body performs no action.
 */
package win;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PhaseDialog_jRadioButtonS_mouseAdapter extends MouseAdapter {
    PhaseDialog adaptee;

    PhaseDialog_jRadioButtonS_mouseAdapter(PhaseDialog adaptee) {
        this.adaptee = adaptee;
    }

    public void mouseClicked(MouseEvent e) {
        adaptee.jRadioButtonS_mouseClicked(e);
    }
}
