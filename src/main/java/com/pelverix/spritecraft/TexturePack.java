package com.pelverix.spritecraft;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.imageio.ImageIO;

/*
 * Encapsulates the entire texture terrain.png
 *
 *
 */
public class TexturePack extends AbstractTexturePack{
  private URL terrainURL;
  private Color[][] avgColors;

  public TexturePack() {
    setUseDefaultTerrain();
  }

  public BufferedImage getTerrainImage() {
    updateTerrainIfNecessary();
    return terrain;
  }

  public void setTerrainURL(URL terrainURL) { 
    this.terrainURL = terrainURL;
    needsUpdating = true;
  }

  public void setUseDefaultTerrain() {
    terrainURL = Generator.class.getResource("/com/pelverix/spritecraft/images/terrain.png");
    needsUpdating = true;
  }

  /**
   * Indexed by square column x and row y. The averages are computed from the original image's
   * pixels.
   */
  public Color getAvgColor(int x, int y) { 
    //update terrain if needed
    updateTerrainIfNecessary();
    return avgColors[y][x]; 
  }

  protected void updateTerrainIfNecessary() {
    if (needsUpdating) {
      try {
        //calculate squares
        BufferedImage orig = ImageIO.read(terrainURL); 
        // The square size comes from the shorter side. For example, 512x256 gives 256 / 16 = 16 px
        // squares.
        squareWidth = orig.getWidth() > orig.getHeight() ?
          orig.getHeight() / Consts.textureSideSize : orig.getWidth() / Consts.textureSideSize;
        // TYPE_3BYTE_BGR has no alpha channel, so transparency is lost in the copy. The averages
        // still skip transparent pixels of the original.
        terrain = new BufferedImage(orig.getWidth(), orig.getHeight(), BufferedImage.TYPE_3BYTE_BGR);
        squareImages = new BufferedImage[Consts.textureSideSize][Consts.textureSideSize];
        avgColors = new Color[Consts.textureSideSize][Consts.textureSideSize];

        //get average color for each square
        //and copy its pixels into the terrain image
        for (int i = 0; i < Consts.textureSideSize; i++) {
          for (int j = 0; j < Consts.textureSideSize; j++) {
            int[] avgs = getAverageValuesAndCopy(j, i, squareWidth, orig);
            avgColors[i][j] = new Color(avgs[0], avgs[1], avgs[2]);
          }
        }
      } catch (Exception ex) {
        // A file that can't be read fails before any field changes, so the previous terrain stays.
        throw new RuntimeException("could not read the texture pack " + terrainURL, ex);
      } finally {
        // Cleared even if loading failed, so it does not retry until the URL is set again.
        needsUpdating = false;
      }
    }
  }

  /**
   * x and y are in squares. One pass both copies the square into terrain and sums its opaque
   * pixels. The totals are long so large squares cannot overflow.
   */
  private int[] getAverageValuesAndCopy(int x, int y, int sectionSize, BufferedImage orig) {
    long rTotal = 0;
    long gTotal = 0;
    long bTotal = 0;
    int total = 0;
    //get pixels in the square
    for (int i = 0; i < sectionSize; i++) {
      for (int j = 0; j < sectionSize; j++) {
        int rgb = orig.getRGB(x*sectionSize + j, y*sectionSize + i);
        terrain.setRGB(x*sectionSize + j, y*sectionSize + i, rgb);
        if (!((rgb>>24 & 0xff) == 0)) {
          rTotal += rgb >> 16 & 0xff;
          gTotal += rgb >> 8 & 0xff;
          bTotal += rgb & 0xff;
          total++;
        }
      }
    }

    //the average color is the average red, green and blue
    // values of the non-transparent pixels in the square
    int r = (int)Math.round((double)rTotal / total);
    int g = (int)Math.round((double)gTotal / total);
    int b = (int)Math.round((double)bTotal / total);

    return new int[] {r, g, b};
  }
}
