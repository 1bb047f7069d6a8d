/*
 * Checks program start through Wintern.main, the About box shown from Help, and the debug frame
 * that DebugLevel 1 brings up while an event is read. The About box is modal, so a polling thread
 * starts before the menu call that shows it and clicks OK from outside.
 */
package win;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Dialog;
import java.awt.Window;
import java.io.File;

import javax.swing.JTextArea;

import org.junit.Test;

/** Start, Version and the debug log */
public class StartTest {

  @Test
  public void startOpensTheMainFrameWithTheShippedOptionsAndNoErrorDialog() {
    // Called with an empty argument array; the frame is then looked up among the shown windows.
    Wintern.main(new String[0]);
    MainFrame frame = (MainFrame) HypoTest.shown(MainFrame.class);
    assertNotNull(frame);
    assertEquals("Main Frame", frame.getTitle());
    assertEquals(1200, frame.getWidth());
    assertEquals(600, frame.getHeight());
    assertEquals("./etc/JapanAll.txt", frame.optionDialogWin2.getOption("MapFile"));
    assertEquals(new File("./Phase"), frame.dataRoot.systemPhaseDir);
    // Any visible dialog at this point would be a message shown at start, which the test does not
    // expect.
    for (Window w : Window.getWindows()) {
      assertFalse("a dialog at start: " + w, w instanceof Dialog && w.isVisible());
    }
    frame.dispose();
  }

  @Test
  public void versionInformationShowsTheProgramAndItsRevisionUntilOk() throws Exception {
    MainFrame frame = new MainFrame();
    final MainFrame_AboutBox[] box = new MainFrame_AboutBox[1];
    Thread t = new Thread() {
      public void run() {
        try {
          // Polls every 20 ms until an About box is showing; the test joins this thread, so the
          // join returns only after OK was pressed.
          while (box[0] == null) {
            for (Window w : Window.getWindows()) {
              if (w instanceof MainFrame_AboutBox && w.isShowing()) {
                box[0] = (MainFrame_AboutBox) w;
              }
            }
            Thread.sleep(20);
          }
          WinEventFixture.whenShowing(box[0].okButton, new Runnable() {
            public void run() {
              box[0].okButton.doClick();
            }
          }).join();
        }
        catch (InterruptedException e) {
          throw new RuntimeException(e);
        }
      }
    };
    t.start();
    frame.jMenuHelpAbout_actionPerformed(null);
    t.join();
    assertEquals("WINTERN", box[0].jLabel1.getText());
    assertTrue(box[0].jTextArea1.getText().contains("$Revision: 2.4 $"));
    assertFalse(box[0].isVisible());
    frame.dispose();
  }

  @Test
  public void debugLevelOneShowsTheDebugFrameWithTheTraceOfReading() throws Exception {
    MainFrame frame = new MainFrame();
    frame.optionDialogWin2.setOption("DebugLevel", "1");
    // Restoring the options applies DebugLevel 1, which shows the debug frame.
    frame.jMenuRestoreOption_actionPerformed(null);
    assertTrue(frame.debugFrame.isVisible());
    File evt = WinEventFixture.write(new File(WinEventFixture.DATA, "debug"), "debug1", true);
    WinEventFixture.writeHypo(evt.getParentFile(), "debug1");
    WinEventFixture.writePicks(evt.getParentFile(), "debug1", "1");
    WinEventFixture.open(frame, evt.getAbsoluteFile());
    // The log's text area is the view of the scroll pane that is component 0 of the debug frame's
    // content; reading the event must have logged its absolute file name.
    JTextArea log = (JTextArea) ((javax.swing.JScrollPane) frame.debugFrame.getContentPane().getComponent(0))
        .getViewport().getView();
    assertTrue(log.getText().contains("winRead.setFile():filename=" + evt.getAbsolutePath()));
    frame.winRead.dispose();
    frame.debugFrame.dispose();
    frame.dispose();
  }
}
