package win;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Show button
 * 
 **/
class StFrame_showButton_actionAdapter implements ActionListener {
  StFrame adaptee;

  /**
   * constructor
   * 
   * @param adaptee StFrame
   */
  StFrame_showButton_actionAdapter(StFrame adaptee) {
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
    // Runs alongside the mouse adapter for the same button.
    adaptee.showButton_actionPerformed(e);
  }
}
