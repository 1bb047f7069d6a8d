/*
 * Opens a written five-station event and clicks the second trace of the main window to open the
 * station window. It then drives that window with synthetic mouse events and button clicks,
 * checking the results in the station's StInfo and the shared data root. Modal dialogs (phase,
 * delete) are answered by WinEventFixture threads, which must start before the event or call that
 * shows them, since that call returns only when the dialog closes. Each test gets a fresh frame in
 * @Before and has its windows disposed in @After.
 */
package win;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import ixmeDex.StInfo;
import ixmeDex.WinCh;

/** The station window: picking, amplitude, delete, filter, next/back */
public class StFrameTest {
  MainFrame frame;
  StFrame st;

  @Before
  public void openStation() throws Exception {
    frame = new MainFrame();
    frame.setSizePosition();
    frame.setVisible(true);
    openStation(WinEventFixture.write(new File(WinEventFixture.DATA, "station"), "station1", true));
  }

  /** opens the event and its second station by a click on its trace */
  void openStation(File evt) throws Exception {
    WinEventFixture.open(frame, evt.getAbsoluteFile());
    DrawingComponent traces = frame.drawingComponent1;
    // Waits up to 500 × 10 ms for the trace panel to lay out; hh stays 0 until then, and the click
    // position below depends on it.
    for (int i = 0; i < 500 && traces.hh == 0; i++) {
      Thread.sleep(10);
    }
    // y0 + 1.5·hh is the middle of the second trace row, which the first test expects to be ST02.
    traces.dispatchEvent(new MouseEvent(traces, MouseEvent.MOUSE_CLICKED, 0, 0, 300, (int) (traces.y0 + 1.5 * traces.hh),
        1, false, MouseEvent.BUTTON1));
    st = frame.stFrame1;
    // The same wait for the station panel, whose dotPerSec is 0 before its first layout.
    for (int i = 0; i < 500 && st.drawStation1.dotPerSec == 0; i++) {
      Thread.sleep(10);
    }
  }

  @After
  public void close() {
    st.phaseInfoDialog1.dispose();
    st.dispose();
    frame.winRead.dispose();
    frame.dispose();
  }

  void mouse(int id, int x) {
    st.drawStation1.dispatchEvent(new MouseEvent(st.drawStation1, id, 0, 0, x, 60, 1, false, MouseEvent.BUTTON1));
  }

  /** presses, drags and releases at x; the phase dialog is answered by the action */
  void pick(int x, Runnable answer) throws InterruptedException {
    // Pressing 20 px to the left and dragging to x gives a span; mx then holds the drag end.
    mouse(MouseEvent.MOUSE_PRESSED, x - 20);
    mouse(MouseEvent.MOUSE_DRAGGED, x);
    assertEquals(x, st.drawStation1.mx);
    // The answering thread starts before the release, because the release opens the modal phase
    // dialog and returns only after it closes.
    Thread t = WinEventFixture.whenShowing(st.phaseDialog1.jButton1, answer);
    mouse(MouseEvent.MOUSE_RELEASED, x);
    t.join();
  }

  int xOf(double second) {
    DrawStation d = st.drawStation1;
    // Pixels per second over the drawn width right of x0. For example, an 800 px panel with x0 =
    // 80 and an 8 s window gives 90 px/s, so 3 s past startSec lands at x = 80 + 270 = 350.
    double dotPerSec = (double) (d.getWidth() - d.x0) / d.getDrawLengthInSec();
    return d.x0 + (int) Math.round((second - d.startSec) * dotPerSec);
  }

  @Test
  public void aPickedPIsKeptWithItsPolarityAndQualityAndMarksThePicksChanged() throws Exception {
    assertEquals("ST02", st.getTitle());
    assertEquals(3, st.drawStation1.noCh);
    // For ST02, pTime(1) is about 9.35 s: the station lies about 26.1 km from the source, and 5 +
    // 26.1 / 6 ≈ 9.35.
    pick(xOf(WinEventFixture.pTime(1)), new Runnable() {
      public void run() {
        st.phaseDialog1.jRadioButtonP.setSelected(true);
        st.phaseDialog1.jRadioButtonD.setSelected(true);
        st.phaseDialog1.jRadioButtonQ1.setSelected(true);
        st.phaseDialog1.jButton1.doClick();
      }
    });
    StInfo info = frame.dataRoot.searchStation("ST02");
    assertTrue(info.pValid);
    assertEquals("D", info.pol);
    assertEquals("1", info.qualP);
    double picked = (info.arriveP.getTimeInMillis() - frame.dataRoot.startCalendar.getTimeInMillis()) / 1000.0;
    assertEquals(WinEventFixture.pTime(1), picked, 0.1);
    assertTrue(frame.dataRoot.isChangePhase());
    // mx back at -1 shows the drag span was cleared once the pick was stored.
    assertEquals(-1, st.drawStation1.mx);
    assertTrue(st.phaseInfoDialog1.isVisible());
    // Stepping to the next station and back must leave the phase info dialog showing ST02's new P
    // line.
    st.nextButton.doClick();
    st.backButton.doClick();
    assertTrue(st.phaseInfoDialog1.isVisible());
    assertTrue(st.phaseInfoDialog1.jTextArea1.getText().startsWith("ST02\n  P   D 1"));
  }

