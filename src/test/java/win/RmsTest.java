/*
 * Runs Tools > RMS on a written 15-channel event, then reads the output file back field by field.
 * The file holds a header of start time, length, RMS rate and channel count, then for each channel
 * its code, name, sampling rate, RMS count and values. Each channel's values are compared with
 * WinCh's own calculation.
 */
package win;

import static org.junit.Assert.assertEquals;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;

import org.junit.Test;

import ixmeDex.DataRoot;
import ixmeDex.WinCh;

/** Tools > RMS */
public class RmsTest {

  @Test
  public void rmsWritesEveryChannelWithTheRmsValuesOfItsSamples() throws Exception {
    File evt = WinEventFixture.write(new File(WinEventFixture.DATA, "rms"), "rms1", true);
    File out = new File(WinEventFixture.DATA, "rms/rms1.rms");
    // The file is filled with zeros beforehand; the closing available() check shows the run
    // replaced it instead of leaving stale bytes behind its output.
    Files.write(out.toPath(), new byte[100000]);
    MainFrame frame = new MainFrame();
    WinEventFixture.open(frame, evt.getAbsoluteFile());
    Thread t = WinEventFixture.choose(frame.jFileChooserRMS, out.getAbsoluteFile());
    frame.jMenuRMS_actionPerformed(null);
    t.join();
    frame.winRead.dispose();
    frame.dispose();
    DataRoot root = frame.dataRoot;
    DataInputStream in = new DataInputStream(new FileInputStream(out));
    int[] header = { 2026, 12, 10, 12, 34, 0, WinEventFixture.LENGTH, root.rmsFreq, 15 };
    for (int h : header) {
      assertEquals(h, in.readInt());
    }
    WinCh.rmsFreq = root.rmsFreq;
    for (int i = 0; i < 15; i++) {
      WinCh w = root.searchData(in.readInt());
      assertEquals(w.getChannelName(), in.readUTF());
      assertEquals(WinEventFixture.SAMPLING, in.readInt());
      w.calculate_rms();
      assertEquals(w.rms.length, in.readInt());
      for (int k = 0; k < w.rms.length; k++) {
        float value = in.readFloat();
        // The tolerance is relative to the value above 1 and an absolute 1e-4 below it.
        assertEquals(w.rms[k], value, 1e-4 * Math.max(1, value));
        if (k < 4 * root.rmsFreq) { // the noise before the P onset, even over -3..3, has an RMS of 2
          // The squares of -3..3 average (9+4+1+0+1+4+9)/7 = 4, whose root is 2; the first 4
          // seconds end before every P, which comes at least 5 + 12/6 = 7 s in.
          assertEquals(2.0, value, 0.2);
        }
      }
    }
    WinCh.rmsFreq = 1;
    assertEquals(0, in.available());
    in.close();
  }
}
