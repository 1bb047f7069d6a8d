/*
 * Drives the main window on an event written with a hypocentre and checks the DrawingComponent's
 * fields or its painted pixels. Before each test the event is written and opened, and the test
 * then waits until the drawing has a height. The tests cover time and amplitude zoom, both scroll
 * bars, wheel and drag zoom, the three display orders, a station missing from the station list,
 * the no-trace dialog and THEOR.
 */
package win;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import ixmeDex.DataRoot;

/** Browsing the traces, the display orders and THEOR in the main window */
public class BrowseTest {
  MainFrame frame;

  @Before
  public void openEvent() throws Exception {
    File evt = WinEventFixture.write(new File(WinEventFixture.DATA, "browse"), "browse1", true);
    WinEventFixture.writeHypo(evt.getParentFile(), "browse1");
    frame = new MainFrame();
    frame.setSizePosition();
    frame.setVisible(true);
    WinEventFixture.open(frame, evt.getAbsoluteFile());
    // Polls 500 times every 10 ms, about five seconds, for hh to become nonzero as a sign the
    // drawing is laid out; after that the test goes on without failing here.
    for (int i = 0; i < 500 && frame.drawingComponent1.hh == 0; i++) {
      Thread.sleep(10);
    }
  }

  @After
  public void close() {
    // WinRead is disposed along with the frame.
    frame.winRead.dispose();
    frame.dispose();
  }

  /**
   * Paints on the event thread and returns the image as one row-major int array, so two drawings
   * can be compared with Arrays.equals.
   */
  int[] pixels() throws Exception {
    BufferedImage img = HypoTest.paint(frame.drawingComponent1);
    return img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
  }

  /**
   * A button 1 event at height 100 with a click count of 1, sent straight to the drawing.
   */
  void mouse(int id, int x) {
    Component c = frame.drawingComponent1;
    c.dispatchEvent(new MouseEvent(c, id, 0, 0, x, 100, 1, false, MouseEvent.BUTTON1));
  }

  @Test
  public void timeAndAmplitudeButtonsScrollBarsAndDragZoomChangeTheDrawing() throws Exception {
    DrawingComponent draw = frame.drawingComponent1;
    frame.timeExpButton.doClick();
    // The drawing is expected at 30 s by default, so one expand gives 15.
    assertEquals(15, draw.drawLengthInSec);
    frame.jHorizontalScrollBar.setValue(10);
    assertEquals(10, draw.startSec);
    frame.timeSrnkButton.doClick();
    assertEquals(30, draw.drawLengthInSec);
    // After the length doubles back to 30 s the test expects the start back at 0.
    assertEquals(0, frame.jHorizontalScrollBar.getValue());
    int[] plain = pixels();
    frame.ampExpButton.doClick();
    assertFalse(Arrays.equals(plain, pixels()));
    frame.ampResetButton.doClick();
    // Identical pixels show that reset returns exactly to the starting gain.
    assertTrue(Arrays.equals(plain, pixels()));
    frame.optionDialogWin2.setOption("NoChannelsPerPage", "2");
    // Restoring the options applies two channels per page, so the vertical scroll bar pages
    // through channels.
    frame.jMenuRestoreOption_actionPerformed(null);
    frame.jVerticalScrollBar.setValue(2);
    assertEquals(2, draw.startCh);
    draw.dispatchEvent(new MouseWheelEvent(draw, MouseEvent.MOUSE_WHEEL, 0, 0, 5, 100, 0, false,
        MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, 1));
    // One wheel unit moves the first channel shown down by one.
    assertEquals(3, draw.startCh);
    // One pixel past the 5 s mark keeps the pixel inside the second, so truncation gives 5 and not
    // 4.
    int x0 = draw.x0 + (int) (5 * draw.dotPerSec) + 1;
    mouse(MouseEvent.MOUSE_PRESSED, x0);
    mouse(MouseEvent.MOUSE_DRAGGED, x0 + 50);
    mouse(MouseEvent.MOUSE_RELEASED, draw.x0 + (int) (13 * draw.dotPerSec) + 1);
    assertEquals(5, draw.startSec);
    // Pressing at 5 s and releasing at 13 s zooms to start 5 with 8 s drawn; the drag in between
    // does not change the result.
    assertEquals(8, draw.drawLengthInSec);
  }

