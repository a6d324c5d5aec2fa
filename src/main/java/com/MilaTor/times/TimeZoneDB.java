package com.MilaTor.times;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

/**
 * Reads the tz database source text ('Zone' and 'Rule' lines) that TimeZoneRep and
 * TimeZoneRuleRep are built from.
 **************************************************************************/
public class TimeZoneDB
{
  private static final String[] MONTHS = new String[]{"Jan","Feb","Mar","Apr","May","Jun",
                                                      "Jul","Aug","Sep","Oct","Nov","Dec"};

  private TimeZoneDB() {}

  /**
   * Maps a tz month name such as "Jan" or "Nov." to 1..12, or -1 if no month matches.
   */
  public static int charMonthToNumber(String S)
  {
    for (int i=0; i<MONTHS.length; i++)
      if (S.startsWith(MONTHS[i]))
        return i + 1;
    return -1;
  }

  /**
   * Reads tz source text from the stream and returns a TimeZoneRuleRep for each 'Rule' line of
   * the named rule set, in file order. Text from a '#' to the end of the line is a comment.
   */
  public static Vector getRuleEntries(String ruleSetName, InputStream is)
  {
    Vector rules = new Vector();
    String[] fields = new String[2];
    try
    {
      BufferedReader br = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
      String line;
      while ((line = br.readLine()) != null)
      {
        int comment = line.indexOf('#');
        if (comment >= 0)
          line = line.substring(0, comment);
        com.MilaTor.string.util.crackLine(line, fields);
        if ("Rule".equals(fields[0]) && ruleSetName.equals(fields[1]))
          rules.addElement(new TimeZoneRuleRep(line));
      }
    } catch (IOException e) {
      System.out.println(e);
    }
    return rules;
  }
}
