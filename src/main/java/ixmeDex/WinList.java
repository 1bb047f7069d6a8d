/*
 * Lists the data files of a directory in a modal dialog, sorted by the start time read from each
 * file's header, and lets the user pick one. winListShow scans the directory. isWinFile checks
 * each file and leaves its time in the shared date array and its size in totalSize. getEventType
 * classifies the file from a matching .phs file, and the radio buttons can drop noise, unknown or
 * blast events. Three parallel vectors hold the sorted rows, and order maps a row back to an index
 * in list for getSelectedFile, getFile and winSelectNext. initObject must run before any scan.
 */
package ixmeDex;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import galmeLix.DebugFrame;

public class WinList extends JDialog {

	private static final long serialVersionUID = 1L;

	/**
	 * Directory last accepted by winListShow; the filter handlers rescan it.
	 */
	File dataDir;

	/**
	 * Raw directory listing in listFiles order; order entries and selection index into it.
	 */
	public File[] list;

	/**
	 * Size of the listing, counting directories and rejected files too.
	 */
	int noEntry;

	/**
	 * Rows accepted by the last scan, always equal to the size of entry, order and startTime.
	 */
	int noData = 0;

	/**
	 * Display strings, kept sorted by startTime.
	 */
	Vector<String> entry = new Vector<String>(10, 10);

	/**
	 * For each row, the index of its file in list.
	 */
	Vector<Integer> order = new Vector<Integer>(10, 10);

	/**
	 * Start time in milliseconds of each row, ascending; used to find where a new row is inserted.
	 */
	Vector<Long> startTime = new Vector<Long>(10, 10);

	/**
	 * Index into list of the chosen file, or -1 after CANCEL.
	 */
	public int selection;

	/**
	 * Row index of the current choice, -1 before any choice; kept across rescans and reapplied as
	 * the list selection.
	 */
	int selectionData = -1;

	JLabel jLabel1 = new JLabel();

	JTextField jTextFieldDataDir = new JTextField();

	JLabel jLabel2 = new JLabel();

	JTextField jTextFieldFileNumber = new JTextField();

	JScrollPane jScrollPane1 = new JScrollPane();

	JList jList1 = new JList();

	private JRadioButton jRadioButtonUnKnown = new JRadioButton();

	private JRadioButton jRadioButtonBlast = new JRadioButton();

	private JRadioButton jRadioButtonNoise = new JRadioButton();

	private GridBagLayout gridBagLayout1 = new GridBagLayout();

	/**
	 * Directory searched first for an event's .phs file before the data file's own directory.
	 */
	File phaseDir = null;

	/**
	 * Set once winListShow accepts a directory; until then the filter handlers return at once.
	 */
	boolean available;

