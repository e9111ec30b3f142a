/*
 * Describes one kind of block: its name, type, block ID and data, and where its side and top
 * textures sit in the shared texture pack's grid. Images and average colors are fetched from the
 * pack on each call, with the side flag choosing side or top coordinates. The use flag starts at
 * the default and decides whether MaterialSet matching may pick it.
 */
package com.pelverix.spritecraft;

import java.awt.Color;
import java.awt.image.BufferedImage;

/**
 * This class represents a block material that can be used in the sprite
 *
 *
 */
public class Material {
	public enum MaterialType {
		Common, Rare, CommonWool, RareWool, Unusual
	};

	private String name;
	private MaterialType type;
	private int sideX;
	private int sideY;
	private int topX;
	private int topY;
	private int blockID;
	private int blockData;
	private boolean use;
	private boolean useByDefault;
	private ResizableTexturePack texturePack;

	public Material(String name, MaterialType type, int sideX, int sideY,
			int topX, int topY, int blockID, int blockData,
			boolean useByDefault, ResizableTexturePack texturePack) {
		// A negative value is stored as 0, so -1 becomes 0; other values are kept as given.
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
	 * getResizedVersion picks the pack's square, which may be shrunk to the maximum square width,
	 * over the full-size square.
	 */
	public BufferedImage getImage(boolean side, boolean getResizedVersion) {
		return getResizedVersion ? (side ? texturePack.getTerrainSubImage(
				sideX, sideY) : texturePack.getTerrainSubImage(topX, topY))
				: (side ? texturePack.getOrigTerrainSubImage(sideX, sideY)
						: texturePack.getOrigTerrainSubImage(topX, topY));
	}

	public BufferedImage getOriginalImage(boolean side) {
		return side ? texturePack.getOrigTerrainSubImage(sideX, sideY)
				: texturePack.getOrigTerrainSubImage(topX, topY);
	}

	/**
	 * Comes from the full-size textures, so changing the maximum square width does not change
	 * matching.
	 */
	public Color getAvgColor(boolean side) {
		return side ? texturePack.getAvgColor(sideX, sideY) : texturePack
				.getAvgColor(topX, topY);
	}
}
