/*
 * Holds one earthquake hypocentre (origin time, position, depth, magnitude) and fills it from a
 * text file in one of three layouts. read_eq_file makes two passes. The first finds the first line
 * starting with "#p", "ORIGIN" or "#st" to pick the layout, and the second reopens the file and
 * parses the values while counting them in jd. originTime is built and available set true only
 * when jd ends at 5; any other outcome sets available false and returns -1. getOriginString
 * formats the time only for an available record.
 */
package ixmeDex;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.StringWriter;
import java.util.Calendar;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

public class EqInfo
{
  public Calendar originTime;
  public double latitude;
  public double longitude;
  public double depth;
  public double dlat;
  public double dlon;
  public double ddep;
  public double res;
  public double magnitude;
  public String eventType;
  public boolean available; //If true, info is available

  public EqInfo()
  {
    available=false;
  }
  public EqInfo(Calendar date, 
		double lat,
		double lon,
		double dep,
		double mag)
  {
    originTime=date;
    latitude=lat;
    longitude=lon;
    depth=dep;
    magnitude=mag;
    available=true;
  }
  /**
   * Same assignments as the five-value constructor, for reusing an instance; marks the record
   * available.
   */
  public void setParameters(Calendar date, 
			    double lat,
			    double lon,
			    double dep,
			    double mag)
  {
    originTime=date;
    latitude=lat;
    longitude=lon;
    depth=dep;
    magnitude=mag;
    available=true;
  }
  public String getOriginString()
  {
    StringWriter st=new StringWriter();
    // Checked before originTime is read, so the default constructor's unset Calendar is never used
    // here.
    if(!available) return new String("HypoCenter not available");
    // Seconds with their fraction, e.g. 12 s and 346 ms give 12.346.
    double sec=originTime.get(Calendar.SECOND)+
      originTime.get(Calendar.MILLISECOND)/1000.0;
    // Calendar months are 0-based, hence the +1; no field is zero-padded.
    st.write(originTime.get(Calendar.YEAR)+"/"+
	     ((originTime.get(Calendar.MONTH))+1)+"/"+
	     originTime.get(Calendar.DAY_OF_MONTH)+"  "+
	     originTime.get(Calendar.HOUR_OF_DAY)+":"+
	     originTime.get(Calendar.MINUTE)+"  "+
	     sec
             );
    return st.toString();
  }
  //
  // This method supports three type of format
  // #parameters
  // ORIGIN:
  // #st
  //
  public int read_eq_file(File hpFile)
  {
    //
    // case determination
    int year=0, month=0, day=0, hour=0, minute=0;
    double second=0.0;
    FileReader fl=null;
    BufferedReader rd=null;
    int type=0; // 1: #parameters 2:ORIGIN:  3:#st
    try{
      fl=new FileReader(hpFile);
      rd=new BufferedReader(fl);
    }catch(Exception e){
      JOptionPane.showMessageDialog(null,"Position 1\n"+
				    "hypoFile can not be opened."+
				    "file channelName is\n"+hpFile.getPath(),
				    "EqInfo.read_eq_file()",
				    JOptionPane.ERROR_MESSAGE
				    );
      available=false;
      return -1;
    }
    // First pass only picks the layout; if no prefix matches, type stays 0 and the method later
    // returns -1 with no dialog.
    try{
      while(true){
	String s=rd.readLine();
	if(s==null)break;
	if(s.length()==0) continue;
	if(s.startsWith("#p")){
	  type=1; break;
	}
	if(s.startsWith("ORIGIN")){
	  type=2; break;
	}
	if(s.startsWith("#st")){
	  type=3; break;
	}
      }
      rd.close();
      fl.close();
    }catch(Exception ex){
      JOptionPane.showMessageDialog(null,"Position 2\n"+
				    "hypoFile can not be read."+
				    "file channelName is\n"+hpFile.getPath(),
				    "EqInfo.read_eq_file()",
				    JOptionPane.ERROR_MESSAGE
				    );
      available=false;
      return -1;
    }
    int jd=0;
    String s;
    // Second pass reads from the start again. A missing token, unparsable number or early end of
    // file in cases 1 and 2 throws and lands in the Position 3 handler.
    try{
      fl=new FileReader(hpFile);
      rd=new BufferedReader(fl);
      switch(type){
      case 1: // #parameters format
	do s=rd.readLine(); while(!s.startsWith("#p")); // skip to the header
	StringTokenizer st=new StringTokenizer(s," ");
	st.nextToken();st.nextToken(); // skip the first two tokens
	// Value line: two tokens skipped, then year, month, day, hour, minute and second, then one
	// label token before each of latitude, longitude, depth and res, and two before magnitude.
	s=rd.readLine();
	st=new StringTokenizer(s," ");
	st.nextToken();st.nextToken(); // skip the first two tokens
	String dmys=st.nextToken();
	year=Integer.parseInt(dmys);
	dmys=st.nextToken();
	month=Integer.parseInt(dmys);
	dmys=st.nextToken();
	day=Integer.parseInt(dmys);
	dmys=st.nextToken();
	hour=Integer.parseInt(dmys);
	dmys=st.nextToken();
	minute=Integer.parseInt(dmys);
	dmys=st.nextToken();
	second=Double.parseDouble(dmys);
	dmys=st.nextToken();
	dmys=st.nextToken();
	latitude=Double.parseDouble(dmys);
	dmys=st.nextToken();
	dmys=st.nextToken();
	longitude=Double.parseDouble(dmys);
	dmys=st.nextToken();
	dmys=st.nextToken();
	// Depth is stored with its sign flipped.
	depth=Double.parseDouble(dmys)*-1.0;
	dmys=st.nextToken();
	dmys=st.nextToken();
	res=Double.parseDouble(dmys);
	dmys=st.nextToken();
	dmys=st.nextToken();
	dmys=st.nextToken();
	magnitude=Double.parseDouble(dmys);
	jd=5;
	break;
      case 2: // ORIGIN: form
	while(true){
	  
	  s=rd.readLine();
	  StringTokenizer st1;
	  String dmys1;
	  if(s==null)break;
	  if(s.length()==0)continue;
	  // Keys match case-insensitively because the upper-cased line is tested.
	  String su=s.toUpperCase();
	  if(su.startsWith("ORIGIN")){
	    // jd counts matching lines, so each recognised line adds one even if its key appeared
	    // before.
	    jd++;
	    String ss=su.substring(su.indexOf(':')+1);
	    // The text after the first colon is split on space, slash, colon and hyphen into year,
	    // month, day, hour and minute, then second.
	    st1=new StringTokenizer(ss," /:-");
	    dmys1=st1.nextToken(); //Year
	    year=Integer.parseInt(dmys1);
	    dmys1=st1.nextToken(); //Month
	    month=Integer.parseInt(dmys1);
	    dmys1=st1.nextToken(); //Day
	    day=Integer.parseInt(dmys1);
	    dmys1=st1.nextToken(); //Hour
	    hour=Integer.parseInt(dmys1);
	    dmys1=st1.nextToken(); //Minute
	    minute=Integer.parseInt(dmys1);
	    dmys1=st1.nextToken(); //Second
	    second=Double.parseDouble(dmys1);
	  }
	  if(su.startsWith("LATITUDE")){
	    jd++;
	    String ss=su.substring(su.indexOf(':')+1);
	    // N is a delimiter, so a trailing hemisphere letter is dropped; E plays the same role for
	    // longitude.
	    st1=new StringTokenizer(ss," N");
	    dmys1=st1.nextToken();
	    latitude=Double.parseDouble(dmys1);
	  }
	  if(su.startsWith("LONGITUDE")){
	    jd++;
	    String ss=su.substring(su.indexOf(':')+1);
	    st1=new StringTokenizer(ss," E");
	    dmys1=st1.nextToken();
	    longitude=Double.parseDouble(dmys1);
	  }
	  if(su.startsWith("DEPTH")){
	    jd++;
	    String ss=su.substring(su.indexOf(':')+1);
	    // K is a delimiter, so a unit suffix beginning with k is dropped.
	    st1=new StringTokenizer(ss," kK");
	    dmys1=st1.nextToken();
	    depth=Double.parseDouble(dmys1);
	  }
	  // Any line starting with M is read as the magnitude, using the first token after the colon.
	  if(su.startsWith("M")){
	    jd++;
	    String ss=su.substring(su.indexOf(':')+1);
	    st1=new StringTokenizer(ss," ");
	    dmys1=st1.nextToken();
	    magnitude=Double.parseDouble(dmys1);
	  }
	}
	break;
      case 3: // #st format
	boolean ok=false;
	// find the first non-empty line that is not a comment
	do{
	  s=rd.readLine();
	  if(s.length()>0 && s.charAt(0)!='#'){
	    ok=true;
	    break;
	  }
	}while(rd.ready());
	if(!ok)break;
	try{
	  // st and dmys are the variables declared in case 1, which stay in scope across the whole
	  // switch.
	  st=new StringTokenizer(s," ");
	  st.nextToken();st.nextToken(); // skip the first two tokens
	  dmys=st.nextToken(); //Year
	  year=Integer.parseInt(dmys);
	  dmys=st.nextToken(); //Month
	  month=Integer.parseInt(dmys);
	  dmys=st.nextToken(); //Day
	  day=Integer.parseInt(dmys);
	  dmys=st.nextToken(); //Hour
	  hour=Integer.parseInt(dmys);
	  dmys=st.nextToken(); //Minute
	  minute=Integer.parseInt(dmys);
	  dmys=st.nextToken(); //Second
	  second=Double.parseDouble(dmys);
	  dmys=st.nextToken();
	  dmys=st.nextToken();
	  latitude=Double.parseDouble(dmys);
	  dmys=st.nextToken();
	  dmys=st.nextToken();
	  longitude=Double.parseDouble(dmys);
	  dmys=st.nextToken();
	  dmys=st.nextToken();
	  depth=Double.parseDouble(dmys)*-1.0;
	  dmys=st.nextToken();
	  dmys=st.nextToken();
	  res=Double.parseDouble(dmys);
	  dmys=st.nextToken();
	  dmys=st.nextToken();
	  dmys=st.nextToken();
	  magnitude=Double.parseDouble(dmys);
	  jd=5;
	}catch(Exception e){
	  jd=0;
	}
      }
      rd.close();
      fl.close();
    }catch(Exception ex){
      JOptionPane.showMessageDialog(null,"Position 3\n"+
				    "hypoFile can not be read."+
				    "file channelName is\n"+hpFile.getPath()+
				    "\nFormat is "+type,
				    "EqInfo.read_eq_file()",
				    JOptionPane.ERROR_MESSAGE
				    );
      // The exception may come before the normal close, so the reader is closed again here.
      try{ rd.close(); }catch(Exception e){ }
      available=false;
      return -1;
    }
    if(jd==5){  // five parameters are obtained.
      int isec=(int)second;
      // Fraction to milliseconds, e.g. 12.3456 s gives isec 12 and round(345.6) = 346 ms.
      int millisec=(int)Math.round((second-isec)*1000);
      // getInstance starts from the current time in the default zone; set() overwrites the date
      // and time fields, with month turned back to 0-based.
      originTime=Calendar.getInstance();
      originTime.set(year,month-1,day,hour,minute,isec);
      originTime.set(Calendar.MILLISECOND,millisec);
      available=true;
      return 0;
    }
    available=false;
    return -1;
  }
}
