/*
 * Reads the first line of a fixed URL, skips its first three characters and splits the rest on
 * dots into major, minor and revision numbers. It returns true only when that version is above the
 * given one. Any exception, such as a network error or a malformed line, is printed and gives
 * false.
 */
package com.pelverix.spritecraft.frontend;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

import sun.net.www.content.text.PlainTextInputStream;

public class UpdateChecker
{
	public static boolean checkHasUpdate(int majorNum, int minorNum, int revNum)
	{
		try
		{
			URL url = new URL("http://updates.example/spritecraft/SpritecraftVersionNumber.txt");
			String versionString;
			try (BufferedReader reader = new BufferedReader(new InputStreamReader((PlainTextInputStream) url.getContent())))
			{
				versionString = reader.readLine();
			}

			// The first three characters are removed before the dotted version is parsed.
			versionString = versionString.substring(3);
			
			String[] numSplit = versionString.split("\\.");
		
			int newMajor = new Integer(numSplit[0]);
			int newMinor = new Integer(numSplit[1]);
			int newRev = new Integer(numSplit[2]);
			
			if (createCombinedNum(majorNum, minorNum, revNum) < createCombinedNum(newMajor, newMinor, newRev))
			{
				return true;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return false;
	}
	
	
	private static int createCombinedNum(int major, int minor, int rev)
	{
		// Packs the version into one int, so 1.2.3 becomes 1002003. The ordering is correct only
		// while minor and revision stay below 1000.
		return major*1000*1000 + minor*1000 + rev;
	}
}
