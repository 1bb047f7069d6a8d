/*
 * Tests Filter's list, which keeps one filter per type. Adding a type again replaces that type's
 * entry. execute_filter runs the filter of the type asked for and returns that type, or -1 for a
 * type not added, and the result must not depend on earlier calls made with another length or
 * sampling rate.
 */
package win;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.JOptionPane;

import org.junit.Test;

import galmeLix.DebugFrame;

/** Filter: the filters are found by their type */
public class FilterTest {

  /**
   * Skips from samples at both ends so the filter's edge transients are left out of the peak.
   */
  static double amplitude(double[] x, int from) {
    double max = 0;
    for (int i = from; i < x.length - from; i++) {
      max = Math.max(max, Math.abs(x[i]));
    }
    return max;
  }

  @Test
  public void aFilterIsFoundByItsTypeAndAddingTheTypeAgainReplacesIt() {
    Filter f = new Filter();
    f.initObject(new DebugFrame());
    f.add(Filter.TYPE_HCF, 20, -1);
    f.add(Filter.TYPE_LCF, -1, 1);
    f.add(Filter.TYPE_HCF, 5, -1);
    // The second HCF replaced the first, leaving two entries.
    assertEquals(2, f.filterArray.size());
    assertEquals(5, f.getFilterWithType(Filter.TYPE_HCF).hcf, 0);
    int n = 2048;
    double[] in = new double[n];
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // A 30 Hz sine sampled at 100 Hz: the 5 Hz HCF must cut it below 0.1 and the 1 Hz LCF must
      // keep it above 0.8.
      in[i] = Math.sin(2 * Math.PI * 30 * i / 100.0);
    }
    assertEquals(Filter.TYPE_HCF, f.execute_filter(Filter.TYPE_HCF, n, 100, in, out));
    assertTrue(amplitude(out, 200) < 0.1);
    assertEquals(Filter.TYPE_LCF, f.execute_filter(Filter.TYPE_LCF, n, 100, in, out));
    assertTrue(amplitude(out, 200) > 0.8);
  }

  static double[] filtered(Filter f, int type, int n, double sampling) {
    double[] in = new double[n];
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // A 3 Hz and a 0.5 Hz sine added, so both corners of the 5 to 1 band-pass have something to
      // act on.
      in[i] = Math.sin(2 * Math.PI * 3 * i / sampling) + Math.sin(2 * Math.PI * 0.5 * i / sampling);
    }
    f.execute_filter(type, n, sampling, in, out);
    return out;
  }

  static Filter filter() {
    Filter f = new Filter();
    f.initObject(new DebugFrame());
    f.add(Filter.TYPE_HCF, 5, -1);
    f.add(Filter.TYPE_BPF1, 5, 1);
    return f;
  }

  @Test
  public void theResponseIsMadeAnewForAnotherLengthOrSamplingRate() {
    Filter f = filter();
    filtered(f, Filter.TYPE_BPF1, 4000, 100);
    filtered(f, Filter.TYPE_HCF, 2000, 100);
    // A filter used first at 4000 samples must give the same output as a new one at 2000 samples
    // and then at 50 Hz, within 1e-9.
    assertArrayEquals(filtered(filter(), Filter.TYPE_BPF1, 2000, 100), filtered(f, Filter.TYPE_BPF1, 2000, 100), 1e-9);
    assertArrayEquals(filtered(filter(), Filter.TYPE_BPF1, 2000, 50), filtered(f, Filter.TYPE_BPF1, 2000, 50), 1e-9);
  }

  @Test
  public void aTypeNotAddedIsReportedAndNotRun() throws Exception {
    Filter f = new Filter();
    f.add(Filter.TYPE_HCF, 20, -1);
    Thread t = WinEventFixture.answer("Filter class", JOptionPane.OK_OPTION);
    // BPF2 was never added, so -1 comes back and the message is answered with OK.
    assertEquals(-1, f.execute_filter(Filter.TYPE_BPF2, 8, 100, new double[8], new double[8]));
    t.join();
  }
}
