/*
 * Converts between geographic coordinates (degrees latitude, longitude and height) and local flat
 * or spherical coordinates centred on the point (latc, lonc), on an ellipsoid set by semiMajorAxis
 * and flattening. initEarth derives the centre-dependent state that every conversion reads:
 * radius0, arcOffset, xScale, yScale and the cached sine and cosine of the centre colatitude. It
 * must run again whenever the centre changes. Degrees become local spherical values in deg_to_rad
 * and then Cartesian values in rad_to_x. x_to_rad and rad_to_deg go back the other way, and
 * deg_to_x and x_to_deg chain each pair. deg_to_x_gk adds a Gauss-Krueger series, and
 * readStructure loads the lines of a text file.
 */
package ixmeDex;

import java.awt.geom.Point2D;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Vector;

import javax.swing.JOptionPane;

public class EarthModel
{
  
  double semiMajorAxis = 6377.397;
  double flattening    = 0.0033427710903785016;
  double semiMinorAxis = semiMajorAxis * (1.0 - flattening);
  /**
   * First eccentricity, sqrt(a² − b²)/a, used by radius0, the meridian arc and N below.
   */
  double eccentricity = Math.sqrt(
                ( semiMajorAxis * semiMajorAxis - 
                 semiMinorAxis * semiMinorAxis ) / 
                ( semiMajorAxis * semiMajorAxis ) );
  /**
   * Centre longitude and latitude in degrees; assigning them directly leaves the derived fields
   * stale until initEarth() runs.
   */
  protected double lonc = 139.7414;
  protected double latc = 35.6581;
  double degToRad = Math.PI / 180.0;
  double halfPi    = Math.PI / 2.0;

  /**
   * Set in initEarth(): radius0 is the meridian radius of curvature at latc and arcOffset is the
   * meridian arc from the equator to latc. xScale is a·cos of the reduced latitude and yScale is
   * radius0·cos(latc); the conversions rescale longitude differences by their ratio.
   */
  private double radius0;
  private double arcOffset;
  private double xScale;
  private double yScale;

  /**
   * Centre colatitude in radians with its cosine and sine; this is the tilt between the local
   * frame and the Earth-centred one.
   */
  double tht0;
  double c_tht0, s_tht0;
  double []xyz = new double[3];

  public double getR0(){return radius0;}
  public double getLonc(){return lonc;}
  public double getLatc(){return latc;}

  public EarthModel(){
    initEarth();
  }
  public EarthModel(double lat,double lon){
    latc = lat;
    lonc = lon;
    initEarth();
  }
  protected void initEarth(){

    // Colatitude of the centre, so cos(rlat) equals sin(latc).
    double rlat = (90.0 - latc) * degToRad;
    double se = Math.cos(rlat) * eccentricity;
    double tmp = 1.0 - se * se;
    // a(1−e²)/(1−e²sin²latc)^1.5, the meridian radius of curvature at the centre.
    radius0 =  ( semiMajorAxis * (1.0 - eccentricity * eccentricity) ) /
      (  Math.sqrt(tmp*tmp*tmp) );

    // Kept so deg_to_x_gk can subtract it, which puts the centre at northing 0.
    arcOffset     = len_lon(latc * degToRad);

    xyz[0] = arcOffset;
    xyz[1] = 0.0;
    xyz[2] = 0.0;

    // cot(colatitude) is tan(latc); scaling it by b/a gives tan of the reduced latitude β, and
    // a/sqrt(1+tan²β) equals a·cosβ.
    double tanlat = 1.0 / Math.tan(rlat);
    tanlat = tanlat * semiMinorAxis / semiMajorAxis;
    xScale = semiMajorAxis / Math.sqrt(1.0 + tanlat * tanlat);
    yScale = radius0 * Math.sin(rlat);

    tht0 = rlat;
    c_tht0 = Math.cos(rlat);
    s_tht0 = Math.sin(rlat);

  }
  public void initEarth(double lat, double lon){
    latc = lat;
    lonc = lon;
    initEarth();
  }
  /**
   * Nonempty lines of the last file given to readStructure; the initial capacity is 4 and it grows
   * by 4.
   */
  Vector <String>stringForStructure = new Vector<String>(4,4);
  public void initEarth(File file)
  {
    readStructure(file);
  }


