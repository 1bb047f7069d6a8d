package win;

import static org.junit.Assert.assertTrue;

import java.awt.Dialog;
import java.awt.Window;
import java.awt.print.PrinterJob;
import java.io.File;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

/**
 * PRINT in the main window, MAP and MECH, through Java's print dialog to a printer.
 * Needs a printer: .ci/run sets up CUPS with the cups-pdf printer, which writes ~/PDF/*.pdf.
 */
public class PrintTest {
  /**
   * A new file here proves that a page was printed.
   */
  static final File PDF = new File(System.getProperty("user.home"), "PDF");

  /** presses Print in Java's print dialog once it shows */
  static Thread pressPrint() {
    // Polls up to 1000 × 20 ms; if no dialog with a Print button shows, it ends without a click.
    Thread t = new Thread() {
      public void run() {
        try {
          for (int i = 0; i < 1000; i++) {
            Thread.sleep(20);
            for (Window w : Window.getWindows()) {
              final JButton print = w instanceof Dialog && w.isShowing() ? WinEventFixture.button(w, "Print") : null;
              if (print != null) {
                // Lets the dialog's own shown event run first, as in WinEventFixture.whenShowing.
                Thread.sleep(100);
                SwingUtilities.invokeAndWait(new Runnable() {
                  public void run() {
                    print.doClick();
                  }
                });
                return;
              }
            }
          }
        }
        catch (Exception e) {
          throw new RuntimeException(e);
        }
      }
    };
    t.start();
    return t;
  }

  static long newestPdf() {
    long newest = 0;
    File[] files = PDF.listFiles();
    // A missing PDF directory gives null from listFiles and so a result of 0.
    for (int i = 0; files != null && i < files.length; i++) {
      newest = Math.max(newest, files[i].lastModified());
    }
    return newest;
  }

  @Test
  public void printSendsTheDrawingsToThePrinter() throws Exception {
    Assume.assumeTrue("no printer here", PrinterJob.lookupPrintServices().length > 0);
    File evt = WinEventFixture.write(new File(WinEventFixture.DATA, "print"), "print1", true);
    WinEventFixture.writeHypo(evt.getParentFile(), "print1");
    MainFrame frame = new MainFrame();
    WinEventFixture.open(frame, evt.getAbsoluteFile());
    frame.mapButton_actionPerformed(null);
    frame.jButtonMech_actionPerformed(null);
    MapFrame map = (MapFrame) HypoTest.shown(MapFrame.class);
    MechFrame mech = (MechFrame) HypoTest.shown(MechFrame.class);
    Runnable[] prints = { () -> frame.jButtonPrint_actionPerformed(null), () -> map.jButtonPrint_actionPerformed(null),
        () -> mech.jButtonPrint_actionPerformed(null) };
    for (Runnable print : prints) {
      // A new PDF must be later than every PDF already there and also later than one second ago.
      long before = Math.max(newestPdf(), System.currentTimeMillis() - 1000);
      // Started first because the print dialog is modal and print.run() returns only once Print is
      // pressed.
      Thread t = pressPrint();
      print.run();
      t.join();
      // Waits up to 600 × 100 ms, a minute, for the printer to write the file.
      for (int i = 0; i < 600 && newestPdf() <= before; i++) {
        Thread.sleep(100);
      }
      assertTrue("a new PDF from the printer", newestPdf() > before);
    }
    map.dispose();
    mech.dispose();
    frame.winRead.dispose();
    frame.dispose();
  }
}
