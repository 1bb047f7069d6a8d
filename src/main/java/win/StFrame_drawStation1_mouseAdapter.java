package win;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Mouse operation action, rewrite some method, press on a channel, release from the channel
 * 
 */
class StFrame_drawStation1_mouseAdapter extends MouseAdapter
{
   StFrame adaptee;

   StFrame_drawStation1_mouseAdapter(StFrame adaptee)
   {
    this.adaptee = adaptee;
   }

   /**
    * Press and release are forwarded separately; StFrame pairs them.
    */
   public void mousePressed(MouseEvent e)
   {
    adaptee.drawStation1_mousePressed(e);
   }

   public void mouseReleased(MouseEvent e)
   {
    // Other mouse events stay with MouseAdapter's empty defaults.
    adaptee.drawStation1_mouseReleased(e);
   }
}
