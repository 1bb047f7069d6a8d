package win;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * action when mouse clicking in the amplitude minus button
 * 
 **/

class StFrame_ampSrinkButton_actionAdapter implements ActionListener {
  /**
   * Must be set before the first click.
   */
  StFrame adaptee;

  /**
   * constructor
   * 
   * @param adaptee StFrame
   */
  StFrame_ampSrinkButton_actionAdapter(StFrame adaptee) {
    this.adaptee = adaptee;
  }

  /**
   * event process the method
   * 
   * @param e
   *          ActionEvent
   */
  public void actionPerformed(ActionEvent e) {
    // All handling of the amplitude minus button lives in StFrame.
    adaptee.ampSrinkButton_actionPerformed(e);
  }
}
