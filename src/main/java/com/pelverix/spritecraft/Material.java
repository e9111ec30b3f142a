/*
 * Describes one buildable material: its name, type, block ID and data, and the grid positions of
 * its side and top faces in a texture pack shared with other materials. A use flag selects it for
 * colour matching. Images and average colours are fetched from the texture pack on each call,
 * looked up by the side or top coordinates.
 */
package com.pelverix.spritecraft;

import java.awt.Color;
import java.awt.image.BufferedImage;

public class Material {
	public enum MaterialType {
		Common,
		Rare,
		CommonWool,
		RareWool,
		Unusual,
		Impossible
	}

	private String name;
	private MaterialType type;
	private int sideX;
	private int sideY;
	private int topX;
	private int topY;

	private boolean useByDefault;
	private int blockID;
	private int blockData;

	/**
	 * Starts equal to useByDefault and is changed through setUse; MaterialSet.findBestMatch skips
	 * materials where it is false.
	 */
	private boolean use;

	private ResizableTexturePack texturePack;

	public Material(String name, MaterialType type, int sideX, int sideY, int topX, int topY,
			int blockID, int blockData, boolean useByDefault, ResizableTexturePack texturePack) {
		// Negative block data is stored as 0, so getBlockData never returns a negative value.
		if (blockData < 0)
			blockData = 0;

		this.name = name;
		this.type = type;
		this.sideX = sideX;
		this.sideY = sideY;
		this.topX = topX;
		this.topY = topY;
		this.blockID = blockID;
		this.blockData = blockData;

		this.useByDefault = useByDefault;
		use = useByDefault;

		this.texturePack = texturePack;
	}

	public boolean getUse() {
		return use;
	}

	public void setUse(boolean use) {
		this.use = use;
	}

	public String getName() {
		return name;
	}

	public MaterialType getType() {
		return type;
	}

	public int getSideX() {
		return sideX;
	}

	public int getSideY() {
		return sideY;
	}

	public int getTopX() {
		return topX;
	}

	public int getTopY() {
		return topY;
	}

	public boolean getUseByDefault() {
		return useByDefault;
	}

	public int getBlockID() {
		return blockID;
	}

	public int getBlockData() {
		return blockData;
	}

	/**
	 * With getResizedVersion false this returns the same thing as getOriginalImage.
	 */
	public BufferedImage getImage(boolean side, boolean getResizedVersion) {
		if (getResizedVersion) {
			return (side ? texturePack.getTerrainSubImage(sideX, sideY) : texturePack.getTerrainSubImage(topX, topY));
		} else {
			return (side ? texturePack.getOrigTerrainSubImage(sideX, sideY) : texturePack.getOrigTerrainSubImage(topX, topY));
		}
	}

	public BufferedImage getOriginalImage(boolean side) {
		return (side ? texturePack.getOrigTerrainSubImage(sideX, sideY) : texturePack.getOrigTerrainSubImage(topX, topY));
	}

	/**
	 * side picks the side face's average colour, otherwise the top face's.
	 */
	public Color getAvgColor(boolean side) {
		return (side ? texturePack.getAvgColor(sideX, sideY) : texturePack.getAvgColor(topX, topY));
	}
}
