/*
 * Writes a blueprint as a schematic file. The root compound "Schematic" holds Width, Length and
 * Height shorts, a Materials string, Blocks and Data byte arrays, and empty Entities and
 * TileEntities lists, and is closed by an end tag. The blueprint and writer are kept in static
 * fields that the private write methods read, so schematicate must set both before writing. Side
 * view maps the blueprint height to Height with Length 1, and top view maps it to Length with
 * Height 1.
 */
package com.pelverix.spritecraft.ticators;

import com.pelverix.spritecraft.Blueprint;
import com.pelverix.spritecraft.MaterialSet;

import java.io.File;
import java.io.IOException;

public class Schematicator
{
	private static NBTWriter writer;
	private static Blueprint blueprint;
	
	public static void schematicate(Blueprint blueprint, File file) throws IOException
	{
		Schematicator.blueprint = blueprint;
		writer = new NBTWriter(file);
		
		try
		{
			writeBlueprint();
		}
		finally
		{
			// Closing in finally finishes the gzip stream even when writing fails part way.
			writer.close();
		}
	}
	
	
	private static void writeBlueprint() throws IOException
	{
		writer.writeCompoundTagHeader("Schematic");
		writer.writeShort("Width", blueprint.getWidth());
		writer.writeShort("Length", getLength());
		writer.writeShort("Height", getHeight());
		writer.writeString("Materials", "Alpha");
		
		writeBlockIDs();
		writeBlockData();
		writeEntities();
		writeTileEntities();

		// Ends the root compound, so every tag written above belongs to it.
		writer.writeTagEnd();
	}
	
	
	private static void writeEntities() throws IOException
	{
		writer.writeCompoundListHeader("Entities", 0);
	}

	

	private static void writeTileEntities() throws IOException
	{
		writer.writeCompoundListHeader("TileEntities", 0);		
	}

	
	/**
	 * Creates a list containing the block (material) ID of each block in the blueprint.
	 * Blocks are written from the last row to the first, and each row from its
	 * last column to its first.
	 */
	private static void writeBlockIDs() throws IOException
	{
		MaterialSet materialSet = blueprint.getMaterialSet();
		byte[][] usedMaterials = blueprint.getUsedMaterials();

		// The byte count is rows times the first row's length. For example, 10 rows of 20 give
		// 200.
		writer.writeByteArrayHeader("Blocks", usedMaterials.length * usedMaterials[0].length);

		for (int i=usedMaterials.length-1; i>=0; i--)
		{
			for (int j=usedMaterials[i].length-1; j>=0; j--)
			{
				int index = usedMaterials[i][j];
				if (index > -1)
				{
					writer.writeByteValue(materialSet.getMaterials().get(index).getBlockID());
				}
				else
				{
					// Empty cells become block ID 0.
					writer.writeByteValue(0);
				}
			}
		}
	}
	
	
	/**
	 * Creates a list containing the block (material) data of each block in the blueprint.
	 */
	private static void writeBlockData() throws IOException
	{
		MaterialSet materialSet = blueprint.getMaterialSet();
		byte[][] usedMaterials = blueprint.getUsedMaterials();

		writer.writeByteArrayHeader("Data", usedMaterials.length * usedMaterials[0].length);
		
		// This uses the same reversed traversal as writeBlockIDs, so each Data byte lines up with
		// its Blocks byte.
		for (int i=usedMaterials.length-1; i>=0; i--)
		{
			for (int j=usedMaterials[i].length-1; j>=0; j--)
			{
				int index = usedMaterials[i][j];
				if (index > -1)
				{
					writer.writeByteValue(materialSet.getMaterials().get(index).getBlockData());
				}
				else
				{
					writer.writeByteValue(0);
				}
			}
		}
	}

	
	private static int getLength()
	{
		// For a 30x20 blueprint in side view, the file gets Width 30, Length 1 and Height 20. In
		// top view it gets Length 20 and Height 1.
		if (blueprint.getSideView())
		{
			return 1;
		}
		return blueprint.getHeight();
	}


	private static int getHeight()
	{
		if (blueprint.getSideView())
		{
			return blueprint.getHeight();
		}
		return 1;
	}

}
