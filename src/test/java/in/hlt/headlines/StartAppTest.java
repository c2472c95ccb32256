package in.hlt.headlines;

import static in.hlt.headlines.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start, as the README runs it: the splash screen hands on to the home page, which
 * loads its feeds; the texts shown are printed and the screen is saved as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

	@Test
	public void splashOpensTheHomePage() throws Exception {
		// No @BeforeClass here, so the server is started in the test.
		server();
		long started = System.currentTimeMillis();
		final Splashscreen splash = Robolectric.buildActivity(Splashscreen.class).setup().get();
		final Intent[] next = new Intent[1];
		waitFor(10, () -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
		// The splash must hold for at least 1.9 s before starting the home page.
		assertTrue(System.currentTimeMillis() - started >= 1900);
		assertEquals(homepage.class.getName(), next[0].getComponent().getClassName());
		waitFor(5, () -> splash.isFinishing());

		final homepage home = start(homepage.class, next[0]);
		// Both the news and the programme blocks must be filled before the texts are read and the
		// screen is drawn.
		waitFor(30, () -> HomeScreensTest.group(home, R.id.home_news_lay).getChildCount() > 0
				&& HomeScreensTest.group(home, R.id.home_program_lay).getChildCount() > 0);
		List<String> texts = texts(home.getWindow().getDecorView());
		System.out.println("Shown: " + texts);
		System.out.println("Screenshot: " + screenshot(home, "start").getAbsolutePath());
		assertTrue(texts.contains("Top Stories"));
	}
}
