package win;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Writes small WIN events (WIN32 or old WIN) and their channel tables, with the waves of a known
 * source, and drives the program's modal dialogs from another thread, for the tests.
 */
class WinEventFixture {
  static final String[] STATIONS = { "ST01", "ST02", "ST03", "ST04", "ST05" };
  static final double[][] COORD = { { 35.60, 139.60 }, { 35.90, 140.30 }, { 36.30, 139.80 }, { 35.40, 140.30 },
      { 36.20, 140.60 } };
  static final String[] POL = { "U", "D", "U", "D", "U" };
  static final double SRC_LAT = 35.85, SRC_LON = 140.05, SRC_DEPTH = 12.0, VP = 6.0;
  static final double ORIGIN = 5.0; // seconds after the start of the data
  static final int SAMPLING = 100, LENGTH = 30;
  static final double KINE_PER_LSB = 1.0e-6;
  /**
   * Paths are relative to the working directory, which holds win2.ini, Phase and Hypo.
   */
  static final File RUN = new File(".");
  static final File DATA = new File("../target/test-data");

  static Calendar start(int minute) {
    Calendar c = Calendar.getInstance();
    // clear() zeroes the milliseconds and every other field, so the start is a whole second in the
    // default time zone.
    c.clear();
    c.set(2026, Calendar.DECEMBER, 10, 12, minute, 0);
    return c;
  }

  static int chCode(int st, int comp) {
    // For example, station 1 with component 2 gives 0x1012; codes stay unique while comp is below
    // 16.
    return 0x1000 + st * 16 + comp;
  }

  static double hypocentralDistance(int st) {
    // Degrees are turned into kilometres on a flat map, with longitude shrunk by the cosine of the
    // source's latitude.
    double dx = (COORD[st][1] - SRC_LON) * 111.195 * Math.cos(Math.toRadians(SRC_LAT));
    double dy = (COORD[st][0] - SRC_LAT) * 111.195;
    return Math.sqrt(dx * dx + dy * dy + SRC_DEPTH * SRC_DEPTH);
  }

  static double pTime(int st) {
    // ST02 is about 26.1 km away, so its P comes at 5 + 26.1 / 6 ≈ 9.35 s.
    return ORIGIN + hypocentralDistance(st) / VP;
  }

  static double sTime(int st) {
    // S travels at VP / 1.73, which puts ST02's S at about 12.5 s.
    return ORIGIN + hypocentralDistance(st) * 1.73 / VP;
  }

  /** samples of one channel: a little noise, the P onset (its first motion on UD) and a larger S */
  static int[] samples(int st, int comp) {
    int[] d = new int[SAMPLING * LENGTH];
    int pol = POL[st].equals("U") ? 1 : -1;
    for (int i = 0; i < d.length; i++) {
      double t = (double) i / SAMPLING;
      // i × 7919 mod 7 takes all seven residues in turn, giving noise of -3..3 with an RMS of 2.
      double v = ((i * 7919 + st * 31 + comp * 17) % 7) - 3;
      double tp = t - pTime(st), ts = t - sTime(st);
      if (tp >= 0) {
        // UD shows the station's polarity in its first motion; the horizontals get a smaller P.
        v += (comp == 0 ? pol * 800 : 200) * Math.exp(-tp / 0.8) * Math.sin(2 * Math.PI * 4 * tp);
      }
      if (ts >= 0) {
        // The horizontal S grows with the station index and holds each station's largest samples.
        v += (comp == 0 ? 500 : 2000 + 500 * st) * Math.exp(-ts / 1.5) * Math.sin(2 * Math.PI * 2 * ts);
      }
      d[i] = (int) Math.round(v);
    }
    return d;
  }

  static int bcd(int v) {
    // For example, 34 gives 0x34; only 0..99 fit in one byte.
    return (v / 10) * 16 + v % 10;
  }

  /** writes dir/node.evt and dir/node.ch and returns the event file */
  static File write(File dir, String node, boolean win32) throws IOException {
    return write(dir, node, win32, 34);
  }

  /** the same with the data starting at that minute of 12h */
  static File write(File dir, String node, boolean win32, int minute) throws IOException {
    return write(dir, node, win32, minute, SAMPLING);
  }

