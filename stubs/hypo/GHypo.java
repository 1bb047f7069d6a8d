/*
 * main reads the station file named in args[0] (a count, that many station lines, then the first
 * non-comment velocity line) and then the picks from standard input. locate needs a positive
 * velocity, at least one P pick with a positive error and four weighted times in all. It fills m,
 * cov, rms, latitude and longitude, which write then reads. When locate fails, only the two header
 * lines are printed and no hpst is written.
 */
package hypo;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * Stand-in for the WIN system's hypocentre program, outside code that no package registry serves.
 * It really locates the event from the picks it is given: a uniform half-space (Vp the first number
 * of the first structure line, Vs = Vp/1.73), least squares over the P and S times weighted by their
 * errors, starting beneath the station of the first P. Magnitude by Watanabe (1971),
 * 0.85 M - 2.50 = log10 A + 1.73 log10 R (A the maximum amplitude in kine, R the hypocentral distance
 * in km), averaged over the stations with an amplitude; 0 when none has one.
 *
 * Usage (run/calhypo_hz.bat): java hypo.GHypo st_tmp.dat &lt; g_hypo.prm &gt; g_hypo.res
 * Writes hpst in the working folder. Upgoing rays are turned over onto the lower hemisphere:
 * their projection is negative, so that MechFrame plots them opposite their azimuth.
 */
public class GHypo {
  static final double KM_PER_DEG = 111.195;

  static class Station {
    String name;
    double lat, lon, height;
    double x, y, z;
    String pol = ".";
    double tp, perr = -1, ts, serr = -1, amp = -1;
    boolean picked;
  }

  List<Station> stations = new ArrayList<Station>();
  double vp;
  LocalDateTime minute;
  double[] m = new double[4];   // x, y, depth (km), origin (s after minute)
  double[][] cov = new double[4][4];
  double rms;

  public static void main(String[] args) throws IOException {
    GHypo hypo = new GHypo();
    hypo.readStations(args[0]);
    hypo.readPicks(new BufferedReader(new InputStreamReader(System.in)));
    PrintWriter res = new PrintWriter(System.out);
    res.println("#st  uniform half-space Vp=" + hypo.vp + " km/s (stand-in for the WIN hypocentre program)");
    res.println("#    year mo dy hr mi  sec  err  lat  err(km)  lon  err(km)  height(km)  err  rms  np ns mag");
    if (hypo.locate()) {
      hypo.write(res, new PrintWriter(new FileWriter("hpst")));
    }
    res.flush();
  }

  void readStations(String file) throws IOException {
    BufferedReader rd = new BufferedReader(new FileReader(file));
    int n = Integer.parseInt(rd.readLine().trim());
    for (int i = 0; i < n; i++) {
      StringTokenizer st = new StringTokenizer(rd.readLine());
      Station s = new Station();
      s.name = st.nextToken();
      st.nextToken();
      s.lat = Double.parseDouble(st.nextToken());
      s.lon = Double.parseDouble(st.nextToken());
      s.height = Double.parseDouble(st.nextToken());
      stations.add(s);
    }
    for (String s = rd.readLine(); s != null && s.trim().length() > 0; s = rd.readLine()) {
      if (!s.startsWith("#")) {
        vp = Double.parseDouble(new StringTokenizer(s).nextToken());
        break;
      }
    }
    rd.close();
  }

  void readPicks(BufferedReader rd) throws IOException {
    rd.readLine(); // $MPS
    StringTokenizer st = new StringTokenizer(rd.readLine());
    st.nextToken();
    st.nextToken();
    minute = LocalDateTime.of(Integer.parseInt(st.nextToken()), Integer.parseInt(st.nextToken()),
        Integer.parseInt(st.nextToken()), Integer.parseInt(st.nextToken()), Integer.parseInt(st.nextToken()));
    for (String line = rd.readLine(); line != null; line = rd.readLine()) {
      st = new StringTokenizer(line);
      if (!st.hasMoreTokens() || st.nextToken().equals("0")) {
        break;
      }
      String name = st.nextToken();
      for (Station s : stations) {
        if (s.name.equals(name) || (name.length() == 7 && s.name.startsWith(name))) {
          s.pol = st.nextToken();
          s.tp = Double.parseDouble(st.nextToken());
          s.perr = Double.parseDouble(st.nextToken());
          s.ts = Double.parseDouble(st.nextToken());
          s.serr = Double.parseDouble(st.nextToken());
          s.amp = Double.parseDouble(st.nextToken());
          s.picked = true;
          break;
        }
      }
    }
  }

