/*
 * Checks File > Open from end to end, and the reading rules of WinRead on its own. read builds a
 * MainFrame only for its WinRead setup, reads the file on the calling thread and returns the
 * filled DataRoot. The tests cover a new-format event with hypocentre and picks, an old-format
 * event, a dash quality, a channel table under another name and an event with no hypocentre.
 */
package win;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.Calendar;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import ixmeDex.DataRoot;
import ixmeDex.StInfo;

/** Opening an event: File > Open, and the rules WinRead reads by */
public class EventReadTest {
  MainFrame frame;

  @After
  public void close() {
    // Null in tests that use only read, which disposes its own frame.
    if (frame != null) {
      frame.winRead.dispose();
      frame.dispose();
    }
  }

  /** reads an event with WinRead as the main frame has it set up */
  static DataRoot read(File evt) {
    MainFrame f = new MainFrame();
    f.winRead.setFile(evt, 0, -1);
    f.winRead.readWinFile();
    f.winRead.dispose();
    f.dispose();
    // The DataRoot stays readable after its frame is disposed.
    return f.dataRoot;
  }

  static long millisAfterStart(DataRoot root, Calendar c) {
    // Milliseconds from the data start, e.g. a pick 2.5 s in gives 2500.
    return c.getTimeInMillis() - root.startCalendar.getTimeInMillis();
  }

  @Test
  public void openReadsTheEventWithItsHypocentreAndPicksAndDrawsTheFirstSecondInCodeOrder() throws Exception {
    File evt = WinEventFixture.write(new File(WinEventFixture.DATA, "open"), "open1", true);
    WinEventFixture.writeHypo(evt.getParentFile(), "open1");
    WinEventFixture.writePicks(evt.getParentFile(), "open1", "1");
    frame = new MainFrame();
    // A one-element array lets the anonymous listener hand back whether the button was enabled on
    // the event dispatch thread.
    final boolean[] onEventThread = new boolean[1];
    frame.nextButton.addPropertyChangeListener("enabled", new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent e) {
        onEventThread[0] = SwingUtilities.isEventDispatchThread();
      }
    });
    WinEventFixture.open(frame, evt.getAbsoluteFile());
    assertTrue("the window is set up on the event thread", onEventThread[0]);
    DataRoot root = frame.dataRoot;
    assertEquals(WinEventFixture.LENGTH, root.lengthInSec);
    // 15 channels in all, 5 of them UD: three per station for five stations.
    assertEquals(15, root.getNoData());
    assertEquals(5, root.getNoUD());
    assertEquals("2026/12/10 12:34:0", frame.jTextField1.getText());
    assertTrue(root.eqInfo.available);
    assertEquals(35.85, root.eqInfo.latitude, 1e-6);
    StInfo st = root.searchStation("ST03");
    assertTrue(st.pValid && st.sValid);
    // 1 ms of tolerance covers rounding the fixture's P time to whole milliseconds.
    assertEquals(Math.round(WinEventFixture.pTime(2) * 1000), millisAfterStart(root, st.arriveP), 1);
    assertEquals("SHALLOW", root.eventType);
    assertEquals("SHALLOW", frame.eventTypeComboBox.getSelectedItem());
    for (int i = 0; i < 5; i++) {
      assertEquals(WinEventFixture.STATIONS[i], root.udName.elementAt(root.nameOrder[i]));
    }
    assertTrue(frame.distOrderButton.isEnabled());
  }

  @Test
  public void anOldWinEventReadsToItsFullLength() throws Exception {
    File evt = WinEventFixture.write(new File(WinEventFixture.DATA, "old"), "old1", false);
    DataRoot root = read(evt);
    assertEquals(WinEventFixture.LENGTH, root.lengthInSec);
    // The data read has the channel's average taken off each raw sample.
    assertEquals(WinEventFixture.samples(1, 0)[1234] - root.searchWinCh("ST02", "U").average,
        root.searchWinCh("ST02", "U").data[1234]);
  }

  @Test
  public void aDashQualityIsReadBackForEveryStation() throws Exception {
    File evt = WinEventFixture.write(new File(WinEventFixture.DATA, "dash"), "dash1", true);
    WinEventFixture.writePicks(evt.getParentFile(), "dash1", "-");
    DataRoot root = read(evt);
    for (String name : WinEventFixture.STATIONS) {
      StInfo st = root.searchStation(name);
      assertTrue(name, st.pValid && st.sValid);
      assertEquals("-", st.qualP);
    }
  }

  @Test
  public void anyChannelTableBesideTheEventServesWhenItsOwnIsMissing() throws Exception {
    File dir = new File(WinEventFixture.DATA, "otherch");
    File evt = WinEventFixture.write(dir, "other1", true);
    File ch = new File(dir, "other1.ch");
    File table = new File(dir, "table.ch");
    // A table left by an earlier run is removed, then the event's own table is renamed, so
    // table.ch is the only one beside the event.
    table.delete();
    assertTrue(ch.renameTo(table));
    DataRoot root = read(evt);
    assertEquals(5, root.getNoUD());
    // kinePlsb comes through from the renamed table.
    assertEquals(WinEventFixture.KINE_PER_LSB, root.searchChannel(WinEventFixture.chCode(0, 0)).kinePlsb, 1e-12);
  }

  @Test
  public void withoutHypocentreOnlyCodeOrderIsOffered() throws Exception {
    File evt = WinEventFixture.write(new File(WinEventFixture.DATA, "nohypo"), "nohypo1", true);
    frame = new MainFrame();
    WinEventFixture.open(frame, evt.getAbsoluteFile());
    assertFalse(frame.dataRoot.eqInfo.available);
    assertFalse(frame.distOrderButton.isEnabled());
    assertFalse(frame.distPasteButton.isEnabled());
    // With no hypocentre the event type shows as "-".
    assertEquals("-", frame.eventTypeComboBox.getSelectedItem());
  }
}
