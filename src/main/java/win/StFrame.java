/*
 * Shows the channels of one station in a window of its own, lets the user pick phases on them and
 * writes each pick into that station's StInfo. initObject copies the main window's data, display
 * mode, start time, length, filters, reduction velocity and scroll model. It then calls
 * showStation, which gathers the station's channels and hands them to the DrawStation with the
 * start shifted by the station's reduction delay. BACK and NEXT call showStation again for the
 * neighbouring station. Picks made by mouse, AMP and DELETE all end in phaseChanged, which flags
 * the data as changed and refreshes the drawing and the phase info dialog. initObject must run
 * before any handler, since all of them read dataRoot and stInfo.
 */
package win;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.AdjustmentEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.BoundedRangeModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JToggleButton;

import galmeLix.DebugFrame;

import ixmeDex.ChInfo;
import ixmeDex.DataRoot;
import ixmeDex.StInfo;
import ixmeDex.WinCh;

/**
 * <p>Title: WINTERN</p>
 * <p>Description: Wave form reviewer</p>
 * the station window: the channels of one station, where the phases are picked
 */
public class StFrame extends JFrame {
  private static final long serialVersionUID = 1L;
  JPanel contentPane;
  BorderLayout borderLayout1 = new BorderLayout();
  JPanel jPanel1 = new JPanel();
  FlowLayout flowLayout1 = new FlowLayout();
  /**
   * Draws the traces; moveStation and the AMP handler read back its currentCalendar, draw length
   * and channel list, so it holds the live view state.
   */
  DrawStation drawStation1 = new DrawStation();
  /**
   * Its value is the start of the drawing in seconds, on the same range as the main window's
   * scroll bar.
   */
  JScrollBar jScrollBar1 = new JScrollBar(JScrollBar.HORIZONTAL);
  ImageIcon shrinkIcon = new ImageIcon("Shrink.gif");
  JButton timeSrnkButton = new JButton(shrinkIcon);
  ImageIcon expandIcon = new ImageIcon("Expand.gif");
  JButton timeExpButton = new JButton(expandIcon);
  ImageIcon enlargeIcon = new ImageIcon("Enlarge.gif");
  ImageIcon diminishIcon = new ImageIcon("Diminish.gif");
  JButton ampSrinkButton = new JButton(diminishIcon);
  JButton ampExpButton = new JButton(enlargeIcon);
  JButton jButtonAmp = new JButton();
  JButton jButtonFilter = new JButton();
  JButton deleteButton = new JButton();
  JToggleButton showButton = new JToggleButton();
  JButton backButton = new JButton();
  JButton nextButton = new JButton();
  JButton returnButton = new JButton();
  /**
   * Its result, phase, polality and quality fields are read straight after setVisible(true), so
   * the mouse handler depends on the dialog holding them when it returns.
   */
  PhaseDialog phaseDialog1 = new PhaseDialog();
  DeletePhaseDialog deletePhaseDialog1 = new DeletePhaseDialog();
  PhaseInfoDialog phaseInfoDialog1 = new PhaseInfoDialog();

  /**
   * Labels indexed by filterType, so their order must match Filter's TYPE_ numbering from 0 up to
   * TYPE_BPF3.
   */
  static final String[] filterName = { "RAW", "HCF", "LCF", "BPF1", "BPF2", "BPF3" };

  DataRoot dataRoot;
  StInfo stInfo;
  String stName;
  /**
   * Only compared with DrawingComponent.CODE_ORDER in moveStation; any other mode steps through
   * the distance order.
   */
  int displayMode;
  Calendar currentCalendar;  // start of the window before the reduction of this station
  /**
   * Seconds drawn; moveStation refreshes it from the drawing so a zoom carries over to the next
   * station.
   */
  int drawLengthInSec;
  Filter filter;
  /**
   * Reduction velocity; 0 or less means no shift, as showStation only shifts when it is positive.
   */
  int reduceV;
  /**
   * Index into filterName, reset to 0 (RAW) each time a station is shown.
   */
  int filterType = 0;
  long reduceMillis = 0;     // the shift of the reduction velocity for this station
  /**
   * Only its minimum and maximum are used, to give this window's scroll bar the main window's
   * range.
   */
  BoundedRangeModel mainModel;

