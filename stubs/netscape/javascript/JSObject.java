// Stand-in for LiveConnect's JSObject, the browser page's window, which no registry serves: each call
// that the page's script would receive is printed on standard output, one line a call.
package netscape.javascript;

import java.applet.Applet;
import java.util.Arrays;
import java.util.stream.Collectors;

public class JSObject {

	public static JSObject getWindow(Applet applet) {
		return new JSObject();
	}

	public Object call(String methodName, Object... args) {
		System.out.println(methodName + "("
				+ Arrays.stream(args).map(String::valueOf).collect(Collectors.joining(", ")) + ")");
		return null;
	}
}
