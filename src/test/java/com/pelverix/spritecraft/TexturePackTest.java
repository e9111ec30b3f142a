/*
 * Writes a 512 px terrain picture to a temporary PNG and checks the square width, square images
 * and average colours that TexturePack and ResizableTexturePack derive from it. The resizable pack
 * also checks how a cap on the square width shrinks the squares and how raising the cap restores
 * them.
 */
package com.pelverix.spritecraft;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TexturePackTest {
  @Rule public TemporaryFolder folder = new TemporaryFolder();

  // a 512 px pack: 32 px squares; square (1, 0) is half (100, 0, 0) and half (200, 0, 0),
  // square (2, 0) is green with a transparent half
  private URL bigPack() throws Exception {
    BufferedImage pack = new BufferedImage(512, 512, BufferedImage.TYPE_INT_ARGB);
    Graphics g = pack.getGraphics();
    g.setColor(new Color(100, 0, 0));
    g.fillRect(32, 0, 16, 32);
    g.setColor(new Color(200, 0, 0));
    g.fillRect(48, 0, 16, 32);
    g.setColor(new Color(0, 90, 0));
    g.fillRect(64, 0, 32, 16);
    File file = folder.newFile("pack.png");
    ImageIO.write(pack, "png", file);
    return file.toURI().toURL();
  }

  @Test
  public void averagesSkipTransparentPixelsOfAPackSetByURL() throws Exception {
    TexturePack pack = new TexturePack();
    assertEquals(16, pack.getSquareWidth());
    pack.setTerrainURL(bigPack());
    assertEquals(32, pack.getSquareWidth());
    // Square (1, 0) averages (100 + 200) / 2 = 150 red. Square (2, 0) is half transparent, yet its
    // average is 90 green, not 45, so transparent pixels are left out of the average.
    assertEquals(new Color(150, 0, 0), pack.getAvgColor(1, 0));
    assertEquals(new Color(0, 90, 0), pack.getAvgColor(2, 0));
    assertEquals(32, pack.getTerrainSubImage(1, 0).getWidth());

    // Going back to the default terrain restores 16 px squares.
    pack.setUseDefaultTerrain();
    assertEquals(16, pack.getSquareWidth());
  }

  @Test
  public void resizablePackShrinksToTheCapAndGrowsBack() throws Exception {
    ResizableTexturePack pack = new ResizableTexturePack();
    pack.setTerrainURL(bigPack());
    // A cap of 8 scales the 32 px squares down to 8. getOrigTerrainSubImage still returns the 32
    // px square, and the averages stay at 150 red.
    pack.setMaxSquareWidth(8);
    assertEquals(8, pack.getSquareWidth());
    BufferedImage square = pack.getTerrainSubImage(1, 0);
    assertEquals(8, square.getWidth());
    // Imageticator copies the squares' data into its TYPE_3BYTE_BGR output
    BufferedImage copy = new BufferedImage(8, 8, BufferedImage.TYPE_3BYTE_BGR);
    // After a raw raster copy into a TYPE_3BYTE_BGR picture, column 0 must still read the left
    // half's (100, 0, 0).
    square.copyData(copy.getRaster());
    assertEquals(new Color(100, 0, 0).getRGB(), copy.getRGB(0, 4));
    assertEquals(32, pack.getOrigTerrainSubImage(1, 0).getWidth());
    assertEquals(new Color(150, 0, 0), pack.getAvgColor(1, 0));

    // A cap above the pack's own 32 px leaves the squares at 32, so the cap only shrinks.
    pack.setMaxSquareWidth(64);
    assertEquals(32, pack.getSquareWidth());
  }
}
