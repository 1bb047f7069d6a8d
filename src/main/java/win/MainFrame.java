/*
 * Builds and runs the main window of a seismic waveform viewer: a toolbar, menus, a central
 * DrawingComponent, and two scroll bars whose models set the drawn time window and the first drawn
 * channel. An event file is opened directly or picked through WinList. It is handed to WinRead on
 * a background ReadThread, which then switches to the event thread to refresh the widgets and
 * choose code or distance order. DataRoot is the state shared with the drawing, station, map,
 * mechanism and hypocenter windows, and its change-phase flag decides when the user is asked to
 * save. Saving writes a phase file sorted by P arrival and a hypocenter file, and an RMS menu item
 * writes a binary amplitude file. Options from OptionDialogWin2 set directories, filters and
 * paging, and window geometry is stored back into them on exit.
 */
package win;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.event.WindowEvent;
import java.awt.geom.AffineTransform;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.BoundedRangeModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.border.TitledBorder;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import galmeLix.DebugFrame;

import ixmeDex.DataRoot;
import ixmeDex.EqInfo;
import ixmeDex.StInfo;
import ixmeDex.WinCh;
import ixmeDex.WinList;
import ixmeDex.WinRead;

/**
 * Field initializers run before the constructor body, including those declared near the end of the
 * class (jMenuRMS, HypoButton, jMenuSelectOne, read). So jbInit can configure and wire every one
 * of them.
 */
public class MainFrame extends JFrame {
  private static final long serialVersionUID = 1L;
  JPanel contentPane;
  BorderLayout borderLayout1 = new BorderLayout();
  JPanel jPanel1 = new JPanel();
  BorderLayout borderLayout2 = new BorderLayout();
  JLabel jLabel1 = new JLabel();
  JScrollBar jHorizontalScrollBar = new JScrollBar();
  /**
   * The last scroll value and extent the horizontal handler acted on. Adjustment events that leave
   * both unchanged are ignored, so the time window is not reset and nothing is logged again.
   */
  int horizontalScrollBarValue;
  int horizontalScrollBarExtent;
  JPanel jPanel2 = new JPanel();
  JLabel jLabel3 = new JLabel();
  JTextField jTextField1 = new JTextField();
  JPanel jPanel3 = new JPanel();
  FlowLayout flowLayout3 = new FlowLayout();
  JPanel jPanel5 = new JPanel();
  FlowLayout flowLayout1 = new FlowLayout();
  /**
   * The icons are loaded by relative file name, so they are resolved against the working
   * directory. If a file is absent, the ImageIcon has no image and the button shows no picture,
   * but it is still created and wired.
   */
  ImageIcon shrinkIcon = new ImageIcon("Shrink.gif");
  JButton timeSrnkButton = new JButton(shrinkIcon);
  ImageIcon expandIcon = new ImageIcon("Expand.gif");
  JButton timeExpButton = new JButton(expandIcon);
  ImageIcon enlargeIcon = new ImageIcon("Enlarge.gif");
  ImageIcon diminishIcon = new ImageIcon("Diminish.gif");
  JButton ampSrinkButton = new JButton(diminishIcon);
  JButton ampExpButton = new JButton(enlargeIcon);
  JButton ampResetButton = new JButton();
  JPanel jPanel6 = new JPanel();
  FlowLayout flowLayout2 = new FlowLayout();
  JLabel jLabel4 = new JLabel();
  JButton cordOrderButton = new JButton();
  JButton distOrderButton = new JButton();
  JButton distPasteButton = new JButton();
  JButton nextButton = new JButton();
  JScrollBar jVerticalScrollBar = new JScrollBar();
  JMenuBar jMenuBar1 = new JMenuBar();
  JMenu jMenuFile = new JMenu();
  JMenuItem openMenu = new JMenuItem();
  JMenuItem saveMenu = new JMenuItem();
  JMenuItem jMenuFileExit = new JMenuItem();
  JMenu jMenu1 = new JMenu();
  JMenuItem OptionMenu = new JMenuItem();
  JMenuItem phaseInfoMenu = new JMenuItem();
  JMenu jMenuHelp = new JMenu();
  JMenuItem jMenuHelpAbout = new JMenuItem();
  TitledBorder titledBorder1;
  DrawingComponent drawingComponent1 = new DrawingComponent();

  WinRead winRead = new WinRead();
  JFileChooser jFileChooser1 = new JFileChooser();
  JFileChooser jFileChooserRMS = new JFileChooser();

  /**
   * Debug output window shared with the map frame, reader, filter, list and info dialog. Its level
   * gates the extra messages and dialogs throughout this class.
   */
  DebugFrame debugFrame = new DebugFrame();
  StFrame stFrame1 = new StFrame();
  WinList winList1 = new WinList();

  private JButton mapButton = new JButton();
  private MapFrame mapFrame1 = new MapFrame();

  JMenu jMenu2 = new JMenu();
  JMenuItem jMenuNewSelect = new JMenuItem();
  JMenuItem jMenuNextSelect = new JMenuItem();
  JMenuItem jMenuPreviousSelect = new JMenuItem();
  private JMenu jMenuDisplay = new JMenu();
  private NoDrawDialog noDrawDialog1 = new NoDrawDialog();
  
  /**
   * Central event state (waveforms, station picks, origin info, directories, flags). It is filled
   * by WinRead and read by every window this frame opens.
   */
  DataRoot dataRoot = new DataRoot();
  
  /**
   * The selected event file and its name without the ".evt" part. fileNode names both the .phs
   * phase file and the .hp hypocenter file written by saveMenu_actionPerformed.
   */
  File evtFile;
  String fileNode;

  String eventFileName;
  /**
   * Start and end values from the "Start"/"End" options. They are only passed to winRead.setFile,
   * so a change applies from the next file read.
   */
  int startTime;
  int endTime;
  /**
   * Channels per page, read from "NoChannelsPerPage" in setMainFrame. It is the vertical extent
   * and the page step, and wheel scrolling is ignored when fewer channels than this exist.
   */
  int noDrawChannel;
  int selectedEntry = -1;
  InfoDialog infoDialog1 = new InfoDialog();

  Filter filter = new Filter();

  /**
   * Settings from the No Trace / Max Distance dialog. They are pushed to drawingComponent1;
   * reduceV also goes to the station frame and distance-order views, and it is the only one of the
   * three saved as an option.
   */
  int distanceDrawNumber = 50;
  int maxDistancePasteUp = 0;
  int reduceV = 0;
  /**
   * Current drawing mode (CODE_ORDER, DISTANCE_ORDER or PAISTE_UP). It is set by the order buttons
   * and copied back from drawingComponent1 in showStFrame.
   */
  int displayMode;
  JComboBox<String> eventTypeComboBox = new JComboBox<String>();

