/*
 * The check box is never added to the component tree. paintBorder stamps it onto the container
 * with SwingUtilities.paintComponent and records where in rect. The container's mouse listener
 * re-dispatches events that fall inside rect to the check box, then repaints so the stamped image
 * shows its new state. Mouse events are ignored until the border has been painted once.
 */
package com.pelverix.spritecraft.frontend;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

// titled border with a check box in place of the title; mouse events on the container are forwarded to the check box
public class CheckBoxedBorder implements Border {
	private JCheckBox checkBox;
	private Border etchedBorder;
	private Container container;

	/**
	 * Set by paintBorder in the container's coordinates; null until the first paint.
	 */
	private Rectangle rect;

	private int offset = 5;

	private int xInset = 8;
	private int yInset;

	public CheckBoxedBorder(String title, Container container) {
		this.checkBox = new JCheckBox(title);
		this.container = container;

		etchedBorder = BorderFactory.createTitledBorder("");

		container.addMouseListener(new MouseListener() {
			public void mouseClicked(MouseEvent me) {
				doMouseEvent(me);
			}

			public void mouseEntered(MouseEvent me) {
				doMouseEvent(me);
			}

			public void mouseExited(MouseEvent me) {
				doMouseEvent(me);
			}

			public void mousePressed(MouseEvent me) {
				doMouseEvent(me);
			}

			public void mouseReleased(MouseEvent me) {
				doMouseEvent(me);
			}
		});

		// Tall enough for the check box plus 2 pixels, so the box can sit centred on the line
		// drawn at half this inset; for example, height 20 gives yInset 22, a line at 11 and a box
		// top at 1.
		yInset = checkBox.getPreferredSize().height + 2;
	}

	public Insets getBorderInsets(Component c) {
		return new Insets(yInset, xInset, yInset, xInset);
	}

	public boolean isBorderOpaque() {
		return true;
	}

	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		// Draws an empty-titled border shrunk by half the insets on each side, which places its
		// top line at yInset / 2.
		etchedBorder.paintBorder(c, g, x + xInset / 2, y + yInset / 2, width - xInset, height - yInset);

		Dimension size = checkBox.getPreferredSize();
		rect = new Rectangle(xInset / 2 + offset, yInset / 2 - size.height / 2, size.width, size.height);
		SwingUtilities.paintComponent(g, checkBox, (Container)c, rect);
	}

	private void doMouseEvent(MouseEvent me) {
		if (rect != null && rect.contains(me.getX(), me.getY())) {
			Point pt = me.getPoint();
			pt.translate(-offset, 0);
			// The check box has no real parent, so it is given the painted bounds before receiving
			// a copy of the event with its point moved left by offset only.
			checkBox.setBounds(rect);
			checkBox.dispatchEvent(new MouseEvent(checkBox, me.getID(), me.getWhen(), me.getModifiers(), pt.x, pt.y, me.getClickCount(), me.isPopupTrigger(), me.getButton()));
			container.repaint();
		}
	}

	public void addActionListener(ActionListener al) {
		checkBox.addActionListener(al);
	}

	public boolean isSelected() {
		return checkBox.isSelected();
	}

	public void setSelected(boolean selected) {
		checkBox.setSelected(selected);
		container.repaint();
	}
}
