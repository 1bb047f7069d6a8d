/*
 * A Swing panel that draws a map of projected coordinates, with a coastline file, graticule lines,
 * a scale bar, stations and hypocenters. readMapFile parses the file into pen-up/pen-down
 * polylines through the EarthModel projection and records their extent. initMap then fits the
 * scale to that extent and sets the view center. Each paint rebuilds the map-to-screen transform
 * from scale and tmpCenter, then draws the outline, scale bar and graticule, then stations and one
 * epicenter or an event list, chosen by drawType. The zoom and pan methods change scale or
 * tmpCenter and repaint; initObject must set debugFrame before any paint, because paint always
 * writes to it.
 */
package win;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.text.DecimalFormat;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import galmeLix.DebugFrame;

import ixmeDex.EarthModel;
import ixmeDex.EqInfo;
import ixmeDex.StInfo;

public class DrawMap extends JPanel {
  private static final long serialVersionUID = 1L;
  /**
   * Set true only at the end of a file read whose reader closed without error; until then paint
   * draws just the empty frame.
   */
  public boolean valid = false;
  double      scale;     //  pixel/km
  double      orgScale;  //  initial scale
  /**
   * Map-to-screen transform, rebuilt on every paint and reused afterwards by transCRTToMap and the
   * drawing helpers.
   */
  AffineTransform at = new AffineTransform();
  AffineTransform at0 = new AffineTransform();
  int         panelWidth, panelHeight;    // pixel
  int         regWidth,   regHeight;      // pixel
  EarthModel      ec;
  EqInfo      eqInfo;
  /**
   * Graticule labels filled by makeMeridian and drawn by drawMeridian in the same paint.
   */
  Vector<Anotate> legend = new Vector<Anotate>(4,4);  

  Point2D.Double mapCenter = new Point2D.Double();  //  圏域の中心
  /**
   * Current view center in map coordinates; addHypo, registHypo, shiftCenter and moveCenter
   * overwrite it, and resetCenter restores mapCenter.
   */
  Point2D.Double tmpCenter = new Point2D.Double();  //  現在のCenter

  /**
   * Polyline vertices; an entry whose initial flag is set starts a new segment, so no line joins
   * it to the previous vertex.
   */
  Vector<MapData>   geography   = new Vector<MapData>(100,100);
  Vector<MapData>   latLine     = new Vector<MapData>(10,10);
  Vector<StInfo>    stInfo;
  Vector<String>    udName;

  int     px0         = 10;   //  horizontal margin of map region (pixel)
  int     py0         = 15;   //  vertical margin of map region (pixel)
  /**
   * Sentinel bounds lie outside any valid range, so the first point read replaces them.
   */
  double  maxlat      = -200.0;
  double  minlat      = 200.0;
  double  maxlon      = -200.0;
  double  minlon      = 200.0;
  double  minX        = 100000.;
  double  minY        = 100000.;
  double  maxX        = -100000.;
  double  maxY        = -100000.;
  DebugFrame  debugFrame;
  BorderLayout borderLayout1 = new BorderLayout();

  private boolean hypoAvailable = false;
  /**
   * Stored as (latitude, longitude) in x,y order, the same order every deg_to_x_gk call here uses.
   */
  private Point2D.Double hypo     = new Point2D.Double();     //latitude, longitude
  private Point2D.Double hx       = new Point2D.Double();     //  CRT
  private double hypo_mag;
  private boolean showStName = false;
  private int  drawType;

  private Vector<Hypo>  hypoList = new Vector<Hypo>(5,5);

  public static final int SHOW_RESULT = 1;
  public static final int SHOW_EVENTS = 2;

