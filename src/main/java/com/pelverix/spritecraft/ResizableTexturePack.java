package com.pelverix.spritecraft;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.net.URL;

/*
 * Encapsulates the largest size of section to use in the pattern.
 * -AKA, if original textures are too large, resize them
 *
 */
public class ResizableTexturePack extends AbstractTexturePack {
  private TexturePack texturePack = new TexturePack();
  private int maxSquareWidth;

  public BufferedImage getOrigTerrainSubImage(int x, int y)
  { return texturePack.getTerrainSubImage(x, y); }

  public int getMaxSquareWidth() { return maxSquareWidth; }

  public Color getAvgColor(int x, int y) { return texturePack.getAvgColor(x, y); }

  /**
   * Flags a refresh when the new cap is below the current width. It also flags one when the
   * current width is below what the cap now allows. For example, with 32 px originals shrunk to
   * 16, a cap of 24 gives 16 < min(24, 32), so the textures regrow to 24.
   */
  public void setMaxSquareWidth(int maxSquareWidth) {
    this.maxSquareWidth = maxSquareWidth;

    //set flag if terrain needs updating
    if (maxSquareWidth < squareWidth)
      needsUpdating = true;
    else if (squareWidth < Math.min(maxSquareWidth, texturePack.getSquareWidth()))
      needsUpdating = true;
  }

  public void setTerrainURL(URL terrainURL) {
    texturePack.setTerrainURL(terrainURL);
    needsUpdating = true;
  }

  public void setUseDefaultTerrain() {
    texturePack.setUseDefaultTerrain();
    needsUpdating = true;
  }

  /**
   * Textures wider than the cap are scaled so the whole sheet is squareWidth * textureSideSize on
   * each side. Otherwise the original image is shared as-is.
   */
  protected void updateTerrainIfNecessary() {
    if (needsUpdating) {
      try {
        BufferedImage origTerrainImage = texturePack.getTerrainImage();

        //if the textures are larger than the maximum, shrink them
        if (texturePack.getSquareWidth() > maxSquareWidth) {
          squareWidth = maxSquareWidth;
          terrain = Utils.resizeImage(origTerrainImage, squareWidth * Consts.textureSideSize,
            squareWidth * Consts.textureSideSize);
        } else {
          squareWidth = texturePack.getSquareWidth();
          terrain = origTerrainImage;
        }

        squareImages = new BufferedImage[Consts.textureSideSize][Consts.textureSideSize];
      } finally {
        // The flag is cleared even after a failure, so no retry happens until a setter sets it
        // again.
        needsUpdating = false;
      }
    }
  }
}
