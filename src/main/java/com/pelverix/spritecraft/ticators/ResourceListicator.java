/*
 * Counts how many grid cells use each material of a blueprint and returns one ResourceItem per
 * used material, in material-index order. countResources builds a vector indexed like the material
 * set, creating an item on its first occurrence. resourceListicate then drops the null slots left
 * by unused indexes.
 */
package com.pelverix.spritecraft.ticators;

import com.pelverix.spritecraft.Blueprint;
import com.pelverix.spritecraft.MaterialSet;
import com.pelverix.spritecraft.ResourceItem;

import java.util.LinkedList;
import java.util.Vector;

public class ResourceListicator
{	
	public static LinkedList<ResourceItem> resourceListicate(Blueprint blueprint)
	{
		Vector<ResourceItem> resourceVector = countResources(blueprint);
		LinkedList<ResourceItem> resourceList = new LinkedList<ResourceItem>();
		
		for (ResourceItem item : resourceVector)
		{
			// Null slots belong to lower indexes that no cell used.
			if (item != null)
			{
				resourceList.addLast(item);
			}
		}
		return resourceList;
	}
	
	
	private static Vector<ResourceItem> countResources(Blueprint blueprint)
	{
		byte[][] usedMaterials = blueprint.getUsedMaterials();
		MaterialSet materialSet = blueprint.getMaterialSet();
		
		// Create frequency table of materials
		Vector<ResourceItem> resourceVector = new Vector<ResourceItem>(); // Indexed the same way as the material set's materials.
		
		for (int i=0; i<usedMaterials.length; i++)
		{
			for (int j=0; j<usedMaterials[i].length; j++)
			{
				int index = usedMaterials[i][j]; // index is the frequency table index
				if (index > -1)
				{
					// Pads with nulls so set(index) is valid. For an empty vector and index 3,
					// four nulls are added, giving size 4.
					increaseSizeIfNecessary(resourceVector, index);
					if (resourceVector.get(index) == null)
					{
						// The item is created on the first occurrence and then incremented on the
						// next line, so that occurrence is counted.
						resourceVector.set(index, new ResourceItem(materialSet.getMaterials().get(index), blueprint.getSideView()));
					}
					resourceVector.get(index).incrementCount();
				}
			}
		}
		return resourceVector;
	}

	
	private static void increaseSizeIfNecessary(Vector items, int index)
	{
		while (items.size() <= index)
		{
			items.add(null);
		}
	}
}
