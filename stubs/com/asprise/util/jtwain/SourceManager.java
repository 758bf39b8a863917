// Stand-in for the TWAIN library's source manager: the default source is the folder of page images
// named by the system property jtwain.source.
package com.asprise.util.jtwain;

import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;

public class SourceManager {

	private static SourceManager instance;

	public static SourceManager instance() {
		if (instance == null) {
			instance = new SourceManager();
		}
		return instance;
	}

	public static void closeSourceManager() {
		instance = null;
	}

	/** The folder's images, in file-name order, or null when the property is unset or no image is there. */
	public Source getDefaultSource() {
		String folder = System.getProperty("jtwain.source");
		File[] pages = folder == null ? null : new File(folder).listFiles((dir, name) ->
				ImageIO.getImageReadersBySuffix(name.substring(name.lastIndexOf('.') + 1)).hasNext());
		if (pages == null || pages.length == 0) {
			return null;
		}
		Arrays.sort(pages);
		return new Source(pages);
	}
}
