package com.dranevia.mobilesdk.view.w3ccalendar;

import java.util.Arrays;
import java.util.Calendar;

/**
 * Object to store repeat rule information
 */
public class W3CCalendarRepeatRule {

    /**
     * Field name strings. Nothing in this class reads them.
     */
    public static final String FIELD_FREQUENCY = "frequency";
    public static final String FIELD_INTERVAL = "interval";
    public static final String FIELD_EXPIRES = "expires";
    public static final String FIELD_EXCEPTION_DATES = "exceptionDates";
    public static final String FIELD_DAYS_IN_WEEK = "daysInWeek";
    public static final String FIELD_DAYS_IN_MONTH = "daysInMonth";
    public static final String FIELD_DAYS_IN_YEAR = "daysInYear";
    public static final String FIELD_WEEKS_IN_MONTH = "weeksInMonth";
    public static final String FIELD_MONTHS_IN_YEAR = "monthsInYear";

    /**
     * Maps a daysInWeek value to its rule code: 0 is SU and 6 is SA. Any other value throws
     * ArrayIndexOutOfBoundsException in toRFC5545.
     */
    private static final WeekDay[] WEEK_DAYS = new WeekDay[] { WeekDay.SU,
            WeekDay.MO, WeekDay.TU, WeekDay.WE, WeekDay.TH, WeekDay.FR,
            WeekDay.SA };

    private Frequency frequency;
    /**
     * Defaults to 1. toRFC5545 writes INTERVAL only when it is above 1, so zero and negative
     * values are also left out.
     */
    private int interval = 1;
    private Calendar expires;
    private Calendar[] exceptionDates;
    private int[] daysInWeek;
    private int[] daysInMonth;
    private int[] daysInYear;
    private int[] weeksInMonth;
    private int[] monthsInYear;

    /**
     * Get the frequency enumerator
     *
     * @return {@link Frequency} Enumeration
     */
    public Frequency getFrequency() {
        return frequency;
    }

    /**
     * Set the frequency enumerator
     */
    public void setFrequency(Frequency frequency) {
        this.frequency = frequency;
    }

    /**
     * Get the interval
     *
     * @return interval
     */
    public int getInterval() {
        return interval;
    }

    /**
     * Set the interval
     */
    public void setInterval(int interval) {
        this.interval = interval;
    }

    /**
     * Get the rule expiration date
     *
     * @return expires date Calendar value
     */
    public Calendar getExpires() {
        return expires;
    }

    /**
     * Set the expiration date
     */
    public void setExpires(Calendar expires) {
        this.expires = expires;
    }

    /**
     * Get the array of exceptions dates
     *
     * @return exceptionDates value
     */
    public Calendar[] getExceptionDates() {
        return exceptionDates;
    }

    /**
     * Set the exceptions date array
     */
    public void setExceptionDates(Calendar[] exceptionDates) {
        this.exceptionDates = exceptionDates;
    }

    /**
     * Get the array of days in week
     *
     * @return daysInWeek array
     */
    public int[] getDaysInWeek() {
        return daysInWeek;
    }

    /**
     * Set the days in week array
     */
    public void setDaysInWeek(int[] daysInWeek) {
        this.daysInWeek = daysInWeek;
    }

    /**
     * Get the array of days in month
     *
     * @return daysInMonth array
     */
    public int[] getDaysInMonth() {
        return daysInMonth;
    }

    /**
     * Set the days in month array
     */
    public void setDaysInMonth(int[] daysInMonth) {
        this.daysInMonth = daysInMonth;
    }

    /**
     * Get the array of days in year
     *
     * @return daysInYear array
     */
    public int[] getDaysInYear() {
        return daysInYear;
    }

    /**
     * Set the days in year array
     */
    public void setDaysInYear(int[] daysInYear) {
        this.daysInYear = daysInYear;
    }

    /**
     * Get the array of weeks in month
     *
     * @return weeksInMonth array
     */
    public int[] getWeeksInMonth() {
        return weeksInMonth;
    }

    /**
     * Set the weeks in month array
     */
    public void setWeeksInMonth(int[] weeksInMonth) {
        this.weeksInMonth = weeksInMonth;
    }

    /**
     * Get the array of months in year
     *
     * @return monthsInYear array
     */
    public int[] getMonthsInYear() {
        return monthsInYear;
    }

    /**
     * Set the months in year array
     */
    public void setMonthsInYear(int[] monthsInYear) {
        this.monthsInYear = monthsInYear;
    }