  /**
   * geo holds latitude in x and longitude in y, both in degrees; map receives easting in x and
   * northing in y.
   */
  public void deg_to_x_gk(Point2D.Double geo,Point2D.Double map){
    double [] g = new double[2];
    double [] m = new double[2];
    g[0]=geo.getX();
    g[1]=geo.getY();
    deg_to_x_gk(g,m);
    map.setLocation(m[0],m[1]);
  }
  public void deg_to_x_gk(Point2D.Float geo, Point2D.Float map){
    double [] g = new double[3];
    double [] m = new double[3];
    g[0]=geo.getX();
    g[1]=geo.getY();
    g[2]=0.0;
    deg_to_x_gk(g,m);
    map.setLocation(m[0],m[1]);
  }
  // Gauss-Krueger projection series around the central longitude
  public void deg_to_x_gk(double [] latlon, double [] xy){

    double dr = (latlon[1] - lonc) * degToRad;
    double dr2=dr*dr;

    double phy=latlon[0] * degToRad;
    double cosp = Math.cos(phy);
    double sinp = Math.sin(phy);
    double t = Math.tan(phy);
    double t2 = t*t;
    double t4 = t2*t2;
    double t6 = t2*t4;
    // Second eccentricity times cosφ, the η of the series; iita2 is η².
    double iita = Math.sqrt(semiMajorAxis*semiMajorAxis - 
                            semiMinorAxis*semiMinorAxis) / semiMinorAxis * cosp;
    double iita2 = iita*iita;
    double cos2  = cosp*cosp;
    // Prime vertical radius of curvature at φ.
    double N=semiMajorAxis/Math.sqrt(1-dpwr(eccentricity*sinp,2));
    double B=len_lon(phy);
    double x=B;
    double c1;
    c1 = N*sinp*dr2*cosp;
    x+=c1/2;
    c1*=dr2*cos2;
    x+=c1*(5- t2 + 9*iita2 + 4*iita2*iita2)/24;
    c1*=dr2*cos2;
    x+=c1*(61-58*t2+t4 + 270*iita2 - 330*iita2*t2)/720;
    c1*=dr2*cos2;
    x+=c1*(1385-3111*t2+543*t4-t6)/40320;

    double y=N*dr*cosp;
    c1=y;
    c1*=dr2*cos2;
    y+=c1*(1 - t2 + iita2)/6;
    c1*=dr2*cos2;
    y+=c1*(5 -18*t2+t4+14*iita2-58*iita2*t2)/120;
    c1*=dr2*cos2;
    y+=c1*(61-479*t2+179*t4-t6)/5040;
    xy[1]=x-arcOffset;
    xy[0]=y;
  }
  /**
   * Meridian arc from the equator to phy in radians: a·(E(φ) − e²·sinφcosφ/sqrt(1−e²sin²φ)), with
   * E taken from elps2; the 1/kd and kd factors cancel.
   */
  private double len_lon(double phy){
    double kd = 1.0 - eccentricity*eccentricity;
    double e2 = elps2(phy,eccentricity);
    double len = 1/kd*(e2 - eccentricity*eccentricity*Math.sin(phy*2)/2/Math.sqrt(1-dpwr(eccentricity*Math.sin(phy),2)));
    return len*semiMajorAxis*kd;
  }
  /**
   * Three-term series for the incomplete elliptic integral of the second kind: φ − k²/2·∫sin² −
   * k⁴/8·∫sin⁴ − k⁶/16·∫sin⁶. nu/nd steps through 1/2, 1/8 and 3/48.
   */
  private double elps2(double phy,double k){
    double e = phy;
    int nu = 1;
    int nd = 2;
    e -= dpwr(k,2)*sin2px(1,phy)*nu/nd;
    nd *= 4;
    e -= dpwr(k,4)*sin2px(2,phy)*nu/nd;
    nu *= 3;
    nd *= 6;
    e -= dpwr(k,6)*sin2px(3,phy)*nu/nd;
    return e;
  }
  /**
   * Closed form of ∫₀ˣ sin^(2p)t dt from binomial coefficients; the term signs and the final sign
   * follow the parity of r and p. Example p=1: sum = sin2x and c = 2x, so the result is −(sin2x −
   * 2x)/4 = x/2 − sin2x/4.
   */
  private double sin2px(int p,double x){
    if (p==0) return x;
    int p2=p*2;
    double sum=0;
    for (int r=0;r<p;r++){
      int nn=ncr(p2,r);
      double c = nn*Math.sin(2*(p-r)*x)/(p-r);
      if (r%2==0) sum+=c;
      else sum -= c;
    }
    double c=ncr(p2,p)*x;
    double res;
    if (p%2==0) res = (sum + c)/pwr(2,p2);
    else res= -1.0*(sum-c)/pwr(2,p2);
    return res;
  }
  /**
   * n choose r, found by multiplying by n and dividing by rr as both count down; for the arguments
   * used here (n up to 6) each division is exact.
   */
  private int ncr(int n,int r){
    int ncr = 1;
    if (n==0 || r==0 || r==n) return ncr;
    int rr=r;
    for (int i=0;i<r;i++){
      ncr *= n;
      ncr /= rr;
      n--; rr--;
    }
    return ncr;
  }
  /**
   * Integer power by repeated multiplication; n of 0 returns 1.
   */
  private int pwr(int r, int n){
    int p2=1;
    for (int i=0;i<n;i++){
      p2*=r;
    }
    return p2;
  }
  private double dpwr(double r, int n){
    double p2=1;
    for (int i=0;i<n;i++){
      p2*=r;
    }
    return p2;
  }
  /**
   * Spherical law of cosines on the two colatitudes, with the longitude difference rescaled by
   * xScale/yScale, times radius0; identical points give acos(1) = 0.
   */
  public double delta(double lat1, double lon1,
		      double lat2, double lon2){
    double phy =  xScale * (lon2-lon1) * degToRad / yScale;
    double tht1 = (90.0 - lat1) * degToRad;
    double tht2 = (90.0 - lat2) * degToRad;

    double delta = Math.acos( Math.cos(tht1) * Math.cos(tht2) +
			      Math.sin(tht1) * Math.sin(tht2) * Math.cos(phy));

    return  delta * radius0;
  }

