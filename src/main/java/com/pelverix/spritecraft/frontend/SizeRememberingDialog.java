/*
 * JDialog owned by the given frame that hands itself, a unique name and a default size to
 * SizeRememberingWindowHelper; PreviewDialog builds on it.
 */
package com.pelverix.spritecraft.frontend;

import java.awt.Dimension;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class SizeRememberingDialog extends JDialog
{
	private static final long serialVersionUID = 2769864680544955223L;

	public SizeRememberingDialog(JFrame parent, String uniqueName, Dimension defaultSize)
	{
		super(parent);
		
		new SizeRememberingWindowHelper(this, uniqueName, defaultSize);
	}
}
