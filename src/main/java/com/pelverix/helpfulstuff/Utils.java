package com.pelverix.helpfulstuff;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;

import javax.swing.JPanel;
import javax.swing.Spring;
import javax.swing.SpringLayout;

/*
 * Small Swing and file name helpers shared by the windows
 */
public class Utils {

  //an empty panel that only takes up room
  public static JPanel createFillerPanel(int width, int height) {
    JPanel panel = new JPanel();
    panel.setPreferredSize(new Dimension(width, height));
    return panel;
  }

  //lays out the first rows * cols children of a SpringLayout parent row by row,
  //each column as wide as its widest cell and each row as tall as its tallest,
  //and sizes the parent to fit. It can be called again with other counts
  public static void makeCompactGrid(Container parent, int rows, int cols,
      int initialX, int initialY, int xPad, int yPad) {
    // The cast throws a ClassCastException unless the parent uses a SpringLayout. The parent also
    // needs at least rows * cols children, or getComponent throws.
    SpringLayout layout = (SpringLayout) parent.getLayout();

    Spring x = Spring.constant(initialX);
    for (int c = 0; c < cols; c++) {
      Spring width = Spring.constant(0);
      for (int r = 0; r < rows; r++)
        width = Spring.max(width, Spring.width(parent.getComponent(r * cols + c)));
      for (int r = 0; r < rows; r++) {
        SpringLayout.Constraints constraints = layout.getConstraints(parent.getComponent(r * cols + c));
        constraints.setX(x);
        constraints.setWidth(width);
      }
      // Each column adds its width plus xPad, so the final x, used as the parent's east edge,
      // includes one trailing xPad. The same holds for y and yPad.
      x = Spring.sum(x, Spring.sum(width, Spring.constant(xPad)));
    }

    Spring y = Spring.constant(initialY);
    for (int r = 0; r < rows; r++) {
      Spring height = Spring.constant(0);
      for (int c = 0; c < cols; c++)
        height = Spring.max(height, Spring.height(parent.getComponent(r * cols + c)));
      for (int c = 0; c < cols; c++) {
        SpringLayout.Constraints constraints = layout.getConstraints(parent.getComponent(r * cols + c));
        constraints.setY(y);
        constraints.setHeight(height);
      }
      y = Spring.sum(y, Spring.sum(height, Spring.constant(yPad)));
    }

    SpringLayout.Constraints parentConstraints = layout.getConstraints(parent);
    parentConstraints.setConstraint(SpringLayout.SOUTH, y);
    parentConstraints.setConstraint(SpringLayout.EAST, x);
    //so that the next validate lays the cells out again
    parent.invalidate();
  }

  //uses the image as the component's cursor, with the hot spot in its middle
  public static void setCursorFromImage(Image image, Component component) {
    // For example, a 32x32 image gets its hot spot at (16, 16).
    Point hotSpot = new Point(image.getWidth(null) / 2, image.getHeight(null) / 2);
    component.setCursor(Toolkit.getDefaultToolkit().createCustomCursor(image, hotSpot, "custom"));
  }

  //the text after the last dot, or null when the name has no extension
  public static String getExtension(String fileName) {
    // dot > 0 makes a name that only starts with a dot, such as ".profile", give null, as does a
    // trailing dot. "a.tar.gz" gives "gz".
    int dot = fileName.lastIndexOf('.');
    if (dot > 0 && dot < fileName.length() - 1)
      return fileName.substring(dot + 1);
    return null;
  }
}
