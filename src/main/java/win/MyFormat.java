/*
 * Formats numbers with DecimalFormat, then turns leading zeros into spaces and keeps a minus sign
 * next to the first digit that stays.
 */
package win;

import java.text.DecimalFormat;

public class MyFormat {
  DecimalFormat f1;

  public MyFormat() {
    super();
    f1 = new DecimalFormat();
  }

  public MyFormat(String form) {
    super();
    f1 = new DecimalFormat(form);
  }

  public String format(double val) {
    String s = f1.format(val);
    return suppress_zero(s);
  }

  /**
   * Examples: "007.50" becomes "  7.50", while "0.5" and "0" stay as they are; "-005.3" becomes "
   * -5.3", one character shorter, because the first step deletes a character.
   */
  private String suppress_zero(String s) {
    StringBuffer tmp = new StringBuffer(s);

    if (tmp.length() > 2 && tmp.charAt(0) == '-' && tmp.charAt(1) == '0' && tmp.charAt(2) != '.') {
      tmp.deleteCharAt(0);
      tmp.setCharAt(0,'-');
    }
    for (int i = 0; i < tmp.length(); i++) {
      if (tmp.charAt(i) == '-') {
        if (i + 2 < tmp.length() && tmp.charAt(i + 1) == '0' && tmp.charAt(i + 2) != '.') {
          tmp.setCharAt(i, ' ');
          tmp.setCharAt(i + 1, '-');
        } else {
          break;
        }
      } else if (tmp.charAt(i) == '0' && i + 1 < tmp.length() && tmp.charAt(i + 1) != '.') {
        tmp.setCharAt(i, ' ');
      } else {
        break;
      }
    }
    return tmp.toString();
  }
}
