package win;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Return button
 * 
 **/
class StFrame_returnButton_actionAdapter implements ActionListener {
  StFrame adaptee;

  /**
   * constructor
   * 
   * @param adaptee StFrame
   */
  StFrame_returnButton_actionAdapter(StFrame adaptee) {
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
    // All return button handling lives in StFrame.
    adaptee.returnButton_actionPerformed(e);
  }
}
