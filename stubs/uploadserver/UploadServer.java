// Stand-in for the upload servlets, started as: UploadServer <port> <folder>. On 127.0.0.1 it answers a
// PUT to any path ending in /UploadScanServlet or /UploadAttachServlet: it opens the zip body, writes
// each entry into the folder, prints the headers and the entries, and answers 200, or 500 with the
// error's message when the zip can't be read.
package uploadserver;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class UploadServer {

	private static final String[] HEADERS = { "FileName", "FileLocation", "documnetId", "documentName",
			"documentType", "screenName", "comments", "status" };

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("Listening on http://127.0.0.1:" + server.getAddress().getPort());
	}

	public static HttpServer start(int port, File folder) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			if (!exchange.getRequestMethod().equals("PUT")
					|| !(path.endsWith("/UploadScanServlet") || path.endsWith("/UploadAttachServlet"))) {
				exchange.sendResponseHeaders(404, -1);
			} else {
				receive(exchange, folder);
			}
			exchange.close();
		});
		server.start();
		return server;
	}

	private static void receive(HttpExchange exchange, File folder) throws IOException {
		System.out.println("PUT " + exchange.getRequestURI());
		for (String header : HEADERS) {
			System.out.println(header + ": " + exchange.getRequestHeaders().getFirst(header));
		}
		Path body = Files.createTempFile("upload", ".zip");
		try (InputStream in = exchange.getRequestBody()) {
			Files.copy(in, body, StandardCopyOption.REPLACE_EXISTING);
		}
		try (ZipFile zip = new ZipFile(body.toFile())) {
			for (ZipEntry entry : Collections.list(zip.entries())) {
				Path target = folder.toPath().resolve(new File(entry.getName()).getName());
				try (InputStream in = zip.getInputStream(entry)) {
					Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
				}
				System.out.println(entry.getName() + ": " + Files.size(target) + " bytes");
			}
		} catch (IOException e) {
			byte[] message = String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(500, message.length);
			exchange.getResponseBody().write(message);
			return;
		} finally {
			Files.delete(body);
		}
		exchange.sendResponseHeaders(200, -1);
	}
}
