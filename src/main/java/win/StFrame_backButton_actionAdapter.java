/*
 * Relays every action event it receives, unchanged, to backButton_actionPerformed on the StFrame
 * passed to its constructor.
 */
package win;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StFrame_backButton_actionAdapter implements ActionListener {
  private StFrame adaptee;

  StFrame_backButton_actionAdapter(StFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.backButton_actionPerformed(e);
  }
}
