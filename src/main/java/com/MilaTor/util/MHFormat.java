package com.MilaTor.util;

import com.MilaTor.dates.SaneDate;
import com.MilaTor.string.MHBuffer;

import java.math.BigDecimal;

public class MHFormat
{
  private MHFormat() { }

  /**
   * Return a nice money string. Show only 2 decimal places, and always set a
   * comma as the 1,000,000 separation number, and always show, whole dollars
   * <pre>
   * Example: $345,567.34
   *</pre>
   * @param bd The value to convert to a money string.
   * @param accounting If true use parenthesis to denote negatives instead of
   *                   a dash!
   * @return the value in a nice money string, or null if bd is null.
   */
  public static String getMoneyString(BigDecimal bd, boolean accounting)
  {
    if (null == bd) return null;
    return getMoneyString(bd.doubleValue(), accounting);
  }

  /**
   * Formats as $1,234.56. Negatives get "-$", or parentheses when accounting is true.
   */
  public static String getMoneyString(double d, boolean accounting)
  {
    String insert = "";
    String separatorString = ",";

    // Rounded to whole cents first, so that 1.999 carries into $2.00.
    Double dres = new Double(Math.rint(d * 100.0) / 100.0);
    // The whole part is truncated toward zero into a long.
    Long ired = new Long(dres.longValue());
    int numSep = 0;

    long value = ired.longValue();
    int  len   = ired.toString().length();

    String absValue = ired.toString();

    // len and absValue leave out the minus sign, so separators are placed by digit count only.
    if (value < 0)
    {
      len--;
      absValue = absValue.substring(1);
    }

    byte[] sepBytes = separatorString.getBytes();
    byte sByte      = sepBytes[0];
    long decPlace   = dres.longValue();

    decPlace = Math.abs(decPlace);

    // Cents are the fraction of the rounded absolute value: 345567.344 gives 34.
    double mod = Math.abs(dres.doubleValue());
    double part = mod - decPlace;
    part *= 100.0;
    Double dCents = new Double(Math.rint(part));
    decPlace = dCents.intValue();
    String endNumStr = null;

    // Pads the cents to two digits, so 5 becomes "05".
    if (decPlace < 10)
      endNumStr = "0" + decPlace;
    else
      endNumStr = Long.toString(decPlace);

    if (len > 3)
    {
      numSep = len / 3;
      // A digit count that is a multiple of three needs one separator fewer: 6 digits take one
      // comma, 7 take two.
      if (len % 3 == 0) numSep--;
      byte[] nByt = new byte[ len + numSep];
      // +1 since the offset starts at 0...
      int workCounter = nByt.length - 1;

      // loop over the string putting a comma every third number...
      byte[] vByt = absValue.getBytes();
      int val, vlen = vByt.length;
      int numCount  = 0;

      for (int i=vlen-1; i>=0; i--)
      {
        val = vByt[i];
        nByt[workCounter--] = (byte)val;
        // workCounter > 0 keeps a separator off the front, so "345567" becomes "345,567" and not
        // ",345,567".
        if (++numCount == 3 && workCounter > 0)
        {
          nByt[workCounter--] = sByte;
          numCount = 0;
        }
      }
      insert = new String(nByt);
    } else
      insert = absValue;

    // The sign is taken from the rounded value, as a whole part of 0 has none.
    if (dres.doubleValue() < 0)
      insert = (accounting?"($":"-$") + insert + "." + endNumStr + (accounting?")":"");
    else {
      insert = "$" + insert + "." + endNumStr;
    }
    return insert;
  }

  /**
   * Checks the string to be a default Java number (in other words, numeric
   * digits only))
   * @param S the string to check.
   */
  public static boolean checkDigitsOnly(String S)
  {
    return checkDigitsOnly(S, false, false);
  }

  /**
   * Checks the string to be a default Java number (in other words, numeric
   * digits only))
   * @param S the string to check.
   * @param commaOK allows a comma as a space filler.
   * @param dotOK allows a dot to signify a decimal place.
   */
  public static boolean checkDigitsOnly(String S, boolean commaOK, boolean dotOK)
  {
    // Null and empty strings are not numbers.
    if (null == S) return false;
    if (S.length() == 0) return false;
    boolean ok = true;

    for (int i=0; i<S.length(); i++)
    {
      if (!Character.isDigit(S.charAt(i)))
      {
        char c = S.charAt(i);
        // Allowed commas and dots may appear anywhere and any number of times, so "1,,2..3" passes
        // with both allowed.
        if ((commaOK && (c == ',')) ||
            (dotOK   && (c == '.'))) continue;
        ok = false;
        break;
      }
    }
    return ok;
  }

  /**
   * Checks for the string to contain numeric digits only. Any other character
   * causes this method to remove it and return only the digits found in the
   * string.
   **/
  public static String cleanDigits(String S)
  {
    if (null == S) return null;
    StringBuffer retBuf = new StringBuffer(S.length());

    for (int i=0; i<S.length(); i++)
    {
      char c = S.charAt(i);
      if (Character.isDigit(c)) retBuf.append(c);
    }
    return retBuf.toString();    
  }

  /**
   * Does a shitty string feild check to see if the string is in the form
   * of mm<any>dd<any>yyyy. Could be Fed or some other date specification...
   * (Detail, detail, feh...)
   **/
  public static String cleanDate_American(String S)
  {
    if (null == S) return null;
    // Strings under 8 characters return null, while an invalid date returns "".
    if (S.length() < 8) return null;

    String ret = "";
    // Each part starts as "0" so an empty part parses to 0; a zero day or month returns "".
    String day   = "0", month = "0", year = "0";
    int days = 0, months = 0, years = 0;
    
    boolean valid = true;
    int part = 1; // the month, then day, then year
    // Digits add to the current part, and '/' or '-' moves to the next. Other characters are
    // skipped, and digits after the third part are dropped.
    for (int i=0; i<S.length(); i++)
    {
      char c = S.charAt(i);
      if (Character.isDigit(c))
      {
        if (1 == part) month = month + c;
        if (2 == part) day   = day + c;
        if (3 == part) year  = year + c;
      } else if (c == '/' || c == '-')
        part++;          
    }
    
    days   = Integer.parseInt(day); 
    months = Integer.parseInt(month);
    years  = Integer.parseInt(year);
    if (days > 0 && months > 0)
    {
      // Two-digit years 00 to 29 map to 2000 to 2029, and 30 to 99 map to 1930 to 1999.
      if (years < 100)
      {
        years += 1900;
        if (years < 1930) years += 100; // Y2K
      }
      valid = valid & (months > 0 && months < 13);
      valid = valid & (days > 0 && days <= SaneDate.daysPerMonth(months, years));
      // The output is unpadded m/d/yyyy: "03-05-24" gives "3/5/2024".
      if (valid)
        ret = months + "/" + days + "/" + years;
    }
    return ret;
  }

  /**
   * Convenience method to replace \n characters with a <br> HTML tag so that
   * multi-line text can be correctly displayed in HTML.
   **/
  public static String convertNewLine_ToBRTag(String S)
  {
    // Null is returned unchanged.
    if (null == S) return S;

    MHBuffer mh = new MHBuffer(S);
    mh.replace("\n", "<BR>");
    return mh.toString();
  }
}
