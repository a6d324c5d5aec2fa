package com.MilaTor.times;

import com.MilaTor.dates.SaneDate;

import java.io.InputStream;
import java.util.Vector;

/**
 * Represents a Timezone. A Timezone contains the offset from GMT along with 
 * information needed to interpret when this offset changes: This information 
 * is stored in a TimeZoneRuleRep object (a timezone does not require the rule 
 * information).
 * <p> 
 * The following is a list of all fields in the TimeZone.tab file from which 
 * the database of timezones is parsed:
 * <pre>
 * tpl|time|time|string-N|string-N|string-N|string|string|string  (day!!!=4??)
 *
 * tpl="template" is the format-specifier. (can be 'Rule' or 'Zone')
 * time=start-time
 * time=end-time
 * string-N=rule-name
 * string-N=name-of-month
 * string-N=day-of-month
 * string=start time (of the day)
 * string=save time 
 * string="one-letter" time zone code (like CST for Central Standard Time)
 *
 * possible day formats are:
 * do<=50 (sunday on or before the 50th)
 * do>=50 (sunday on or after the 50th)
 * lastdo (the last sunday)
 * 13 (the 13th)
 * </pre>
 * <p>
 * The 3rd (numbering starts at zero) column can contain one of the following:
 * <ul>
 * <li> "-" : the absence of a dst entry
 * <li> a 'save-time'
 * <li> a timezone-rule-name
 * </ul>
 * <p>
 * The Zone entries look like: <code><pre>
 * Zone    America/Chicago -5:50:36 -    LMT      1883          Nov. 18
 * Zone    America/Chicago -6:00   US          CST    1920  Jun 13  2:00
 * Zone    America/Chicago -5:00   US          CDT    1942 Feb  9  2:00
 *</pre></code>
 **************************************************************************/
public class TimeZoneRep
{
  /**
   * The TimeZone ID.
   */
  public  String tzName;
  /**
   * The TimeZone offset from GMT.
   */
  public  long   tzOffset;
  /**
   * The TimeZones rule set name. 
   */
  public  String ruleSetName;
  /**
   * The format for the timezone name.
   */
  public  String nameFormat;
  /**
   * The date when (what year) this Zone started in effect.
   */
  public SaneDate startDate;
  /**
   * The date when (what year) this Zone ended.
   */
  public SaneDate endDate;
  public long     startOffset;
  public long     endOffset;

  private static final String CRLF = "\r\n";

  private void setDateStamp(String[] fields, int index, int stream)
  {
    // A missing or "#" date leaves the start or end fields as they were.
    if (null == fields[index] || fields[index].equals("#")) return;

    int inx = 1;
    long offset = 0; // the time of day.
    int hasMonth = 0;
    int hasDay = 0;

    // 1970-01-01
    SaneDate tim = new SaneDate(SaneDate.EPOCH_START);

    // inx counts the fields read: 1 year, 2 month, 3 day, 4 time of day. Later fields are ignored,
    // and a null or "#" field ends the date.
    for (int i=index+inx-1; i<fields.length; i++)
    {
      String str = fields[i];
      if (null == str || str.startsWith("#")) 
        break;

      switch (inx++) 
      {
        case 1: tim.setYear(Integer.parseInt(str)); break;
        case 2: tim.setMonth(TimeZoneDB.charMonthToNumber(str));
          hasMonth++;
          break;
        case 3: tim.setDay(Integer.parseInt(str)); 
          hasDay++;
          break;
        case 4: offset = TimeUtils.timeOffsetToMillis(str); break;
      }
    }
    // stream 0 fills the start fields; any other value fills the end fields.
    if (0==stream)
    {
      startDate = tim;
      startOffset = offset;
    } else {
      // A partly given end is pushed to the end of its period. No month moves to month 12. No day
      // adds daysPerMonth()-1 to the default day 1. With no time of day, one more day is added.
      if (0==hasMonth) tim.goMonth(12);
      else if (0==hasDay)
      {
        tim.add(tim.daysPerMonth() - 1);
        if (0==offset) tim.add(1);
      } else if (0==offset)
        tim.add(1);

      endOffset = offset;
      endDate = tim;
    }
  }

