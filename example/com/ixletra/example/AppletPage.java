package com.ixletra.example;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;

/**
 * Does the part of the page that hosts an applet: AppletPage <applet class> <page address> [name=value ...]
 * gives the applet the page's address and parameters, calls init(), shows it in a window, then start().
 */
public class AppletPage {

	public static void main(String[] args) throws Exception {
		String[] params = new String[args.length - 2];
		System.arraycopy(args, 2, params, 0, params.length);
		Applet applet = (Applet) Class.forName(args[0]).getDeclaredConstructor().newInstance();
		host(applet, args[1], params);
		JFrame frame = new JFrame(args[0]);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.add(applet);
		frame.setSize(400, 300);
		frame.setVisible(true);
		applet.start();
	}

	/** Gives the applet its page and parameters, then calls init(), as the plug-in does. */
	public static void host(Applet applet, String page, String... params) throws MalformedURLException {
		URL documentBase = new URL(page);
		Map<String, String> values = new HashMap<>();
		for (String param : params) {
			String[] pair = param.split("=", 2);
			values.put(pair[0], pair[1]);
		}
		applet.setStub(new AppletStub() {
			public boolean isActive() {
				return true;
			}

			public URL getDocumentBase() {
				return documentBase;
			}

			public URL getCodeBase() {
				return documentBase;
			}

			public String getParameter(String name) {
				return values.get(name);
			}

			public AppletContext getAppletContext() {
				return null;
			}

			public void appletResize(int width, int height) {
			}
		});
		applet.init();
	}
}
