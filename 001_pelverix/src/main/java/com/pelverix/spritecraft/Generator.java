package com.pelverix.spritecraft;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.IOException;

/*
 * This is where the magic happens.  This takes in the input and creates
 * a blueprint.
 *
 */
public class Generator {

  public enum DitherOption { Off, On, Auto };

  private MaterialSet materialSet;
  private DitherOption dither = DitherOption.Auto;
  private boolean sideView = true;
  private int maxHeight = 0;
  private int maxWidth = 0;

  public Generator() throws IOException {
    materialSet = new MaterialSet();
  }

  public DitherOption getDither() { return dither; }
  public void setDither(DitherOption dither) { this.dither = dither; }

  public boolean getSideView() { return sideView; }
  public void setSideView(boolean sideView) { this.sideView = sideView; }

  public int getMaxHeight() { return maxHeight; }
  public void setMaxHeight(int maxHeight) { this.maxHeight = maxHeight; }

  public int getMaxWidth() { return maxWidth; }
  public void setMaxWidth(int maxWidth) { this.maxWidth = maxWidth; }

  public MaterialSet getMaterialSet() { return materialSet; }

  //generate the blueprint
  public Blueprint run(BufferedImage image) throws IOException {
    image = resizeImage(image, maxWidth, maxHeight);
    int w = image.getWidth();
    int h = image.getHeight();
    // Auto dithers only when both final sides are at least 120 px.
    boolean doDither = (dither == DitherOption.On) || 
      (dither == DitherOption.Auto && w >= 120 && h >= 120);
    int[][] ditherData = null;

    if (doDither)
      ditherData = new int[2][w * 3];

    //the used materials is represented by a 2d table
    //of which materials to use
    byte[][] usedMaterials = new byte[h][w];

    for (int i = 0; i < h; i++) {
      if (doDither) {
        //shift down dither errors
        ditherData[0] = ditherData[1];
        ditherData[1] = new int[w * 3];
      }

      for (int j = 0; j < w; j++) {
        //get the pixel color
        int rgb = image.getRGB(j, i);

        //skip transparent pixels
        if (!((rgb>>24 & 0xff) == 0)) {
          int r = (rgb>>16) & 0xff;
          int g = (rgb>>8) & 0xff;
          int b = rgb & 0xff;

          if (doDither) {
            //add dither errors to the pixel color
            r += ditherData[0][j*3+0];
            g += ditherData[0][j*3+1];
            b += ditherData[0][j*3+2];

            //make sure the RGB value is still valid
            r = r < 0 ? 0 : r > 255 ? 255 : r;
            g = g < 0 ? 0 : g > 255 ? 255 : g;
            b = b < 0 ? 0 : b > 255 ? 255 : b;
          }

          //get the material that approximates the color we want best
          usedMaterials[i][j] = materialSet.findBestMatch(r, g, b, sideView);

          //with no material in use there is no match, and no error to spread
          if (doDither && usedMaterials[i][j] > -1) {
            //if we're dithering, get the color of the
            //material that best approximates our color,
            //and how different it is, so we can keep track of
            //the difference
            Color closestMatch = materialSet.getMaterials().get(usedMaterials[i][j]).getAvgColor(sideView);
            int rDiff = r - closestMatch.getRed(); 
            int gDiff = g - closestMatch.getGreen(); 
            int bDiff = b - closestMatch.getBlue(); 

            //pixels near the current one
            int[] tempXs = new int[] {j + 1, j - 1, j, j + 1};
            int[] tempYs = new int[] {0, 1, 1, 1};
            double[] multipliers = new double[] {7.0/16.0, 3.0/16.0, 5.0/16.0, 1.0/16.0};

            //allow for modification of nearby pixels using
            //the Floyd–Steinberg dithering algorithm
            for (int k = 0; k < tempXs.length; k++) {
              int tempY = tempYs[k];
              int tempX = tempXs[k];
              if (tempY < h && tempX < w && tempX >= 0) {
                // The compound assignment truncates the weighted error toward zero to fit the int
                // array. For example, 7/16 of 10 adds 4.
                ditherData[tempY][tempX*3+0]  += multipliers[k] * rDiff;
                ditherData[tempY][tempX*3+1]  += multipliers[k] * gDiff;
                ditherData[tempY][tempX*3+2]  += multipliers[k] * bDiff;
              }
            }
          }
        }
        //if the image is transparent, don't use a material,
        //so we skip producing it
        else
          usedMaterials[i][j] = -1;
      }
    }

    return new Blueprint(usedMaterials, materialSet, sideView);
   }

  /**
   * A limit of 0 or less means no limit. Height is capped first, then width, keeping the aspect
   * ratio. For example, 400x200 with maxHeight 100 gives 200x100, then maxWidth 150 gives 150x75.
   */
  private static Dimension getNewImageSize(BufferedImage image, int maxWidth, int maxHeight) {
    int h = image.getHeight();
    int w = image.getWidth();

    if (maxHeight > 0 && h > maxHeight) {
      w = Math.round(w * ((float)maxHeight/(float)h));
      h = maxHeight;
    }
    if (maxWidth > 0 && w > maxWidth) {
      h = Math.round(h * ((float)maxWidth/(float)w));
      w = maxWidth;
    }

    return new Dimension(w, h);
  }

  //shrink the image so it fits the maximum dimensions
  private static BufferedImage resizeImage(BufferedImage image, int maxWidth, int maxHeight) {
    Dimension dim = getNewImageSize(image, maxWidth, maxHeight);
    int h = dim.height;
    int w = dim.width;

    //only resize if we need to 
    if (h != image.getHeight() || w != image.getWidth())
      return Utils.resizeImage(image, w, h);

    return image;
  }

}
