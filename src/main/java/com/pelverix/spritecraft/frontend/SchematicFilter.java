/*
 * Matches file names ending in .schematic, in any letter case.
 */
package com.pelverix.spritecraft.frontend;

import com.pelverix.helpfulstuff.GenericFileFilter;

/**
 * Accepts .schematic files.
 */
public class SchematicFilter extends GenericFileFilter
{
	public SchematicFilter()
	{
		super("Schematics (*.schematic)", "(?i).*\\.schematic");
	}
}
