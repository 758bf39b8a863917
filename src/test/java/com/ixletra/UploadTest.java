package com.ixletra;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.awt.Point;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ixletra.example.AppletPage;
import com.sun.net.httpserver.HttpServer;

import uploadserver.UploadServer;

public class UploadTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();
	private File received;
	private HttpServer server;
	private DropTarget label;

	@Before
	public void hostUploadBesideServer() throws Exception {
		received = temp.newFolder("received");
		server = UploadServer.start(0, received);
		Upload upload = new Upload();
		AppletPage.host(upload, "http://127.0.0.1:" + server.getAddress().getPort() + "/app/jsps/upload", "FileName=mail");
		// The label is found by position, as the first child of the content pane's first child, so
		// changing Upload's layout breaks this lookup.
		label = ((Container) upload.getContentPane().getComponent(0)).getComponent(0).getDropTarget();
	}

	@After
	public void stopServer() {
		server.stop(0);
		System.clearProperty("outlook.selection");
	}

	/** Drops on the label with these files selected in Outlook; a test's drop has no peer to read. */
	private String drop(File... selected) throws Exception {
		String[] paths = new String[selected.length];
		for (int i = 0; i < selected.length; i++) {
			paths[i] = selected[i].getPath();
		}
		System.setProperty("outlook.selection", String.join(File.pathSeparator, paths));
		// ACTION_COPY serves as both the drop action and the source actions; the overridden
		// getTransferable supplies data without any drag source.
		return Output.of(() -> label.drop(new DropTargetDropEvent(label.getDropTargetContext(), new Point(),
				DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY) {
			public Transferable getTransferable() {
				return new StringSelection("mail");
			}
		}));
	}

	private File mail(String name, String text) throws Exception {
		// Files.writeString returns the path it wrote, so the helper gives back a new file holding
		// exactly text.
		return Files.writeString(temp.newFile(name).toPath(), text).toFile();
	}

	@Test
	public void attachesTheOneSelectedMail() throws Exception {
		File mail = mail("a.msg", "Subject: scan");
		String printed = drop(mail);
		assertTrue(printed, printed.contains("closeAppletWindow(Your Document has been Attached Successfully)"));
		// The upload is stored under the fixed name newEmailName.msg whatever the selected file
		// was called, and its bytes must match the mail's.
		assertArrayEquals(Files.readAllBytes(mail.toPath()),
				Files.readAllBytes(new File(received, "newEmailName.msg").toPath()));
	}

	@Test
	public void asksAgainWhenNotOneIsSelectedThenAttachesOnTheNextDrop() throws Exception {
		// With two mails selected, the page is asked to verify the drop and nothing reaches the
		// server.
		String printed = drop(mail("a.msg", "first"), mail("b.msg", "second"));
		assertTrue(printed, printed.contains("verifyDropedFile()"));
		assertEquals(0, received.listFiles().length);
		// The same label accepts a second drop, and only the third mail's text is stored.
		printed = drop(mail("c.msg", "third"));
		assertTrue(printed, printed.contains("closeAppletWindow(Your Document has been Attached Successfully)"));
		assertEquals("third", Files.readString(new File(received, "newEmailName.msg").toPath()));
	}

	@Test
	public void tellsThePageWhenTheMailIsNotAttached() throws Exception {
		File mail = mail("a.msg", "Subject: scan");
		// The server keeps listening, but no context handles the PUT any more.
		server.removeContext("/");
		assertTrue(drop(mail).contains("closeAppletWindow(Your Document could not be Attached)"));
		// Now the connection itself is refused.
		server.stop(0);
		assertTrue(drop(mail).contains("closeAppletWindow(Your Document could not be Attached)"));
		// gone.msg was never written, so saving the selected mail fails before any upload; each of
		// the three failures gives the same page call.
		assertTrue(drop(new File(temp.getRoot(), "gone.msg")).contains("closeAppletWindow(Your Document could not be Attached)"));
	}
}
