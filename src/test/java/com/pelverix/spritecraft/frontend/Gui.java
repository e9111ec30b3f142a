/*
 * Runs code on the Swing event thread and hands back its result, searches a container's component
 * tree for a matching component, and polls until a condition holds or a window shows. It also
 * picks a file in the open file chooser and writes simple two-colour PNG pictures. Clicks that
 * open modal dialogs go through invokeLater so the test thread stays free to find and answer the
 * dialog.
 */
package com.pelverix.spritecraft.frontend;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

/**
 * Drives the windows on the event thread, as a user's clicks do.
 */
class Gui
{
	static <T> T call(Callable<T> callable) throws Exception
	{
		AtomicReference<T> result = new AtomicReference<T>();
		SwingUtilities.invokeAndWait(() -> {
			// A checked exception is wrapped in RuntimeException, which invokeAndWait rethrows to
			// the caller inside an InvocationTargetException.
			try { result.set(callable.call()); } catch (Exception ex) { throw new RuntimeException(ex); }
		});
		return result.get();
	}

	static void run(Runnable runnable) throws Exception
	{
		SwingUtilities.invokeAndWait(runnable);
	}

	/** Clicks later, for buttons whose action opens a modal window. */
	static void clickLater(AbstractButton button)
	{
		SwingUtilities.invokeLater(button::doClick);
	}

	/** Waits for the condition, checked on the event thread, and fails if it never holds. */
	static void waitUntil(Callable<Boolean> condition) throws Exception
	{
		// Up to 100 checks 50 ms apart, about 5 s. The final check decides, so a condition that
		// turns true during the last wait still passes.
		for (int i = 0; i < 100 && !call(condition); i++)
			Thread.sleep(50);
		if (!call(condition)) throw new AssertionError("the condition never held");
	}

	static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test)
	{
		for (Component child : root.getComponents())
		{
			// Depth first in child order, and a match is returned before its own children are
			// searched; null means nothing matched.
			if (type.isInstance(child) && test.test(type.cast(child))) return type.cast(child);
			if (child instanceof Container)
			{
				T found = find((Container) child, type, test);
				if (found != null) return found;
			}
		}
		return null;
	}

	static AbstractButton button(Container root, String text)
	{
		// Exact text match; equals is called on the given text, so a button whose text is null
		// never matches.
		return find(root, AbstractButton.class, b -> text.equals(b.getText()));
	}

	static <T extends Window> T waitForWindow(Class<T> type, Predicate<T> test) throws Exception
	{
		// Polls all windows up to 200 times, 50 ms apart, about 10 s, skipping any that are not
		// showing.
		for (int i = 0; i < 200; i++)
		{
			T found = call(() -> {
				for (Window window : Window.getWindows())
					if (window.isShowing() && type.isInstance(window) && test.test(type.cast(window))) return type.cast(window);
				return null;
			});
			if (found != null) return found;
			Thread.sleep(50);
		}
		throw new AssertionError("no such window opened");
	}

	/** Picks the file in the file chooser dialog that is open now and returns its filter. */
	static javax.swing.filechooser.FileFilter choose(File file) throws Exception
	{
		JDialog dialog = waitForWindow(JDialog.class, d -> find(d, JFileChooser.class, c -> true) != null);
		JFileChooser chooser = find(dialog, JFileChooser.class, c -> true);
		return call(() -> {
			// approveSelection closes the chooser's dialog, which lets the modal call that opened
			// it return.
			chooser.setSelectedFile(file);
			chooser.approveSelection();
			return chooser.getFileFilter();
		});
	}

	static File png(File dir, String name, BufferedImage image) throws Exception
	{
		File file = new File(dir, name);
		ImageIO.write(image, "png", file);
		return file;
	}

	static BufferedImage twoColours(int width, int height, int left, int right)
	{
		// TYPE_INT_RGB, so every pixel is opaque.
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++)
				image.setRGB(x, y, x < width / 2 ? left : right);
		return image;
	}
}
