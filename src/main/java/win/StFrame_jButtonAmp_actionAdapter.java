/*
 * Passes each action event it receives straight to jButtonAmp_actionPerformed on the StFrame
 * supplied to its constructor, adding no logic of its own.
 */
package win;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * action of the amplitude button
 * 
 **/

class StFrame_jButtonAmp_actionAdapter implements ActionListener {
  StFrame adaptee;

  StFrame_jButtonAmp_actionAdapter(StFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jButtonAmp_actionPerformed(e);
  }
}
