/*
 * Draws one station's seismic channels as stacked traces in a Swing component, with a time scale
 * along the top and phase markers over each trace. initObject must run first. It copies each
 * channel's samples into working buffers, fixes the row order (UD, NS, EW, then the rest) and sets
 * accessible, so that paint and the navigation methods take effect. moveStart, expand_time_axis,
 * changeArea and change_amplify change the shared window or scale, set changeRange and repaint.
 * changeFilter swaps the working buffers between raw and filtered samples, and setX overlays a
 * cursor line.
 */
package win;

import com.borland.jbcl.layout.PaneLayout;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.JComponent;

import galmeLix.DebugFrame;

import ixmeDex.DataRoot;
import ixmeDex.StInfo;
import ixmeDex.WinCh;

/**
 * <p>Title: WINTERN</p>
 * <p>Description: Wave form reviewer</p>
 */

public class DrawStation extends JComponent {
  private static final long serialVersionUID = 1L;
  /**
   * Multiplies the auto-scaled trace height; initObject resets it to 1 and change_amplify never
   * lets it drop below 1.
   */
  private double verticalRatio = 1.;				// 縦軸拡大率

  /**
   * Kept in step with currentCalendar: every method that moves the window adds the same seconds
   * difference to both.
   */
  int     startSec;								// データ開始時刻(ファイルの始まりから,秒)
  int     drawLengthInSec = 0;          // ｘ軸に取った時間長さ(秒, 画面全体)
  int     dataLengthInSec;							// データ全体の時間長さ(秒)
  int     panelWidth;
  int     panelHeight;         					// Panelの大きさ(ピクセル)
  int     drawWidth;
  int     drawHeight;   							// 描くエリアの大きさ(ピクセル)
  int     x0   =  80;
  int     y0   =  40;							// 波形描画エリアの左上隅位置(ピクセル)
  /**
   * hh is one channel's band height, hh2 half of it (baseline offset and peak deflection), hh3 is
   * 90% of hh2 and is the marker half-length; e.g. drawHeight 300 with 3 channels gives 100, 50
   * and 45.
   */
  double  hh, hh2, hh3;
  double  dotPerSec;							// 時間軸１秒あたりのピクセル数
  double  dt;                             // 1サンプルが何ピクセルになるか
  DebugFrame debugFrame;
  long   ts;				          		// 画面最初の時刻に対応するミリ秒単位の秒数
  Calendar currentCalendar;     	// 表示最初の時刻
  Calendar startCalendar;					  // データの最初の時刻
  /**
   * When true, paint recomputes each channel's peak over the window instead of reusing the cached
   * value; paint clears it after drawing all channels.
   */
  boolean         changeRange;  		// 範囲を変えたか
  /**
   * False until initObject runs; paint then draws only the blank frame and the window-moving
   * methods return 0.
   */
  boolean         accessible = false;

  Vector<WinCh>         win;            // クラスに保存されたwinの参照
  /**
   * One working array per channel, indexed like win (not by row order); changeFilter overwrites
   * these in place.
   */
  Vector<double []>     dwave = new Vector<double []>(3,3); // 変換後の波形
  int             noCh;         	// チャンネル数
  StInfo          stInfo;         // StInfoへの参照
  DataRoot        dataRoot;       // DataRootへの参照
  boolean showTheoretical;  // 理論値表示モード
  /**
   * order[k] is the win/dwave index of the channel drawn in row k.
   */
  int []  order;
  int     mouseX = -1;
  PaneLayout paneLayout1 = new PaneLayout();

