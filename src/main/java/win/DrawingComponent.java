/*
 * Paints seismic-style waveform traces for many channels against one time axis, with phase and
 * arrival markers on each trace. initObject must run first: it binds the component to a DataRoot
 * and sets accessible, and until then paint only clears the panel. On each paint the panel
 * geometry is measured, scales are drawn and stations are walked in name order, distance order or
 * distance-positioned paste-up. For each station the peak amplitude is found, the trace is drawn
 * scaled to half a row, and its markers follow. currentCalendar marks the left edge of the window.
 * The setters raise changeRange so the next paint rescans the cached peak amplitudes.
 */
package win;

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

public class DrawingComponent extends JComponent{
	private static final long serialVersionUID = 1L;
	/**
	 * Gain applied on top of per-trace normalisation; change_amplify multiplies it or resets it to
	 * 1.0.
	 */
	private double verticalRatio = 1.0;
	
	// start of total drawing in second from origin 
	int startSec;
	// drawing length from startSec in second
	int drawLengthInSec = 0;
	// data length from origin in second
	int dataLengthInSec;
	int panelWidth;
	int panelHeight;
	int drawWidth;
	int drawHeight;
	/**
	 * Left margin, kept free for channel names and the distance scale.
	 */
	int x0 = 80;
	/**
	 * Top margin, kept free for the time scale.
	 */
	int y0 = 40;
	double hh;
	double hh2;		// half of hh

	int startCh;  		// start input component 
	int noDrawChannel = 0;  // total drawing channels
	/**
	 * Distance axis maximum for paste-up mode; if it is zero or negative at paint time, it becomes
	 * the ceiling of dataRoot.maxDistance.
	 */
	int maxDistancePasteUp = 0;
	int reduceV = 0;			// reduce velocity
	/**
	 * In paste-up mode a station is drawn only if its distance is at least the last drawn distance
	 * plus this gap; it is 0 when distanceDrawNumber is 0.
	 */
	double distanceInterval;
	int distanceDrawNumber = 0;
	
	public int mode = CODE_ORDER;  // 0: Code order, 1: Paiste-up, 2: distance order
	
	double dotPerSec;		// pixel per second
	
	DebugFrame debugFrame;
	WinCh winch;
	
	DataRoot dataRoot;
	int noUD;
	int noData;
	Vector<Integer> udComponent;
	Vector<WinCh> win;
	Calendar currentCalendar;
	Calendar startCalendar;
	long timeOrigin;
	long currentTime;
	/**
	 * When true, paint resets every tmpAmp to -1 and rescans peaks; paint clears it when it ends.
	 */
	boolean changeRange;
	boolean	accessible;
	
	public static final int CODE_ORDER = 0;
	public static final int PAISTE_UP = 1;
	public static final int DISTANCE_ORDER = 2;
	
	Color pColor = new Color(255, 128, 32);
	Color sColor = new Color(35, 178, 35);
	
	boolean showTheoretical;
	
	public DrawingComponent(){
		super();
		noDrawChannel = 15;
		startCh = 0;
		accessible = false;
		showTheoretical = false;
	}

	public DrawingComponent(int noch){
		super();
		noDrawChannel = noch;
		startCh = 0;
		accessible = false;
		showTheoretical = false;
	}

	public void changeNoChannel(int noch){
		noDrawChannel = noch;
		startCh = 0;
		repaint();
	}
	
	public void initObject(DataRoot tmp){
		dataRoot = tmp;
		debugFrame = dataRoot.debugFrame;
		win = dataRoot.win;
		udComponent = dataRoot.udComponent;
		dataLengthInSec = dataRoot.lengthInSec;
		drawLengthInSec = dataLengthInSec;
		noData = dataRoot.getNoData();
		noUD = dataRoot.getNoUD();
		// Clones let moveStart shift this window without altering the calendar held by dataRoot.
		currentCalendar = (Calendar)dataRoot.startCalendar.clone();
		startCalendar = (Calendar)dataRoot.startCalendar.clone();
		timeOrigin = startCalendar.getTimeInMillis();
		startSec = 0;
		changeRange = true;
		
		if(debugFrame.isLevelHigher(4)){
			debugFrame.append("DrawingComponent: dataLength ="
				+dataLengthInSec+"\n                  noData   ="+noData
				+"\n                  noUD     ="+noUD+"\n");
			debugFrame.append(currentCalendar.getTime().toString()+"\n");
		}
		accessible = true;
		showTheoretical = false;
	}

	public void setAccessible(boolean access){
		accessible = access;
	}
	
