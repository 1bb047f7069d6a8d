package win;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Next button 
 * 
 **/
class StFrame_nextButton_actionAdapter implements ActionListener {
  StFrame adaptee;

  /**
   * constructor
   * 
   * @param adaptee StFrame
   */
  StFrame_nextButton_actionAdapter(StFrame adaptee) {
    // Must be set before the first click.
    this.adaptee = adaptee;
  }

  /**
   * event process the method
   * 
   * @param e
   *          ActionEvent
   */
  public void actionPerformed(ActionEvent e) {
    // All next button handling lives in StFrame.
    adaptee.nextButton_actionPerformed(e);
  }
}
