/*
 * Lets a user drop a mail onto the applet, saves the single item currently selected in the desktop
 * mail client to a temp file through COM automation, and uploads it zipped by HTTP PUT to a
 * servlet beside the hosting page. A drop runs fromTransferable, which starts a thread that keeps
 * setting a custom cursor until the volatile value flag becomes 0, then calls putData. putData and
 * the failure paths call destroy, which clears that flag. The page is then told the result through
 * a script call to closeAppletWindow or verifyDropedFile.
 */
package com.ixletra;

import com.jacob.activeX.ActiveXComponent;
import com.jacob.com.Dispatch;
import com.jacob.com.Variant;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.border.LineBorder;

import netscape.javascript.JSObject;

public class Upload extends JApplet implements DropTargetListener, ActionListener, Runnable {
	private JButton m_upload;
	/**
	 * Files to send; when it holds entries, putData uploads only the first one, otherwise it
	 * uploads the saved mail.
	 */
	private ArrayList m_fileList = new ArrayList();
	private JLabel title;
	JSObject window = null;
	/**
	 * Temp file the selected mail is saved to; putData reads it when m_fileList is empty, so it
	 * must be set before that path runs.
	 */
	private File mail = null;
	/**
	 * Cursor loop flag: 1 keeps startScroll running, and 0 makes it restore the default cursor and
	 * return. It is volatile so the cursor thread sees writes made on the drop thread.
	 */
	private volatile int value = 1;
	private Thread cursorThread;

	public void init() {
		window = JSObject.getWindow(this);
		this.setLayout(new BorderLayout());
		Container main = new Container();
		this.add(main, BorderLayout.CENTER);
		// The cursor thread is made by each drop in fromTransferable: a Thread can be started only
		// once, and destroy() nulls this field.

		// main panel is a gridbag layout..
		GridBagLayout gbl = new GridBagLayout();
		main.setLayout(gbl);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.BOTH;
		// The drop label gets most of the vertical space: weighty 0.06 against the button's 0.01
		// gives it about six of every seven spare pixels.
		gbc.weighty = 0.06;
		gbc.weightx = 0.00001;
		gbc.gridy = 0;
		gbc.gridx = 0;
		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		gbc.insets = new Insets(1, 0, 1, 1);

		
		title = new JLabel("Drag and Drop Files Here");
		title.setVerticalAlignment(JLabel.CENTER);
		title.setHorizontalAlignment(JLabel.CENTER);
		// Registering the label as a drop target routes drops on it to this applet's drop method.
		new DropTarget(title, this);
		title.setBorder(new LineBorder(Color.black));
		title.setOpaque(true);
		main.add(title);
		gbl.setConstraints(title, gbc);

		m_upload = new JButton("Attach");
		m_upload.addActionListener(this);
		main.add(m_upload);
		m_upload.setEnabled(false);
		// fill NONE keeps the button at its preferred size in the second row.
		gbc.fill = GridBagConstraints.NONE;
		gbc.gridy++;
		gbc.weighty = 0.01;
		gbl.setConstraints(m_upload, gbc);
	}

