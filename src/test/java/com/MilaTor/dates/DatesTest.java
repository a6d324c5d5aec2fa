/*
 * Tests the dates package. It covers SaneDate parsing and printing in several formats and locales,
 * Julian-day arithmetic, month stepping, weeks and Easter. It also covers the string checks and
 * conversions of DateUtils, and TZConverter moving a wall-clock time between zones. The demo mains
 * of SaneDate, DateUtils and TZConverter are run through Mains, and their printed text is checked.
 */
package com.MilaTor.dates;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.MilaTor.Mains;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;

public class DatesTest {

    @Test
    public void saneDateParsesAndPrintsByLocaleAndFormat() {
        // With Locale.US the text is read month first. FORMAT_GERMAN prints day.month.year, and
        // parsing that form back gives an equal date.
        SaneDate d = new SaneDate("12/25/2002", Locale.US);
        assertEquals(2002, d.getYear());
        assertEquals(12, d.getMonth());
        assertEquals(25, d.getDay());
        assertEquals("25.12.2002", d.toString(SaneDate.FORMAT_GERMAN));
        assertEquals("2002-12-25", d.toString(SaneDate.FORMAT_YYYY_MM_DD));
        assertEquals(d, new SaneDate("25.12.2002", SaneDate.FORMAT_GERMAN));
        // In the long pattern, DDD gives the weekday name, MMM the month name and dff the day with
        // its ordinal suffix, while yyyymmdd gives eight plain digits.
        assertEquals("Wednesday, December 25th 2002", d.toLongString("DDD, MMM dff yyyy", Locale.US));
        assertEquals("20021225", d.toLongString("yyyymmdd"));
    }

    @Test
    public void saneDateRefusesInvalidDates() {
        // Each string breaks a different rule: February 30 in a leap year, an empty day, no year,
        // a non-digit month, and a two-digit year.
        String[] bad = { "02/30/2004", "12//2002", "12/25", "1x/2/2004", "12/25/02" };
        for (int i = 0; i < bad.length; i++) {
            try {
                new SaneDate(bad[i], SaneDate.FORMAT_AMERICAN);
                fail(bad[i]);
            } catch (InvalidDateException expected) {
            }
        }
    }

    @Test
    public void julianArithmeticAndMonths() {
        // January 1, 1970 is the Julian day held in EPOCH_START, and it fell on a Thursday.
        SaneDate epoch = new SaneDate(1970, 1, 1);
        assertEquals(SaneDate.EPOCH_START, epoch.getJulianDate());
        assertEquals(SaneDate.DAY_THURSDAY, epoch.getDOW());
        SaneDate d = new SaneDate(2004, 1, 31);
        // Adding 29 days to January 31 of the leap year 2004 lands on February 29, and difference
        // gives the same 29 days back.
        d.add(29);
        assertEquals("02/29/2004", d.toString(SaneDate.FORMAT_AMERICAN));
        assertEquals(29, d.difference(new SaneDate(2004, 1, 31)));
        d = new SaneDate(2004, 1, 31);
        // goMonth keeps to the last day of the target month, so January 31 plus one month is
        // February 29 rather than a day in March.
        d.goMonth(1);
        assertEquals("02/29/2004", d.toString(SaneDate.FORMAT_AMERICAN));
        d = new SaneDate(2004, 3, 15);
        // Going back 14 months from March 2004 is 12 months to March 2003 and then 2 more to
        // January 2003, with day 15 kept.
        d.goMonth(-14);
        assertEquals("01/15/2003", d.toString(SaneDate.FORMAT_AMERICAN));
        // The long constructor reads milliseconds, and GregorianCalendar months are zero-based, so
        // (1970, 0, 2) is January 2. Noon on December 31, 1969 has negative milliseconds and is
        // expected to stay on December 31, not roll over to January 1.
        assertEquals(new SaneDate(1970, 1, 2), new SaneDate(new GregorianCalendar(1970, 0, 2).getTimeInMillis()));
        assertEquals(new SaneDate(1969, 12, 31), new SaneDate(new GregorianCalendar(1969, 11, 31, 12, 0).getTimeInMillis()));
    }

