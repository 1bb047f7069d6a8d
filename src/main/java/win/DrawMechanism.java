/*
 * Draws a white panel with a black circle, a center cross, four edge ticks, "N" and "S" labels and
 * the event origin text beneath. It then places one marker per station inside the circle.
 * initObject must run before the first paint, because paint reads eqInfo and the stored station
 * count. Only stations with both pValid and theorValid set are drawn. Each marker sits at the
 * station's azimuth (clockwise from north, in degrees), at a distance of proj times the circle
 * radius from the center.
 */
package win;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.util.Vector;

import javax.swing.JComponent;

import ixmeDex.EqInfo;
import ixmeDex.StInfo;

public class DrawMechanism extends JComponent{

	private static final long serialVersionUID = 1L;
int panelWidth, panelHeight;
    int centerX, centerY, radius, diameter;
    Vector<StInfo> stInfo;
    StInfo tmpSt;
    EqInfo eqInfo;
    int noStation = 0;

    public DrawMechanism() {	
    }
    
    /**
     * noStation is a snapshot of the vector size, so stations added later are not drawn until
     * initObject is called again.
     */
    public void initObject(EqInfo eq, Vector<StInfo> st, int width, int height){
    	stInfo = st;
    	eqInfo = eq;
    	noStation = st.size();
    	panelWidth = width;
        panelHeight = height;
    }

    public void paint(Graphics g) {
	// The circle size depends only on width, and the 20-pixel downward shift leaves room for "N".
	// The height needs about width plus 47 pixels for "S" and the origin line to fit.
	centerX = panelWidth/2;
	radius = centerX - 1;
	centerY = centerX + 20;
	diameter = radius * 2;
	g.setColor(Color.white);
	g.fillRect(0, 0, panelWidth, panelHeight);
	g.setColor(Color.black);
	g.drawOval(centerX - radius, centerY - radius, diameter, diameter);
	
	// Draw the center cross and the ticks on the circle
	g.drawLine(centerX - 3, centerY - 3, centerX + 3, centerY + 3);
	g.drawLine(centerX - 3, centerY + 3, centerX + 3, centerY - 3);
	g.drawLine(centerX, centerY - radius, centerX, centerY - radius + 5);
	g.drawLine(centerX, centerY + radius, centerX, centerY + radius - 5);
	g.drawLine(centerX - radius, centerY, centerX - radius + 5, centerY);
	g.drawLine(centerX + radius - 5, centerY, centerX + radius, centerY);
	
	// Draw the text
	g.setFont(new Font("SansSerif",Font.PLAIN,15));
	g.drawString("N", centerX - 6, centerY - radius - 3);
	g.drawString("S", centerX - 6, centerY + radius + 17);
	g.drawString(eqInfo.getOriginString(), centerX - radius, centerY + radius + 27);
	
	int x, y, r, r2;
	int rL = 6, rS = 3; // radius
	
	for (int i = 0; i < noStation; i++) {
		tmpSt = stInfo.elementAt(i);
		if(tmpSt.pValid && tmpSt.theorValid){
			// Sine gives the east offset and minus cosine the upward offset, since screen y grows
			// downward. For example, az=90, proj=0.5 and radius=99 put x at centerX+49.5+0.5, with
			// y at centerY; the +0.5 rounds non-negative values.
			x = (int)(centerX + radius*Math.sin (tmpSt.az /180.0*Math.PI)*tmpSt.proj + 0.5);
			y = (int)(centerY - radius*Math.cos (tmpSt.az /180.0*Math.PI)*tmpSt.proj + 0.5);
			
			// Quality "1" gets a 6-pixel radius and any other quality gets 3.
			r = (tmpSt.qualP.equals("1")) ? rL : rS;
			r2 = r*2;
			if(tmpSt.pol.equals("U")){
				//draw filled circle
				g.drawOval(x - r, y - r, r2, r2);
				g.fillOval(x - r, y - r, r2, r2);
			} else if(tmpSt.pol.equals("D")) {
				//draw open circle
				g.drawOval(x - r, y - r, r2, r2);
			} else {
				// draw + for any other polarity
				g.drawLine(x - r, y, x + r, y);
				g.drawLine(x, y - r, x, y + r);
			}
		}
	}
	
    }

}
