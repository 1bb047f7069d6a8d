package win;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * action when the frame is shown or hidden
 * 
 **/

class StFrame_this_componentAdapter extends ComponentAdapter {
  StFrame adaptee;

  /**
   * constructor
   * 
   * @param adaptee StFrame
   */
  StFrame_this_componentAdapter(StFrame adaptee) {
    // Must be set before the frame is first shown.
    this.adaptee = adaptee;
  }

  /**
   * action when the frame is shown
   * 
   * @param e
   *          ComponentEvent
   */
  public void componentShown(ComponentEvent e) {
    // Fires on each show, not only the first.
    adaptee.this_componentShown(e);
  }

  /**
   * action when hiding the frame
   * 
   * @param e
   *          ComponentEvent
   */
  public void componentHidden(ComponentEvent e) {
    // Only show and hide are forwarded; resize and move are ignored.
    adaptee.this_componentHidden(e);
  }
}