  public StFrame() {
    try {
      jbInit();
    }
    catch (Exception e) {
      // A failure here is only printed, so the window can open with part of its controls missing.
      e.printStackTrace();
    }
  }

  /**
   * Puts the toolbar north, the traces in the centre and the time scroll bar south, and attaches
   * an adapter named after each control and event it handles.
   */
  private void jbInit() throws Exception {
    contentPane = (JPanel) getContentPane();
    contentPane.setLayout(borderLayout1);
    this.addComponentListener(new StFrame_this_componentAdapter(this));
    flowLayout1.setAlignment(FlowLayout.LEFT);
    flowLayout1.setVgap(2);
    jPanel1.setLayout(flowLayout1);
    timeExpButton.setPreferredSize(new Dimension(60, 25));
    timeExpButton.setToolTipText("time axis x2");
    timeExpButton.addActionListener(new StFrame_timeExpButton_actionAdapter(this));
    timeSrnkButton.setPreferredSize(new Dimension(60, 25));
    timeSrnkButton.setToolTipText("time axis x1/2");
    timeSrnkButton.addActionListener(new StFrame_timeSrnkButton_actionAdapter(this));
    ampExpButton.setPreferredSize(new Dimension(60, 25));
    ampExpButton.setToolTipText("amplitude x1.6");
    ampExpButton.addActionListener(new StFrame_ampExpButton_actionAdapter(this));
    ampSrinkButton.setPreferredSize(new Dimension(60, 25));
    ampSrinkButton.setToolTipText("amplitude /1.6");
    ampSrinkButton.addActionListener(new StFrame_ampSrinkButton_actionAdapter(this));
    jButtonAmp.setMargin(new Insets(2, 5, 2, 5));
    jButtonAmp.setText("AMP");
    jButtonAmp.addActionListener(new StFrame_jButtonAmp_actionAdapter(this));
    jButtonFilter.setMargin(new Insets(2, 5, 2, 5));
    // Starts on RAW to match the initial filterType of 0.
    jButtonFilter.setText(filterName[0]);
    jButtonFilter.addActionListener(new StFrame_jButtonFilter_actionAdapter(this));
    deleteButton.setMargin(new Insets(2, 5, 2, 5));
    deleteButton.setText("DELETE");
    deleteButton.addActionListener(new StFrame_deleteButton_actionAdapter(this));
    showButton.setMargin(new Insets(2, 2, 2, 2));
    showButton.setText("THEOR");
    showButton.addActionListener(new StFrame_showButton_actionAdapter(this));
    // The action and mouse adapters both lead to changeTheoretical, which copies the button's
    // present state, so running it twice for one click sets the same value again.
    showButton.addMouseListener(new StFrame_showButton_mouseAdapter(this));
    backButton.setMargin(new Insets(2, 5, 2, 5));
    backButton.setText("BACK");
    backButton.addActionListener(new StFrame_backButton_actionAdapter(this));
    nextButton.setMargin(new Insets(2, 5, 2, 5));
    nextButton.setText("NEXT");
    nextButton.addActionListener(new StFrame_nextButton_actionAdapter(this));
    returnButton.setMargin(new Insets(2, 5, 2, 5));
    returnButton.setText("RETURN");
    returnButton.addActionListener(new StFrame_returnButton_actionAdapter(this));
    jScrollBar1.addAdjustmentListener(new StFrame_jScrollBar1_adjustmentAdapter(this));
    drawStation1.addMouseListener(new StFrame_drawStation1_mouseAdapter(this));
    drawStation1.addMouseMotionListener(new StFrame_drawStation1_mouseMotionAdapter(this));
    jPanel1.add(timeExpButton, null);
    jPanel1.add(timeSrnkButton, null);
    jPanel1.add(ampExpButton, null);
    jPanel1.add(ampSrinkButton, null);
    jPanel1.add(jButtonAmp, null);
    jPanel1.add(jButtonFilter, null);
    jPanel1.add(deleteButton, null);
    jPanel1.add(showButton, null);
    jPanel1.add(backButton, null);
    jPanel1.add(nextButton, null);
    jPanel1.add(returnButton, null);
    contentPane.add(jPanel1, BorderLayout.NORTH);
    contentPane.add(drawStation1, BorderLayout.CENTER);
    contentPane.add(jScrollBar1, BorderLayout.SOUTH);
  }

