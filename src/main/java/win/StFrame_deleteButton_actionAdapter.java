/*
 * Hands every action event it receives, unchanged, to deleteButton_actionPerformed on the StFrame
 * given at construction, doing no work itself.
 */
package win;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**<p>Delete</p>
 * 
 */
class StFrame_deleteButton_actionAdapter implements ActionListener
{
   StFrame adaptee;

   StFrame_deleteButton_actionAdapter(StFrame adaptee)
   {
    this.adaptee = adaptee;
   }

   public void actionPerformed(ActionEvent e)
   {
    adaptee.deleteButton_actionPerformed(e);
   }
}
