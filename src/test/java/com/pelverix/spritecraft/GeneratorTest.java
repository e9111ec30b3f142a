/*
 * Runs Generator on plain made-up pictures and checks the blueprint's size caps, which pixels stay
 * empty, when dithering mixes blocks, and that switched-off blocks are passed over. The helpers
 * build a one-colour ARGB picture, collect the set of material indices a blueprint uses, and look
 * up a material's index in the generator's material set, so results can be compared with that
 * index.
 */
package com.pelverix.spritecraft;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class GeneratorTest {
  /**
   * Red Wool's RGB with no alpha bits; OR it with 0xff000000 for an opaque pixel.
   */
  private static final int redWool = 0x963430;

  private static BufferedImage plain(int width, int height, int argb) {
    BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
    for (int y = 0; y < height; y++)
      for (int x = 0; x < width; x++)
        image.setRGB(x, y, argb);
    return image;
  }

  private static Set<Byte> used(Blueprint blueprint) {
    Set<Byte> used = new HashSet<Byte>();
    // getUsedMaterials holds one material index per cell, and an empty cell holds -1, as the
    // transparency test expects.
    for (byte[] row : blueprint.getUsedMaterials())
      for (byte index : row)
        used.add(index);
    return used;
  }

  private static int indexOf(Generator gen, String name) {
    return gen.getMaterialSet().getMaterials().indexOf(gen.getMaterialSet().getMaterialByName(name));
  }

  @Test
  public void sizeLimitsCapHeightThenWidthAndKeepTheAspect() throws Exception {
    Generator gen = new Generator();
    BufferedImage image = plain(400, 200, 0xff000000 | redWool);
    Blueprint blueprint = gen.run(image);
    assertEquals(400, blueprint.getWidth());
    assertEquals(200, blueprint.getHeight());

    // With no caps, 400 by 200 stays as it is. A height cap of 100 halves both sides to 200 by
    // 100, and a further width cap of 150 gives 150 by 75, keeping the 2:1 shape. Every cell is
    // Red Wool at every size.
    gen.setMaxHeight(100);
    blueprint = gen.run(image);
    assertEquals(200, blueprint.getWidth());
    assertEquals(100, blueprint.getHeight());

    gen.setMaxWidth(150);
    blueprint = gen.run(image);
    assertEquals(150, blueprint.getWidth());
    assertEquals(75, blueprint.getHeight());
    assertEquals(Set.of((byte) indexOf(gen, "Red Wool")), used(blueprint));
  }

  @Test
  public void onlyFullyTransparentPixelsAreLeftEmpty() throws Exception {
    Generator gen = new Generator();
    // Pixel 0 has alpha 0, since redWool has no alpha bits, so it stays empty as -1. Pixel 1 has
    // the lowest alpha above 0, 1, and still gets Red Wool.
    BufferedImage image = plain(2, 1, redWool);
    image.setRGB(1, 0, 0x01000000 | redWool);
    byte[] row = gen.run(image).getUsedMaterials()[0];
    assertEquals(-1, row[0]);
    assertEquals(indexOf(gen, "Red Wool"), row[1]);
  }

  @Test
  public void autoDithersFrom120PixelsOnAndOffAsSet() throws Exception {
    Generator gen = new Generator();
    // this colour lies between blocks, so dithering mixes several
    assertEquals(1, used(gen.run(plain(119, 120, 0xff6b7134))).size());
    // With Auto, 119 by 120 keeps to one block while 120 by 120 mixes several.
    assertTrue(used(gen.run(plain(120, 120, 0xff6b7134))).size() > 1);

    // On dithers a 10 by 10 picture, below the Auto size, and Off keeps a 130 by 130 picture to
    // one block.
    gen.setDither(Generator.DitherOption.On);
    assertTrue(used(gen.run(plain(10, 10, 0xff6b7134))).size() > 1);
    gen.setDither(Generator.DitherOption.Off);
    assertEquals(1, used(gen.run(plain(130, 130, 0xff6b7134))).size());
  }

  @Test
  public void blocksSwitchedOffAreNeverChosen() throws Exception {
    Generator gen = new Generator();
    // With Red Wool switched off, an exact Red Wool colour still maps to a single block, but a
    // different one. setAll then brings Red Wool back.
    gen.getMaterialSet().getMaterialByName("Red Wool").setUse(false);
    Set<Byte> used = used(gen.run(plain(3, 3, 0xff000000 | redWool)));
    assertEquals(1, used.size());
    assertNotEquals(indexOf(gen, "Red Wool"), (int) used.iterator().next());

    gen.getMaterialSet().setAll();
    assertEquals(Set.of((byte) indexOf(gen, "Red Wool")), used(gen.run(plain(3, 3, 0xff000000 | redWool))));
  }
}