	public void changeMode(int m){
		mode = m;
		changeRange = true;
		repaint();
	}
	
	public void setDrawNumber(int no){
		distanceDrawNumber = no;
		changeRange = true;
	}
	
	public void setMaxDistance(int maxD){
		maxDistancePasteUp = maxD;
	}
	
	public void setReduceVelocity(int redV){
		reduceV = redV;
		changeRange = true;
	}

	public void setStartCh(int ch){
		startCh = ch;
		repaint();
	}
	
	/**
	 * A factor strictly between 0.9 and 1.1 resets the gain to 1.0, so change_amplify(1.0) resets
	 * it; e.g. a factor of 2 doubles the current gain.
	 */
	public void change_amplify(double factor){
		if(factor>0.9&&factor<1.1){
			verticalRatio=1.0;
		}else{
			verticalRatio = verticalRatio*factor;
		}
		repaint();
	}
	
	public void paint(Graphics gra){
		int xd, yd;
		double dy = 1.;
		// remove old
		panelWidth = this.getWidth();
		panelHeight = this.getHeight();
		drawWidth = panelWidth-x0;
		drawHeight = panelHeight-y0-5;
		// E.g. a 880 px wide panel gives drawWidth 800; with a 400 s window that is 2 px per
		// second.
		dotPerSec = (double)drawWidth/drawLengthInSec;

		gra.setColor(Color.white);
		gra.fillRect(0, 0, panelWidth, panelHeight);
		gra.setColor(Color.black);
		gra.drawLine(x0, y0, x0, panelHeight);
		gra.setFont(new Font("SansSerif", Font.PLAIN, 15));

		// The background and axis line are drawn even before initObject, so an uninitialised panel
		// shows a blank frame.
		if(!accessible) return;

		if(maxDistancePasteUp<=0){
			maxDistancePasteUp = (int)Math.ceil(dataRoot.maxDistance);
		}


		debugFrame.append(4, "**drawingComponent1**\n"
			+"  drawLengthSec="+drawLengthInSec+"\n"
			+"  startSec="+startSec+"\n"
			+"  noDrawChannel="+noDrawChannel+"\n");
		
		if(drawLengthInSec<=0) return;
		if(noDrawChannel<=0) return;
		if(noData <= 0) return;

		showTheoretical = dataRoot.getShowTheoretical();

					
		hh = (double)drawHeight/noDrawChannel;
		hh2 = hh/2.;

		currentTime = currentCalendar.getTimeInMillis();
		startSec = (int)((currentTime-timeOrigin)/1000);
				
		
		
		debugFrame.append(4, "DrawingComponent.paint():currentCalendar="
				   +currentCalendar.getTime().toString()+"\n");
		debugFrame.append(4, "                         StartSec = "
				   +startSec+"\n");
	
		// Pixels per distance unit, e.g. drawHeight 600, hh2 20 and max 290 give dy 2.
		if(mode==PAISTE_UP){
			dy = (drawHeight-hh2)/maxDistancePasteUp;
			drawDistanceScale(gra, dy);
		}

		if(distanceDrawNumber>0){
			distanceInterval = (double)maxDistancePasteUp/distanceDrawNumber;
		}else{
			distanceInterval = 0.;
		}

		drawTimeScale(gra);
		int ch;
		double distance;
		yd = 0;
		int k1, k2;
		
		// Paste-up scans every station from index 0, because rows come from distance; other modes
		// show up to noDrawChannel rows starting at startCh.
		if(mode==PAISTE_UP){
			k1 = 0;
			k2 = noUD;
		}else{
			k1 = startCh;
			k2 = noDrawChannel;
		}
		distance = 0.;
		
		if(changeRange){
			for(int ch1 = 0; ch1 < noUD; ch1++){
				int chud = udComponent.elementAt(ch1);
				win.elementAt(chud).tmpAmp = -1;
			}
		}

		
		// ch1 indexes the order arrays while co counts rows; co also advances for skipped
		// stations, which leaves their rows empty.
		for(int ch1 = k1, co = 0; co<k2 && ch1<noUD;
								ch1++, co++){
			if(mode==DISTANCE_ORDER||mode==PAISTE_UP){
				ch = dataRoot.distOrder[ch1];
			}else{
				ch = dataRoot.nameOrder[ch1];
			}			
			StInfo stinfo;

			int chud = udComponent.elementAt(ch);
			winch = win.elementAt(chud);
		
			stinfo = dataRoot.searchStation(winch.getStName());
			if(stinfo==null){
				debugFrame.append(3, winch.getStName()+" not found\n");	
				continue;
			}
			if(mode==DISTANCE_ORDER||mode==PAISTE_UP){
				if(stinfo.epDistance<0) continue;
			}

			if(mode!=PAISTE_UP || 
					!(stinfo.epDistance <distance+distanceInterval)){
			
				debugFrame.append(4, "ch1="+ch1+", ch="+ch
										+", co="+co+ ", chud="+
										chud+", "
										+winch.getChannelName());
				debugFrame.append(4, " "+stinfo.stName+"\n");

				switch(mode){
				case CODE_ORDER:
				case DISTANCE_ORDER:
					// Row centre, e.g. with hh 40 row 0 is centred at y 65 and row 1 at y 105.
					yd = (int)(y0+5+co*hh+hh2);
					break;
				case PAISTE_UP:
					yd = (int)(y0+5+stinfo.epDistance*dy);
					break;
				}
			
				// Number of samples in the window, e.g. 60 s at 100 Hz gives 6000; dt is the
				// pixels per sample.
				int nod = drawLengthInSec*winch.getSampling();	
				double dt = (double)drawWidth/nod;

				long tw = winch.startCalendar.getTimeInMillis();
				debugFrame.append(4, "start of winch "+winch.startCalendar.getTime().toString()
					+"  tw "+tw+"\n");
				double tr=0;
				// Reduced time: a station at distance d shifts its window later by d/reduceV
				// seconds, which lines up arrivals of that apparent velocity.
				if(reduceV>0){
					if(dataRoot.eqInfo.available){
						tr = stinfo.epDistance / reduceV;
					}
				}
				int i, ii;
				// First sample index relative to the channel's own start, e.g. a window starting 5
				// s after tw, with tr 2 at 100 Hz, gives 700; it may be negative or past the end.
				i = ii = (int)((((currentTime-tw)/1000.)+tr)*winch.getSampling());

				int Max;
				// Only in-range samples whose whole second is flagged in exist count towards the
				// peak; the result is cached in tmpAmp for later paints.
				if(changeRange ||  winch.tmpAmp<=0){
					Max = 0;
					for(int j = 0;j<nod;j++,i++){
						if(i>=0&&i<winch.getLength()){
							int isec = i/winch.getSampling();
							if(winch.exist[isec]){
								int i1=Math.abs(winch.data[i]);
								if(i1>Max)Max = i1;
							}
						}
					}
					winch.tmpAmp=Max;
				}else{
					Max = winch.tmpAmp;
				}
			
				double rr;
				// A flat or empty trace has Max 0, so the gain is used directly instead of
				// dividing by zero.
				if(Max==0){
					rr = verticalRatio;
				}else{
					rr = hh2/Max*verticalRatio;
				}
					
				debugFrame.append(4, "  ii="+ii+",  Max="+Max
										+",  nod="+nod+",  rr="
										+rr+"\n");
				int x1;
				xd = x1 = x0;
				double xx = x0;
				int y1 = (int)(yd+0.5);
				i = ii;

				// The clip keeps traces and markers out of the margins; drawTimeScale has already
				// replaced drawHeight by panelHeight-38 at this point.
				gra.setClip(x0, y0, drawWidth, drawHeight);
				// With more than a quarter pixel per sample, consecutive samples are joined by
				// lines; a missing sample leaves y at the baseline, so the next segment starts
				// there.
				if(dt>0.25){
					for(int j=0;j<nod;j++,i++){
						xx += dt;
						xd = (int)xx;
						int y = y1;
						if(i>=0&&i<winch.getLength()){
							int isec = i/winch.getSampling();
							if(winch.exist[isec]){
								y = (int)(yd-winch.data[i]*rr);
								gra.drawLine(x1, y1, xd, y);
							}
						}
						x1 = xd;
						y1 = y;					
					}
				}else{
					// several samples per pixel: draw the min-max range of each column
					int y2, y3;
					y2 = y3 = y1;
					for(int j=0;j<nod;j++,i++){
						xx += dt;
						xd = (int)xx;
						int y = y1;
						if(i>=0&&i<winch.getLength()){
							int isec = i/winch.getSampling();
							if(winch.exist[isec]){
								y = (int)(yd-winch.data[i]*rr);
								// When the pixel column advances, the previous column's range is
								// drawn and the new range spans from the nearer edge of that range
								// to the new sample, which joins adjacent columns; a sample inside
								// the old range collapses it to that point.
								if(xd>x1){
									gra.drawLine(x1, y2, x1, y3);
									if(y3<y){
										y2 = y3;
										y3 = y;
									}else if(y2>y){					
										y3 = y2;
										y2 = y;
									}else{				
										y3 = y;
										y2 = y;
									}
								}else{
									if(y<y2){
										y2 = y;
									}
									if(y>y3){
										y3 = y;
									}
								}
							}else{
								// A gap or out-of-range sample collapses the range onto the
								// current y.
								y3 = y;
								y2 = y;
							}
						}else{
							y3 = y;
							y2 = y;
						}
						x1 = xd;
						y1 = y;
					}
					// Flushes the range of the last column, which the loop itself never draws.
					gra.drawLine(x1, y2, x1, y3);
				}

				// draw symbols

				if(stinfo.pValid)
				{
					drawPhase(gra, "p", stinfo.arriveP, tr, yd, pColor, 3, (int)-hh2);
				}
				if(stinfo.sValid)
				{
					drawPhase(gra, "s", stinfo.arriveS, tr, yd, sColor, 3, (int)-hh2);
				}
			
				if(stinfo.aValid)
				{	
					drawPhase(gra, "A", stinfo.maxTime, tr, yd, Color.red, 3, (int)-hh2);
			
				}
			
				// Theoretical labels are placed 10 px left of the line and below the row centre,
				// apart from picked markers, which sit 3 px right and above.
				if(showTheoretical && stinfo.theorValid){
					drawPhase(gra, "P", stinfo.theorP, tr, yd, Color.magenta, -10, (int)hh2);
					drawPhase(gra, "S", stinfo.theorS, tr, yd, Color.magenta, -10, (int)hh2);
					for(i=0;i<stinfo.theorX.size();i++){
						Calendar tmpCal = stinfo.theorX.elementAt(i);
						drawPhase(gra, null, tmpCal, tr, yd, Color.magenta, 0, 0);
					}
				}
				
				if(stinfo.fValid){
					drawPhase(gra, "f", stinfo.fTime, tr, yd, Color.red, 3, (int)-hh2);
				}
					
				if(stinfo.xPhase.size()>0){
					for(int j=0;j<stinfo.xPhase.size();j++){
						drawPhase(gra, null, stinfo.getXphaseCalendar(j), tr, yd, Color.blue, 0, 0);
					}
				}
			
				// name of channel
				gra.setColor(Color.black);
				// The clip is widened again so the channel name can be drawn in the left margin.
				gra.setClip(0, 0, panelWidth, panelHeight);
				if(mode==CODE_ORDER || mode==DISTANCE_ORDER ){
					gra.drawString(winch.getChannelName(), 0, yd+8);
				}
				// Only traces that are actually drawn advance the paste-up distance threshold.
				distance = stinfo.epDistance;
			}
		}
		changeRange = false;
	}
	

