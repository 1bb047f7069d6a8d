/*
 * Swing window that shows the DrawMap panel under a toolbar with print, station-name toggle, a 1
 * to 20 zoom slider and close buttons. initObject must run before setHypo, because setHypo reads
 * dataRoot and only initObject assigns it; the overload that takes a map file also records the map
 * center. The zoom, resize, drag and double-click handlers each push a change into drawMap and
 * then copy its center into mapCenter. A press records the map point under the cursor, a drag only
 * sets a flag, and the release shifts the center by the press-minus-release difference. Printing
 * paints drawMap onto a single page of A4W by A4H.
 */
package win;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JToggleButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import galmeLix.DebugFrame;

import ixmeDex.DataRoot;

public class MapFrame extends JFrame {
	private static final long serialVersionUID = 1L;
	private BorderLayout borderLayout1 = new BorderLayout();
  private JPanel jPanel1 = new JPanel();
  private JButton closeButton = new JButton();
  private DrawMap drawMap = new DrawMap();
  private JSlider jSlider1 = new JSlider();
  private JLabel jLabel1 = new JLabel();
  private JLabel jLabel2 = new JLabel();
  /**
   * Scratch point reused by every mouse handler to hold the screen position before it is converted
   * to map coordinates.
   */
  private Point2D.Double p = new Point2D.Double();
  /**
   * p1 is the map point under the cursor at press time or at a double click, p2 the one at
   * release; both come from drawMap.transCRTToMap.
   */
  private Point2D.Double p1, p2;
  /**
   * Set by any drag event and cleared on press, so a release pans only when the mouse moved with a
   * button held.
   */
  private boolean mouseDraged=false;
  private JToggleButton stNameToggleButton = new JToggleButton();
  private JButton jButtonPrint = new JButton();