  public void deg_to_x1(double [] deg, double []x){


    // Longitude offset from lonc, mapped through tan and atan2 with the two scales onto the local
    // sphere.
    double phy = Math.atan2(xScale * Math.tan( (deg[1] - lonc) * degToRad ),
		       yScale) ;
    double tht =  (90.0 - deg[0]) * degToRad;

    double s_tht = Math.sin(tht);
    double c_tht = Math.cos(tht);
    double s_phy = Math.sin(phy);
    double c_phy = Math.cos(phy);

    // Angular distance from the centre.
    double delta = Math.acos(c_tht * c_tht0 + s_tht * s_tht0 * c_phy);

    // North (xd) and east (yd) components of the direction from the centre; their atan2 is the
    // azimuth from north.
    double xd = c_tht * s_tht0 - s_tht * c_tht0 * c_phy;
    double yd = s_tht * s_phy;

    double az;
    // Near xd = 0 atan2 is skipped: at the centre the azimuth is 0, otherwise it is due east or
    // west by the sign of yd.
    if( Math.abs( xd ) < 1.0e-10 ) {
      if( delta < 1.0e-10 ) {
	az = 0.0;
      }  else {
	if( yd > 0.0 ){
	  az = halfPi;
	}else{
	  az = -1.0*halfPi;
	}
      }
    }  else {
      az = Math.atan2( yd, xd );
    }

    // Azimuthal equidistant output: distance radius0·delta along the azimuth, with x[0] east and
    // x[1] north; height passes through.
    x[0] = radius0 * delta * Math.sin( az );
    x[1] = radius0 * delta * Math.cos( az );
    x[2] = deg[2];
  }
  public void x_to_deg1(double []x, double []deg){
    // Planar distance over radius0 gives the angular distance; the point is then tilted back by
    // the centre colatitude into the Earth frame.
    double delta = Math.sqrt(x[0] * x[0] + x[1] * x[1]) / radius0;
    double xd = -1.0 * x[1];
    double yd = x[0];
    double zd = radius0 * Math.cos(delta);

    double xdd = xd * c_tht0 + zd * s_tht0;
    double zdd = -xd * s_tht0 + zd * c_tht0;
    double ydd = yd;

    double tht = Math.atan2(Math.sqrt(xdd * xdd + ydd * ydd), zdd);

    deg[0] = (90.0 - tht/degToRad);
    // Undoes the xScale/yScale longitude rescaling applied on the way in.
    deg[1] = lonc + (Math.atan2( yScale * ydd / xdd, xScale))/degToRad;
    deg[2] = x[2];
  }

