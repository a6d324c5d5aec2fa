package com.MilaTor.times;

import com.MilaTor.dates.InvalidDateException;
import com.MilaTor.dates.SaneDate;

/**
 * A rule describing when to implement the possible offset for DST.
 * The following is a list of all fields in the TimeZone.tab file from which 
 * the database of timezones is parsed:
 * <pre>
 * tpl|time|time|string-N|string-N|string-N|string|string|string  (day!!!=4??)
 *
 * tpl=template (or format-specifier)
 * time=start-time
 * time=end-time
 * string-N=rule-name
 * string-N=name-of-month
 * string-N=day-of-month
 * string=time (of the day)
 * string=save time (offset to use...)
 * "one-letter" time zone code (like CST for Central Standard Time)
 *
 * possible day formats are:
 * do<=50 (saturnday before 50th)
 * do>=50 (saturnday after 50th)
 * lastdo (the last saturnday)
 * 13 (the 13th)
 * </pre>
 *
 * All rules in the TimeRule.tab data-set look like this:
 * <code><pre>
 * Rule    Chile    only    -    May      9   23:00s 0:00    S
 * Rule    Chile    only    -    Aug 20/28   24:00  1:00    
 * Rule    Chile    2001    only -    Sep   Sat>=2  24:00  1:00    
 * Rule    Chile    2002    max  -    Apr   Sat>=2  24:00s 0:00    S
 * Rule    Chile    2002    max  -    Sep   Sat>=2  24:00  1:00    
 * </pre></code>
 *
 * These fields are:
 * <ul>
 * <li> The literal string 'Rule':    ignored
 * <li> the rule-name:                ruleName
 * <li> first year of the rule:       startDate
 * <li> last year of the rule:        endDate   (a year, 'max' or 'only')
 * <li> Unused field                  ignored
 * <li> string-N=rule-month           ruleMonth
 * <li> string-N=rule-day             ruleDay
 * <li> time of RuleDay:              ruleTime
 * <li> the offset:                   offset
 * <li> the letter:                   letter
 * </ul>
 *
 * For example:
 * <p>
 * <code>
 * Rule    EU-Eire 1981    max  -    Mar lastSun 1:00u  1:00  BST 
 * </code>
 * <ul>
 * <li> the rule-name                 EU-Eire
 * <li> first year in this rule       1981
 * <li> last year in this rule        max
 * <li> month                         Mar
 * <li> rule-day                      lastSun
 * <li> time on ruleDay               1:00u
 * <li> offset                        1:00
 * <li> letter                        BST
 * </ul>
 **************************************************************************/
public class TimeZoneRuleRep
{
  public String  ruleName;  // from field #1
  public SaneDate startDate, endDate;  // from field #2 and #3
  public int     ruleMonth; // from field #5
  public String  ruleDay;   // from field #6
  public long    ruleTime;  // from field #7
  public long    offset;    // from field #8
  public String  letter;    // from field #9
  
  public TimeZoneRuleRep(String S)
  {
    String[] sa = new String[10];
    com.MilaTor.string.util.crackLine(S, sa);
    ruleName = sa[1];
      // startDate is 1 January of the first year. If that date is invalid, the exception is
      // printed and startDate stays null.
      try { startDate = new SaneDate(Integer.parseInt(sa[2]), 1, 1); }
      catch (InvalidDateException e)
      { System.out.println(e); }
      // "only" ends the rule in its start year; "max" leaves endDate null, meaning no end.
      if ("only".equals(sa[3]))
      {
        endDate = (SaneDate)startDate.clone();
        endDate.goMonth(12);
      } else if ("max".equals(sa[3])) endDate = null;
      else endDate = new SaneDate(Integer.parseInt(sa[3])+1, 1, 1);

      ruleMonth = TimeZoneDB.charMonthToNumber(sa[5]);

    ruleDay = sa[6];
    ruleTime = TimeUtils.timeOffsetToMillis(sa[7]);
    offset = TimeUtils.timeOffsetToMillis(sa[8]);
    letter = sa[9];
  }

  /**
   * Maps the weekday in ruleDay to 1 (Sun) through 7 (Sat), or -1 if no name matches. The "last"
   * prefix is stripped; otherwise the first three letters are used.
   */
  private int getDow()
  {
    String[] dows = new String[]{"Sun","Mon","Tue","Wed","Thu","Fri", "Sat"};

    String day = null;
    if (ruleDay.startsWith("last"))
      day = ruleDay.substring(4);
    else
      day = ruleDay.substring(0,3);

    for (int i=0; i<dows.length; i++)
      if (dows[i].equals(day))
        return i + 1;

    return -1;
  }

  /**
   * Returns the rule's first date in its start year: the rule month with either the given day
   * number or the weekday reached by walking from an anchor day.
   */
  public SaneDate getAdjustedStartDate()
  {
    // Works on a copy so startDate keeps its value.
    SaneDate tim = new SaneDate(startDate.getJulianDate());
    tim.setMonth(ruleMonth);
    if (Character.isDigit(ruleDay.charAt(0)))
      tim.setDay(Integer.parseInt(ruleDay));
    else {
      int dow = getDow();
      int inc = 1;
      if (ruleDay.startsWith("last"))
      {
        inc = -1;
        // Moves from day 1 to the month's last day, then walks back to the weekday.
        tim.add(tim.daysPerMonth() - 1);
      } else {
        int index = ruleDay.indexOf("<=");
        if (index > 0)
        {
          // substring(5) skips a three-letter day and the two-character operator. "Sat>=2" anchors
          // on the 2nd and walks forward; "Sun<=25" anchors on the 25th and walks back.
          tim.setDay(Integer.parseInt(ruleDay.substring(5)));
          inc = -1;
        } else
          tim.setDay(Integer.parseInt(ruleDay.substring(5)));
      }
      while (tim.getDOW() != dow)
        tim.add(inc);
    }
    return tim;
  }
}
