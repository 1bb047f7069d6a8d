/*
 * Draws the same station plot with Java2D in map coordinates, where the circle is the unit circle
 * and north is +y. paint rebuilds the map-to-panel transform `at` from the panel width, the zoom
 * factor relScale and the pan point tmpCenter. Text is drawn after switching to the identity
 * transform, so fonts stay unscaled and upright. Stations with a valid P reading get polarity
 * markers, while the rest show as orange crosses when drawTheo is set. Each setter repaints the
 * panel, and transCRTToMap inverts the last transform to map panel pixels back to map coordinates.
 */
package win;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.util.Vector;

import javax.swing.JComponent;

import ixmeDex.EqInfo;
import ixmeDex.StInfo;

public class DrawMechanismG2 extends JComponent{

private static final long serialVersionUID = 1L;
/**
 * scale is pixels per map unit; orgScale equals the circle radius in pixels, and relScale is the
 * zoom factor applied to it.
 */
double scale = -1.00, orgScale, relScale = 1.0;
/**
 * at keeps the transform from the most recent paint, which transCRTToMap relies on; at0 stays
 * identity and is used for drawing text in pixels.
 */
AffineTransform at = new AffineTransform(), at0 = new AffineTransform();
int panelWidth, panelHeight;
    int centerX, centerY, radius, diameter;

    Vector<StInfo> stInfo;
    StInfo tmpSt;
    EqInfo eqInfo;
    int noStation = 0;
    
    boolean drawStName = false;
    boolean drawTheo = true;
    /**
     * Map point that paint places at the center of the panel.
     */
    Point2D.Double tmpCenter = new Point2D.Double(0,0);
    
    public DrawMechanismG2() {	}
    
    public void initObject(EqInfo eq, Vector<StInfo> st){
    	stInfo = st;
    	eqInfo = eq;
    	noStation = st.size();
    	at0.setToIdentity();    	
    }

    public void paint(Graphics g) {
    Graphics2D g2 = (Graphics2D)g;
    Point2D.Float dstPt = new Point2D.Float();
    
    //--- Define panel size here ---
	panelWidth = getWidth();
	panelHeight = getHeight();
	
	centerX = panelWidth/2;
	radius = centerX - 1;
	orgScale = radius;
	scale = orgScale*relScale;
	centerY = centerX + 20;
	g.setColor(Color.white);
	g.fillRect(0, 0, panelWidth, panelHeight);
    g.setFont(new Font("SansSerif",Font.PLAIN,15));

    // --- Translation while it's scaling
    at.setToIdentity();
	// Negating y makes map north point up on screen.
	at.scale(scale, -1*scale);	
	at.transform(tmpCenter, dstPt); //Locate the exact data center xy on CRT.
	// Example: with scale 100 and tmpCenter at (0.2, 0.1), dstPt is (20, -10), so the translation
	// is (w/2-20, h/2+10). After the scale below, tmpCenter lands exactly at the panel center.
	at.setToTranslation(panelWidth/2.0 - dstPt.getX(), panelHeight/2.0 - dstPt.getY());//offset the center xy exactly to windows

	// --- Draw frame
    at.scale(scale, -1*scale);
    // This concatenates onto the component's existing transform instead of replacing it.
    g2.transform(at);
    drawFrame(g2, g);
    // Widths here are in map units, so 0.001 is a thousandth of the radius and thickens as the
    // view zooms in.
    g2.setStroke(new BasicStroke((float)0.001));
    
	float x, y, r;
	// Marker radii are also in map units, so markers grow with zoom.
	float rL = (float)0.02, rS = (float)0.01; // radius
	
	for (int i = 0; i < noStation; i++) {
		tmpSt = stInfo.elementAt(i);
		if(tmpSt.isExist() && tmpSt.theorValid){
			
			// No sign flip is needed here, because the transform already inverts y.
			x = (float)(Math.sin (tmpSt.az /180.0*Math.PI)*tmpSt.proj);
			y = (float)(Math.cos (tmpSt.az /180.0*Math.PI)*tmpSt.proj);
			
			dstPt.setLocation(x, y); //map coord system
			
			if(tmpSt.pValid){
				r = (tmpSt.qualP.equals("1")) ? rL : rS;
				if(tmpSt.pol.equals("U")){
					//draw filled circle
					drawCircle(g2, dstPt, r, Color.black, true);

				} else if(tmpSt.pol.equals("D")) {
					//draw open circle
					drawCircle(g2, dstPt, r, Color.black, false);
				} else {
					// draw x for any other polarity
					drawCross(g2, dstPt, rS, Color.black);
				}
				// Unlike DrawMechanism, stations without a valid P reading are still handled; they
				// fall through to the theoretical branch below.
				if(drawStName) drawStationName(g2, g, dstPt, tmpSt.stName);
			} else if (drawTheo){				
				drawCross(g2, dstPt, rS, Color.orange);
				if(drawStName) drawStationName(g2, g, dstPt, tmpSt.stName);
			}
		}
		
	}
	
    }

