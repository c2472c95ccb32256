/*
 * Lets the splash screen fill the banner and creative tables, then closes it and runs one
 * cache-deletion pass with a creative expiry of 0. The file named by the first banner row must be
 * gone, the banner table empty and the totals row's count back at "0".
 */
package alberen.sdk;

import static in.hlt.headlines.Screens.*;
import static org.junit.Assert.*;

import android.database.Cursor;

import in.hlt.headlines.Splashscreen;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Expired creatives are removed with their rows, and the counts start again from zero. */
@RunWith(RobolectricTestRunner.class)
public class CacheExpiryTest {

	/**
	 * Counts a cursor's rows and closes it, so polling in waitFor leaves no cursor open.
	 */
	static int rows(Cursor cursor) {
		int n = cursor.getCount();
		cursor.close();
		return n;
	}

	@Test
	public void expiredCreativesAreDeleted() throws Exception {
		server();
		ActivityController<Splashscreen> controller = Robolectric.buildActivity(Splashscreen.class).setup();
		final Splashscreen splash = controller.get();
		final ImagePathUrlTable banners = new ImagePathUrlTable(splash);
		waitFor(90, () -> rows(banners.fetchAllPathEntries()) > 0 && rows(new CreativeTable(splash).fetchAllPathEntries()) > 0);
		controller.pause().stop().destroy();
		Thread.sleep(3000);
		Cursor row = banners.fetchAllPathEntries();
		row.moveToFirst();
		// Column 3 of a banner row holds the path of its creative file.
		File creative = new File(row.getString(3));
		row.close();
		assertTrue(creative.exists());

		// With an expiry of 0 every stored creative counts as expired in this pass.
		Constants.strCreativeExpTime = "0";
		// A release build has the debug flag off; the pass still reads the tables.
		Constants.boolDebug = false;
		new CacheDeletionTimer().run();

		assertFalse(creative.exists());
		assertEquals(0, rows(banners.fetchAllPathEntries()));
		Cursor totals = new TotalBannersTable(splash).fetchAllPathEntries();
		totals.moveToFirst();
		assertEquals("0", totals.getString(3));
		totals.close();
	}
}
