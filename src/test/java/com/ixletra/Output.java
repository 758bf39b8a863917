package com.ixletra;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** What a job prints on standard output, where the page's window stand-in prints the calls it receives. */
final class Output {

	interface Job {
		void run() throws Exception;
	}

	static String of(Job job) throws Exception {
		PrintStream console = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			job.run();
		} finally {
			System.setOut(console);
			console.print(printed);
		}
		return printed.toString();
	}
}