  public DrawStation() {
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }
  private void jbInit() throws Exception {
    this.setOpaque(false);
  }
  /**
   * Initialization of data
   * @param no  number of channels
   * @param w   Vector of win file
   */
  public void initObject(int no, Vector<WinCh> w,
      StInfo st, DataRoot data, Calendar cal, int dlen, Filter f) {
    
    win       = w;
    noCh      = no;
    stInfo = st;
    dataRoot = data;
    currentCalendar = cal;
    verticalRatio = 1.;
    drawLengthInSec = dlen;
    dataLengthInSec = dataRoot.lengthInSec;
    startCalendar = dataRoot.startCalendar;
    // Whole seconds from data start to display start, truncated; a display starting 90.7 s after
    // data start gives 90.
    startSec = (int)((currentCalendar.getTimeInMillis() - startCalendar.getTimeInMillis())/1000);
    changeRange   = true;
    accessible    = true;
    debugFrame = dataRoot.debugFrame;
    debugFrame.append(3, "drawStation.init: "
    		+currentCalendar.get(Calendar.MINUTE)+":"+currentCalendar.get(Calendar.SECOND)
    		+ ", length=" + drawLengthInSec + "\n");
    
    //保存された波形データをdataに読み込む
    dwave.clear();
    // Samples are copied element by element, so later filtering rewrites only dwave and never the
    // channel's own data.
    for (int i=0; i<no; i++) {
      WinCh tmpWin = win.elementAt(i);
      double [] tmpd = new double [tmpWin.getLength()];
      for (int j=0; j<tmpWin.getLength(); j++) {
        tmpd[j] = tmpWin.data[j];
      }
      dwave.addElement(tmpd);
    }
    // 成分の順番を作る
    order = new int[no];
    // tmp marks channels already placed, so the last pass appends only unclassified channels in
    // original order; components [EW, UD, other, NS] give order [1, 3, 0, 2].
    int [] tmp = new int[no];
    for (int i=0; i<no; i++) tmp[i] = 0;
    {
      int n = 0;
      // UD
      for (int i=0; i<no; i++) {
        if (win.elementAt(i).getComponentEnum()== DataRoot.Component.UD) {
          order[n] = i;
          tmp[i] = 1;
          n++;
        }
      }
      // NS
      for (int i=0; i<no; i++) {
        if (win.elementAt(i).getComponentEnum()== DataRoot.Component.NS) {
          order[n] = i;
          tmp[i] = 1;
          n++;
        }
      }
      // EW
      for (int i=0; i<no; i++) {
        if (win.elementAt(i).getComponentEnum()== DataRoot.Component.EW) {
          order[n] = i;
          tmp[i] = 1;
          n++;
        }
      }
      for (int i=0; i<no; i++) {
        if (tmp[i] == 0) {
          order[n] = i;
          n++;
        }
      }
    }
    if (debugFrame.isLevelHigher(3)) {
    	debugFrame.append("drawStation:Order\n");
    	for (int i=0; i<no; i++) {
    		debugFrame.append("  "+i+"  "+win.elementAt(order[i]).getChannelName()+"\n");
    	}
    }
    // filterType 0 means dwave holds raw samples, matching the copy just made, so a later nonzero
    // filter type triggers refiltering.
    mouseX = -1;
    filterType = 0;
    filter = f;
  }
//------------------------------------