  /**
   * show a station in this window
   * @param root data
   * @param name station name
   * @param mode display mode of the main window
   * @param cal start of the main window's drawing
   * @param dlen drawing length in seconds
   * @param df debug frame
   * @param f filters
   * @param rv reduction velocity (0: none)
   * @param model the main window's horizontal scroll bar model
   */
  public void initObject(DataRoot root, String name, int mode, Calendar cal, int dlen,
      DebugFrame df, Filter f, int rv, BoundedRangeModel model) {
    dataRoot = root;
    displayMode = mode;
    // Cloned so later changes the caller makes to its calendar do not move this window's start.
    currentCalendar = (Calendar) cal.clone();
    drawLengthInSec = dlen;
    filter = f;
    reduceV = rv;
    mainModel = model;
    showStation(name);
  }

  private void showStation(String name) {
    stName = name;
    stInfo = dataRoot.searchStation(name);
    Vector<WinCh> channels = new Vector<WinCh>(3, 3);
    // The loop relies on searchWinChNext continuing the search that searchWinCh began for this
    // station name, until it returns null.
    for (WinCh w = dataRoot.searchWinCh(name, null); w != null; w = dataRoot.searchWinChNext(name, null)) {
      channels.add(w);
    }
    // Cleared first so a station shown after another does not inherit that station's shift.
    reduceMillis = 0;
    if (reduceV > 0 && dataRoot.eqInfo.available) {
      // Delay in ms is distance over velocity: epDistance 45 with reduceV 6 gives 7.5 s, so 7500;
      // the fraction of a millisecond is cut off by the cast.
      reduceMillis = (long) (stInfo.epDistance / reduceV * 1000.0);
    }
    // The shift goes on a copy; currentCalendar keeps the unshifted start so moveStation can give
    // the next station its own shift.
    Calendar start = (Calendar) currentCalendar.clone();
    start.add(Calendar.MILLISECOND, (int) reduceMillis);
    drawStation1.initObject(channels.size(), channels, stInfo, dataRoot, start, drawLengthInSec, filter);
    filterType = 0;
    jButtonFilter.setText(filterName[filterType]);
    showButton.setSelected(dataRoot.getShowTheoretical());
    setTitle(name);
    // Value is the drawing's start second and the extent is the seconds drawn, so the thumb covers
    // exactly the visible span.
    jScrollBar1.setValues(drawStation1.startSec, drawLengthInSec, mainModel.getMinimum(), mainModel.getMaximum());
    phaseInfoDialog1.showInfo(stInfo);
    drawStation1.repaint();
  }

  void jScrollBar1_adjustmentValueChanged(AdjustmentEvent e) {
    drawStation1.moveStart(jScrollBar1.getValue());
  }

  void timeExpButton_actionPerformed(ActionEvent e) {
    // A ratio of 0.5 halves the seconds drawn, e.g. 30 s to 15 s, which stretches the time axis by
    // two.
    changeTimeAxis(0.5);
  }

  void timeSrnkButton_actionPerformed(ActionEvent e) {
    changeTimeAxis(2.0);
  }

  private void changeTimeAxis(double ratio) {
    // expand_time_axis returns the new start second; the scroll bar keeps its range and takes the
    // new start and length as value and extent.
    int start = drawStation1.expand_time_axis(ratio);
    jScrollBar1.setValues(start, drawStation1.getDrawLengthInSec(), jScrollBar1.getMinimum(), jScrollBar1.getMaximum());
  }

