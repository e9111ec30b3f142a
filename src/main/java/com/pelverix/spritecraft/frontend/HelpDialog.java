/*
 * Shows a message in a modal dialog with a Close button that disposes it. The label sits in a
 * left-aligned panel in the centre, with 10 by 10 filler panels from Utils to the north, west and
 * east and the centred button row to the south. pack sizes the dialog to these parts, and resizing
 * is turned off.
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

public class HelpDialog extends JDialog {
	private static final long serialVersionUID = 5800609730958141547L;

	public HelpDialog(JFrame owner, String message) {
		// true makes the dialog modal, so showing it blocks input to the owner frame until Close
		// disposes it.
		super(owner, true);

		setTitle("Extremely Helpful Information");
		setBackground(Color.WHITE);

		JLabel label = new JLabel(message);
		label.setBackground(Color.WHITE);

		JButton closeButton = new JButton("Close");
		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		buttonPanel.add(closeButton);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(Utils.createFillerPanel(10, 10), BorderLayout.NORTH);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		getContentPane().add(Utils.createFillerPanel(10, 10), BorderLayout.WEST);
		getContentPane().add(Utils.createFillerPanel(10, 10), BorderLayout.EAST);

		JPanel middlePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		middlePanel.add(label);

		getContentPane().add(middlePanel, BorderLayout.CENTER);

		setResizable(false);
		pack();
	}
}
