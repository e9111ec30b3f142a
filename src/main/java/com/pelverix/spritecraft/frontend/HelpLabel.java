/*
 * Shows a question-mark icon that, when clicked, opens a HelpDialog with the stored text, centered
 * on the window holding the label.
 */
package com.pelverix.spritecraft.frontend;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;
import javax.swing.JLabel;

public class HelpLabel extends JLabel
{
	private static final long serialVersionUID = 8217675676468735411L;
	private String helpInfo;
	
	public HelpLabel(String helpText)
	{
		super(ImageManager.getQuestionMark());
		this.helpInfo = helpText;
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		
		addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				// The top-level ancestor must be a JFrame, or this cast throws.
				HelpDialog helpDialog = new HelpDialog((JFrame) getTopLevelAncestor(), helpInfo);
				helpDialog.setLocationRelativeTo(getTopLevelAncestor());
				helpDialog.setVisible(true);
			}
		});
	}
}