	/**
	 * Converts the calendar time to x relative to the window start minus the reduction, e.g. an
	 * event 12.5 s after currentTime with tr 2.5 at 10 px/s lands at x0+100; a vertical line one
	 * row high is drawn and labelled when phase is non-null.
	 */
	private void drawPhase(Graphics gra, String phase, Calendar cal,
												double tr, int y, Color col, int offx, int offy){
		
		int x = x0+(int)(((cal.getTimeInMillis()-currentTime)/1000.-tr)*dotPerSec);
		gra.setColor(col);
		gra.drawLine(x, (int)(y-hh2), x, (int)(y+hh2));
		if(phase!=null)gra.drawString(phase, x+offx, y+offy);
	}
	
	
	private void drawTimeScale(Graphics gra){
		// This local y0 hides the field; the scale is drawn in the top margin.
		int y0 = 38;  // y of horizontal line
		int y1 = 34;  
		int y2 = 40;
		int yt = 16;  // y of hour string
		int ys = 33;  // y of second string
		gra.setClip(0, 0, panelWidth, panelHeight);
		drawHeight = panelHeight-y0;

		gra.setFont(new Font("SansSerif", Font.PLAIN, 15));
		gra.drawLine(x0, y0, panelWidth, y0);

		// A clone is stepped through the ticks so the window start stays unchanged.
		Calendar tmpCal = (Calendar)currentCalendar.clone();
		int interval = getInterval(dotPerSec);
		int last_m = tmpCal.get(Calendar.MINUTE);

		gra.drawString(""+tmpCal.get(Calendar.HOUR_OF_DAY)
						+":"+last_m, x0, yt);

		// A tick and its seconds value are drawn every interval seconds, and an hour:minute label
		// is added whenever the minute changes.
		for(int i=0;i<=drawLengthInSec;i+=interval){
			int x = (int)(x0+dotPerSec*i);
			gra.drawLine(x, y1, x, y2);
			int sec = tmpCal.get(Calendar.SECOND);
			int minute = tmpCal.get(Calendar.MINUTE);
			if(minute!=last_m){
				gra.drawString(""+tmpCal.get(Calendar.HOUR_OF_DAY)
						+":"+minute, x-8, yt);
				last_m = minute;
			}
			gra.drawString(""+sec, x-8, ys);
			tmpCal.add(Calendar.SECOND, interval);
		}
	}

