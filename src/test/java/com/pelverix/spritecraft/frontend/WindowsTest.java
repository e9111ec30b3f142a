/*
 * Drives MainFrame and the windows it opens by clicking on the event thread, with files in a
 * temporary folder, stored preferences cleared before each test and every window disposed after.
 * Pictures are two-colour PNGs in Red Wool and Lime Wool colours, so a 10 by 10 picture gives 50
 * of each wool and a 160 px preview. The tests cover remembered values and window size, refusing
 * files that are not images, panning and zooming, the preview's block list, saving, options with a
 * custom texture pack, and the help dialog.
 */
package com.pelverix.spritecraft.frontend;

import static com.pelverix.spritecraft.frontend.Gui.*;
import static org.junit.Assert.*;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.zip.GZIPInputStream;

import javax.imageio.ImageIO;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The windows that MainFrame opens: the main window, the preview, its saves, Options and help.
 */
public class WindowsTest
{
	private static final int red = 0x963430;   // Red Wool's colour in the default terrain
	private static final int lime = 0x41AE38;  // Lime Wool's

	@Rule public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void clearPrefs() throws Exception
	{
		// Clears stored preferences so that values one test saves do not show up in the next.
		StateKeeper.clearPrefs();
	}

	@After
	public void closeWindows() throws Exception
	{
		// Disposes every window on the event thread, including dialogs left open by a failed test.
		run(() -> { for (Window window : Window.getWindows()) window.dispose(); });
	}

	private MainFrame showMainFrame() throws Exception
	{
		// The frame is built and shown on the event thread, as Swing requires.
		return call(() -> { MainFrame frame = new MainFrame(); frame.setVisible(true); return frame; });
	}

	private JLabel label(MainFrame frame, String text) throws Exception
	{
		return find(frame, JLabel.class, l -> text.equals(l.getText()));
	}

	private void browse(MainFrame frame, File file) throws Exception
	{
		// The click goes later because Browse opens a modal file chooser, which choose then
		// answers.
		clickLater(button(frame, "Browse"));
		choose(file);
	}

	private PreviewDialog create(MainFrame frame, int left, int right) throws Exception
	{
		// A 10 by 10 picture with one colour in each half gives 50 blocks of each.
		browse(frame, png(folder.getRoot(), "picture.png", twoColours(10, 10, left, right)));
		clickLater(button(frame, "Create Minecraft Blueprint!"));
		return waitForWindow(PreviewDialog.class, d -> true);
	}

	@Test
	public void mainWindowOpensAndRemembersItsValuesAndSize() throws Exception
	{
		MainFrame frame = showMainFrame();
		assertEquals("Spritecraft v1.1.1 Full Version", frame.getTitle());
		assertNotNull(call(() -> label(frame, "spritecraftlogo.png")));
		assertNotNull(find(frame, ImagePanel.class, p -> true).getImage());

		JCheckBox noMaxWidth = find(frame, JCheckBox.class, b -> "No max width".equals(b.getText()));
		JSpinner widthSpinner = find(frame, JSpinner.class, s -> true);
		assertTrue(noMaxWidth.isSelected());
		assertFalse(widthSpinner.isEnabled());
		// Unticking No max width enables the spinner. The value 50 is stored at once, while the
		// new size is stored only after a delay, hence the wait.
		run(() -> { noMaxWidth.doClick(); widthSpinner.setValue(50); frame.setBounds(40, 30, 700, 500); });
		assertEquals(50, StateKeeper.getMaxWidth());
		waitUntil(() -> StateKeeper.getSize("MainFrame").width == 700);
		run(frame::dispose);

		// A second frame reads back the unticked box, the 50 and the 700 by 500 size.
		MainFrame again = showMainFrame();
		assertFalse(find(again, JCheckBox.class, b -> "No max width".equals(b.getText())).isSelected());
		assertEquals(50, find(again, JSpinner.class, s -> true).getValue());
		assertEquals(new Dimension(700, 500), again.getSize());
	}

