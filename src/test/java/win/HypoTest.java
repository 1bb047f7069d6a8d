/*
 * Runs HYPO on picks set from the event's travel times, then checks the located source, the
 * theoretical times, the display order, saving and reopening, and the MAP and MECH drawings.
 * pickAll writes P and S picks, polarities and qualities straight into the stations and flags them
 * as changed, as picking by hand would. paint renders a component into an image on the event
 * thread, so a colour can be read at a point projected with the drawing's own transform. After
 * each test the files named after the event are cleaned and every frame is disposed.
 */
package win;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import ixmeDex.DataRoot;
import ixmeDex.StInfo;

/** HYPO through the launcher and the stand-in, and what it feeds: MAP, MECH, the saved hypocentre */
public class HypoTest {
  MainFrame frame;
  File evt;

  @Before
  public void openEvent() throws Exception {
    evt = WinEventFixture.write(new File(WinEventFixture.DATA, "hypo"), "hypo1", true);
    frame = new MainFrame();
    WinEventFixture.open(frame, evt.getAbsoluteFile());
  }

  @After
  public void close() {
    WinEventFixture.clean("hypo1");
    // Every frame is disposed, including MAP and MECH windows opened by a test.
    for (Frame f : Frame.getFrames()) {
      f.dispose();
    }
    frame.hypoDialog1.dispose();
    frame.winRead.dispose();
  }

  /** sets the fixture's P and S times on the first n stations, as picked */
  static void pickAll(DataRoot root, int n) {
    for (int i = 0; i < n; i++) {
      StInfo st = root.searchStation(WinEventFixture.STATIONS[i]);
      // A clone per pick keeps startCalendar itself unchanged.
      Calendar c = (Calendar) root.startCalendar.clone();
      c.add(Calendar.MILLISECOND, (int) Math.round(WinEventFixture.pTime(i) * 1000));
      st.setParrival(c);
      st.pol = WinEventFixture.POL[i];
      st.qualP = "1";
      c = (Calendar) root.startCalendar.clone();
      c.add(Calendar.MILLISECOND, (int) Math.round(WinEventFixture.sTime(i) * 1000));
      st.setSarrival(c);
      st.qualS = "2";
    }
    // Flags the picks as changed.
    root.setChangePhase(true);
  }

  /**
   * The first visible frame of the type, or null.
   */
  static Frame shown(Class<?> type) {
    for (Frame f : Frame.getFrames()) {
      if (type.isInstance(f) && f.isVisible()) {
        return f;
      }
    }
    return null;
  }

  /** paints the component into an image, on the event thread that paints it on the screen too */
  static BufferedImage paint(final Component c) throws Exception {
    return paint(c, 0);
  }

