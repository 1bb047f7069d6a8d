package com.borland.jbcl.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

/**
 * Stand-in for Borland JBuilder's VerticalFlowLayout (jbcl), which no package registry serves.
 * Lays the visible components out top to bottom, hgap and vgap apart.
 * Alignment 0 puts them at the top, 1 in the middle, 2 at the bottom;
 * horizontal fill stretches them to the container's width,
 * vertical fill lets the last one take the height that is left.
 */
public class VerticalFlowLayout extends FlowLayout {
  private static final long serialVersionUID = 1L;
  private boolean horizontalFill = true;
  private boolean verticalFill = false;

  public VerticalFlowLayout() {
    super(0, 5, 5);
  }

  public void setHorizontalFill(boolean fill) {
    horizontalFill = fill;
  }

  public void setVerticalFill(boolean fill) {
    verticalFill = fill;
  }

  public Dimension preferredLayoutSize(Container target) {
    return layoutSize(target, true);
  }

  public Dimension minimumLayoutSize(Container target) {
    return layoutSize(target, false);
  }

  private Dimension layoutSize(Container target, boolean preferred) {
    synchronized (target.getTreeLock()) {
      Dimension dim = new Dimension(0, 0);
      for (Component c : target.getComponents()) {
        if (c.isVisible()) {
          Dimension d = preferred ? c.getPreferredSize() : c.getMinimumSize();
          dim.width = Math.max(dim.width, d.width);
          dim.height += d.height + getVgap();
        }
      }
      Insets insets = target.getInsets();
      dim.width += insets.left + insets.right + 2 * getHgap();
      dim.height += insets.top + insets.bottom + getVgap();
      return dim;
    }
  }

  public void layoutContainer(Container target) {
    synchronized (target.getTreeLock()) {
      Insets insets = target.getInsets();
      int width = target.getWidth() - insets.left - insets.right - 2 * getHgap();
      int height = target.getHeight() - insets.top - insets.bottom;
      Component last = null;
      int total = getVgap();
      for (Component c : target.getComponents()) {
        if (c.isVisible()) {
          total += c.getPreferredSize().height + getVgap();
          last = c;
        }
      }
      int y = insets.top + getVgap();
      if (!verticalFill && getAlignment() == 1) {
        y += (height - total) / 2;
      }
      else if (!verticalFill && getAlignment() == 2) {
        y += height - total;
      }
      for (Component c : target.getComponents()) {
        if (c.isVisible()) {
          Dimension d = c.getPreferredSize();
          int w = horizontalFill ? width : Math.min(d.width, width);
          int h = (verticalFill && c == last) ? Math.max(d.height, height - total + d.height) : d.height;
          c.setBounds(insets.left + getHgap(), y, w, h);
          y += h + getVgap();
        }
      }
    }
  }
}