  /**
   * Draw main wave form.
   * @param gra   User spaceであることに注意
   */
  public void paint(Graphics gra) {
    // Geometry is recomputed on every paint so resizing is followed; the trace area starts x0
    // pixels right and y0 down, leaving 5 pixels at the bottom.
    panelWidth  = this.getWidth();
    panelHeight = this.getHeight();
    drawWidth   = panelWidth  - x0;
    drawHeight  = panelHeight - y0 - 5;

    gra.setColor(Color.white);
    gra.fillRect(0, 0, panelWidth, panelHeight);
    gra.setColor(Color.black);
    gra.drawLine(x0, y0, x0, panelHeight);
    gra.setFont(new Font("SansSerif", Font.PLAIN, 15));

    if (!accessible) {
      return;
    }
    
    showTheoretical = dataRoot.getShowTheoretical();
    // e.g. a 600-pixel area showing 60 seconds gives 10 pixels per second.
    dotPerSec   = (double)drawWidth/drawLengthInSec;	// 時間軸１秒あたりのピクセル数

    gra.setColor(Color.black);
    gra.drawLine(x0, y0, x0, panelHeight);
    gra.setFont(new Font("SansSerif", Font.PLAIN, 15));
    hh           = drawHeight/(double)noCh;
    hh2          = hh/2.;
    hh3          = hh2*0.9;

    // Time of the left edge x0; all marker positions are offsets from it.
    ts = currentCalendar.getTimeInMillis();			  // 表示最初の時刻に対応するミリ秒単位の秒数
    drawTimeScale(gra);                           // 時間軸を表示

    double yy=0.;
    if (debugFrame.isLevelHigher(4)) {
    	debugFrame.append("drawStation:paint:Order\n");
    	for (int i=0; i<noCh; i++) {
    		debugFrame.append("  "+i+"  "+order[i]+"  "+win.elementAt(order[i]).getChannelName()+"\n");
    	}
    }
    for (int ico=0; ico<noCh; ico++) {		    // すべてのチャンネルに対して
      int co = order[ico];
      WinCh    winCh = win.elementAt(co);
      double[] ddata = dwave.elementAt(co);
      debugFrame.append(4,"  co="+co+"  "+winCh.getChannelName()+"\n");
      // Baseline sits mid-band; with y0 40 and hh 100, row 1 has its baseline at 190.
      yy = (int)(y0+ico*hh+hh2);			// 各チャンネルの基線位置
      // e.g. 60 s at 100 Hz is 6000 samples; over 600 pixels dt is 0.1, which selects the column
      // mode below.
      int nod = drawLengthInSec*winCh.getSampling();	// 表示秒数分のデータ点数
      dt  = drawWidth/(double)nod;                // 1サンプルが何ドットになるか
      long tw = winCh.startCalendar.getTimeInMillis();  // この観測点での開始時刻のミリ秒単位の秒数
      // Index of the first displayed sample in this channel; negative when the display starts
      // before this channel's data, e.g. ts 2.5 s after tw at 100 Hz gives 250. Indices outside
      // the data are treated as gaps.
      int ii = (int)((ts-tw)/1000.*winCh.getSampling());// この観測点での開始時刻から
      int i = ii;                             // いくつ進んだところから描くか
      double maxAmp;
      // Peak absolute value over the window's samples, recomputed on a range change and otherwise
      // read from the channel's cached value.
      if (changeRange || winCh.tmpAmp < 0) {
        maxAmp = 0;
        int j=0;
        while (j<nod) {
          if (i>=0 && i<winCh.getLength()) {
            double absV = Math.abs(ddata[i]);
            if (absV > maxAmp) maxAmp = absV;
          }
          j++;
          i++;
        }
        winCh.tmpDAmp = maxAmp;
      }
      else {
        maxAmp = winCh.tmpDAmp;
      }
      double rr;
      // A near-zero peak skips the division; otherwise the peak maps to hh2 pixels times
      // verticalRatio, e.g. peak 2000 with hh2 50 gives rr 0.025.
      if (maxAmp <= 1.e-4) rr = verticalRatio;
      else                  rr = hh2/maxAmp*verticalRatio;	// 縦軸スケーリング
      debugFrame.append(4,
    		  "  ii="+ii+",  nod="+nod+"  "+winCh.getChannelName()
    		  +",  drawWidth="+drawWidth+",  dt="+dt+"\n");
      int xl, x;
      xl=x=x0;
      double xx = x0;							// Start position
      int yl=(int)(yy+0.5);					// Previous position

      // Polyline mode: x advances by dt per sample, and a segment is drawn only for samples inside
      // a second flagged in exist; a missing sample keeps the previous y and draws nothing,
      // leaving a gap.
      if (dt > 0.25) {		// 1サンプルが0.25ドットより大きい場合は折れ線で描く
        i = ii;
        int j = 0;
        while (j<nod) {
          xx = xx+dt;
          x = (int)xx;
          int y = yl;				// when data does not exist
          if (i>=0 && i<winCh.getLength()) {
            // exist is indexed by whole seconds of the channel's data, so the sample index is
            // divided by the sampling rate.
            int isec = i/winCh.getSampling();
            if (winCh.exist[isec ]) {		// このエリアにデータが存在する場合
              y = (int)(yy-(ddata[i])*rr);
              gra.drawLine(xl, yl, x, y);
            }
          }
          xl = x;
          yl = y;
          j++;
          i++;
        }
      }
      else {					// 複数サンプルが同じx位置に重なる場合は縦線で上下限を描く
        // Column mode: yl2..yl3 is the min..max y of the samples sharing the current pixel column,
        // drawn as one vertical line when x moves on.
        int yl2 = yl;						// lower limit of cell
        int yl3 = yl;						// upper limit of cell
        i = ii;
        int j=0;
        while (j<nod) {
          xx = xx+dt;
          x  = (int)xx;				// x-position
          int y = yl;					// when data does not exist
          if (i>=0 && i<winCh.getLength()) {
            int isec = i/winCh.getSampling();	// check presence of data
            if (winCh.exist[isec ]) {			// このエリアにデータが存在する場合
              y = (int)(yy-(ddata[i])*rr);
              // Entering a new column, the finished column is drawn and the new range is seeded
              // from the previous column's nearest extreme when y lies outside it, so adjacent
              // columns join; otherwise it collapses to y.
              if (x > xl) {		// 前回のセルを書く
                gra.drawLine(xl, yl2, xl, yl3);
                if (y > yl3) {
                  yl2 = yl3;
                  yl3 = y;
                }
                else if (y < yl2) {
                  yl3 = yl2;
                  yl2 = y;
                }
                else {
                  yl2 = y;
                  yl3 = y;
                }
              }
              if (y < yl2) yl2 = y;
              if (y > yl3) yl3 = y;
            }
            else {
              yl2 = y;
              yl3 = y;
            }
          }
          else {
            yl3 = y;
            yl2 = y;
          }
          xl = x;
          yl = y;
          j++;
          i++;
        }
        // The loop draws a column only when a later x appears, so the last one is drawn here.
        gra.drawLine(xl, yl2, xl, yl3);
      }

      // Channel name at the left margin, 8.5 pixels below the baseline.
      gra.drawString(winCh.getChannelName(), 0, (int)(yy+8.5));

      // P-phase
      if (stInfo.pValid) {
        // Marker x is its time offset from ts times dotPerSec, e.g. 12.5 s at 10 px/s lands at x0
        // + 125.
        x = x0 + (int)((stInfo.arriveP.getTimeInMillis() - ts)/1000.*dotPerSec);
        gra.setColor(new Color (255, 128, 32));
        gra.drawString("p", x-10, (int)(yy-hh3));
        gra.drawLine(x, (int)(yy-hh3), x, (int)(yy+hh3));
      }

      // S phase
      if (stInfo.sValid) {
        x = x0 + (int)((stInfo.arriveS.getTimeInMillis() - ts)/1000.*dotPerSec);
        gra.setColor(new Color (35, 178, 35));
        gra.drawString("s", x-10, (int)(yy-hh3));
        gra.drawLine(x, (int)(yy-hh3), x, (int)(yy+hh3));
      }

      // first-motion
      if (stInfo.fValid) {
        x = x0 + (int)((stInfo.fTime.getTimeInMillis() - ts)/1000.*dotPerSec);
        gra.setColor(Color.magenta);
        gra.drawString("f", x-10, (int)(yy-hh3));
        gra.drawLine(x, (int)(yy-hh3), x, (int)(yy+hh3));
      }

      // max amp
      if (stInfo.aValid) {
        x = x0 + (int)((stInfo.maxTime.getTimeInMillis() - ts)/1000.*dotPerSec);
        gra.setColor(Color.red);
        gra.drawString("A", x-10, (int)(yy-hh3));
        gra.drawLine(x, (int)(yy-hh3), x, (int)(yy+hh3));

      }

      // theoretical P and S
      if (showTheoretical && stInfo.theorValid) {
        x = x0 + (int)((stInfo.theorP.getTimeInMillis() - ts)/1000.*dotPerSec);
        gra.setColor(Color.magenta);
        gra.drawString("P", x-10, (int)(yy+hh3));
        gra.drawLine(x, (int)(yy-hh3), x, (int)(yy+hh3));
        x = x0 + (int)((stInfo.theorS.getTimeInMillis() - ts)/1000.*dotPerSec);
        gra.drawString("S", x-10, (int)(yy+hh3));
        gra.drawLine(x, (int)(yy-hh3), x, (int)(yy+hh3));
        for (i=0; i<stInfo.theorX.size(); i++) {
          Calendar tmpCal = stInfo.theorX.elementAt(i);
          x = x0 + (int)((tmpCal.getTimeInMillis() - ts)/1000.*dotPerSec);
          gra.drawLine(x, (int)(yy-hh3), x, (int)(yy+hh3));
        }
      }

      // candidate-x
      if (stInfo.nx > 0) {
        for (int j=0; j<stInfo.nx; j++) {
          x = x0 + (int)((stInfo.getXphaseCalendar(j).getTimeInMillis() - ts)/1000.*dotPerSec);
          gra.setColor(Color.blue);
          gra.drawString("x"+j, x-10, (int)(yy-hh3));
          gra.drawLine(x, (int)(yy-hh3), x, (int)(yy+hh3));
        }
      }

      // Restores black so the next channel's trace is not drawn in a marker colour.
      gra.setColor(Color.black);
    }
    // Cleared only after all rows, so later repaints reuse cached peaks until a method sets it
    // again.
    changeRange = false;
    // The cursor is XOR-drawn, blue for mode 1 and green otherwise; only positive x draws it.
    if (mx > 0) {
      gra.setColor(Color.white);
      if (modeMx == 1) gra.setXORMode(Color.blue);
      else             gra.setXORMode(Color.green);
      gra.drawLine(mx,0,mx,panelHeight);
    }
  }

