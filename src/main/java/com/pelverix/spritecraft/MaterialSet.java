/*
 * Loads the list of materials from the Materials.txt resource and matches colours to them; all
 * materials share one ResizableTexturePack. Texture settings are passed through to that pack. The
 * per-material use flags decide which materials findBestMatch may return, and the index it returns
 * is a position in getMaterials().
 */
package com.pelverix.spritecraft;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Vector;

public class MaterialSet {
	private Vector<Material> materials;
	private ResizableTexturePack texturePack;

	public MaterialSet() throws IOException {
		materials = new Vector<Material>();
		texturePack = new ResizableTexturePack();

		// Each line holds comma-separated fields: 0 name, 1 MaterialType constant name, 2 sideY, 3
		// sideX, 4 topY, 5 topX, 6 use-by-default, 7 block ID, 8 block data; Y comes before X.
		BufferedReader reader = new BufferedReader(new InputStreamReader(getClass().getResourceAsStream("/com/pelverix/spritecraft/Materials.txt")));
		String line = reader.readLine();
		while (line != null) {
			String[] lineSplit = line.split(",");
			int sideX = Integer.parseInt(lineSplit[3]);
			int sideY = Integer.parseInt(lineSplit[2]);
			int topX = Integer.parseInt(lineSplit[5]);
			int topY = Integer.parseInt(lineSplit[4]);

			int blockID = Integer.parseInt(lineSplit[7]);
			int blockData = Integer.parseInt(lineSplit[8]);

			// valueOf throws IllegalArgumentException for an unknown type name, and parseBoolean
			// gives true only for "true" in any letter case, so any other text means off by
			// default.
			Material material = new Material(
				lineSplit[0], Material.MaterialType.valueOf(lineSplit[1]),
				sideX, sideY, topX, topY,
				blockID, blockData, Boolean.parseBoolean(lineSplit[6]), texturePack
			);
			materials.add(material);

			line = reader.readLine();
		}
		reader.close();
		// Leaves each material's use flag equal to its useByDefault value.
		setDefaults();
	}

	public Vector<Material> getMaterials() {
		return materials;
	}

	public Material getMaterialByName(String name) {
		for (Material material : materials) {
			if (material.getName().equals(name))
				return material;
		}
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

	public int getUsedMaterialCount() {
		int count = 0;
		for (int i = 0; i < materials.size(); i++) {
			if (materials.get(i).getUse()) {
				count++;
			}
		}

		return count;
	}

	public byte findBestMatch(int r, int g, int b, boolean sideView) {
		byte bestMatchIndex = -1;
		int bestDiff = Integer.MAX_VALUE;
		for (byte i = 0; i < materials.size(); i++) {
			Material material = materials.get(i);
			if (material.getUse()) {
				Color c = material.getAvgColor(sideView);
				// Squared RGB distance; for example, pixel (100,100,100) against an average of
				// (110,90,100) gives 100 + 100 + 0 = 200.
				int diff = 
					Math.abs(c.getRed() - r) * Math.abs(c.getRed() - r) +
					Math.abs(c.getGreen() - g) * Math.abs(c.getGreen() - g) +
					Math.abs(c.getBlue() - b) * Math.abs(c.getBlue() - b);

				// Strict less-than keeps the earliest material on a tie; if no material is in use,
				// the result stays -1.
				if (diff < bestDiff) {
					bestMatchIndex = i;
					bestDiff = diff;
				}
			}
		}
		return bestMatchIndex;
	}

	public void setDefaults() {
		setAll(true);
	}

	public void setAll() {
		setAll(false);
	}

	/**
	 * true restores each material's useByDefault value; false turns every material on.
	 */
	private void setAll(boolean defaults) {
		for (Material material : materials) {
			material.setUse((defaults ? material.getUseByDefault() : true));
		}
	}
}