    @Test
    public void weeksAndEaster() throws Exception {
        // The week year can differ from the calendar year both ways. Under Locale.US, December 27,
        // 2004 is already week 1 of 2005, while under Locale.GERMANY, January 1, 2021 is still
        // week 53 of 2020.
        SaneDate d = new SaneDate(2004, 12, 27);
        d.setLocale(Locale.US);
        assertEquals("2005-1", d.getWeek().toString());
        d = new SaneDate(2004, 3, 10);
        d.setLocale(Locale.US);
        assertEquals("2004-11", d.getWeek().toString());
        d = new SaneDate(2021, 1, 1);
        d.setLocale(Locale.GERMANY);
        assertEquals("2020-53", d.getWeek().toString());
        // Under the US locale, week 11 of 2004 starts on Sunday, March 7.
        SDWeek week = new SDWeek(Locale.US);
        week.year = 2004;
        week.weekNumber = 11;
        assertEquals(new SaneDate(2004, 3, 7), week.getStartDate());
        // Easter Sunday fell on April 11 in 2004 and on April 20 in 2025.
        assertEquals(new SaneDate(2004, 4, 11), SaneDate.getEasterDate(2004));
        assertEquals(new SaneDate(2025, 4, 20), SaneDate.getEasterDate(2025));
        // The SaneDate demo prints a week and the start date of week 1 of 2001, which under US
        // rules begins December 31, 2000. Each line ends with the platform line separator.
        assertEquals("2005-1" + System.lineSeparator() + "StartDate for 2001-1=12/31/2000" + System.lineSeparator(),
                Mains.run(SaneDate.class));
    }

    @Test
    public void dateUtilsChecksAndConverts() throws Exception {
        // crackICalTime returns year, month, day, hour, minute, second and two more fields. Those
        // two are 1 for a time with a Z suffix and 0 for a bare date, whose time fields are also
        // 0.
        assertArrayEquals(new int[] { 2004, 12, 25, 13, 30, 5, 1, 1 }, DateUtils.crackICalTime("20041225T133005Z"));
        assertArrayEquals(new int[] { 2004, 12, 25, 0, 0, 0, 0, 0 }, DateUtils.crackICalTime("20041225"));
        // checkDate returns M/D/YYYY without leading zeros, or an empty string for an invalid
        // date. Two-digit years are widened, 05 to 2005 and 48 to 1948. February 29 of 2005 and
        // month 13 are invalid.
        assertEquals("1/5/2005", DateUtils.checkDate("01-05-05"));
        assertEquals("2/29/1948", DateUtils.checkDate("02/29/48"));
        assertEquals("", DateUtils.checkDate("02/29/2005"));
        assertEquals("", DateUtils.checkDate("13/01/2005"));
        Calendar a = new GregorianCalendar(2004, Calendar.DECEMBER, 30, 8, 0);
        Calendar b = new GregorianCalendar(2005, Calendar.JANUARY, 2, 23, 0);
        // sameDates compares only the calendar day, so different hours on December 30 still match.
        assertFalse(DateUtils.sameDates(a, b));
        assertTrue(DateUtils.sameDates(a, new GregorianCalendar(2004, Calendar.DECEMBER, 30, 20, 0)));
        // December 30 to January 2 is 3 days even with the later date passed first, while
        // daysInRange counts both ends and gives 4.
        assertEquals(3, DateUtils.daysBetween(b, a));
        assertEquals(4, DateUtils.daysInRange(a, b));
        // chkTime accepts H:MM or HHMM. It refuses 2401 as past the last hour, 1:1:5 for having
        // three parts, and 1175 for having 75 minutes.
        assertTrue(DateUtils.chkTime("11:15"));
        assertFalse(DateUtils.chkTime("2401"));
        assertFalse(DateUtils.chkTime("1:1:5"));
        assertFalse(DateUtils.chkTime("1175"));
        // A colon-less 915 splits into hour 9 and minute 15, and text that isn't digits gives -1
        // in both places.
        assertArrayEquals(new int[] { 9, 15 }, DateUtils.parseTime("915"));
        assertArrayEquals(new int[] { 14, 30 }, DateUtils.parseTime("14:30"));
        assertArrayEquals(new int[] { -1, -1 }, DateUtils.parseTime("ab:cd"));
    }

