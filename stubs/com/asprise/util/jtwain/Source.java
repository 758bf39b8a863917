// Stand-in for a TWAIN source, a scanner: its pages are image files, fed in order.
package com.asprise.util.jtwain;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class Source {

	private final File[] pages;
	private int next;
	private boolean feederEnabled;

	Source(File[] pages) {
		this.pages = pages;
	}

	public void open() {
	}

	public void close() {
	}

	/** No user interface is shown here either way. */
	public void setUIEnabled(boolean enabled) {
	}

	/** Without the feeder only the first page is scanned. */
	public void setFeederEnabled(boolean enabled) {
		feederEnabled = enabled;
	}

	/** Pages are always fed here. */
	public void setAutoFeed(boolean enabled) {
	}

	public boolean hasMoreImages() {
		return feederEnabled && next < pages.length;
	}

	/** The next page as an RGB image, as a scanner gives it. */
	public BufferedImage acquireImageAsBufferedImage() throws JTwainException {
		if (next >= pages.length) {
			throw new JTwainException("no page left");
		}
		File page = pages[next++];
		try {
			BufferedImage read = ImageIO.read(page);
			if (read == null) {
				throw new JTwainException("unreadable page " + page);
			}
			BufferedImage rgb = new BufferedImage(read.getWidth(), read.getHeight(), BufferedImage.TYPE_INT_RGB);
			rgb.createGraphics().drawImage(read, 0, 0, Color.WHITE, null);
			return rgb;
		} catch (IOException e) {
			throw new JTwainException(page + ": " + e.getMessage());
		}
	}
}
