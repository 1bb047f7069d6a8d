/*
 * Forwards every adjustment value change it is notified of, event unchanged, to
 * jScrollBar1_adjustmentValueChanged on the StFrame given at construction.
 */
package win;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

class StFrame_jScrollBar1_adjustmentAdapter implements AdjustmentListener {
  StFrame adaptee;

  StFrame_jScrollBar1_adjustmentAdapter(StFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void adjustmentValueChanged(AdjustmentEvent e) {
    adaptee.jScrollBar1_adjustmentValueChanged(e);
  }
}