  @Test
  public void distanceOrderAndPasteUpOnceTheHypocentreIsKnown() {
    DataRoot root = frame.dataRoot;
    assertEquals(DrawingComponent.DISTANCE_ORDER, frame.drawingComponent1.mode);
    for (int i = 1; i < 5; i++) {
      // Each station in the distance order is no farther than the next one.
      assertTrue(root.searchStation(root.udName.elementAt(root.distOrder[i - 1])).epDistance
          <= root.searchStation(root.udName.elementAt(root.distOrder[i])).epDistance);
    }
    frame.distPasteButton.doClick();
    assertEquals(DrawingComponent.PAISTE_UP, frame.drawingComponent1.mode);
    // In paste-up mode the vertical scroll bar is turned off.
    assertFalse(frame.jVerticalScrollBar.isEnabled());
    frame.cordOrderButton.doClick();
    assertEquals(DrawingComponent.CODE_ORDER, frame.drawingComponent1.mode);
    assertFalse(frame.cordOrderButton.isEnabled());
    frame.distOrderButton.doClick();
    assertEquals(DrawingComponent.DISTANCE_ORDER, frame.drawingComponent1.mode);
  }

  @Test
  public void aStationMissingFromTheStationListIsLeftOutOfTheDistancesAndTheTraces() throws Exception {
    DataRoot root = frame.dataRoot;
    root.stInfo.remove(root.searchStation("ST05"));
    // ST05 is removed from the list and the count set to 4 before the distances are recomputed.
    root.setNoStation(4);
    Thread t = WinEventFixture.answer("calculateDistance", JOptionPane.OK_OPTION);
    root.calculateDistance();
    t.join();
    assertEquals("ST02", root.udName.elementAt(root.distOrder[0]));
    frame.cordOrderButton.doClick();
    // Painting the code order is the check itself: the test passes if it paints without an
    // exception.
    pixels();
  }

  @Test
  public void noTraceSetsTheTracesTheMaximumDistanceAndTheReductionVelocity() throws Exception {
    File ini = new File("win2.ini");
    // The file is kept and written back, and its new contents are read before that, so the check
    // sees what the dialog saved and the file is left as it was.
    byte[] kept = Files.readAllBytes(ini.toPath());
    Thread t = new Thread() {
      public void run() {
        try {
          NoDrawDialog dlg = null;
          // Polls every 20 ms for a showing NoDrawDialog, since the menu call blocks this test's
          // own thread.
          while (dlg == null) {
            Thread.sleep(20);
            for (Window w : Window.getWindows()) {
              if (w instanceof NoDrawDialog && w.isShowing()) {
                dlg = (NoDrawDialog) w;
              }
            }
          }
          final NoDrawDialog d = dlg;
          SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
              // Spinners are set in component order: 10 traces, 80 as the maximum paste-up
              // distance and 6 as the reduction velocity.
              int[] values = { 10, 80, 6 };
              int i = 0;
              for (Component c : WinEventFixture.allComponents(d)) {
                if (c instanceof JSpinner) {
                  ((JSpinner) c).setValue(values[i++]);
                }
              }
              WinEventFixture.button(d, "OK").doClick();
            }
          });
        }
        catch (Exception e) {
          throw new RuntimeException(e);
        }
      }
    };
    t.start();
    frame.jMenuItemNoTrace_actionPerformed(null);
    t.join();
    String written = new String(Files.readAllBytes(ini.toPath()));
    Files.write(ini.toPath(), kept);
    assertEquals(10, frame.drawingComponent1.distanceDrawNumber);
    assertEquals(80, frame.drawingComponent1.maxDistancePasteUp);
    assertEquals(6, frame.drawingComponent1.reduceV);
    // The option is saved tab-separated with its value in double quotes.
    assertTrue(written.contains("VelocityReduction\t\"6\""));
  }

  @Test
  public void theorClickTurnsTheTheoreticalMarksOnAndOff() {
    for (boolean on : new boolean[] { true, false }) {
      frame.showTheoButton.doClick();
      // The dispatched click does not toggle the button, so each pass flips the state once: on in
      // the first pass, off in the second.
      frame.showTheoButton.dispatchEvent(
          new MouseEvent(frame.showTheoButton, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
      assertEquals(on, frame.showTheoButton.isSelected());
      assertEquals(on, frame.dataRoot.getShowTheoretical());
    }
  }
}