  Cursor handCursor= new Cursor(Cursor.HAND_CURSOR);
  Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);
  /**
   * Last center reported by drawMap, refreshed after each zoom, pan, resize or file load; null
   * until a center is first read.
   */
  Point2D.Double mapCenter;
  private DataRoot dataRoot;
  
  /**
   *  Constructor
   */
  public MapFrame() {
    // A failure while building the UI is only printed, and the frame is still constructed.
    try {
      jbInit();
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
  }

  void jbInit() throws Exception {
    this.setTitle("MAP");
    this.addComponentListener(new ComponentAdapter() {
      public void componentResized(ComponentEvent e) {
        this_componentResized(e);
      }
    });
    this.getContentPane().setLayout(borderLayout1);
    closeButton.setMargin(new Insets(2, 2, 2, 2));
    closeButton.setText("CLOSE");
    closeButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        closeButton_actionPerformed(e);
      }
    });
    jPanel1.setBackground(SystemColor.control);
    jLabel1.setText("WIDE");
    jLabel2.setText("ZOOM");
    // Zoom runs from 1 to 20; value 1 is the unzoomed state, in which the handlers reset the map
    // center.
    jSlider1.setMaximum(20);
	jSlider1.setMinimum(1);
	jSlider1.setMinorTickSpacing(1);
    jSlider1.setPaintTicks(true);
    jSlider1.setPreferredSize(new Dimension(150, 32));
    jSlider1.setValue(1);
    jSlider1.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        jSlider1_stateChanged(e);
      }
    });
    // Both this listener and the change listener apply the same zoom, so the scale is set again
    // even when a slider property changes but the value does not.
    jSlider1.addPropertyChangeListener(new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent e) {
        jSlider1_propertyChange(e);
      }
    });
    drawMap.addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        drawMap_mousePressed(e);
      }
      public void mouseReleased(MouseEvent e) {
        drawMap_mouseReleased(e);
      }
      public void mouseClicked(MouseEvent e) {
        drawMap_mouseClicked(e);
      }
    });
    drawMap.addMouseMotionListener(new MouseMotionAdapter() {
      public void mouseDragged(MouseEvent e) {
        drawMap_mouseDragged(e);
      }
    });
    stNameToggleButton.setMargin(new Insets(2, 2, 2, 2));
    stNameToggleButton.setText("STNAME");
    stNameToggleButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        stNameToggleButton_actionPerformed(e);
      }
    });
    jButtonPrint.setMargin(new Insets(2, 5, 2, 5));
    jButtonPrint.setText("PRINT");
    jButtonPrint.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonPrint_actionPerformed(e);
      }
    });
    this.getContentPane().add(jPanel1, BorderLayout.NORTH);
    jPanel1.add(jButtonPrint, null);
    jPanel1.add(stNameToggleButton, null);
    jPanel1.add(jLabel1, null);
    jPanel1.add(jSlider1, null);
    jPanel1.add(jLabel2, null);
    jPanel1.add(closeButton, null);
    this.getContentPane().add(drawMap, BorderLayout.CENTER);
  }
  /**
   *  MapFrameの初期化
   *  地形図引数付き
   */
  public void initObject(DataRoot root, DebugFrame debugFrame, File mapFile) {
    dataRoot = root;
    drawMap.initObject(debugFrame, mapFile, dataRoot.eqInfo);
    mapCenter = drawMap.getCenter();
  }
  /**
   * MapFrameの初期化
   */
  public void initObject(DataRoot root, DebugFrame debugFrame) {
    dataRoot = root;
    // Unlike the overload that takes a map file, this one leaves mapCenter untouched.
    drawMap.initObject(debugFrame, dataRoot.eqInfo);
  }
  /**
   * スライダーの値のセット
   */
  public void setSliderValue(int value) {
    // Changing the value fires the slider listeners, so the map scale and center follow.
    jSlider1.setValue(value);
  }
  /**
   * スライダーの値の取得
   */
  public int getSliderValue() {
    return jSlider1.getValue();
  }
  /**
   * 地形図ファイルのセット
   */
  public void setMapFile(File mapFile) {
    drawMap.readMapFile(mapFile);
    // Reading a new file can move the map center, so the cached center is refreshed.
    mapCenter = drawMap.getCenter();
  }
  /**
   * 処理:CLOSEボタンを押した時のアクション
   */
  void closeButton_actionPerformed(ActionEvent e) {
    // Only hides the frame; it keeps its state and can be shown again.
    this.setVisible(false);
  }
  /**
   * 処理:スライダーの値が変更された時のアクション
   */
  void jSlider1_propertyChange(PropertyChangeEvent e) {
    drawMap.setScale(jSlider1.getValue());
    if(jSlider1.getValue()==1) {
      drawMap.resetCenter();
    }
    mapCenter = drawMap.getCenter();
  }
  /**
 * 処理:スライダーの値が変更された時のアクション
 */
  void jSlider1_stateChanged(ChangeEvent e) {
    drawMap.setScale(jSlider1.getValue());
    if(jSlider1.getValue()==1) {
      drawMap.resetCenter();
    }

    mapCenter = drawMap.getCenter();
  }
  /**
   * 処理:画面サイズが変更された時のアクション
   */
  void this_componentResized(ComponentEvent e) {
    // Does nothing until drawMap reports valid. The center is read before initMap so that, when
    // zoomed in, the same point can be restored with moveCenter; at value 1 the center is reset
    // instead, and the scale is applied last.
    if(drawMap.valid) {
      Point2D.Double cp = drawMap.getCenter();
      drawMap.initMap();
      if(jSlider1.getValue()==1) {
        drawMap.resetCenter();
      } else {
        drawMap.moveCenter(cp);
      }
      drawMap.setScale(jSlider1.getValue());
      mapCenter = drawMap.getCenter();
    }
  }

  void drawMap_mousePressed(MouseEvent e) {
    drawMap.setCursor(handCursor);

    p.setLocation(e.getX(),e.getY());
    // Converted to map coordinates at press so the pan on release is measured in map units, not
    // pixels.
    p1 = drawMap.transCRTToMap(p);
    mouseDraged=false;
  }
  void drawMap_mouseReleased(MouseEvent e) {
    drawMap.setCursor(defaultCursor);
    if(mouseDraged) {

      p.setLocation(e.getX(),e.getY());
      p2=drawMap.transCRTToMap(p);
      // Pan offset is press minus release in map units; for example, a press at map (10, 5) and a
      // release at (12, 5) gives a shift of (-2, 0).
      p.setLocation(p1.getX()-p2.getX(),p1.getY()-p2.getY());
      drawMap.shiftCenter(p);
      mouseDraged=false;
      mapCenter = drawMap.getCenter();
    }
  }

  void drawMap_mouseClicked(MouseEvent e) {
    // Two or more clicks center the map on the clicked point, and mapCenter takes the converted
    // point directly.
    if(e.getClickCount()>=2) {
      p.setLocation(e.getX(),e.getY());
      p1 = drawMap.transCRTToMap(p);
      drawMap.moveCenter(p1);
      mapCenter = p1;
    }
  }

  void drawMap_mouseDragged(MouseEvent e) {
    mouseDraged=true;
  }
  /**
   * 処理:震源と測定点の情報を更新
   */
  public void setHypo() {
    // Needs initObject first, since dataRoot is only set there. Stations are always passed on, and
    // the hypocenter is registered only when eqInfo is marked available; otherwise it is cleared.
    drawMap.setSt(dataRoot.stInfo, dataRoot.udName);
    if (dataRoot.eqInfo.available) {
      drawMap.registHypo(dataRoot.eqInfo.longitude, dataRoot.eqInfo.latitude, dataRoot.eqInfo.magnitude);
    } else {
      drawMap.resetHypo();
    }
  }

  void stNameToggleButton_actionPerformed(ActionEvent e) {
    // A repaint is requested here so that toggling the names shows at once.
    drawMap.setStName(stNameToggleButton.isSelected());
    drawMap.repaint();
  }
  /**
   * モード変更時
   */
  public void setType(int type) {
    drawMap.setType(type);
  }
  
  public void resetHypoList(){
	  drawMap.resetHypoList();
  }
  public void addHypo(double latitude, double longitude, double magnitude){
	  drawMap.addHypo(latitude, longitude, magnitude);
  }
  /**
   * Paper size and margins are in the units java.awt.print.Paper uses, 1/72 inch.
   */
  private double A4W=595.28, A4H=839.06;
  private double WMargin=28.35, HMargin=28.35;
  void jButtonPrint_actionPerformed(ActionEvent e) {
    PrinterJob job = PrinterJob.getPrinterJob();
    PageFormat pf = new PageFormat();
    Paper paper = new Paper();
    paper.setSize(A4W,A4H);
    // The imageable area is the paper minus one margin on each side: 595.28 - 2*28.35 = 538.58
    // wide and 839.06 - 2*28.35 = 782.36 high.
    double width=A4W-WMargin*2;
    double height=A4H-HMargin*2;
    paper.setImageableArea(WMargin,HMargin,width,height);
    pf.setPaper(paper);
    pf.setOrientation(PageFormat.PORTRAIT);
    job.setPrintable(new Printable() {
      public int print(Graphics g, PageFormat pf, int pageIndex) throws PrinterException {
        AffineTransform at = new AffineTransform();
        at.setToScale(1,1);
        // Only page index 0 exists, so the job prints a single page.
        if (pageIndex >= 1) {
          return NO_SUCH_PAGE;
        } else {
          // The origin moves to the imageable corner, truncated to whole units; the identity scale
          // means drawMap is painted at its on-screen size and is not scaled to fit the page.
          g.translate((int) pf.getImageableX(),(int)pf.getImageableY());
          ((Graphics2D) g).transform(at);
          drawMap.paint(g);
          return PAGE_EXISTS;
        }
      }
    }, pf);
    // Printing runs only if the user confirms the dialog, and an exception from print is shown in
    // an error dialog instead of being thrown.
    if (job.printDialog()){
      try{job.print();} catch (Exception x){
        JOptionPane.showMessageDialog(this, "Print error\n" + x.getMessage(), "ERROR", JOptionPane.ERROR_MESSAGE);
      }
    }

  }
}
