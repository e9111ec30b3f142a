/*
 * Loads the application's icons from the classpath on first request and keeps each in a static
 * field, so later calls return the same ImageIcon instance instead of reading the file again.
 */
package com.pelverix.spritecraft.frontend;

import javax.swing.ImageIcon;

public class ImageManager
{
	private static ImageIcon questionMark;
	private static ImageIcon handOpen;
	private static ImageIcon handClosed;
	private static ImageIcon downArrow;
	private static ImageIcon upArrow;
	private static ImageIcon icon;
	private static ImageIcon donateButton;
	
	/**
	 * Resolves the name under the frontend images folder through the system class loader, so the
	 * file must be on the application's classpath.
	 */
	private static ImageIcon getIcon(String fileName)
	{
		return new ImageIcon(ClassLoader.getSystemResource(new StringBuilder("com/pelverix/spritecraft/frontend/images/").append(fileName).toString()));
	}
	
	public static ImageIcon getQuestionMark()
	{
		if (questionMark == null) questionMark = getIcon("questionmark.png");
		return questionMark;
	}
	
	public static ImageIcon getHandOpen()
	{
		if (handOpen == null) handOpen = getIcon("handopen.png");
		return handOpen;
	}
	
	public static ImageIcon getHandClosed()
	{
		if (handClosed == null) handClosed = getIcon("handclosed.png");
		return handClosed;
	}
	
	public static ImageIcon getDownArrow()
	{
		if (downArrow == null) downArrow = getIcon("downarrow.png");
		return downArrow;
	}

	public static ImageIcon getUpArrow()
	{
		if (upArrow == null) upArrow = getIcon("uparrow.png");
		return upArrow;
	}
	
	/**
	 * Takes no argument, unlike the private loader of the same name, and loads sclogo256.png.
	 */
	public static ImageIcon getIcon()
	{
		if (icon == null) icon = getIcon("sclogo256.png");
		return icon;
	}
	
	public static ImageIcon getDonateButton()
	{
		if (donateButton == null) donateButton = getIcon("donatebutton.png");
		return donateButton;
	}
}
