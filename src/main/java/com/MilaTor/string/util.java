package com.MilaTor.string;

import java.util.StringTokenizer;

/**
 * Static helpers that crack a line of text into its fields.
 */
public class util
{
  private util() {}

  /**
   * Splits a line on runs of white space (tabs and spaces alike) into fields, from index 0.
   * Stops when the array is full; the slots after the last field stay null.
   *
   * @return the number of fields stored.
   */
  public static int crackLine(String line, String[] fields)
  {
    return crackLine(new StringTokenizer(line), fields);
  }

  /**
   * Splits a line on delim into trimmed fields, from index 0. Stops when the array is full; the
   * slots after the last field stay null.
   *
   * @return the number of fields stored.
   */
  public static int crackLine(String line, char delim, String[] fields)
  {
    return crackLine(new StringTokenizer(line, String.valueOf(delim)), fields);
  }

  private static int crackLine(StringTokenizer st, String[] fields)
  {
    int n = 0;
    while (n < fields.length && st.hasMoreTokens())
      fields[n++] = st.nextToken().trim();
    for (int i=n; i<fields.length; i++)
      fields[i] = null;
    return n;
  }
}
