/*
 * Exercises the exporters on a two-row blueprint built from used. One test draws it with
 * Imageticator before asking ResourceListicator for counts. The other sends it through
 * Schematicator in both orientations, then reads the gzipped output back as tags.
 */
package com.pelverix.spritecraft.ticators;

import static org.junit.Assert.*;

import com.pelverix.spritecraft.Blueprint;
import com.pelverix.spritecraft.MaterialSet;
import com.pelverix.spritecraft.ResourceItem;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TicatorsTest
{
	/**
	 * Gives each call of schematic a fresh file that JUnit deletes after the test.
	 */
	@Rule public TemporaryFolder folder = new TemporaryFolder();

	// Stone is material 0 (block 1), Dirt 1 (block 3), Orange Wool 13 (block 35, data 1)
	private static final byte[][] used = { { 0, 1, -1 }, { 13, 1, 1 } };

	@Test
	public void resourceListCountsEachUsedBlockInSetOrder() throws Exception
	{
		// Passing true builds the side view that the second test checks.
		Blueprint blueprint = new Blueprint(used, new MaterialSet(), true);
		// the preview draws the blueprint first, which sizes the block images
		Imageticator.imageticate(blueprint);
		LinkedList<ResourceItem> list = ResourceListicator.resourceListicate(blueprint);
		// The -1 cell is not listed, so only three materials remain.
		assertEquals(3, list.size());
		assertEquals("Stone", list.get(0).getName());
		assertEquals(1, list.get(0).getNumItems());
		assertEquals("Dirt", list.get(1).getName());
		// Dirt fills row 0 column 1 and row 1 columns 1 and 2, giving 3.
		assertEquals(3, list.get(1).getNumItems());
		assertEquals("Orange Wool", list.get(2).getName());
	}

	@Test
	public void schematicStandsUpInSideViewAndLiesFlatInTopView() throws Exception
	{
		Map<String, Object> side = schematic(new Blueprint(used, new MaterialSet(), true));
		// In side view the 3 columns become Width and the 2 rows become Height, leaving a Length
		// of 1.
		assertEquals(3, side.get("Width"));
		assertEquals(1, side.get("Length"));
		assertEquals(2, side.get("Height"));
		assertEquals("Alpha", side.get("Materials"));
		// last row first, each row from its last column
		assertArrayEquals(new byte[] { 3, 3, 35, 0, 3, 1 }, (byte[]) side.get("Blocks"));
		// Only orange wool carries data 1, and the -1 cell becomes block 0.
		assertArrayEquals(new byte[] { 0, 0, 1, 0, 0, 0 }, (byte[]) side.get("Data"));
		assertEquals(0, side.get("Entities"));
		assertEquals(0, side.get("TileEntities"));

		Map<String, Object> top = schematic(new Blueprint(used, new MaterialSet(), false));
		assertEquals(2, top.get("Length"));
		assertEquals(1, top.get("Height"));
	}

	/** Reads the tags inside the Schematic compound by name. */
	private Map<String, Object> schematic(Blueprint blueprint) throws Exception
	{
		File file = folder.newFile();
		Schematicator.schematicate(blueprint, file);
		Map<String, Object> tags = new HashMap<String, Object>();
		try (DataInputStream in = new DataInputStream(new GZIPInputStream(new FileInputStream(file))))
		{
			// The root must be a compound tag (type 10) named Schematic, and readUTF reads its
			// length-prefixed name.
			assertEquals(10, in.readByte());
			assertEquals("Schematic", in.readUTF());
			for (int type = in.readByte(); type != 0; type = in.readByte())
			{
				String name = in.readUTF();
				// Short tags are widened to int so that assertEquals compares them with int
				// literals.
				if (type == 2) tags.put(name, (int) in.readShort());
				else if (type == 8) tags.put(name, in.readUTF());
				else if (type == 7) { byte[] bytes = new byte[in.readInt()]; in.readFully(bytes); tags.put(name, bytes); }
				else if (type == 9) { assertEquals(10, in.readByte()); tags.put(name, in.readInt()); }
				else fail("tag type " + type);
			}
			// The End tag of the root must be the last byte of the file.
			assertEquals(-1, in.read());
		}
		return tags;
	}
}