  /** the same with the horizontal components sampled at sampH per second */
  static File write(File dir, String node, boolean win32, int minute, int sampH) throws IOException {
    dir.mkdirs();
    FileWriter ch = new FileWriter(new File(dir, node + ".ch"));
    for (int st = 0; st < STATIONS.length; st++) {
      for (int comp = 0; comp < 3; comp++) {
        ch.write(String.format("%04X 1 0 %s %s 6 32 1.0 m/s 1.0 0.7 0.0 %g %.3f %.3f 100\n", chCode(st, comp),
            STATIONS[st], "UNE".substring(comp, comp + 1), KINE_PER_LSB, COORD[st][0], COORD[st][1]));
      }
    }
    ch.close();
    File evt = new File(dir, node + ".evt");
    DataOutputStream out = new DataOutputStream(new FileOutputStream(evt));
    if (win32) {
      out.writeInt(0);
    }
    for (int sec = 0; sec < LENGTH; sec++) {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream b = new DataOutputStream(bytes);
      for (int st = 0; st < STATIONS.length; st++) {
        for (int comp = 0; comp < 3; comp++) {
          int[] d = samples(st, comp);
          // sampH must divide 100; 50 gives a step of 2, so 50 samples a second.
          int samp = comp == 0 ? SAMPLING : sampH, step = SAMPLING / samp;
          if (win32) {
            b.writeShort(0);
          }
          b.writeShort(chCode(st, comp));
          // The rate sits in the low twelve bits, so it can be at most 4095; each sample below is
          // written as a 4-byte int.
          b.writeShort((4 << 12) | samp);
          // The first sample of each second is absolute, and the rest are differences from the
          // sample before.
          b.writeInt(d[sec * SAMPLING]);
          for (int k = sec * SAMPLING + step; k < (sec + 1) * SAMPLING; k += step) {
            b.writeInt(d[k] - d[k - step]);
          }
        }
      }
      // Each second gets its own time stamp.
      Calendar c = start(minute);
      c.add(Calendar.SECOND, sec);
      int year = c.get(Calendar.YEAR);
      if (win32) {
        // Eight bytes: century, year, month, day, hour, minute and second in BCD, then 0.
        out.write(new byte[] { (byte) bcd(year / 100), (byte) bcd(year % 100), (byte) bcd(c.get(Calendar.MONTH) + 1),
            (byte) bcd(c.get(Calendar.DAY_OF_MONTH)), (byte) bcd(c.get(Calendar.HOUR_OF_DAY)),
            (byte) bcd(c.get(Calendar.MINUTE)), (byte) bcd(c.get(Calendar.SECOND)), 0 });
        out.writeInt(10);
        out.writeInt(bytes.size());
      }
      else {
        // The block length counts its own 4 bytes and the 6 time bytes, so it is 10 more than the
        // channel data.
        out.writeInt(bytes.size() + 10);
        out.write(new byte[] { (byte) bcd(year % 100), (byte) bcd(c.get(Calendar.MONTH) + 1),
            (byte) bcd(c.get(Calendar.DAY_OF_MONTH)), (byte) bcd(c.get(Calendar.HOUR_OF_DAY)),
            (byte) bcd(c.get(Calendar.MINUTE)), (byte) bcd(c.get(Calendar.SECOND)) });
      }
      bytes.writeTo(out);
    }
    if (!win32) {
      out.writeInt(0);
    }
    out.close();
    return evt;
  }

  /** writes dir/node.txt, the fixture's source in the #st format of the hypocentre files */
  static void writeHypo(File dir, String node) throws IOException {
    FileWriter w = new FileWriter(new File(dir, node + ".txt"));
    w.write("#st\n1 1 2026 12 10 12 34 5.000 0.0 35.85000 0.0 140.05000 0.0 -12.000 0.0 0.0 5 5 2.0\n");
    w.close();
  }

