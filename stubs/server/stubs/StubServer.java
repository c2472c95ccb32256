// Stand-in for the news feeds, the comment service and the ad servers that the app names, which
// can't be had here. stubs/hosts points their host names at 127.0.0.1; this server answers on port
// 80 with the files under stubs/www, by path and whatever the host, and appends every request to
// target/stub-requests.log (posted comments and tracking pings are kept there).
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.Map;

public class StubServer {
	public static final File ROOT = new File(System.getProperty("stubs.www", "stubs/www"));
	public static final File LOG = new File(System.getProperty("stubs.log", "target/stub-requests.log"));

	private static final Map<String, String> TYPES = new HashMap<String, String>();
	static {
		TYPES.put("xml", "text/xml; charset=utf-8");
		TYPES.put("html", "text/html; charset=utf-8");
		TYPES.put("js", "application/javascript");
		TYPES.put("json", "application/json");
		TYPES.put("txt", "text/plain; charset=utf-8");
		TYPES.put("jsp", "text/plain; charset=utf-8");
		TYPES.put("php", "text/plain; charset=utf-8");
		TYPES.put("png", "image/png");
		TYPES.put("jpg", "image/jpeg");
		TYPES.put("gif", "image/gif");
		TYPES.put("mp4", "video/mp4");
		TYPES.put("3gp", "video/3gpp");
	}

	private static HttpServer server;

	/** Starts the server; later calls, and calls while another one serves the port, do nothing. */
	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
		} catch (BindException e) {
			return;
		}
		server.createContext("/", StubServer::handle);
		server.start();
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getRawQuery();
		log(exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Host") + " "
				+ exchange.getRequestURI().getRawPath() + (query == null ? "" : "?" + query));
		// Path parameters (";name=value", as in the ad servers' requests) don't name the file.
		File file = new File(ROOT, path.replaceAll(";[^/]*", ""));
		boolean found = file.isFile() && !path.contains("..");
		byte[] body = found ? Files.readAllBytes(file.toPath())
				: ("Not found: " + path).getBytes(StandardCharsets.UTF_8);
		String extension = path.substring(path.lastIndexOf('.') + 1);
		exchange.getResponseHeaders().set("Content-Type",
				found ? TYPES.getOrDefault(extension, "application/octet-stream") : "text/plain");
		exchange.sendResponseHeaders(found ? 200 : 404, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static synchronized void log(String line) throws IOException {
		LOG.getAbsoluteFile().getParentFile().mkdirs();
		try (Writer out = Files.newBufferedWriter(LOG.toPath(), StandardCharsets.UTF_8,
				StandardOpenOption.CREATE, StandardOpenOption.APPEND)) {
			out.write(line + "\n");
		}
	}

	/** Runs the server on its own until the process is stopped. */
	public static void main(String[] args) throws IOException {
		start();
		System.out.println("Serving " + ROOT.getAbsolutePath() + " on 127.0.0.1:80, log " + LOG);
	}
}
