package win;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/**
 * forwards mouse drags on the station drawing to the frame
 * 
 **/

class StFrame_drawStation1_mouseMotionAdapter extends MouseMotionAdapter
{
   StFrame adaptee;

   StFrame_drawStation1_mouseMotionAdapter(StFrame adaptee)
   {
    this.adaptee = adaptee;
   }

   /**
    * Only drags are forwarded; plain moves are ignored.
    */
   public void mouseDragged(MouseEvent e)
   {
    // Forwarded unchanged.
    adaptee.drawStation1_mouseDragged(e);
   }
}
