/*
 * Forwards CLOSE button clicks to InfoDialog.okButton_actionPerformed, which hides that dialog.
 */
package win;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class InfoDialog_okButton_actionAdapter implements ActionListener {
  InfoDialog adaptee;

  InfoDialog_okButton_actionAdapter(InfoDialog adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.okButton_actionPerformed(e);
  }
}
