/*
 * Runs the command-line mode in two ways: as a separate java process started from the built jar,
 * and in-process through MainFrame.main with System.out captured. It then checks the blueprint
 * picture that gets written, where each block becomes a 16 px square, so w by h pixels give 16w by
 * 16h. It covers the dither, size-cap and side-view flags, the usage text for a missing input, an
 * existing output kept without -o or a bad flag value, and the relaunch with a bigger heap.
 */
package com.pelverix.spritecraft.frontend;

import static com.pelverix.spritecraft.frontend.Gui.*;
import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The jar run with arguments writes the blueprint picture.
 */
public class CommandLineTest
{
	@Rule public TemporaryFolder folder = new TemporaryFolder();

	/** Runs MainFrame.main as the jar does and returns what it printed. */
	private static String main(String... args)
	{
		// System.out is restored in finally, so a main that throws does not leave later tests
		// printing into the buffer.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try { MainFrame.main(args); } finally { System.setOut(out); }
		return printed.toString();
	}

	private String path(String name)
	{
		return new File(folder.getRoot(), name).getPath();
	}

	@Test
	public void jarWritesTheBlueprintPictureAndOpensNoWindow() throws Exception
	{
		File in = png(folder.getRoot(), "in.png", twoColours(12, 5, 0x963430, 0x41AE38));
		File out = new File(folder.getRoot(), "out.png");
		// The jar path comes from the test run's jar system property.
		Process process = new ProcessBuilder("java", "-jar", System.getProperty("jar"), "-o", in.getPath(), out.getPath())
			.redirectErrorStream(true).start();
		assertTrue(process.waitFor(60, TimeUnit.SECONDS));
		String printed = new String(process.getInputStream().readAllBytes());
		// The printed output is the failure message, so a non-zero exit shows what the process
		// wrote.
		assertEquals(printed, 0, process.exitValue());
		BufferedImage image = ImageIO.read(out);
		// 12 by 5 pixels become 192 by 80, and the far-left and far-right columns keep Red Wool's
		// and Lime Wool's colours.
		assertEquals(12 * 16, image.getWidth());
		assertEquals(5 * 16, image.getHeight());
		assertEquals(0x963430, image.getRGB(0, 0) & 0xffffff);
		assertEquals(0x41AE38, image.getRGB(image.getWidth() - 1, 0) & 0xffffff);
	}

	@Test
	public void missingInputOrKeptOutputPrintsTheUsage() throws Exception
	{
		// A missing input prints the usage and creates no output file.
		assertTrue(main(path("none.png"), path("out.png")).contains("Usage:"));
		assertFalse(new File(path("out.png")).exists());

		png(folder.getRoot(), "in.png", twoColours(2, 2, 0, 0));
		File out = folder.newFile("kept.png");
		// Without -o an existing output is left at zero bytes. With -o it is overwritten by the 2
		// by 2 picture, 32 px wide.
		assertTrue(main(path("in.png"), out.getPath()).contains("Usage:"));
		assertEquals(0, out.length());
		assertTrue(main("-o", path("in.png"), out.getPath()).contains("Finished!"));
		assertEquals(32, ImageIO.read(out).getWidth());
	}

	@Test
	public void flagsSetDitherLimitsAndView() throws Exception
	{
		// between blocks, so dithering mixes them
		png(folder.getRoot(), "in.png", twoColours(40, 20, 0x6b7134, 0x6b7134));
		// -d1 with a width cap of 20 gives 320 px and several blocks; -d2 with a height cap of 5
		// gives 80 px and a single block.
		main("-d1", "-w20", path("in.png"), path("dither.png"));
		main("-d2", "-h5", path("in.png"), path("plain.png"));
		BufferedImage dithered = ImageIO.read(new File(path("dither.png")));
		BufferedImage plain = ImageIO.read(new File(path("plain.png")));
		assertEquals(20 * 16, dithered.getWidth());
		assertEquals(5 * 16, plain.getHeight());
		assertTrue(colours(dithered) > 1);
		assertEquals(1, colours(plain));

		// Wood's side colour is Wood in side view only
		png(folder.getRoot(), "wood.png", twoColours(1, 1, 0x665133, 0x665133));
		main("-s", path("wood.png"), path("side.png"));
		main(path("wood.png"), path("top.png"));
		assertEquals(0x665133, ImageIO.read(new File(path("side.png"))).getRGB(0, 0) & 0xffffff);
		// Without -s the same colour maps to some other block.
		assertNotEquals(0x665133, ImageIO.read(new File(path("top.png"))).getRGB(0, 0) & 0xffffff);

		// A value that is not a number after -d prints the usage along with parseInt's message
		// after Error:.
		String printed = main("-dx", path("wood.png"), path("bad.png"));
		assertTrue(printed.contains("Usage:"));
		assertTrue(printed.contains("Error: For input string: \"x\""));
	}

	/**
	 * Samples row 0 every 16 px, one pixel per block, and counts the distinct colours, so 1 means
	 * one block kind across the top row.
	 */
	private static int colours(BufferedImage image)
	{
		java.util.Set<Integer> colours = new java.util.HashSet<Integer>();
		for (int x = 0; x < image.getWidth(); x += 16)
			colours.add(image.getRGB(x, 0));
		return colours.size();
	}

	@Test
	public void smallHeapRelaunchesTheJarWithABiggerOne() throws Exception
	{
		// Started with a 256 MB heap, the jar is expected to start a second java with -Xmx512m
		// -jar and the same jar, and that child must still be running a second later.
		String jar = System.getProperty("jar");
		ProcessBuilder builder = new ProcessBuilder("java", "-Xmx256m", "-jar", jar).redirectErrorStream(true);
		// the relaunched java inherits this, so it keeps to the test preferences too
		builder.environment().put("JAVA_TOOL_OPTIONS", "-Djava.util.prefs.userRoot=" + folder.getRoot());
		Process parent = builder.start();
		try
		{
			ProcessHandle child = null;
			// Checks up to 200 times, 50 ms apart, about 10 s, for the first child process.
			for (int i = 0; i < 200 && child == null; i++, Thread.sleep(50))
				child = parent.children().findFirst().orElse(null);
			assertNotNull("no second java", child);
			assertArrayEquals(new String[] { "-Xmx512m", "-jar", jar }, child.info().arguments().get());
			Thread.sleep(1000);
			assertTrue("the second java ended", child.isAlive());
		}
		finally
		{
			// Children go first, since killing the parent alone would leave the relaunched java
			// running.
			parent.descendants().forEach(ProcessHandle::destroyForcibly);
			parent.destroyForcibly();
		}
	}
}
