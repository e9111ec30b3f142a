/*
 * Stores user settings persistently through java.util.prefs: image size limits, last-used
 * directories, side view, dither, per-material flags and per-window geometry, all with static
 * get/set pairs. Per-material and per-window keys join a fixed prefix to the given name. Getters
 * return defaults when a key is unset: 0 for the max dimensions, null for directories, dither and
 * material flags, true for side view, -1 for location and size parts, and Frame.NORMAL for
 * extended state.
 */
package com.pelverix.spritecraft.frontend;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

public class StateKeeper
{
	/**
	 * All settings share one node tied to this class's package, so every caller reads and writes
	 * the same store, which outlives the running program.
	 */
	private static Preferences prefs = Preferences.userNodeForPackage(StateKeeper.class);

	private final static String maxWidthStr = "maxWidthStr";
	private final static String maxHeightStr = "maxHeightStr";
	private final static String lastImageDirStr = "lastImageDirStr";
	private final static String lastPreviewDirStr = "lastPreviewDirStr";
	private final static String lastTerrainDir = "lastTerrainDir";
	private final static String lastSchematicDirStr = "lastSchematicDirStr";
	private final static String sideViewStr = "sideViewStr";
	private final static String ditherStr = "ditherStr";
	private final static String materialPrefixStr = "materialPrefixStr";
	private final static String extendedStatePrefix = "extendedStatePrefix";
	private final static String locationXStr = "locationXStr";
	private final static String locationYStr = "locationYStr";
	private final static String widthStr = "widthStr";
	private final static String heightStr = "heightStr";
	
	
	/**
	 * Removes every key in the node, so each getter then returns its default.
	 */
	public static void clearPrefs() throws BackingStoreException
	{
		prefs.clear();
	}
	
	
	public static int getMaxWidth()
	{
		return prefs.getInt(maxWidthStr, 0);
	}
	
	
	public static void setMaxWidth(int value)
	{
		prefs.putInt(maxWidthStr, value);
	}
	
	
	public static int getMaxHeight()
	{
		return prefs.getInt(maxHeightStr, 0);
	}
	
	
	public static void setMaxHeight(int value)
	{
		prefs.putInt(maxHeightStr, value);
	}
	
	
	public static String getLastImageDir()
	{
		return prefs.get(lastImageDirStr, null);
	}
	
	
	public static void setLastImageDir(String value)
	{
		prefs.put(lastImageDirStr, value);
	}

	
	public static String getLastPreviewDir()
	{
		return prefs.get(lastPreviewDirStr, null);
	}
	
	
	public static void setLastPreviewDir(String value)
	{
		prefs.put(lastPreviewDirStr, value);
	}
	
	
	public static String getLastTerrainDir()
	{
		return prefs.get(lastTerrainDir, null);
	}
	
	
	public static void setLastTerrainDir(String value)
	{
		prefs.put(lastTerrainDir, value);
	}
	
	
	public static String getLastSchematicDir()
	{
		return prefs.get(lastSchematicDirStr, null);
	}
	
	
	public static void setLastSchematicDir(String value)
	{
		prefs.put(lastSchematicDirStr, value);
	}

	
	public static boolean getSideView()
	{
		return prefs.getBoolean(sideViewStr, true);
	}
	
	
	public static void setSideView(boolean value)
	{
		prefs.putBoolean(sideViewStr, value);
	}
	
	
	public static String getDither()
	{
		return prefs.get(ditherStr, null);
	}
	
	
	public static void setDither(String value)
	{
		prefs.put(ditherStr, value);
	}
	
	
	/**
	 * Returns the text written by setUseMaterial, or null if the material was never set, so
	 * callers must parse it. For material "Stone" the key is "materialPrefixStrStone".
	 */
	public static String getUseMaterial(String materialName)
	{
		return prefs.get(materialPrefixStr + materialName, null);
	}
	
	
	public static void setUseMaterial(boolean value, String materialName)
	{
		// The boolean is stored as text with put, not putBoolean, so that getUseMaterial can read
		// it back as a string.
		prefs.put(materialPrefixStr + materialName, new Boolean(value).toString());
	}
	
	
	/**
	 * Returns Frame.NORMAL when nothing is stored.
	 */
	public static int getExtendedState(String uniqueName)
	{
		return prefs.getInt(extendedStatePrefix + uniqueName, Frame.NORMAL);
	}


	public static void setExtendedState(int value, String uniqueName)
	{
		prefs.putInt(extendedStatePrefix + uniqueName, value);
	}
	
	
	public static Point getLocation(String uniqueName)
	{
		// Each coordinate falls back to -1 on its own, so a name with only one coordinate stored
		// gives a mixed point.
		return new Point(prefs.getInt(locationXStr + uniqueName, -1), prefs.getInt(locationYStr + uniqueName, -1));
	}
	
	
	public static void setLocation(Point value, String uniqueName)
	{
		// x and y go under separate keys, both suffixed with the window name.
		prefs.putInt(locationXStr + uniqueName, value.x);
		prefs.putInt(locationYStr + uniqueName, value.y);
	}
	
	
	public static Dimension getSize(String uniqueName)
	{
		// Width and height default to -1 separately, in the same way as getLocation.
		return new Dimension(prefs.getInt(widthStr + uniqueName, -1), prefs.getInt(heightStr + uniqueName, -1));
	}
	
	
	public static void setSize(Dimension value, String uniqueName)
	{
		prefs.putInt(widthStr + uniqueName, value.width);
		prefs.putInt(heightStr + uniqueName, value.height);
	}
}