  // 時間軸を表示
  private void drawTimeScale(Graphics gra) {
    // Local y0 shadows the field; the axis line sits at 38 rather than the trace area top at 40.
    int y0 = 38;          // 時間軸位置
    int y1 = 34;          // 目盛り表示エリア上限
    int y2 = 40;          // 目盛り表示エリア下限
    int yt = 16;          // 時刻表示のy位置(hour:min)
    int ys = 33;          // 時間表示のy位置（秒）

    // Runs after paint has already derived hh, so it does not affect this paint's row heights;
    // paint recomputes drawHeight at the start of the next call.
    drawHeight  = panelHeight - y0;
    gra.setFont(new Font("SansSerif", Font.PLAIN, 15));
    gra.drawLine(x0,y0,panelWidth,y0);
    Calendar tmpCal = (Calendar) currentCalendar.clone();
    int interval = getInterval(dotPerSec);
    // Hour and minute are written once at the left edge; each tick shows only the seconds field.
    gra.drawString(tmpCal.get(Calendar.HOUR_OF_DAY)+":"+tmpCal.get(Calendar.MINUTE),x0,yt);	// 最初の時刻
    // Ticks run from 0 to drawLengthInSec inclusive; a 60 s window at 10 px/s gets 10 s spacing,
    // so seven ticks 100 pixels apart.
    for (int i=0; i<=drawLengthInSec; i=i+interval) {
      int sec  = tmpCal.get(Calendar.SECOND);
      int x = (int)(x0+dotPerSec*i);
      gra.drawString(""+sec, x-8, ys);
      gra.drawLine(x, y1, x, y2);
      tmpCal.add(Calendar.SECOND, interval);
    }
  }
  /**
   * Reads the field dotPerSec, the same value paint passes; from 2 px/s upward, spacing stays 100
   * pixels or more, e.g. 30 px/s gives 5 s ticks 150 pixels apart.
   */
  private int getInterval(double dps) {
    int interval;
    if (dotPerSec >= 100.) interval = 1;
    else if (dotPerSec >= 50.) interval = 2;
    else if (dotPerSec >= 20.) interval = 5;
    else if (dotPerSec >= 10.) interval = 10;
    else if (dotPerSec >= 5.) interval = 20;
    else if (dotPerSec >= 2.) interval = 60;
    else  interval = 300;
    return interval;
  }

