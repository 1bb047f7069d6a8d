/*
 * Shows a modal text report of the seismic phase picks held in a DataRoot: a header minute,
 * optional hypocenter values, and one line per station with P, S, f and maximum-amplitude times.
 * initObject must run before showInfo, because showInfo reads dataRoot and debugFrame and
 * refreshes stInfo and eqInfo from dataRoot on every call. showInfo finds the earliest valid P
 * arrival and truncates it to the minute. It prints each time as seconds from that minute, orders
 * stations by P arrival with P-less stations last, then makes the dialog visible. The CLOSE button
 * only hides the dialog, so it can be shown again.
 */
package win;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import galmeLix.DebugFrame;

import ixmeDex.DataRoot;
import ixmeDex.EqInfo;
import ixmeDex.StInfo;

public class InfoDialog extends JDialog {

	private static final long serialVersionUID = 1L;
  JPanel panel1 = new JPanel();
  BorderLayout borderLayout1 = new BorderLayout();
  JPanel jPanel1 = new JPanel();
  JScrollPane jScrollPane1 = new JScrollPane();
  JTextArea jTextArea1 = new JTextArea();
  JButton okButton = new JButton();

	DebugFrame debugFrame;
	DataRoot dataRoot;
	Vector<StInfo> stInfo;
	EqInfo eqInfo; // earthquake Information

/* Construct the dialog */
  public InfoDialog(Frame frame, String title, boolean modal) {
    super(frame, title, modal);
    try {
      jbInit();
      pack();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

/* Construct the dialog */
  public InfoDialog() {
    // No owner frame, a fixed title, and modal.
    this(null, "Phase Information", true);
  }

/* Component initialization */
  private void jbInit() throws Exception  {
    panel1.setLayout(borderLayout1);
    panel1.setMinimumSize(new Dimension(500, 300));
    panel1.setPreferredSize(new Dimension(500, 300));
    // Forces modality, so once initialization succeeds the modal argument of the constructor has
    // no effect.
    setModal(true);

    jPanel1.setMinimumSize(new Dimension(10, 40));
    jPanel1.setPreferredSize(new Dimension(10, 40));
    jPanel1.setRequestFocusEnabled(true);
    jTextArea1.setText("");

    okButton.setActionCommand("jButton1");
    okButton.setText("CLOSE");
    okButton.addActionListener(new InfoDialog_okButton_actionAdapter(this));
    this.getContentPane().add(panel1);
    panel1.add(jPanel1,BorderLayout.SOUTH);
    jPanel1.add(okButton, null);
    panel1.add(jScrollPane1,BorderLayout.CENTER);
    jScrollPane1.getViewport().add(jTextArea1, null);
  }

	public void initObject(DataRoot dataTmp, DebugFrame df){
		dataRoot = dataTmp;
		stInfo = dataRoot.stInfo;
		eqInfo = dataRoot.eqInfo;
		debugFrame = df;
	}

	public void showInfo(){
		stInfo = dataRoot.stInfo;
		eqInfo = dataRoot.eqInfo;
		jTextArea1.setText("");
		int i, j;
		long stt = 0, tt, mint = 0;
		int  i0 = -1, i1;
		int itmp;
		long[] stary = null;
		int[] order = null;
		int noStation;
		int noData;
		noStation = dataRoot.getNoStation();
		noData = dataRoot.getNoData();
		// The arrays are sized before the data check; with no data the method returns with the
		// text area cleared and the dialog left hidden.
		stary = new long[noStation]; 
		order = new int[noStation];
		if(noData <=0) return;
		
		stt = dataRoot.startCalendar.getTimeInMillis();
		
		/* seek first arrival time */
		for(i = 0; i< noStation; i++){
			StInfo tmpSt = stInfo.elementAt(i);
			if(tmpSt.pValid) {
				tt = tmpSt.arriveP.getTimeInMillis();
				stary[i] = tt - stt; //msec
				// A mint of 0 means no valid P has been seen yet, so the first valid station seeds
				// both the minimum and i0.
				if(mint == 0){
					mint = tt;
					i0 = i;
				} else if(tt < mint){
					mint = tt; 
					i0 = i;
				} 
			} else stary[i] = -1;  //This station is P not valid
			order[i] = i;
		}

		Calendar tmpCal;
		// With no valid P at all, the header falls back to the data start time.
		if(i0 == -1){ //no P phase is read
			tmpCal = (Calendar) dataRoot.startCalendar.clone();
		} else {
			StInfo tmpSt = stInfo.elementAt(i0);
			tmpCal = (Calendar) tmpSt.arriveP.clone();
		}
		// Truncates the time to the minute; e.g. an earliest P at 12:34:56.789 gives a header
		// ending "12 34 0", and every later time is counted from 12:34:00.000.
		tmpCal.set(Calendar.SECOND, 0);
		tmpCal.set(Calendar.MILLISECOND, 0);
		jTextArea1.append("" + tmpCal.get(Calendar.YEAR) + " " + 
			(tmpCal.get(Calendar.MONTH)+1) + " " + tmpCal.get(Calendar.DATE) + " " +
			tmpCal.get(Calendar.HOUR_OF_DAY) + " " + tmpCal.get(Calendar.MINUTE) + " " +
			tmpCal.get(Calendar.SECOND) + "\n");

		//origin Time information
		if(eqInfo.available){
			// seconds from the minute of the header line
			double sec = (eqInfo.originTime.getTimeInMillis() - tmpCal.getTimeInMillis()) / 1000.0;
			// An origin earlier than the header minute yields a negative value here.
			MyFormat f1 = new MyFormat("000.00");
			MyFormat f2 = new MyFormat("000.0000");
			MyFormat f3 = new MyFormat("000.0");
			jTextArea1.append("Origin Time: " + f1.format(sec) + "\n");
			jTextArea1.append("Latitude:    " + f2.format(eqInfo.latitude) + "\n");
			jTextArea1.append("Longitude:   " + f2.format(eqInfo.longitude) + "\n");
			jTextArea1.append("Depth:       " + f1.format(eqInfo.depth) + "\n");
			jTextArea1.append("Magnitude:   " + f3.format(eqInfo.magnitude) + "\n");
			jTextArea1.append("Residual:    " + f1.format(eqInfo.res) + "\n");
		}
		//sort station order by arrivalTime
		for(i=0; i< noStation-1; i++){
			// Each pass pulls the next P-valid station into slots i and i1, then sorts by
			// insertion; e.g. stary {-1,300,100} becomes order {1,0,2}, then {1,2,0}, then
			// {2,1,0}, listing 100, 300 and the invalid station.
			if(stary[order[i]] < 0){   //not P wave observed station
				for(j=i+1; j <noStation; j++){
					if(stary[order[j]] >= 0) break;
				}
				// Breaking here leaves every P-less station at the tail of order.
				if(j >=noStation ) break;   //all station is data not valid
				itmp = order[i]; order[i] = order[j]; order[j] = itmp;
			}
			i1 = i+1;
			if(stary[order[i1]] < 0){
				for(j=i1+1; j <noStation; j++){
					if(stary[order[j]] >= 0) break;
				}
				if(j >=noStation ) break;   //all station is data not valid
				itmp = order[i1]; order[i1] = order[j]; order[j] = itmp;
			}   // update i1 by next station when i1 station is not observed
			if(stary[order[i]] > stary[order[i1]]){
				// swap i and i1 when i arrives later
				itmp = order[i1]; order[i1] = order[i]; order[i] = itmp;
				// front of i , arrival time may be after than new i, search it
				for(j=i; j>0; j--){
					// Moves the earlier arrival just swapped in back past any later arrivals
					// already placed.
					if(stary[order[j]] < stary[order[j-1]]){
						itmp = order[j]; order[j] = order[j-1]; order[j-1] = itmp;
					} else break;
				}
			}
		}
		// When debugFrame.isLevelHigher(2) holds, each slot, its station index and its relative P
		// time in ms are listed first.
		if(this.debugFrame.isLevelHigher(2)){
			for(i=0; i< noStation; i++){
				jTextArea1.append(i + ", " + order[i] + ", " + stary[order[i]] + "\n");
			}
		}
		MyFormat f2 = new MyFormat("000.000");
		MyFormat famp = new MyFormat("0.00E0");
		double ft;

		for(i = 0; i< noStation; i++){
			j = order[i];
			StInfo tmpSt = stInfo.elementAt(j);

			// Stations with no valid pick of any kind are left out of the report.
			if(tmpSt.pValid || tmpSt.sValid || tmpSt.fValid || tmpSt.aValid){
				if(tmpSt.pValid){
					// The name is padded with eight spaces and cut to seven characters, so longer
					// names are truncated and shorter ones stay aligned.
					jTextArea1.append(
				  (tmpSt.stName + "        ").substring(0,7) + "  " + tmpSt.pol + "   " + tmpSt.qualP);
					tt = tmpSt.arriveP.getTimeInMillis(); //P arrival time of milli
					// E.g. with header 12:34:00.000 and P at 12:34:56.789, this gives 56.789 plus
					// 0.00005.
					ft = (tt - tmpCal.getTimeInMillis()) / 1000.0 +0.00005; //disp P arrival time by second
					jTextArea1.append("  "+f2.format(ft));
				} else {
					// A missing P is written as polarity ".", quality -1 and time -1.
					jTextArea1.append((tmpSt.stName + "        ").substring(0,7) + "  .  -1");
					ft = -1d;
					jTextArea1.append("  " +f2.format(ft));
				}
				if(tmpSt.sValid){
					jTextArea1.append("   " + tmpSt.qualS);
					tt = tmpSt.arriveS.getTimeInMillis(); //S arrival time of milli
					ft = (tt - tmpCal.getTimeInMillis()) / 1000.0 + 0.00005; //disp S arrival time by second
					jTextArea1.append("  " +f2.format(ft));
				} else {
					jTextArea1.append("  -1" );          
					ft = -1d;
					jTextArea1.append("  " +f2.format(ft));
				}
				if(tmpSt.fValid){
					tt = tmpSt.fTime.getTimeInMillis();
					ft = (tt - tmpCal.getTimeInMillis()) / 1000.0 +0.00005; //disp time by second
				} else {
					// A missing f time is written as zero, unlike missing P and S times, which are
					// written as -1.
					ft = 0.0d;
				}
				jTextArea1.append("   " + f2.format(ft));
				if(tmpSt.aValid){  // maximum amplitude time is displayed
					tt = tmpSt.maxTime.getTimeInMillis(); //maximum of wave amplitude is observed time
					ft = (tt - tmpCal.getTimeInMillis()) / 1000.0 +0.00005; //disp time by second
					jTextArea1.append("    " + famp.format(tmpSt.maxAmp) 
					+ "   " + f2.format(ft) + "\n");
				} else {
					// Without an amplitude, only -1 in amplitude format is written and no time
					// column follows.
					jTextArea1.append("    " + famp.format(-1d) + "\n");
				}
			}
		}
		// The dialog is modal, so this call blocks until the dialog is hidden.
		this.setVisible(true);
	}


  void okButton_actionPerformed(ActionEvent e) {
    // Hides the dialog without disposing it, so later showInfo calls reuse the same dialog.
    this.setVisible(false);
  }

}
