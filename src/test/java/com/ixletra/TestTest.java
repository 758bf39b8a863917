/*
 * Checks that com.ixletra.Test's main prints just the servlet base address and a line separator.
 */
package com.ixletra;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TestTest {

	@Test
	public void printsTheServletBaseAddress() throws Exception {
		assertEquals("http://scan-host.example:8080/app/jsps" + System.lineSeparator(),
				Output.of(() -> com.ixletra.Test.main(new String[0])));
	}
}