  /** writes dir/node.arv, every station's P and S in the phase file format, of quality q */
  static void writePicks(File dir, String node, String q) throws IOException {
    FileWriter w = new FileWriter(new File(dir, node + ".arv"));
    w.write("2026 12 10 12 34 0  SHALLOW\n");
    for (int st = 0; st < STATIONS.length; st++) {
      w.write(String.format(java.util.Locale.ROOT, "%-7s  %s   %s   %7.3f   %s   %7.3f  000.000   -1.00E0\n",
          STATIONS[st], POL[st], q, pTime(st), q, sTime(st)));
    }
    w.close();
  }

  /** runs the action on the event thread once the component shows (a modal dialog's contents) */
  static Thread whenShowing(final Component c, final Runnable action) {
    Thread t = new Thread() {
      public void run() {
        try {
          // Waits up to 1000 × 20 ms; the action then runs even if the component never showed.
          for (int i = 0; i < 1000 && !c.isShowing(); i++) {
            Thread.sleep(20);
          }
          Thread.sleep(100); // lets the dialog's own shown event run first, as it does before a user's click
          // Runs on the event thread, since Swing components must be touched there, while the
          // modal dialog keeps the caller blocked.
          SwingUtilities.invokeAndWait(action);
        }
        catch (Exception e) {
          // An exception ends only this thread; join() does not rethrow it.
          throw new RuntimeException(e);
        }
      }
    };
    t.start();
    return t;
  }

  /** every component inside c, depth first */
  static List<Component> allComponents(Container c) {
    List<Component> all = new ArrayList<Component>();
    for (Component child : c.getComponents()) {
      // Every child goes in before its own children.
      all.add(child);
      if (child instanceof Container) {
        all.addAll(allComponents((Container) child));
      }
    }
    return all;
  }

  /** the first component of the type inside c */
  static Component find(Container c, Class<?> type) {
    for (Component child : allComponents(c)) {
      if (type.isInstance(child)) {
        return child;
      }
    }
    return null;
  }

  /** the button with that text inside c */
  static JButton button(Container c, String text) {
    for (Component child : allComponents(c)) {
      if (child instanceof JButton && text.equals(((JButton) child).getText())) {
        return (JButton) child;
      }
    }
    return null;
  }

  /** answers the message dialog of that title with the value once it shows */
  static Thread answer(final String title, final Object value) {
    Thread t = new Thread() {
      public void run() {
        try {
          for (int i = 0; i < 1000; i++) {
            for (Window w : Window.getWindows()) {
              // The title must match exactly; after 1000 rounds of 20 ms the thread gives up
              // without an answer.
              if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle())) {
                final JOptionPane pane = (JOptionPane) find(((JDialog) w).getContentPane(), JOptionPane.class);
                Thread.sleep(100); // the pane resets its value when its dialog's shown event runs
                SwingUtilities.invokeAndWait(new Runnable() {
                  public void run() {
                    // Setting the value closes the dialog, and the program's show call returns
                    // that value.
                    pane.setValue(value);
                  }
                });
                return;
              }
            }
            Thread.sleep(20);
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

  /** picks the file in the chooser once it shows */
  static Thread choose(final JFileChooser chooser, final File f) {
    return whenShowing(chooser, new Runnable() {
      public void run() {
        chooser.setSelectedFile(f);
        chooser.approveSelection();
      }
    });
  }

  /** waits for the program's reading threads to end */
  static void joinReading() throws InterruptedException {
    for (Thread t : Thread.getAllStackTraces().keySet()) {
      // Only reading threads alive at this moment are waited on.
      if (t instanceof MainFrame.ReadThread) {
        t.join();
      }
    }
  }

  /** opens the event through File > Open, as a user does; keeps win2.ini as it was */
  static void open(MainFrame frame, File evt) throws Exception {
    byte[] ini = Files.readAllBytes(new File(RUN, "win2.ini").toPath());
    // Started before the menu call, because the chooser is modal.
    choose(frame.jFileChooser1, evt);
    frame.openMenu_actionPerformed(null);
    joinReading();
    Files.write(new File(RUN, "win2.ini").toPath(), ini);
  }

  /** removes what a run wrote for the node */
  static void clean(String node) {
    // A file that does not exist is passed over without error.
    new File(RUN, "Phase/" + node + ".phs").delete();
    new File(RUN, "Hypo/" + node + ".hp").delete();
  }
}