	private void drawDistanceScale(Graphics gra, double dy){
		int d, y;
		int x1 = x0-5;
		gra.setClip(0, 0, panelWidth, panelHeight);
		
		gra.setFont(new Font("SansSerif", Font.PLAIN, 15));
		
		int interval;
		
		// Tick spacing grows with the distance range, e.g. a maximum of 300 gives a tick every 50.
		if(maxDistancePasteUp>1000){
			interval = 200;
		}else if(maxDistancePasteUp>500){
			interval = 100;
		}else if(maxDistancePasteUp>200){
			interval = 50;
		}else if(maxDistancePasteUp>100){
			interval = 20;
		}else if(maxDistancePasteUp>50){
			interval = 10;
		}else{
			interval = 5;
		}
		
		for(d = 0; d<=maxDistancePasteUp;d+=interval){
			y = (int)(y0 + d*dy);
			gra.drawString("   "+d, 0, y+5);
			gra.drawLine(x1, y, x0, y);
		}

	}

	/**
	 * Reads the dotPerSec field, not its parameter; the tick step widens as pixels per second
	 * fall, e.g. 2 px/s gives 60 s.
	 */
	private int getInterval(double dps){
		int interval;
		if(dotPerSec >= 100.){
			interval = 1;	
		}else if(dotPerSec >= 50.){
			interval = 2;
		}else if(dotPerSec >= 20.){
			interval = 5;	
		}else if(dotPerSec >= 10.){
			interval = 10;
		}else if(dotPerSec >= 5.){
			interval = 20;
		}else if(dotPerSec >= 2.){
			interval = 60;	// 1 minute
		}else {
			interval = 300;   // 5 minutes
		}
		return interval;
	}
	