  /**
   * Local east, north and height at x0[jd..jd+2] become theta, phi and r at x1[jd..jd+2], about a
   * sphere centre radius0 below the origin, with the x axis pointing south and y east.
   */
  public void x_to_rad(double [] x0, double [] x1, int jd){
    double [] x = new double[3];
    int j1=jd; int  j2=jd+1;  int j3=jd+2;
    x[1] = x0[j1];
    x[0] = -x0[j2];
    x[2] = x0[j3] + radius0;
    
    double r1 = x[0]*x[0] + x[1]*x[1];
    double r  = Math.sqrt(r1 + x[2]*x[2]);
    r1 = Math.sqrt( r1 );
    x1[j1] = Math.atan2(r1,x[2]);

    // Near the z axis atan2 is skipped: phi is 0 on the axis, otherwise ±π/2 by the sign of y.
    if( Math.abs( x[0] ) < 1.e-13){
      if( Math.abs(x[1])<1.e-13){
	x1[j2] = 0.0;
      }else{
	if(x[1] > 0.0){
	x1[j2] = halfPi;
	}else{
	  x1[j2] = -halfPi;
	}
      }
    }else{
      x1[j2] = Math.atan2( x[1],x[0] );
    }
    x1[j3] = r;

  }
  public void rad_to_deg(double [] x0, double [] x1, int jd){
    // input x0: (theta, phi, r) starting at index jd
    // output x1: (latitude, longitude, height) starting at index jd
    
    int j1=jd; int j2=jd+1;  int j3=jd+2;
    double s_tht = Math.sin( x0[j1] );
    double x = x0[j3]*s_tht*Math.cos(x0[j2]);
    double y = x0[j3]*s_tht*Math.sin(x0[j2]);
    double z = x0[j3]*Math.cos(x0[j1]);
    // Tilt by the centre colatitude into the Earth-centred frame, so that z2 lies along the polar
    // axis.
    double x2 = x * c_tht0 + z * s_tht0;
    double z2 = -x * s_tht0 + z * c_tht0;
    double r = Math.sqrt(x2*x2+y*y);
    // A point on the polar axis gets latitude 90.
    if(Math.abs(r)< 1.0e-13)
      x1[j1] = 90.0;
    else
      x1[j1] = Math.atan2(z2, r)/degToRad;

    x1[j2] = lonc + (Math.atan2( yScale * y / x2, xScale))/degToRad;
    // Height above the sphere of radius radius0.
    x1[j3] = x0[j3]-radius0;
  }