  public DrawMap() {
    ec = new EarthModel(36., 135.0); 
    valid = false;
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Unlike the default constructor, this one skips jbInit, so no layout, border or minimum size is
   * set.
   */
  public DrawMap(EarthModel em) {
    ec = em;
    valid = false;
  }

  public void initObject(DebugFrame df, File mapfile, EqInfo eq) {
    debugFrame = df;
    eqInfo = eq;
    valid = false;
    at0.setToIdentity();
    readMapFile(mapfile);
  }

  public void initObject(DebugFrame df, EqInfo eq) {
    debugFrame = df;
    eqInfo = eq;
    valid = false;
    at0.setToIdentity();
  }

  public void setType(int type) {
    drawType = type;
  }

  public void resetHypoList() {
    hypoList.clear();
  }

  public void addHypo(double lat, double lon, double mag) {
    Point2D.Double src = new Point2D.Double(lat, lon);
    Point2D.Double xy  = new Point2D.Double();
    debugFrame.append(4, "drawMap.addHypo: " + lat + ",  " + lon + ",  " + mag + "\n");
    // The view center follows the most recently added event.
    ec.deg_to_x_gk(src, xy);
    tmpCenter.setLocation(xy);
    Hypo tmpHypo = new Hypo(xy.getX(), xy.getY(), mag);
    hypoList.add(tmpHypo);
  }

  public void readMapFile(File mapfile) {
    String s, s1;
    Point2D.Double geo = new Point2D.Double();
    Point2D.Double xy = new Point2D.Double();
    BufferedReader fp;
    try {
      fp = new BufferedReader(new FileReader(mapfile));
    }
    catch(Exception ex) {
      // When the file cannot be opened, the current geography, bounds and valid flag are left
      // unchanged.
      JOptionPane.showMessageDialog(null, mapfile.getName() + "が開けません", "Error",JOptionPane.ERROR_MESSAGE);
      return;
    }
    geography.clear();
    // Bounds are reset so a second file does not inherit the extent of the first.
    maxlat = maxlon = -200.0;  minlat = minlon = 200.0;
    maxX = maxY = -100000.;  minX = minY = 100000.;
    boolean ini = true;
    double latitude;
    double longitude;
    int ln = 1;
    try {
      while((s = fp.readLine()) != null) {
        if(s.startsWith("#")){ ln++; continue; }       //  comment line
        // For a "$" line the first token is skipped, then longitude and latitude re-initialise the
        // projection; only points read after it use the new origin.
        if(s.startsWith("$")) {             //  initial line
          StringTokenizer st = new StringTokenizer(s);
          s1 = st.nextToken();
          s1 = st.nextToken();
          longitude = Double.parseDouble(s1);     //init map center longitude
          s1 = st.nextToken();
          latitude  = Double.parseDouble(s1);     //init map center latitude
          ec.initEarth(latitude, longitude);
          ln++;
          continue;
        }
        StringTokenizer st = new StringTokenizer(s);
        s1 = st.nextToken();
        // A line whose first token is ">" ends the current segment; the next point is flagged as a
        // segment start.
        if(s1.equals(">")){
          ini = true;
          ln++;
          continue;
        }
        // Data lines give longitude first, then latitude; further tokens are ignored.
        longitude = Double.parseDouble(s1);
        s1 = st.nextToken();
        latitude  = Double.parseDouble(s1);
        geo.setLocation(latitude, longitude);
        ec.deg_to_x_gk(geo, xy);
        maxlon = Math.max(maxlon, longitude);
        minlon = Math.min(minlon, longitude);
        maxlat = Math.max(maxlat, latitude);
        minlat = Math.min(minlat, latitude);
        maxX = Math.max(maxX, xy.getX());
        minX = Math.min(minX, xy.getX());
        maxY = Math.max(maxY, xy.getY());
        minY = Math.min(minY, xy.getY());
        MapData tmpMap = new MapData(xy.getX(), xy.getY(), ini);
        geography.addElement(tmpMap);
        ini = false;
        ln++;
      }
    }
    catch(Exception ex) {
      // On a parse error the points read so far are kept, and the method still closes the file and
      // marks the map valid.
      JOptionPane.showMessageDialog(this, "Read Error at line "+ ln, "Error",JOptionPane.ERROR_MESSAGE);
    }
    try {
      fp.close();
    }
    catch(Exception ex2) {
      // A failing close returns before valid is set, so the map stays undrawn.
      return;
    }
    // ln counts every line, comment and separator lines included.
    debugFrame.append(4,"  file read  segment=" + ln + "\n");
    valid = true;
    // initMap sizes the map to the panel's current width and height.
    initMap();
  }

  /**
   * 
   * @param lat1  south end of latitude
   * @param lat2  north end of latitude
   * @param lon1  west end of longitude
   * @param lon2  east end of longitude
   * @param div   division of latitude(longitude) line
   * @param latLine output
   * @param mp1  upper-left corner of map region
   */
  private void makeMeridian(double lat1, double lat2,
                            double lon1,double lon2, 
                            double div, Vector<MapData> latLine, Point2D.Double mp1) {
    // For parallels, each line runs west to east from lon01 and a label is placed where it first
    // crosses the left edge of mp1. For meridians, each line runs south to north from lat01 and a
    // label is placed where it first passes above mp1. Example: lat1=34.3, lat2=36.7, div=1 gives
    // lat01=34 and lat02=38, so parallels are drawn at 34, 35, 36 and 37.
    Point2D.Double gp1 = new Point2D.Double();
    Point2D.Double xp1 = new Point2D.Double();

    double lat01 = Math.floor(lat1/div)*div;
    double lon01 = Math.floor(lon1/div)*div;
    double lat02 = (Math.ceil(lat2/div)+1)*div;
    double lon02 = (Math.ceil(lon2/div)+1)*div;
    debugFrame.append(4, "latLine  : " + lat01 + ", " + lat02 + "  div=" + div + "\n");
    debugFrame.append(4, "longitude: " + lon01 + ", " + lon02 + "  div=" + div + "\n");

    latLine.clear();
    legend.clear();

    // The sampling step along a line is capped at one degree, so a projected curve gets at least
    // one vertex per degree when div is larger.
    double dd = div;
    if(dd>1.0) dd = 1.0;
    //  横線
    for(double lat = lat01; lat<lat02; lat += div) {
      boolean inside = false;
      boolean ini = true;
      for(double lon=lon01; lon<lon02; lon+=dd) {
        gp1.setLocation(lat, lon);
        ec.deg_to_x_gk(gp1, xp1);
        MapData tmpMap = new MapData(xp1.getX(), xp1.getY(), ini);
        latLine.addElement(tmpMap);
        ini = false;
        // Only the first vertex right of the region's left edge gets a label, placed at the edge x
        // and that vertex's y.
        if(!inside) {
          if(xp1.getX()>mp1.getX()) {
            Anotate tmpAn = new Anotate(1, (float)mp1.getX(), (float)xp1.getY(), lat);
            legend.add(tmpAn);
            inside = true;
          }
        }
      }
    }
    //  縦線
    for(double lon = lon01; lon<lon02; lon += div) {
      boolean inside = true;
      boolean ini = true;
      for(double lat=lat01; lat<lat02; lat+=dd) {
        gp1.setLocation(lat, lon);
        ec.deg_to_x_gk(gp1, xp1);
        MapData tmpMap = new MapData(xp1.getX(), xp1.getY(), ini);
        latLine.addElement(tmpMap);
        ini = false;
        if(inside) {
          // mp1 is the top-left corner, and map y grows upward, so this is the first vertex above
          // the top edge; the label sits on that edge.
          if(xp1.getY()> mp1.getY()) {
            Anotate tmpAn = new Anotate(2, (float)xp1.getX(), (float)mp1.getY(), lon);
            legend.add(tmpAn);
            inside = false;
          }
        }
      }
    }

  }
  //-----------------------------------------
  public void initMap() {
    if(valid) {
      getGeometry();
      // Pixels per map unit in each direction; the smaller one makes the whole extent fit.
      // Example: width 600 px over 300 units gives 2, height 400 px over 400 units gives 1, so
      // scale is 1.
      double r1 = regWidth / (maxX - minX);
      double r2 = regHeight / (maxY - minY);
      scale = Math.min(r1, r2);
      orgScale = scale;
      mapCenter.setLocation(minX+(maxX-minX)/2.0,
                            minY+(maxY-minY)/2.0);
      tmpCenter = (Point2D.Double)mapCenter.clone();
    }
  }
  //-----------------------------
  private void getGeometry() {
    panelWidth = getWidth();
    panelHeight = this.getHeight();
    regWidth = panelWidth-2*px0;
    regHeight= panelHeight-2*py0;
  }
  //----------------------------------
  public void paint(Graphics g) {
    Point2D.Double dstPt = new Point2D.Double();
    Point2D.Double xp = new Point2D.Double();
    Point2D.Double cp = new Point2D.Double();
    
    getGeometry();
    g.setColor(Color.white);
    g.fillRect(0,0, panelWidth, panelHeight);
    g.setColor(Color.black);
    g.drawRect(px0, py0, regWidth, regHeight);
    // The clip is set before the validity check, so the empty frame is still clipped for later
    // drawing.
    g.setClip(px0, py0, regWidth, regHeight);
    if(!valid) return;
    debugFrame.append(4, "Scale:"+scale +  "\n" +
                         "Center:\n" +
                         "  x:" + tmpCenter.getX() + ",  y:" + tmpCenter.getY() + "\n");
    //
    // central transform
    //
    at.setToIdentity();
    // First pass: scale with a flipped y axis, to find where the center lands before any
    // translation.
    at.scale(scale, -1.0*scale);
    debugFrame.append(5,  "AT:" + at.getScaleX() + "," + at.getShearX() + "," + at.getTranslateX() + "\n"
                      + "   " + at.getShearY() + "," + at.getScaleY() + "," + at.getTranslateY() + "\n");

    at.transform(tmpCenter, dstPt);
    debugFrame.append(4,  "x:" + dstPt.getX() + ",  y:" + dstPt.getY() + "\n");

    // Second pass: translate so that tmpCenter maps to the panel center, which equals the region
    // center because both margins are symmetric.
    at.setToTranslation(panelWidth/2.0-dstPt.getX(), panelHeight/2.0-dstPt.getY());
    at.scale(scale, -1.0*scale);
    debugFrame.append(5,  "AT:" + at.getScaleX() + "," + at.getShearX() + "," + at.getTranslateX() + "\n"
                      + "   " + at.getShearY() + "," + at.getScaleY() + "," + at.getTranslateY() + "\n");

    at.transform(tmpCenter, dstPt);
    debugFrame.append(4,  "x:" + dstPt.getX() + ",  y:" + dstPt.getY() + "\n");

    //
    //  draw map
    //
    Graphics2D g2 = (Graphics2D) g; 
    // A very thin stroke draws the coastline at the thinnest line width.
    float strokeWidth = 0.01f;
    g2.setStroke(new BasicStroke(strokeWidth));

    g.setColor(Color.magenta);  //stroke color

    drawShape(g,geography);     //for world-map data

    drawScale(g2, g);

    drawMeridian(g2, g);

    g2.setStroke(new BasicStroke(1.0F));

    switch(drawType) {
      case DrawMap.SHOW_RESULT:
        drawStation(g2,g);
        //
        //draw epicenter using Red color
        //
        if(hypoAvailable) {
          ec.deg_to_x_gk(hypo, xp);
          at.transform(xp, cp);
          // Marker diameter is 4 + 3*floor(mag) pixels, never below 4; mag 2.5 gives 10 px.
          int imag = 4 + (int)Math.floor(hypo_mag)*3;
          if(imag<4) imag = 4;
          int ix = (int)(cp.getX() - imag/2.);
          int iy = (int)(cp.getY() - imag/2.);
          debugFrame.append(4,  "drawMap:Hypo: x=" + ix + ",  y=" + iy + ", imag=" + imag + "\n");
          g.setColor(Color.red);
          g.setClip(px0, py0, regWidth, regHeight);
          g.fillOval(ix, iy, imag, imag);
        }

        break;
      case DrawMap.SHOW_EVENTS:
        debugFrame.append(4,  "drawMap():SHOE_EVETS type. No hypocenters=" + hypoList.size()  + "\n");
        for(int i=0; i<hypoList.size();i++) {
          xp = hypoList.elementAt(i).getPD();
          at.transform(xp, cp);
          // Event markers are offset by magnitude 3: mag 5.2 gives 4 + 3*2 = 10 px, and anything
          // below 4 is clamped to 4 px.
          int imag = 4 + (int)Math.floor(hypoList.elementAt(i).magnitude-3.0)*3;
          if(imag<4) imag = 4;
          int ix = (int)(cp.getX() - imag/2.);
          int iy = (int)(cp.getY() - imag/2.);
          debugFrame.append(5,  "      x:" + ix + ",  y:" + iy + ":  imag:"+ imag + "\n");
          g.setColor(Color.red);
          g.setClip(px0, py0, regWidth, regHeight);
          g.fillOval(ix, iy, imag, imag);
        }

        
        break;
    }
  }
  //----------------------------------------
  private void drawStation(Graphics2D g2, Graphics g) {
    Point2D.Double mp = new Point2D.Double();
    Point2D.Double xp = new Point2D.Double();
    Point2D.Double cp = new Point2D.Double();
    StInfo tmpSt;

    g.setClip(px0, py0, regWidth, regHeight);

    // Each name in udName is looked up linearly in stInfo; names with no matching station are
    // skipped.
    for(int i=0; i<udName.size(); i++) {
      tmpSt = null;
      int j;
      for(j=0; j<stInfo.size(); j++) {
        tmpSt = stInfo.elementAt(j);
        if(udName.elementAt(i).compareTo(tmpSt.stName)==0) {
          break;
        }
      }
      if(j<stInfo.size()) {
        mp.setLocation(tmpSt.latitude, tmpSt.longitude);  // (lat, lon)
        ec.deg_to_x_gk(mp, xp);
        at.transform(xp, cp);
        // Colour rule: a valid P pick is red for polarity "U", blue for "D" and black otherwise;
        // only S valid is black; no valid pick is gray.
        if(tmpSt.pValid || tmpSt.sValid) {
          if(tmpSt.pValid) {
            if(tmpSt.pol.startsWith("U"))
              g.setColor(Color.red);
            else if(tmpSt.pol.startsWith("D"))
              g.setColor(Color.blue);
            else
              g.setColor(Color.black);
          }
          else {
              g.setColor(Color.black);
          }
        }
        else {
          g.setColor(Color.gray);
        }
        int ix = (int)Math.round(cp.getX());
        int iy = (int)Math.round(cp.getY());
        drawCross(g, ix, iy, 10);
        if(showStName) {
          g.setColor(Color.black);
          // Names are drawn 10 px right and 5 px below the cross center.
          g.drawString(tmpSt.stName, ix+10, iy+5);
        }
      }
    }

  }
  //---------------------------------
  public void setStName(boolean sel) {
    showStName = sel;
  }
  //---------------------------------
  private void drawCross(Graphics g, int x, int y, int wid) {
    // wid 10 gives wid2 5, so each arm of the cross spans 10 px.
    int wid2 = (int)Math.ceil(wid/2.);
    g.drawLine(x-wid2, y-wid2, x+wid2, y+wid2);
    g.drawLine(x+wid2, y-wid2, x-wid2, y+wid2);
  }
  //--------------------------------------------------
  //  draw scale(bottom-left) using g2
  private void drawScale(Graphics2D g2, Graphics g) {

    // The target bar length is a fifth of the region width in map units, rounded to a 1, 2, 5 or
    // 10 step. Example: regWidth 600 and scale 3 give 40; log10 is 1.602, so ex is 1 and ss is
    // 10^0.602 = 4.0, which becomes 5, for a 50 km bar of 150 px. Widths under 1 truncate ex to 0,
    // so the bar becomes 1 km.
    double width = regWidth/scale;
    width /= 5.;
    double lwid = Math.log(width)/Math.log(10.0);
    int    ex = (int)lwid;
    double frac = lwid-ex;
    double ss = Math.pow(10.0, frac);
    if(ss <2.0) {
      ss = 1.0;
    }
    else if(ss<3.0) {
      ss = 2.0;
    }
    else if(ss<6.0) {
      ss = 5.0;
    }
    else {
      ss = 10.0;
    }
    double sss = ss*Math.pow(10.0, (double)ex); //scale bar width (km)

    int leng = (int)Math.round(sss*scale);      //scale bar width (pixel)

    g2.setStroke(new BasicStroke(2.0F));

    g2.setColor(Color.black);
    g.drawLine(px0+10, py0+regHeight-10, px0+10+leng, py0+regHeight-10);

    DecimalFormat f1 = new DecimalFormat("#0");
    String len = f1.format(sss) + " km";

    g.setFont(new Font("SansSerif", Font.PLAIN, 15));
    g.setColor(Color.black);
    // The label's x is fixed at 30 px rather than measured from px0.
    g.drawString(len,  30, py0+regHeight-15);

    //  origin info.
    g.drawString(eqInfo.getOriginString(), (int)(px0+regWidth*0.6), py0+regHeight-10);

  }

  //------------------------------------------
  private void drawMeridian(Graphics2D g2, Graphics g) {
    double lat1, lat2;          //north-south limit latitude
    double lon1, lon2;          //west-east limit longitude

    g.setColor(Color.blue);     //color of meridian

    float[] dash = new float[2];
    dash[1] = 4.0F;
    dash[0] = 4.0F;
    // Dashes are 4 px on and 4 px off.
    g2.setStroke(new BasicStroke(1.0F, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 10.0F, dash, 0.0F));

    Point2D.Double mp1 = new Point2D.Double();     //map coordinates of 4 corners
    Point2D.Double mp2 = new Point2D.Double();
    Point2D.Double mp3 = new Point2D.Double();
    Point2D.Double mp4 = new Point2D.Double();
    Point2D.Double gp1 = new Point2D.Double();     //Lat-Lon of mp
    Point2D.Double gp2 = new Point2D.Double();
    Point2D.Double gp3 = new Point2D.Double();
    Point2D.Double gp4 = new Point2D.Double();
    Point2D.Double cp1 = new Point2D.Double();

    try {
      // The four region corners are mapped back to map coordinates: mp1 top-left, mp2 bottom-left,
      // mp3 bottom-right, mp4 top-right.
      cp1.setLocation(px0, py0);
      at.inverseTransform(cp1, mp1);
      cp1.setLocation(px0, regHeight+py0);
      at.inverseTransform(cp1, mp2);
      cp1.setLocation(regWidth+px0, regHeight+py0);
      at.inverseTransform(cp1, mp3);
      cp1.setLocation(regWidth+px0, py0);
      at.inverseTransform(cp1, mp4);
    }
    catch(Exception e) {
      return;
    }

    ec.x_to_deg(mp1, gp1);
    ec.x_to_deg(mp2, gp2);
    ec.x_to_deg(mp3, gp3);
    ec.x_to_deg(mp4, gp4);

    debugFrame.append(5, "gp1:" + gp1.getX() + "," + gp1.getY() + "\n");
    debugFrame.append(5, "gp2:" + gp2.getX() + "," + gp2.getY() + "\n");
    debugFrame.append(5, "gp3:" + gp3.getX() + "," + gp3.getY() + "\n");
    debugFrame.append(5, "gp4:" + gp4.getX() + "," + gp4.getY() + "\n");

    // Latitude comes from x and longitude from y of each corner. The limits take the extreme
    // corners, so a curved projection still covers the whole region.
    lat1 = Math.min(gp2.getX(), gp3.getX());
    lat2 = Math.max(gp1.getX(), gp4.getX());
    lon1 = Math.min(gp1.getY(), gp2.getY());
    lon2 = Math.max(gp3.getY(), gp4.getY());
    //
    //  緯線、経線の基本単位を計算する。
    //
    double div;
    // The spacing is chosen from the larger degree span; a span of 3.2 gives div 1.0.
    double dlat = Math.max(lat2-lat1, lon2-lon1);   //区切りのデフォルト値を選択
    debugFrame.append(5, "lat:" + lat1 + "," + lat2 + " dlat=" + dlat+ "\n");
    debugFrame.append(5, "lon:" + lon1 + "," + lon2+ "\n");
    if(dlat < 0.5) {
      div = 0.1;
    }
    else if(dlat < 1.0) {
      div = 0.2;
    }
    else if(dlat < 2.0) {
      div = 0.5;
    }
    else if(dlat < 5.0) {
      div = 1.0;
    }
    else if(dlat < 10.0) {
      div = 2.0;
    }
    else if(dlat < 20.0) {
      div = 5.0;
    }
    else {
      div = 10.;
    }
    makeMeridian(lat1, lat2, lon1, lon2, div, latLine, mp1);

    drawShape(g,latLine);
    DecimalFormat f1;
    // Spacings of 1 degree or more use integer labels, while 0.1 to 0.5 use one decimal.
    if(div>0.8) {
      f1 = new DecimalFormat("#0");
    }
    else f1 = new DecimalFormat("#0.0");
    g.setFont(new Font("SansSerif", Font.PLAIN, 15));
    // The clip is widened to the whole panel so labels in the margin remain visible.
    g.setClip(0,0,panelWidth,panelHeight);

    for(int i=0; i<legend.size(); i++) {
      Anotate tmpAn = legend.elementAt(i);
      String len = f1.format(tmpAn.value);
      // mp1 is reused as scratch space here; makeMeridian has already used its corner value.
      at.transform(tmpAn.x, mp1);
      g.drawString(len, (int)mp1.getX(), (int)mp1.getY());
      debugFrame.append(5,"Anotation " + len + "  "+ mp1.getX() + "," + mp1.getY() + "\n");
    }
  }

  //-----------------------------------------------------------
  public Point2D.Double transCRTToMap(Point2D.Double pnt) {
    Point2D.Double dst = new Point2D.Double();
    try {
      // Maps a screen point back through the last painted transform; on a non-invertible
      // transform, for example a zero scale, an error dialog is shown and null returned.
      at.inverseTransform(pnt, dst);
      return(dst);
    }
    catch(Exception ex) {
      JOptionPane.showMessageDialog(null, "Inverse transform not found",
		  "ERROR", JOptionPane.ERROR_MESSAGE);
    }
    return null;
  }
  //----------------------------
  public void setScale(int sc) {
    // Zoom level 1 is the fitted scale, and each step multiplies it by 1.5; level 3 gives 2.25
    // times orgScale.
    scale = orgScale*Math.pow(1.5, sc-1.);
    repaint();
  }
//-------------------------------
  public int setWidth(double wid) {
    getGeometry();
    scale = regWidth/wid;
    // Inverse of setScale, truncated and clamped to 1..20. Unlike setScale it does not repaint,
    // and scale keeps the exact value set from wid.
    int sc = (int)((Math.log(scale)-Math.log(orgScale))/Math.log(1.5)+1.0);
    if(sc<1) sc = 1;
    if(sc>20) sc = 20;
    return sc;
  }
  //---------------------------------
  public void shiftCenter(Point2D.Double s) {
    // The shift is in map units, not pixels.
    tmpCenter.x += s.getX();
    tmpCenter.y += s.getY();
    repaint();
  }
  //-------------------------
  public void moveCenter(Point2D.Double s) {
    tmpCenter.setLocation(s);
    repaint();
  }
  //--------------------------------
  public Point2D.Double getCenter() {
    // Returns the live field, so changing the returned point moves the view on the next paint.
    return(tmpCenter);
  }
  //--------------------------------
  public void resetCenter() {
    // Does nothing until a map has been read.
    if(valid) {
      tmpCenter.setLocation(mapCenter);
      repaint();
    }
  }
  //--------------------------------
  private void jbInit() throws Exception {
    this.setEnabled(true);
    this.setAlignmentX((float) 0.5);
    this.setBorder(null);
    this.setDebugGraphicsOptions(0);
    this.setDoubleBuffered(true);
    this.setMinimumSize(new Dimension(100, 100));
    this.setLayout(borderLayout1);
  }
  private void drawShape(Graphics g, Vector<MapData>v) {
    // lx and ly start at 0, so a first vertex without the initial flag draws a line from the panel
    // origin.
    int lx=0, ly=0;
    int x, y;
    Point2D.Double xp;
    Point2D.Double cp = new Point2D.Double();
    MapData tmpMap;
    for(int i=0; i<v.size(); i++) {
      tmpMap = v.elementAt(i);
      xp = tmpMap.getPD();
      at.transform(xp, cp);
      x = (int)Math.round(cp.getX());
      y = (int)Math.round(cp.getY());
      // Vertices flagged initial move the pen without drawing.
      if(!tmpMap.initial) {
        g.drawLine(lx, ly, x, y);
      }
      lx = x;
      ly = y;
    }
  }
  //---------------------------
  public void registHypo(double lon, double lat, double mag) {
    hypoAvailable = true;
    // Parameters arrive as longitude, latitude but are stored as (lat, lon); the view is centered
    // on the epicenter.
    hypo.setLocation(lat, lon);
    ec.deg_to_x_gk(hypo, hx);
    hypo_mag = mag;
    tmpCenter.setLocation(hx);
  }
  //-------------------------------------------
  public void resetHypo() {
    hypoAvailable = false;
  }
  //--------------------------------------
  public void setSt(Vector<StInfo> st, Vector<String> un) {
    // Both vectors are kept by reference; drawStation reads them on each paint and needs them set
    // before the SHOW_RESULT mode is painted.
    stInfo = st;
    udName = un;
  }

  /**
   * An event position already projected to map coordinates, with its magnitude, as listed for the
   * SHOW_EVENTS mode.
   */
  class Hypo {
    Point2D.Double p;   //CRT point of hypocenter
    double magnitude;

    Hypo(double xx, double yy, double mag) {
      p = new Point2D.Double(xx, yy);
      magnitude = mag;
    }

    public double getX() {
      return(p.getX());
    }

    public double getY() {
      return(p.getY());
    }

    public Point2D.Double getPD() {
      // Returns the stored point itself, not a copy.
      return(p);
    }
  }
}