  void ampExpButton_actionPerformed(ActionEvent e) {
    // 1.6 and 1/1.6 are inverses, so one press of each brings the gain back to where it was, up to
    // rounding.
    drawStation1.change_amplify(1.6);
  }

  void ampSrinkButton_actionPerformed(ActionEvent e) {
    drawStation1.change_amplify(1.0 / 1.6);
  }

  void drawStation1_mousePressed(MouseEvent e) {
    drawStation1.setX(e.getX(), 1);
  }

  void drawStation1_mouseDragged(MouseEvent e) {
    drawStation1.setX(e.getX(), 1);
  }

  /**
   * The release point is taken from the event, so a drag moves the marker and the pick lands where
   * the button comes up.
   */
  void drawStation1_mouseReleased(MouseEvent e) {
    int x = e.getX();
    // The dialog opens 10 px right of and below the pointer.
    phaseDialog1.setLocation(e.getXOnScreen() + 10, e.getYOnScreen() + 10);
    phaseDialog1.setVisible(true);
    // 1 means the dialog was confirmed; any other result leaves the picks untouched.
    if (phaseDialog1.result == 1) {
      Calendar time = drawStation1.getCurrentTime(x);
      if (phaseDialog1.phase.equals("P")) {
        stInfo.setParrival(time);
        stInfo.pol = phaseDialog1.polality;
        stInfo.qualP = phaseDialog1.quality;
      }
      else if (phaseDialog1.phase.equals("S")) {
        stInfo.setSarrival(time);
        stInfo.qualS = phaseDialog1.quality;
      }
      else if (phaseDialog1.phase.equals("F")) {
        stInfo.setFtime(time);
      }
      else {
        // Any phase other than P, S or F is stored as an extra phase at index nx, the slot after
        // the existing ones.
        stInfo.setXphase(time, stInfo.nx);
      }
      phaseChanged();
    }
    // Runs whether or not a pick was made, so the cursor marker at -1 is cleared even after a
    // cancel.
    drawStation1.setX(-1, 1);
  }

  /**
   * Shared ending of every pick change: marks dataRoot as changed, repaints the traces and
   * refreshes the phase info dialog.
   */
  private void phaseChanged() {
    dataRoot.setChangePhase(true);
    drawStation1.repaint();
    phaseInfoDialog1.changePhaseInfo();
  }

  /**
   * Finds the largest absolute sample times kinePlsb over every channel in the visible window and
   * stores its time and value as the station's maximum amplitude.
   */
  void jButtonAmp_actionPerformed(ActionEvent e) {
    double maxAmp = 0.;
    Calendar maxTime = null;
    long ts = drawStation1.currentCalendar.getTimeInMillis();
    for (int i = 0; i < drawStation1.noCh; i++) {
      WinCh w = drawStation1.win.elementAt(i);
      ChInfo ch = dataRoot.searchChannel(w.chCode);
      int samp = w.getSampling();
      // First visible sample: a window starting 2.5 s after the channel's top at 100 Hz gives i0 =
      // 250 and i1 = 250 + 30 * 100 = 3250 for a 30 s window; a negative i0 is clamped to 0 below.
      int i0 = (int) ((ts - w.getTopMilliSec()) * samp / 1000);
      int i1 = i0 + drawStation1.getDrawLengthInSec() * samp;
      for (int j = Math.max(i0, 0); j < i1 && j < w.getLength(); j++) {
        double amp = Math.abs(w.data[j]) * ch.kinePlsb;
        // j / samp is the second the sample falls in, so samples of seconds flagged as missing in
        // exist are skipped.
        if (w.exist[j / samp] && amp > maxAmp) {
          maxAmp = amp;
          maxTime = (Calendar) w.startCalendar.clone();
          // Time of sample j is the channel start plus j * 1000 / samp ms, e.g. j = 250 at 100 Hz
          // is 2500 ms.
          maxTime.add(Calendar.MILLISECOND, (int) (j * 1000L / samp));
        }
      }
    }
    // Stays null when every visible sample is 0 or missing, since only a strictly larger amplitude
    // is taken, and then nothing is stored.
    if (maxTime != null) {
      stInfo.setMaxAmp(maxTime, maxAmp);
      phaseChanged();
    }
  }