  /**
   * Overwritten from the "MapFile" option in jbInit before optionApply runs. The first optionApply
   * then sees no change and does not load the map a second time.
   */
  String mapFileName = "map.dat";
  /**
   * Compared with the "StructFile" option in optionApply. A differing option value makes dataRoot
   * read the new structure file and updates this name.
   */
  String structureFile = "structure.dat";
  IniFileWin2 iniFileWin2 = new IniFileWin2();
  OptionDialogWin2 optionDialogWin2 = new OptionDialogWin2(iniFileWin2);
  /**
   * Pattern examples: 56.789 is formatted by f2 as "056.789", and 12345 by famp as "1.23E4".
   */
  DecimalFormat f2 = new DecimalFormat("000.000");
  DecimalFormat famp = new DecimalFormat("0.00E0");
  HypoDialog hypoDialog1 = new HypoDialog();
  JButton saveButton = new JButton();
  private FlowLayout flowLayout4 = new FlowLayout();
  private JMenuItem jMenuItem1 = new JMenuItem();
  private JMenuItem jMenuItemNoTrace = new JMenuItem();
  private JMenuItem jMenuItemMaxDistance = new JMenuItem();
  private JMenuItem jMenuRestoreOption = new JMenuItem();
  private JMenuItem jMenuSaveOption = new JMenuItem();
  private JButton jButtonMech = new JButton();
  private MechFrame mechFrame1 = new MechFrame();
  private JMenuItem jMenuDataDir = new JMenuItem();
  private JButton jButtonPrint = new JButton();
  JToggleButton showTheoButton = new JToggleButton();
  
/** メインフレーム　コンストラクタ
 */
  public MainFrame() {
    // Window events must be enabled so that processWindowEvent sees WINDOW_CLOSING and routes it
    // to the exit handler. Any exception from jbInit is only printed, which leaves the frame
    // partly set up.
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /** GUI部分の初期設定
   * @throws Exception
   */
  private void jbInit() throws Exception {
    // Wires every widget to a handler method, arranges the panels, and then configures the map
    // frame, options, reader and drawing component. The later steps read dataRoot and option
    // values, so their order matters.
    contentPane = (JPanel) getContentPane();
    titledBorder1 = new TitledBorder("");
    setTitle("Main Frame");

    jMenuFile.setText("File");
    openMenu.setText("Open");
    jMenuSaveOption.setText("Save Option");
    saveMenu.setText("PhaseSave");
    jMenuFileExit.setText("Quit");
    jMenuRMS.setText("RMS");
    jMenuItem1.setText("Clear Phase");
    openMenu.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        openMenu_actionPerformed(e);
      }
    });
    saveMenu.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        saveMenu_actionPerformed(e);
      }
    });
    jMenuFileExit.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuFileExit_actionPerformed(e);
      }
    });
    jMenu2.setText("SELECT");
    jMenuNewSelect.setText("new");
    jMenuNewSelect.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuNewSelect_actionPerformed(e);
      }
    });
    jMenuNextSelect.setText("next");
    jMenuNextSelect.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuNextSelect_actionPerformed(e);
      }
    });
    jMenuPreviousSelect.setText("back");
    jMenuPreviousSelect.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuPreviousSelect_actionPerformed(e);
      }
    });
    jMenuDisplay.setText("Display");
    jMenuRMS.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuRMS_actionPerformed(e);
      }
    });
    HypoButton.setMargin(new Insets(2, 5, 2, 5));
    HypoButton.setText("HYPO");
    HypoButton.setToolTipText("震源を計算します");
    HypoButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        HypoButton_actionPerformed(e);
      }
    });
    timeSrnkButton.setText("");
    jMenuSelectOne.setText("select");
    jMenuSelectOne.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuSelectOne_actionPerformed(e);
      }
    });
    saveButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        saveButton_actionPerformed(e);
      }
    });
    saveButton.setText("SAVE");
    saveButton.setMargin(new Insets(2, 5, 2, 5));
    distOrderButton.setToolTipText("");
    eventTypeComboBox.addItem("-");
    eventTypeComboBox.addItem("SHALLOW");
    eventTypeComboBox.addItem("DEEP");
    eventTypeComboBox.addItem("TELE");
    eventTypeComboBox.addItem("BLAST");
    eventTypeComboBox.addItem("NOISE");
    eventTypeComboBox.addItem("UNKNOWN");
    eventTypeComboBox.setAlignmentX((float) 0.5);
    eventTypeComboBox.setAlignmentY((float) 0.5);
    eventTypeComboBox.setMinimumSize(new Dimension(70, 21));
    eventTypeComboBox.setPreferredSize(new Dimension(70, 21));
    eventTypeComboBox.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        eventTypeComboBox_mouseClicked(e);
      }
    });
    // Opening the combo popup counts as a change of event type. The handler ignores its argument,
    // so passing null is allowed here.
    eventTypeComboBox.addPopupMenuListener(new PopupMenuListener() {
      public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        eventTypeComboBox_mouseClicked(null);
      }
      public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {}
      public void popupMenuCanceled(PopupMenuEvent e) {}
    });
    jTextField1.setMargin(new Insets(2, 4, 2, 4));
    distPasteButton.setToolTipText("");
    flowLayout4.setAlignment(FlowLayout.LEFT);
    flowLayout4.setHgap(10);
    flowLayout4.setVgap(0);
    flowLayout3.setHgap(5);
    flowLayout3.setVgap(0);
    mapButton.setMargin(new Insets(2, 5, 2, 5));
    mapButton.setText("MAP");
    mapButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mapButton_actionPerformed(e);
      }
    });
    jMenuItem1.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuItem1_actionPerformed(e);
      }
    });
    // Redraws the main traces whenever the station frame is hidden, so that the main view reflects
    // what was done there.
    stFrame1.addComponentListener(new ComponentAdapter() {
      public void componentHidden(ComponentEvent e) {
        drawingComponent1.repaint();
      }
    });
    jMenuItemNoTrace.setText("No Trace");
    jMenuItemNoTrace.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuItemNoTrace_actionPerformed(e);
      }
    });
    jMenuItemMaxDistance.setText("Max Distance");
    // Max Distance shares the No Trace handler and opens the same dialog, which edits the trace
    // count, maximum distance and velocity reduction together.
    jMenuItemMaxDistance.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuItemNoTrace_actionPerformed(e);
      }
    });
    jMenuSaveOption.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuSaveOption_actionPerformed(e);
      }
    });
    jMenuRestoreOption.setText("Restore Option");
    jMenuRestoreOption.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuRestoreOption_actionPerformed(e);
      }
    });
    jButtonMech.setToolTipText("");
    jButtonMech.setMargin(new Insets(2, 5, 2, 5));
    jButtonMech.setText("MECH");
    jButtonMech.setToolTipText("震源球を表示します");
    jButtonMech.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonMech_actionPerformed(e);
      }
    });
    flowLayout1.setHgap(2);
    jMenuDataDir.setText("DataDir");
    jMenuDataDir.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuDataDir_actionPerformed(e);
      }
    });
    jButtonPrint.setMargin(new Insets(2, 5, 2, 5));
    jButtonPrint.setText("PRINT");
    jButtonPrint.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonPrint_actionPerformed(e);
      }
    });
    nextButton.setMargin(new Insets(2, 5, 2, 5));
    nextButton.setText("NEXT");
    nextButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        nextButton_actionPerformed(e);
      }
    });
    // NEXT stays disabled until a read finishes; ReadThread and jMenuNewSelect enable it.
    nextButton.setEnabled(false);
    jMenuFile.add(openMenu);
    jMenuFile.addSeparator();
    jMenuFile.add(saveMenu);
    jMenuFile.addSeparator();
    jMenuFile.addSeparator();
    jMenuFile.add(jMenuSaveOption);
    jMenuFile.add(jMenuRestoreOption);
    jMenuFile.addSeparator();
    jMenuFile.add(jMenuFileExit);
    jMenu1.setText("Tools");
    OptionMenu.setText("Options");
    OptionMenu.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        OptionMenu_actionPerformed(e);
      }
    });
    phaseInfoMenu.setText("PhaseInfo");
    phaseInfoMenu.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        phaseInfoMenu_actionPerformed(e);
      }
    });
    jMenu1.add(phaseInfoMenu);
    jMenu1.add(jMenuItem1);
    jMenu1.addSeparator();
    jMenu1.add(jMenuRMS);
    jMenuDisplay.add(OptionMenu);
    jMenuDisplay.add(jMenuItemNoTrace);
    jMenuDisplay.add(jMenuItemMaxDistance);
    jMenuHelp.setText("Help");
    jMenuHelpAbout.setText("Version Information");
    jMenuHelpAbout.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuHelpAbout_actionPerformed(e);
      }
    });
    jMenuHelp.add(jMenuHelpAbout);
    jMenuBar1.add(jMenuFile);
    jMenuBar1.add(jMenu1);
    jMenuBar1.add(jMenu2);
    jMenuBar1.add(jMenuDisplay);
    jMenuBar1.add(jMenuHelp);
    jVerticalScrollBar.setMaximumSize(new Dimension(15, 32767));
    jVerticalScrollBar.setMinimumSize(new Dimension(20, 512));
    jVerticalScrollBar.setPreferredSize(new Dimension(15, 500));
    jVerticalScrollBar.setRequestFocusEnabled(false);
    jVerticalScrollBar.addAdjustmentListener(new AdjustmentListener() {
      public void adjustmentValueChanged(AdjustmentEvent e) {
        jVerticalScrollBar_adjustmentValueChanged(e);
      }
    });

    // The horizontal bar starts at 0, and both cached values start at 0 so the first real
    // adjustment is acted on.
    jHorizontalScrollBar.setMinimum(0);
    horizontalScrollBarValue = 0;
    horizontalScrollBarExtent = 0;
    jHorizontalScrollBar.setOrientation(JScrollBar.HORIZONTAL);
    jHorizontalScrollBar.setMaximumSize(new Dimension(32767, 20));
    jHorizontalScrollBar.setMinimumSize(new Dimension(5, 20));
    jHorizontalScrollBar.setPreferredSize(new Dimension(500, 15));
    jHorizontalScrollBar.addAdjustmentListener(new AdjustmentListener() {
      public void adjustmentValueChanged(AdjustmentEvent e) {
        jHorizontalScrollBar_adjustmentValueChanged(e);
      }
    });
    // jLabel1 keeps a fixed 65-pixel slot at the left of the horizontal scroll bar row.
    jLabel1.setMaximumSize(new Dimension(65, 15));
    jLabel1.setMinimumSize(new Dimension(65, 15));
    jLabel1.setPreferredSize(new Dimension(65, 15));
    jLabel1.setRequestFocusEnabled(true);
    jLabel1.setText("");
    jPanel1.setLayout(borderLayout2);
    jPanel1.add(jLabel1, BorderLayout.WEST);
    jPanel1.add(jHorizontalScrollBar, BorderLayout.CENTER);
    timeSrnkButton.setMaximumSize(new Dimension(60, 25));
    timeSrnkButton.setMinimumSize(new Dimension(60, 25));
    timeSrnkButton.setPreferredSize(new Dimension(60, 25));
    timeSrnkButton.setMargin(new Insets(2, 2, 2, 2));
    timeSrnkButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        timeSrnkButton_actionPerformed(e);
      }
    });

    timeExpButton.setMaximumSize(new Dimension(60, 25));
    timeExpButton.setMinimumSize(new Dimension(60, 25));
    timeExpButton.setPreferredSize(new Dimension(60, 25));
    timeExpButton.setMargin(new Insets(2, 2, 2, 2));
    timeExpButton.setMnemonic('0');
    timeExpButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        timeExpButton_actionPerformed(e);
      }
    });

    ampSrinkButton.setMaximumSize(new Dimension(60, 25));
    ampSrinkButton.setMinimumSize(new Dimension(60, 25));
    ampSrinkButton.setPreferredSize(new Dimension(60, 25));
    ampSrinkButton.setMargin(new Insets(2, 2, 2, 2));
    ampSrinkButton.setMnemonic('0');
    ampSrinkButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        ampSrinkButton_actionPerformed(e);
      }
    });

    ampExpButton.setMaximumSize(new Dimension(60, 25));
    ampExpButton.setMinimumSize(new Dimension(60, 25));
    ampExpButton.setPreferredSize(new Dimension(60, 25));
    ampExpButton.setMargin(new Insets(2, 2, 2, 2));
    ampExpButton.setMnemonic('0');
    ampExpButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        ampExpButton_actionPerformed(e);
      }
    });
    ampResetButton.setMaximumSize(new Dimension(25, 25));
    ampResetButton.setMinimumSize(new Dimension(25, 25));
    ampResetButton.setPreferredSize(new Dimension(25, 25));
    ampResetButton.setMargin(new Insets(2, 2, 2, 2));
    ampResetButton.setText("1");
    ampResetButton.setToolTipText("振幅倍率を1にリセットします");
    ampResetButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        ampResetButton_actionPerformed(e);
      }
    });

    jPanel5.setLayout(flowLayout1);
    jPanel5.add(timeExpButton, null);
    jPanel5.add(timeSrnkButton, null);
    jPanel5.add(ampExpButton, null);
    jPanel5.add(ampSrinkButton, null);
    jPanel5.add(ampResetButton, null);
    jPanel3.add(jPanel6, null);
    jLabel4.setMaximumSize(new Dimension(40, 15));
    jLabel4.setMinimumSize(new Dimension(40, 15));
    jLabel4.setPreferredSize(new Dimension(40, 15));
    jLabel4.setRequestFocusEnabled(true);
    jLabel4.setText("ORDER");
    cordOrderButton.setMaximumSize(new Dimension(50, 25));
    cordOrderButton.setMinimumSize(new Dimension(50, 25));
    cordOrderButton.setPreferredSize(new Dimension(50, 25));
    cordOrderButton.setMargin(new Insets(2, 2, 2, 2));
    cordOrderButton.setText("CODE");
    cordOrderButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        cordOrderButton_actionPerformed(e);
      }
    });

    distOrderButton.setMaximumSize(new Dimension(50, 25));
    distOrderButton.setMinimumSize(new Dimension(50, 25));
    distOrderButton.setPreferredSize(new Dimension(50, 25));
    distOrderButton.setMargin(new Insets(2, 2, 2, 2));
    distOrderButton.setText("DIST");
    distOrderButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        distOrderButton_actionPerformed(e);
      }
    });

    distPasteButton.setText("PASTE");
    distPasteButton.setMargin(new Insets(2, 2, 2, 2));
    distPasteButton.setPreferredSize(new Dimension(50, 25));
    distPasteButton.setMinimumSize(new Dimension(50, 25));
    distPasteButton.setMaximumSize(new Dimension(50, 25));
    distPasteButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        distPasteButton_actionPerformed(e);
      }
    });

    jPanel6.setLayout(flowLayout2);
    jPanel6.add(jLabel4, null);
    jPanel6.add(cordOrderButton, null);
    jPanel6.add(distOrderButton, null);
    jPanel6.add(distPasteButton, null);
    jPanel3.setDebugGraphicsOptions(0);
    jPanel3.setLayout(flowLayout3);
    jPanel3.add(jPanel5, null);
    jPanel3.add(HypoButton, null);
    jPanel3.add(showTheoButton, null);
    jPanel3.add(eventTypeComboBox, null);
    jPanel3.add(mapButton, null);
    jPanel3.add(jButtonMech, null);

    jLabel3.setText("START");
    jTextField1.setMaximumSize(new Dimension(120, 21));
    jTextField1.setMinimumSize(new Dimension(120, 21));
    jTextField1.setPreferredSize(new Dimension(120, 21));
    jTextField1.setText("");
    jPanel2.setMinimumSize(new Dimension(700, 40));
    jPanel2.setPreferredSize(new Dimension(700, 40));
    jPanel2.setRequestFocusEnabled(true);
    jPanel2.setLayout(flowLayout4);
    jPanel2.add(jLabel3, null);
    jPanel2.add(jTextField1, null);
    jPanel2.add(jPanel3, null);
    jPanel2.add(saveButton, null);
    jPanel2.add(nextButton, null);
    jPanel2.add(jButtonPrint, null);
    contentPane.setDebugGraphicsOptions(0);
    contentPane.setLayout(borderLayout1);
    // Layout: toolbar at the top, time scroll bar at the bottom, channel scroll bar on the right,
    // traces in the centre.
    contentPane.add(jPanel1, BorderLayout.SOUTH);
    contentPane.add(jPanel2, BorderLayout.NORTH);
    contentPane.add(jVerticalScrollBar, BorderLayout.EAST);
    contentPane.add(drawingComponent1, BorderLayout.CENTER);
    // A press, drag and release selects a new time window. A plain click opens the station frame
    // for the trace under the pointer.
    drawingComponent1.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        drawingComponent1_mouseClicked(e);
      }

      public void mouseReleased(MouseEvent e) {
        drawingComponent1_mouseReleased(e);
      }

      public void mousePressed(MouseEvent e) {
        drawingComponent1_mousePressed(e);
      }
    });
    drawingComponent1.addMouseWheelListener(new MouseWheelListener() {
      public void mouseWheelMoved(MouseWheelEvent e) {
        drawingComponent1_mouseWheelMoved(e);
      }
    });
    drawingComponent1.addMouseMotionListener(new MouseMotionAdapter() {
      public void mouseDragged(MouseEvent e) {
        drawingComponent1_mouseDragged(e);
      }
    });
    jMenu2.add(jMenuNewSelect);
    jMenu2.add(jMenuNextSelect);
    jMenu2.add(jMenuSelectOne);
    jMenu2.add(jMenuPreviousSelect);
    jMenu2.add(jMenuDataDir);
    setJMenuBar(jMenuBar1);
    mapFrame1.pack();
    // Integer.parseInt throws if any geometry or slider option is missing or not numeric. That
    // aborts jbInit, and the constructor only prints the exception.
    mapFileName = optionDialogWin2.getOption("MapFile");
    File mapFile = new File(mapFileName);
    int mapPosX = Integer.parseInt(optionDialogWin2.getOption("MapPosX"));
    int mapPosY = Integer.parseInt(optionDialogWin2.getOption("MapPosY"));
    int mapWidth = Integer.parseInt(optionDialogWin2.getOption("MapWidth"));
    int mapHeight = Integer.parseInt(optionDialogWin2.getOption("MapHeight"));
    Rectangle r = new Rectangle(mapPosX, mapPosY, mapWidth, mapHeight);

    // The map file is used only if it is readable; otherwise the map frame is set up without one.
    if (mapFile.canRead()) {
      mapFrame1.initObject(dataRoot, debugFrame, mapFile);
    }
    else {
      mapFrame1.initObject(dataRoot, debugFrame);
    }
    mapFrame1.setBounds(r);
    mapFrame1.setSliderValue(Integer.parseInt(optionDialogWin2.getOption("Slider")));
    // dataRoot gets its debug frame before optionApply, which may make dataRoot read a structure
    // file. optionApply then also calls setMainFrame on the still-empty data.
    dataRoot.setDebugFrame(debugFrame);

    optionApply();

    winRead.initObject(dataRoot, debugFrame);
    dataRoot.setChangePhase(false);
    // Centre of the frame as it is while jbInit runs; for example, location 100,50 and size
    // 800×600 give 500,350.
    Point p = this.getLocation();
    Dimension s = this.getSize();
    p.move(p.x + s.width / 2, p.y + s.height / 2);
    winRead.setLocation(p);
    // Blocks drawing access until a read has filled dataRoot, and sets the trace-count, distance
    // and velocity values the dialog later edits.
    drawingComponent1.setAccessible(false);
    drawingComponent1.setDrawNumber(distanceDrawNumber);
    drawingComponent1.setMaxDistance(maxDistancePasteUp);
    drawingComponent1.setReduceVelocity(reduceV);
    showTheoButton.setFont(new Font("Arial", Font.PLAIN, 10));
    showTheoButton.setForeground(Color.magenta);
    showTheoButton.setToolTipText("");
    showTheoButton.setMargin(new Insets(2, 2, 2, 2));
    showTheoButton.setText("THEOR");
    showTheoButton.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        showTheoButton_mouseClicked(e);
      }
    });
    showTheoButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        showTheoButton_actionPerformed(e);
      }
    });
    mechFrame1.pack();
    hypoDialog1.init_object(dataRoot);
    // The shared ToolTipManager affects every tooltip in the application: a 100 ms initial delay
    // and a 1000 ms display time.
    ToolTipManager tp = ToolTipManager.sharedInstance();
    tp.setInitialDelay(100);
    tp.setDismissDelay(1000);
  }

  public void setSizePosition() {
    // Restores the frame geometry that jMenuFileExit_actionPerformed stored in the
    // PosX/PosY/Width/Height options. A non-numeric value throws NumberFormatException.
    this.setLocation(Integer.parseInt(optionDialogWin2.getOption("PosX")),
        Integer.parseInt(optionDialogWin2.getOption("PosY")));
    this.setSize(Integer.parseInt(optionDialogWin2.getOption("Width")),
        Integer.parseInt(optionDialogWin2.getOption("Height")));
  }

  private void filter_replace() {
    // Registers five filters from the options. High-cut and low-cut take a single value, with -1
    // marking the unused bound. Each band-pass option is "low:high" or a single value used for
    // both, so "2.0:8.0" gives lcf 2.0, hcf 8.0, and "5" gives 5.0 for both.
    double hcf, lcf;
    int p1, p2;

    hcf = Double.parseDouble(optionDialogWin2.getOption("HighCut"));
    lcf = -1;
    filter.add(Filter.TYPE_HCF, hcf, lcf);
    hcf = -1;
    lcf = Double.parseDouble(optionDialogWin2.getOption("LowCut"));
    filter.add(Filter.TYPE_LCF, hcf, lcf);
    String tmp = optionDialogWin2.getOption("BandPass1");
    p1 = tmp.indexOf(":");
    p2 = tmp.length();
    if (p1 == -1) {
      lcf = Double.parseDouble(tmp);
      hcf = lcf;
    }
    else {
      lcf = Double.parseDouble(tmp.substring(0, p1));
      hcf = Double.parseDouble(tmp.substring(p1 + 1, p2));
    }
    filter.add(Filter.TYPE_BPF1, hcf, lcf);
    tmp = optionDialogWin2.getOption("BandPass2");
    p1 = tmp.indexOf(":");
    p2 = tmp.length();
    if (p1 == -1) {
      lcf = Double.parseDouble(tmp);
      hcf = lcf;
    }
    else {
      lcf = Double.parseDouble(tmp.substring(0, p1));
      hcf = Double.parseDouble(tmp.substring(p1 + 1, p2));
    }
    filter.add(Filter.TYPE_BPF2, hcf, lcf);
    tmp = optionDialogWin2.getOption("BandPass3");
    p1 = tmp.indexOf(":");
    p2 = tmp.length();
    if (p1 == -1) {
      lcf = Double.parseDouble(tmp);
      hcf = lcf;
    }
    else {
      lcf = Double.parseDouble(tmp.substring(0, p1));
      hcf = Double.parseDouble(tmp.substring(p1 + 1, p2));
    }
    filter.add(Filter.TYPE_BPF3, hcf, lcf);

    // initObject runs after all add calls. When debug level is above 1, the filter settings are
    // dumped.
    filter.initObject(debugFrame);
    if (debugFrame.isLevelHigher(1)) {
      filter.debug();
    }
  }

  /** 終了処理。ファイル保存。オプションダイアログによるファイル保存。
   * @param e
   */
  public void jMenuFileExit_actionPerformed(ActionEvent e) {
    Dimension d;
    Point p;

    // The answer to this dialog is not read: whenever phases are flagged changed, the save runs
    // next.
    if (dataRoot.isChangePhase()) {
      JOptionPane.showConfirmDialog(this, "Phase Reading not saved\nSave them forcibly", "CAUTION",
          JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
      saveMenu_actionPerformed(e);
    }
    // Main Frame
    d = this.getSize();
    optionDialogWin2.setOption("Width", Integer.toString(d.width));
    optionDialogWin2.setOption("Height", Integer.toString(d.height));
    p = this.getLocation();
    optionDialogWin2.setOption("PosX", Integer.toString(p.x));
    optionDialogWin2.setOption("PosY", Integer.toString(p.y));
    if (debugFrame.isLevelHigher(2)) {
      debugFrame.append("Widht:" + optionDialogWin2.getOption("Width") + "  Height:" + optionDialogWin2.getOption("Height")
          + "\n");
      debugFrame.append("PosX:" + optionDialogWin2.getOption("PosX") + "  PosY:" + optionDialogWin2.getOption("PosY")
          + "\n");
      JOptionPane.showMessageDialog(this, "Now Ending", "INFO", JOptionPane.INFORMATION_MESSAGE);
    }
    // Map
    d = mapFrame1.getSize();
    optionDialogWin2.setOption("MapWidth", Integer.toString(d.width));
    optionDialogWin2.setOption("MapHeight", Integer.toString(d.height));
    p = mapFrame1.getLocation();
    optionDialogWin2.setOption("MapPosX", Integer.toString(p.x));
    optionDialogWin2.setOption("MapPosY", Integer.toString(p.y));
    optionDialogWin2.setOption("Slider", Integer.toString(mapFrame1.getSliderValue()));
    optionDialogWin2.saveOption();
    // Ends the JVM; a window-close event reaches this path too, through processWindowEvent.
    System.exit(0);
  }

  /** helpから呼ばれるダイアログ表示
   * @param e
   */
  public void jMenuHelpAbout_actionPerformed(ActionEvent e) {
    String revision = "$Revision: 2.4 $\n$Date: 2021/06/17 06:34:14 $";
    // Centres the modal dialog over the frame. For a frame 800×600 at 100,50 and a dialog of
    // 300×200, the dialog goes to 350,250.
    MainFrame_AboutBox dlg = new MainFrame_AboutBox(this, revision);
    Dimension dlgSize = dlg.getPreferredSize();
    Dimension frmSize = getSize();
    Point loc = getLocation();
    dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y);
    dlg.setModal(true);
    dlg.setVisible(true);
  }

  // override processWindowEvent to enable event detection
  @Override
  protected void processWindowEvent(WindowEvent e) {
    // The default close handling runs first, then the exit handler. Because that handler calls
    // System.exit, closing the window always ends the program.
    super.processWindowEvent(e);
    if (e.getID() == WindowEvent.WINDOW_CLOSING) {
      jMenuFileExit_actionPerformed(null);
    }
  }

  /** 環境設定ウィンドウ　アクション
   * @param e
   */
  void OptionMenu_actionPerformed(ActionEvent e) {
    int ret;
    Point p;

    // Shows the option dialog modally at the frame's location. Settings are applied only when it
    // returns OK_APPROVED.
    p = this.getLocation();
    optionDialogWin2.setLocation(p);
    optionDialogWin2.setModal(true);
    ret = optionDialogWin2.changeOptions();
    if (ret == OptionDialogWin2.OK_APPROVED) {
      optionApply();
    }
  }

  private void optionApply() {
    File f;
    int noDrawChannels;

    // Derives the etc, Phase, bin and Hypo directories from SystemDir. The trigger/data directory
    // comes from DataDir instead.
    dataRoot.systemDir = new File(optionDialogWin2.getOption("SystemDir"));
    dataRoot.systemEtcDir = new File(optionDialogWin2.getOption("SystemDir"), "etc");
    f = new File(optionDialogWin2.getOption("DataDir"));
    dataRoot.systemTrgDir = f;
    dataRoot.systemPhaseDir = new File(optionDialogWin2.getOption("SystemDir"), "Phase");
    dataRoot.systemBinDir = new File(optionDialogWin2.getOption("SystemDir"), "bin");
    dataRoot.systemHypoDir = new File(optionDialogWin2.getOption("SystemDir"), "Hypo");
    debugFrame.setDebugLevel(Integer.parseInt(optionDialogWin2.getOption("DebugLevel")));
    noDrawChannels = Integer.parseInt(optionDialogWin2.getOption("NoChannelsPerPage"));
    // setMainFrame resets both scroll bars to position 0 and the time extent to the full record
    // length. Applying options therefore also resets the current view.
    this.setMainFrame();
    drawingComponent1.changeNoChannel(noDrawChannels);
    startTime = Integer.parseInt(optionDialogWin2.getOption("Start"));
    endTime = Integer.parseInt(optionDialogWin2.getOption("End"));
    filter_replace();
    // マップファイルを読み直す
    String tmp = optionDialogWin2.getOption("MapFile");
    // The map and the structure are reloaded only when their option names differ from the last
    // ones used, so applying unchanged options does no file reading.
    if (mapFileName.compareTo(tmp) != 0) {
      mapFileName = new String(tmp);
      File mapFile = new File(mapFileName);
      mapFrame1.setMapFile(mapFile);
    }
    // 構造ファイルを読み直す
    tmp = optionDialogWin2.getOption("StructFile");
    if (structureFile.compareTo(tmp) != 0) {
      structureFile = new String(tmp);
      dataRoot.readStructure(new File(structureFile));
    }
    // reduceV is only stored here; it reaches drawingComponent1 at the next distance-order switch,
    // station frame, or No Trace dialog.
    reduceV = Integer.parseInt(optionDialogWin2.getOption("VelocityReduction"));
  }

  /** ファイル－＞オープン
   * @param e
   */
  void openMenu_actionPerformed(ActionEvent e) {
    int ret;
    File tmp;

    // A read still in progress makes the menu do nothing, so two threads never fill the shared
    // dataRoot at once.
    if (read != null && read.isAlive()) {
      return;
    }
    // YES saves, NO drops the unsaved picks, CANCEL keeps the current event.
    if (dataRoot.isChangePhase()) {
      ret = JOptionPane.showConfirmDialog(this, "Phase Reading not saved\nSave them?", "CAUTION?I",
          JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
      if (ret == JOptionPane.CANCEL_OPTION) {
        return;
      }
      if (ret == JOptionPane.YES_OPTION) {
        saveMenu_actionPerformed(e);
      }
    }

    nextButton.setEnabled(false);

    // Removes any ghypo.res left in the working directory before another event is chosen.
    tmp = new File("ghypo.res");
    if (tmp.exists()) {
      if (tmp.delete() && debugFrame.isLevelHigher(1)) {
        JOptionPane.showMessageDialog(null, "ghypo.res was removed", "DEBUG", JOptionPane.INFORMATION_MESSAGE);
      }
    }
    jFileChooser1.setFileSelectionMode(JFileChooser.FILES_ONLY);
    jFileChooser1.setCurrentDirectory(dataRoot.systemTrgDir);
    if (jFileChooser1.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
      // Makes the folder of the chosen file the new DataDir. The options are written at once only
      // when something in them changed.
      if (!optionDialogWin2.getOption("DataDir").equals(jFileChooser1.getSelectedFile().getParent())) {
        optionDialogWin2.setOption("DataDir", jFileChooser1.getSelectedFile().getParent());
        dataRoot.systemTrgDir = new File(jFileChooser1.getSelectedFile().getParent());
      }
      if (optionDialogWin2.isChanged()) {
        optionDialogWin2.saveOption();
      }
      // Clears the debug log and the old event data and blocks drawing before the thread starts
      // filling dataRoot. fileNode must be set here because saving uses it.
      debugFrame.clear();
      evtFile = jFileChooser1.getSelectedFile();
      setEventFile();
      dataRoot.clear();
      drawingComponent1.setAccessible(false);
      winRead.setFile(evtFile, startTime, endTime);
      read = new ReadThread();
      read.start();
    }
  }

  private void setEventFile() {
    // Drops everything from the first ".evt" on: "abc.evt" gives "abc", "x.evt.gz" gives "x", and
    // "abc" stays "abc".
    eventFileName = evtFile.getName();
    int extIndex = eventFileName.indexOf(".evt");
    if (extIndex < 0) {
      fileNode = eventFileName;
    }
    else {
      fileNode = eventFileName.substring(0, extIndex);
    }
  }

  private void readFromWinList() {
    // Same read start as openMenu_actionPerformed, but the file comes from winList1 and there is
    // no chooser or save prompt; callers ask about saving first. A null selection does nothing.
    if (read != null && read.isAlive()) {
      return;
    }
    evtFile = winList1.getSelectedFile();
    if (evtFile != null) {
      setEventFile();
      dataRoot.clear();
      drawingComponent1.setAccessible(false);
      winRead.setFile(evtFile, startTime, endTime);
      read = new ReadThread();
      read.start();
    }
  }

  /**
   * The last read thread started, or null before the first read. It is checked with isAlive to
   * refuse overlapping reads.
   */
  ReadThread read;

  class ReadThread extends Thread {
    public ReadThread() {}

    @Override
    public void run() {
      File tmp;
      int ret;

      // Deletes the hypocenter results and error files in the working directory, so results from
      // an earlier event are not present with the new one. saveMenu_actionPerformed treats a
      // missing g_hypo.res as nothing to copy.
      tmp = new File("g_hypo.res");
      if (tmp.exists()) {
        tmp.delete();
      }
      tmp = new File("hpst");
      if (tmp.exists()) {
        tmp.delete();
      }
      tmp = new File("g_hypo.err");
      if (tmp.exists()) {
        tmp.delete();
      }
      // The file is read off the event thread. A negative ret skips only the start-time text; the
      // rest of the setup still runs.
      ret = winRead.readWinFile();
      debugFrame.append(2, "Return from FileReading.  ret=" + ret + "\n");
      // the windows are set up on the event thread, the reading ends when they are
      try {
        // invokeAndWait keeps this thread alive until the widgets are refreshed on the event
        // thread. Checks of read.isAlive() therefore block new reads until the refresh is done.
        SwingUtilities.invokeAndWait(new Runnable() {
          public void run() {
          if (ret >= 0) {
            // Calendar months are zero-based, hence the +1. No field is zero-padded, so minute 7
            // shows as "7".
            jTextField1.setText(dataRoot.startCalendar.get(Calendar.YEAR) + "/" + (dataRoot.startCalendar.get(Calendar.MONTH) + 1) + "/"
                + dataRoot.startCalendar.get(Calendar.DAY_OF_MONTH) + " " + dataRoot.startCalendar.get(Calendar.HOUR_OF_DAY)
                + ":" + dataRoot.startCalendar.get(Calendar.MINUTE) + ":" + dataRoot.startCalendar.get(Calendar.SECOND));
          }
          drawingComponent1.initObject(dataRoot);
          // Each new event starts with maximum distance 0 in the drawing component; the
          // maxDistancePasteUp field keeps its value.
          drawingComponent1.setMaxDistance(0);
          // Without origin information only code order is possible, so PASTE and DIST are
          // disabled. With it, distance order is the starting mode.
          if (!dataRoot.eqInfo.available) {
            drawingComponent1.changeMode(DrawingComponent.CODE_ORDER);
            cordOrderButton.setEnabled(true);
            distPasteButton.setEnabled(false);
            distOrderButton.setEnabled(false);
            jVerticalScrollBar.setEnabled(true);
          }
          else {
            drawingComponent1.changeMode(DrawingComponent.DISTANCE_ORDER);
            cordOrderButton.setEnabled(true);
            distOrderButton.setEnabled(true);
            distPasteButton.setEnabled(true);
            jVerticalScrollBar.setEnabled(true);
          }
          nextButton.setEnabled(true);
          drawingComponent1.repaint();
          // Last step: sizes the scroll bars to the new record and channel count, and selects the
          // event's type in the combo box.
          setMainFrame();
          }
        });
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /** ロード後のメインフレームのセットアップ
   */
  void setMainFrame() {
    // Horizontal range 0..lengthInSec with the extent equal to the whole length, so a 120 s record
    // shows all 120 s from 0. The vertical range is 0..getNoUD() with one page of
    // NoChannelsPerPage channels as extent and block step.
    BoundedRangeModel modelV;
    BoundedRangeModel modelH;
    int n;

    modelV = jVerticalScrollBar.getModel();
    jHorizontalScrollBar.setMaximum(dataRoot.lengthInSec);
    jHorizontalScrollBar.setMinimum(0);
    modelH = jHorizontalScrollBar.getModel();
    modelH.setValue(0);
    modelH.setExtent(dataRoot.lengthInSec);
    jHorizontalScrollBar.setModel(modelH);
    noDrawChannel = Integer.parseInt(optionDialogWin2.getOption("NoChannelsPerPage"));
    modelV.setMinimum(0);
    modelV.setMaximum(dataRoot.getNoUD());
    modelV.setExtent(noDrawChannel);
    modelV.setValue(0);
    jVerticalScrollBar.setModel(modelV);
    jVerticalScrollBar.setBlockIncrement(noDrawChannel);
    // Linear search of the combo items for dataRoot.eventType. An unknown or null type selects "-"
    // (index 0) and is written back to dataRoot.
    n = eventTypeComboBox.getItemCount();
    int i;
    if (dataRoot.eventType != null) {
      for (i = 0; i < n && !dataRoot.eventType.equals(eventTypeComboBox.getItemAt(i)); i++)
        ;
      if (i == n) {
        // cannot find equal event type
        eventTypeComboBox.setSelectedIndex(0);
        dataRoot.eventType = "-";
      }
      else {
        eventTypeComboBox.setSelectedIndex(i);
      }
    }
    else {
      eventTypeComboBox.setSelectedIndex(0);
      dataRoot.eventType = "-";
    }
  }

  void jVerticalScrollBar_adjustmentValueChanged(AdjustmentEvent e) {
    // The scroll value is the index of the first channel drawn.
    drawingComponent1.setStartCh(jVerticalScrollBar.getValue());
  }

  void timeExpButton_actionPerformed(ActionEvent e) {
    int length;
    BoundedRangeModel modelH;

    // Halves the visible time span: extent 60 becomes 30, and extent 1 becomes 0, which is raised
    // back to 1 so the window never vanishes.
    modelH = jHorizontalScrollBar.getModel();
    length = modelH.getExtent();
    length = length / 2;
    if (length <= 0) {
      length = 1;
    }
    modelH.setExtent(length);
    jHorizontalScrollBar.setModel(modelH);
  }

  void timeSrnkButton_actionPerformed(ActionEvent e) {
    int length;
    int value;
    int maximum;
    BoundedRangeModel modelH;

    // Doubles the visible time span and pulls the start back if the end would pass the maximum.
    // Extent 30, value 50 and maximum 100 give length 60; 50+60 > 100, so value becomes 40.
    modelH = jHorizontalScrollBar.getModel();
    length = modelH.getExtent();
    length *= 2;
    value = modelH.getValue();
    maximum = modelH.getMaximum();
    if (value + length > maximum) {
      value = maximum - length;
      modelH.setValue(value);
    }
    modelH.setExtent(length);
    jHorizontalScrollBar.setModel(modelH);
  }

  void ampSrinkButton_actionPerformed(ActionEvent e) {
    // Passes 1/1.6 (0.625), the inverse of the expand factor.
    drawingComponent1.change_amplify(1.0 / 1.6);
  }

  void ampExpButton_actionPerformed(ActionEvent e) {
    drawingComponent1.change_amplify(1.6);
  }

  void ampResetButton_actionPerformed(ActionEvent e) {
    drawingComponent1.change_amplify(1.0);
  }

  void jHorizontalScrollBar_adjustmentValueChanged(AdjustmentEvent e) {
    BoundedRangeModel modelH;
    int value;
    int extent;
    int min, max;

    modelH = jHorizontalScrollBar.getModel();
    value = modelH.getValue();
    extent = modelH.getExtent();
    min = modelH.getMinimum();
    max = modelH.getMaximum();
    // Acts only when value or extent really changed. The block step becomes 70% of the extent
    // (extent 60 gives 42), so a page jump keeps 30% of the previous view on screen.
    if (value != horizontalScrollBarValue || extent != horizontalScrollBarExtent) {
      jHorizontalScrollBar.setBlockIncrement((int) (0.7 * extent));
      debugFrame.append(1, "MainFrame.jHorizontalScrollBar_adjustmentValueChanged()\n" + "   Value:"
          + horizontalScrollBarValue + "->" + value + ",  Extent:" + horizontalScrollBarExtent + "->" + extent
          + ", min =" + min + ", max=" + max + "\n");
      drawingComponent1.setTimeWindow(value, extent);
      horizontalScrollBarValue = value;
      horizontalScrollBarExtent = extent;
    }
  }

  void cordOrderButton_actionPerformed(ActionEvent e) {
    BoundedRangeModel modelH;

    modelH = jHorizontalScrollBar.getModel();
    // Code order draws without velocity reduction. The minimum goes back to 0 because distance
    // order may have lowered it below zero.
    drawingComponent1.setReduceVelocity(0);
    modelH.setMinimum(0);
    modelH.setMaximum(dataRoot.lengthInSec);
    jHorizontalScrollBar.setModel(modelH);
    displayMode = DrawingComponent.CODE_ORDER;
    drawingComponent1.changeMode(displayMode);
    // The disabled CODE button doubles as the mode marker; showStFrame uses it to pass a zero
    // reduction velocity.
    cordOrderButton.setEnabled(false); // Disable CORD ORDER button
    if (dataRoot.eqInfo.available) {
      distPasteButton.setEnabled(true); // Enable PASTE button
      distOrderButton.setEnabled(true); // Enable DIST ORDER button
    }
    jVerticalScrollBar.setEnabled(true);
  }

  void distPasteButton_actionPerformed(ActionEvent e) {
    // Distance modes need origin information; without it the PASTE and DIST buttons do nothing.
    if (dataRoot.eqInfo.available) {
      changeDisplayModeToDistOrder(DrawingComponent.PAISTE_UP);
    }
  }

  void distOrderButton_actionPerformed(ActionEvent e) {
    if (dataRoot.eqInfo.available) {
      changeDisplayModeToDistOrder(DrawingComponent.DISTANCE_ORDER);
    }
  }

  void changeDisplayModeToDistOrder(int mode) {
    int startSec = 0;
    BoundedRangeModel modelH;

    modelH = jHorizontalScrollBar.getModel();
    // Seconds from record start to origin time, truncated toward zero by long division. Origin 5.8
    // s after start gives 5; origin 1.5 s before start gives -1.
    startSec = (int) (((dataRoot.eqInfo.originTime.getTimeInMillis() - dataRoot.startCalendar.getTimeInMillis()) / 1000));

    debugFrame.append(1, "ChangeMode to " + mode + ", Origin:" + dataRoot.eqInfo.originTime.get(Calendar.SECOND)
        + ", Top:" + dataRoot.startCalendar.get(Calendar.SECOND) + ", startSec:" + startSec + "\n");
    // The minimum is lowered only for an origin before the record start, so the scroll value can
    // sit on the origin.
    if (startSec < 0) {
      modelH.setMinimum(startSec);
    }
    modelH.setValue(startSec);
    drawingComponent1.setReduceVelocity(reduceV);
    jHorizontalScrollBar.setModel(modelH);

    displayMode = mode;
    drawingComponent1.changeMode(displayMode);

    cordOrderButton.setEnabled(true); // Enable CORD ORDER button
    // Plain distance order keeps vertical scrolling. Paste-up disables the channel scroll bar and
    // re-enables DIST as the way back.
    if (displayMode == DrawingComponent.DISTANCE_ORDER) {
      distPasteButton.setEnabled(true);
      distOrderButton.setEnabled(false);
      jVerticalScrollBar.setEnabled(true);
    }
    else {
      distPasteButton.setEnabled(false);
      distOrderButton.setEnabled(true);
      jVerticalScrollBar.setEnabled(false);
    }
  }

  void drawingComponent1_mouseWheelMoved(MouseWheelEvent e) {
    BoundedRangeModel modelV;

    modelV = jVerticalScrollBar.getModel();
    // With fewer channels than one page there is nothing to scroll.
    if (dataRoot.getNoUD() < noDrawChannel) {
      return;
    }
    int n = e.getWheelRotation();
    // Each wheel notch moves one channel; the model keeps the value within its range.
    modelV.setValue(modelV.getValue() + n);
    jVerticalScrollBar.setModel(modelV);
  }

  /**
   * Writes the phase file (only when picks changed) and then the hypocenter file. Returns 0 on
   * success or when there is no hypocenter result to copy, and -1 after showing an error.
   */
  int saveMenu_actionPerformed(ActionEvent e) {
    FileWriter fp;
    BufferedWriter fo = null;
    BufferedReader fi = null;
    int i;
    int j;
    int i1;
    String s;

    int noStation = dataRoot.getNoStation();
    StInfo tmpSt;
    if (dataRoot.isChangePhase()) {
      // Index 0 is "-"; an unset type is replaced by SHALLOW (index 1) before it is written.
      if (eventTypeComboBox.getSelectedIndex() == 0) {
        JOptionPane.showMessageDialog(null, "Event type isn't selected\n" + "SHALLOW is selected automatically",
            "CAUTION", JOptionPane.WARNING_MESSAGE);

        eventTypeComboBox.setSelectedIndex(1);
      }
      if (!dataRoot.systemPhaseDir.exists()) {
        try {
          dataRoot.systemPhaseDir.mkdirs();
        }
        catch (Exception epd) {
          JOptionPane.showMessageDialog(null, "[Phase] Dir cannot be created.\n", "ERROR", JOptionPane.ERROR_MESSAGE);
          return -1;
        }
      }

      try {
        // FileWriter replaces any earlier <fileNode>.phs in the Phase directory.
        fp = new FileWriter(new File(dataRoot.systemPhaseDir, fileNode + ".phs"));
      }
      catch (Exception ex) {
        JOptionPane.showMessageDialog(null, "Cannot open phase file", "File Open Error", JOptionPane.ERROR_MESSAGE);
        return -1;
      }
      // stary holds each P time in ms after record start, or -1 when there is no P. mint uses 0 to
      // mean "none found yet", and i1 ends as the index of the earliest P, or -1 if no station has
      // one.
      long stt = dataRoot.startCalendar.getTimeInMillis();
      long stary[] = new long[noStation];
      int order[] = new int[noStation];
      long mint = 0;
      i1 = -1;
      for (i = 0; i < noStation; i++) {
        tmpSt = dataRoot.stInfo.elementAt(i);
        if (tmpSt.pValid) {
          long t = tmpSt.arriveP.getTimeInMillis();
          stary[i] = t - stt;
          if (mint == 0) {
            mint = t;
            i1 = i;
          }
          else {
            if (t < mint) {
              mint = t;
              i1 = i;
            }
          }
        }
        else {
          stary[i] = -1;
        }
        order[i] = i;
      }
      Calendar tmpCal;
      // Reference time: the earliest P arrival, or the record start if there is none, truncated to
      // the whole minute. All times in the file are seconds after it; an earliest P at
      // 12:34:56.789 gives 12:34:00.
      if (i1 == -1) {
        tmpCal = (Calendar) dataRoot.startCalendar.clone();
      }
      else {
        tmpSt = dataRoot.stInfo.elementAt(i1);
        tmpCal = (Calendar) tmpSt.arriveP.clone();
      }
      tmpCal.set(Calendar.SECOND, 0);
      tmpCal.set(Calendar.MILLISECOND, 0);
      try {
        // Header line: date, time with seconds always 0, then the event type.
        fp.write(tmpCal.get(Calendar.YEAR) + " " + (tmpCal.get(Calendar.MONTH) + 1) + " "
            + tmpCal.get(Calendar.DAY_OF_MONTH) + " " + tmpCal.get(Calendar.HOUR_OF_DAY) + " "
            + tmpCal.get(Calendar.MINUTE) + " " + tmpCal.get(Calendar.SECOND) + "  "
            + eventTypeComboBox.getSelectedItem() + "\n");
      }
      catch (Exception ex) {
        JOptionPane.showMessageDialog(null, "Cannot write Start Time", "File Write Error",
            JOptionPane.INFORMATION_MESSAGE);
        try { fp.close(); } catch (Exception e1) {}
        return -1;
      }
      // Orders station indexes by P time. At each step, positions i and i+1 are given a station
      // with a P pick by swapping in the next one, and an out-of-order pair is bubbled back. For
      // stary = [-1, 300, 100], order goes [1,0,2], then [1,2,0], then [2,1,0]: P at 100, P at
      // 300, then the station without P.
      for (i = 0; i < noStation - 1; i++) {
        if (stary[order[i]] < 0) {
          for (j = i + 1; j < noStation && stary[order[j]] < 0; j++)
            ;
          if (j >= noStation) {
            break;
          }
          int itmp = order[i];
          order[i] = order[j];
          order[j] = itmp;
        }
        i1 = i + 1;
        if (stary[order[i1]] < 0) {
          for (j = i1 + 1; j < noStation && stary[order[j]] < 0; j++)
            ;
          if (j >= noStation) {
            break;
          }
          int itmp = order[i1];
          order[i1] = order[j];
          order[j] = itmp;
        }
        if (stary[order[i]] > stary[order[i1]]) {
          int itmp = order[i1];
          order[i1] = order[i];
          order[i] = itmp;
          for (j = i; j > 0 && stary[order[j]] < stary[order[j - 1]]; j--) {
            itmp = order[j];
            order[j] = order[j - 1];
            order[j - 1] = itmp;
          }
        }
      }
      DecimalFormat f2 = new DecimalFormat("000.000");
      DecimalFormat famp = new DecimalFormat("0.00E0");
      for (i = 0; i < noStation; i++) {
        j = order[i];
        tmpSt = dataRoot.stInfo.elementAt(j);
        // A station gets a line only if it has a P, S, F or amplitude pick.
        if (tmpSt.pValid || tmpSt.sValid || tmpSt.fValid || tmpSt.aValid) {
          try {
            double ft1;
            if (tmpSt.pValid) {
              // The name is padded or cut to 7 characters: "ABC" becomes "ABC    " and "ABCDEFGHI"
              // becomes "ABCDEFG". The polarity and P quality follow.
              fp.write(new StringBuilder((tmpSt.stName + "        ").substring(0, 7)).append("  ")
                  .append(tmpSt.pol).append("   ").append(tmpSt.qualP).toString());
              // Seconds after the reference minute, plus 0.00005 before three-decimal formatting.
              // A P at 56.789 s gives "056.789"; a P in the next minute gives values above 60, for
              // example "075.200".
              ft1 = (tmpSt.arriveP.getTimeInMillis() - tmpCal.getTimeInMillis()) / 1000.0 + 0.00005;
              fp.write(new StringBuilder("   ").append(f2.format(ft1)).toString());
            }
            else {
              // A missing P is written as a placeholder polarity and quality followed by time -1,
              // formatted as "-001.000".
              fp.write(new StringBuilder((tmpSt.stName + "        ").substring(0, 7)).append("  .  -1")
                  .toString());
              ft1 = -1.0;
              fp.write("  " + f2.format(ft1));
            }

            if (tmpSt.sValid) {
              fp.write("   " + tmpSt.qualS);
              ft1 = (tmpSt.arriveS.getTimeInMillis() - tmpCal.getTimeInMillis()) / 1000.0 + 0.00005;
              fp.write("   " + f2.format(ft1));
            }
            else {
              // A missing S is written the same way, with quality -1 and time -1.
              fp.write("  -1");
              ft1 = -1.0;
              fp.write("  " + f2.format(ft1));
            }

            if (tmpSt.fValid) {
              ft1 = (tmpSt.fTime.getTimeInMillis() - tmpCal.getTimeInMillis()) / 1000.0 + 0.00005;
            }
            else {
              // An absent F time is written as "000.000" rather than -1.
              ft1 = 0.0;
            }
            fp.write("  " + f2.format(ft1));

            // Amplitude and its time in "0.00E0" and "000.000" form; an absent amplitude ends the
            // line with -1.00E0.
            if (tmpSt.aValid) {
              ft1 = (tmpSt.maxTime.getTimeInMillis() - tmpCal.getTimeInMillis()) / 1000.0 + 0.00005;
              fp.write("    " + famp.format(tmpSt.maxAmp) + "   " + f2.format(ft1) + "\n");
            }
            else {
              fp.write("   -1.00E0\n");
            }
            fp.flush();
          }
          catch (Exception ex) {
            JOptionPane.showMessageDialog(null, "Cannot write Station information", "File Write Error",
                JOptionPane.ERROR_MESSAGE);
            try { fp.close(); } catch (Exception e1) {}
            return -1;
          }
        }
      }
      // The changed flag is cleared only after every station line was written; on any write error
      // it stays set.
      dataRoot.setChangePhase(false);
      try {
        fp.close();
      }
      catch (Exception e1) {}
    }
    if (!dataRoot.systemHypoDir.exists()) {
      try {
        dataRoot.systemHypoDir.mkdirs();
      }
      catch (Exception ed) {
        JOptionPane.showMessageDialog(null, "[Hypo] Dir cannot be created.\n", "ERROR", JOptionPane.ERROR_MESSAGE);
        return -1;
      }
    }
    File hypoFile = new File(dataRoot.systemHypoDir, fileNode + ".hp");
    // With origin info, copies the result file into Hypo/<fileNode>.hp with the event type added.
    // Without it, any earlier .hp for this event is deleted.
    if (dataRoot.eqInfo.available) {
      int debug = 0;
      try {
        fi = new BufferedReader(new FileReader("g_hypo.res"));
        fo = new BufferedWriter(new FileWriter(hypoFile));
        // debug counts progress for the error message. It stays 0 if either file failed to open,
        // and fi stays null only if g_hypo.res itself could not be opened.
        debug++;
        // Blank lines are skipped and '#' lines are copied. The first other line is rewritten and
        // ends the loop, so later lines are not copied.
        while (fi.ready()) {
          debug++;
          s = fi.readLine();
          if (s.length() == 0) {
            continue;
          }
          if (s.charAt(0) == '#') {
            fo.write(s);
            fo.newLine();
            continue;
          }
          // replace or append the event type on the hypocenter line
          StringBuffer sb = new StringBuffer(s);
          // If the last token is not numeric it is taken as an old type and replaced: "... 1.2
          // SHALLOW" becomes "... 1.2 DEEP". Otherwise the type is appended: "... 1.2" becomes
          // "... 1.2  DEEP".
          i1 = sb.lastIndexOf(" ");
          char c = sb.charAt(i1 + 1);
          if (!Character.isDigit(c) && c != '-') {
            sb.replace(i1 + 1, sb.length(), (String) eventTypeComboBox.getSelectedItem());
          }
          else {
            sb.append("  " + eventTypeComboBox.getSelectedItem());
          }
          fo.write(sb.toString());
          fo.newLine();
          break;
        }
        fi.close();
        fo.close();
      }
      catch (Exception e1) {
        try { if (fi != null) fi.close(); if (fo != null) fo.close(); } catch (Exception e2) {}
        // A missing g_hypo.res means there is no hypocenter result yet, which is reported as
        // success.
        if (debug == 0 && fi == null) {
          return 0;
        }
        JOptionPane.showMessageDialog(null, "Hypocenter write error.  Debug=" + debug + "\n", "ERROR",
            JOptionPane.ERROR_MESSAGE);
        return -1;
      }
    }
    else {
      if (hypoFile.canRead()) {
        hypoFile.delete();
      }
    }
    return 0;
  }

  void phaseInfoMenu_actionPerformed(ActionEvent e) {
    Point p;

    p = this.getLocation();
    infoDialog1.initObject(dataRoot, debugFrame);
    infoDialog1.setLocation(p);
    infoDialog1.showInfo();
  }
  
  /**
   * Pointer position at the last press (in the units of drawingComponent1.getPosition) and whether
   * the pointer moved since. They are shared by the press, drag, release and click handlers.
   */
  private int mx0=-1;
  private boolean mouseDragged=false;

  void drawingComponent1_mouseClicked(MouseEvent e) {
    String stName;

    // Clicks select nothing in paste-up mode or after a drag. A y position with no trace gives a
    // null name and is ignored.
    if (drawingComponent1.mode == DrawingComponent.PAISTE_UP) {
      return;
    }
    if(mouseDragged) return;

    if (debugFrame.isLevelHigher(2)) {
      debugFrame.append("Event  x=" + e.getX() + ".  y=" + e.getY() + "\n");
    }
    stName = drawingComponent1.getCurrentStationName(e.getY());
    if (stName == null) {
      return;
    }
    if (debugFrame.isLevelHigher(2)) {
      debugFrame.append("Select " + stName + "\n");
      debugFrame.append("         startSec=" + jHorizontalScrollBar.getValue() + ",  "
          + drawingComponent1.currentCalendar.getTimeInMillis() + ",  " + dataRoot.startCalendar.getTimeInMillis()
          + "\n");
    }
    showStFrame(stName);
  }

  public void showStFrame(String stName) {
    if (stName == null || stName.equals("")) {
      return;
    }
    int rv;
    // CODE disabled means code order is active; the station frame then gets no velocity reduction,
    // matching cordOrderButton_actionPerformed.
    if (!cordOrderButton.isEnabled()) { // CORD ORDER
      rv = 0;
    }
    else {
      rv = reduceV;
    }
    displayMode = drawingComponent1.mode;
    // The station frame spans the main frame's width at a quarter of its height, 100 pixels below
    // its top. It receives the horizontal scroll model object and the current time window.
    stFrame1.setSize(this.getWidth(), this.getHeight() / 4);
    stFrame1.setLocation(this.getX(), this.getY() + 100);
    stFrame1.initObject(dataRoot, stName, displayMode, drawingComponent1.currentCalendar,
        drawingComponent1.drawLengthInSec, debugFrame, filter, rv, jHorizontalScrollBar.getModel());
    stFrame1.setVisible(true);
  }
  
  void drawingComponent1_mousePressed(MouseEvent e) {
    mx0=drawingComponent1.getPosition(e.getX());
    mouseDragged=false;
  }

  void drawingComponent1_mouseDragged(MouseEvent e) {
    mouseDragged=true;
  }

  void drawingComponent1_mouseReleased(MouseEvent e) {
    if(!mouseDragged) return;
    mouseDragged=false;
    // The release position minus the press position gives the new window: press at 30 and release
    // at 45 give extent 15 from 30. A leftward or tiny drag (≤1) is ignored.
    int wid=drawingComponent1.getPosition(e.getX()) - mx0;
    if(wid <=1) return;
    BoundedRangeModel modelH = jHorizontalScrollBar.getModel();
    // Extent is set before value. With extent 120 on a 120 s record, setting value 30 first would
    // be pulled back to 0.
    modelH.setExtent(wid);
    modelH.setValue(mx0);
    jHorizontalScrollBar.setModel(modelH);
  }
  
  void jMenuNewSelect_actionPerformed(ActionEvent e) {
    // Only YES/NO is offered here, so the directory chooser always follows.
    if (dataRoot.isChangePhase()) {
      if (JOptionPane.showConfirmDialog(this, "Phase Readings are not saved\nSave them?", "CAUTION",
          JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {
        saveMenu_actionPerformed(e);
      }
    }
    winList1.initObject(debugFrame);
    winList1.setPhaseDir(new File(dataRoot.systemDir, "Phase"));
    jFileChooser1.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    jFileChooser1.setCurrentDirectory(dataRoot.systemTrgDir.getParentFile());
    jFileChooser1.setSelectedFile(dataRoot.systemTrgDir);
    if (jFileChooser1.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
      // The chosen directory becomes DataDir; unlike openMenu_actionPerformed, the option is not
      // written to disk here, only on exit or Save Option.
      if (!optionDialogWin2.getOption("DataDir").equals(jFileChooser1.getSelectedFile().getPath())) {
        dataRoot.systemTrgDir = new File(jFileChooser1.getSelectedFile().getPath());
        optionDialogWin2.setOption("DataDir", dataRoot.systemTrgDir.getPath());
      }
      // Shows the file list for the directory and reads whichever file it leaves selected.
      winList1.winListShow(dataRoot.systemTrgDir, true);
      readFromWinList();
      nextButton.setEnabled(true);
    }
  }

  void jMenuNextSelect_actionPerformed(ActionEvent e) {
    if (dataRoot.isChangePhase()) {
      int ans = JOptionPane.showConfirmDialog(this, "Phase Readings are not saved\nSave them?", "CAUTION",
          JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
      if (ans == JOptionPane.CANCEL_OPTION) {
        return;
      }
      if (ans == JOptionPane.YES_OPTION) {
        saveMenu_actionPerformed(e);
      }
    }
    nextButton.setEnabled(false);
    // Only a positive result from winSelectNext leads to a read; otherwise NEXT stays disabled.
    if (winList1.winSelectNext(1) > 0) {
      readFromWinList();
    }
  }

  void jMenuPreviousSelect_actionPerformed(ActionEvent e) {
    if (dataRoot.isChangePhase()) {
      int ans = JOptionPane.showConfirmDialog(this, "Phase Readings are not saved\nSave them?", "CAUTION",
          JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
      if (ans == JOptionPane.CANCEL_OPTION) {
        return;
      }
      if (ans == JOptionPane.YES_OPTION) {
        saveMenu_actionPerformed(e);
      }
    }
    nextButton.setEnabled(false);
    // Steps back one file in the list; only a positive result leads to a read.
    if (winList1.winSelectNext(-1) > 0) {
      readFromWinList();
    }
  }

  void jMenuSelectOne_actionPerformed(ActionEvent e) {
    if (dataRoot.isChangePhase()) {
      int ans = JOptionPane.showConfirmDialog(this, "Phase Readings are not saved\nSave them?", "CAUTION",
          JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
      if (ans == JOptionPane.CANCEL_OPTION) {
        return;
      }
      if (ans == JOptionPane.YES_OPTION) {
        saveMenu_actionPerformed(e);
      }
    }
    nextButton.setEnabled(false);
    // Reopens the list for the current data directory and reads the chosen entry.
    winList1.winListShow(dataRoot.systemTrgDir, true);
    readFromWinList();
  }

  JMenuItem jMenuRMS = new JMenuItem();
  JButton HypoButton = new JButton();
  JMenuItem jMenuSelectOne = new JMenuItem();

  void jMenuRMS_actionPerformed(ActionEvent e) {
    int n, m;
    int i, j, k, jk, ie;
    int ii;
    int len;
    int[] data;
    int num;
    float[] rms;
    Vector<WinCh> win1;
    RandomAccessFile fpo;
    File outFile;
    WinCh winCh;

    n = dataRoot.win.size();
    win1 = dataRoot.win;

    // At most m values per channel: lengthInSec × rmsFreq, for example 60 s × 10 per second = 600.
    m = dataRoot.lengthInSec * dataRoot.rmsFreq;
    rms = new float[m];
    jFileChooserRMS.setFileSelectionMode(JFileChooser.FILES_ONLY);
    jFileChooserRMS.setCurrentDirectory(dataRoot.systemTrgDir);
    jFileChooserRMS.setDialogTitle("Designate file name for RMS amplitude");
    if (jFileChooserRMS.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
      debugFrame.clear();
      outFile = jFileChooserRMS.getSelectedFile();
      try {
        fpo = new RandomAccessFile(outFile, "rw");
      }
      catch (Exception ex) {
        JOptionPane.showMessageDialog(null, outFile.getPath(), "File Open Error for RMS", JOptionPane.ERROR_MESSAGE);
        return;
      }
      // File layout: the header, then for each channel a channel header and its ii float values.
      // The rms buffer is reused, and only the first ii entries are written per channel.
      write_header(fpo, dataRoot);
      for (i = 0; i < n; i++) {
        winCh = win1.elementAt(i);
        // Samples per output step: sampling 100 and rmsFreq 10 give len 10.
        len = winCh.getSampling() / dataRoot.rmsFreq;
        data = winCh.data;
        ii = 0;
        for (j = 0; j < winCh.getLength(); j = j + len) {
          rms[ii] = 0;
          num = 0;
          // Triangular window of ±len samples around j, weighted 1 − |k|/len, so the two outermost
          // samples weigh 0. Samples outside the trace or in a second whose exist flag is false
          // are skipped, and ie is the second index of sample jk.
          for (k = -len; k <= len; k++) {
            jk = j + k;
            if (jk < 0 || jk >= winCh.getLength()) {
              continue;
            }
            ie = jk / winCh.getSampling();
            if (!winCh.exist[ie]) {
              continue;
            }
            rms[ii] = (float) (rms[ii] + (float) data[jk] * data[jk] * (1.0 - Math.abs(k) / (double) len));
            num++;
          }
          if (num > 0) {
            // Normalises by 2/num. For a constant amplitude a with len 10, num is 21 and the
            // weights sum to 10, giving sqrt(20a²/21) ≈ 0.976a.
            rms[ii] = (float) Math.sqrt(rms[ii] * 2.0 / num);
          }
          ii++;
          // Stops once m values are filled, so a channel never writes more than m values.
          if (ii >= m) {
            break;
          }
        }
        // Only the ii values actually computed for this channel are written.
        write_station_header(fpo, winCh, ii);
        write_rms(fpo,ii,rms);
      }
      try {
        fpo.close();
      }
      catch (Exception ex) {}
      return;
    }
  }

  /** RMSファイルのヘッダ：開始時刻、秒数、1秒あたりの値の数、チャンネル数 */
  private void write_header(RandomAccessFile fpo, DataRoot dataRoot) {
    // setLength(0) truncates an existing file. The header is nine big-endian ints: year, month
    // (1-based), day, hour, minute, second, length in seconds, values per second, channel count. A
    // write error is only reported, and the caller goes on writing.
    Calendar c = dataRoot.startCalendar;
    try {
      fpo.setLength(0);
      fpo.writeInt(c.get(Calendar.YEAR));
      fpo.writeInt(c.get(Calendar.MONTH) + 1);
      fpo.writeInt(c.get(Calendar.DAY_OF_MONTH));
      fpo.writeInt(c.get(Calendar.HOUR_OF_DAY));
      fpo.writeInt(c.get(Calendar.MINUTE));
      fpo.writeInt(c.get(Calendar.SECOND));
      fpo.writeInt(dataRoot.lengthInSec);
      fpo.writeInt(dataRoot.rmsFreq);
      fpo.writeInt(dataRoot.win.size());
    }
    catch (Exception ex) {
      JOptionPane.showMessageDialog(null, "Cannot write the header", "File Write Error for RMS", JOptionPane.ERROR_MESSAGE);
    }
  }
  /** チャンネルのヘッダ：チャンネルコード、チャンネル名、サンプリング、値の数 */
  private void write_station_header(RandomAccessFile fpo, WinCh winCh, int ii) {
    try {
      // Channel code, then the name in writeUTF form (a two-byte length followed by modified
      // UTF-8), then sampling rate and value count.
      fpo.writeInt(winCh.chCode);
      fpo.writeUTF(winCh.getChannelName());
      fpo.writeInt(winCh.getSampling());
      fpo.writeInt(ii);
    }
    catch (Exception ex) {
      JOptionPane.showMessageDialog(null, "Cannot write " + winCh.getChannelName(), "File Write Error for RMS",
          JOptionPane.ERROR_MESSAGE);
    }
  }
  private void write_rms(RandomAccessFile fpo, int ii, float[] rms) {
    try {
      // Writes exactly ii big-endian floats. On an error the rest of this channel is skipped after
      // a message.
      for (int i = 0; i < ii; i++) {
        fpo.writeFloat(rms[i]);
      }
    }
    catch (Exception ex) {
      JOptionPane.showMessageDialog(null, "Cannot write RMS values", "File Write Error for RMS", JOptionPane.ERROR_MESSAGE);
    }
  }

  void HypoButton_actionPerformed(ActionEvent e) {
    int ret;
    // The hypocenter program command comes from the "Command" option. A return of 0 from cal_hypo
    // marks origin info available, turns theoretical arrivals on and switches to distance order;
    // any other value turns both off.
    String cmd = optionDialogWin2.getOption("Command");
    ret=hypoDialog1.cal_hypo(cmd); //  ダイアログを動作させる
    if (ret== 0){ // 計算成功
      dataRoot.eqInfo.available = true;
      showTheoButton.setSelected(true);
      dataRoot.setShowTheoretical(true);
      drawingComponent1.repaint();  // 理論値描画のために再描画
      changeDisplayModeToDistOrder(DrawingComponent.DISTANCE_ORDER); // 距離順描画へ移行
    }
    else {  // 計算失敗
      showTheoButton.setSelected(false);
      dataRoot.eqInfo.available = false;
      dataRoot.setShowTheoretical(false);
      drawingComponent1.repaint();  // 理論値描画のために再描画
    }
  }

  void saveButton_actionPerformed(ActionEvent e) {
    saveMenu_actionPerformed(e);
  }

  void mapButton_actionPerformed(ActionEvent e) {
    // Opens the map in result mode, showing the current hypocenter.
    mapFrame1.setType(DrawMap.SHOW_RESULT);// Hypo mode
    mapFrame1.setHypo();
    mapFrame1.setVisible(true);    
  }

  void jMenuItem1_actionPerformed(ActionEvent e) {
    Vector<StInfo> stInfo;
    StInfo tmpSt;
    
    // Clears all four pick flags on every station and redraws; it does not set the changed flag.
    stInfo= dataRoot.stInfo;
    for (int i=0; i< stInfo.size(); i++){
      tmpSt = stInfo.elementAt(i);
      
      tmpSt.pValid = false;
      tmpSt.sValid = false;
      tmpSt.aValid = false;
      tmpSt.fValid = false;
    }
    drawingComponent1.repaint();
  }

  void jMenuItemNoTrace_actionPerformed(ActionEvent e) {
    int ret;
    Point p;
    
    p=getLocation();
    noDrawDialog1.setLocation(p);
    // A return of 1 means the dialog was accepted. All three values are applied and redrawn, but
    // only VelocityReduction is written to the options file.
    ret=noDrawDialog1.showDialog(distanceDrawNumber, maxDistancePasteUp,reduceV);
    if(ret == 1){
      distanceDrawNumber=noDrawDialog1.getNoTrace();
      drawingComponent1.setDrawNumber(distanceDrawNumber);
      maxDistancePasteUp=noDrawDialog1.getMaxDistance();
      drawingComponent1.setMaxDistance(maxDistancePasteUp);
      reduceV=noDrawDialog1.getReduceVelocity();
      drawingComponent1.setReduceVelocity(reduceV);
      drawingComponent1.repaint();
      debugFrame.append(1,"drawNumber="+distanceDrawNumber+", "+"maxDistance="+maxDistancePasteUp+", "
          +"deruceV="+reduceV+"\n");
      optionDialogWin2.setOption("VelocityReduction",Integer.toString(reduceV));
      optionDialogWin2.saveOption();
    }
  }

  void jMenuSaveOption_actionPerformed(ActionEvent e) {
    optionDialogWin2.saveOption();
  }

  void jMenuRestoreOption_actionPerformed(ActionEvent e) {
    // Re-runs optionApply with the values getOption returns, which also resets the scroll bars.
    optionApply();
  }

  void jButtonMech_actionPerformed(ActionEvent e) {
    // The mechanism frame gets the shared data and this frame on every open.
    mechFrame1.initObject(dataRoot,this);
    mechFrame1.setVisible(true);
  }

  void jMenuDataDir_actionPerformed(ActionEvent e) {
    // tmpEq is reused for every file, so each successful read_eq_file overwrites the previous
    // values.
    EqInfo tmpEq = new EqInfo();
    winList1.initObject(debugFrame);
    jFileChooser1.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    jFileChooser1.setCurrentDirectory(dataRoot.systemTrgDir.getParentFile());
    jFileChooser1.setSelectedFile(dataRoot.systemTrgDir);
    if (jFileChooser1.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
      if (!optionDialogWin2.getOption("DataDir").equals(jFileChooser1.getSelectedFile().getPath())) {
        dataRoot.systemTrgDir = new File(jFileChooser1.getSelectedFile().getPath());
        optionDialogWin2.setOption("DataDir", dataRoot.systemTrgDir.getPath());
      }
      // Lists the chosen directory without reading an event, then fills the map with one epicentre
      // per event.
      winList1.winListShow(dataRoot.systemTrgDir, false);
      mapFrame1.resetHypoList();
      mapFrame1.setType(DrawMap.SHOW_EVENTS);
      for (int i=0; i< winList1.getNoData(); i++){
        File evtfile = winList1.getFile(i);
        if (evtfile != null){
          String filename = evtfile.getName();
          int index = filename.indexOf(".evt");
          String filenode;
          if (index < 0){
            filenode = filename;
          }
          else{
            filenode = filename.substring(0,index);
          }
          // Prefers <node>.txt in the data directory and falls back to <node>.hp in the Hypo
          // directory. An event with neither file, or one that read_eq_file does not accept
          // (non-zero return), is left off the map.
          File hypofile = new File(dataRoot.systemTrgDir, filenode+".txt");
          if(!hypofile.canRead()){
            hypofile = new File(dataRoot.systemHypoDir, filenode+".hp");
            if(!hypofile.canRead()){
              continue;
            }
          }
          int ret = tmpEq.read_eq_file( hypofile);
          if (ret == 0){
            mapFrame1.addHypo(tmpEq.latitude, tmpEq.longitude, tmpEq.magnitude);
          }
        }
      }
      mapFrame1.setVisible(true);
    }
  }

  /**
   * Paper size and margins in the 1/72-inch units of java.awt.print. The imageable area becomes
   * 595.28−56.7 = 538.58 by 839.06−56.7 = 782.36.
   */
  private double A4W=595.28;
  private double A4H=839.06;
  private double WMargin=28.35;
  private double HMargin=28.35;
  
  void jButtonPrint_actionPerformed(ActionEvent e) {
    PrinterJob job = PrinterJob.getPrinterJob();
    PageFormat pf = new PageFormat();
    Paper paper = new Paper();
    paper.setSize(A4W,A4H);
    double width = A4W-WMargin*2; 
    double height = A4H-HMargin*2;
    paper.setImageableArea(WMargin,HMargin,width,height);
    pf.setPaper(paper);
    pf.setOrientation(PageFormat.LANDSCAPE);
    job.setPrintable(new Printable() {
      public int print(Graphics g, PageFormat pf, int pageIndex) throws PrinterException {
        AffineTransform at = new AffineTransform();
        // Scale fits the drawing into the imageable area but never above 0.8. With landscape
        // giving about 782×539 and a 1000×700 component, the ratios are 0.782 and 0.769, so 0.769
        // is used.
        double scale = Math.min(0.8, Math.min(pf.getImageableWidth() / drawingComponent1.getWidth(),
            pf.getImageableHeight() / drawingComponent1.getHeight()));
        at.setToScale(scale, scale);
        
        // Only page 0 exists, so the view always prints on a single page.
        if (pageIndex >= 1)  return Printable.NO_SUCH_PAGE;
        g.translate((int)pf.getImageableX(),(int)pf.getImageableY());
        ((Graphics2D)g).transform(at);
        drawingComponent1.paint(g);
        return Printable.PAGE_EXISTS;
      }
    }, pf);
    // Printing starts only if the user confirms the print dialog; a failure is shown in a message
    // box.
    if (job.printDialog()) {
      try {
            job.print();    /* print data */
      } catch (Exception PrtExav) {
        JOptionPane.showMessageDialog(this, "Print error\n" + PrtExav.getMessage(), "ERROR", JOptionPane.ERROR_MESSAGE);
      }
    }
  }
  
  void showTheoButton_actionPerformed(ActionEvent e) {
    // Copies the toggle state into dataRoot's show-theoretical flag and redraws. The action and
    // mouse-click handlers do the same work.
    if (!showTheoButton.isSelected()){
      showTheoButton.setSelected(false);
      dataRoot.setShowTheoretical(false);
      drawingComponent1.repaint();
    }
    else{
      showTheoButton.setSelected(true);
      dataRoot.setShowTheoretical(true);
      drawingComponent1.repaint();      
    }
  }

  void showTheoButton_mouseClicked(MouseEvent e) {
    if (!showTheoButton.isSelected()){
      showTheoButton.setSelected(false);
      dataRoot.setShowTheoretical(false);
      drawingComponent1.repaint();
    }
    else{
      showTheoButton.setSelected(true);
      dataRoot.setShowTheoretical(true);
      drawingComponent1.repaint();      
    }
  }

  void nextButton_actionPerformed(ActionEvent e) {
    // NEXT behaves exactly like the SELECT/next menu item, save prompt included.
    jMenuNextSelect_actionPerformed(e);
  }

  void eventTypeComboBox_mouseClicked(MouseEvent e) {
    // Once data is loaded, changing the event type counts as a change, so leaving the event asks
    // to save and the new type reaches the phase and hypocenter files.
    if (dataRoot.isAvailable()) {
      dataRoot.setChangePhase(true);
    }
  }

  
} // class MainFrame
