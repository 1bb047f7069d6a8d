package win;

/**
 * one filter of Filter's list: its type (Filter.TYPE_*) and its corner frequencies
 */
class FilterType {
  int type;
  double hcf;
  double lcf;

  FilterType(int t, double hcf, double lcf) {
    type = t;
    this.hcf = hcf;
    this.lcf = lcf;
  }

  /**
   * whether this filter is of the type
   * @param type filter type
   * @return boolean
   */
  public boolean equals(int type) {
    return this.type == type;
  }
}
