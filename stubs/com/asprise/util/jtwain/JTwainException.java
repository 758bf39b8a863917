// Stand-in for the TWAIN library's error: the scanner failed.
package com.asprise.util.jtwain;

public class JTwainException extends Exception {

	private static final long serialVersionUID = 1L;

	public JTwainException(String message) {
		super(message);
	}
}