  /**
   * Move drawing start position
   * @param start   Starting position
   */
  public int moveStart(int start) {
    // Clamps so the window ends at data end at most, e.g. 600 s of data, 120 s window, request 550
    // becomes 480; returns the start actually used.
    if (!accessible) return 0;
    if (start+drawLengthInSec > dataLengthInSec) start = dataLengthInSec-drawLengthInSec;
    debugFrame.append(1, "DrawStation.moveStart:start="+start
    		+", original start="+startSec+"\n");
    // The calendar shift uses the old startSec, so it must happen before startSec is overwritten.
    currentCalendar.add(Calendar.SECOND, start-startSec);
    startSec    = start;
    changeRange = true;
    repaint();
    return startSec;
  }

  /**
   * Elongate or shorten time axis
   * @param ratio   elongation ratio
   */
 public int expand_time_axis(double ratio) {  
  if (!accessible) return 0;
  // Rounded to whole seconds, e.g. 60 × 1.5 = 90; a result of 0 becomes 1, and the length is
  // capped at the data length.
  drawLengthInSec = (int)(drawLengthInSec * ratio +0.5);
  if (drawLengthInSec <= 0) drawLengthInSec = 1;
  if (drawLengthInSec > dataLengthInSec) drawLengthInSec = dataLengthInSec;
  int startTmp = startSec;
  // If the longer window would run past data end, the start is pulled back, but not below 0.
  if (startTmp + drawLengthInSec > dataLengthInSec) {
    startTmp = dataLengthInSec-drawLengthInSec;
    if (startTmp < 0) startTmp = 0;
    currentCalendar.add(Calendar.SECOND, startTmp-startSec);
    startSec = startTmp;
  }
  if (debugFrame.isLevelHigher(4)) {
    debugFrame.append("  drawLength change.  start="+startTmp+"  length="+dataLengthInSec+"\n");
  }
  changeRange = true;
  repaint();
  return startSec;
 }

