package com.MilaTor.times;

/**
 * A static class containing a method for converting the +hh:mm to a
 * milliseconds (+ or -) offset.
 **************************************************************************/
public class TimeUtils
{
  private TimeUtils() {}

  /**
   * A small utility routine used to convert a string containing
   * a form of +/- [H]H:MM into milliseconds.
   */
  public static long timeOffsetToMillis(String S)
  {
    int[] ia = new int[]{36000,3600,600,60,10,1};
    long plusMinus = 1;
    long ret = 0;
    if (S.startsWith("-"))
      plusMinus = -1;
    String digits = "";
    for (int i=0; i<S.length(); i++)
    {
      char c = S.charAt(i);
      if (c == ':')
      {
        if (digits.length()==1)
          digits = "0" + digits;
      } else if (Character.isDigit(c))
        digits = digits + c;
    }
    
    // A bare hour such as "5" is padded to "05".
    if (digits.length() == 1) 
      digits = "0" + digits;

    int len = digits.length();
    for (int i=0; i<len; i++)
      ret += ((digits.charAt(i) -  '0')* ia[i]);
    return ret * (1000 * plusMinus);
  }
}
