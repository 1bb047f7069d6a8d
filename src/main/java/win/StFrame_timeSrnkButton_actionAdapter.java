package win;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 *  action after clicking the button of time span minus
 * 
 **/

class StFrame_timeSrnkButton_actionAdapter implements
    ActionListener {
  StFrame adaptee;

  /**
   * constructor
   * 
   * @param adaptee StFrame
   */
  StFrame_timeSrnkButton_actionAdapter(StFrame adaptee) {
    // Must be set before the first click.
    this.adaptee = adaptee;
  }

  /**
   * event process method
   * 
   * @param e
   *          ActionEvent
   */
  public void actionPerformed(ActionEvent e) {
    // All time span minus handling lives in StFrame.
    adaptee.timeSrnkButton_actionPerformed(e);
  }
}
