/*
 * Scans every page from the default TWAIN source through its document feeder, writes each page as
 * a JPEG entry into a zip stream, and sends that stream by HTTP PUT to a servlet beside the
 * hosting page. init picks the target name and path from applet parameters and calls scanToFile
 * once. scanToFile opens the source, prepares the connection, streams the pages, and always closes
 * the source manager and the connection in its finally block. The page learns the outcome through
 * the script function named in JAVASCRIPT_ALERT_WINDOW_NAME: the HTTP status on success, or an
 * error word otherwise.
 */
package com.ixletra;

import com.asprise.util.jtwain.JTwainException;
import com.asprise.util.jtwain.Source;
import com.asprise.util.jtwain.SourceManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.swing.JApplet;

import netscape.javascript.JSObject;

public class GuruScan extends JApplet {

	private static final long serialVersionUID = -7142322051144870846L;
	/**
	 * Defaults used when the page does not supply both FileName and FileLocation; both fields are
	 * blanked at the end of scanToFile.
	 */
	private String fileName = "TestDR12345";
	private String diskDrive = "C:";
	private String filepath = diskDrive.concat(File.separator + "SCAN" + File.separator + "Contoso" + File.separator + "SED"
			+ File.separator + "DR12345.pdf");
	private JSObject window = null;
	private String JAVASCRIPT_NAME = "closeWindow";
	private String JAVASCRIPT_ALERT_WINDOW_NAME = "alertWindow";
	
	public void init() {
		
		String webParamFileName = this.getParameter("FileName");
		String webParamFilePath = this.getParameter("FileLocation");
		
		// Both parameters must be present to replace the defaults; if either is missing, both
		// defaults stay and the scan still runs.
		if(webParamFileName != null && webParamFilePath != null){
			this.fileName = webParamFileName;
			this.filepath = webParamFilePath;
			scanToFile(this.filepath);
		}else{
			scanToFile(this.filepath);	
		}
	}
	
	public void scanToFile(String filepath) {
		File outFile;
		HttpURLConnection conn = null;

		try {
			// The window handle is taken first because the missing-source branch and both catch
			// blocks call into it.
			this.window = JSObject.getWindow(this);
			// Default source:
			Source source = SourceManager.instance().getDefaultSource();
			
			// No default TWAIN source means no scanner is configured, so the page is told
			// CONFIG_ERROR and nothing is uploaded.
			if (source == null) {
				
				System.out.println("error scanning...");
				SourceManager.closeSourceManager();
				window.call(JAVASCRIPT_ALERT_WINDOW_NAME, "CONFIG_ERROR");
				return;
			}
			
			source.open();
			// With the driver dialog off and auto feed on, each acquire call takes the next sheet
			// from the feeder without asking the user.
			source.setUIEnabled(false);
			
			source.setFeederEnabled(true);
			source.setAutoFeed(true);
			
			String url = this.getDocumentBase().toString();
			// Drops the last path segment of the page URL, so a base of a/b/page.jsp gives a/b and
			// the servlet is reached at a/b/UploadScanServlet.
			url = url.substring(0,url.lastIndexOf("/"));
			System.out.println("BaseURL==>> "+url);
			
			conn = (HttpURLConnection)(new URL(url+"/UploadScanServlet")).openConnection();
			conn.setRequestMethod("PUT");
			HttpURLConnection.setFollowRedirects(false);
			conn.setRequestProperty("content-type", "application/zip");
			conn.setDoOutput(true);
			
			// The applet's page parameters travel as request headers, so the servlet gets the
			// document metadata alongside the zip body.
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

			// The zip is written into the request body, and the response is read only after
			// out.finish() completes the archive.
			ZipOutputStream out = new ZipOutputStream(conn.getOutputStream());

			// The counter numbers the temp files, so the first page goes to a name ending
			// translate1.jpg and the second to translate2.jpg. The do-while acquires at least one
			// page before it asks whether the feeder has more.
			int i = 1;
			do {
				outFile = File.createTempFile("translate", "translate" + i + ".jpg");

				ImageIO.write(source.acquireImageAsBufferedImage(), "jpeg", outFile);
				ZipEntry entry = new ZipEntry(outFile.getName());
				out.putNextEntry(entry);
				InputStream in = new FileInputStream(outFile);
				byte[] buf = new byte[in.available()];
				in.read(buf);
				in.close();
				out.write(buf);
				out.closeEntry();
				i++;
			} while (source.hasMoreImages());
			// finish() writes the zip central directory; without it the body is not a complete
			// archive.
			out.finish();
			source.close();

			conn.connect();
			System.out.println("conn.getResponseCode(): " + conn.getResponseCode());
			System.out.println("conn.getResponseMessage(): " + conn.getResponseMessage());
			// The numeric HTTP status is passed to the page script as its argument.
			window.call(JAVASCRIPT_ALERT_WINDOW_NAME, conn.getResponseCode());
			

		} catch (IOException ioe) {
			System.out.println(ioe.getMessage());
			window.call(JAVASCRIPT_ALERT_WINDOW_NAME, "UPLOAD_ERROR");
		} catch (JTwainException ex) {
			System.out.println(ex.getMessage());
			window.call(JAVASCRIPT_ALERT_WINDOW_NAME, "UPLOAD_ERROR");
		}
		finally {
			// Runs on success and on both caught failures, releasing the TWAIN manager and the
			// HTTP connection.
			SourceManager.closeSourceManager();
			if (conn != null) {
				conn.disconnect();
			}
		}
		fileName = "";
		filepath = "";

	}



}
