/*
 * Turns a blueprint's grid of material indexes into an image in which each cell is a square tile.
 * The tile is copied from that material's image for the blueprint's view, or is white when the
 * index is negative. Before drawing, it caps the material set's square width from the available
 * memory. The tile size is then read back from the set, so the cap applies to this render.
 */
package com.pelverix.spritecraft.ticators;

import com.pelverix.spritecraft.Blueprint;
import com.pelverix.spritecraft.Material;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;

public class Imageticator
{
	public static BufferedImage imageticate(Blueprint blueprint)
	{
		setMaxSquareWidth(blueprint);

		byte[][] usedMaterials = blueprint.getUsedMaterials();
		int squareWidth = blueprint.getMaterialSet().getSquareWidth();

		// Create output picture
		int w = blueprint.getWidth();
		int h = blueprint.getHeight();
		
		BufferedImage blankImage = createBlankImage(squareWidth);
		// Three bytes per pixel, which is the 3 used in the memory estimate in setMaxSquareWidth.
		BufferedImage output = new BufferedImage(w*squareWidth, h*squareWidth, BufferedImage.TYPE_3BYTE_BGR);
		WritableRaster outputRaster = output.getRaster();

		// Create actual output picture (materials)
		for (int i=0; i<h; i++)
		{
			for (int j=0; j<w; j++)
			{
				// The child's origin is the tile's top-left corner (column j gives x, row i gives
				// y) but it is addressed from 0,0, so copyData fills exactly that tile.
				WritableRaster child = outputRaster.createWritableChild(j*squareWidth, i*squareWidth, squareWidth, squareWidth, 0, 0, null);
				int index = usedMaterials[i][j];
				BufferedImage toCopy;
				// A negative index marks an empty cell, which gets the shared white tile.
				if (index > -1)
				{
					Material material = blueprint.getMaterialSet().getMaterials().get(usedMaterials[i][j]);
					toCopy = material.getImage(blueprint.getSideView(), true);
				}
				else
				{
					toCopy = blankImage;
				}
					
				toCopy.copyData(child);
			}
		}

		return output;
	}
	
	
	private static BufferedImage createBlankImage(int squareWidth)
	{
		BufferedImage blankImage = new BufferedImage(squareWidth, squareWidth, BufferedImage.TYPE_3BYTE_BGR);
		Graphics g = blankImage.getGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, squareWidth, squareWidth);

		return blankImage;
	}
	
	
	private static void setMaxSquareWidth(Blueprint blueprint)
	{
		// Use at most half the available memory; the constant 3 represents 3 bytes per pixel in the image.
		double max = Math.min(Math.round(Runtime.getRuntime().maxMemory() * 0.5), Integer.MAX_VALUE);
		// Solves w*h*3*s*s <= max for the tile side s. With 1 GiB max memory, max is 536870912,
		// and a 100x100 blueprint gives sqrt(536870912 / 30000) ≈ 133.77, so the cap is 133.
		int maxSquareWidth = (int) Math.sqrt(max / (blueprint.getHeight() * blueprint.getWidth() * 3));
		blueprint.getMaterialSet().setMaxSquareWidth(maxSquareWidth);
	}
}
