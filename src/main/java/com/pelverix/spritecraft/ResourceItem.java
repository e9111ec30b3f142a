package com.pelverix.spritecraft;

import java.awt.image.BufferedImage;

/*
 * This class stores information on one of the items
 * you need for your sprite
 *
 */
public class ResourceItem {
  private String name;
  private int numItems;
  private BufferedImage image;

  public ResourceItem(Material material, boolean sideView) {
    name = material.getName();
    numItems = 0;
    // Uses the capped-width image for the chosen view. The count starts at 0 and only grows.
    image = material.getImage(sideView, true);
  }

  public String getName() { return name; }

  public int getNumItems() { return numItems; }

  public BufferedImage getImage() { return image; }

  public void incrementCount() { numItems++; }
}
