/*
 * Reads seismic event files made of one-second blocks and decodes each channel's compressed
 * samples into WinCh objects held by DataRoot. Two block layouts are handled: when the file's
 * first 4-byte word is zero, every second carries an 8-byte BCD timestamp, a frame time and a
 * block length; otherwise every second starts with its own block length followed by a 6-byte BCD
 * timestamp. setFile finds the channel table, hypocenter file and phase file that go with the
 * event file, either beside it or in DataRoot's system directories. readWinFile reads the channel
 * table, then reads the event file twice: a counting pass fixes the total length in lengthInSec1,
 * and a data pass sizes the channel arrays from that total and fills them. The hypocenter and
 * arrival files are read after that. initObject must run before any other call, and progress and
 * problems are written to the dialog's text area.
 */
package ixmeDex;

import java.awt.Dimension;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.Calendar;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import galmeLix.DebugFrame;
import galmeLix.FileExtensionFilter;

/**
 * Hidden dialog whose scrolling text area shows progress. All reading state lives in its fields,
 * so one instance handles one read at a time.
 */
public class WinRead extends JDialog  {
	private static final long serialVersionUID = 1L;
	private JScrollPane jScrollPane1 = null;
	public JTextArea jTextArea1 = null;

	// input files
	protected File evtFile;
	/**
	 * Companion files resolved by the three-argument setFile. hypoFile and phaseFile become null
	 * when no readable candidate is found.
	 */
	protected File  chFile;
	protected File hypoFile;
	File phaseFile;

	// object
	protected DataRoot dataRoot;
	protected DebugFrame debugFrame;

	// reading objects
	protected FileInputStream fp;

	// others
	protected int lengthInSec1=0;
	/**
	 * Seconds counted by the current readWin pass. lengthInSec1 keeps the total from the last
	 * successful counting pass and sets how many seconds each channel array holds during the data
	 * pass.
	 */
	protected int lengthInSec =0;
	/**
	 * Number of channel blocks decoded so far in the current second. It is used only in log and
	 * error messages.
	 */
	protected int noch;
	long fileSize;
	/**
	 * Running count of bytes consumed from the event file, including the length words, timestamps
	 * and block payloads.
	 */
	protected long readSize;
	/**
	 * Seconds with index below startTime are decoded only to move past them. A positive endTime
	 * stops reading once that many seconds have been counted, and -1 means read to the end of the
	 * file.
	 */
	protected int startTime;
	protected int endTime;
	/**
	 * Timestamp of the second being decoded, reused for every block. startCalendar is a clone
	 * taken at the first counted second.
	 */
	protected Calendar currentCalendar=Calendar.getInstance ();
	protected Calendar startCalendar;
	/**
	 * Aliases of DataRoot's collections, set by initObject, so any reading here fills DataRoot
	 * directly.
	 */
	Vector <WinCh> win;
	Vector <ChInfo> chInfo;
	Vector <StInfo> stInfo;
	/**
	 * BCD-decoded timestamp fields. The 32 format uses all 8 entries, the older format the first
	 * 6.
	 */
	protected int[] date = new int[8];
	/**
	 * Scratch array for one channel's samples in one second. It only ever grows, and
	 * dataBufferSize tracks its length.
	 */
	int [] dataBuffer;
	int dataBufferSize = 0;
	/**
	 * Scratch array for one second's raw block. It only ever grows, and bufferSize tracks its
	 * length.
	 */
	protected byte [] buffer;
	protected int bufferSize = 0;
	EqInfo eqInfo;
	boolean dataRead;
	/**
	 * Holds 0 for the per-second 32 format. For the older format it holds the length of the
	 * current second's block.
	 */
	protected int BlockLength;
	protected int Frametime;
	/**
	 * Second index at which extra per-channel tracing is logged. The default -1 never matches,
	 * because lengthInSec starts at 0.
	 */
	protected int debugNumber=-1;
	/**
	 * Number of distinct channel codes found twice within one second. dupCode holds those codes in
	 * the same order.
	 */
	protected int noerror = 0;
	protected Vector <Integer> dupCode = new Vector<Integer>(10,10);

	/**
	 * Per-read counts of channel-table lines that failed number parsing (noIreagal) and lines that
	 * repeat a known channel code (noSame).
	 */
	private int noIreagal;
	private int noSame;
	
