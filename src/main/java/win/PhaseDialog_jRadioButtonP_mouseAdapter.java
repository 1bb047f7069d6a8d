/*
 * Forwards mouse clicks on the P phase radio button to PhaseDialog.jRadioButtonP_mouseClicked, a
 * handler whose body performs no action.
 */
package win;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PhaseDialog_jRadioButtonP_mouseAdapter extends MouseAdapter {
    PhaseDialog adaptee;

    PhaseDialog_jRadioButtonP_mouseAdapter(PhaseDialog adaptee) {
        this.adaptee = adaptee;
    }

    public void mouseClicked(MouseEvent e) {
        adaptee.jRadioButtonP_mouseClicked(e);
    }
}