  /** the same with the component placed that far right and down in the image, as in a window */
  static BufferedImage paint(final Component c, final int offset) throws Exception {
    // The image is grown by the offset on both axes so the shifted component still fits.
    final BufferedImage img = new BufferedImage(c.getWidth() + offset, c.getHeight() + offset,
        BufferedImage.TYPE_INT_RGB);
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        Graphics g = img.getGraphics();
        // Shifting the origin lets parts painted at negative coordinates land inside the image.
        g.translate(offset, offset);
        // invokeAndWait makes the test wait until painting is done.
        c.paint(g);
      }
    });
    return img;
  }

  @Test
  public void hypoLocatesTheSourceOfThePicksAndTurnsToDistanceOrder() {
    pickAll(frame.dataRoot, 5);
    frame.HypoButton_actionPerformed(null);
    DataRoot root = frame.dataRoot;
    assertTrue(root.eqInfo.available);
    assertEquals(WinEventFixture.SRC_LAT, root.eqInfo.latitude, 0.01);
    assertEquals(WinEventFixture.SRC_LON, root.eqInfo.longitude, 0.01);
    // Tolerances are 0.01 degrees for the epicentre and 0.5 for depth; the origin time below is
    // allowed 100 ms.
    assertEquals(WinEventFixture.SRC_DEPTH, root.eqInfo.depth, 0.5);
    long origin = root.eqInfo.originTime.getTimeInMillis() - root.startCalendar.getTimeInMillis();
    assertEquals(WinEventFixture.ORIGIN * 1000, origin, 100);
    for (int i = 0; i < 5; i++) {
      StInfo st = root.searchStation(WinEventFixture.STATIONS[i]);
      assertTrue(st.theorValid);
      // The picks were set from exact travel times, so the theoretical times must fall within 100
      // ms of them.
      assertEquals(st.arriveP.getTimeInMillis(), st.theorP.getTimeInMillis(), 100);
      assertEquals(st.arriveS.getTimeInMillis(), st.theorS.getTimeInMillis(), 100);
    }
    assertTrue(root.getShowTheoretical());
    assertTrue(frame.showTheoButton.isSelected());
    assertEquals(DrawingComponent.DISTANCE_ORDER, frame.drawingComponent1.mode);
    // ST02 comes first in the distance order.
    assertEquals("ST02", root.udName.elementAt(root.distOrder[0]));
  }

  @Test
  public void tooFewPicksGiveNoHypocentre() {
    // Picks at one station are too few for a hypocentre.
    pickAll(frame.dataRoot, 1);
    frame.HypoButton_actionPerformed(null);
    assertFalse(frame.dataRoot.eqInfo.available);
    assertFalse(frame.showTheoButton.isSelected());
  }

  @Test
  public void onlySPicksLeaveTheStartOfTheDataAsItWas() throws Exception {
    // Reopening with startTime 10 makes the data start at 10 s; with every P pick then cleared,
    // HYPO must not move that start.
    frame.startTime = 10;
    WinEventFixture.open(frame, evt.getAbsoluteFile());
    pickAll(frame.dataRoot, 5);
    for (StInfo st : frame.dataRoot.stInfo) {
      st.setParrival(null);
    }
    frame.HypoButton_actionPerformed(null);
    assertEquals(10, frame.dataRoot.startCalendar.get(Calendar.SECOND));
  }

  @Test(timeout = 60000)
  public void aTruncatedHpstIsReadToItsEndAndAFailedLaunchGivesNoHypocentre() throws Exception {
    File bat = new File(WinEventFixture.DATA, "truncated.bat").getAbsoluteFile();
    // The script runs calhypo_hz.bat and then drops the last line of hpst; ST05 must still get
    // theoretical times.
    Files.write(bat.toPath(), "#!/bin/sh\nsh ./calhypo_hz.bat && sed '$d' hpst > hpst.t && mv hpst.t hpst\n".getBytes());
    bat.setExecutable(true);
    frame.optionDialogWin2.setOption("Command", bat.getPath());
    pickAll(frame.dataRoot, 5);
    frame.HypoButton_actionPerformed(null);
    assertTrue(frame.dataRoot.eqInfo.available);
    assertTrue(frame.dataRoot.searchStation("ST05").theorValid);
    // With a command that does not exist, an error is answered with OK and the earlier hypocentre
    // is not kept.
    frame.optionDialogWin2.setOption("Command", "./missing.bat");
    Thread t = WinEventFixture.answer("ERROR", JOptionPane.OK_OPTION);
    frame.HypoButton_actionPerformed(null);
    t.join();
    assertFalse(frame.dataRoot.eqInfo.available);
  }

  @Test
  public void theSavedHypocentreIsReadBackWhenTheEventIsOpenedAgain() throws Exception {
    pickAll(frame.dataRoot, 5);
    frame.HypoButton_actionPerformed(null);
    double lat = frame.dataRoot.eqInfo.latitude;
    // The event type chosen before saving must come back with the hypocentre and the S picks on
    // reopening.
    frame.eventTypeComboBox.setSelectedItem("DEEP");
    frame.saveButton_actionPerformed(null);
    assertTrue(new File("Hypo/hypo1.hp").canRead());
    WinEventFixture.open(frame, evt.getAbsoluteFile());
    assertTrue(frame.dataRoot.eqInfo.available);
    assertEquals(lat, frame.dataRoot.eqInfo.latitude, 1e-4);
    assertEquals("DEEP", frame.dataRoot.eventType);
    assertTrue(frame.dataRoot.searchStation("ST04").sValid);
  }

  @Test
  public void mapMarksTheHypocentreAndTheStationsByPolarity() throws Exception {
    pickAll(frame.dataRoot, 5);
    frame.HypoButton_actionPerformed(null);
    frame.mapButton_actionPerformed(null);
    MapFrame map = (MapFrame) shown(MapFrame.class);
    DrawMap draw = (DrawMap) WinEventFixture.find(map.getContentPane(), DrawMap.class);
    BufferedImage img = paint(draw);
    Point2D.Double xy = new Point2D.Double();
    Point2D.Double p = new Point2D.Double();
    // The source is projected with deg_to_x_gk and then the drawing's transform to a pixel, which
    // must be red.
    draw.ec.deg_to_x_gk(new Point2D.Double(WinEventFixture.SRC_LAT, WinEventFixture.SRC_LON), xy);
    draw.at.transform(xy, p);
    assertEquals(Color.red.getRGB(), img.getRGB((int) p.x, (int) p.y));
    for (int i = 0; i < 2; i++) {
      draw.ec.deg_to_x_gk(new Point2D.Double(WinEventFixture.COORD[i][0], WinEventFixture.COORD[i][1]), xy);
      draw.at.transform(xy, p);
      // Stations picked up (U) are red, any others blue, checked for the first two at rounded
      // pixels.
      Color pol = WinEventFixture.POL[i].equals("U") ? Color.red : Color.blue;
      assertEquals(pol.getRGB(), img.getRGB((int) Math.round(p.x), (int) Math.round(p.y)));
    }
  }

  @Test
  public void mechPlotsTheFirstMotionsOnTheFocalSphere() throws Exception {
    pickAll(frame.dataRoot, 5);
    frame.HypoButton_actionPerformed(null);
    frame.jButtonMech_actionPerformed(null);
    MechFrame mech = (MechFrame) shown(MechFrame.class);
    DrawMechanismG2 draw = (DrawMechanismG2) WinEventFixture.find(mech.getContentPane(), DrawMechanismG2.class);
    BufferedImage img = paint(draw, 40);
    for (int i = 0; i < 5; i++) {
      StInfo st = frame.dataRoot.searchStation(WinEventFixture.STATIONS[i]);
      Point2D.Double p = new Point2D.Double();
      // A station sits at sin(az) * proj across and cos(az) * proj up the sphere, then goes
      // through the drawing's transform; the +40 matches the paint offset, and the centre is black
      // for U and white otherwise.
      draw.at.transform(new Point2D.Double(Math.sin(Math.toRadians(st.az)) * st.proj,
          Math.cos(Math.toRadians(st.az)) * st.proj), p);
      Color centre = WinEventFixture.POL[i].equals("U") ? Color.black : Color.white;
      assertEquals(st.stName, centre.getRGB(), img.getRGB((int) p.x + 40, (int) p.y + 40));
    }
  }
}
