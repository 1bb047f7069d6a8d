/*
 * Forwards componentShown events to PhaseDialog.this_componentShown, so the dialog's result is
 * reset to -1 every time it becomes visible.
 */
package win;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class PhaseDialog_this_componentAdapter extends ComponentAdapter {
    PhaseDialog adaptee;

    PhaseDialog_this_componentAdapter(PhaseDialog adaptee) {
        this.adaptee = adaptee;
    }

    public void componentShown(ComponentEvent e) {
        adaptee.this_componentShown(e);
    }
}
