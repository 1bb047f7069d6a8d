/*
 * Runs an external hypocenter program for the current picks and loads its results back into the
 * shared data. cal_hypo writes g_hypo.prm from the station picks, sorted by P arrival. It then
 * runs the batch command with Runtime.exec, waits for it, and parses the first data line of
 * g_hypo.res into the public fields and eqInfo. read_hpst loads per-station rows from the hpst
 * file into the hpst vector, and cal_hypo uses them to set theoretical P and S times on matching
 * stations. init_object must be called before cal_hypo, because cal_hypo reads stInfo, eqInfo and
 * debugFrame from the DataRoot it stores.
 */
package win;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.StringWriter;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import galmeLix.DebugFrame;

import ixmeDex.DataRoot;
import ixmeDex.EqInfo;
import ixmeDex.StInfo;
import ixmeDex.WinCh;

public class HypoDialog extends JDialog {

	private static final long serialVersionUID = 1L;
	private JPanel panel1 = new JPanel();
  private BorderLayout borderLayout1 = new BorderLayout();
  JPanel jPanel1 = new JPanel();
  JTextArea jTextArea1 = new JTextArea();
  JButton okButton = new JButton();
  DataRoot dataRoot;
  /**
   * noStation is refreshed from dataRoot at each cal_hypo call and sizes its sorting arrays.
   */
  int noStation, noData;
  Vector<StInfo> stInfo;
  EqInfo eqInfo;
  DebugFrame debugFrame;
  Runtime me = Runtime.getRuntime();
  /**
   * fip is reused, first for the batch file and then for g_hypo.res.
   */
  Process ghypo;
  BufferedWriter fop;
  BufferedReader fip;
  /**
   * Filled by cal_hypo from the result line; month stays 1-based as read and is converted only
   * when set into eqInfo.originTime.
   */
  public int year, month, day,
  						hour, minute,
              np, ns;
  /**
   * org_time is seconds within the minute; dep holds the file value with its sign flipped.
   */
  public double org_time, dt,
                lat, dlat, lon, dlon,
                dep, ddep, res, mag;
  /**
   * Cleared and refilled by read_hpst on each run; starts with capacity 10 and grows by 10.
   */
  public Vector<Hpst> hpst=new Vector<Hpst>(10, 10);


