/*
 * Builds a modal help window that shows the given text in a label, with a Close button below it
 * and filler panels on the other edges. Because the dialog is modal, a caller's setVisible(true)
 * blocks until Close disposes it.
 */
package com.pelverix.spritecraft.frontend;

import com.pelverix.helpfulstuff.Utils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class HelpDialog extends JDialog
{
	private static final long serialVersionUID = 5800609730958141547L;

	public HelpDialog(JFrame correspondingFrame, String helpText)
	{
		// True makes the dialog modal, with the given frame as its owner.
		super(correspondingFrame, true);
		setTitle("Extremely Helpful Information");
		setBackground(Color.WHITE);
		
		JLabel text = new JLabel(helpText);
		text.setBackground(Color.WHITE);
		JButton closeButton = new JButton("Close");
		closeButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Disposing releases the window and ends the caller's blocking setVisible call.
				dispose();
			}
		});
		
		JPanel closePanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		closePanel.add(closeButton);
		
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(Utils.createFillerPanel(10, 10), BorderLayout.NORTH);
		getContentPane().add(closePanel, BorderLayout.SOUTH);
		getContentPane().add(Utils.createFillerPanel(10, 10), BorderLayout.WEST);
		getContentPane().add(Utils.createFillerPanel(10, 10), BorderLayout.EAST);
		
		JPanel centerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		centerPanel.add(text);
		getContentPane().add(centerPanel, BorderLayout.CENTER);
		
		// pack sizes the dialog to its contents, and turning off resizing keeps that size.
		setResizable(false);
		pack();
	}
}
