package in.hlt.headlines;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubs.StubServer;

/** The host's part in the tests: starting screens as the app does, waiting for feeds, looking. */
public class Screens {

	/**
	 * Stays -1 until the first server() call records the log's length there; it is never reset.
	 */
	private static long logStart = -1;

	public static void server() throws Exception {
		StubServer.start();
		// Only the first call sets the offset, so log() reads from the first server() call on.
		if (logStart < 0) {
			logStart = StubServer.LOG.length();
		}
	}

	/** Runs the main looper until the condition holds, for at most the given seconds. */
	public static void waitFor(int seconds, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (true) {
			// Idling the main looper runs the tasks posted to it, such as the results of
			// background loads, before each check.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				// A RuntimeException from the condition, such as a view not there yet, counts as
				// false; checked exceptions still propagate.
				if (condition.call()) {
					return;
				}
			} catch (RuntimeException e) {
				// not there yet
			}
			// The condition is checked at least once, even with 0 seconds.
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(50);
		}
	}

	/** Starts the activity that an intent, started by another screen, names. */
	public static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup() takes the activity through create, start and resume, so its views exist on
		// return.
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		return controller.get();
	}

	/** The next intent the activity started, which must name the given screen. */
	public static Intent next(Activity activity, Class<?> screen) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// A null intent means the activity started nothing.
		if (intent == null || !intent.getComponent().getClassName().equals(screen.getName())) {
			throw new AssertionError("expected " + screen.getSimpleName() + ", got " + intent);
		}
		return intent;
	}

	/** The texts of the shown text views, in drawing order. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// A hidden view hides its whole subtree, so its children are not visited; empty texts are
		// skipped too.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	/** Draws the screen into a PNG under target/. */
	public static File screenshot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		// The view is measured and laid out at a fixed 480x800, matching the bitmap, so that draw
		// has a size to fill.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// target/ must already exist; FileOutputStream does not create folders.
		File file = new File("target/" + name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** The stand-in server's request log, from this test class's start on. */
	public static String log() throws Exception {
		byte[] all = Files.readAllBytes(StubServer.LOG.toPath());
		// server() must have run first: with logStart still -1 this throws.
		return new String(all, (int) logStart, all.length - (int) logStart, StandardCharsets.UTF_8);
	}
}