	/**
	 * This is the default constructor
	 */
	public WinRead() {
		// The dialog starts hidden. pack() sizes it from the 800x300 scroll pane that initialize
		// installs.
		super();
		setTitle("WinRead");
		try {
			initialize();
		}catch(Exception e) {
			e.printStackTrace();
		}
		pack();
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() throws Exception{
		this.setContentPane(getJScrollPane1());
		this.setVisible(false);

	}

	/**
	 * This method initializes jScrollPane1	
	 * 	
	 * @return JScrollPane	
	 */
	private JScrollPane getJScrollPane1() {
		// Created lazily on first use, so repeated calls return the same pane around the same text
		// area.
		if (jScrollPane1 == null) {
			jScrollPane1 = new JScrollPane();
			jScrollPane1.setPreferredSize(new Dimension (800,300));
			jScrollPane1.setViewportView(getJTextArea1());
		}
		return jScrollPane1;
	}

	/**
	 * This method initializes jTextArea1	
	 * 	
	 * @return JTextArea	
	 */
	private JTextArea getJTextArea1() {
		if (jTextArea1 == null) {
			jTextArea1 = new JTextArea();
		}
		return jTextArea1;
	}



	/**
	 * Must run before setFile or any read, because those methods dereference debugFrame and
	 * dataRoot. dataRead is reset so no earlier result carries over.
	 */
	public void initObject(DataRoot dt,DebugFrame df) {
		dataRoot=dt;
		debugFrame = df;
		win = dataRoot.win;
		chInfo = dataRoot.chInfo;
		stInfo =dataRoot.stInfo;
		eqInfo = dataRoot.eqInfo;
		dataRead = false;
	}

	/**
	 * Sets only the event file and the full time range. The companion files are not looked up
	 * here, so later reads use whatever chFile an earlier three-argument call left behind.
	 */
	public void setFile(File file) {
		debugFrame.append(1,"winRead.setFile():filename="+file.getPath());
		evtFile=file;
		startTime=0;
		endTime=-1;
	}

	/**
	 * Returns -2 when the event file or every channel-table candidate is unreadable. Otherwise it
	 * returns the ret value left by the optional hypocenter and phase lookups. A negative start is
	 * clamped to 0, and end is stored as given.
	 */
	public int setFile(File file, int start, int end  ) {
		jTextArea1.setText("setFile:"+file.getPath()+"\n");
		debugFrame.append(1,"winRead.setFile():filename="+file.getPath()+"\n");
		int ret = 0;
		evtFile = file;
		startTime = (start < 0) ? 0 : start;
		endTime = end;
		String parentPath = evtFile.getParent();
		File parent = evtFile.getParentFile();
		String eventName = evtFile.getName();
		if (! evtFile.canRead()) {
			JOptionPane.showMessageDialog(null,"イベントファイル　"+eventName+"が見つかりません","ERROR",JOptionPane.ERROR_MESSAGE);
			return -2;
		}
		String nodeName = eventName;
		debugFrame.append(3,"nodeName(1)="+nodeName+"\n");
		int extIndex =0;
		String chfilename,hypofilename,phasefilename;
		// The first ".evt" is stripped, otherwise ".cnt", otherwise ".win". For "ev01.evt" this
		// gives "ev01", and the companion names become ev01.ch, ev01.txt and ev01.arv. Requiring
		// an index above 0 keeps a name such as ".evt" unchanged.
		extIndex = eventName.indexOf(".evt");
		if ( extIndex > 0)  {
			nodeName = eventName.substring(0,extIndex);
			debugFrame.append(3,"nodeName(2)="+nodeName+"\n");
		}else {
			extIndex = eventName.indexOf(".cnt");
			if ( extIndex > 0)  {
				nodeName = eventName.substring(0,extIndex);
				debugFrame.append(3,"nodeName(3)="+nodeName+"\n");
			}else {
				extIndex = eventName.indexOf(".win");
				if ( extIndex > 0)  {
					nodeName = eventName.substring(0,extIndex);
					debugFrame.append(3,"nodeName(4)="+nodeName+"\n");
				}
			}
		}
		chfilename = nodeName+".ch";
		hypofilename = nodeName+".txt";
		phasefilename = nodeName+".arv";
		fileSize=evtFile.length();
		chFile= new File(parentPath,chfilename);
		hypoFile= new File(parentPath,hypofilename);
		phaseFile = new File(parentPath,phasefilename);
		debugFrame.append(3,"chFile="+chFile.getPath()+"\n");
		debugFrame.append(3,"hypoFile="+hypoFile.getPath()+"\n");
		debugFrame.append(3,"phaseFile="+phaseFile.getPath()+"\n");
		// Fallback order for the channel table: the named file, then the first *.ch file in the
		// same folder in the order listFiles returns, then channels.tbl in systemEtcDir.
		if (! chFile.canRead()) {
			jTextArea1.append("チャンネル情報ファイル "+chFile.getPath()+" が見つかりません\n");
			debugFrame.append(3,"チャンネル情報ファイル "+chFile.getPath()+" が見つかりません\n");
			File []chlist = parent.listFiles(new FileExtensionFilter(".ch"));
			if ( chlist.length == 0) {
				jTextArea1.append("フォルダ "+parent.getPath()+" に代替チャンネル情報ファイル  *.ch が見つかりません\n");
				debugFrame.append(3,"フォルダ "+parent.getPath()+" に代替チャンネル情報ファイル  *.ch が見つかりません\n");
				chFile= new File(dataRoot.systemEtcDir,"channels.tbl");
				if (! chFile.canRead()) {
					jTextArea1.append("代替チャンネル情報ファイル "+chFile.getPath()+" が見つかりません\n");
					debugFrame.append(3,"代替チャンネル情報ファイル "+ chFile.getPath() +" が見つかりません\n");
					JOptionPane.showMessageDialog(null,"代替チャンネル情報ファイル " + chFile.getPath() + " が見つかりません","ERROE",JOptionPane.ERROR_MESSAGE);
					chFile = null;
					return -2;
				}
			}else {
				chFile = chlist[0];
			}
		}
		chfilename = chFile.getName();
		jTextArea1.append("chfile:"+ chFile.getPath()+"\n");
		// If there is no .txt beside the event file, nodeName.hp is tried in systemHypoDir.
		// Without either, hypoFile is null and read_hypo_file returns -1.
		if ( ! hypoFile.canRead() ) {
			jTextArea1.append("震源情報ファイル "+hypofilename+" が見つかりません\n");
			hypofilename = nodeName+".hp";
			hypoFile = new File(dataRoot.systemHypoDir,hypofilename);
			if ( ! hypoFile.canRead()) {
				jTextArea1.append("震源情報ファイル "+hypoFile.getPath()+" が見つかりません\n");
				if (debugFrame.isLevelHigher(1)) {
					JOptionPane.showMessageDialog(null,"震源情報ファイル "+hypoFile.getPath()+" が見つかりません","CAUTION",JOptionPane.INFORMATION_MESSAGE);
				}
				ret = -1;
				hypoFile = null;
			}
		}
		if (hypoFile != null) {
			jTextArea1.append("hypofile:"+ hypoFile.getPath()+"\n");
		}else {
			jTextArea1.append("hypofile isn't available\n");
		}
		// If there is no .arv beside the event file, nodeName.phs is tried in systemPhaseDir.
		// Without either, phaseFile is null and read_arrival_file skips the arrivals.
		if ( ! phaseFile.canRead()) {
			jTextArea1.append("読み取り値ファイル "+phasefilename+" が見つかりません\n");
			phasefilename = nodeName+".phs";
			phaseFile = new File(dataRoot.systemPhaseDir,phasefilename);
			if (! phaseFile.canRead ()) {
				jTextArea1.append("読み取り値ファイル "+phaseFile.getPath()+" が見つかりません\n");
				if (debugFrame.isLevelHigher(1)) {
					JOptionPane.showMessageDialog(null,"読み取り値ファイル " + phaseFile.getPath() + " が見つかりません","CAUTION",JOptionPane.INFORMATION_MESSAGE);
				}
				ret =0;
				phaseFile = null;
			}
		}
		if (phaseFile != null) {
			jTextArea1.append("phasefile:"+ phaseFile.getPath()+"\n");
		}else {
			jTextArea1.append("phasefile isn't available\n");
		}
		StringBuffer message = new StringBuffer("evtfile:"+ evtFile.getPath()+"\nsize "+fileSize+"bytes\n");
		message.append("chfile:"+ chFile.getPath()+"\n");
		if (hypoFile != null) {
			message.append("hypofile:"+ hypoFile.getPath()+"\n");
		}else {
			message.append("hypo file isn't available\n");
		}
		if (phaseFile != null) {
			message.append("phasefile:"+ phaseFile.getPath()+"\n");
		}else {
			message.append("phase hypofile isn't available\n");
		}
		// The summary dialog is shown only above debug level 2. The text-area lines above always
		// record which files were chosen.
		if (debugFrame.isLevelHigher(2)) {
			JOptionPane.showMessageDialog(null,message,"WinRead.setFile()",JOptionPane.INFORMATION_MESSAGE );
		}
		debugFrame.append(1,"leaving form setFile() with "+ret+"\n");
		return ret;
	}

	/**
	 * Because endTime is 1, readWin stops after the first counted second. This makes a quick test
	 * that the file opens and one second decodes, and it leaves lengthInSec1 at 1.
	 */
	public int checkEventFile() {
		startTime = 0;
		endTime   = 1;
		return check_length();
	}

	/**
	 * Counts the length, loads the channel table and the hypocenter, and computes distances, but
	 * never decodes waveform samples. Returns -1 when counting fails, the channel-table code when
	 * that fails, and 0 otherwise. The hypocenter result is not checked.
	 */
	public int checkWinFile() {
		this.setVisible(true);
		int ret;
		startTime=0;
		endTime = -1;
		dataRoot.clear();
		ret = check_length();
		if (ret == 0) {
			ret = read_channel_file();
			if (ret == 0) {
				dataRoot.setStnameCompo();
			} else {
				return ret;
			}
			if( debugFrame.isLevelHigher(5)) {
				dataRoot.showChInfo();
				dataRoot.showStInfo();
			}
			ret  = read_hypo_file();
			if( eqInfo.available) {
				dataRoot.calculateDistance();
			}
			return 0;
		}else {
			return -1;
		}
	}

	/**
	 * lengthInSec1 is copied only on success. After a failure it stays 0, the value cleared here.
	 */
	private int check_length() {
		lengthInSec1=0;
		lengthInSec=0;
		int ret = readWin(true);
		if (ret == 0) {
			lengthInSec1 = lengthInSec;
		}
		return ret;
	}

	/**
	 * The order matters. The channel table comes first, then the counting pass sets lengthInSec1,
	 * and only then does readWin(false) create channel arrays of that size. Returns -3 for a bad
	 * channel table and -1 for a failed read. It returns 1 for warnings (channels without info,
	 * duplicates, bad table lines), the data-pass result if that pass fails, and 0 otherwise.
	 */
	public int readWinFile() {
		setVisible(true);
		int ret,noLost;
		dataRoot.clear();
		noerror = 0;
		// The duplicate record is per read, so it is cleared together with the error count.
		dupCode.removeAllElements();
		ret = read_channel_file();
		if ( ret != 0)  {
			jTextArea1.append("チャンネルファイルが読めません．ファイル名= "+ chFile.getPath());
			return -3;
		}else {
			jTextArea1.append("Read event file.. file length is "+fileSize+"\n");
			ret = check_length();
			debugFrame.append(1,"readWinFile():return from check_length(). readSize="+readSize+"\n");
			if( ret == 0) {
				jTextArea1.append("  Check length:Total length is "+lengthInSec1
						+ " sec, readSize is " + readSize+"\n");
				ret = readWin(false);
				jTextArea1.append("readWinFile():return from readWin() with " + ret
				          + ". readSize="+readSize+"\n");
				if (ret == 0) {
					read_hypo_file();
					jTextArea1.append("dataRootEqwave initialize...\n");
					noLost = dataRoot.initializeData();
					if (noLost != 0) {
						jTextArea1.append("Data without channel information is "+noLost+"\n");
						ret = 1;
					}
					read_arrival_file();
					jTextArea1.append("Leaving ReadWinFile(). return code= "+ret+".\n");
					if ( noerror != 0) {
						jTextArea1.append("Data duplication detected.  duplicated channel is "+noerror+"\n");
						ret = 1;
					}
					if (noIreagal != 0) {
						jTextArea1.append("Irreagal channel format detected at " +noIreagal + " channels\n");
						ret = 1;
					}
					// The dialog closes itself only when debug level 1 is not exceeded and no
					// warning was raised, so warnings stay visible.
					if( ! debugFrame.isLevelHigher(1) && ret == 0) {
						this.setVisible(false);
					}
				}
				return ret;
			}else {
				jTextArea1.append("  Error return from check_length()\n"+"Total length is "+ lengthInSec1
						+ " sec, readSize is " + readSize+"\n");
				return -1;
			}
		}
	}

	/**
	 * Opens the event file again on every pass. It returns 0 only when the loop ended with a
	 * positive code, meaning end of data or endTime reached. A negative code or an exception
	 * leaves dataRead false and returns -1.
	 */
	private int readWin(boolean check) {	// boolean check;  true->check length, false ->read data
		dataRead =  false;
		try {
			fp = new FileInputStream(evtFile);
		}catch (Exception error) {
			JOptionPane.showMessageDialog(null,"データファイル "+evtFile.getName()+"が開けません\n",
					"File Open Error",JOptionPane.ERROR_MESSAGE);
			return -1;
		}
		readSize = 0;
		int debug = 0;
		try {
			int ret = 0;
			debug = 1;
			// This first word decides the layout: zero selects the 32 format, and any other value
			// is the first block length of the older format.
			BlockLength=readInt(fp);
			lengthInSec=0;
			int n=0;
			readSize+=4;
			if (! check) {
				if (BlockLength == 0) {
					jTextArea1.append("readWin():Win32 format.\n");
				}else {
					jTextArea1.append("readWin():Old win format.\n");
				}
			}
			while (true) {
				boolean skip;
				// n counts every decoded second, including skipped ones. lengthInSec counts only
				// the seconds that are kept.
				if (n < startTime)  {
					skip = true;
				}else {
					skip = false;
				}
				// Every 10 counted seconds the last text-area line is overwritten with a progress
				// message instead of a new line being added.
				if ( lengthInSec % 10 == 0) {
					int presentline  = jTextArea1.getLineCount()-1;
					jTextArea1.replaceRange("reading "+lengthInSec + " sec"+ " / "+lengthInSec1+" sec ...",
							jTextArea1.getLineStartOffset(presentline),
							jTextArea1.getLineEndOffset(presentline));
				}
				if (! check) {
					// Read flags are cleared at the start of each second, so duplicate detection
					// in read_channelBlock32 only compares blocks within the same second.
					dataRoot.clearWinChReadFrag();
					debugFrame.append(2,"readWin():lengthInSec="+lengthInSec+"/"+lengthInSec1+"\n");
				}
				if (BlockLength  == 0) {
					debug = 2;
					ret = read_sec32(fp,skip,check);
				}else {
					debug = 3;
					// In the older format the first length word was already read before the loop.
					// Every later second starts with its own length word, and a length of zero or
					// less ends the file with ret 1.
					if (n > 0) {
						BlockLength=readInt(fp);
						readSize += 4;
					}
					if (BlockLength  >  0) {
						debug = 4;
						ret=read_secW(fp,skip,check);
					}else {
						ret = 1;
						break;
					}
				}
				debug = 5;
				debugFrame.append(2,"readWin():return From read_sec() with ret= "+ ret + "\n");
				// Example: with startTime 5 and endTime 10, seconds n=0..4 are skipped, seconds
				// n=5..14 are counted, and the check below stops the loop once lengthInSec reaches
				// 10.
				if (ret == 0) {
					if ( ! skip) {
						lengthInSec++;
						if (!check) {
							dataRoot.checkWinChAdd();
						}
					}
					debug = 6;
					if (( endTime > 0) && (lengthInSec >= endTime)) {
						ret = 1;
					}
					n++;
				}
				if (ret != 0) {
					break;
				}
			}
			debug = 7;
			fp.close();
			// A positive ret means the data ended normally, at end of file or at endTime. Only
			// then is the read treated as successful.
			if (ret > 0) {
				dataRead = true;
			}
		}catch(Exception ioerr) {
			JOptionPane.showMessageDialog(null,"ファイルが読めません."+"debug="+debug+"\nlengthInSec="+lengthInSec+"\n"
					+ "Exception message = [" + ioerr.toString() +"]\n","WinRead.readWin()",JOptionPane.ERROR_MESSAGE);
		}
		jTextArea1.append("\n");
		if (! dataRead) {
			JOptionPane.showMessageDialog(null,"leave from readWin() with error.\nlengthInSec = "+lengthInSec+"\nreadSize="+readSize
					,"WinRead.readWin()",JOptionPane.ERROR_MESSAGE);
			return -1;
		}else {
			if (! check ) {
				if (debugFrame.isLevelHigher(3)){
					JOptionPane.showMessageDialog(null,"波形ファイルを読み込みました\nlengthInSec = "+lengthInSec+"\nチャンネル数="+win.size()
							,"WinRead.readWin()",JOptionPane.INFORMATION_MESSAGE);
				}
			}
			if( ! check) {
				jTextArea1.append("Leaving readWin():Read End. length="+lengthInSec+" sec\n");
				jTextArea1.append("  channel duplication "+noerror+"\n");
			}
			dataRoot.lengthInSec = lengthInSec;
			// The start time is copied into DataRoot as a clone, so later changes to this reader's
			// calendar do not move it.
			dataRoot.startCalendar=(Calendar)startCalendar.clone();
			return 0;
		}
	}

	public void setDebugNumber(int debug) {
		debugNumber = debug;
	}

	/**
	 * Reads one second of the 32 format: 8 BCD timestamp bytes, a 4-byte frame time, a 4-byte
	 * block length, then channel blocks that must fill the block exactly. Returns 1 at end of
	 * file, 0 on success and -2 on any error.
	 */
	protected int read_sec32(FileInputStream fpp,boolean skip,boolean check) {
		byte[] atmp = new byte[8];
		int blockLength;
		int ret;

		try {
			ret =fpp.read(atmp,0,8);
			readSize+=8;
			// A read that returns -1 before the timestamp is the normal end of the file.
			if ( ret ==  -1) {
				debugFrame.append(2,"read_sec32():no more data. data end.\n");
				return 1;
			}
			for (int i = 0; i < 8; i++) {
				// Each byte holds two decimal digits, so 0x23 becomes 2*10+3 = 23. The year is
				// built from the first two entries as date[0]*100+date[1], and date[7] is logged
				// as tenths but not set on the calendar.
				date[i]=(atmp[i] & 0xf)+(atmp[i]>>4 & 0xf )*10;
			}
			if (!skip && !check) {
				debugFrame.append(3,"read_sec32(): "+(date[0]*100+date[1])+"/"+date[2]+"/"+date[3]+" "+date[4]+":"+date[5]+":"
				                + (date[6] + date[7]/10.)+"\n");
			}
			// clear() comes first so no field from the previous second survives. The month is
			// stored 0-based, hence date[2]-1.
			currentCalendar.clear();
			currentCalendar.set(date[0]*100+date[1],date[2]-1,date[3],date[4],date[5],date[6]);
			currentCalendar.set(Calendar.MILLISECOND, 0);
			// The start time comes from the first second that is not skipped.
			if (!skip && lengthInSec == 0 ) {
				startCalendar=(Calendar) currentCalendar.clone();
				if (!check && debugFrame.isLevelHigher(3)){
					JOptionPane.showMessageDialog(null,
							"StartTime "+startCalendar.get(Calendar.YEAR)+"/"+(startCalendar.get(Calendar.MONTH)+1)
							+"/"+startCalendar.get(Calendar.DAY_OF_MONTH)+" "
							+startCalendar.get(Calendar.HOUR_OF_DAY)+":"+startCalendar.get(Calendar.MINUTE)+":"
							+startCalendar.get(Calendar.SECOND)+"."+startCalendar.get(Calendar.MILLISECOND)
							,"Debug",JOptionPane.INFORMATION_MESSAGE);
				}
			}
		}catch( Exception ioerr) {
			debugFrame.append(1,"read_sec32():read error at 1\n");
			JOptionPane.showMessageDialog(null,
					"Read Error at top of block of lengthInSec = "+lengthInSec,"WinRead.read__sec32()",JOptionPane.ERROR_MESSAGE);
			return -2;
		}
		try {
			Frametime=readInt(fpp);
			blockLength=readInt(fpp);
			readSize+=8;
			// A negative length, or one larger than fpp.available(), is raised as an IOException,
			// which the catch turns into -2 before any buffer is allocated.
			if (blockLength < 0 || blockLength > fpp.available()) {
				throw new IOException("block length " + blockLength);
			}
			if (bufferSize < blockLength)  {
				buffer = new byte[blockLength];
				bufferSize = blockLength;
			}
			ret=fpp.read(buffer,0,blockLength);
			readSize+=blockLength;
		}catch( Exception ioerr) {
			debugFrame.append(1,"read_sec32():read error at 2\n");
			JOptionPane.showMessageDialog(null,
					"ブロックサイズが読めない","WinRead.read_sec32()",JOptionPane.ERROR_MESSAGE);
			return -2;
		}
		debugFrame.append(3,"read_sec32():FrameTime="+Frametime+", blockLength="+ blockLength+"\n");
		noch = 0;
		int i;
		// Each call returns the bytes its channel block used, and that value moves i forward. A
		// result of zero or less aborts the second. The loop must end exactly at blockLength,
		// which the check below enforces.
		for ( i = 0; i < blockLength;) {
			if (lengthInSec == debugNumber) {
				debugFrame.append(4,"read_sec32():ch="+noch+"\n");
			}
			ret = read_channelBlock32(buffer,i,skip,check);
			if (ret > 0) {
				i+= ret;
				noch++;
			}else {
				debugFrame.append(1,"read_sec32():read error at 3\n");
				debugFrame.append(1,"チャンネルブロックリードエラー at lengthInSec="
						+lengthInSec+", noch="+noch+", ret = "+ret+"\n");
				JOptionPane.showMessageDialog(null,"チャンネルブロックリードエラー at lengthInSec="
						+lengthInSec+", noch="+noch+", ret = "+ret
					,"WinRead.read_sec32()",JOptionPane.ERROR_MESSAGE);
				return -2;
			}
		}
		debugFrame.append(2,"read_sec32():noch="+noch+", proccessed "+i+"\n");
		if ( i  != blockLength )  {
			debugFrame.append(1,"read_sec32():ブロック長不正 at lengthInSec="+lengthInSec+"\n");
			JOptionPane.showMessageDialog(null,"ブロック長不正 at lengthInSec="+lengthInSec+"\n"
				+ "blockLength=" + blockLength+", proccessed="+i
				,"WinRead.read_sec32()",JOptionPane.ERROR_MESSAGE);
			return -2;
		}
		return 0;
	}

	/**
	 * Channel block layout: 2 bytes that are read but not used, a 2-byte channel code, and a
	 * 2-byte word whose top 4 bits give the sample size and whose low 12 bits give the sample
	 * count, followed by the sample data. Returns the bytes used, or a negative error code.
	 */
	protected int read_channelBlock32(byte[] b,int pos,boolean skip,boolean check) {  // skip=true, check or in skip,skip date only
		int  noread;
		int chCode=0;
		int i,tmp;
		int samp=0;
		int nobit;
		int dtmp,k;
		WinCh winCh=null;
		boolean skiplocal=skip;

		try {
			int organizationID  = b[pos++];
			int organizationID2 = b[pos++];
			noread = 2;
			chCode = readUnsignedShort(b[pos++],b[pos++]);
			noread +=2;
			samp = readUnsignedShort(b[pos++],b[pos++]);
			noread +=2;
			// Example: the word 0x2064 gives nobit 2 and samp 0x064 = 100.
			nobit = (samp >> 12) &0xf;
			samp = samp &0xfff;
			if (! skiplocal) {
				// The counting pass creates channels with zero-length arrays. The data pass
				// creates them with lengthInSec1 seconds and grows any channel created during the
				// counting pass.
				winCh = dataRoot.searchData(chCode);
				if ( winCh == null) {
					if (check) {
						winCh = new WinCh(chCode,samp,0,currentCalendar);
					}else {
						winCh = new WinCh(chCode,samp,lengthInSec1,currentCalendar);
					}
					dataRoot.addWinCh(winCh);
				}else {
					if (!check) {
						if ( winCh.getDataLengthSec() < lengthInSec1) {
							winCh.createArrays(lengthInSec1);
						}
						// A read flag that is already set means this code appeared earlier in the
						// same second. The block is still measured so the walk can move past it,
						// but its samples are not stored, and each code is recorded in dupCode
						// only once.
						if (winCh.isReadFlag ()) {
							debugFrame.append(2,"Channel duplicate detected at chCode "+Integer.toHexString(chCode)+"\n");
							skiplocal = true;
							for(i=0;i<noerror;i++) {
								if (dupCode.elementAt(i) == chCode) {
									break;
								}
							}
							if (i == noerror) {
								jTextArea1.append("  channel duplicated. lengthInSec="+lengthInSec+
										", noch="+noch+
										", code="+Integer.toHexString(chCode)+"\n");
								dupCode.add(new Integer(chCode));
								noerror++;
							}
						}
					}
				}

			}
		}catch(Exception e) {
			debugFrame.append(1,"read_channelBlock32():Exception Detected.["+e.toString()+"]\n");
			debugFrame.append(1,"read_channelBlock32():chCode is "+Integer.toHexString(chCode) + ".error 1\n");
			return -1;
		}
		if (debugFrame.isLevelHigher(4) && lengthInSec == debugNumber) {
			debugFrame.append("read_channelBlock32():pos="+pos+", chCode="+Integer.toHexString(chCode)+", sampling="+samp+", nobit="+nobit+",  ");
			ChInfo tmpCh = dataRoot.searchChannel(chCode);
			debugFrame.append("read_channelBlock32():pos="+pos+", chCode="+Integer.toHexString(chCode)+", samp="+samp+", nobit="+nobit+",  ");
			tmpCh = dataRoot.searchChannel(chCode);
			if ( tmpCh == null ) {
				debugFrame.append("no corresponding ChInfo\n");
			}else {
				debugFrame.append("channelName="+tmpCh.channelName+"\n");
			}
		}
		// Samples are decoded only in the data pass, and only for channels that are neither
		// skipped nor duplicated. Otherwise the else branch computes the size without reading.
		if ((! skiplocal) && (! check)) {
			try {
				if ( samp > dataBufferSize) {
					dataBuffer = new int [samp];
					dataBufferSize = samp;
				}
			}catch(Exception e) {
				debugFrame.append(1,"read_channelBlock32():chCode is "+Integer.toHexString(chCode) + ".error 2\n");
				return -2;
			}
			// The first sample is stored as an absolute 32-bit big-endian value. Every later
			// sample is a difference added to the one before it.
			dataBuffer[0] = readInt(b[pos],b[pos+1],b[pos+2],b[pos+3]);
			pos +=4;
			noread +=4;
			try {
				// Samples are packed as 4-bit signed differences, two per byte with the high
				// nibble first, so a nibble of 0xE becomes 14-16 = -2. With samp 5, two bytes
				// carry the four differences. With samp 4 the second byte's low nibble is not
				// used.
				if ( nobit == 0) {
					for ( i = 1; i <  samp; ) {
						tmp = b[pos]; pos++;
						tmp = tmp & 0xff;

						dtmp = (tmp >> 4  ) & 0xf;
						if ( dtmp >= 8 ) dtmp -= 16;
						dataBuffer[i] = dataBuffer[i-1] + dtmp;
						i++;
						if ( i < samp) {
							dtmp = tmp & 0xf;
							if (dtmp >= 8 ) dtmp -=  16;
							dataBuffer[i] = dataBuffer[i-1] + dtmp;
						}
						i++;
						noread++;
					}
				}else {
					for ( i = 1; i <   samp; i++ ) {
						dtmp = 0;					// dtmp as data1
						tmp = b[pos++] &  0xff;
						// The difference is stored as 1 to 4 big-endian bytes and sign-extended.
						// For example, 2 bytes 0xFF 0xFE give 65534-65536 = -2. With 4 bytes the
						// 32-bit int overflows into the correct sign on its own, so no correction
						// is applied.
						switch (nobit) {
						case 1:
							dtmp = tmp;
							if (dtmp >= 128 ) {
								dtmp -= 256;
							}
							noread++;
							break;
						case 2:
							dtmp = tmp << 8;
							tmp = b[pos++] &  0xff;
							dtmp +=  tmp;
							if (dtmp >= 32768 ) {
								dtmp -= 65536;
							}
							noread +=2;
							break;
						case 3:
							dtmp = tmp;
							for ( k=0 ; k < 2 ; k++) {
								dtmp <<=8;
								tmp  = b[pos++] &  0xff;
								dtmp +=  tmp;
							}
							if (dtmp >= 8388608 ) {
								dtmp -= 16777216;
							}
							noread +=3;
							break;
						case 4:
							dtmp = tmp;
							for ( k=0 ; k < 3 ; k++) {
								dtmp <<=8;
								tmp  = b[pos++] &  0xff;
								dtmp +=  tmp;
							}
							noread +=4;
							break;
						}
						dataBuffer[i] = dataBuffer[i-1] + dtmp;
					}
				}
			}catch(Exception e) {
				debugFrame.append(1,"read_channelBlock32():chCode is "+Integer.toHexString(chCode) + ".error 3\n");
				return -3;
			}
			try {
				if (debugFrame.isLevelHigher(4) && lengthInSec == debugNumber) {
					debugFrame.append("   winCh Info:dataLengthSec="+winCh.getDataLengthSec() +
							", lengthInSec="+winCh.getLengthInSec()+", length="+winCh.getLength()+"\n");
				}
				// A successful addData makes the method return noread, the total bytes this block
				// used.
				int ret = winCh.addData(dataBuffer,samp);
				if (ret == 0) return noread;
				debugFrame.append(1,"read_channelBlock32():winCh data add error. chCode is "+Integer.toHexString(chCode) + "error 5\n");
				return  -5;
			}catch(Exception e) {
				debugFrame.append(1,"read_channelBlock32():chCode is "+Integer.toHexString(chCode) + ".error 4\n");
				return -4;
			}
		}else {
			// The size is found without decoding: 6 header bytes plus 4 plus nobit*(samp-1), or
			// plus samp/2 for 4-bit data. For nobit 2 and samp 100 this is 6+4+198 = 208 bytes.
			if ( nobit >= 1) {
				noread += 4+nobit*(samp-1);
			}else {
				noread += 4+samp/2;
			}
			return noread;
		}
	}

	/**
	 * Reads one second of the older format: 6 BCD timestamp bytes, then BlockLength-10 bytes of
	 * channel blocks. Returns 0 if the last channel block parsed returned a positive size, and -1
	 * otherwise.
	 */
	protected int read_secW(FileInputStream fpp,boolean skip,boolean check) {
		int ret;

		ret = 0;
		try {
			for (int i = 0; i < 6; i++) {
				int tmp = fpp.read();
				date[i]=(tmp & 0xf)+( (tmp>>4) & 0xf )*10;
			}
		} catch ( Exception ioerr) {
			JOptionPane.showMessageDialog(null,"in read_secW()","Read errro",JOptionPane.ERROR_MESSAGE);
			return -1;
		}
		// A two-digit year above 50 gets 1900 added, and any other value gets 2000.
		if ( date[0] > 50) {
			date[0] = 1900+date[0];
		}else {
			date[0] = 2000+date[0];	// because Y2K
		}
		debugFrame.append(1,"WinRead.read_secW():"+date[0]+"/"+date[1]+"/"+date[2]+"  "+date[3]+":"+date[4]+":"+date[5]+"\n");
		currentCalendar.clear();
		currentCalendar.set(date[0],date[1]-1,date[2],date[3],date[4],date[5]);
		currentCalendar.set(Calendar.MILLISECOND, 0);
		// This test ignores skip. Skipped seconds leave lengthInSec at 0, so the first counted
		// second overwrites the value last.
		if ( lengthInSec == 0) {
			startCalendar=(Calendar)currentCalendar.clone();
		}
		// This local readSize is the payload length of this second. The field with the same name,
		// the byte counter, is reached through this.readSize.
		int readSize = BlockLength - 10; // 4-byte block length and 6-byte time stamp
		debugFrame.append(1,"WinRead.read_secW():readSize="+readSize+", bufferSize="+bufferSize+"\n");
		try {
			if (readSize < 0 || readSize > fpp.available()) {
				throw new IOException("block length " + BlockLength);
			}
			if (bufferSize < readSize)  {
				buffer = new byte[readSize];
				bufferSize = readSize;
			}
			// read data
			fpp.read(buffer,0,readSize);
			// Only the timestamp and payload are added here, because readWin already counted the
			// 4-byte length word.
			this.readSize += 6 + readSize;
		}catch(Exception ioerr) {
			JOptionPane.showMessageDialog(null,"ERROR\nA second block at "+lengthInSec+" Sec","read_secW()",JOptionPane.ERROR_MESSAGE);
			return -1;
		}
		// process each channel
		int i = 0;
		// The walk stops at the first channel block that returns zero or less. That block's result
		// decides the return value below.
		while(i < readSize) {
			ret = read_channelBlockW(buffer,i,skip,check);
			if (ret > 0) {
				i += ret;
			}else {
				break;
			}
		}
		debugFrame.append(1,"WinRead.read_secW(): endpoint. i="+i+", ret="+ret+"\n");
		if ( ret > 0) {
			return 0;
		}else {
			return -1;
		}
	}

	/**
	 * Older-format channel block: a 2-byte code and a 2-byte size word, with no leading unused
	 * bytes and no duplicate check. byteToInt sign-extends the size word, but the masks keep only
	 * its 16 bits, so the result matches an unsigned read.
	 */
	private int read_channelBlockW(byte[] b,int i,boolean skip,boolean check) {
		int noread=0;
		int chCode;
		int tmp;
		int samp;
		int nobit;
		int j;
		WinCh winCh = null;
		noread = 0;
		chCode = byteToUnsigned(b,i,2);
		i += 2;
		noread += 2;
		samp = byteToInt(b,i,2);
		i += 2;
		noread += 2;
		nobit = ( samp >> 12 ) & 0xf;
		samp = samp & 0xfff;
		if ( ! skip) {
			winCh = dataRoot.searchData(chCode);
			if (winCh == null) {
				if ( check) {
					winCh = new WinCh(chCode,samp,0,currentCalendar);
				}else {
					winCh = new WinCh(chCode,samp,lengthInSec1,currentCalendar);
				}
				dataRoot.addWinCh(winCh);
			}else {
				if        (! check ) {
					if (winCh.getDataLengthSec() < lengthInSec1) {
						winCh.createArrays(lengthInSec1);
					}
				}
			}
		}
		if (( ! skip  ) && ( ! check )) {
			if ( samp > dataBufferSize) {
				dataBuffer  = new int[samp];
				dataBufferSize = samp;
			}
			dataBuffer [0]        = byteToInt(b,i,4);
			i += 4;
			noread += 4;
			if ( nobit == 0 ) {
				j =1;
				// Reads samp/2 bytes of 4-bit differences, two per byte with the high nibble
				// first, as in the 32 format.
				for (int j1 = 1 ; j1 <= samp/2 ; j1++) {
					tmp = b[i];
					dataBuffer [j]     = ( tmp >> 4 ) &  0xf;
					if (dataBuffer[j] >=  8 ) dataBuffer[j] -=  16;
					dataBuffer [j]     += dataBuffer[j-1];
					j++;
					noread++;i++;
					if ( j < samp ) {
						dataBuffer [j]  = tmp & 0xf;
						if (dataBuffer[j] >=  8 ) dataBuffer[j] -=  16;
						dataBuffer [j] += dataBuffer[j-1];
						j++;
					}
				}
			}else{
				// byteToInt sign-extends 1 to 3 byte differences. Four bytes overflow into the
				// correct sign on their own.
				for ( j =1; j < samp; j++ ) {
					dataBuffer[j]   = byteToInt(b,i,nobit);
					dataBuffer[j] +=  dataBuffer[j-1];
					i +=  nobit;
					noread += nobit;
				}
			}
			winCh.addData(dataBuffer,samp);
			return noread;
		}else {
			// Same size rule as in the 32 format: 4 bytes for the first sample plus
			// nobit*(samp-1), or samp/2 for 4-bit data.
			if ( nobit >= 1) {noread += 4+nobit*(samp-1);} else {noread += 4+samp/2;}
			return noread;
		}
	}

	/**
	 * Each non-empty line not starting with # is split on whitespace. The fields are: a
	 * 4-hex-digit code, two ignored fields, a station name (a leading * drops the line), a
	 * component, and a run of fields of which only vpu, amp and vplsb are kept. Three optional
	 * trailing fields give latitude, longitude and altitude in metres. Returns 0 on success and -1
	 * on open, read or unexpected errors.
	 */
	private int read_channel_file() {
		ChInfo chTmp;
		String s = null;
		String s1;
		int i;
		int chCode;
		String name,component;
		double vpu,amp,vplsb;
		double latitude = 0.,longitude = 0.,altitude = 0.;
		StInfo stTmp;
		boolean isLocation = true;
		FileReader fl;
		BufferedReader rd;

		jTextArea1.append("read_channel_file().  filename= "+chFile.getName()+"\n");
		debugFrame.append(1,"read_channel_file().  filename= "+chFile.getPath()+"\n");
		// Old channel info is cleared so a repeated read does not mix two tables. Stations are not
		// cleared here.
		if(chInfo.size() >  0) {
			chInfo.clear();
			dataRoot.setNoChannel(0);
		}
		try {
			fl = new FileReader(chFile);
			rd = new BufferedReader(fl);
		} catch  (Exception ex) {
			JOptionPane.showMessageDialog(this,"Error in reading channel information in ["+chFile.getName()+"]","read_channel_file()",JOptionPane.ERROR_MESSAGE);
			return -1;
		}
		i = 0;
		noIreagal = 0;
		noSame=0;
		while (true) {
			try {
				s=rd.readLine();
				if ( s == null ) {
					break;
				}
				i++;
				if ( s.length()==0 ){
					continue;
				}
				if ( s.charAt(0) == '#' ) {
					continue;
				}
				StringTokenizer st1 = new StringTokenizer(s);
				s1 = st1.nextToken();
				// Only the first 4 characters are read as hex. A shorter token throws an index
				// exception, which the general catch turns into an abort with -1.
				chCode = stringToInt(s1,0,4);
				/* channel code */
				st1.nextToken();
				// The tokens read below without being stored are still parsed, so a bad number in
				// any of them rejects the line through NumberFormatException.
				st1.nextToken();
				name = st1.nextToken();
				if (name.startsWith("*"))  {
					continue;
				}
				component = st1.nextToken();
				st1.nextToken();
				Integer.parseInt(st1.nextToken());
				vpu   = Double.parseDouble(st1.nextToken());
				st1.nextToken();
				Double.parseDouble(st1.nextToken());
				Double.parseDouble(st1.nextToken());
				amp   = Double.parseDouble(st1.nextToken());
				vplsb = Double.parseDouble(st1.nextToken());

				if (st1.hasMoreElements()) {
					latitude  = Double.parseDouble(st1.nextToken());
					longitude = Double.parseDouble(st1.nextToken());
					// Altitude is converted from metres to kilometres, for example 1250 becomes
					// 1.25.
					altitude  = Double.parseDouble(st1.nextToken())/1000.;
					isLocation = true;
				} else {
					isLocation = false;
				}
				// When a code repeats, the first line for it is kept and later lines only raise
				// noSame.
				chTmp = dataRoot.searchChannel(chCode);
				if ( chTmp  ==  null) {
					StInfo stTmp1 = dataRoot.searchStation(name);
					// A station gets coordinates only when it is first created from a line that
					// has them. Later lines for the same station do not change its location.
					if ( stTmp1 == null) {
						stTmp = new StInfo(name,0.,0.,0.);
						stInfo.addElement(stTmp);
						dataRoot.setNoStation(dataRoot.getNoStation() + 1);
						if (isLocation) {
							stTmp1 = dataRoot.searchStation(name);
							stTmp1.setLocation(latitude,longitude,altitude);
						}
					}
					chTmp = new ChInfo(chCode,name,component);
					// Scale per count: vplsb divided by |vpu| and by the gain 10^(amp/20). For
					// example, vplsb 1e-6, vpu 2 and amp 20 give 1e-6/2/10 = 5e-8.
					chTmp.kinePlsb = vplsb/Math.abs(vpu)/Math.pow(10.,amp/20.);
					// The sign of vpu becomes the polarity, so the scale above always stays
					// positive.
					if ( vpu < 0 ) {
						chTmp.polality=-1;
					}else {
						chTmp.polality=1;
					}
					chInfo.addElement(chTmp);
					dataRoot.setNoChannel(dataRoot.getNoChannel() + 1);
				}else {
					if (debugFrame.isLevelHigher(1)) {
						JOptionPane.showMessageDialog(this,"Same channel info deteceted at chCode "+ Integer.toHexString(chCode) +"\nSkip","read_channel_file()",JOptionPane.ERROR_MESSAGE);
					}
					noSame++;
				}
				continue;
			}catch(IOException ex) {
				JOptionPane.showMessageDialog(this,"Error in reading channel information in "+ chFile.getName(),"read_channel_file()",JOptionPane.ERROR_MESSAGE);
				try { rd.close(); } catch(IOException e1) { }
				return -1;
			}catch(NumberFormatException e) {
				if (debugFrame.isLevelHigher(2)) {
					JOptionPane.showMessageDialog(null,
							"文字区切りがおかしい. "+i+" 行目\n"+s
							,"read_channel_file()",JOptionPane.ERROR_MESSAGE);
				}
				noIreagal++;
				continue;
			}catch (Exception e) {
				JOptionPane.showMessageDialog(null,
						"不明なエラーが発生しました． "+i+" 行目\n"+s
						,"read_channel_file()",JOptionPane.ERROR_MESSAGE);
				try { rd.close(); } catch(IOException e1) { }
				return -1;
			}
		}
		try {
			fl.close();
			rd.close();
		}catch(IOException ex) {
			JOptionPane.showMessageDialog(this,"Close Error on ["+chFile.getName()+"]","read_channel_file",JOptionPane.ERROR_MESSAGE);
			return -1;
		}
		if ( debugFrame.isLevelHigher(2)) {
			JOptionPane.showMessageDialog(this,
					"Filename:"+chFile.getName()+
					"\nNo of lines "+i+"\nNoChannels="+dataRoot.getNoChannel()+
					"\nNoStations="+dataRoot.getNoStation(),
					"Finish to read channel information",JOptionPane.INFORMATION_MESSAGE);
		}
		jTextArea1.append("  No lines="+i+",  NoChannels="+dataRoot.getNoChannel()+", NoStations="+dataRoot.getNoStation()+"\n");
		jTextArea1.append("     duplicated channels "+noSame+",  irreagal channels "+noIreagal+"\n");
		if ( debugFrame.isLevelHigher(5)) {
			dataRoot.showChInfo();
		}
		return 0;
	}

	/**
	 * Returns -1 when no hypocenter file was found. Otherwise it returns whatever eqInfo reports
	 * for the file.
	 */
	private int read_hypo_file() {
		jTextArea1.append("Read hypo file...\n");
		if (hypoFile != null) {
			return eqInfo.read_eq_file(hypoFile);
		}else {
			return -1;
		}
	}

	/**
	 * The first line gives year, month, day, hour, minute, second and an optional event type. Each
	 * later line gives name, polarity, P quality, P time, S quality, S time, F time, maximum
	 * amplitude and an optional time of the maximum. All times are seconds within the header's
	 * minute. Returns 1 without a file, 2 for a bad header, 3 for a read error and 0 otherwise.
	 */
	private int read_arrival_file() {
		int no,noloss;
		BufferedReader rd;
		double ptime,stime,maxtime;
		double maxAmp;
		Calendar cal = Calendar.getInstance();
		StringBuffer sb  = new StringBuffer();
		StInfo stTmp;
		double ftime;
		String s,s1;
		String name,pol,qualP,qualS;
		StringTokenizer st;
		int year,month,day,hour,minute,sec;

		debugFrame.append(2,"##read_arrival_time()##\n");
		if( phaseFile == null) {
			debugFrame.append(2,"Arrival file doesn't exist\n");
			dataRoot.eventType="-";
			return 1;
		}
		if ( ! phaseFile.canRead()) {
			debugFrame.append(2,phaseFile.getPath()+" not found\n");
			dataRoot.eventType="-";
			return 1;
		}
		jTextArea1.append("Read phase file...\n");
		try {
			FileReader fl = new FileReader(phaseFile);
			rd = new BufferedReader(fl);
		}catch (Exception e) {
			jTextArea1.append("  "+phaseFile.getPath()+" can not be read\n");
			debugFrame.append(1,phaseFile.getPath()+" can not be read\n");
			dataRoot.eventType="-";
			return 1;
		}
		// read first line
		try {
			// sb collects the raw header and each token read, so the error dialog shows how far
			// parsing got.
			sb.delete(0, sb.length());
			s1 = rd.readLine();
			sb.append(s1+"\n");
			st = new StringTokenizer(s1," \t\n\r\f");
			s = st.nextToken();sb.append(s+"\n");year = Integer.parseInt(s);
			s = st.nextToken();sb.append(s+"\n");month = Integer.parseInt(s);
			s = st.nextToken();sb.append(s+"\n");day = Integer.parseInt(s);
			s = st.nextToken();sb.append(s+"\n");hour = Integer.parseInt(s);
			s = st.nextToken();sb.append(s+"\n");minute = Integer.parseInt(s);
			s = st.nextToken();sb.append(s+"\n");sec = Integer.parseInt(s);
			if (st.hasMoreTokens()) {
				dataRoot.eventType = new String(st.nextToken());
			}else {
				dataRoot.eventType = new String("-");
			}
			sb.append(dataRoot.eventType+"\n");
			cal.set(year,month-1,day,hour,minute,sec);
			cal.set(Calendar.MILLISECOND,0);
		}catch(Exception e) {
			debugFrame.append(1,"   first line of  arival file cannot be read\n");
			JOptionPane.showMessageDialog(null,sb.toString(),"ERROR",JOptionPane.ERROR_MESSAGE);
			try { rd.close(); } catch(IOException e1) { }
			return 2;
		}
		jTextArea1.append("  "+s1+"\n");
		if ( debugFrame.isLevelHigher(3)) {
			JOptionPane.showMessageDialog(null,sb.toString(),"ARRIVAL",JOptionPane.INFORMATION_MESSAGE);
		}
		try {
			no=noloss=0;
			// Lines are read while ready() reports buffered input. A bad line counts as a loss and
			// does not stop the loop.
			while( rd.ready()) {
				try {
					st = new StringTokenizer(rd.readLine()," \t\n\r\f" );
					name = st.nextToken();
					pol=st.nextToken();
					qualP=st.nextToken();
					ptime=Double.parseDouble(st.nextToken());
					qualS=st.nextToken();
					stime=Double.parseDouble(st.nextToken());
					ftime=Double.parseDouble(st.nextToken());
					maxAmp    =  Double.parseDouble(st.nextToken());
					// The time of the maximum is read only for a positive amplitude. It defaults
					// to 0 when missing and is -1 when there is no amplitude.
					if(maxAmp > 0.) {
						try {
							maxtime   =  Double.parseDouble(st.nextToken());
						}catch (Exception e) {
							maxtime = 0.;
						}
					}else {
						maxtime = -1.;
					}
					debugFrame.append(3,"p="+ptime+", s="+stime+"\n");
					// Lines for stations missing from the channel table count as losses, not as
					// phases.
					stTmp = dataRoot.searchStation(name);
					if (  stTmp != null ) {
						no++;
						// A quality is accepted when it is "A", "-" or a positive integer. Any
						// other non-numeric quality throws NumberFormatException, and the line is
						// counted as lost after the fields before it were applied.
						if ( qualP.equals("A") || qualP.equals("-") || (Integer.parseInt(qualP)  > 0)) {
							sec =(int) ptime;
							// Seconds and milliseconds are split with 0.05 added before
							// truncation. A P time of 12.345 stored as 12.34499 gives 344.99+0.05,
							// which truncates to 345 ms instead of 344.
							int milli = (int)((ptime- sec)*1000. +0.05);
							cal.set(Calendar.SECOND,sec);
							cal.set(Calendar.MILLISECOND, milli);
							stTmp.setParrival(cal);
							stTmp.qualP = new String(qualP);
							stTmp.pol = new String(pol);
						}else {
							stTmp.pValid = false;
							stTmp.qualP = new String();
							stTmp.pol = new String();
						}
						if ( qualS.equals("A") || qualS.equals("-") || ( Integer.parseInt(qualS) > 0)) {
							sec =(int) stime;
							int milli = (int)((stime- sec)*1000. +0.05);
							cal.set(Calendar.SECOND,sec);
							cal.set(Calendar.MILLISECOND, milli);
							stTmp.setSarrival(cal);
							stTmp.qualS = new String(qualS);
						}else {
							stTmp.sValid = false;
							stTmp.qualS = new String();
						}
						// An F time of 0.001 or less means no reading, and fValid is cleared.
						if (ftime > 0.001) {
							sec =(int) ftime;
							int milli = (int)((ftime- sec)*1000. +0.05);
							cal.set(Calendar.SECOND,sec);
							cal.set(Calendar.MILLISECOND, milli);
							stTmp.setFtime(cal);
						}else {
							stTmp.fValid = false;
						}
						if (maxAmp > 0.0000001) {
							sec =(int) maxtime;
							int milli = (int)((maxtime- sec)*1000. +0.05);
							cal.set(Calendar.SECOND,sec);
							cal.set(Calendar.MILLISECOND, milli);
							stTmp.setMaxAmp(cal,maxAmp);
						}else {
							stTmp.aValid = false;
						}
					}else {
						noloss++;
					}
				}catch (NoSuchElementException | NumberFormatException e) {
					noloss++;
				}
			}
			rd.close();
		}catch (Exception e) {
			jTextArea1.append("  Read Error in Phase File\n");
			debugFrame.append(1,"     Read Error in Phase File\n");
			try { rd.close(); } catch(IOException e1) { }
			return 3;
		}
		debugFrame.append(2,"WinRead.read_arrival_file():Nomal End.no phase "+no+", no loss "+noloss+"\n");
		jTextArea1.append("  Nomal End.no phase "+no+", no loss "+noloss+"\n");
		return 0;
	}

	/**
	 * Big-endian 4-byte read, so bytes 00 00 01 02 give 258. At end of file the zero-filled buffer
	 * gives 0, which the older-format loop in readWin treats as the end of data.
	 */
	protected int readInt(FileInputStream fp) {
		int value = 0;
		byte [] buffer = new byte[4];
		try {
			fp.read(buffer,0,4);
		}catch(Exception e) {
			JOptionPane.showMessageDialog(null,"readInt(FileInputStream fp )",
					"Datafile Read error",JOptionPane.ERROR_MESSAGE);
			return -1;
		}
		value = buffer[0] & 0xff;
		value = value << 8;
		value = value + (buffer[1] &  0xff);
		value = value << 8;
		value = value + (buffer[2] &  0xff);
		value = value << 8;
		value = value + (buffer[3] &  0xff);
		return value;
	}

	/**
	 * The same big-endian combination as readInt(FileInputStream), taken from four bytes already
	 * in memory.
	 */
	private int readInt(byte one, byte two, byte three, byte four) {
		int value = 0;
		value = one &  0xff;
		value =  value << 8;
		value =  value +  (two &  0xff);
		value =  value << 8;
		value =  value +  (three &  0xff);
		value =  value << 8;
		value =  value +  (four &  0xff);
		return  value;
	}

	/**
	 * Two bytes combined big-endian without a sign, so 0xFF 0xFE gives 65534.
	 */
	protected int readUnsignedShort(byte one, byte two) {
		int value = 0;
		value = one &  0xff;
		value =  value << 8;
		value =  value +  (two &  0xff);
		return  value;
	}

	/**
	 * Formats one byte as two uppercase hex digits, for example 0x3C gives "3C".
	 */
	private String byteToBin(byte num) {
		char [] dmy = new char[2];
		int low,high;
		low =  num & 0xf;
		high = (num >> 4)&0xf;
		dmy[0]  = (char) ((high >  9) ? ('A' + ( high - 10)) : ('0' + high));
		dmy[1]  = (char) ((low  >  9) ? ('A' + ( low  - 10)) : ('0' + low ));
		return new String (dmy);
	}

	/**
	 * Formats the low 16 bits of num as four hex digits, filling from the last character to the
	 * first.
	 */
	private String intToBin(int num) {
		char [] dmy = new char[4];
		int low;
		for (int i = 3; i >=0 ; i--) {
			low =  num & 0xf;
			dmy[i]  = (char) ((low  >  9) ? ('A' + ( low  - 10)) : ('0' + low ));
			num = num >> 4;
		}
		return new String (dmy);
	}

	/**
	 * Reads nobit bytes big-endian and sign-extends values shorter than 4 bytes. For nobit 2, tt
	 * is 32768 and tt1 is 65536, so 0xFFFE = 65534 becomes -2.
	 */
	private int byteToInt(byte [] f, int offset, int nobit) {
		int value = 0;
		for ( int i = offset; i < offset + nobit; i++) {
			value <<= 8;
			value+=   (f[i] & 0xff);
		}
		int tt = 128 << (8*(nobit-1));
		int tt1 = tt <<1;
		if ( nobit < 4 ) {
			if (value >= tt ) {
				value -= tt1;
			}
		}
		return value;
	}

	/**
	 * Reads nobit characters from offset as uppercase hex digits, so "01a3" gives 0x1A3 = 419.
	 */
	protected int stringToInt(String f, int offset, int nobit) {
		int value = 0;
		char [] c = f.toUpperCase().toCharArray();
		for ( int i = offset; i < offset + nobit; i++) {
			value <<= 4;
			int tt;
			if ( (c[i] >= '0') && (c[i]<='9')) {
				tt = c[i]-'0';
			}else {
				tt = c[i] - 'A' + 10;
			}
			value+=  tt;
		}
		return value;
	}

	/**
	 * Reads nobit bytes big-endian without a sign, so 0xFF 0xFE gives 65534.
	 */
	private int byteToUnsigned(byte [] f, int offset, int nobit) {
		int value = 0;
		for ( int i = offset; i < offset + nobit; i++) {
			value <<= 8;
			value+=   (f[i] & 0xff);
		}
		return value;
	}

	/**
	 * On a read exception this shows a dialog and ends the whole program through System.exit.
	 */
	private int readUnsignedShort(FileInputStream fp) {
		int value=0;
		try {
			value = fp.read()  &  0xff;
			value =  value << 8;
			value =  value +  (fp.read() &  0xff);
		}catch (Exception e) {
			JOptionPane.showMessageDialog(null,"readUnsignedShort Read Error","Error",JOptionPane.ERROR_MESSAGE);
			System.exit(1);
		}
		return  value;
	}

	/**
	 * The same big-endian 4-byte read as the FileInputStream version, for a BufferedInputStream.
	 */
	private int readInt(BufferedInputStream fp) {
		int value = 0;
		byte [] buffer = new byte[4];
		try {
			fp.read(buffer,0,4);
		}catch(Exception e) {
			JOptionPane.showMessageDialog(null,"readInt(BufferedInputStream fp )",
					"Datefile Read error",JOptionPane.ERROR_MESSAGE);
			return -1;
		}
		value = buffer[0] & 0xff;
		value = value << 8;
		value = value + (buffer[1] &  0xff);
		value = value << 8;
		value = value + (buffer[2] &  0xff);
		value = value << 8;
		value = value + (buffer[3] &  0xff);
		return value;
	}

	/**
	 * Returns the count from the most recent readWin pass, which is the full length only after the
	 * data pass or a counting pass.
	 */
	public int getLengthInSec () { 
		return lengthInSec;
	}
}