    @Test
    public void stringToMilitary() throws Exception {
        // The result is hours times 100 plus minutes. For 1:45 PM that is 13*100+45 = 1345, and
        // 12:30 AM has hour 0, giving 30. A space may stand in for the colon, and minute 63
        // throws.
        assertEquals(1345, DateUtils.stringToMilitary("1:45 PM"));
        assertEquals(30, DateUtils.stringToMilitary("12:30 AM"));
        assertEquals(945, DateUtils.stringToMilitary("9 45"));
        try {
            DateUtils.stringToMilitary("8:63 AM");
            fail();
        } catch (IllegalArgumentException expected) {
        }
        // The DateUtils demo prints sample conversions: 8p=2000 shows a bare 8p read as 8 PM, and
        // the missing CONVERT FAILURE text means every sample converted.
        String printed = Mains.run(DateUtils.class);
        assertTrue(printed, printed.contains("8p=2000"));
        assertFalse(printed, printed.contains("CONVERT FAILURE"));
    }

    @Test
    public void tzConverterConvertsBetweenZones() throws Exception {
        // convertTime takes a time in the named zone and gives it in the converter's own zone. In
        // January, Denver is one hour ahead of Los Angeles, so 23:30 there is 22:30 here on the
        // same day, with offset 0.
        TZConverter tc = new TZConverter(TimeZone.getTimeZone("America/Los_Angeles"), Locale.US);
        tc.setMilitary(true);
        tc.convertTime(new SaneDate(2024, 1, 15), "2330", "America/Denver");
        assertEquals("2230", tc.getTimeString());
        assertEquals(0, tc.getOffset());
        tc.setTimeZone(TimeZone.getTimeZone("America/Denver"));
        // The reverse move crosses midnight. 11:30 PM in Los Angeles is 00:30 in Denver, so
        // getOffset is 1 and getDate moves on to January 16. A 12-hour input with PM is accepted.
        tc.convertTime(new SaneDate(2024, 1, 15), "11:30 PM", "America/Los_Angeles");
        assertEquals("0030", tc.getTimeString());
        assertEquals(1, tc.getOffset());
        assertEquals(new SaneDate(2024, 1, 16), tc.getDate());
        tc.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
        // In July, New York is at UTC-4 and Tokyo at UTC+9, 13 hours apart, so 08:00 becomes
        // 21:00.
        tc.convertTime(new SaneDate(2024, 7, 1), "0800", "America/New_York");
        assertEquals("2100", tc.getTimeString());
        tc.setMilitary(false);
        tc.convertTime(new SaneDate(2024, 7, 1), "0800", "America/New_York");
        // In 12-hour mode the text is locale formatted. The replace lets the check pass whether a
        // narrow no-break space or a plain space comes before PM.
        assertEquals("9:00 PM", tc.getTimeString().replace('\u202f', ' '));
        try {
            // Minute 75 is refused with IllegalArgumentException, as in stringToMilitary.
            tc.convertTime(new SaneDate(2024, 7, 1), "0875", "America/New_York");
            fail();
        } catch (IllegalArgumentException expected) {
        }
        // The TZConverter demo prints its zone settings and the Denver-to-Los-Angeles conversion
        // with its offset.
        String printed = Mains.run(TZConverter.class);
        assertTrue(printed, printed.contains("TimeZone=America/Denver"));
        assertTrue(printed, printed.contains("Time=2230 Offset=0 TimeZone=America/Los_Angeles"));
    }
}
