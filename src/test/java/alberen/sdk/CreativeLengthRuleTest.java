/*
 * Calls the image-path check directly for one creative URL, first on a local server that sends the
 * PNG with no declared length, then on the set ad server. It counts the stored rows after each:
 * none after the first, one after the second.
 */
package alberen.sdk;

import static in.hlt.headlines.Screens.*;
import static org.junit.Assert.*;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A creative is stored only when its body has the length the server announced. */
@RunWith(RobolectricTestRunner.class)
public class CreativeLengthRuleTest {

	/**
	 * Only the URL and the last argument change between calls; the other banner details are fixed.
	 */
	static void cache(String url, String md5) {
		new MemoryCommunication().checkDBForImagePath(url, "web", "50", "http://x/ck.php?2__bannerid=9__", "", "9", "12",
				"", "", "", "", "", "", "", md5);
	}

	@Test
	public void creativeWithoutMatchingLengthIsNotStored() throws Exception {
		server();
		Application app = RuntimeEnvironment.getApplication();
		DisplayBanners.contextAppContext = app;
		new CacheDeletionTimer().run();
		Constants.vType.add("web");
		Constants.isImageSet = true;
		final int[] served = new int[1];
		final byte[] png = Files.readAllBytes(Paths.get("stubs/www/cr/banner42.png"));
		// Port 0 takes any free port; it is read back from getAddress when the URL is built.
		HttpServer chunked = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		chunked.createContext("/", exchange -> {
			served[0]++;
			exchange.getResponseHeaders().set("Content-Type", "image/png");
			// A length of 0 makes HttpServer send the body chunked, so the response carries no
			// Content-Length.
			exchange.sendResponseHeaders(200, 0);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(png);
			}
		});
		chunked.start();
		try {
			cache("http://127.0.0.1:" + chunked.getAddress().getPort() + "/cr/banner42.png", "a");
		} finally {
			chunked.stop(0);
		}
		// One request proves the creative was downloaded even though no row was kept for it.
		assertEquals(1, served[0]);
		assertEquals(0, CacheExpiryTest.rows(new ImagePathUrlTable(app).fetchAllPathEntries()));

		cache("http://r.platform.adnet.example/cr/banner42.png", "b");
		assertEquals(1, CacheExpiryTest.rows(new ImagePathUrlTable(app).fetchAllPathEntries()));
	}
}
