// Stand-in for a COM object reached through JACOB, here Outlook.Application: its explorer's selection
// is the files named in the system property outlook.selection, separated by File.pathSeparator.
package com.jacob.com;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

public class Dispatch {

	private final String type;
	private final Object value;

	protected Dispatch(String type, Object value) {
		this.type = type;
		this.value = value;
	}

	public static Variant get(Dispatch dispatch, String name) {
		// In this stub only these three property names answer, each from a fixed case, while
		// JACOB's Dispatch.get passes any name on to the COM object.
		switch (dispatch.type + "." + name) {
		case "Outlook.Application.ActiveExplorer":
			return new Variant(new Dispatch("Explorer", null));
		case "Explorer.Selection":
			String selection = System.getProperty("outlook.selection", "");
			return new Variant(new Dispatch("Selection", Arrays.stream(selection.split(File.pathSeparator))
					.filter(path -> !path.isEmpty()).map(File::new).toArray(File[]::new)));
		case "Selection.Count":
			return new Variant(((File[]) dispatch.value).length);
		}
		throw new IllegalArgumentException(dispatch.type + " has no property " + name);
	}

	public static Variant call(Dispatch dispatch, String name, Object... args) {
		switch (dispatch.type + "." + name) {
		case "Selection.Item":
			return new Variant(new Dispatch("MailItem", ((File[]) dispatch.value)[((Variant) args[0]).getInt() - 1]));
		case "MailItem.SaveAs":
			try {
				Files.copy(((File) dispatch.value).toPath(), Paths.get((String) args[0]), StandardCopyOption.REPLACE_EXISTING);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			return new Variant(null);
		}
		throw new IllegalArgumentException(dispatch.type + " has no method " + name);
	}
}
