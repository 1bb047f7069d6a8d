/*
 * Writes a folder of three events with different start minutes and formats, one marked as noise
 * and two with hypocentre files. It then checks the SELECT list, next and previous over it, the
 * noise filter, and the map of the folder's hypocentres. The chooser and list dialogs are modal,
 * so their answering threads start before the menu call that opens them.
 */
package win;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JRadioButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** SELECT: the event list of a folder, and the map of its hypocentres */
public class WinListTest {
  MainFrame frame;
  File dir = new File(WinEventFixture.DATA, "list").getAbsoluteFile();

  @Before
  public void writeFolder() throws Exception {
    // Start times of 12:40 (evA, WIN32), 12:30 (evB, old WIN) and 12:35 (evC, WIN32) put the
    // events in time order B, C, A, which differs from their name order.
    WinEventFixture.write(dir, "evA", true, 40);
    WinEventFixture.write(dir, "evB", false, 30);
    WinEventFixture.write(dir, "evC", true, 35);
    // evA's phase file holds only a header line carrying the NOISE label.
    FileWriter w = new FileWriter(new File(dir, "evA.phs"));
    w.write("2026 12 10 12 40 0  NOISE\n");
    w.close();
    // evB gets the fixture's source at 35.85 N 140.05 E, and evC a hypocentre at 36.2 N 139.7 E.
    WinEventFixture.writeHypo(dir, "evB");
    w = new FileWriter(new File(dir, "evC.txt"));
    w.write("#st\n1 1 2026 12 10 12 35 5.0 0.0 36.20000 0.0 139.70000 0.0 -10.0 0.0 0.0 4 4 3.0\n");
    w.close();
    frame = new MainFrame();
  }

  @After
  public void close() {
    frame.winList1.dispose();
    frame.winRead.dispose();
    frame.dispose();
  }

  @Test
  public void selectListsTheFolderByStartTimeAndStepsThroughIt() throws Exception {
    Thread chooser = WinEventFixture.choose(frame.jFileChooser1, dir);
    final String[] listed = new String[3];
    final JList<?> entries = (JList<?>) WinEventFixture.find(frame.winList1.getContentPane(), JList.class);
    final JButton selectButton = WinEventFixture.button(frame.winList1.getContentPane(), "SELECT");
    Thread list = WinEventFixture.whenShowing(selectButton, new Runnable() {
      public void run() {
        // Reads the three entries before SELECT closes the dialog; index 0, the earliest, is the
        // one opened.
        for (int i = 0; i < 3; i++) {
          listed[i] = entries.getModel().getElementAt(i).toString();
        }
        entries.setSelectedIndex(0);
        selectButton.doClick();
      }
    });
    frame.jMenuNewSelect_actionPerformed(null);
    chooser.join();
    list.join();
    // Reading runs on separate threads, so each check of the opened file first waits for them.
    WinEventFixture.joinReading();
    assertTrue(listed[0].startsWith("2026/12/10 12:30:00") && listed[0].endsWith("evB.evt"));
    assertTrue(listed[1].endsWith("evC.evt"));
    assertTrue(listed[2].contains("NOIZE") && listed[2].endsWith("evA.evt"));
    assertEquals("evB.evt", frame.eventFileName);
    assertEquals(WinEventFixture.LENGTH, frame.dataRoot.lengthInSec);
    // Next moves to the following entry, evC; previous then returns to evB.
    frame.nextButton.doClick();
    WinEventFixture.joinReading();
    assertEquals("evC.evt", frame.eventFileName);
    frame.jMenuPreviousSelect_actionPerformed(null);
    WinEventFixture.joinReading();
    assertEquals("evB.evt", frame.eventFileName);
  }

  @Test
  public void cancellingTheListKeepsNextWorking() throws Exception {
    Thread chooser = WinEventFixture.choose(frame.jFileChooser1, dir);
    final JButton cancel = WinEventFixture.button(frame.winList1.getContentPane(), "CANCEL");
    Thread list = WinEventFixture.whenShowing(cancel, new Runnable() {
      public void run() {
        cancel.doClick();
      }
    });
    frame.jMenuNewSelect_actionPerformed(null);
    chooser.join();
    list.join();
    assertTrue(frame.nextButton.isEnabled());
  }

  @Test
  public void theNoiseFilterLeavesNoiseEventsOut() {
    // The list is built directly with initObject and winListShow, without showing the dialog. With
    // the Noise button cleared, evA is left out, leaving two of the three events.
    frame.winList1.initObject(frame.debugFrame);
    for (Component c : WinEventFixture.allComponents(frame.winList1.getContentPane())) {
      if (c instanceof JRadioButton && ((JRadioButton) c).getText().equals("Noise")) {
        ((JRadioButton) c).setSelected(false);
      }
    }
    frame.winList1.winListShow(dir, false);
    assertEquals(2, frame.winList1.getNoData());
  }

  @Test
  public void dataDirMapsTheHypocentresOfTheFolder() throws Exception {
    Thread chooser = WinEventFixture.choose(frame.jFileChooser1, dir);
    frame.jMenuDataDir_actionPerformed(null);
    chooser.join();
    MapFrame map = (MapFrame) HypoTest.shown(MapFrame.class);
    DrawMap draw = (DrawMap) WinEventFixture.find(map.getContentPane(), DrawMap.class);
    BufferedImage img = HypoTest.paint(draw);
    double[][] hypo = { { WinEventFixture.SRC_LAT, WinEventFixture.SRC_LON }, { 36.2, 139.7 } };
    for (double[] h : hypo) {
      Point2D.Double xy = new Point2D.Double();
      Point2D.Double p = new Point2D.Double();
      // Each hypocentre goes from degrees to map coordinates, then through the panel's transform
      // to a pixel, which must be painted red.
      draw.ec.deg_to_x_gk(new Point2D.Double(h[0], h[1]), xy);
      draw.at.transform(xy, p);
      assertEquals(Color.red.getRGB(), img.getRGB((int) p.x, (int) p.y));
    }
    map.dispose();
  }
}