	/**
	 * The window length is set without repainting, because moveStart repaints.
	 */
	public void setTimeWindow(int start, int wid){
		setTimeWindowLength(wid, false);
		moveStart(start);
	}
	
	public void setTimeWindowLength(int wid, boolean execute){
		debugFrame.append(1, "DrawingComponenet.setTimeWindowLength(): "+drawLengthInSec+"->"+
							 wid+"\n");
		drawLengthInSec = wid;
		changeRange = true;
		if(execute) repaint();
	}

	public void moveStart(int start){
		debugFrame.append(1, "DrawingComponent.moveStart(): "+startSec+"->"+start+"  "+makeTimeString(currentCalendar)+"\n");
		// The calendar moves by the difference from the old start, e.g. from 100 to 160 it
		// advances 60 s.
		currentCalendar.add(Calendar.SECOND, start-startSec);
		startSec = start;
		changeRange = true;
		repaint();
	}

	private String makeTimeString(Calendar tmpCal){
		StringBuffer st = new StringBuffer();
		st.append(tmpCal.get(Calendar.HOUR_OF_DAY)+":");
		st.append(tmpCal.get(Calendar.MINUTE)+":");
		st.append(tmpCal.get(Calendar.SECOND));
		return st.toString();
	}
	
	public int getPosition(int xc){
		// Inverse of the time axis, e.g. x 280 with x0 80 at 2 px/s is startSec+100.
		return (int)(startSec + (xc-x0)/dotPerSec);
	}
	
	public String getCurrentStationName(int y){
		StInfo st;
		
		if(!accessible) return null;
		
		if(y<y0) return null;
		
		int yc = y-y0;
		// Row index from y under the top margin plus startCh; only code and distance modes map it
		// through an order array, and in other modes it is used as the udComponent index itself.
		int cc = (int)(yc/hh)+startCh;
		if(cc<0 || cc >= noUD) return null;

		switch(mode){
		case CODE_ORDER:
			cc = dataRoot.nameOrder[cc];
			break;
		case DISTANCE_ORDER:
			cc = dataRoot.distOrder[cc];
			break;
		}
		int chud = udComponent.elementAt(cc);
		WinCh winCh = win.elementAt(chud);
		
		st = dataRoot.searchStation(winCh.getStName());
		debugFrame.append(3, "cc="+cc+",  chud="+chud+", st="+winCh.getStName()+" "+(st!=null ? st.stName : null)+"\n");
		if(st==null) return null;
		
		return st.stName;
		
	}
	
}
