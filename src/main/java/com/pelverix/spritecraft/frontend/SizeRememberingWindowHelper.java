/*
 * Restores a window's saved size, location and frame state from StateKeeper under a per-window
 * name, and listens for resize and move events to store new values. If nothing is stored, it uses
 * a default size and centres the window. Stored values are clamped before use: each side is kept
 * between 150 pixels and the screen size, and the location is pulled back when it lies within 100
 * pixels of the right or bottom screen edge. Every save first records the frame state, and size or
 * location is stored only while that state is normal.
 */
package com.pelverix.spritecraft.frontend;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

public class SizeRememberingWindowHelper
{
	private Window window;
	private String uniqueName;
	
	
	public SizeRememberingWindowHelper(Window window, String uniqueName, Dimension defaultSize)
	{
		this.window = window;
		this.uniqueName = uniqueName;
		
		// Grab current value from prefs
		Point location = StateKeeper.getLocation(uniqueName);
		Dimension size = StateKeeper.getSize(uniqueName);
		int extendedStateValue = StateKeeper.getExtendedState(uniqueName);
		
		// Apply the values
		if ((location.x == -1 && location.y == -1) || (size.width == -1 && size.height == -1))
		{
			setDefaultSize(defaultSize);
		}
		else
		{
			// The size is clamped before the location check, because checkLocationBounds places
			// the window using this clamped size.
			checkSizeBounds(size);
			window.setSize(size);
			checkLocationBounds(location, size);
			window.setLocation(location);

			// Only a Frame has an extended state, so a plain Window or dialog keeps just its size
			// and location.
			if (window instanceof Frame)
			{
				((Frame) window).setExtendedState(extendedStateValue);
			}
		}

		window.addComponentListener(new ComponentAdapter()
		{
			public void componentResized(ComponentEvent e)
			{
				saveSize();
			}

			public void componentMoved(ComponentEvent e)
			{
				saveLocation();
			}
		});
	}

	
	private void checkSizeBounds(Dimension size)
	{
		int minSize = 150;
		if (size.width < minSize) size.width = minSize;
		if (size.height < minSize) size.height = minSize;
		
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		if (size.width > dim.width) size.width = dim.width;
		if (size.height > dim.height) size.height = dim.height;
	}

	
	private void checkLocationBounds(Point location, Dimension size)
	{
		int minBuffer = 100;
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		
		// Only the right and bottom edges are checked. For example, on a 1920-wide screen with x =
		// 1850 and width 400, 1950 > 1920, so x becomes 1920 - 400 = 1520.
		if (location.x + minBuffer > dim.width) location.x = dim.width - size.width;
		if (location.y + minBuffer > dim.height) location.y = dim.height - size.height;
	}


	private void saveSize()
	{
		// Size is only stored while the frame is in the normal state, so a maximized size
		// never replaces the restored one.
		if (saveExtendedState())
		{
			StateKeeper.setSize(window.getSize(), uniqueName);
		}
	}
	
	
	private void saveLocation()
	{
		if (saveExtendedState())
		{
			StateKeeper.setLocation(window.getLocation(), uniqueName);
		}
	}
	
	
	private boolean saveExtendedState()
	{
		// Non-Frame windows are treated as always normal, so their size and location are always
		// saved.
		int extendedStateValue = Frame.NORMAL;
		if (window instanceof Frame)
		{
			extendedStateValue = ((Frame) window).getExtendedState();
		}
		StateKeeper.setExtendedState(extendedStateValue, uniqueName);
		
		if (extendedStateValue == Frame.NORMAL) return true;
		return false;
	}
	
	
	private void setDefaultSize(Dimension defaultSize)
	{
		window.setSize(defaultSize);
		// Passing null centres the window on the screen.
		window.setLocationRelativeTo(null);
	}
}