	private void putData() {
		HttpURLConnection conn = null;
		boolean attached = false;
		try {
                    String url = this.getDocumentBase().toString();
                    // Same trimming as the scan applet: the servlet path replaces the last segment
                    // of the page URL.
                    url = url.substring(0,url.lastIndexOf("/"));
                    System.out.println("BaseURL==>> "+url);
		   
			conn = (HttpURLConnection) (new URL(url+"/UploadAttachServlet")).openConnection();


			conn.setRequestMethod("PUT");
			HttpURLConnection.setFollowRedirects(false);
			conn.setRequestProperty("content-type", "application/zip");
			conn.setDoOutput(true);

			// Page parameters are forwarded as request headers, as in the scan upload.
			conn.setRequestProperty("FileName", this.getParameter("FileName"));
			conn.setRequestProperty("FileLocation", this.getParameter("FileLocation"));
			conn.setRequestProperty("documnetId", this.getParameter("documnetId"));
			conn.setRequestProperty("documentName", this.getParameter("documentName"));
			conn.setRequestProperty("documentType", this.getParameter("documentType"));
			conn.setRequestProperty("screenName", this.getParameter("screenName"));
			conn.setRequestProperty("comments", this.getParameter("comments"));
			conn.setRequestProperty("status", this.getParameter("status"));

			System.out.println(this.getParameter("FileName"));
			System.out.println(this.getParameter("FileLocation"));
			System.out.println(this.getParameter("documnetId"));
			System.out.println(this.getParameter("documentName"));
			System.out.println(this.getParameter("documentType"));
			System.out.println(this.getParameter("screenName"));
			System.out.println(this.getParameter("status"));

			ZipOutputStream out = new ZipOutputStream(conn.getOutputStream());

			// Only one entry is zipped, either the first listed file or the saved mail, copied in
			// 1024-byte chunks.
			if (m_fileList.size() > 0) {
				File f = (File) m_fileList.get(0);
				ZipEntry entry = new ZipEntry(f.getName());
				out.putNextEntry(entry);
				InputStream in = new FileInputStream(f);
				byte[] buf = new byte[1024];
				int read;
				while ((read = in.read(buf)) > 0) {
					out.write(buf, 0, read);
				}
				in.close();
				out.closeEntry();
			} else {
				ZipEntry entry = new ZipEntry(mail.getName());
				out.putNextEntry(entry);
				InputStream in = new FileInputStream(mail);
				byte[] buf = new byte[1024];
				int read;
				while ((read = in.read(buf)) > 0) {
					out.write(buf, 0, read);
				}
				in.close();
				out.closeEntry();

			}
			// finish completes the archive and close ends the request body before the response is
			// read.
			out.finish();
			out.close();

			conn.connect();
			System.out.println("conn.getResponseCode(): " + conn.getResponseCode());
			System.out.println("conn.getResponseMessage(): " + conn.getErrorStream());
			
			String errorOutput = "";
			// getErrorStream returns a stream only when the server answered with an error status,
			// so its text is collected here for the log.
			InputStream errorStream = conn.getErrorStream();
			if(null != errorStream){
				int c = 0;
				while((c=errorStream.read())!= -1){
					
					 errorOutput +=(char)c;
				}
								
				System.out.println(errorOutput);		
			}
			
			if(null != errorStream){
				errorStream.close();
			}
			// Only a 2xx status means that the server took the mail.
			attached = conn.getResponseCode() / 100 == 2;
		
		}catch(Exception e){
			e.printStackTrace();
		}finally {
			// Calling destroy here stops the cursor loop on both success and failure.
			destroy();
			if (conn != null) {
				conn.disconnect();
			}
		}
		System.out.println("close window called....");
		// Reached on every path; the page is told of success only when the server took the mail.
		window.call("closeAppletWindow", attached ? "Your Document has been Attached Successfully"
				: "Your Document could not be Attached");
		System.out.println("close window done....");
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == m_upload) {
			putData();
			
		}
	}

	public void dragExit(DropTargetEvent event) {
	}

	public void dragEnter(DropTargetDragEvent event)  {
	}

	public void dragOver(DropTargetDragEvent event) {
	}

	public void dropActionChanged(DropTargetDragEvent event) {
	}

	/**
	 * The drop is accepted with the user's chosen action. The dragged data is only checked for
	 * null, because the mail comes from the client's current selection.
	 */
	public void drop(DropTargetDropEvent dtde) {
		System.out.println(System.getProperty("java.library.path"));
		int action = dtde.getDropAction();
		dtde.acceptDrop(action);
		fromTransferable(dtde.getTransferable());
		dtde.dropComplete(true);
	}

	private void fromTransferable(Transferable t) {
		if (t == null) {
			return;
		}
		try {
			// value is reset to 1 before the thread starts; otherwise a 0 left by an earlier drop
			// would end the new cursor loop at once.
			this.value = 1;
			this.cursorThread = new Thread(this);
			this.cursorThread.start();
			ActiveXComponent outlook = new ActiveXComponent("Outlook.Application");
			Dispatch explorer = Dispatch.get(outlook, "ActiveExplorer").toDispatch();
			Dispatch selection = Dispatch.get(explorer, "Selection").toDispatch();
			Variant count = Dispatch.get(selection, "Count");
			// Only exactly one selected item is saved; zero or several end the cursor loop and
			// call the page's verifyDropedFile function.
			if (count.getInt() == 1) {

				// Item is called with index 1 to get the single selected entry.
				Dispatch mailItem = Dispatch.call(selection, "Item", new Object[] { new Variant(1) }).toDispatch();
				System.out.println(System.getProperty("java.io.tmpdir"));
				// The fixed name means each drop overwrites the last saved mail.
				this.mail = new File(System.getProperty("java.io.tmpdir"), "newEmailName.msg");
				Dispatch.call(mailItem, "SaveAs", new Object[] { this.mail.getPath() });
				putData();
				this.getContentPane().setCursor(Cursor.getDefaultCursor());
			} else {
				this.value = 0;
				this.destroy();
				window.call("verifyDropedFile");
			}			
						
		} catch (Exception ex) {
			ex.printStackTrace();
			// Stops the cursor loop and tells the page, as when the upload itself fails.
			this.destroy();
			window.call("closeAppletWindow", "Your Document could not be Attached");
		}
	}
	
	private void startScroll() {
		Toolkit tk = Toolkit.getDefaultToolkit();	       	        
	    ClassLoader cl = getClass().getClassLoader();	    
	    MediaTracker tracker = new MediaTracker(this);
	    // The cursor image is loaded from the applet's class path and awaited with the
	    // MediaTracker, so its width and height are known before the buffer is sized.
	    Image im = tk.getImage(cl.getResource("vista-cursor-transparent.gif"));
	    try {
	           tracker.addImage(im, 0);
	           tracker.waitForID(0);                
	     } catch (InterruptedException ie) { ie.printStackTrace(); }
	     int w = im.getWidth(this);
	     int h = im.getHeight(this);
	     BufferedImage sizedTransBim = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB_PRE);
	     Graphics2D g = sizedTransBim.createGraphics();
	     // Loops until value is 0, redrawing the image and reapplying the cursor on each pass; the
	     // default cursor is restored on the way out.
	     while (true) {
	    	     g.drawImage(im, 0, 0, this);
	    	     if (this.value == 0) {
	    	    	 	this.getContentPane().setCursor(Cursor.getDefaultCursor());
	    	    	 	break;
	    	     }
				 Point hotspot = new Point(0, 0);
				 Cursor Custom_Cursor = tk.createCustomCursor(sizedTransBim, hotspot,"Custom Cursor");
	    	     this.getContentPane().setCursor(Custom_Cursor);	    	     
	     }
	}

	/**
	 * Body of the cursor thread started in fromTransferable.
	 */
	public void run() {
		System.out.println("in run method");
		this.startScroll();
	}
	
	/**
	 * Overrides the applet lifecycle hook; putData and fromTransferable also call it to stop the
	 * cursor loop. The thread reference is dropped, not interrupted, and the thread ends when it
	 * sees value 0.
	 */
	public void destroy() {		
		this.value = 0;
		this.cursorThread = null;
	}

}