	@Test
	public void browseShowsTheImageAndRefusesAFileThatIsNoImage() throws Exception
	{
		MainFrame frame = showMainFrame();
		clickLater(button(frame, "Browse"));
		// The filter matches any ImageIO reader suffix in any letter case, so .JPG passes and .txt
		// does not.
		javax.swing.filechooser.FileFilter filter = choose(png(folder.getRoot(), "cat.png", twoColours(30, 20, red, lime)));
		assertTrue(filter instanceof ImageFilter);
		assertTrue(filter.accept(new File("a.JPG")));
		assertFalse(filter.accept(new File("a.txt")));
		// The label shows the file name once the image has loaded, and its folder becomes the last
		// image folder.
		waitUntil(() -> label(frame, "cat.png") != null);
		assertEquals(30, find(frame, ImagePanel.class, p -> true).getImage().getWidth());
		assertEquals(folder.getRoot().getAbsolutePath(), StateKeeper.getLastImageDir());

		File notes = folder.newFile("notes.txt");
		// A .txt file brings up a Whoops! dialog and leaves the earlier image and label in place.
		browse(frame, notes);
		JDialog whoops = waitForWindow(JDialog.class, d -> "Whoops!".equals(d.getTitle()));
		run(whoops::dispose);
		assertNotNull(call(() -> label(frame, "cat.png")));
		assertEquals(30, find(frame, ImagePanel.class, p -> true).getImage().getWidth());
	}

