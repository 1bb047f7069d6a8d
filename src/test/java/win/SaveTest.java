package win;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Calendar;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JOptionPane;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import ixmeDex.EqInfo;
import ixmeDex.StInfo;

/** Event type, SAVE, the phase list, Clear Phase and Quit */
public class SaveTest {
  MainFrame frame;
  File evt;

  @Before
  public void openEvent() throws Exception {
    evt = WinEventFixture.write(new File(WinEventFixture.DATA, "save"), "save1", true);
    frame = new MainFrame();
    WinEventFixture.open(frame, evt.getAbsoluteFile());
  }

  @After
  public void close() {
    // Deletes the phase and hypocentre files a test wrote, so the next test starts without saved
    // picks.
    WinEventFixture.clean("save1");
    frame.winRead.dispose();
    frame.dispose();
  }

  List<String> phaseFile() throws Exception {
    return Files.readAllLines(new File("Phase/save1.phs").toPath());
  }

  @Test
  public void theEventTypeChosenThroughTheArrowMarksTheEventAndIsSavedWithThePicks() throws Exception {
    frame.setVisible(true);
    // The combo box's arrow is the first button inside it.
    JButton arrow = (JButton) WinEventFixture.find(frame.eventTypeComboBox, JButton.class);
    arrow.dispatchEvent(new MouseEvent(arrow, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, 5, 5, 1,
        false, MouseEvent.BUTTON1));
    // Opening the list alone marks the picks changed.
    assertTrue(frame.dataRoot.isChangePhase());
    frame.eventTypeComboBox.setSelectedItem("BLAST");
    frame.eventTypeComboBox.hidePopup();
    HypoTest.pickAll(frame.dataRoot, 2);
    frame.saveMenu_actionPerformed(null);
    assertFalse(frame.dataRoot.isChangePhase());
    List<String> lines = phaseFile();
    // The header is the data's start time followed by the chosen type.
    assertEquals("2026 12 10 12 34 0  BLAST", lines.get(0));
    assertEquals(3, lines.size());
    // ST02's P comes at 9.35 s, being 26.1 km from the source at 6 km/s after the origin at 5 s.
    assertTrue(lines.get(1).startsWith("ST02     D   1   009.35"));
    // SAVE writes the picks only, with no hypocentre file.
    assertFalse(new File("Hypo/save1.hp").exists());
    // Reopening reads the saved type and picks back and starts with nothing changed.
    WinEventFixture.open(frame, evt.getAbsoluteFile());
    assertEquals("BLAST", frame.eventTypeComboBox.getSelectedItem());
    assertFalse(frame.dataRoot.isChangePhase());
    StInfo st = frame.dataRoot.searchStation("ST01");
    assertTrue(st.pValid && st.sValid);
    assertEquals("U", st.pol);
  }

  @Test
  public void savingWithoutAnEventTypeWarnsAndSavesItAsShallow() throws Exception {
    HypoTest.pickAll(frame.dataRoot, 1);
    // Started before the save, whose CAUTION message is modal.
    Thread t = WinEventFixture.answer("CAUTION", JOptionPane.OK_OPTION);
    frame.saveButton_actionPerformed(null);
    t.join();
    // With no type chosen, the picks are saved as SHALLOW once the warning is accepted.
    assertTrue(phaseFile().get(0).endsWith("SHALLOW"));
  }

  @Test
  public void openingAnotherEventAsksToSaveUnsavedPicks() throws Exception {
    HypoTest.pickAll(frame.dataRoot, 1);
    frame.eventTypeComboBox.setSelectedItem("DEEP");
    // The title has to match this exactly.
    Thread t = WinEventFixture.answer("CAUTION?I", JOptionPane.YES_OPTION);
    WinEventFixture.open(frame, evt.getAbsoluteFile());
    t.join();
    assertTrue(phaseFile().get(0).endsWith("DEEP"));
    assertTrue(frame.dataRoot.searchStation("ST01").pValid);
  }

  @Test
  public void thePhaseListShowsTheHypocentreAndThePicksInArrivalOrder() throws Exception {
    HypoTest.pickAll(frame.dataRoot, 3);
    EqInfo eq = frame.dataRoot.eqInfo;
    eq.originTime = (Calendar) frame.dataRoot.startCalendar.clone();
    // The origin is set 1.5 s before the data start, so it is shown below as -1.50.
    eq.originTime.add(Calendar.MILLISECOND, -1500);
    eq.available = true;
    Thread t = WinEventFixture.whenShowing(frame.infoDialog1.okButton, new Runnable() {
      public void run() {
        frame.infoDialog1.okButton.doClick();
      }
    });
    frame.phaseInfoMenu_actionPerformed(null);
    t.join();
    String[] lines = frame.infoDialog1.jTextArea1.getText().split("\n");
    assertEquals("2026 12 10 12 34 0", lines[0]);
    assertEquals("Origin Time:  -1.50", lines[1]);
    // This is the order of arrival: ST02 is about 26 km from the source, ST01 about 51 km and ST03
    // about 56 km.
    assertTrue(lines[7].startsWith("ST02"));
    assertTrue(lines[8].startsWith("ST01"));
    assertTrue(lines[9].startsWith("ST03"));
  }

  @Test
  public void clearPhaseDropsEveryPick() {
    HypoTest.pickAll(frame.dataRoot, 5);
    frame.jMenuItem1_actionPerformed(null);
    for (StInfo st : frame.dataRoot.stInfo) {
      assertFalse(st.pValid || st.sValid || st.aValid || st.fValid);
    }
  }

  static class NoExit extends SecurityManager {
    /**
     * Left empty so every other action is allowed, putting the manager back included.
     */
    public void checkPermission(Permission perm) {
    }

    public void checkExit(int status) {
      // Turns System.exit into an exception carrying its status, so the JVM running the tests
      // stays up.
      throw new SecurityException("exit " + status);
    }
  }

  @Test
  public void quitSavesThePicksAndTheWindowPlacesThenEnds() throws Exception {
    File ini = new File("win2.ini");
    byte[] kept = Files.readAllBytes(ini.toPath());
    HypoTest.pickAll(frame.dataRoot, 1);
    frame.eventTypeComboBox.setSelectedItem("SHALLOW");
    frame.setBounds(30, 40, 900, 500);
    Thread t = WinEventFixture.answer("CAUTION", JOptionPane.YES_OPTION);
    System.setSecurityManager(new NoExit());
    String exit = null;
    try {
      frame.jMenuFileExit_actionPerformed(null);
    }
    catch (SecurityException e) {
      exit = e.getMessage();
    }
    finally {
      // Done in finally, so exit is allowed again whatever the quit did.
      System.setSecurityManager(null);
      t.join();
    }
    String written = new String(Files.readAllBytes(ini.toPath()));
    // Put back before the assertions so a failure cannot leave the quit's options behind.
    Files.write(ini.toPath(), kept);
    assertEquals("exit 0", exit);
    // Quitting writes the window size and place set above.
    assertTrue(written.contains("Width\t\"900\"") && written.contains("PosY\t\"40\""));
    assertTrue(written.contains("MapFile\t\"./etc/JapanAll.txt\""));
    assertTrue(phaseFile().get(1).startsWith("ST01"));
  }
}