  @Test
  public void cancelAndTheOtherPhasesOfTheDialog() throws Exception {
    final PhaseDialog dlg = st.phaseDialog1;
    // 3 s is well before ST02's P, and the dialog is closed with jButton2, so no P is stored and
    // the picks stay unchanged.
    pick(xOf(3), new Runnable() {
      public void run() {
        dlg.jRadioButtonP.setSelected(true);
        dlg.jButton2.doClick();
      }
    });
    StInfo info = st.stInfo;
    assertFalse(info.pValid);
    assertFalse(frame.dataRoot.isChangePhase());
    pick(xOf(WinEventFixture.sTime(1)), new Runnable() {
      public void run() {
        dlg.jRadioButtonS.doClick();
        dlg.jRadioButtonQ2.setSelected(true);
        dlg.jButton1.doClick();
      }
    });
    assertTrue(info.sValid);
    assertEquals("2", info.qualS);
    // One F and two X picks at 4 s; each X adds to nx, so two X answers give nx = 2.
    for (final String phase : new String[] { "F", "X", "X" }) {
      pick(xOf(4), new Runnable() {
        public void run() {
          (phase.equals("F") ? dlg.jRadioButtonF : dlg.jRadioButtonX).setSelected(true);
          dlg.jButton1.doClick();
        }
      });
    }
    assertTrue(info.fValid);
    assertEquals(2, info.nx);
  }

  @Test
  public void ampKeepsTheLargestAmplitudeOfTheWindowShownInKine() {
    int max = 0;
    for (String comp : new String[] { "U", "N", "E" }) {
      WinCh w = frame.dataRoot.searchWinCh("ST02", comp);
      for (int i = 0; i < w.getLength(); i++) {
        // The largest absolute raw count over all three components. Multiplied by KINE_PER_LSB
        // (1e-6, the gain written to the channel table), it gives the expected amplitude.
        max = Math.max(max, Math.abs(w.data[i]));
      }
    }
    st.jButtonAmp.doClick();
    StInfo info = st.stInfo;
    assertTrue(info.aValid);
    assertEquals(max * WinEventFixture.KINE_PER_LSB, info.maxAmp, 1e-12);
    double at = (info.maxTime.getTimeInMillis() - frame.dataRoot.startCalendar.getTimeInMillis()) / 1000.0;
    // The horizontal S is the largest wave. For ST02 it starts near 5 + 26.1·1.73/6 ≈ 12.5 s, and
    // the maximum is expected within the second after that.
    assertEquals(WinEventFixture.sTime(1) + 0.5, at, 0.5);
    // Two presses narrow the window to 8 s, and with the scroll bar at 0 it covers 0..8 s. That
    // ends before ST02's P near 9.35 s, so only noise is in view.
    st.timeExpButton.doClick();
    st.timeExpButton.doClick();
    st.jScrollBar1.setValue(0);
    assertEquals(8, st.drawStation1.getDrawLengthInSec());
    assertEquals(8, st.jScrollBar1.getVisibleAmount());
    assertEquals(0, st.drawStation1.startSec);
    st.jButtonAmp.doClick();
    assertTrue("the window before the S holds a smaller maximum", info.maxAmp < max * WinEventFixture.KINE_PER_LSB);
  }

