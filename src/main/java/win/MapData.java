/*
 * Holds an x,y pair and a flag set at construction; getPD returns a new Point2D.Double built from
 * that pair.
 */
package win;

import java.awt.geom.Point2D;

class MapData {

	double x,y;
	boolean initial;
	
	MapData(double xx, double yy,boolean ini){
		x = xx; y = yy; initial = ini;
		}
		
	public double getX(){ return x;}
	public double getY(){ return y;}
	
	public boolean isInit(){ return initial;}
	
	public Point2D.Double getPD(){
		Point2D.Double p = new Point2D.Double();
		p.setLocation(x,y);
		return p;
		}
	
	
}
