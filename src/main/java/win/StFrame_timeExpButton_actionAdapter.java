package win;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * action after clicking the button of time span plus
 * 
 **/

class StFrame_timeExpButton_actionAdapter implements
    ActionListener {
  StFrame adaptee;

  /**
   * constructor
   * 
   * @param adaptee StFrame
   */
  StFrame_timeExpButton_actionAdapter(StFrame adaptee) {
    // Must be set before the first click.
    this.adaptee = adaptee;
  }

  /**
   * event processing method
   * 
   * @param e
   *          ActionEvent
   */
  public void actionPerformed(ActionEvent e) {
    // All time span plus handling lives in StFrame.
    adaptee.timeExpButton_actionPerformed(e);
  }
}