  void jButtonFilter_actionPerformed(ActionEvent e) {
    // Steps through the types and wraps, so after TYPE_BPF3 comes 0, RAW.
    filterType = (filterType + 1) % (Filter.TYPE_BPF3 + 1);
    drawStation1.changeFilter(filterType);
    jButtonFilter.setText(filterName[filterType]);
  }

  void deleteButton_actionPerformed(ActionEvent e) {
    // A return value other than 1 means the dialog was not confirmed and nothing is deleted.
    deletePhaseDialog1.deletePhase(deleteButton.getLocationOnScreen());
    if (deletePhaseDialog1.ret != 1) {
      return;
    }
    if (deletePhaseDialog1.checkP.isSelected()) {
      stInfo.setParrival(null);
    }
    if (deletePhaseDialog1.checkS.isSelected()) {
      stInfo.setSarrival(null);
    }
    if (deletePhaseDialog1.checkF.isSelected()) {
      stInfo.setFtime(null);
    }
    if (deletePhaseDialog1.checkA.isSelected()) {
      stInfo.setMaxAmp(null, 0);
    }
    if (deletePhaseDialog1.checkX.isSelected()) {
      // The spinner's model must hold Integer values for this cast.
      int n = (Integer) deletePhaseDialog1.jSpinnerX.getValue();
      if (deletePhaseDialog1.checkAll.isSelected()) {
        stInfo.xPhase.clear();
        stInfo.nx = 0;
      }
      else if (n >= 0 && n < stInfo.nx) {
        stInfo.xPhase.removeElementAt(n);
        // nx is kept equal to the size of xPhase by hand on each change.
        stInfo.nx--;
      }
    }
    // Runs even when no box was checked, which still marks the data as changed.
    phaseChanged();
  }

  void showButton_actionPerformed(ActionEvent e) {
    changeTheoretical();
  }

  void showButton_mouseClicked(MouseEvent e) {
    changeTheoretical();
  }

  private void changeTheoretical() {
    // The flag lives in dataRoot, which the main window shares.
    dataRoot.setShowTheoretical(showButton.isSelected());
    drawStation1.changeTheoreticalMode();
  }

  void backButton_actionPerformed(ActionEvent e) {
    moveStation(-1);
  }

  void nextButton_actionPerformed(ActionEvent e) {
    moveStation(1);
  }

  /**
   * show the station before or after this one in the main window's order
   * @param step -1: previous, 1: next
   */
  private void moveStation(int step) {
    // Both arrays hold indices into udName, listing the stations in the main window's order.
    int[] order = (displayMode == DrawingComponent.CODE_ORDER) ? dataRoot.nameOrder : dataRoot.distOrder;
    int i = 0;
    // If stName is not found, i ends at order.length; BACK then shows the last station and NEXT
    // does nothing.
    while (i < order.length && !dataRoot.udName.elementAt(order[i]).equals(stName)) {
      i++;
    }
    i += step;
    // At either end nothing happens; there is no wrap round.
    if (i < 0 || i >= order.length) {
      return;
    }
    currentCalendar = (Calendar) drawStation1.currentCalendar.clone();
    // Takes the drawing's current, possibly scrolled, start and removes this station's shift: a
    // start at 17.5 s with a 7.5 s shift gives 10 s for the next station.
    currentCalendar.add(Calendar.MILLISECOND, (int) -reduceMillis);
    drawLengthInSec = drawStation1.getDrawLengthInSec();
    showStation(dataRoot.udName.elementAt(order[i]));
  }

  void returnButton_actionPerformed(ActionEvent e) {
    // Only hides, so the same window can be filled again through initObject.
    setVisible(false);
  }

  void this_componentShown(ComponentEvent e) {
    phaseInfoDialog1.showInfo(stInfo);
  }

  void this_componentHidden(ComponentEvent e) {
    phaseInfoDialog1.setVisible(false);
  }
}
