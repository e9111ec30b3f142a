/*
 * Holds the result of Generator.run: a grid indexed [row][column] of indexes into the material
 * set's list, with -1 meaning no block, plus the view used for matching. getWidth reads row 0, so
 * it needs at least one row.
 */
package com.pelverix.spritecraft;

/*
 * This class keeps track of the blueprint information
 *
 */
public class Blueprint {
  private byte[][] usedMaterials;
  private MaterialSet materialSet;
  private boolean sideView; 


  public Blueprint(byte[][] usedMaterials, MaterialSet materialSet, boolean sideView) {
    this.usedMaterials = usedMaterials;
    this.materialSet = materialSet;
    this.sideView = sideView;
  }

  public int getWidth() { return usedMaterials[0].length; }
  public int getHeight() { return usedMaterials.length; }
  public byte[][] getUsedMaterials() { return usedMaterials; }
  public MaterialSet getMaterialSet() { return materialSet; }
  public boolean getSideView() { return sideView; }

}