  /**
   * Builds a TimeZoneRep from a TimeZone.tab line. Given a null first param,
   * the line is a complete 'Zone' entry; otherwise it is a continuation line
   * and this zone starts where the given one ended. A 'Zone' entry looks
   * like this: 
   * <code><pre>
   * Zone    America/Chicago -5:50:36 -    LMT      1883          Nov. 18
   * Zone    America/Chicago -6:00   US          CST    1920  Jun 13  2:00
   * Zone    America/Chicago -5:00   US          CDT    1942 Feb  9  2:00
   *</pre></code>
   */
  public TimeZoneRep(TimeZoneRep tzRep, String S)
  {
    String[] fields = new String[9];
    
    // input the 'Zone' field:
    com.MilaTor.string.util.crackLine(S, fields);

    // A null tzRep means a full 'Zone' line: name at 1, offset at 2, rule at 3, format at 4, until
    // date from 5. A continuation line has no name, so its columns start at 0, and its start is
    // the previous zone's end.
    if (null == tzRep)
    {
      tzName   = fields[1];
      tzOffset = TimeUtils.timeOffsetToMillis(fields[2]);
      ruleSetName = fields[3];
      nameFormat  = fields[4];
      startDate   = new SaneDate(SaneDate.EPOCH_START);
      startOffset = 0;
      setDateStamp(fields, 5, 1);
    } else {
      tzName      = tzRep.tzName;
      tzOffset    = TimeUtils.timeOffsetToMillis(fields[0]);
      startDate   = tzRep.endDate;
      startOffset = tzRep.endOffset;
      ruleSetName = fields[1];
      nameFormat  = fields[2];
      setDateStamp(fields, 3, 1);
    }
    // "-" means no rule set; null makes getAsVTimeZone write a single STANDARD block.
    if ("-".equals(ruleSetName))
      ruleSetName = null;
  }

  /**
   * Return this TimeZone as a string containing RFC2445 formatted iCal
   * data.
   */
  public String getAsVTimeZone(InputStream is)
  {
    StringBuffer sb = new StringBuffer(1024);
    sb.append("BEGIN:VTIMEZONE").append(CRLF);
    sb.append("TZID:").append(tzName).append(CRLF);
    
    if (null == ruleSetName)
      sb.append(getRuleAsTZProp(null));
    else
    {
      Vector rules    = TimeZoneDB.getRuleEntries(ruleSetName, is);
      // A rule set with no entries is written like a zone without rules.
      if (0==rules.size())
        sb.append(getRuleAsTZProp(null));
      else {
        int size = rules.size();
        TimeZoneRuleRep rep;
        // The first pass picks the DST amount, and the last positive rule offset wins. It must be
        // in dstOffset before the second loop writes the offset lines.
        for (int i=0; i<size; i++)
        {
          rep = (TimeZoneRuleRep) rules.elementAt(i);
          if (rep.offset > 0)
            dstOffset = rep.offset;
        }
      
        for (int i=0; i<size; i++)
          sb.append(getRuleAsTZProp((TimeZoneRuleRep) rules.elementAt(i)));
      }
    }
    sb.append("END:VTIMEZONE").append(CRLF);
    return sb.toString();
  }

  /**
   * Formats milliseconds as [-]hhmm and drops the seconds: -5:50:36 (-21036000 ms) gives "-0550".
   */
  private static String offsetToString(long l)
  {
    StringBuffer sb = new StringBuffer(10);
    if (l < 0)
    {
      sb.append("-");
      l *= -1;
    }
    l /= 1000;
    long hours = l / 3600;
    if (hours > 0) l -= (hours * 3600); 

    String digits = Long.toString(hours);
    if (digits.length() < 2)
      digits = "0" + digits;
    sb.append(digits);
    
    digits = Long.toString(l/60);
    if (digits.length() < 2)
      digits = "0" + digits;
    sb.append(digits);
    return sb.toString();
  }