	/**
	 * Modal with no owner, so setVisible(true) blocks the caller until SELECT, CANCEL, a second
	 * click or a filter click hides it.
	 */
	public WinList() {
		super((Frame) null, "WinList", true);
		try {
			jbInit();
			pack();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Lays out the labels and text fields on row 0, the three filter buttons on row 1, the file
	 * list across all five columns on row 2, and the buttons on row 3.
	 */
	private void jbInit() throws Exception {
		this.getContentPane().setLayout(gridBagLayout1);
		jLabel1.setToolTipText("");
		jLabel1.setText("DataDir");
		jTextFieldDataDir.setMinimumSize(new Dimension(200, 21));
		jTextFieldDataDir.setPreferredSize(new Dimension(200, 21));
		jTextFieldDataDir.setRequestFocusEnabled(true);
		jTextFieldDataDir.setSelectionEnd(11);
		jTextFieldDataDir.setText("");
		jLabel2.setText("Number of Files");
		jTextFieldFileNumber.setMinimumSize(new Dimension(50, 21));
		jTextFieldFileNumber.setPreferredSize(new Dimension(50, 21));
		jTextFieldFileNumber.setText("");
		selectButton.setMinimumSize(new Dimension(60, 21));
		selectButton.setMargin(new Insets(2, 2, 2, 2));
		selectButton.setText("SELECT");
		selectButton
				.addActionListener(new WinList_selectButton_actionAdapter(this));
		cancelButton.setMinimumSize(new Dimension(60, 21));
		cancelButton.setMargin(new Insets(2, 2, 2, 2));
		cancelButton.setText("CANCEL");
		cancelButton
				.addActionListener(new WinList_cancelButton_actionAdapter(this));
		// A fixed-width font keeps the padded columns of each row aligned.
		jList1.setFont(new Font("Monospaced", Font.PLAIN, 13));
		jList1.addMouseListener(new WinList_jList1_mouseAdapter(this));
		jRadioButtonBlast.setText("Blast");
		jRadioButtonBlast.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				jRadioButtonBlast_mouseClicked(e);
			}
		});
		jRadioButtonUnKnown.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				jRadioButtonUnKnown_mouseClicked(e);
			}
		});
		jRadioButtonNoise.setText("Noise");
		jRadioButtonNoise.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				jRadioButtonNoise_mouseClicked(e);
			}
		});
		// All three filters start selected, so no event type is hidden at first; they are put in
		// no group, so each toggles on its own.
		jRadioButtonBlast.setSelected(true);
		jRadioButtonUnKnown.setToolTipText("");
		jRadioButtonUnKnown.setSelected(true);
		jRadioButtonUnKnown.setText("UnKnown");
		jRadioButtonNoise.setSelected(true);
		this.getContentPane()
				.add(
						jLabel1,
						new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
								GridBagConstraints.WEST,
								GridBagConstraints.NONE, new Insets(13, 25, 9,
										0), 0, 0));
		this.getContentPane().add(
				jTextFieldDataDir,
				new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
						new Insets(13, 0, 0, 0), 0, 0));
		this.getContentPane().add(
				jLabel2,
				new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(13, 20, 9, 11), 0, 0));
		this.getContentPane().add(
				jTextFieldFileNumber,
				new GridBagConstraints(4, 0, 1, 1, 1.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
						new Insets(13, 0, 0, 28), 0, 0));
		this.getContentPane().add(
				cancelButton,
				new GridBagConstraints(3, 3, 1, 1, 0.0, 0.0,
						GridBagConstraints.CENTER, GridBagConstraints.NONE,
						new Insets(10, 28, 20, 25), 9, -4));
		this.getContentPane().add(
				selectButton,
				new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
						GridBagConstraints.CENTER, GridBagConstraints.NONE,
						new Insets(12, 50, 20, 0), 11, -4));
		this.getContentPane().add(
				jScrollPane1,
				new GridBagConstraints(0, 2, 5, 1, 1.0, 1.0,
						GridBagConstraints.CENTER, GridBagConstraints.BOTH,
						new Insets(10, 16, 0, 14), 228, 112));
		jScrollPane1.getViewport().add(jList1, null);
		this.getContentPane().add(
				jRadioButtonUnKnown,
				new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(5, 10, 5, 0), 0, 0));
		this.getContentPane().add(
				jRadioButtonNoise,
				new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(5, 10, 5, 0), 0, 0));
		this.getContentPane().add(
				jRadioButtonBlast,
				new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
						GridBagConstraints.EAST, GridBagConstraints.NONE,
						new Insets(5, 0, 5, 10), 0, 0));
	}

	DecimalFormat f4 = new DecimalFormat("0000");

	DecimalFormat f2 = new DecimalFormat("00");

	DecimalFormat f0 = new DecimalFormat("###,##0");

	DebugFrame debugFrame;

	/**
	 * Event type codes; each is also the index of its label in eventTypeName.
	 */
	static final int EQTYPE_UNKNOWN = 0;

	static final int EQTYPE_SHALLOW = 1;

	static final int EQTYPE_DEEP = 2;

	static final int EQTYPE_LOCAL = 3;

	static final int EQTYPE_BLAST = 4;

	static final int EQTYPE_TELE = 5;

	static final int EQTYPE_NOISE = 6;

	static final int EQTYPE_FAR = 7;

	/**
	 * Must be called before winListShow, which writes to debugFrame; it also clears the row count
	 * and disables the filter handlers until a directory is shown.
	 */
	public void initObject(DebugFrame df) {
		debugFrame = df;
		noData = 0;
		available = false;
	}

	public void setPhaseDir(File phase) {
		phaseDir = phase;
	}

	/**
	 * Row labels indexed by the EQTYPE codes, padded so the file names after them line up.
	 */
	static final String[] eventTypeName = { "UKWN  ", "SHALLOW", "DEEP  ",
			"LOCAL ", "BLAST ", "TELE  ", "NOIZE ", "FAR   " };

	/**
	 * Looks for node.phs in phaseDir, then in the data file's directory, and maps the word read
	 * from it to an EQTYPE code; a missing file, the '-' placeholder or any unrecognised word
	 * gives EQTYPE_UNKNOWN.
	 */
	private int getEventType(File parent, String node) {
		File phaseFile = new File(phaseDir, node + ".phs");
		if (!phaseFile.canRead()) {
			phaseFile = new File(parent, node + ".phs");
			if (!phaseFile.canRead())
				return EQTYPE_UNKNOWN;
		}
		String eventType = readEventType(phaseFile);
		if (eventType.equals("SHALLOW"))
			return EQTYPE_SHALLOW;
		else if (eventType.equals("DEEP"))
			return EQTYPE_DEEP;
		else if (eventType.equals("LOCAL"))
			return EQTYPE_LOCAL;
		else if (eventType.equals("FAR"))
			return EQTYPE_FAR;
		else if (eventType.equals("TELE"))
			return EQTYPE_TELE;
		else if (eventType.equals("BLAST"))
			return EQTYPE_BLAST;
		else if (eventType.equals("NOISE"))
			return EQTYPE_NOISE;
		else
			return EQTYPE_UNKNOWN;
	}

	/**
	 * Returns the seventh whitespace-separated token of the phase file's first line. It returns
	 * '-' when the file cannot be opened, is empty, has fewer than seven tokens on that line, or
	 * reading fails.
	 */
	private String readEventType(File phase) {

		String s;

		FileReader fl;

		BufferedReader rd;

		try {
			fl = new FileReader(phase);
			rd = new BufferedReader(fl);
		} catch (Exception e) {
			return "-";
		}
		// read header line
		try {
			String s1 = rd.readLine();

			StringTokenizer st = new StringTokenizer(s1, " \t\n\r\f");

			// The first six tokens are skipped; a line with fewer throws, and the catch returns
			// '-'.
			s = st.nextToken();
			s = st.nextToken();
			s = st.nextToken();
			s = st.nextToken();
			s = st.nextToken();
			s = st.nextToken();
			if (st.hasMoreTokens())
				s = new String(st.nextToken());
			else
				s = new String("-");
			rd.close();
			fl.close();
			return (s);
		} catch (Exception e) {
			try { rd.close(); } catch (IOException e1) { }
			return "-";
		}
	}

	/**
	 * Checks that dir is a directory, resets the rows and rescans; with show true the modal dialog
	 * opens and this call returns only once it is hidden. A non-directory shows an error and
	 * leaves the previous rows in place.
	 */
	public void winListShow(File dir, boolean show) {

		dataDir = dir;

		if (!dataDir.isDirectory()) {
			JOptionPane.showMessageDialog(this, dir.getAbsolutePath()
					+ "is not a directory", "ERROR", JOptionPane.ERROR_MESSAGE);
			return;
		}

		// The three vectors are cleared together because rows are matched by position.
		entry.clear();
		order.clear();
		startTime.clear();
		noData = 0;
		available = true;
		winListShow();
		if (show)
			this.setVisible(true);
	}

	private void winListShow() {
		
		Calendar tmpCal = Calendar.getInstance();
		
		list = dataDir.listFiles();

		noEntry = list.length;

		debugFrame.append(2, "WinList:noEntry=" + noEntry
				+ "\n");

		// Pads the size column to at least ten digits so all rows have the same width.
		f0.setMinimumIntegerDigits(10);

		noData = 0;

		for (int i = 0, j; i < noEntry; i++) {
			if (debugFrame.isLevelHigher(5)) {
				debugFrame.append("   " + i + ":");
				debugFrame.append(list[i].getAbsolutePath() + "\n");
			}
			if (list[i].isFile()) {
				int type;
				// isWinFile returns 1 or 2 for a valid header and fills date and totalSize for
				// this file, which the row text and timestamp below read; -1 skips the file.
				if ((type = isWinFile(list[i])) > 0) {
					File parent = list[i].getParentFile();
					String filename = list[i].getName();
					int index;
					String filenode;
					// The node is the part before the first '.evt', else before the first '.cnt',
					// else the whole name; 'a.evt' gives 'a', so 'a.phs' is looked up.
					if ((index = filename.indexOf(".evt")) >= 0)
						filenode = filename.substring(0, index);
					else {
						if ((index = filename.indexOf(".cnt")) >= 0)
							filenode = filename.substring(0, index);
						else
							filenode = filename;
					}
					int eventType = getEventType(parent, filenode);
					// A cleared filter button drops rows of its event type; other types are always
					// listed.
					if (!jRadioButtonNoise.isSelected() && eventType == EQTYPE_NOISE)
						continue;
					if (!jRadioButtonUnKnown.isSelected() && eventType == EQTYPE_UNKNOWN)
						continue;
					if (!jRadioButtonBlast.isSelected() && eventType == EQTYPE_BLAST)
						continue;
					String name = new String(f4.format(date[0]) + "/"
							+ f2.format(date[1]) + "/" + f2.format(date[2])
							+ " " + f2.format(date[3]) + ":"
							+ f2.format(date[4]) + ":" + f2.format(date[5])
							+ "   " + f0.format(totalSize) + "   " + type + "   "
							+ "  " + eventTypeName[eventType] + "  " + list[i].getName());
					// Calendar months count from zero, hence date[1]-1; milliseconds are zeroed so
					// the stamp does not carry over those of the current time.
					tmpCal.set(date[0], date[1]-1, date[2], date[3], date[4], date[5]);
					tmpCal.set(Calendar.MILLISECOND, 0);
					long ts = tmpCal.getTimeInMillis();
					// Finds the first row with a strictly later start, so equal times go after
					// existing rows and keep listing order; with stamps 10, 20, 30 a new 20 stops
					// at j=2 and goes before 30.
					for (j = 0; j < noData; j++) {
						if (ts < startTime.elementAt(j))
							break;
					}
					// All three vectors get the same position so entry, order and startTime stay
					// aligned.
					if (j == noData) {
						startTime.add(new Long(ts));
						entry.add(name);
						order.add(new Integer(i));
					} else {
						startTime.insertElementAt(new Long(ts), j);
						entry.insertElementAt(name, j);
						order.insertElementAt(new Integer(i), j);
					}
					noData++;
				}
			}
		}

		jList1.setListData(entry);

		// The previous row index is reused as is, so it selects whatever file now sits at that
		// row.
		if (selectionData >= 0) {
			jList1.setSelectedIndex(selectionData);
		}

		jTextFieldDataDir.setText(dataDir.getPath());

		jTextFieldFileNumber.setText(Integer.toString(noData));
		
		// Drops any pending first click, since rows may have moved.
		lastSelection = -1;
	}

	/**
	 * Moves the choice by next rows, sets selection to that row's file index and returns 1.
	 * Outside 0..noData-1 the move is undone and -1 returned: with four rows and row 3 chosen,
	 * next=1 gives row 4, which is undone.
	 */
	public int winSelectNext(int next) {

		// set selection to next file
		selectionData += next;

		if ((selectionData >= 0) && (selectionData < noData)) {
			selection = order.elementAt(selectionData).intValue();
			return 1;
		} else {
			selectionData -= next;
			return -1;
		}
	}

	/**
	 * Returns the chosen file, or null after CANCEL set selection to -1.
	 */
	public File getSelectedFile() {
		if (selection >= 0) {
			return (list[selection]);
		} else {
			return null;
		}
	}

	/**
	 * Maps a row of the sorted list to its file; rows outside 0..noData-1 give null.
	 */
	public File getFile(int select) {

		if ((select >= 0) && (select < noData)) {
			int i = order.elementAt(select).intValue();
			if (i >= 0) {
				return (list[i]);
			} else {
				return null;
			}
		}
		return null;
	}

	/**
	 * Header time of the file last checked by isWinFile: year, month, day, hour, minute, second;
	 * overwritten for each file.
	 */
	int date[] = new int[7];

	/**
	 * Byte count of the file last opened by isWinFile, as reported by available().
	 */
	int totalSize;

	JButton selectButton = new JButton();

	JButton cancelButton = new JButton();

	/**
	 * Reads a header of a big-endian int followed by a packed-decimal time. Returns 2 when the int
	 * is zero (eight-byte time), 1 when positive (six-byte time). Returns -1 when the file cannot
	 * be opened or read, the int is negative, or the time is out of range; an open failure also
	 * shows an error dialog.
	 */
	private int isWinFile(File file) {

		FileInputStream fp;

		try {
			fp = new FileInputStream(file);
			totalSize = fp.available();
		} catch (Exception error) {
			JOptionPane.showMessageDialog(null, "File cannot be opened",
					"File Open Error", JOptionPane.ERROR_MESSAGE);
			return (-1);
		}

		try {
			// read filetype
			int id = readInt(fp);

			if (id < 0)
				return (-1);

			// read six or eight digit date;

			int ret;
			int type;

			if (id == 0) {
				ret = read_sec32(fp);
				type = 2;
			} else {
				ret = read_secW(fp);
				type = 1;
			}

			if (ret < 0)
				return (-1);

			// Accepts years 1900 to 2099 and plausible field values; minutes and seconds up to 60
			// pass.
			if ((date[0] >= 1900) && (date[0] < 2100) && (date[1] >= 1)
					&& (date[1] <= 12) && (date[2] >= 1) && (date[2] <= 31)
					&& (date[3] >= 0) && (date[3] <= 23) && (date[4] >= 0)
					&& (date[4] <= 60) && (date[5] >= 0) && (date[5] <= 60)) {
				return (type);
			} else {
				return (-1);
			}
		} finally {
			// Closes the stream on every path once it opened, including the early returns.
			try { fp.close(); } catch (IOException e) { }
		}
	}

	/**
	 * Reads eight bytes holding two decimal digits each, high nibble tens and low nibble units, so
	 * 0x12 decodes to 1*10+2=12. The first two bytes form the year as hundreds and units, and the
	 * next five give month, day, hour, minute and second. Returns -1 at end of stream.
	 */
	private int read_sec32(FileInputStream fpp) {

		// read from FP and get time information

		byte[] atmp = new byte[8];
		int[] itmp = new int[8];
		int ret;

		try {
			ret = fpp.read(atmp, 0, 8);
		} catch (Exception ex) {
			return (-1);
		}

		if (ret == -1)
			return (-1);

		for (int i = 0; i < 8; i++) {
			itmp[i] = (atmp[i] & 0x0f) + ((atmp[i] >> 4) & 0x0f) * 10;
		}

		date[0] = itmp[0] * 100 + itmp[1];
		date[1] = itmp[2];
		date[2] = itmp[3];
		date[3] = itmp[4];
		date[4] = itmp[5];
		date[5] = itmp[6];

		return (1);
	}

	/**
	 * Reads six packed-decimal bytes into date as year, month, day, hour, minute, second. The
	 * two-digit year gets 1900 added above 50 and 2000 otherwise, so 51 becomes 1951 and 50
	 * becomes 2050. Returns -1 at end of stream.
	 */
	private int read_secW(FileInputStream fpp) {

		// read from FP and get time information

		byte[] atmp = new byte[8];
		int ret = 0;

		try {
			ret = fpp.read(atmp, 0, 6);
		} catch (Exception ex) {
			return (-1);
		}

		if (ret == -1)
			return (-1);

		for (int i = 0; i < 6; i++) {
			date[i] = (atmp[i] & 0x0f) + ((atmp[i] >> 4) & 0x0f) * 10;
		}

		// 2 digit year

		if (date[0] > 50)
			date[0] += 1900;
		else
			date[0] += 2000;

		return (1);
	}

	// following routines are to read an integer.

	private int readInt(FileInputStream fp) {
		// Combines four bytes most significant first, masking each to 0..255, so bytes 00 00 01 02
		// give 258. A read failure returns -1, and a first byte of 0x80 or more also yields a
		// negative value.
		int value = 0;
		byte[] buffer = new byte[4];
		try {
			fp.read(buffer, 0, 4);
		} catch (Exception e) {
			return (-1);
		}
		value = buffer[0] & 0xff;
		value <<= 8;
		value += buffer[1] & 0xff;
		value <<= 8;
		value += buffer[2] & 0xff;
		value <<= 8;
		value += buffer[3] & 0xff;
		return (value);
	}

	/**
	 * Accepts the highlighted row; with nothing highlighted the dialog stays open.
	 */
	void selectButton_actionPerformed(ActionEvent e) {
		int index = jList1.getSelectedIndex();
		if (index < 0)
			return;
		selectionData = index;
		selection = order.elementAt(selectionData).intValue();
		this.setVisible(false);
	}

	/**
	 * Records no choice, so getSelectedFile returns null.
	 */
	void cancelButton_actionPerformed(ActionEvent e) {
		selection = -1;
		this.setVisible(false);
	}

	int lastSelection = -1;
	
	/**
	 * Two clicks landing on the same row accept it, however far apart in time; the first click
	 * only records the row.
	 */
	void jList1_mouseClicked(MouseEvent e) {
		// a second click on the same entry selects it
		int tmpSel = jList1.getSelectedIndex();
		if (tmpSel >= 0 && tmpSel == lastSelection) {
			selectionData = jList1.getSelectedIndex();
			selection = order.elementAt(selectionData).intValue();
			this.setVisible(false);
		} else {
			lastSelection = tmpSel;
		}
	}

	public int getNoData() {
		return (noData);
	}

	/**
	 * Hides the dialog, rescans dataDir with the new filter settings and reopens it from inside
	 * this click handler.
	 */
	void jRadioButtonNoise_mouseClicked(MouseEvent e) {
		if (!available)
			return;
		this.setVisible(false);	
		winListShow(dataDir, true);
	}

	/**
	 * Same rescan as the noise filter, for the unknown filter.
	 */
	void jRadioButtonUnKnown_mouseClicked(MouseEvent e) {
		if (!available)
			return;
		this.setVisible(false);	
		winListShow(dataDir, true);
	}

	/**
	 * Same rescan as the noise filter, for the blast filter.
	 */
	void jRadioButtonBlast_mouseClicked(MouseEvent e) {
		if (!available)
			return;
		this.setVisible(false);	
		winListShow(dataDir, true);
	}

}