  /**
   * A failure inside jbInit is only printed, so the dialog is still created.
   */
  public HypoDialog(Frame frame, String title, boolean modal) {
    super(frame, title, modal);
    try {
      jbInit();
      pack();
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
  }

  public HypoDialog() {
    this(null, "", false);
  }
  /**
   * Places the text area in a scroll pane at the centre and the OK button at the bottom, with a
   * 400x500 preferred size.
   */
  private void jbInit() throws Exception {
    panel1.setLayout(borderLayout1);
    okButton.setToolTipText("");
    okButton.setText("OK");
    okButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        okButton_actionPerformed(e);
			}
    });
    jTextArea1.setBackground(Color.white);
    jTextArea1.setRequestFocusEnabled(true);
    jTextArea1.setText("");
    jTextArea1.setRows(0);
    panel1.setMinimumSize(new Dimension(400, 500));
    panel1.setPreferredSize(new Dimension(400, 500));
    this.getContentPane().add(panel1);
    panel1.add(jPanel1, BorderLayout.SOUTH);
    jPanel1.add(okButton, null);
    // jScrollPane1 is declared below this method, but field initializers run before the
    // constructor calls jbInit, so it is not null here.
    panel1.add(jScrollPane1, BorderLayout.CENTER);
    jScrollPane1.getViewport().add(jTextArea1, null);
  }

  /**
   * These formats are used only when writing g_hypo.prm; cal_hypo declares local f1 and f2 later
   * that hide them. For example f1 gives "007" for 7, f2 gives "012.500" for 12.5 and famp gives
   * "1.23E3" for 1234.
   */
  DecimalFormat f1=new DecimalFormat("000");
  DecimalFormat f2=new DecimalFormat("000.000");
  DecimalFormat famp=new DecimalFormat("0.00E0");
  JScrollPane jScrollPane1 = new JScrollPane();
  
  public void init_object(DataRoot dataRoot){
  	this.dataRoot=dataRoot;
  	stInfo=this.dataRoot.stInfo;
  	eqInfo=this.dataRoot.eqInfo;
  	debugFrame=this.dataRoot.debugFrame;
  }

  /**
   * cmd names a batch file. The method returns 0 on success and -1 when there is no data, when
   * g_hypo.prm cannot be built, when the command fails to start, or when g_hypo.res is missing or
   * invalid.
   */
  public int cal_hypo(String cmd){
  	long[] stary=null;
  	int[] order=null;
  	String command,
    			 batCommand=cmd;
  	// Returns before the dialog is shown, so nothing is logged in this case.
  	if (dataRoot.getNoData()<=0) return -1;
  	noStation=dataRoot.getNoStation();
  	// stary holds each station's P arrival in ms after the start time, or -1 when there is no
  	// valid P; order becomes the station indices sorted by stary.
  	stary=new long[noStation];
  	order=new int[noStation];
  	// start time in ms.
		long stt=dataRoot.startCalendar.getTimeInMillis();
  	jTextArea1.setText("");
  	this.setVisible(true);
  	File tmp=new File(dataRoot.systemDir,"hpst");
  	// The old hpst file is deleted only when the debug level is above 1.
  	if (tmp.exists()){
  		if (debugFrame.isLevelHigher(1)){
  			if (tmp.delete()) JOptionPane.showMessageDialog(null, "hpst was removed", "DEBUG", JOptionPane.INFORMATION_MESSAGE);
  		}
  	}
  	try{
  		File batFile=new File(cmd);
  		// batCommand keeps cmd when it is readable. Otherwise it becomes the bare name
  		// "calhypo.bat", read from systemEtcDir but later run by that relative name.
  		if (batFile.canRead()) fip=new BufferedReader(new FileReader(batFile));
  		else{
  			batCommand="calhypo.bat";
  			fip=new BufferedReader(new FileReader(new File(dataRoot.systemEtcDir, batCommand)));
  		}
  		// Only the first line is read. It is shown in the text area; the process started later is
  		// batCommand.
  		command=fip.readLine();
  		fip.close();
    }
  	catch(Exception e){
  		command="c:\\cygwin\\usr\\local\\zisin\\bin\\g_hypo_hz -psd ./Read -dsc tk04 -st st_tk04hz.dat -hst -name hpst <g_hypo.prm >g_hypo.res";
  	}
  	jTextArea1.append(command+"\n");
  	// Construct g_hypo.prm
  	long t, mint=0;	// mint : time of 1st phase in ms.
  	int i1=-1;
  	for(int i=0; i<noStation; i++){
  		StInfo tmpSt=stInfo.elementAt(i);
  		if (tmpSt.pValid){
  			t=tmpSt.arriveP.getTimeInMillis();
  			stary[i]=t-stt;
  			if (mint==0){
  				mint=t;
  				i1=i;
  			}
  			else if (t<mint){
  				mint=t;
  				i1=i;
  			}
  		}
  		else stary[i]=-1;
  		order[i]=i;
  	}
  	
  	Calendar tmpCal;
  	// The base time is the earliest P cut down to the whole minute, or the start time when no P
  	// exists. For a P at 12:34:56.789 the base is 12:34:00.000.
  	if (i1==-1) tmpCal=(Calendar)dataRoot.startCalendar.clone();
  	else{
  		StInfo tmpSt=stInfo.elementAt(i1);
  		tmpCal=(Calendar)(tmpSt.arriveP.clone());
  	}
  	tmpCal.set(Calendar.SECOND, 0);
  	tmpCal.set(Calendar.MILLISECOND, 0);
  	// Sort stations by P arrival; stations without P go to the end
  	int itmp;
  	for (int i=0; i<noStation-1; i++){
  		if (stary[order[i]]<0){
  			int j;
  			for (j=i+1; j<noStation && stary[order[j]]<0; j++);
  			if (j>=noStation) break;
  			itmp=order[i];
  			order[i]=order[j];
  			order[j]=itmp;
  		}
  		i1=i+1;
  		if (stary[order[i1]]<0){
  			int j;
  			for (j=i1+1; j<noStation && stary[order[j]]<0; j++);
  			if (j>=noStation) break;
  			itmp=order[i1];
  			order[i1]=order[j];
  			order[j]=itmp;
  		}
  		if (stary[order[i]]>stary[order[i1]]){
  			itmp=order[i1];
  			order[i1]=order[i];
  			order[i]=itmp;
  			for (int j=i; j>0 && stary[order[j]]<stary[order[j-1]]; j--){
  				itmp=order[j];
  				order[j]=order[j-1];
  				order[j-1]=itmp;
  			}
  		}

  	}
  	// Counts stations with a P or an S for the header; the same variable is reset below and reused
  	// as the running line number.
  	int nost=0;	// # of stations of hypo-center determination
  	for (int i=0; i<noStation; i++){
  		StInfo tmpSt=dataRoot.stInfo.elementAt(i);
  		if (tmpSt.pValid || tmpSt.sValid) nost++;
  	}
  	// debug records how far the writing got and is shown if an exception occurs.
  	int debug=0;
  	try{
  		debug++;
  		// Written to the current working directory.
  		fop=new BufferedWriter(new FileWriter("g_hypo.prm"));
  		StringWriter tmps=new StringWriter();
  		debug++;
  		tmps.write("$MPS\n");
  		// Header: two fixed 1s, then year, 1-based month, day, hour and minute of the base time,
  		// then the station count.
  		tmps.write("1 1 "+tmpCal.get(Calendar.YEAR)+" "+(tmpCal.get(Calendar.MONTH)+1)+" "+tmpCal.get(Calendar.DATE)+
  							 " "+tmpCal.get(Calendar.HOUR_OF_DAY)+" "+tmpCal.get(Calendar.MINUTE)+
  							 " "+nost+"\n");
  		debug++;
  		nost=0;
  		for (int i=0; i<noStation; i++){
  			StInfo tmpSt=stInfo.elementAt(order[i]);
  			if (tmpSt.pValid || tmpSt.sValid){
  				// The station's sampling rate is stored back into its StInfo before it is used for
  				// the pick quality.
  				tmpSt.sampling=getSampling(tmpSt.stName);
  				nost++;
  				if (tmpSt.pValid){
  					// The name is padded with eight spaces and cut to seven characters, so short
  					// names keep a fixed column width.
  					tmps.write(suppress_zero(f1.format(nost))+"  "+(tmpSt.stName+"        ").substring(0, 7)+"  "+tmpSt.pol);
  					// Seconds after the base minute. A P at 56.789 s gives 56.78905, written as "
  					// 56.789".
  					double ft=(tmpSt.arriveP.getTimeInMillis()-tmpCal.getTimeInMillis())/1000.0 + 5.0e-5;
  					double qt=get_quality(tmpSt.qualP, tmpSt.sampling);
  					tmps.write("   "+suppress_zero(f2.format(ft))+"  "+suppress_zero(f2.format(qt)));
  				}
  				else{
  					// Without a P, the polarity is "." and the time/quality pair is 0 and -1.
  					tmps.write(suppress_zero(f1.format(nost))+"  "+(tmpSt.stName+"        ").substring(0, 7)+"  .");
  					tmps.write("   "+suppress_zero(f2.format(0.0))+"  "+suppress_zero(f2.format(-1.0)));
  				}
  				if (tmpSt.sValid){
  					double ft=(tmpSt.arriveS.getTimeInMillis()-tmpCal.getTimeInMillis())/1000.0 + 5.0e-5;
  					double qt=get_quality(tmpSt.qualS, tmpSt.sampling);
  					tmps.write("    "+suppress_zero(f2.format(ft))+"  "+suppress_zero(f2.format(qt)));
  				}
  				else{
  					tmps.write("    "+suppress_zero(f2.format(0.0))+"  "+suppress_zero(f2.format(-1.0)));
  				}
  				if (tmpSt.aValid){
  					tmps.write("   "+famp.format(tmpSt.maxAmp));
  				}
  				else{
  					// A missing amplitude is written as -1.00E0.
  					tmps.write("  -1.00E0");
  				}
  				tmps.write("\n");
  			}
  		}
  		debug++;
  		// A "  0" line ends the station list.
  		tmps.write("  0\n");
  		debug++;

  		debug++;
  		tmps.flush();
  		debug++;
  		String so=tmps.toString();
  		jTextArea1.append(so);
  		debug++;
  		fop.write(so);
			fop.close();
  	}
  	catch(Exception ex){
  		jTextArea1.append("debug="+debug+" nost="+nost+"\n");
			JOptionPane.showMessageDialog(null, "g_hypo_hz stdin construct error", "ERROR", JOptionPane.ERROR_MESSAGE);
			try{ fop.close(); }catch(Exception e1){}
			return -1;
  	}
  	
  	// Called after g_hypo.prm is written and before the external command runs.
  	dataRoot.make_st_file();

		// Execute Win32 command
		try{
			// waitFor blocks the calling thread until the process ends; its exit value is not
			// checked.
			ghypo=me.exec(batCommand);
			ghypo.waitFor();
		}
		catch(Exception e){
			JOptionPane.showMessageDialog(null, "g_hypo execution error\n"+batCommand+"\n", "ERROR", JOptionPane.ERROR_MESSAGE);
			return -1;
		}

		boolean ret=true;
    	
  	// These local formats hide the fields of the same name; f1 here gives one decimal for
  	// magnitude.
  	DecimalFormat f1=new DecimalFormat("000.0");
  	DecimalFormat f2=new DecimalFormat("000.00");
  	DecimalFormat f3=new DecimalFormat("000.000");
  	DecimalFormat f4=new DecimalFormat("000.0000");
  	// Read g_hypo.res
  	debug=0;
  	// Resets the theoretical times on every station, so only this run's hpst rows set them again.
  	for (int i=0; i<dataRoot.stInfo.size(); i++){
  		StInfo tmpStInfo=dataRoot.stInfo.elementAt(i);
  		tmpStInfo.theorValid=false;
  		tmpStInfo.theorX.clear();
  	}
  	try{
  		fip=new BufferedReader(new FileReader("g_hypo.res"));
  		String s;
  		ret=true;
  		String ss;
  		debug++;
  		// Blank and '#' lines are skipped. The first other line is parsed, and ret=false ends the
  		// loop after one pass. End of file makes readLine return null, and s.length() then throws
  		// into the catch, which returns -1.
  		while (ret){
  			try{
  				s=fip.readLine();
  				if (s.length()==0) continue;
  				if (s.charAt(0)=='#') continue;
  				debug++;
  				StringTokenizer st=new StringTokenizer(s," ");
  				// Token order after the two skipped fields: year, month, day, hour, minute, origin
  				// seconds, dt, lat, dlat, lon, dlon, depth, ddep, res, np, ns, mag.
  				ss=st.nextToken(); // skip first mark
  				ss=st.nextToken(); // skip 2nd field
  				debug++;
  				ss=st.nextToken(); year=Integer.parseInt(ss);
  				jTextArea1.append("Output: "+year);
  				debug++;
  				ss=st.nextToken(); month=Integer.parseInt(ss);
  				jTextArea1.append(" "+month);
  				debug++;
  				ss=st.nextToken(); day=Integer.parseInt(ss);
  				jTextArea1.append(" "+day);
  				debug++;
  				ss=st.nextToken(); hour=Integer.parseInt(ss);
  				jTextArea1.append("  "+hour);
  				debug++;
  				ss=st.nextToken(); minute=Integer.parseInt(ss);
  				jTextArea1.append(" "+minute);
  				debug++;
  				ss=st.nextToken(); org_time=Double.parseDouble(ss);
  				jTextArea1.append(" "+f3.format(org_time));
  				debug++;
  				ss=st.nextToken(); dt=Double.parseDouble(ss);
  				ss=st.nextToken(); lat=Double.parseDouble(ss);
  				jTextArea1.append(" "+f4.format(lat));
  				debug++;
  				ss=st.nextToken(); dlat=Double.parseDouble(ss);
  				ss=st.nextToken(); lon=Double.parseDouble(ss);
  				jTextArea1.append(" "+f4.format(lon));
  				debug++;
  				ss=st.nextToken(); dlon=Double.parseDouble(ss);
  				// The depth sign is flipped, so -10.5 in the file is stored as 10.5.
  				ss=st.nextToken(); dep=Double.parseDouble(ss)*-1;
  				jTextArea1.append(" "+f4.format(dep));
  				debug++;
  				ss=st.nextToken(); ddep=Double.parseDouble(ss);
  				ss=st.nextToken(); res=Double.parseDouble(ss);
  				jTextArea1.append("   "+f2.format(res));
  				debug++;
  				ss=st.nextToken(); np=Integer.parseInt(ss);
  				ss=st.nextToken(); ns=Integer.parseInt(ss);
  				ss=st.nextToken(); mag=Double.parseDouble(ss);
  				jTextArea1.append("   "+f1.format(mag)+"\n");
  				debug++;
  				ret=false;
    		}
    		catch(Exception ex){
    			jTextArea1.append("Output from 'g_hypo' is not valid. debug="+debug+"\n");
    			try{ fip.close(); }catch(Exception e1){}
    			return -1;
    		}
    		fip.close();
    		jTextArea1.append("Origin Time: "+year+" "+month+" "+day+"  "+hour+":"+minute+":"+f3.format(org_time)+"\n");
    		jTextArea1.append("Hypo       : "+f4.format(lat)+"  "+f4.format(lon)+"  "+f2.format(dep)+"\n");
    		jTextArea1.append("Mag        : "+f1.format(mag)+"\n");
      	jTextArea1.append("Res        : "+f2.format(res)+"\n");
    	}
    }
		catch(Exception ex){
    	jTextArea1.append("g_hypo.res cannot be opened\n");
    	return -1;
    }

		// set origin time
  	if (eqInfo.originTime==null) eqInfo.originTime=Calendar.getInstance();
  	// org_time 23.4567 gives sec 23 and msec (0.4567*1000+0.5)=457.2, truncated to 457.
  	int sec=(int)org_time;
  	int msec=(int)((org_time-sec)*1000.0+0.5);
		// Calendar months are 0-based, hence month-1.
		eqInfo.originTime.set(year, month-1, day, hour, minute, sec);
		eqInfo.originTime.set(Calendar.MILLISECOND, msec);
		eqInfo.latitude=lat;
		eqInfo.longitude=lon;
		eqInfo.depth=dep;
		eqInfo.res=res;
		eqInfo.magnitude=mag;
    eqInfo.available=true;
    // HPST
    read_hpst();
    jTextArea1.append("number of output in hpst="+hpst.size()+"\n");
    for (int i=0; i<hpst.size(); i++){
    	Hpst tmpHpst=hpst.elementAt(i);
    	// Only rows with a positive P or S weight are printed, but every row is used below.
    	if (tmpHpst.wp>0. || tmpHpst.ws>0.){
    			jTextArea1.append(tmpHpst.stName+" "+suppress_zero(f3.format(tmpHpst.tpc))+" "+suppress_zero(f3.format(tmpHpst.tpomc)));
    			jTextArea1.append("   "+suppress_zero(f3.format(tmpHpst.tsc))+" "+suppress_zero(f3.format(tmpHpst.tsomc)));
    			jTextArea1.append("   "+suppress_zero(f1.format(tmpHpst.mag))+"\n");
    	}

    	StInfo tmpSt=dataRoot.searchStation(tmpHpst.stName);
    	if (tmpSt!=null){
    		// The first row for a station sets theorP, theorS, az and proj. Later rows for the
    		// same station append their P and S times as a pair to theorX.
    		if (!tmpSt.theorValid){
    			tmpSt.theorP=(Calendar)eqInfo.originTime.clone();
    			// tpc is taken as seconds within the origin minute and truncated, not rounded:
    			// 31.2349 gives 31 s and 234 ms. A lenient Calendar rolls values of 60 or more
    			// into the next minute.
    			sec=(int)tmpHpst.tpc;
    			msec=(int)((tmpHpst.tpc-sec)*1000.0);
    			tmpSt.theorP.set(Calendar.SECOND, sec);
    			tmpSt.theorP.set(Calendar.MILLISECOND, msec);
    			tmpSt.theorS=(Calendar)eqInfo.originTime.clone();
    			sec=(int)tmpHpst.tsc;
    			msec=(int)((tmpHpst.tsc-sec)*1000.0);
    			tmpSt.theorS.set(Calendar.SECOND, sec);
    			tmpSt.theorS.set(Calendar.MILLISECOND, msec);
    			tmpSt.theorValid=true;
    			tmpSt.az=tmpHpst.az;
    			tmpSt.proj=tmpHpst.prj;
    		}
    		else{
    			tmpCal=(Calendar)eqInfo.originTime.clone();
    			sec=(int)tmpHpst.tpc;
    			msec=(int)((tmpHpst.tpc-sec)*1000.0);
    			tmpCal.set(Calendar.SECOND, sec);
    			tmpCal.set(Calendar.MILLISECOND, msec);
    			tmpSt.theorX.add(tmpCal);
    			tmpCal=(Calendar)eqInfo.originTime.clone();
    			sec=(int)tmpHpst.tsc;
    			msec=(int)((tmpHpst.tsc-sec)*1000.0);
    			tmpCal.set(Calendar.SECOND, sec);
    			tmpCal.set(Calendar.MILLISECOND, msec);
    			tmpSt.theorX.add(tmpCal);
    		}
    	}
    }
    dataRoot.calculateDistance();
		return 0;
  }


	/**
	 * Codes 1 to 5 mean 1, 2, 4, 8 or 16 samples divided by the rate, so '3' at 100 Hz gives 0.04.
	 * '0' and any unlisted code give -1, and an empty qs throws.
	 */
	private double get_quality(String qs, int sampling){
		// Pick quality as time step over the sampling rate.
		// return values:
		//	uncalibrated(A): 0.1, '-': 1, unknown: -1
		double qt=-1;
		switch(qs.charAt(0)){
		case '0':
			break;
		case '1':
			qt=1./sampling;
			break;
		case '2':
			qt=2./sampling;
			break;
		case '3':
			qt=4./sampling;
			break;
		case '4':
			qt=8./sampling;
			break;
		case '5':
			qt=16./sampling;
			break;
		case '-':
			qt=1.0;
			break;
		case 'A':
			qt=0.1;
			break;
		}
		return qt;
	}

	/**
	 * Searches with searchWinCh, then calls searchWinChNext until it returns null, keeping the
	 * largest rate. Returns -1 after showing a message when the station has no channel.
	 */
	private int getSampling(String stName){
		// Scan WinCh and returns highest sampling rate
		WinCh tmpWin=dataRoot.searchWinCh(stName, null);
		if (tmpWin==null){
      JOptionPane.showMessageDialog(null, "stName "+stName+" isn't found in WinCH", "ERROR", JOptionPane.ERROR_MESSAGE);
            return -1;
    }
		int sampling=tmpWin.getSampling();
		while(true){
			tmpWin=dataRoot.searchWinChNext(stName, null);
			if (tmpWin==null) break;
			if (tmpWin.getSampling()>sampling) sampling=tmpWin.getSampling();
		}
		return sampling;
	}
	/**
	 * Reads hpst from the working directory. It skips two header lines, then parses rows until a
	 * station number of 0 or end of file.
	 */
	private void read_hpst(){
		Hpst tmpHpst;
		String s, ss;
		if (hpst.size()>0) hpst.clear();
		BufferedReader rd;
		try{
      rd=new BufferedReader(new FileReader("hpst"));
		}
		catch(Exception e){
			jTextArea1.append("HPST file cannot be read\n");
			return;
		}
    try{
    	rd.readLine();
    	rd.readLine();
    	s=" ";
  	}
  	catch(Exception ee){
    	jTextArea1.append("HPST file read error 1.\n");
    	return;
    }
    int stno=-1;
    int nn=0;
    do{
    	try{
  				s=rd.readLine();
  				if (s==null) break;
  				if (s.length()>0 && s.charAt(0)!='#'){
  					nn++;
  					StringTokenizer st=new StringTokenizer(s," ");
  					ss=st.nextToken();
  					stno=Integer.parseInt(ss);
  					if (stno==0) break;
  					tmpHpst=new Hpst();
  					tmpHpst.stno=stno;
  					// Row order: number, name, two skipped fields, tpo, wp, tpc, tpomc, two
  					// skipped, tso, ws, tsc, tsomc, dst, az, eh, prj, mag.
  					tmpHpst.stName=st.nextToken();
  					ss=st.nextToken();
  					ss=st.nextToken();
  					ss=st.nextToken();
  					tmpHpst.tpo=Double.parseDouble(ss);
  					ss=st.nextToken();
  					tmpHpst.wp=Double.parseDouble(ss);
  					ss=st.nextToken();
  					tmpHpst.tpc=Double.parseDouble(ss);
  					ss=st.nextToken();
  					tmpHpst.tpomc=Double.parseDouble(ss);
  					ss=st.nextToken();
  					ss=st.nextToken();
  					ss=st.nextToken();
  					tmpHpst.tso=Double.parseDouble(ss);
  					ss=st.nextToken();
  					tmpHpst.ws=Double.parseDouble(ss);
  					ss=st.nextToken();
  					tmpHpst.tsc=Double.parseDouble(ss);
  					ss=st.nextToken();
  					tmpHpst.tsomc=Double.parseDouble(ss);
  					ss=st.nextToken();
  					tmpHpst.dst=Double.parseDouble(ss);
  					ss=st.nextToken();
  					tmpHpst.az=Double.parseDouble(ss);
  					ss=st.nextToken();
  					tmpHpst.eh=Double.parseDouble(ss);
  					ss=st.nextToken();
  					tmpHpst.prj=Double.parseDouble(ss);
  					ss=st.nextToken();
  					tmpHpst.mag=Double.parseDouble(ss);
  					hpst.add(tmpHpst);
  				}
        }
				catch(Exception ex){
      		// A bad row is logged with its count and text and then skipped; stno keeps its earlier
      		// value, so the loop goes on.
      		jTextArea1.append("read_hpst():error at n="+nn+"\n");
      		jTextArea1.append("["+s+"]\n");
    		}

    	}
    	while (stno!=0);
    	try{
    		rd.close();
    	}
    	catch(Exception ee){
      	JOptionPane.showMessageDialog(null, "hpst cannot be closed", "ERROR", JOptionPane.ERROR_MESSAGE);
      }

	}



  /**
   * OK only hides the dialog; the parsed results stay in the fields.
   */
  void okButton_actionPerformed(ActionEvent e) {
    this.setVisible(false);
  }


	/**
	 * Turns leading zeros into spaces but keeps the digit before the decimal point, and moves a
	 * minus sign next to the first significant digit. "000.000" becomes "  0.000", "-012.500"
	 * becomes "-12.500", and "-001.000" becomes " -1.000".
	 */
	private String suppress_zero(String s){
		StringBuffer tmp=new StringBuffer(s);
		// String top section
		if (tmp.charAt(0)=='-' && tmp.charAt(1)=='0' && tmp.charAt(2)!='.'){
			tmp.deleteCharAt(0);
			tmp.setCharAt(0, '-');
		}
		// Searching section
		for(int i=0; i<tmp.length(); i++){
			if (tmp.charAt(i)=='-'){
				if (tmp.charAt(i+1)=='0' && tmp.charAt(i+2)!='.'){
					tmp.setCharAt(i, ' ');
					tmp.setCharAt(i+1, '-');
				}
				else break;
			}
			else if (tmp.charAt(i)=='0'){
				if (tmp.charAt(i+1)=='.') break;
				tmp.setCharAt(i, ' ');
			}
			else break;
		}
		return tmp.toString();
	}
}
