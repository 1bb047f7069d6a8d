/*
 * Passes each action event it receives straight to jButtonFilter_actionPerformed on the StFrame
 * supplied to its constructor, so all filter handling stays in that frame.
 */
package win;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * action of the filter button
 * 
 **/

class StFrame_jButtonFilter_actionAdapter implements ActionListener {
  StFrame adaptee;

  StFrame_jButtonFilter_actionAdapter(StFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jButtonFilter_actionPerformed(e);
  }
}