  /** distance (km) from the hypocentre h to station s */
  static double distance(double[] h, Station s) {
    return Math.max(Math.sqrt(sq(h[0] - s.x) + sq(h[1] - s.y) + sq(h[2] - s.z)), 1.0e-3);
  }

  static double sq(double a) {
    return a * a;
  }

  /** sum of the squared weighted residuals at the hypocentre h; fills the normal equations when a is given */
  double misfit(double[] h, double[][] a, double[] b) {
    double chi2 = 0;
    for (Station s : stations) {
      for (int k = 0; k < 2; k++) {
        double err = (k == 0) ? s.perr : s.serr;
        if (!s.picked || err <= 0) {
          continue;
        }
        double v = (k == 0) ? vp : vp / 1.73;
        double r = distance(h, s);
        double res = ((k == 0 ? s.tp : s.ts) - h[3] - r / v) / err;
        double[] g = { (h[0] - s.x) / (v * r) / err, (h[1] - s.y) / (v * r) / err, (h[2] - s.z) / (v * r) / err,
            1.0 / err };
        chi2 += res * res;
        if (a != null) {
          for (int i = 0; i < 4; i++) {
            b[i] += g[i] * res;
            for (int j = 0; j < 4; j++) {
              a[i][j] += g[i] * g[j];
            }
          }
        }
      }
    }
    return chi2;
  }

  boolean locate() {
    Station first = null;
    int n = 0;
    for (Station s : stations) {
      n += (s.picked && s.perr > 0 ? 1 : 0) + (s.picked && s.serr > 0 ? 1 : 0);
      if (s.picked && s.perr > 0 && (first == null || s.tp < first.tp)) {
        first = s;
      }
    }
    if (first == null || n < 4 || vp <= 0) {
      return false;
    }
    double lat0 = first.lat;
    double lon0 = first.lon;
    for (Station s : stations) {
      s.x = (s.lon - lon0) * KM_PER_DEG * Math.cos(Math.toRadians(lat0));
      s.y = (s.lat - lat0) * KM_PER_DEG;
      s.z = -s.height;
    }
    m = new double[] { 0, 0, 10, first.tp - 10 / vp };
    double lambda = 1.0e-3;
    double chi2 = misfit(m, null, null);
    for (int it = 0; it < 200 && lambda < 1.0e10; it++) {
      double[][] a = new double[4][4];
      double[] b = new double[4];
      misfit(m, a, b);
      for (int i = 0; i < 4; i++) {
        a[i][i] *= 1 + lambda;
      }
      double[] d = solve(a, b);
      double[] t = new double[4];
      for (int i = 0; i < 4; i++) {
        t[i] = m[i] + d[i];
      }
      t[2] = Math.max(t[2], 0);
      double c = misfit(t, null, null);
      if (c < chi2) {
        boolean done = chi2 - c < 1.0e-10 * (1 + chi2);
        m = t;
        chi2 = c;
        lambda /= 10;
        if (done) {
          break;
        }
      }
      else {
        lambda *= 10;
      }
    }
    double[][] a = new double[4][4];
    misfit(m, a, new double[4]);
    double scale = (n > 4) ? chi2 / (n - 4) : 1;
    for (int j = 0; j < 4; j++) {
      double[] e = new double[4];
      e[j] = 1;
      double[] col = solve(copy(a), e);
      for (int i = 0; i < 4; i++) {
        cov[i][j] = col[i] * scale;
      }
    }
    double sum = 0;
    for (Station s : stations) {
      double r = distance(m, s);
      sum += (s.picked && s.perr > 0 ? sq(s.tp - m[3] - r / vp) : 0) + (s.picked && s.serr > 0 ? sq(s.ts - m[3] - r * 1.73 / vp) : 0);
    }
    rms = Math.sqrt(sum / n);
    latitude = lat0 + m[1] / KM_PER_DEG;
    longitude = lon0 + m[0] / (KM_PER_DEG * Math.cos(Math.toRadians(lat0)));
    return true;
  }

  double latitude, longitude;

