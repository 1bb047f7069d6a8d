/*
 * Keeps the view at the bottom as content grows: a listener on the vertical scroll bar jumps to
 * the bar's maximum each time that maximum rises above the highest one seen so far.
 */
package galmeLix;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

public class ExScrollPane extends JScrollPane {
    JScrollBar verticalScrollBar;
    int maxValue = 0;

    public ExScrollPane() {
        verticalScrollBar = this.getVerticalScrollBar();
        try {
            jbInit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        verticalScrollBar.addAdjustmentListener(new AdjustmentListener() {
            public void adjustmentValueChanged(AdjustmentEvent e) {
                verticalScrollBar_adjustmentValueChanged(e);
            }
        });
    }

    // scrolls to the bottom whenever the content grows
    public void verticalScrollBar_adjustmentValueChanged(AdjustmentEvent e) {
        int max = verticalScrollBar.getMaximum();
        // Only a rise past the recorded peak moves the view, so scrolling by hand is not undone;
        // after a peak of 900 falls to 200, nothing jumps until it passes 900.
        if (max > maxValue) {
            verticalScrollBar.setValue(max);
            maxValue = max;
        }
    }

}
