package win;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * action when the mouse clicks on the show button
 * 
 **/

class StFrame_showButton_mouseAdapter extends MouseAdapter {
  StFrame adaptee;

  /**
   * constructor
   * 
   * @param adaptee
   *          StFrame
   */
  StFrame_showButton_mouseAdapter(StFrame adaptee) {
    // Must be set before the first click.
    this.adaptee = adaptee;
  }

  /**
   * event process the method
   * 
   * @param e
   *          MouseEvent
   */
  public void mouseClicked(MouseEvent e) {
    // Fires in addition to the action adapter on the same button.
    adaptee.showButton_mouseClicked(e);
  }
}
