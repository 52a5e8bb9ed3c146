/*
 * Checks how Util formats and parses dates by format code, moves between days, and reads the
 * short-date pattern from a system property. The formatters are shared, and setupDateFormatters
 * rebuilds them from that property, so the test restores the property and rebuilds afterward.
 * Expected text assumes the default zone and a US-style default pattern; only the Zulu check
 * builds its instant in UTC.
 */
package com.peldatec.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

class UtilDatesTest {

    private static Date date(int year, int month, int day, int hour, int minute) {
        // clear() zeroes seconds and milliseconds so that dates built here equal parsed ones; the
        // month argument is 1-based.
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day, hour, minute);
        return c.getTime();
    }

    @Test
    void everyFormatRoundTrips() throws ParseException {
        Date date = date(2024, 3, 5, 14, 7);
        assertEquals("03/05/2024", Util.format(date));
        assertEquals("March 05, 2024", Util.format(date, Util.FORMAT_LONG));
        assertEquals("Mar 05, 2024   2:07PM", Util.format(date, Util.FORMAT_TIMESTAMP));
        assertEquals("2024-03-05 14:07:00", Util.format(date, Util.FORMAT_SQL));
        assertEquals("2024-03-05", Util.format(date, Util.FORMAT_QUICKBOOKS));
        assertEquals("03/24", Util.format(date, Util.FORMAT_CARD_EXP));
        assertEquals("Mar 5, 2024", Util.format(date, Util.FORMAT_MEDIUM));
        assertEquals("2024-03-05", Util.format(date, Util.FORMAT_DATE_ONLY));
        assertEquals("032024", Util.format(date, Util.FORMAT_CARD_EXP_LONG));
        // The unknown code 99 falls back to the short form, and a null date gives empty text.
        assertEquals("03/05/2024", Util.format(date, 99));
        assertEquals("", Util.format(null, Util.FORMAT_SQL));
        // The quoted SQL formatter wraps the value in single quotes.
        assertEquals("'2024-03-05 14:07:00'", Util.DATE_SQL_QUOTES_FORMATTER.format(date));

        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.clear();
        utc.set(2024, Calendar.MARCH, 5, 14, 7);
        assertEquals("2024-03-05T14:07:00Z", Util.format(utc.getTime(), Util.FORMAT_ZULU));
        // The Zulu form formats and parses in UTC, so the result does not depend on the default
        // zone.
        assertEquals(utc.getTime(), Util.parse("2024-03-05T14:07:00Z", Util.FORMAT_ZULU));

        for (int format : new int[] {Util.FORMAT_SHORT, Util.FORMAT_LONG, Util.FORMAT_TIMESTAMP, Util.FORMAT_SQL,
                Util.FORMAT_MEDIUM, Util.FORMAT_DATE_ONLY}) {
            // Text is compared rather than Date, because some formats drop fields; formatting the
            // parsed value must reproduce the same text.
            Date parsed = Util.parse(Util.format(date, format), format);
            assertEquals(Util.format(date, format), Util.format(parsed, format));
        }
        // Card-expiry forms parse to the first of the month at midnight.
        assertEquals(date(2024, 3, 1, 0, 0), Util.parse("03/24", Util.FORMAT_CARD_EXP));
        assertEquals(date(2024, 3, 1, 0, 0), Util.parse("032024", Util.FORMAT_CARD_EXP_LONG));
        assertEquals(date(2024, 3, 5, 0, 0), Util.parse("2024-03-05", Util.FORMAT_QUICKBOOKS));
        // A two-digit year lands in this century.
        assertEquals(date(2099, 3, 5, 0, 0), Util.parse("3/5/99"));
        // Blank text gives null, and text that does not match raises ParseException.
        assertNull(Util.parse("  "));
        assertThrows(ParseException.class, () -> Util.parse("5th of March"));
    }

    @Test
    void dayArithmeticAndPatternProperties() {
        Date late = date(2024, 2, 28, 23, 30);
        // A time late in the evening moves to midnight of the following day, across the end of a
        // leap-year February.
        assertEquals(date(2024, 2, 29, 0, 0), Util.nextDay(late));
        // prevDay gives the last millisecond of the previous day, so 23:59 plus 59,999 ms is
        // 23:59:59.999.
        assertEquals(date(2024, 2, 27, 23, 59).getTime() + 59_999, Util.prevDay(late).getTime());
        assertEquals(date(2024, 2, 28, 0, 0), Util.trimHoursMinutes(late));
        assertNull(Util.nextDay(null));

        System.setProperty(Util.PROPERTY_SHORT_DATE, "dd.MM.yyyy");
        try {
            // The new pattern takes effect only after the rebuild, and the combobox formatter
            // follows it as well.
            Util.setupDateFormatters();
            assertEquals("28.02.2024", Util.format(late));
            assertEquals("28.02.2024", Util.DATE_SHORT_COMBOBOX_FORMATTER.get().format(late));
        } finally {
            System.clearProperty(Util.PROPERTY_SHORT_DATE);
            Util.setupDateFormatters();
        }
        assertEquals("02/28/2024", Util.format(late));
    }
}
