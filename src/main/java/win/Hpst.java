package win;

/**
 * one station line of the hypocentre program's hpst file
 */
class Hpst {
  int stno;           // station number
  String stName;      // station name
  double tpo, wp;     // observed P and its weight
  double tpc, tpomc;  // theoretical P and O-C
  double tso, ws;     // observed S and its weight
  double tsc, tsomc;  // theoretical S and O-C
  double dst, az;     // epicentral distance and azimuth
  double eh, prj;     // take-off angle and projection on the focal sphere
  double mag;         // station magnitude
}