  /**
   * Inverse of x_to_rad: x1[jd] is east, x1[jd+1] north and x1[jd+2] height above the origin.
   */
  public void rad_to_x(double []x0, double []x1, int jd){
    int j1=jd; int  j2=jd+1;  int j3=jd+2;
    double s_tht = Math.sin( x0[j1] );
    x1[j2] = -x0[j3]*s_tht*Math.cos(x0[j2]);
    x1[j1] =x0[j3]*s_tht*Math.sin(x0[j2]);
    x1[j3] = x0[j3]*Math.cos(x0[j1]) - radius0;
  }
  /**
   * Tilts the geographic unit vector so the centre lies on the z axis, giving theta, phi and r =
   * radius0 + height for rad_to_x. At the centre itself x and y are 0 and z is 1, so theta and phi
   * come out 0.
   */
  public void deg_to_rad(double [] x0, double [] x1, int jd){
    int j1=jd;  int j2=jd+1; int j3=jd+2;
    double phy = Math.atan2( xScale * Math.tan( (x0[j2] - lonc) * degToRad),
			     yScale);
    double tht = (90.0 - x0[j1]) * degToRad;
    
    double s_tht = Math.sin(tht);
    double c_tht = Math.cos(tht);
    double s_phy = Math.sin(phy);
    double c_phy = Math.cos(phy);
    double x = s_tht * c_phy * c_tht0 - c_tht * s_tht0;
    double y = s_tht * s_phy;
    double z = s_tht * c_phy * s_tht0 + c_tht * c_tht0;
    
    // z near 0 means the point is 90° from the centre, so theta is set directly.
    if( Math.abs(z) < 1.0e-13){
      x1[j1] = halfPi;
    }else{
      x1[j1] = Math.atan2(Math.sqrt(x*x + y*y), z);
    }
    if( Math.abs(x) < 1.0e-13){
      if( Math.abs(y) < 1.0e-13){
	x1[j2] = 0.0;
      }else{
	if(y > 0.0){
	  x1[j2] = halfPi;
	}else{
	  x1[j2] = -halfPi;
	}
      }
    }else{
	x1[j2] = Math.atan2(y, x);
    }
    x1[j3] = radius0 + x0[j3];
  }
  
  public void deg_to_x(double []x0, double []x1, int jd){
    // Scratch array has four slots, so jd may only be 0 or 1.
    double [] x2 = new double[4];
    deg_to_rad(x0, x2, jd);
    rad_to_x(x2, x1, jd);
  }
  public void x_to_deg(double []x0, double []x1, int jd){
    // Same four-slot limit on jd.
    double [] x2 = new double[4];
    x_to_rad(x0,x2,jd);
    rad_to_deg(x2,x1,jd);
  }
  /**
   * xyz holds east in x and north in y at height 0; deg receives latitude in x and longitude in y.
   */
  public void x_to_deg(Point2D.Double xyz, Point2D.Double deg){
    double[] x2 = new double[3];
    double[] x0 = new double[3];
    double[] x1 = new double[3];
    x0[0]=xyz.getX();
    x0[1]=xyz.getY();
    x0[2]=0.0;
    x_to_rad(x0,x2,0);
    rad_to_deg(x2,x1,0);
    deg.setLocation(x1[0],x1[1]);
  }
  public void x_to_deg(Point2D.Float xyz, Point2D.Float deg){
    double[] x2 = new double[3];
    double[] x0 = new double[3];
    double[] x1 = new double[3];
    x0[0]=xyz.getX();
    x0[1]=xyz.getY();
    x0[2]=0.0;
    x_to_rad(x0,x2,0);
    rad_to_deg(x2,x1,0);
    deg.setLocation(x1[0],x1[1]);
  }




  /**
   * Replaces stringForStructure with the file's nonempty lines. On an open or read error it shows
   * a dialog and returns, leaving the list empty or holding the lines read so far.
   */
  public void readStructure(File structure)
  {
    BufferedReader rd = null;
    stringForStructure.clear();
    try{
      rd = new BufferedReader(new FileReader(structure));
    }catch(Exception ex){
      JOptionPane.showMessageDialog(null,"Structure file cannot be opened\n"+structure.getPath(),
				    "ERROR",JOptionPane.ERROR_MESSAGE);
      return;
    }
    try{
      while(true){
	String tmpL = rd.readLine();
	if(tmpL==null) break;
	if(tmpL.length() >0) {
	  stringForStructure.addElement(tmpL);
	}
      }
    }catch(Exception ex){
      JOptionPane.showMessageDialog(null,"Structure file cannot be read\nReason:"+ex.getMessage(),
				    "ERROR",JOptionPane.ERROR_MESSAGE);
      // The normal close below is skipped on this path, so the reader is closed here.
      try{ rd.close(); }catch(Exception e){ }
      return;
    }
    try{
      rd.close();
    }catch(Exception ex){
      ;
    }
  }
}
