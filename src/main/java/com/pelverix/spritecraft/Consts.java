package com.pelverix.spritecraft;

public class Consts {
  /**
   * Sets both the cache array sizes and the pixel scaling: 16 px squares make a 256 px sheet.
   */
  public static final int textureSideSize = 16; //terrain.png is laid out as a 16x16.  If Mojang ever changes that, fix this.
}
