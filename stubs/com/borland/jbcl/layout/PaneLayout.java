package com.borland.jbcl.layout;

/**
 * Stand-in for Borland JBuilder's PaneLayout (jbcl), which no package registry serves.
 * WINTERN only creates one (a field of DrawStation) and never lays anything out with it,
 * so the constructor is all there is.
 */
public class PaneLayout {
  public PaneLayout() {
  }
}
