// Stand-in for the news feeds, the comment service and the ad servers that the app names, which
// can't be had here. stubs/hosts points their host names at 127.0.0.1; this server answers on port
// 80, and with TLS on port 443 (a certificate for the ad hosts, in stubs/stubs.p12), with the files
// under stubs/www, by path and whatever the host, and appends every request to
// target/stub-requests.log (posted comments and tracking pings are kept there).
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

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

	private static ServerSocket server;

	/** Starts the server; later calls, and calls while another one serves the port, do nothing. */
	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		try {
			server = new ServerSocket(80, 50, InetAddress.getByName("127.0.0.1"));
			char[] password = "stubstub".toCharArray();
			KeyStore keys = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(new File(ROOT.getParentFile(), "stubs.p12"))) {
				keys.load(in, password);
			}
			KeyManagerFactory keyManager = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keyManager.init(keys, password);
			SSLContext tls = SSLContext.getInstance("TLS");
			tls.init(keyManager.getKeyManagers(), null, null);
			serve(tls.getServerSocketFactory().createServerSocket(443, 50, InetAddress.getByName("127.0.0.1")));
		} catch (BindException e) {
			return;
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
		serve(server);
	}

	private static void serve(ServerSocket listener) {
		new Thread(() -> {
			while (true) {
				try {
					Socket socket = listener.accept();
					new Thread(() -> handle(socket)).start();
				} catch (IOException e) {
					return;
				}
			}
		}).start();
	}

	// One request a connection, its request line taken as sent (a raw "|" in the query included).
	private static void handle(Socket socket) {
		try (Socket s = socket; InputStream in = s.getInputStream(); OutputStream out = s.getOutputStream()) {
			String[] request = readLine(in).split(" ");
			String host = null;
			int length = 0;
			for (String header = readLine(in); !header.isEmpty(); header = readLine(in)) {
				if (header.toLowerCase().startsWith("host:")) {
					host = header.substring(5).trim();
				} else if (header.toLowerCase().startsWith("content-length:")) {
					length = Integer.parseInt(header.substring(15).trim());
				}
			}
			in.readNBytes(length);
			log((s instanceof SSLSocket ? "TLS " : "") + request[0] + " " + host + " " + request[1]);
			String path = request[1].replaceAll("\\?.*", "");
			// Path parameters (";name=value", as in the ad servers' requests) don't name the file.
			File file = new File(ROOT, path.replaceAll(";[^/]*", ""));
			boolean found = file.isFile() && !path.contains("..");
			byte[] body = found ? Files.readAllBytes(file.toPath())
					: ("Not found: " + path).getBytes(StandardCharsets.UTF_8);
			String extension = path.substring(path.lastIndexOf('.') + 1);
			out.write((request[2] + (found ? " 200 OK" : " 404 Not Found") + "\r\nContent-Type: "
					+ (found ? TYPES.getOrDefault(extension, "application/octet-stream") : "text/plain")
					+ "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n")
					.getBytes(StandardCharsets.ISO_8859_1));
			out.write(body);
		} catch (IOException | RuntimeException e) {
			// A broken request gets no answer.
		}
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		for (int c = in.read(); c != '\n'; c = in.read()) {
			if (c < 0) {
				throw new IOException("connection closed");
			}
			line.write(c);
		}
		return line.toString(StandardCharsets.ISO_8859_1).trim();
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
		System.out.println("Serving " + ROOT.getAbsolutePath() + " on 127.0.0.1:80 and :443, log " + LOG);
	}
}
