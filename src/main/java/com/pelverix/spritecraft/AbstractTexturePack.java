package com.pelverix.spritecraft;

import java.awt.image.BufferedImage;

/*
 * Base class for a terrain image split into square sub images,
 * which are cut out lazily and cached.
 *
 */
public abstract class AbstractTexturePack {
  /**
   * Subclasses fill terrain, squareWidth and squareImages when they refresh. squareImages is
   * indexed [y][x] in squares, with 0 to Consts.textureSideSize - 1 on each axis.
   */
  protected BufferedImage terrain;
  protected int squareWidth;
  protected BufferedImage[][] squareImages;

  //flag used to check when we need to regenerate the smaller images
  protected boolean needsUpdating = true;

  public int getSquareWidth() {
    //update terrain if needed
    updateTerrainIfNecessary();
    return squareWidth;
  }

  /**
   * Cuts the square once and caches it. A refresh replaces the whole array, so squares cut at the
   * old size are dropped.
   */
  public BufferedImage getTerrainSubImage(int x, int y) {
    //update terrain if needed
    updateTerrainIfNecessary();

    if (squareImages[y][x] == null)
      squareImages[y][x] = terrain.getSubimage(x * squareWidth,
        y  * squareWidth, squareWidth, squareWidth);
    return squareImages[y][x];
  }

  protected abstract void updateTerrainIfNecessary();
}
