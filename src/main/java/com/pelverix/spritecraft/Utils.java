package com.pelverix.spritecraft;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;

/*
 * Image helpers for the generator and the texture packs
 *
 */
public class Utils {
  //a scaled copy of the image. It keeps the source's image type, so squares
  //cut from it can be copied with copyData; a custom type becomes ARGB
  public static BufferedImage resizeImage(BufferedImage image, int width, int height) {
    // The BufferedImage constructor rejects TYPE_CUSTOM, so such images are scaled into ARGB.
    int type = image.getType() == BufferedImage.TYPE_CUSTOM ? BufferedImage.TYPE_INT_ARGB : image.getType();
    //indexed images keep their own palette
    BufferedImage resized = type == BufferedImage.TYPE_BYTE_INDEXED || type == BufferedImage.TYPE_BYTE_BINARY ?
      new BufferedImage(width, height, type, (IndexColorModel) image.getColorModel()) :
      new BufferedImage(width, height, type);

    Graphics2D g = resized.createGraphics();
    g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
    // A null observer is enough for a BufferedImage, which is already fully loaded.
    g.drawImage(image, 0, 0, width, height, null);
    g.dispose();
    return resized;
  }
}
