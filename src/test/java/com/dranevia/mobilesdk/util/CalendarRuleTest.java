/*
 * Maps W3C repeat rules given as JSON to RFC 5545 strings: interval, month and day lists become
 * INTERVAL, BYMONTH and BYMONTHDAY, a bare frequency gives FREQ alone, and a null rule gives null.
 */
package com.dranevia.mobilesdk.util;

import static org.junit.Assert.*;

import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A creative's W3C repeat rule, as the calendar gets it. */
@RunWith(RobolectricTestRunner.class)
public class CalendarRuleTest {

	@Test
	public void repeatRuleBecomesItsRfc5545String() throws Exception {
		assertEquals("FREQ=MONTHLY;INTERVAL=3;BYMONTH=1,7;BYMONTHDAY=1,15", Util.mapW3CCalendarRepeatRule(
				"{\"frequency\":\"monthly\",\"interval\":3,\"monthsInYear\":[1,7],\"daysInMonth\":[1,15]}").toRFC5545());
		assertEquals("FREQ=SECONDLY", Util.mapW3CCalendarRepeatRule("{\"frequency\":\"secondly\"}").toRFC5545());
		// UNTIL is in UTC, whatever the phone's zone and language.
		TimeZone zone = TimeZone.getDefault();
		Locale locale = Locale.getDefault();
		// A non-UTC zone and the Turkish locale, whose upper case of i is a dotted capital, check
		// that neither the offset nor the FREQ name follow the defaults.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
		Locale.setDefault(new Locale("tr"));
		try {
			// 23:59 at +05:30 is 18:29 UTC; the second rule gives that instant in UTC with seconds
			// and millis, for the same UNTIL.
			assertEquals("FREQ=DAILY;UNTIL=20261231T182900Z", Util.mapW3CCalendarRepeatRule(
					"{\"frequency\":\"daily\",\"expires\":\"2026-12-31T23:59+05:30\"}").toRFC5545());
			assertEquals("FREQ=DAILY;UNTIL=20261231T182900Z", Util.mapW3CCalendarRepeatRule(
					"{\"frequency\":\"daily\",\"expires\":\"2026-12-31T18:29:00.000Z\"}").toRFC5545());
		} finally {
			TimeZone.setDefault(zone);
			Locale.setDefault(locale);
		}
		assertNull(Util.mapW3CCalendarRepeatRule(null));
	}
}
