/*
 * Serves a one-line version text from a loopback HttpServer and sets http.proxyHost and
 * http.proxyPort to it, so HTTP requests for the version file reach this server. The handler reads
 * the version field on each request, so a test can change it between checks. The tests check that
 * a newer version shows the notice before the main frame is built, and that only a higher version
 * counts as an update.
 */
package com.pelverix.spritecraft.frontend;

import static com.pelverix.spritecraft.frontend.Gui.*;
import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;

import java.awt.Window;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The update notice at start, against a version file served on loopback through the proxy settings.
 */
public class UpdateTest
{
	private HttpServer server;
	private String version;

	@Before
	public void startServer() throws Exception
	{
		// Port 0 lets the system pick a free port, which is read back for the proxy port.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/spritecraft/SpritecraftVersionNumber.txt", exchange -> {
			// The body is v: followed by the version and a newline.
			byte[] line = ("v: " + version + "\n").getBytes();
			exchange.getResponseHeaders().set("Content-Type", "text/plain");
			exchange.sendResponseHeaders(200, line.length);
			exchange.getResponseBody().write(line);
			exchange.close();
		});
		server.start();
		System.setProperty("http.proxyHost", InetAddress.getLoopbackAddress().getHostAddress());
		System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
	}

	@After
	public void stopServer() throws Exception
	{
		server.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		// Disposes every window the test opened, such as the notice and the frame.
		run(() -> { for (Window window : Window.getWindows()) window.dispose(); });
	}

	@Test
	public void newerVersionAsksFirstAndTheFirstButtonGoesOn() throws Exception
	{
		version = "1.1.2";
		AtomicReference<MainFrame> frame = new AtomicReference<MainFrame>();
		// The frame is built with invokeLater because the notice blocks construction; frame stays
		// null until the constructor returns.
		SwingUtilities.invokeLater(() -> {
			try { frame.set(new MainFrame()); } catch (Exception ex) { throw new RuntimeException(ex); }
		});
		NewVersionPopupDialog notice = waitForWindow(NewVersionPopupDialog.class, d -> true);
		assertNull(frame.get());
		run(() -> button(notice, "This Version is Already Awesome Enough").doClick());
		waitUntil(() -> frame.get() != null);
		assertFalse(notice.isVisible());
	}

	@Test
	public void sameOrOlderVersionOrNoServerIsNoUpdate() throws Exception
	{
		version = "1.1.1";
		assertFalse(UpdateChecker.checkHasUpdate(1, 1, 1));
		version = "1.0.9";
		assertFalse(UpdateChecker.checkHasUpdate(1, 1, 1));
		version = "2.0.0";
		assertTrue(UpdateChecker.checkHasUpdate(1, 1, 1));
		// With the server stopped, the check returns false rather than failing.
		server.stop(0);
		assertFalse(UpdateChecker.checkHasUpdate(1, 1, 1));
	}
}
