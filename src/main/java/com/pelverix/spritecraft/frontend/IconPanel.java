/*
 * Keeps one image and paints it stretched into a 16 by 16 square at the panel's top left; setImage
 * swaps the image and asks for a repaint.
 */
package com.pelverix.spritecraft.frontend;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/**
 * Draws a block's image scaled to icon size.
 */
public class IconPanel extends JPanel
{
	private static final long serialVersionUID = 1L;
	/**
	 * Used for both the preferred size and the drawn size.
	 */
	private static final int iconSize = 16;
	private BufferedImage image;

	public IconPanel(BufferedImage image)
	{
		this.image = image;
		setPreferredSize(new Dimension(iconSize, iconSize));
	}

	public void setImage(BufferedImage image)
	{
		this.image = image;
		repaint();
	}

	@Override
	public void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		g.drawImage(image, 0, 0, iconSize, iconSize, null);
	}
}