  static double[][] copy(double[][] a) {
    double[][] c = new double[a.length][];
    for (int i = 0; i < a.length; i++) {
      c[i] = a[i].clone();
    }
    return c;
  }

  /** solves a x = b by Gaussian elimination with partial pivoting (a and b are overwritten) */
  static double[] solve(double[][] a, double[] b) {
    int n = b.length;
    for (int k = 0; k < n; k++) {
      int p = k;
      for (int i = k + 1; i < n; i++) {
        if (Math.abs(a[i][k]) > Math.abs(a[p][k])) {
          p = i;
        }
      }
      double[] tr = a[k];
      a[k] = a[p];
      a[p] = tr;
      double tb = b[k];
      b[k] = b[p];
      b[p] = tb;
      for (int i = k + 1; i < n; i++) {
        double f = a[i][k] / a[k][k];
        for (int j = k; j < n; j++) {
          a[i][j] -= f * a[k][j];
        }
        b[i] -= f * b[k];
      }
    }
    double[] x = new double[n];
    for (int i = n - 1; i >= 0; i--) {
      double s = b[i];
      for (int j = i + 1; j < n; j++) {
        s -= a[i][j] * x[j];
      }
      x[i] = s / a[i][i];
    }
    return x;
  }

  void write(PrintWriter res, PrintWriter hpst) {
    LocalDateTime origin = minute.plusNanos(Math.round(m[3] * 1.0e9));
    LocalDateTime resMinute = origin.withSecond(0).withNano(0);
    double shift = Duration.between(resMinute, minute).toNanos() / 1.0e9;
    double sec = m[3] + shift;
    hpst.println("# stand-in hpst: no name pol err tpo wp tpc tp-c . err tso ws tsc ts-c dist(km) az takeoff proj mag");
    hpst.println("#");
    double sumMag = 0;
    int np = 0, ns = 0, nmag = 0, no = 0;
    for (Station s : stations) {
      double r = distance(m, s);
      double dx = s.x - m[0], dy = s.y - m[1];
      double dist = Math.sqrt(dx * dx + dy * dy);
      double az = (Math.toDegrees(Math.atan2(dx, dy)) + 360) % 360;
      double takeoff = Math.toDegrees(Math.atan2(dist, s.z - m[2]));
      double proj = Math.sqrt(2) * Math.sin(Math.toRadians(Math.min(takeoff, 180 - takeoff) / 2));
      double mag = 0;
      if (s.picked && s.amp > 0) {
        mag = (Math.log10(s.amp) + 1.73 * Math.log10(Math.max(r, 1)) + 2.50) / 0.85;
        sumMag += mag;
        nmag++;
      }
      boolean p = s.picked && s.perr > 0, q = s.picked && s.serr > 0;
      np += p ? 1 : 0;
      ns += q ? 1 : 0;
      double tpc = sec + r / vp, tsc = sec + r * 1.73 / vp;
      hpst.println(String.format(Locale.ROOT,
          "%3d %-7s %s %6.3f %8.3f %4.1f %8.3f %7.3f . %6.3f %8.3f %4.1f %8.3f %7.3f %8.2f %6.1f %6.1f %7.4f %5.1f",
          ++no, s.name, s.pol, s.perr, p ? s.tp + shift : 0, p ? 1.0 : 0.0, tpc, p ? s.tp + shift - tpc : 0,
          s.serr, q ? s.ts + shift : 0, q ? 1.0 : 0.0, tsc, q ? s.ts + shift - tsc : 0, dist, az, takeoff,
          takeoff > 90 ? -proj : proj, mag));
    }
    hpst.println("  0");
    hpst.close();
    res.println(String.format(Locale.ROOT,
        "1 1 %4d %2d %2d %2d %2d %7.3f %6.3f %9.5f %7.3f %10.5f %7.3f %8.3f %7.3f %6.3f %3d %3d %4.1f",
        resMinute.getYear(), resMinute.getMonthValue(), resMinute.getDayOfMonth(), resMinute.getHour(),
        resMinute.getMinute(), sec, Math.sqrt(cov[3][3]), latitude, Math.sqrt(cov[1][1]), longitude,
        Math.sqrt(cov[0][0]), -m[2], Math.sqrt(cov[2][2]), rms, np, ns, nmag > 0 ? sumMag / nmag : 0.0));
  }
}