    private void drawFrame(Graphics2D g2, Graphics g){
    	// This captures the full map-to-device transform, so map points can be converted to pixel
    	// positions for text.
    	AffineTransform tmpA = g2.getTransform();
    	Point2D.Float dstPt1 = new Point2D.Float();
    	Point2D.Float pt1 = new Point2D.Float();
    	Point2D.Float dstPt2 = new Point2D.Float();
    	Point2D.Float dstPt3 = new Point2D.Float();
    	Point2D.Float dstPt4 = new Point2D.Float();
    	Point2D.Float dstPt5 = new Point2D.Float();
    	
    	GeneralPath cross = new GeneralPath();
    	
    	g2.setColor(Color.black);
    	g2.setStroke(new BasicStroke((float)0.005));
    	
    	// Draw the circle    	
    	dstPt1.setLocation(0.0, 0.0);
    	drawCircle(g2, dstPt1, 1.0f, Color.black, false);
    	
    	// Draw the short line on circle
    	cross.moveTo(0.0f, 1.0f);
    	cross.lineTo(0.0f, 0.95f);
    	cross.moveTo(0.0f, -1.0f);
    	cross.lineTo(0.0f, -0.95f);
    	cross.moveTo(1.0f, 0.0f);
    	cross.lineTo(0.95f, 0.0f);
    	cross.moveTo(-1.0f, 0.0f);
    	cross.lineTo(-0.95f, 0.0f);
    	
    	// Draw cross/plus in the center
    	cross.moveTo(0.025f, 0.0f);
    	cross.lineTo(-0.025f, 0.0f);
    	cross.moveTo(0.f, 0.025f);
    	cross.lineTo(0.0f, -0.025f);
    	  	
    	g2.draw(cross);
    	
    	// Write text "N", "S" and the origin around the circle
    	pt1.setLocation(0.0f, 1.01f);
    	tmpA.transform(pt1, dstPt1); // get "N" position on the panel
    	pt1.setLocation(0.0f, -1.06f);
    	tmpA.transform(pt1, dstPt2); // get "S" position on the panel
    	pt1.setLocation(-1f, -1.15f);
    	tmpA.transform(pt1, dstPt3); // get origin position on the panel
    	
    	// g2 is the same object as g cast, so resetting its transform makes g.drawString work in
    	// plain pixels.
    	g2.setTransform(at0);
    	g.drawString("N", (int)dstPt1.getX() - 5, (int)dstPt1.getY());
    	g.drawString("S", (int)dstPt2.getX() - 5, (int)dstPt2.getY());
    	g.drawString(eqInfo.getOriginString(), (int)dstPt3.getX(), (int)dstPt3.getY());
    	
    	// The map transform must be restored, or the station markers drawn next would be placed in
    	// pixels.
    	g2.setTransform(tmpA);
    	
    }
    
    private void drawCircle(Graphics2D g2, Point2D.Float center, float radius, Color color, boolean fill) {
    	Ellipse2D.Float dot = new Ellipse2D.Float(center.x-radius, center.y - radius, radius*2.0f, radius*2.0f);
    	g2.setColor(color);
    	if(fill){
    		g2.fill(dot);
    	} else{
    		g2.draw(dot);
    	}        	
    }
    
    /**
     * Draws an X whose arms reach radius along both axes from the center.
     */
    private void drawCross(Graphics2D g2, Point2D.Float center, float radius, Color color){
    	GeneralPath cross = new GeneralPath();    	
    	
    	g2.setColor(color);
    	
    	cross.moveTo(center.x - radius, center.y - radius);
    	cross.lineTo(center.x + radius, center.y + radius);
    	
    	cross.moveTo(center.x - radius, center.y + radius);
    	cross.lineTo(center.x + radius, center.y - radius);
    	g2.draw(cross);
	
    }
    
    private void drawStationName(Graphics2D g2, Graphics g, Point2D.Float pt, String name){
    	
    	AffineTransform tmpA = g2.getTransform();
    	Point2D.Float dstPt1 = new Point2D.Float();
    	
    	g2.setColor(Color.blue);
    	tmpA.transform(pt, dstPt1);
    	g2.setTransform(at0);
    	// The horizontal offset grows with zoom, while the vertical offset stays at 5 pixels.
    	g.drawString(name, (int)(dstPt1.getX() + 5.0*relScale), (int)dstPt1.getY() + 5);
    	
    	g2.setTransform(tmpA);
    }
    
    public void setStName(boolean name) {
    	drawStName = name;
    	repaint();
    }
    
    public void setTheoretical(boolean name){
    	drawTheo = name;
    	repaint();
    }

    public void setScale(double sc){
    	relScale = sc;
    	// Zooming back to about 1 or less recenters the view; the 1.001 allows for rounding in the
    	// caller's zoom value.
    	if(relScale <=1.001) tmpCenter.setLocation(0.0, 0.0);
    	repaint();
    }
    
    /**
     * Offsets are in map units and accumulate across calls, unlike moveCenter, which replaces the
     * point.
     */
    public void shiftCenter(Point2D.Float s){
    	tmpCenter.x += s.getX();
    	tmpCenter.y += s.getY();
    	repaint();
    }
    
    public void moveCenter(Point2D.Float s){
    	tmpCenter.setLocation(s);
    	repaint();
    }
    
    /**
     * This uses `at` from the last paint, which is identity before any paint. If the transform
     * cannot be inverted, it returns null. For example, a width of 2 gives radius 0 and scale 0.
     */
    public Point2D.Float transCRTToMap(Point2D.Float pnt){
        Point2D.Float dst = new Point2D.Float();
        try{
        	at.inverseTransform(pnt, dst);        
        	return dst;
        } catch (Exception ex) {
        	return null;
        }
        
    }
    
}