    @Override
    public String toString() {
        return "CalendarRepeatRule [frequency=" + frequency + ", interval="
                + interval + ", expires=" + expires + ", exceptionDates="
                + Arrays.toString(exceptionDates) + ", daysInWeek="
                + Arrays.toString(daysInWeek) + ", daysInMonth="
                + Arrays.toString(daysInMonth) + ", daysInYear="
                + Arrays.toString(daysInYear) + ", weeksInMonth="
                + Arrays.toString(weeksInMonth) + ", monthsInYear="
                + Arrays.toString(monthsInYear) + "]";
    }

    /**
     * Build a rule to be used on a RFC5545 calendar
     *
     * @return rule string
     */
    public String toRFC5545() {
        // Parts are written in a fixed order: FREQ, INTERVAL, UNTIL, BYMONTH, BYDAY, BYMONTHDAY,
        // BYYEARDAY, BYWEEKNO. Each null field is skipped. E.g. WEEKLY, interval 2 and daysInWeek
        // {1, 3} give FREQ=WEEKLY;INTERVAL=2;BYDAY=MO,WE. With every field null and interval 1,
        // the result is empty.
        StringBuilder rule = new StringBuilder();

        // Set once any part is written, so ';' goes only between parts and never first.
        boolean ruleBegun = false;

        if (frequency != null) {
            rule.append("FREQ=" + frequency.name());
            ruleBegun = true;
        }

        if (interval > 1) {
            if (ruleBegun) {
                rule.append(";");
            }
            rule.append("INTERVAL=" + interval);
            ruleBegun = true;
        }

        if (expires != null) {
            if (ruleBegun) {
                rule.append(";");
            }
            // UNTIL takes the 15-character time from CalendarUtils with Z appended.
            rule.append("UNTIL=" + CalendarUtils.fromCalendarToRFC5545(expires));
            ruleBegun = true;
        }

        if (monthsInYear != null) {
            if (ruleBegun) {
                rule.append(";");
            }
            rule.append("BYMONTH=");

            // An empty array still writes the key with no values, e.g. BYMONTH=.
            for (int i = 0; i < monthsInYear.length; i++) {
                rule.append(monthsInYear[i] + "");

                // A comma goes only between values, never after the last one.
                if (i < monthsInYear.length - 1) {
                    rule.append(",");
                }
            }
            ruleBegun = true;
        }

        if (daysInWeek != null) {
            if (ruleBegun) {
                rule.append(";");
            }

            rule.append("BYDAY=");

            // From 0 to 6
            for (int i = 0; i < daysInWeek.length; i++) {
                rule.append(WEEK_DAYS[daysInWeek[i]].name());

                if (i < daysInWeek.length - 1) {
                    rule.append(",");
                }
            }
            ruleBegun = true;
        }

        if (daysInMonth != null) {
            if (ruleBegun) {
                rule.append(";");
            }

            rule.append("BYMONTHDAY=");

            for (int i = 0; i < daysInMonth.length; i++) {
                rule.append(daysInMonth[i] + "");

                if (i < daysInMonth.length - 1) {
                    rule.append(",");
                }
            }
            ruleBegun = true;
        }

        if (daysInYear != null) {
            if (ruleBegun) {
                rule.append(";");
            }

            rule.append("BYYEARDAY=");

            for (int i = 0; i < daysInYear.length; i++) {
                rule.append(daysInYear[i] + "");

                if (i < daysInYear.length - 1) {
                    rule.append(",");
                }
            }
            ruleBegun = true;
        }

        if (weeksInMonth != null) {
            if (ruleBegun) {
                rule.append(";");
            }
            // weeksInMonth values go out under the BYWEEKNO key. ruleBegun is not updated after it
            // because no part follows.
            rule.append("BYWEEKNO=");

            for (int i = 0; i < weeksInMonth.length; i++) {
                rule.append(weeksInMonth[i] + "");

                if (i < weeksInMonth.length - 1) {
                    rule.append(",");
                }
            }
        }

        return rule.toString();
    }

    /**
     * Constant names are written verbatim after FREQ=, so renaming one changes the rule text.
     */
    public enum Frequency {
        SECONDLY, MINUTELY, HOURLY, DAILY, WEEKLY, MONTHLY, YEARLY
    }

    // From 0 to 6
    public enum WeekDay {
        /**
         * toRFC5545 maps numbers through WEEK_DAYS, not through the ordinal. The names are what it
         * writes.
         */
        SU, MO, TU, WE, TH, FR, SA
    }

}
