/*
 * Holds an integer, a float point and a double, all set once by the constructor.
 */
package win;

import java.awt.geom.Point2D;

class Anotate {
    int latlon;
    Point2D.Float x = new Point2D.Float();
    double value;

    Anotate(int platlon, float px, float py, double pvalue) {
        latlon = platlon;
        x.setLocation(px, py);
        value = pvalue;
    }
}
