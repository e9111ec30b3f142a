package com.pelverix.spritecraft.frontend;

import com.pelverix.helpfulstuff.GenericFileFilter;

import javax.imageio.ImageIO;

/**
 * Accepts the picture files that ImageIO can read.
 */
public class ImageFilter extends GenericFileFilter
{
	public ImageFilter()
	{
		// The match ignores case, so "photo.PNG" matches when png is among the reader suffixes.
		super("Images", "(?i).*\\.(" + String.join("|", ImageIO.getReaderFileSuffixes()) + ")");
	}
}