	@Test
	public void imagePanelPansOnDragAndZoomsOnTheWheel() throws Exception
	{
		// The panel is never shown, so its size is set by hand and paintComponent is called
		// directly into a 200 by 200 buffer.
		ImagePanel panel = call(() -> { ImagePanel p = new ImagePanel(false); p.setImage(twoColours(100, 100, red, red)); p.setSize(200, 200); return p; });
		// Before any zoom, the 100 px red picture covers x = 5 at mid-height.
		assertEquals(red, paint(panel).getRGB(5, 100) & 0xffffff);

		// One wheel notch shrinks the picture, so white shows at both x = 5 and x = 190.
		run(() -> panel.dispatchEvent(new MouseWheelEvent(panel, MouseEvent.MOUSE_WHEEL, 0, 0, 100, 100, 0, false,
			MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, 1)));
		assertEquals(0xffffff, paint(panel).getRGB(5, 100) & 0xffffff);
		assertEquals(0xffffff, paint(panel).getRGB(190, 100) & 0xffffff);

		run(() -> {
			// Dragging 50 px right moves the picture right: white at x = 60 and red at x = 190.
			panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_PRESSED, 0, 0, 100, 100, 1, false));
			panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_DRAGGED, 0, 0, 150, 100, 1, false));
		});
		assertEquals(0xffffff, paint(panel).getRGB(60, 100) & 0xffffff);
		assertEquals(red, paint(panel).getRGB(190, 100) & 0xffffff);

		// the preview's large-image mode at half size, dragged until one column of a 1001 px image shows
		ImagePanel large = call(() -> { ImagePanel p = new ImagePanel(true); p.setImage(twoColours(1001, 400, red, red)); p.setSize(1000, 200); return p; });
		paint(large);
		run(() -> {
			large.dispatchEvent(new MouseEvent(large, MouseEvent.MOUSE_PRESSED, 0, 0, 750, 100, 1, false));
			large.dispatchEvent(new MouseEvent(large, MouseEvent.MOUSE_DRAGGED, 0, 0, 0, 100, 1, false));
		});
		assertEquals(red, paint(large).getRGB(0, 100) & 0xffffff);
	}

	private static BufferedImage paint(ImagePanel panel) throws Exception
	{
		return call(() -> {
			// The buffer is 200 by 200 whatever the panel's size, so only the top-left part of the
			// large panel is checked.
			BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
			Graphics g = image.getGraphics();
			panel.paintComponent(g);
			g.dispose();
			return image;
		});
	}

	@Test
	public void createShowsTheBlocksWithTheirCountsInColumns() throws Exception
	{
		PreviewDialog dialog = create(showMainFrame(), red, lime);
		// Labels read name x count, 50 for each half.
		JLabel redLabel = call(() -> find(dialog, JLabel.class, l -> "Red Wool x 50".equals(l.getText())));
		JLabel limeLabel = call(() -> find(dialog, JLabel.class, l -> "Lime Wool x 50".equals(l.getText())));
		assertNotNull(redLabel);
		assertNotNull(limeLabel);
		BufferedImage drawn = find(dialog, ImagePanel.class, p -> true).getImage();
		// 10 by 10 blocks at 16 px give a 160 by 160 picture.
		assertEquals(new Dimension(160, 160), new Dimension(drawn.getWidth(), drawn.getHeight()));

		// At 450 px wide the two entries share a row, and at 250 px they share a column, so the
		// list reflows with the dialog's width; waitUntil gives the layout time to catch up.
		run(() -> dialog.setSize(450, 600));
		waitUntil(() -> redLabel.getParent().getY() == limeLabel.getParent().getY() && redLabel.getParent().getX() != limeLabel.getParent().getX());
		run(() -> dialog.setSize(250, 600));
		waitUntil(() -> redLabel.getParent().getY() != limeLabel.getParent().getY() && redLabel.getParent().getX() == limeLabel.getParent().getX());
	}

	@Test
	public void saveImageWritesAPngAndAddsItsExtension() throws Exception
	{
		PreviewDialog dialog = create(showMainFrame(), red, lime);
		clickLater(button(dialog, "Save Image"));
		// The bare name plan is saved as plan.png under the PNG filter, with Red Wool's colour at
		// the top left, and its folder becomes the last preview folder.
		assertTrue(choose(new File(folder.getRoot(), "plan")) instanceof PNGFilter);
		File saved = new File(folder.getRoot(), "plan.png");
		waitUntil(saved::exists);
		BufferedImage image = ImageIO.read(saved);
		assertEquals(160, image.getWidth());
		assertEquals(red, image.getRGB(0, 0) & 0xffffff);
		assertEquals(folder.getRoot().getAbsolutePath(), StateKeeper.getLastPreviewDir());

		clickLater(button(dialog, "Save Image"));
		// A name that already has an extension, plan.bmp, is written under that name.
		choose(new File(folder.getRoot(), "plan.bmp"));
		waitUntil(() -> new File(folder.getRoot(), "plan.bmp").exists());
	}

	@Test
	public void saveSchematicWritesAGzippedSchematic() throws Exception
	{
		PreviewDialog dialog = create(showMainFrame(), red, lime);
		clickLater(button(dialog, "Save Schematic"));
		assertTrue(choose(new File(folder.getRoot(), "plan")) instanceof SchematicFilter);
		File saved = new File(folder.getRoot(), "plan.schematic");
		// Waits for a non-empty file before reading it.
		waitUntil(() -> saved.length() > 0);
		try (DataInputStream in = new DataInputStream(new GZIPInputStream(new FileInputStream(saved))))
		{
			// A gzip-compressed NBT file, starting with a compound tag, id 10, named Schematic,
			// whose two-byte length prefix is what readUTF expects.
			assertEquals(10, in.readByte());
			assertEquals("Schematic", in.readUTF());
		}
	}

	@Test
	public void optionsAreSavedAndComeBackAndResetDefaultsRestoresThem() throws Exception
	{
		MainFrame frame = showMainFrame();
		browse(frame, png(folder.getRoot(), "picture.png", twoColours(10, 10, red, lime)));
		clickLater(button(frame, "Options"));
		OptionsFrame options = waitForWindow(OptionsFrame.class, o -> true);
		int[] boxes = { 0 };
		// The predicate counts each MaterialCheckBox and never matches, so find walks the whole
		// tree; 56 boxes are expected.
		run(() -> find(options, MaterialCheckBox.class, b -> ++boxes[0] < 0));
		assertEquals(56, boxes[0]);

		// a texture pack whose only coloured square is Stone's
		BufferedImage terrain = new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
		Graphics g = terrain.getGraphics();
		g.setColor(new java.awt.Color(red));
		// Only the square at (16, 0), the second one in the top row, is filled, with Red Wool's
		// colour.
		g.fillRect(16, 0, 16, 16);
		clickLater(button(options, "Browse"));
		assertTrue(choose(png(folder.getRoot(), "pack.png", terrain)) instanceof PNGFilter);
		waitUntil(() -> find(options, JLabel.class, l -> "pack.png".equals(l.getText())) != null);

		// a file that is no image ends in the "Whoops" message and the chosen pack stays
		clickLater(button(options, "Browse"));
		// An empty file named .png passes the PNG filter by name but does not load.
		choose(folder.newFile("broken.png"));
		run(waitForWindow(JDialog.class, d -> "Whoops!".equals(d.getTitle()))::dispose);
		assertNotNull(call(() -> find(options, JLabel.class, l -> "pack.png".equals(l.getText()))));
		// With this pack, both halves of the picture become Stone, 100 blocks, so the pack is used
		// by the next create.
		clickLater(button(frame, "Create Minecraft Blueprint!"));
		PreviewDialog preview = waitForWindow(PreviewDialog.class, d -> true);
		assertNotNull(call(() -> find(preview, JLabel.class, l -> "Stone x 100".equals(l.getText()))));
		run(preview::dispose);

		JComboBox<?> dither = find(options, JComboBox.class, c -> true);
		// Index 2 of the dither box is Off, as the stored value shows, and clicking Stone unticks
		// its box.
		run(() -> {
			button(options, "Top View").doClick();
			dither.setSelectedIndex(2);
			button(options, "Stone").doClick();
		});
		// Each change is stored at once, before any Close or dispose.
		assertFalse(StateKeeper.getSideView());
		assertEquals("Off", StateKeeper.getDither());
		assertEquals("false", StateKeeper.getUseMaterial("Stone"));
		run(frame::dispose);

		MainFrame again = showMainFrame();
		clickLater(button(again, "Options"));
		// o != options skips the first options window in case it is still showing.
		OptionsFrame reopened = waitForWindow(OptionsFrame.class, o -> o != options);
		assertTrue(button(reopened, "Top View").isSelected());
		assertEquals("Off", find(reopened, JComboBox.class, c -> true).getSelectedItem());
		assertFalse(button(reopened, "Stone").isSelected());

		// Reset Defaults restores Side View, Auto dither and Stone both in the controls and in the
		// stored values.
		run(() -> button(reopened, "Reset Defaults").doClick());
		assertTrue(button(reopened, "Side View").isSelected());
		assertEquals("Auto", StateKeeper.getDither());
		assertTrue(button(reopened, "Stone").isSelected());
		assertEquals("true", StateKeeper.getUseMaterial("Stone"));
		// Close only has to hide the options window.
		run(() -> button(reopened, "Close").doClick());
		assertFalse(reopened.isVisible());
	}

	@Test
	public void helpLabelOpensTheHelpDialog() throws Exception
	{
		MainFrame frame = showMainFrame();
		HelpLabel help = find(frame, HelpLabel.class, h -> true);
		// Clicking the label opens a modal dialog, so the event goes through invokeLater to keep
		// the test thread free.
		SwingUtilities.invokeLater(() -> help.dispatchEvent(new MouseEvent(help, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false)));
		HelpDialog dialog = waitForWindow(HelpDialog.class, d -> true);
		assertTrue(dialog.isModal());
		assertNotNull(call(() -> find(dialog, JLabel.class, l -> l.getText().contains("maximum number of blocks"))));
		run(() -> button(dialog, "Close").doClick());
		// After Close the dialog is no longer displayable, so it was disposed, not just hidden.
		assertFalse(dialog.isDisplayable());
	}
}
