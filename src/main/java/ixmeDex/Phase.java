/*
 * Holds an onset time and an explanatory string, with no methods.
 */
package ixmeDex;

import java.util.Calendar;

class Phase
{
  Calendar onset;
  String explain;
}
