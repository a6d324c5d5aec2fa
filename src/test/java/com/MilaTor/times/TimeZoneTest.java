/*
 * Checks the conversion of tz database source lines into RFC 5545 VTIMEZONE text. TimeZoneRep
 * parses a Zone line, or a continuation line that takes the previous zone's name and starts at its
 * end date; TimeZoneRuleRep parses one Rule line. getAsVTimeZone reads the Rule lines of the
 * zone's rule set from a stream and writes them as STANDARD and DAYLIGHT blocks, or a single
 * STANDARD block when none match.
 */
package com.MilaTor.times;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class TimeZoneTest {

    private static final String CRLF = "\r\n";

    /**
     * The source mixes tabs, runs of spaces, a comment line and a trailing # comment; three lines
     * belong to US and one to Canada.
     */
    private static final String TZ_SOURCE =
            "# Rule\tNAME\tFROM\tTO\tTYPE\tIN\tON\tAT\tSAVE\tLETTER\n"
          + "Rule\tUS\t1967\t2006\t-\tOct\tlastSun\t2:00\t0\tS\n"
          + "Rule US 2007 max - Mar Sun>=8 2:00 1:00 D\n"
          + "Rule    US  2007  max   -  Nov  Sun>=1  2:00  0    S   # back to standard\n"
          + "Rule\tCanada\t2007\tmax\t-\tMar\tSun>=8\t2:00\t1:00\tD\n";

    /**
     * A fresh stream is built for each call because reading consumes it.
     */
    private static InputStream source() {
        return new ByteArrayInputStream(TZ_SOURCE.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void zoneWithRulesBecomesVTimeZone() {
        TimeZoneRep zone = new TimeZoneRep(null, "Zone\tAmerica/Denver\t-7:00\tUS\tM%sT");
        // tzOffset is the zone's standard offset in milliseconds: -7 hours is -25,200,000.
        assertEquals(-7 * 3600 * 1000L, zone.tzOffset);
        // The three US rules give three blocks in source order. SAVE 0 makes a STANDARD block,
        // from -0700 plus 1:00 (-0600) to -0700, and SAVE 1:00 a DAYLIGHT block the other way.
        // DTSTART is the first occurrence: the last Sunday of October 1967 is the 29th, the second
        // Sunday of March 2007 the 11th, the first Sunday of November 2007 the 4th.
        assertEquals("BEGIN:VTIMEZONE" + CRLF
                + "TZID:America/Denver" + CRLF
                + "BEGIN:STANDARD" + CRLF
                + "DTSTART:19671029T020000" + CRLF
                + "TZOFFSETFROM:-0600" + CRLF
                + "TZOFFSETTO:-0700" + CRLF
                + "RRULE:FREQ=YEARLY;BYMONTH=10;BYDAY=-1SU" + CRLF
                + "END:STANDARD" + CRLF
                + "BEGIN:DAYLIGHT" + CRLF
                + "DTSTART:20070311T020000" + CRLF
                + "TZOFFSETFROM:-0700" + CRLF
                + "TZOFFSETTO:-0600" + CRLF
                + "RRULE:FREQ=YEARLY;BYMONTH=3;BYDAY=2SU" + CRLF
                + "END:DAYLIGHT" + CRLF
                + "BEGIN:STANDARD" + CRLF
                + "DTSTART:20071104T020000" + CRLF
                + "TZOFFSETFROM:-0600" + CRLF
                + "TZOFFSETTO:-0700" + CRLF
                + "RRULE:FREQ=YEARLY;BYMONTH=11;BYDAY=1SU" + CRLF
                + "END:STANDARD" + CRLF
                + "END:VTIMEZONE" + CRLF, zone.getAsVTimeZone(source()));
    }

    @Test
    public void zoneWithoutRulesHasOneStandardBlock() {
        TimeZoneRep zone = new TimeZoneRep(null, "Zone Asia/Kolkata 5:30 - IST");
        // Without a rule set there is one STANDARD block from 1970-01-01 with the same offset on
        // both sides; a positive offset is written unsigned, so 5:30 becomes 0530.
        assertEquals("BEGIN:VTIMEZONE" + CRLF
                + "TZID:Asia/Kolkata" + CRLF
                + "BEGIN:STANDARD" + CRLF
                + "DTSTART:19700101T000000" + CRLF
                + "TZOFFSETFROM:0530" + CRLF
                + "TZOFFSETTO:0530" + CRLF
                + "END:STANDARD" + CRLF
                + "END:VTIMEZONE" + CRLF, zone.getAsVTimeZone(source()));
        // a rule set the source does not hold is written the same way
        zone = new TimeZoneRep(null, "Zone Asia/Kolkata 5:30 India IST");
        // Splitting on the marker gives one more piece than there are blocks, hence the minus one.
        assertEquals(1, zone.getAsVTimeZone(source()).split("BEGIN:STANDARD").length - 1);
    }

    @Test
    public void continuationLineStartsWhereThePreviousZoneEnded() {
        TimeZoneRep first = new TimeZoneRep(null, "Zone America/Chicago -5:50:36 - LMT 1883 Nov 18 12:09:24");
        // The UNTIL fields 1883 Nov 18 12:09:24 set endDate; only its date part is checked.
        assertEquals("18831118", first.endDate.toLongString("yyyymmdd"));
        // A continuation line has no Zone keyword or name, so the name and start date come from
        // the zone passed as the first argument.
        TimeZoneRep next = new TimeZoneRep(first, "-6:00 US C%sT 1920");
        assertEquals("America/Chicago", next.tzName);
        assertEquals(first.endDate, next.startDate);
        assertEquals("US", next.ruleSetName);
    }

    @Test
    public void ruleLinesAreRead() {
        TimeZoneRuleRep rule = new TimeZoneRuleRep("Rule Chile 2002 max - Sep Sat>=9 24:00 1:00 S");
        // Months are numbered from 1, so Sep is 9, and 24:00 is kept as 24 hours rather than
        // wrapped to 0.
        assertEquals(9, rule.ruleMonth);
        assertEquals(24 * 3600 * 1000L, rule.ruleTime);
        assertEquals(3600 * 1000L, rule.offset);
        // Sat>=9 in September 2002 picks the first Saturday on or after the 9th, the 14th; Sat<=28
        // picks the last on or before the 28th, which is the 28th itself.
        assertEquals("20020914", rule.getAdjustedStartDate().toLongString("yyyymmdd"));
        assertEquals("20020928", new TimeZoneRuleRep("Rule X 2002 only - Sep Sat<=28 0:00 0 S")
                .getAdjustedStartDate().toLongString("yyyymmdd"));
        // endDate is January 1 after the last year the rule covers: 2002 only gives 20030101, TO
        // 2006 gives 20070101, and max leaves it null.
        assertEquals("20030101", new TimeZoneRuleRep("Rule X 2002 only - Sep 1 0:00 0 S").endDate.toLongString("yyyymmdd"));
        assertEquals("20070101", new TimeZoneRuleRep("Rule US 1967 2006 - Oct lastSun 2:00 0 S").endDate.toLongString("yyyymmdd"));
        assertEquals(null, rule.endDate);
        // A trailing dot after the month abbreviation is accepted.
        assertEquals(11, TimeZoneDB.charMonthToNumber("Nov."));
        // Only the three US lines are returned; the comment line and the Canada line are left out.
        assertEquals(3, TimeZoneDB.getRuleEntries("US", source()).size());
        // The leading minus applies to every field of -5:50:36, so the hours, minutes and seconds
        // are all subtracted.
        assertEquals(-5 * 3600 * 1000L - 50 * 60 * 1000L - 36 * 1000L, TimeUtils.timeOffsetToMillis("-5:50:36"));
    }
}