  private long dstOffset = 0;
  
  public String getRuleAsTZProp(TimeZoneRuleRep rule)
  {
    StringBuffer sb = new StringBuffer(512);
    sb.append("BEGIN:");
    if (null==rule || rule.offset==0)
      sb.append("STANDARD");
    else
      sb.append("DAYLIGHT");

    sb.append(CRLF);

    sb.append("DTSTART:");

    if (null == rule)
    {
      // With no rule, DTSTART is the zone start at midnight and both offsets are the base offset.
      sb.append(startDate.toLongString("yyyymmdd")).append("T000000");
      sb.append(CRLF);

      sb.append("TZOFFSETFROM:").append(offsetToString(tzOffset)).append(CRLF);
      sb.append("TZOFFSETTO:").append(offsetToString(tzOffset)).append(CRLF);
    } else {
      SaneDate strt = rule.getAdjustedStartDate();
      // The rule time gives hhmm and "00" adds the seconds, so 2:00 becomes T020000.
      sb.append(strt.toLongString("yyyymmdd")).append("T")
        .append(offsetToString(rule.ruleTime)).append("00").append(CRLF);

      sb.append("TZOFFSETFROM:");
      // A standard rule changes from base plus DST back to base; a daylight rule goes the other
      // way.
      if (rule.offset == 0)
      {
        sb.append(offsetToString(tzOffset + dstOffset)).append(CRLF);
        sb.append("TZOFFSETTO:").append(offsetToString(tzOffset));
      } else {
        sb.append(offsetToString(tzOffset)).append(CRLF);
        sb.append("TZOFFSETTO:").append(offsetToString(tzOffset + dstOffset));
      }
      sb.append(CRLF);
     
      sb.append("RRULE:FREQ=YEARLY;BYMONTH=").append(rule.ruleMonth).append(";");

      // Maps the rule day to an RRULE part. "lastSun" gives BYDAY=-1SU. ">=1" or "<=7" is the
      // month's first such weekday, ">=8" or "<=14" the second, ">=15" the third. A plain number
      // becomes BYMONTHDAY.
      String day = rule.ruleDay.toUpperCase();
      if (day.startsWith("LAST"))
        sb.append("BYDAY=-1").append(day.substring(4, 6));
      else if (day.endsWith(">=1") || day.endsWith("<=7"))
        sb.append("BYDAY=1").append(day.substring(0, 2));
      else if (day.endsWith(">=8"))
        sb.append("BYDAY=2").append(day.substring(0, 2));
      else if (day.endsWith("<=14"))
        sb.append("BYDAY=2").append(day.substring(0, 2));
      else if (day.endsWith(">=15"))
        sb.append("BYDAY=3").append(day.substring(0, 2));
      else if (Character.isDigit(day.charAt(0)))
        sb.append("BYMONTHDAY=").append(day);
      else if (day.indexOf(">=") > 0)
      {
        // Any other "Day>=N" pairs the weekday with the seven month days N to N+6, so "Sat>=2"
        // gives BYDAY=SA;BYMONTHDAY=2,3,4,5,6,7,8.
        sb.append("BYDAY=").append(day.substring(0,2)).append(";");
        sb.append("BYMONTHDAY=");
        int index = day.indexOf(">=");
        index = Integer.parseInt(day.substring(index + 2));
        for (int i=0; i<7; i++)
          sb.append(index++).append(',');
        // Drops the trailing comma.
        sb.setLength(sb.length() -1);
      } else
        System.out.println("TimeZoneRep.getRuleAsTZProp() found bad ruleDay!");
      sb.append(CRLF);
    }
    sb.append("END:");
    // Uses the same test as the BEGIN line so the block tags match.
    if (null != rule && rule.offset != 0)
      sb.append("DAYLIGHT");
    else
      sb.append("STANDARD");
    sb.append(CRLF);
    return sb.toString();
  }
}
