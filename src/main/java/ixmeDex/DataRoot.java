/*
 * Holds one event's data: the event location in eqInfo, station and channel lists, and the WinCh
 * entries, each list paired with a count field that every loop uses instead of the Vector size.
 * Entries are added with addWinCh, then initializeData matches each to its channel record to set
 * names and polarity, builds the udName/udComponent list of UD and IRIG entries, and fills the
 * nameOrder and distOrder index arrays over that list. Every search method is a linear scan that
 * leaves the found index, or -1, in currentStInfo, currentChInfo or currentWinCh, which
 * searchWinChNext continues from. make_st_file writes the stations found during matching to
 * st_tmp.dat.
 */
package ixmeDex;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.JOptionPane;

import galmeLix.DebugFrame;
import galmeLix.OptionDialog;

/****************************************************************************

			class  DataRoot

*****************************************************************************/
public class DataRoot  {

	/**
	 * getComponentEnum results are compared with UD in setStnameCompo to decide which entries go
	 * into the UD list.
	 */
	public enum Component { NULL,  UD,  NS,  EW,   OTHERS };
/***  public fields  ***/
	public EqInfo eqInfo = new EqInfo();
	/**
	 * Counts are kept apart from these Vectors: noStation and noChannel are set only through their
	 * setters, so a caller filling stInfo or chInfo must also update the count or the searches
	 * will not see the new elements.
	 */
	public Vector<StInfo> stInfo = new Vector<StInfo>(20,20);
	public Vector<ChInfo> chInfo = new Vector<ChInfo>(20,20);
	public Vector<WinCh> win = new Vector<WinCh>(20,20);
	/**
	 * Parallel to udName: element k holds the index in win of the entry whose station name is
	 * udName element k.
	 */
	public Vector<Integer> udComponent = new Vector<Integer>(20,20);
	public Vector<String> udName = new Vector<String>(20,20);