  @Test
  public void deleteTakesTheCheckedPicksAndTheNumberedXPhase() throws Exception {
    StInfo info = st.stInfo;
    Calendar c = (Calendar) frame.dataRoot.startCalendar.clone();
    // A P, an S and an amplitude at the data start, plus three X phases 1, 2 and 3 s after it,
    // give the dialog something of each kind to delete.
    info.setParrival(c);
    info.setSarrival(c);
    info.setMaxAmp(c, 1.0);
    for (int i = 0; i < 3; i++) {
      c.add(Calendar.SECOND, 1);
      info.setXphase(c, info.nx);
    }
    final DeletePhaseDialog dlg = st.deletePhaseDialog1;
    Thread t = WinEventFixture.whenShowing(dlg.jButton1, new Runnable() {
      public void run() {
        dlg.checkP.setSelected(true);
        dlg.checkA.setSelected(true);
        dlg.checkX.setSelected(true);
        // Removes the X numbered 1 in the spinner along with P and amplitude; S is not checked and
        // must survive.
        dlg.jSpinnerX.setValue(1);
        dlg.jButton1.doClick();
      }
    });
    st.deleteButton_actionPerformed(null);
    t.join();
    assertFalse(info.pValid);
    assertTrue(info.sValid);
    assertFalse(info.aValid);
    assertEquals(2, info.nx);
    // Of the three X phases two remain, and entry 1 of them lies 3000 ms after the start.
    assertEquals(3000, info.getXphaseCalendar(1).getTimeInMillis() - frame.dataRoot.startCalendar.getTimeInMillis());
    assertTrue(frame.dataRoot.isChangePhase());
    t = WinEventFixture.whenShowing(dlg.jButton1, new Runnable() {
      public void run() {
        // checkAll clears what is left: the S and both remaining X phases.
        dlg.checkAll.setSelected(true);
        dlg.jButton1.doClick();
      }
    });
    st.deleteButton_actionPerformed(null);
    t.join();
    assertFalse(info.sValid);
    assertEquals(0, info.nx);
  }

  @Test
  public void theFilterButtonStepsThroughTheFiltersBackToRaw() {
    // Sample 1500 of the first channel is the point at 15 s, at 100 samples per second.
    double raw = st.drawStation1.dwave.elementAt(0)[1500];
    String[] names = { "HCF", "LCF", "BPF1", "BPF2", "BPF3", "RAW" };
    double[] last = new double[6];
    for (int i = 0; i < names.length; i++) {
      st.jButtonFilter.doClick();
      assertEquals(names[i], st.jButtonFilter.getText());
      // filterType cycles modulo 6, so the sixth press returns it to 0, which is raw.
      assertEquals((i + 1) % 6, st.drawStation1.filterType);
      last[i] = st.drawStation1.dwave.elementAt(0)[1500];
    }
    assertNotEquals(raw, last[2], 1e-6);
    // With zero tolerance, the raw wave must come back exactly.
    assertEquals(raw, last[5], 0);
  }

  @Test
  public void channelsOfOtherSamplingRatesAreFilteredToTheirOwnLength() throws Exception {
    // Horizontal components at 50 Hz use step 2 in the writer, so 30 s give 1500 samples instead
    // of 3000.
    openStation(WinEventFixture.write(new File(WinEventFixture.DATA, "station"), "mixed1", true, 34, 50));
    assertEquals(1500, st.drawStation1.win.elementAt(1).getLength());
    st.jButtonFilter.doClick();
    assertEquals("HCF", st.jButtonFilter.getText());
    // Index 1400 lies inside the 1500-sample channel; the filtered value must differ from the raw
    // one there, so the filter covered that channel's own length.
    assertNotEquals(st.drawStation1.win.elementAt(1).data[1400], st.drawStation1.dwave.elementAt(1)[1400], 1e-6);
  }

  @Test
  public void theorClickTurnsTheTheoreticalMarksOnAndOff() {
    for (boolean on : new boolean[] { true, false }) {
      // Each pass toggles the button and then delivers a mouse click to it. The button and the
      // data root's flag must agree: true after the first pass, false after the second.
      st.showButton.doClick();
      st.showButton.dispatchEvent(
          new MouseEvent(st.showButton, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
      assertEquals(on, st.showButton.isSelected());
      assertEquals(on, frame.dataRoot.getShowTheoretical());
    }
  }

  @Test
  public void nextAndBackFollowTheMainWindowsOrder() {
    st.nextButton.doClick();
    assertEquals("ST03", st.getTitle());
    assertEquals(st.stInfo, frame.dataRoot.searchStation("ST03"));
    st.backButton.doClick();
    st.backButton.doClick();
    assertEquals("ST01", st.getTitle());
    // A back press at the first station keeps it there; return then hides the window.
    st.backButton.doClick();
    assertEquals("ST01", st.getTitle());
    st.returnButton.doClick();
    assertFalse(st.isVisible());
  }
}
