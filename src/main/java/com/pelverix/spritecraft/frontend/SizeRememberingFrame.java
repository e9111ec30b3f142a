/*
 * JFrame that hands itself, a unique name and a default size to SizeRememberingWindowHelper;
 * OptionsFrame builds on it.
 */
package com.pelverix.spritecraft.frontend;

import java.awt.Dimension;

import javax.swing.JFrame;

public class SizeRememberingFrame extends JFrame
{
	private static final long serialVersionUID = 6452322774792277411L;

	public SizeRememberingFrame(String uniqueName, Dimension defaultSize)
	{
		new SizeRememberingWindowHelper(this, uniqueName, defaultSize);
	}
}