 /**
  * Change drawing area
  * @param start   start position
  * @param length  plotting time length (seconds)
  */
 public void  changeArea(int start, int length) {
   // Takes start and length as given, without clamping; the shift must precede updating startSec.
   currentCalendar.add(Calendar.SECOND, start-startSec);
   debugFrame.append(1, "DrawStation.changeArea:start="+start
   		+", original start="+startSec+", lenght="+length+"\n");
   startSec            = start;
   drawLengthInSec = length;
   changeRange = true;
   repaint();
 }

 /**
  * Return plotting time length (seconds)
  */
  public int getDrawLengthInSec(){
    return drawLengthInSec;
  }

  /**
   * 画面上の時刻に対応する現在時刻を返す
   * @param x
   * @return
   */
  public Calendar getCurrentTime(int x) {
    // Works on a clone so the display start is untouched; uses dotPerSec from the last paint, e.g.
    // x0 + 125 at 10 px/s gives 12500 ms.
    Calendar tmp = (Calendar) currentCalendar.clone();
    double diff = (x-x0)/dotPerSec;
    int millisec = (int)(diff*1000+0.5);
    tmp.add(Calendar.MILLISECOND, millisec);
    return tmp;
  }

  /**
   *  座標位置に縦線を書く
   *  @param x
   *    座標位置、マイナスのときは消す
   */
  public void setX(int x, int mode) {
    // A negative x hides the line because paint draws the cursor only when mx > 0.
    mx = x;
    modeMx = mode;
    repaint();
  }
  int mx=-1, lx=-1;
  int modeMx=1;

  /**
   * 縦軸を拡大・縮小する
   * @param ratio
   */
  public void change_amplify(double ratio) {
    // e.g. ratio 0.5 from 4 gives 2, but from 1 stays at 1.
    verticalRatio *= ratio;
    if (verticalRatio < 1) verticalRatio = 1;
    changeRange = true;
    repaint();
  }

  int filterType = 0;
  int lastFilter = -1;
  int sizefilterin=0;
  double [] filterin;
  double [] filterout;
  Filter filter;
  
  public void changeFilter(int type) {

     // Scratch buffers are sized to the longest channel and only ever grown, then reused across
     // calls.
     WinCh tmpWin = win.elementAt(0);
     int winLength = tmpWin.getLength();
     for (int i=1; i<noCh; i++) winLength = Math.max(winLength, win.elementAt(i).getLength());
     if (winLength > sizefilterin) {
       filterin  = new double[winLength];
       filterout = new double[winLength];
       sizefilterin = winLength;
     }
    // Does nothing when the type is unchanged; type 0 restores raw samples and any other type runs
    // the filter on a copy at each channel's sampling rate.
    if (type != filterType) {
      for (int i=0; i<noCh; i++) {
        tmpWin = win.elementAt(i);
        winLength = tmpWin.getLength();
        if (type == 0) {
          for (int j=0; j<winLength; j++) {
            dwave.elementAt(i)[j] = tmpWin.data[j];
          }
        }
        else {
          // filtering
          int j;
          for (j=0; j<winLength; j++) {
            filterin[j] = tmpWin.data[j];
          }
          // The return value is only logged; filterout is copied back whatever it reports.
          int ret = filter.execute_filter(type, winLength, tmpWin.getSampling(), filterin, filterout);
          if (debugFrame.isLevelHigher(2)) {
        	  debugFrame.append("return form filter with "+ret+"\n");
          }
          for (j=0; j<winLength; j++) {
            dwave.elementAt(i)[j] = filterout[j];
          }
        }
      }
      changeRange = true;
      repaint();
      filterType = type;
    }
  }

  /**
   * 理論値表示モードを変更する
   */
  public void changeTheoreticalMode() {
    // Only repaints, since paint reads the theoretical mode from dataRoot each time.
    repaint();
  }
}
