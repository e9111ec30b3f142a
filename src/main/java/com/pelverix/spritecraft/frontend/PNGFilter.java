/*
 * Matches file names ending in .png, in any letter case.
 */
package com.pelverix.spritecraft.frontend;

import com.pelverix.helpfulstuff.GenericFileFilter;

/**
 * Accepts .png files.
 */
public class PNGFilter extends GenericFileFilter
{
	public PNGFilter()
	{
		super("PNG Images (*.png)", "(?i).*\\.png");
	}
}
