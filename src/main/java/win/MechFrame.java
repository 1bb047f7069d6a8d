/*
 * Swing window for the focal-mechanism view, where DrawMechanismG2 is the on-screen panel and
 * DrawMechanism is never added to the layout and is painted only when printing. initObject must
 * run before the panels are used, because it hands the earthquake info and the station list from
 * DataRoot to both of them and stores the MainFrame used for station pop-ups. Mouse motion
 * hit-tests stations and writes the name under the cursor into the selection field, which a click
 * that is not a plain left click then passes to MainFrame.showStFrame. Dragging pans, a double
 * click recenters, and the slider sets a zoom that also shrinks the hit radius. pCenter mirrors
 * these moves so they can be applied again each time the mouse enters the panel.
 */
package win;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import ixmeDex.DataRoot;
import ixmeDex.StInfo;

public class MechFrame extends JFrame {
	private static final long serialVersionUID = 1L;
	private BorderLayout borderLayout1 = new BorderLayout();
  private JPanel jPanel1 = new JPanel();
  private JPanel jPanel2 = new JPanel();
  private JButton jButtonClose = new JButton();
  private JButton jButtonPrint = new JButton();
  private BorderLayout borderLayout2 = new BorderLayout();
  /**
   * Renderer used only by the print path; its size is given once in initObject.
   */
  private DrawMechanism drawMechanism = new DrawMechanism();
  private DrawMechanismG2 drawMechanismG2 = new DrawMechanismG2();
  private JSlider jSlider1 = new JSlider();
  private JToggleButton jToggleButton1 = new JToggleButton();
  /**
   * Holds the name of the station under the cursor, or an empty string; it is read when a click
   * opens the station frame.
   */
  private JTextField jTextFieldSelection = new JTextField();
  /**
   * Starts selected, and its state is passed to setTheoretical on each toggle.
   */
  private JToggleButton jToggleButtonTheo = new JToggleButton();
  Cursor handCursor= new Cursor(Cursor.HAND_CURSOR);
  Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);

  DataRoot dataRoot;
  Vector<StInfo> stInfo;
  StInfo tmpSt;
  MainFrame parent;

  public MechFrame() {
    try {
      jbInit();
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
  }
  void jbInit() throws Exception {
    this.getContentPane().setLayout(borderLayout1);
    jButtonClose.setMaximumSize(new Dimension(49, 23));
    jButtonClose.setMargin(new Insets(2, 5, 2, 5));
    jButtonClose.setText("CLOSE");
    jButtonClose.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonClose_actionPerformed(e);
      }
    });
    jButtonPrint.setMaximumSize(new Dimension(43, 23));
    jButtonPrint.setMargin(new Insets(2, 5, 2, 5));
    jButtonPrint.setText("PRINT");
    jButtonPrint.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonPrint_actionPerformed(e);
      }
    });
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
    jSlider1.addPropertyChangeListener(new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent e) {
        jSlider1_propertyChange(e);
      }
    });
    jPanel2.setPreferredSize(new Dimension(500, 600));
    jPanel2.setLayout(borderLayout2);
    drawMechanism.setOpaque(true);
    jToggleButton1.setMaximumSize(new Dimension(85, 23));
    jToggleButton1.setToolTipText("");
    jToggleButton1.setMargin(new Insets(2, 5, 2, 5));
    jToggleButton1.setText("StName");
    jToggleButton1.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jToggleButton1_actionPerformed(e);
      }
    });
    drawMechanismG2.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        drawMechanismG2_mouseClicked(e);
      }
      public void mouseReleased(MouseEvent e) {
        drawMechanismG2_mouseReleased(e);
      }
      public void mousePressed(MouseEvent e) {
        drawMechanismG2_mousePressed(e);
      }
    });
    drawMechanismG2.addMouseMotionListener(new MouseMotionAdapter() {
      public void mouseDragged(MouseEvent e) {
        drawMechanismG2_mouseDragged(e);
      }
    });
    // A second motion listener handles plain moves for the station hit test.
    drawMechanismG2.addMouseMotionListener(new MouseMotionAdapter() {
      public void mouseMoved(MouseEvent e) {
        drawMechanismG2_mouseMoved(e);
      }
    });
    jTextFieldSelection.setDebugGraphicsOptions(0);
    jTextFieldSelection.setPreferredSize(new Dimension(60, 20));
    jTextFieldSelection.setToolTipText("");
    jTextFieldSelection.setText("");
    jTextFieldSelection.setColumns(0);
    jToggleButtonTheo.setMargin(new Insets(2, 5, 2, 5));
    jToggleButtonTheo.setSelected(true);
    jToggleButtonTheo.setText("THEO");
    jToggleButtonTheo.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jToggleButtonTheo_actionPerformed(e);
      }
    });
    drawMechanismG2.addMouseListener(new MouseAdapter() {
      public void mouseEntered(MouseEvent e) {
        drawMechanismG2_mouseEntered(e);
      }
    });
    this.getContentPane().add(jPanel1, BorderLayout.NORTH);
    jPanel1.add(jTextFieldSelection, null);
    jPanel1.add(jButtonPrint, null);
    jPanel1.add(jToggleButton1, null);
    jPanel1.add(jToggleButtonTheo, null);
    jPanel1.add(jSlider1, null);
    jPanel1.add(jButtonClose, null);
    this.getContentPane().add(jPanel2, BorderLayout.CENTER);
    jPanel2.add(drawMechanismG2, BorderLayout.CENTER);
  }

  public void initObject(DataRoot root, MainFrame mainFrame) {
    parent = mainFrame;
    dataRoot = root;
    stInfo = dataRoot.stInfo;
    drawMechanismG2.initObject(dataRoot.eqInfo, stInfo);

    // The size is taken from jPanel2 at call time, so the print renderer keeps the dimensions the
    // panel has at that moment.
    drawMechanism.initObject(dataRoot.eqInfo, stInfo, jPanel2.getWidth(), jPanel2.getHeight());
  }

  void jButtonClose_actionPerformed(ActionEvent e) {
        this.setVisible(false);
  }
  private double A4W=595.28, A4H=839.06;
  private double WMargin=14, HMargin=56.7;
  void jButtonPrint_actionPerformed(ActionEvent e) {
    PrinterJob job = PrinterJob.getPrinterJob();
    PageFormat pf = new PageFormat();
    Paper paper = new Paper();
    paper.setSize(A4W,A4H);
    // Imageable area: 595.28 - 2*14 = 567.28 wide and 839.06 - 2*56.7 = 725.66 high.
    double width=A4W-WMargin*2;
    double height=A4H-HMargin*2;
    paper.setImageableArea(WMargin,HMargin,width,height);
    pf.setPaper(paper);
    pf.setOrientation(PageFormat.PORTRAIT);
    job.setPrintable(new Printable() {
      public int print(Graphics g, PageFormat pf, int pageIndex) throws PrinterException {
        AffineTransform at = new AffineTransform();
        // Output is enlarged by 1.14 on both axes after the move to the imageable origin, which
        // truncates to (14, 56).
        at.setToScale(1.14,1.14);
        if (pageIndex >= 1) {
          return NO_SUCH_PAGE;
        } else {
          g.translate((int)pf.getImageableX(),(int)pf.getImageableY());
          ((Graphics2D) g).transform(at);
          // The print renderer is painted, not the on-screen panel.
          drawMechanism.paint(g);
          return PAGE_EXISTS;
        }
      }
    }, pf);
    if (job.printDialog()){
      try{job.print();} catch (Exception x){
        JOptionPane.showMessageDialog(this, "Print error\n" + x.getMessage(), "ERROR", JOptionPane.ERROR_MESSAGE);
      }
    }

  }

  void jToggleButton1_actionPerformed(ActionEvent e) {
    drawMechanismG2.setStName(jToggleButton1.isSelected());
  }

  /**
   * Scratch screen point p, reused later to carry the pan offset; p1 and p2 hold the press and
   * release points in map coordinates.
   */
  Point2D.Float p = new Point2D.Float();
  Point2D.Float p1 = new Point2D.Float();
  Point2D.Float p2 = new Point2D.Float();

  /**
   * Accumulated view center in map coordinates: set by a double click, advanced by each pan, reset
   * to the origin at zoom value 1, and applied again whenever the mouse enters the panel.
   */
  Point2D.Float pCenter = new Point2D.Float(0,0);

  void drawMechanismG2_mouseClicked(MouseEvent e) {
    if(e.getClickCount()>=2) {
      p.setLocation(e.getX(),e.getY());
      pCenter = drawMechanismG2.transCRTToMap(p);
      drawMechanismG2.moveCenter(pCenter);
    }
  }

  /**
   * Set by any drag and cleared on press, so that a release can tell a pan from a click.
   */
  boolean mouseDraged=false;

  void drawMechanismG2_mouseDragged(MouseEvent e) {
    mouseDraged=true;
  }

  void drawMechanismG2_mouseReleased(MouseEvent e) {
    if(mouseDraged) {
      // The cursor returns to default only after a drag; a plain click leaves the hand cursor set
      // by the press.
      drawMechanismG2.setCursor(defaultCursor);

      p.setLocation(e.getX(),e.getY());
      p2=drawMechanismG2.transCRTToMap(p);
      // Pan offset is press minus release in map units, applied to the panel and added to pCenter;
      // a press at (0.1, 0) and a release at (0.3, 0) shift both by (-0.2, 0).
      p.setLocation(p1.getX()-p2.getX(),p1.getY()-p2.getY());
      drawMechanismG2.shiftCenter(p);
      pCenter.x += p.x;
      pCenter.y += p.y;
      mouseDraged=false;
    } else {
      // Without a drag, a release whose modifiers are not exactly the left-button mask opens the
      // station frame for the current selection text, which may be empty.
      if(e.getModifiers()!=InputEvent.BUTTON1_MASK) parent.showStFrame(jTextFieldSelection.getText());
    }

  }



  void drawMechanismG2_mousePressed(MouseEvent e) {
    drawMechanismG2.setCursor(handCursor);
    p.setLocation(e.getX(),e.getY());
    p1 = drawMechanismG2.transCRTToMap(p);
    // A null result means the screen point could not be mapped back; the error is shown and p1
    // stays null.
    if (p1 == null) {
      JOptionPane.showMessageDialog(null, "Inverse transform not found", "ERROR", JOptionPane.ERROR_MESSAGE);
    }

    mouseDraged=false;
  }

  /**
   * Last applied slider value. Both slider listeners compare against it, so each new value is
   * applied only once even though both listeners fire.
   */
  int sliderValue=1;

  void jSlider1_propertyChange(PropertyChangeEvent e) {
    int value = jSlider1.getValue();
    if(value != sliderValue) {
      sliderValue=value;
      // Slider value v maps to scale 1 + (v - 1) * 0.5, so 1 gives 1.0, 3 gives 2.0 and 20 gives
      // 10.5. Only v = 1 gives a scale below 1.001, which moves pCenter back to the origin; the
      // panel gets it on the next mouse entry.
      double scale = 1.0+(sliderValue-1.0)*0.5;
      drawMechanismG2.setScale(scale);
      if(scale<1.001) pCenter.setLocation(0,0);
    }
  }
  void jSlider1_stateChanged(ChangeEvent e) {
    int value = jSlider1.getValue();
    if(value != sliderValue) {
      sliderValue=value;
      double scale = 1.0+(sliderValue-1.0)*0.5;
      drawMechanismG2.setScale(1.0+(sliderValue-1.0)*0.5);
      if(scale<1.001) pCenter.setLocation(0,0);
    }
  }

  void drawMechanismG2_mouseMoved(MouseEvent e) {
    Ellipse2D.Float cir = new Ellipse2D.Float();
    p.setLocation(e.getX(),e.getY());
    p1 = drawMechanismG2.transCRTToMap(p);

    // The hit radius in map units is 0.02 divided by the current scale, for example 0.02 at slider
    // 1 and 0.01 at slider 3.
    float radius=0.02F/(1.0F+(sliderValue-1.0F)*0.5F);
    cir.setFrame(p1.x-radius,p1.y-radius,radius*2.0F,radius*2.0F);
    int i;
    for(i=0;i<stInfo.size();i++) {
      StInfo tmpSt=stInfo.elementAt(i);
      // Station position takes the azimuth in degrees, with its sine on x and cosine on y, times
      // proj as the distance from the origin.
      float x=(float)(Math.sin(tmpSt.az/180.0*Math.PI)*tmpSt.proj);
      float y=(float)(Math.cos(tmpSt.az/180.0*Math.PI)*tmpSt.proj);
      // The first station inside the circle wins, and later ones are not checked.
      if(cir.contains(x,y)) {
        jTextFieldSelection.setText(tmpSt.stName);
        break;
      }
    }

    // The loop ended without a hit, so the selection is cleared.
    if(i==stInfo.size()) jTextFieldSelection.setText("");
  }

  void jToggleButtonTheo_actionPerformed(ActionEvent e) {
    drawMechanismG2.setTheoretical(jToggleButtonTheo.isSelected());
  }

  void drawMechanismG2_mouseEntered(MouseEvent e) {
    // Applies the stored center again on each entry, including the reset to the origin after
    // zooming back to 1.
    drawMechanismG2.moveCenter(pCenter);
  }
}
