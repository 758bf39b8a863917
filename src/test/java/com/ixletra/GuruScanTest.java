package com.ixletra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ixletra.example.AppletPage;
import com.sun.net.httpserver.HttpServer;

import uploadserver.UploadServer;

public class GuruScanTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();
	private File received;
	private HttpServer server;

	@Before
	public void scannerWithTwoPagesAndServer() throws Exception {
		File pages = temp.newFolder("pages");
		for (String name : new String[] { "page1.png", "page2.png" }) {
			ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_ARGB), "png", new File(pages, name));
		}
		System.setProperty("jtwain.source", pages.getPath());
		received = temp.newFolder("received");
		// Port 0 lets the system choose a free port, which scan() reads back through getAddress().
		server = UploadServer.start(0, received);
	}

	@After
	public void stopServer() {
		server.stop(0);
		// System properties are shared by the whole JVM, so clearing this keeps one test's scanner
		// from leaking into the next.
		System.clearProperty("jtwain.source");
	}

	private String scan() throws Exception {
		return Output.of(() -> AppletPage.host(new GuruScan(),
				"http://127.0.0.1:" + server.getAddress().getPort() + "/app/jsps/scan", "FileName=DR1", "documnetId=7"));
	}

	@Test
	public void uploadsEveryPageAsAReadableZip() throws Exception {
		String printed = scan();
		assertTrue(printed, printed.contains("alertWindow(200)"));
		assertTrue(printed, printed.contains("FileName: DR1"));
		File[] stored = received.listFiles();
		// Two scanned pages give two stored files, since the server writes each zip entry under
		// its bare file name.
		assertEquals(2, stored.length);
		for (File page : stored) {
			assertNotNull(ImageIO.read(page));
		}
	}

	@Test
	public void withoutAScannerThePageGetsConfigError() throws Exception {
		// With the property unset, getDefaultSource gives null: there is no scanner.
		System.clearProperty("jtwain.source");
		assertTrue(scan().contains("alertWindow(CONFIG_ERROR)"));
		assertEquals(0, received.listFiles().length);
	}

	@Test
	public void withoutAServerThePageGetsUploadError() throws Exception {
		// Stopping the server before the scan makes the upload's connection fail.
		server.stop(0);
		assertTrue(scan().contains("alertWindow(UPLOAD_ERROR)"));
	}
}
