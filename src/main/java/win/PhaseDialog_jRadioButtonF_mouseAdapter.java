/*
 * Forwards mouse clicks on the F phase radio button to PhaseDialog.jRadioButtonF_mouseClicked, a
 * handler whose body performs no action.
 */
package win;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PhaseDialog_jRadioButtonF_mouseAdapter extends MouseAdapter {
    PhaseDialog adaptee;

    PhaseDialog_jRadioButtonF_mouseAdapter(PhaseDialog adaptee) {
        this.adaptee = adaptee;
    }

    public void mouseClicked(MouseEvent e) {
        adaptee.jRadioButtonF_mouseClicked(e);
    }
}