	public Calendar startCalendar;
	public int lengthInSec;
	/**
	 * Holds indices into udName ordered by epicentral distance; calculateDistance starts it as
	 * 0..noUD-1.
	 */
	public int distOrder[];
	/**
	 * Holds indices into udName ordered by station name, built by compareOrder.
	 */
	public int nameOrder[];
	public  File systemDir;
	public File systemEtcDir;
	public File systemTrgDir;
	public File systemPhaseDir;
	public File systemHypoDir;
	public File systemBinDir; 
	public File structureFile;
	/**
	 * Set by the last search to the matching position, or -1 when nothing matched.
	 */
	public int currentWinCh;
	public int currentChInfo;
	public int currentStInfo;
	protected EarthModel earthModel = new EarthModel();
	public DebugFrame debugFrame;
	public OptionDialog optionDialog;
	private boolean changePhase;
	private boolean available;
	private boolean showTheoretical;
	public double maxDistance;
	public int rmsFreq = 2;
	public String eventType;
	private DecimalFormat df1 = new DecimalFormat("###,###.0");
	private  DecimalFormat df4  = new DecimalFormat("0000");
	private DecimalFormat df2 = new DecimalFormat("00");
	private  DecimalFormat dfsec = new DecimalFormat("00.000");
	protected int noStation;
	protected int noChannel;
	protected int noData;
	private int noUD;
	/**
	 * Number of distinct stations with at least one matched channel, counted in setStnameCompo.
	 */
	private int noExistStation; 
/***  public methods ***/
/*      clear    */
	public void clear() { 
		// Resets counts, lists, indices and flags only; directories, earthModel, eqInfo
		// coordinates, debugFrame and optionDialog are kept.
		noUD = 0; 
		noData = 0; noChannel = 0;
		noStation = 0; noExistStation = 0;
		stInfo.removeAllElements();
		chInfo.removeAllElements();
		win.removeAllElements();
		udComponent.removeAllElements(); 
		udName.removeAllElements();
		currentStInfo =  0; currentChInfo = 0; currentWinCh = 0;
		eqInfo.available = false; lengthInSec = 0;
		available= false; changePhase = false; showTheoretical = false; 
	}

/*      initObject   */
public void initObject(DebugFrame frame, OptionDialog option)  {
	 // Must run before initializeData, because setStnameCompo and calculateDistance write to
	 // debugFrame without a null check.
	 debugFrame= frame;  optionDialog = option;
}

/*      setSystemDir   */
 public void setSystemDir(String dirname)  { systemDir = new File(dirname); }


/*     getNoStation    */
  public int getNoStation()   {	return noStation; }

/*     setNoStation    */
  public void setNoStation(int noStation)   {	this.noStation = noStation; }

/*     getNoChannel  */
  public int getNoChannel()  {   return noChannel; }

/*    setNoChannel   */
  public void setNoChannel(int noChannel) {this.noChannel = noChannel; }

/*    getNoUD    */
  public int getNoUD()  { return noUD; }

/*     getNoData  */
  public int getNoData()  { return noData; }

/*     isChangePhase   */
  public boolean isChangePhase()  { return changePhase; }

/*   setChangePhase     */
  public void setChangePhase(boolean ans) { changePhase = ans; } 

/*    getShowTheoretical  */
  public boolean getShowTheoretical() { return showTheoretical; }

/*   setShowTheoretical     */
  public void setShowTheoretical(boolean mode) { showTheoretical = mode; }

/*     isAvailable     */
  public boolean isAvailable()  { return available; }


/*   setDebugFrame    */
  public void setDebugFrame(DebugFrame frame)  { debugFrame = frame; }

/*    searchStation   */
public StInfo searchStation(String name) {
	StInfo tmpSt = null; int i;
	// Only the first noStation elements are scanned, and each uses StInfo.equals with a String
	// argument; on a miss the loop ends with i equal to noStation.
	for( i=0; i<noStation; i++) {
		tmpSt = stInfo.elementAt(i);
		if( tmpSt.equals(name) ) break;
	}
	if( i < noStation) {
		currentStInfo = i; return tmpSt;
	} else {
		currentStInfo = -1; return null;
	}
}

/*    searchChannel   */
public ChInfo searchChannel(int code) {
	ChInfo tmpCh = null; int i;
	// Matches by channel code using ChInfo.equals(int); the first match wins if codes repeat.
	for(i=0; i<noChannel; i++) {
		tmpCh = chInfo.elementAt(i);
		if( tmpCh.equals(code) ) break;
	}
	if( i<noChannel) {
		currentChInfo = i; return tmpCh;
	} else {
		currentChInfo = -1; return null;
	}
}
	
/*    searchChannel   */
public ChInfo searchChannel(String name) {
	ChInfo tmpCh = null; int i;
	for(i=0; i<noChannel; i++) {
		tmpCh = chInfo.elementAt(i);
		if( tmpCh.equals(name) ) break;
	}
	if( i<noChannel) {
		currentChInfo = i; return tmpCh;
	} else {
		currentChInfo = -1; return null;
	}
}
	
/*      addWinCh   */
public void addWinCh(WinCh tmpwin)  {
	win.addElement(tmpwin);
	// Keeps noData equal to the size of win; adding to win directly would leave the new entry
	// outside every loop.
	this.noData++;
}


/*      searchData    */
public WinCh searchData(int code) {
	WinCh tmpWin = null; int i;
	for(i=0; i<noData; i++) {
		tmpWin = win.elementAt(i);
		if( tmpWin.equals(code) ) break;
	}
	if( i<noData) {
		currentWinCh = i; return tmpWin;
	} else {
		currentWinCh = -1; return null;
	}
}

/*      searchData    */
public WinCh searchData(String name) {
	WinCh tmpWin = null; int i;
	for(i=0; i<noData; i++) {
		tmpWin = win.elementAt(i);
		if( tmpWin.equals(name) ) break;
	}
	if( i<noData) {
		currentWinCh = i; return tmpWin;
	} else {
		currentWinCh = -1; return null;
	}
}


/*      clearWinChReadFrag    */
public void clearWinChReadFrag() {
	for(int i=0; i<noData; i++)
		win.elementAt(i).clearReadFlag();
}

/*      checkWinChAdd    */
public void checkWinChAdd() {
	for(int i=0; i<noData; i++)
		win.elementAt(i).checkAddSec();
}

/*      searchWinCh    */
public WinCh searchWinCh(String stName, String comp) {
	WinCh tmpWin = null; 
	int i;
	for(i=0; i<noData; i++) {
		tmpWin = win.elementAt(i);
		if( tmpWin.equals(stName, comp)) break;
	}
	if( i<noData) {
		currentWinCh = i; return tmpWin;
	} else {
		currentWinCh = -1; return null;
	}
}

/*      searchWinChNext    */
public WinCh searchWinChNext(String stName, String comp) {
	WinCh tmpWin = null;
	// Resumes after the previous match; after a failed search currentWinCh is -1, so the scan
	// restarts at 0 and the same entries can be returned again.
	int i = currentWinCh + 1;
	for( ;i<noData; i++) {
		tmpWin = win.elementAt(i);
		if( tmpWin.equals(stName, comp)) break;
	}
	if( i<noData) {
		currentWinCh = i; return tmpWin;
	} else {
		currentWinCh = -1; return null;
	}
}

/*    initializeData  */
public int initializeData() {
	WinCh winCh;
	int ret;
	// Runs first because compareOrder and calculateDistance read the udName list it builds.
	ret = setStnameCompo();  
	for(int i=0; i<noData; ++i) {
		winCh = win.elementAt(i);
		if( winCh.isReadFlag()) {
			winCh.normalize();
		}
		// Clears tmpAmp on every entry, whether or not it was read.
		winCh.tmpAmp = -1;
	}
	compareOrder(); 
	calculateDistance(); 
	// The data is marked available even when channels were unmatched; the return value is the
	// number of unmatched entries.
	available= true; 
	return ret;
}



/*    setStnameCompo    */
public int setStnameCompo() {
	String stName;
	String component;

	// Rebuilds the UD list and the presence flags from scratch, so repeated calls do not add
	// duplicates from earlier runs.
	noUD = 0;
	udComponent.clear();
	udName.clear();
	noExistStation = 0;
	int i;
	for(i=0; i<noStation; ++i)
		stInfo.elementAt(i).setExist( false );
	int noLostCh=0;
	for(i=0; i<noData; ++i) {
		WinCh winCh = win.elementAt(i);
		// searchChannel and searchStation below also overwrite currentChInfo and currentStInfo as
		// a side effect.
		ChInfo chTmp = searchChannel(winCh.chCode);
		if(chTmp != null) {
			stName = chTmp.getStName();
			component = chTmp.getComponentName();
			winCh.setChannelName(stName, component);
			// Only the first UD entry per station is kept: if station X has UD entries at win
			// indices 3 and 7, udName gets X once with udComponent 3.
			if( chTmp.getComponentEnum() == Component.UD) {
				int j;
				for(j=0; j<noUD; ++j) 
					if( udName.elementAt(j).equals(stName) ) break;
				if(j==noUD) {
					udName.add( new String(stName));
					udComponent.add( new Integer(i));
					++noUD;
				}
			}
			StInfo tmpSt = searchStation(stName);
			if( tmpSt != null )
			   if( !tmpSt.isExist() )   { ++noExistStation; tmpSt.setExist(true); }
			// Entries whose channel record has polality -1 are reversed here, once per call.
			if( chTmp.polality == -1) winCh.reversePolality();
		} else {
			// Unmatched entries get placeholder names, so they cannot match any station in the
			// later passes.
			winCh.setChannelName("***", "*");   
			++ noLostCh;
			// A dialog is shown only at higher debug levels; the log line below is always written.
			if( debugFrame.isLevelHigher(2) )
				JOptionPane.showMessageDialog(null,
				 " i="+i+", noUD="+noUD + ", chcode="+ Integer.toHexString(winCh.chCode),
				 "Not Found the Channel Info",
				  JOptionPane.ERROR_MESSAGE );
			debugFrame.append(1, 
				"Not Found Channel Info  i="+i+", noUD="+noUD+", chcode="+Integer.toHexString(winCh.chCode)+"\n");
		}
	}
	// Second pass appends every entry whose station name begins with IRIG, after all UD entries
	// and whatever its component.
	for(i=0; i<noData; ++i) {
		WinCh winCh = win.elementAt(i);
		if(winCh != null) 
			if( winCh.getStName().startsWith("IRIG")) {
				udName.add( new String( winCh.getStName()));
				udComponent.add( new Integer(i));
				++noUD;
			}
	}
	if(noLostCh > 0) debugFrame.append(1,
			"  "+noLostCh+"data are not found in channel list\n");
	return(noLostCh);
}

/*    calculateDistance : epicentral distances of UD stations, sorted into distOrder  */
public int calculateDistance() {  
	   int noLostStation = 0;
	   String maxStName = "unknown";

	// Allocated before the early returns, so distOrder is always a valid array in identity order
	// even when distances cannot be computed.
	distOrder = new int[noUD];
	int i; 
	for(i=0; i<noUD; i++)   distOrder[i] = i; 	
	   // Returns -1 when no stations are known and 0 when the event has no location, leaving
	   // distOrder in identity order.
	   if( noStation <= 0 )  return(-1);  
       if( !eqInfo.available )  return 0;
		debugFrame.append(2, "CALCULATE DISTANCE\n  " +
		 "Latitude "+eqInfo.latitude+"  Longitude "+eqInfo.longitude+"\n");
		earthModel.initEarth(eqInfo.latitude, eqInfo.longitude);
       maxDistance = 0.0;
 	   for(i=0; i<noUD; i++)  {
		 String tmpStName = udName.elementAt(i);
		 StInfo st = searchStation(tmpStName);  
		 if( st == null) {
				debugFrame.append(1,"  Not Found Station\n"+"  i="+i+"  "+tmpStName+"\n");
				++noLostStation;
		 } else if( Math.abs(st.latitude) < 0.1 && Math.abs(st.longitude) < 0.1) { 
			st.epDistance = -1.0;
		 } else {
			st.epDistance = earthModel.delta(st.latitude, st.longitude, eqInfo.latitude, eqInfo.longitude);
			if( st.epDistance > maxDistance) { maxDistance = st.epDistance; maxStName = st.stName; }
		 }
		 if( st != null) debugFrame.append(4, "   " +
                     st.stName + "  (" + st.latitude + "," + st.longitude+")  "+st.epDistance+"\n");
	   }
	   // Insertion sort: each adjacent pair is swapped when the first is farther or unlocated, and
	   // the moved element is then walked back while it is closer than its predecessor; distances
	   // 5, 3, 1 go 5,3,1 to 3,5,1 to 3,1,5 to 1,3,5.
	   for(i=0; i<(noUD-1); i++)  {
		  int j = distOrder[i];
		  String tmpStName = udName.elementAt(j);
		  StInfo st1 = searchStation(tmpStName);
		  if(st1 == null)
			   JOptionPane.showMessageDialog(null,
			   "stInfo not found for i="+j+", "+tmpStName,  "calculateDistance", JOptionPane.ERROR_MESSAGE );
          int j1 = distOrder[i+1];
		  tmpStName = udName.elementAt(j1);
		  StInfo st2 = searchStation(tmpStName);
		  if(st2 == null)
			   JOptionPane.showMessageDialog(null,
			   "stInfo not found for i="+j1+", "+tmpStName,  "calculateDistance", JOptionPane.ERROR_MESSAGE );
          // A pair with a missing station is left in place and the next pair is compared.
          if( st1 == null || st2 == null) continue;
          if( st1.epDistance < 0.0 || (st1.epDistance > st2.epDistance) ) {
                distOrder[i] = j1; distOrder[i+1] = j;
				for(int i1=i; i1>0; --i1) {
					j = j1;
					tmpStName = udName.elementAt(j);
					st1 = searchStation(tmpStName);
					j1 = distOrder[i1-1];
					tmpStName = udName.elementAt(j1);
					st2 = searchStation(tmpStName);
					if( st2 != null && st1.epDistance < st2.epDistance) {
						distOrder[i1] = j1; distOrder[i1-1] = j;
						j1 = j;
					} else break;
				}
		  }
        }
		// Lists the sorted order only when the debug level is above 3; both branches return 0.
		if( debugFrame.isLevelHigher(3) ) {
            for(i=0; i<noUD;i++) {
                int j = distOrder[i];
				 String tmpStName = udName.elementAt(j);
				StInfo st1 = searchStation(tmpStName);
				if( st1 != null) debugFrame.append( "   "+i+", "+j+", "+tmpStName+"  "+df1.format(st1.epDistance)+"\n");
            }
			debugFrame.append( "   MaxDistance = "+maxDistance+"  at "+maxStName+"\n");
            return 0;
		} else {
		    return 0;
		}
}


/*    compareOrder : UD station names sorted alphabetically into nameOrder  */
public void compareOrder() {
   String stName1;
   String stName2;

 	// With noUD 0 the array is empty and neither loop runs.
 	nameOrder = new int[noUD];
	int i;
	for(i=0; i<noUD; i++)     nameOrder[i] = i;
	// Insertion sort on String.compareTo: names B, C, A give 0,1,2, then 0,2,1, then 2,0,1 after A
	// is walked back past B.
	for(i=0; i<(noUD-1); i++)  {
          int i1 = nameOrder[i]; stName1 = udName.elementAt(i1);
          int i2 = nameOrder[i+1]; stName2 = udName.elementAt(i2);
          if(stName1.compareTo(stName2) > 0) {
                nameOrder[i] = i2; nameOrder[i+1] = i1;
                for(int ii=i; ii>0; --ii) {
                     i1 = nameOrder[ii]; stName1 = udName.elementAt(i1);
                     i2 = nameOrder[ii-1]; stName2 = udName.elementAt(i2);
 			         if( stName1.compareTo(stName2) > 0 ) break;
				     nameOrder[ii] = i2;  nameOrder[ii-1] = i1;
                }
          }
        }
}

/*   showStInfo  */
public void showStInfo() {
	for(int i=0; i<noStation; ++i) { 
		StInfo tmpSt = stInfo.elementAt(i);
		debugFrame.append(" "+i+":  "+tmpSt.stName+"  "+df1.format(tmpSt.epDistance)+"\n");
	}
}


/*   showChInfo  */
public void showChInfo() {
	debugFrame.append("showChInfo( ):number of channels = "+noChannel+"\n");
	for(int i=0; i<noChannel; ++i) { 
		ChInfo tmpCh = chInfo.elementAt(i);
		debugFrame.append(" "+i+":  "+Integer.toHexString(tmpCh.getChCode())+"  "+tmpCh.getChannelName()+"\n");
	}
}

/*    getStartString   */
public String getStartString() 	{
	// startCalendar must be set before this call; the result follows the pattern yyyy/MM/dd
	// HH:mm:ss.SSS, with 1 added to MONTH because Calendar months start at 0.
	StringBuffer sb = new StringBuffer();
	sb.append( df4.format(startCalendar.get(Calendar.YEAR)) );
	sb.append("/");
	sb.append(df2.format(startCalendar.get(Calendar.MONTH)+1));
	sb.append("/");
	sb.append(df2.format(startCalendar.get(Calendar.DAY_OF_MONTH)));
	sb.append(" ");
	sb.append(df2.format(startCalendar.get(Calendar.HOUR_OF_DAY)));
	sb.append(":");
	sb.append(df2.format(startCalendar.get(Calendar.MINUTE)));
	double second =
		startCalendar.get(Calendar.SECOND) +
		startCalendar.get(Calendar.MILLISECOND)/1000.0;
	sb.append(":");
	sb.append( dfsec.format(second));
	return( sb.toString());
}

public void readStructure(File file) { earthModel.readStructure(file); }

 
/*    suppress_zero  */
private String suppress_zero(String s) {
    int i;
    StringBuffer tmp = new StringBuffer(s);
    // For a negative value, drops the sign and writes it over the first zero, so the scan below
    // starts at the sign.
    if(tmp.charAt(0)=='-' && tmp.charAt(1)=='0' && tmp.charAt(2) != '.') {
		 tmp.deleteCharAt(0);
		 tmp.setCharAt(0,'-');
	}
    for(i=0; i<tmp.length();i++ ) {
		 if(tmp.charAt(i)=='-') {
			if(tmp.charAt(i+1)=='0' && tmp.charAt(i+2) != '.') {
				tmp.setCharAt(i,' ');
				tmp.setCharAt(i+1,'-');
			} else {
				break;
			}
		 } else if(tmp.charAt(i)=='0' && tmp.charAt(i+1) != '.')  {
			tmp.setCharAt(i,' ');
		 } else break;
	}
    return tmp.toString();
}

/*    make_st_file     */
public int make_st_file()  {
      // Uses the presence flags from setStnameCompo, so it belongs after initializeData. It writes
      // the count of present stations, one line per present station, the lines in
      // earthModel.stringForStructure, a blank line, and one fixed line per present station; any
      // I/O failure shows a dialog and returns -1.
      StInfo tmpSt;
      int i1, i2;
 	  int jd=0;
	  
	  DecimalFormat i3 = new DecimalFormat("000");
	  DecimalFormat f2 = new DecimalFormat("000.00");
	  DecimalFormat f4 = new DecimalFormat("000.0000");
 	  BufferedWriter fop; 
        try{
            // FileWriter replaces any existing st_tmp.dat in systemEtcDir.
            fop = new BufferedWriter(
			     new FileWriter(new File(systemEtcDir, "st_tmp.dat")));
		} catch(Exception ex) {
				 JOptionPane.showMessageDialog(null,
                     "make_st_file()1. Reason:" + ex.getMessage(), "error",  JOptionPane.ERROR_MESSAGE );
			     return(-1);
		}
        // Counted in a separate pass because the count line must precede the station lines.
        for(i1=0; i1<noStation; i1++) {
			if(stInfo.elementAt(i1).isExist() ) ++jd;
        }
	try {
            fop.write(Integer.toString(jd)+"\n");
	} catch(Exception ex) {
				 JOptionPane.showMessageDialog(null,
                     "make_st_file()2. Reason:" + ex.getMessage(), "error",  JOptionPane.ERROR_MESSAGE );
				 try { fop.close(); } catch(Exception ex1) { }
			     return(-1);
	}
	try {
            for(i2=0; i2<noStation; i2++) {
               tmpSt = stInfo.elementAt(i2);
			   if (!stInfo.elementAt(i2).isExist() ) continue;
               fop.write(tmpSt.stName+"   ");
               // The number written is the station's 1-based position in stInfo, so numbers skip
               // over stations not present.
               fop.write(suppress_zero( i3.format(i2+1))+"  ");
               fop.write(suppress_zero( f4.format(tmpSt.latitude))+"  ");
               fop.write(suppress_zero( f4.format(tmpSt.longitude))+"  ");
               fop.write( suppress_zero (f2.format(tmpSt.altitude) )+"  ");
			   fop.write("  0.00  1.00  0.00  1.00   1.00e-10  0.0e0  0.0e0  0.0e0\n");   
			} 
			for(i1=0;i1<earthModel.stringForStructure.size();i1++) 
				 fop.write(earthModel.stringForStructure.elementAt(i1)+"\n");
			fop.write("\n");
           	// Writes the same number of lines as the station block, keeping both blocks in step
           	// with the count in the header.
           	for(i2=0; i2<noStation; i2++) {
			   if ( stInfo.elementAt(i2).isExist() ) 
      					fop.write("   2.94  1.18   2.04\n"); 
            }
     
            fop.flush();
            fop.close();
	} catch(Exception ex) {
				 JOptionPane.showMessageDialog(null,
                     "make_st_file()3. Reason:" + ex.getMessage(), "error",  JOptionPane.ERROR_MESSAGE );
				 try { fop.close(); } catch(Exception ex1) { }
			     return(-1);
	}
   return(0);
}

public int getLengthInSec() { return(lengthInSec); }
/**
 * Valid only after setStnameCompo has run.
 */
public int getNoExistStation()  { return noExistStation; }
/***   End of Class DataRoot   ***/
}
