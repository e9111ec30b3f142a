/*
 * Reads one material per line of the bundled Materials.txt resource, all sharing one
 * ResizableTexturePack, then applies each material's default use flag. findBestMatch picks the
 * material nearest an RGB value among those whose use flag is set. It returns that material's
 * position in the list, which Generator stores per pixel. The texture settings methods pass
 * straight through to the shared pack.
 */
package com.pelverix.spritecraft;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Iterator;
import java.util.Vector;

/*
 * This class stores the materials you can use as part of the sprite.
 *
 */
public class MaterialSet {
  /**
   * Position in this list is the index that findBestMatch returns and blueprints store, so the
   * order of lines in the resource decides what each stored byte means.
   */
  private Vector<Material> materials = new Vector<Material>();
  private ResizableTexturePack texturePack = new ResizableTexturePack();

  public MaterialSet() throws IOException {
    //get list of blocks of things you can make
    BufferedReader reader = new BufferedReader(new InputStreamReader(getClass().getResourceAsStream("/com/pelverix/spritecraft/Materials.txt")));
    String line = reader.readLine();
    String[] lineSplit;
    int sideX, sideY, topX, topY, blockID, blockData;
    Material material;

    //for each block, add it to the material set along with it's
    //ID and other data needed
    while(line != null) {
      // Fields are name, type, side row, side column, top row, top column, default use, block ID
      // and block data; rows come before columns. A short line, a non-numeric field or an unknown
      // type name throws and stops the constructor.
      lineSplit = line.split(",");

      //parse data from next line
      sideY = Integer.parseInt(lineSplit[2]);
      sideX = Integer.parseInt(lineSplit[3]);
      topY = Integer.parseInt(lineSplit[4]);
      topX = Integer.parseInt(lineSplit[5]);
      blockID = Integer.parseInt(lineSplit[7]);
      blockData = Integer.parseInt(lineSplit[8]);
      material = new Material(lineSplit[0], 
          Material.MaterialType.valueOf(lineSplit[1]),
          sideX, sideY, topX, topY, blockID, blockData,
          Boolean.parseBoolean(lineSplit[6]), texturePack);

      materials.add(material);

      line = reader.readLine();
    }
    reader.close();

    setDefaults();
  }

  public Vector<Material> getMaterials() { return materials; }

  public Material getMaterialByName(String name) {
    //find a material in the list of meterial,
    //match based on the name
    Iterator iterator = materials.iterator();
    Material material;
    while(iterator.hasNext()) {
      material = (Material)iterator.next();
      if (material.getName().equals(name))
        return material;
    }

    // No name matched; with duplicate names the first in list order wins.
    return null;
  }

  public void setTerrainURL(URL terrainURL) {
    texturePack.setTerrainURL(terrainURL);
  }

  public void setUseDefaultTerrain() {
    texturePack.setUseDefaultTerrain();
  }

  public void setMaxSquareWidth(int maxSquareWidth) {
    texturePack.setMaxSquareWidth(maxSquareWidth);
  }

  public int getSquareWidth() {
    return texturePack.getSquareWidth();
  }

  /**
   * Returns -1 when no material has its use flag set.
   */
  public byte findBestMatch(int r, int g, int b, boolean sideView) {
    //initialize to worst possible value
    byte bestMatchIndex = -1;
    int bestDiff = Integer.MAX_VALUE;

    for (byte i = 0; i < materials.size(); i++) {
      Material material = materials.get(i);
      if (material.getUse()) {
        Color c = material.getAvgColor(sideView);
        // Squared distance in RGB space: target (100,100,100) against average (110,90,100) gives
        // 100+100+0 = 200. The strict less-than below keeps the earlier material on ties.
        int diff = Math.abs(c.getRed() - r) * Math.abs(c.getRed() - r) +
          Math.abs(c.getGreen() - g) * Math.abs(c.getGreen() - g) +
          Math.abs(c.getBlue() - b) * Math.abs(c.getBlue() - b);
        if (diff < bestDiff) {
          bestMatchIndex = (byte)i;
          bestDiff = diff;
        }
      }
    }

    return bestMatchIndex;
  }

  public void setDefaults() { setAll(true); }

  public void setAll() { setAll(false); }

  private void setAll(boolean defaults) {
    Iterator iterator = materials.iterator();
    while(iterator.hasNext()) {
      Material material = (Material)iterator.next();
      material.setUse(defaults ? material.getUseByDefault() : true);
    }
  }
}
