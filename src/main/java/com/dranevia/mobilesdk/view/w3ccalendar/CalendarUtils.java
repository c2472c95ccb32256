package com.dranevia.mobilesdk.view.w3ccalendar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Collection of calendar utilities functions
 */
public final class CalendarUtils {
    
    /**
     * Convert object Calendar to ISO8601 string
     * @param calendar Object calendar to be converted
     * @return String in ISO8601 format
     */
    public static String fromCalendarToISO8601(Calendar calendar) {
        // ISO8601 with time zone
        Date date = calendar.getTime();
        // Z emits the offset in the default time zone with no colon, e.g.
        // 2015-01-01T05:30:00+0530. The colon is then put after index 22, giving +05:30. A new
        // formatter is made per call because SimpleDateFormat instances are not thread-safe.
        String iso8601 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").format(date);
            
        // 2015-01-01T00:00:00+0000
        // 0123456789012345678901234
        // YYYY-MM-DDThh:mm:ss+/-HH:DD  (and Z for UTC as a shortcut for +00:00)
        iso8601 = iso8601.substring(0, 22) + ":" + iso8601.substring(22);
        return iso8601;
    }
    
    /**
     * Convert object Calendar to RFC5545 string
     * @param calendar Object calendar to be converted
     * @return String in RFC5545 format
     */
    public static String fromCalendarToRFC5545(Calendar calendar) {
        Date date = calendar.getTime();
        // Fields are in UTC and give 15 characters such as 20150101T000000; the Z follows.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'T'HHmmss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        String RFC5545 = format.format(date);
            
        // 20150101T000000
        // 012345678901234
        // YYYYMMDDTHHMMSSZ  (and Z for UTC as a shortcut for +00:00)
        RFC5545 = RFC5545 + "Z";
        return RFC5545;
    }
    
    /**
     * Return now in ISO8601 format
     * @return String in ISO8601 format
     */
    public static String now() {
        return fromCalendarToISO8601(GregorianCalendar.getInstance());
    }

    /**
     * Convert ISO8601 string to Calendar object
     * @param iso8601string String in ISO8601 format
     * @return object calendar
     * @throws ParseException
     */
    public static Calendar toCalendar(String iso8601string)
            throws ParseException {
        // The pattern is chosen by input length. The returned Calendar is in the default time zone
        // and holds the parsed instant.
        Calendar calendar = GregorianCalendar.getInstance();
        Date date;
        
        // ISO8601 with time zone
        
        // 0123456789012345678901234
        // YYYY-MM-DDThh:mm:ss+/-HH:DD  (and Z for UTC as a shortcut for +00:00)
        
        switch (iso8601string.length()) {
            case 10: // 2015-01-01
                date = new SimpleDateFormat("yyyy-MM-dd").parse(iso8601string);
                calendar.setTime(date);
                break;
            case 17: // 2015-01-01 00:00Z
                iso8601string = iso8601string.replace("Z", "+00:00");
                date = new SimpleDateFormat("yyyy-MM-dd' 'HH:mmXXX").parse(iso8601string);
                calendar.setTime(date);
                break;
            case 22: // 2015-01-01T00:00+00:00
                date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mmXXX").parse(iso8601string);
                calendar.setTime(date);
                break;
            case 24: // 2015-01-01T00:00:00.000Z
                iso8601string = iso8601string.replace("Z", "+00:00");
            case 29: // 2015-01-01T00:00:00.000+00:00
                date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX").parse(iso8601string);
                calendar.setTime(date);
                break;
            default:
                // Z is replaced first so that the offset colon sits at index 22. E.g.
                // 2015-01-01T00:00:00Z becomes 2015-01-01T00:00:00+00:00, then
                // 2015-01-01T00:00:00+0000 once that colon is cut.
                iso8601string = iso8601string.replace("Z", "+00:00");
                
                try {
                  iso8601string = iso8601string.substring(0, 22) + iso8601string.substring(23);
                } catch (IndexOutOfBoundsException e) {
                  // Inputs shorter than 23 characters after replacement end up here.
                  throw new ParseException("Invalid length", 0);
                }
                
                date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").parse(iso8601string);
                calendar.setTime(date);
        }
        
        return calendar;
    }
}
