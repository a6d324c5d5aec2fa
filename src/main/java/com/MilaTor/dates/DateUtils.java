package com.MilaTor.dates;

import java.util.Calendar;

/**
  * Utility methods for working with dates.
  * @see java.util.Calendar, java.util.GregorianCalendar
  */
public class DateUtils {


	/** Element of an array returned by crackICalTime() which contains the time true/false flag */
	public static final int ELEMENT_TIMEFLAG = 7;
	/** Element of an array returned by crackICalTime() which contains GMT true/false flag */
	public static final int ELEMENT_GMTFLAG	= 6;

	private DateUtils() {}

	/**
	  * Returns an integer array corresponding to the parameters of an ICal dateTime stamp
	  *
	  * <table border = 1>
	  * <tr><td>Element Constant</td><td>Index</td><td>Content</td></tr>
	  * <tr><td> </td><td>0</td><td>Year</td></tr>
	  * <tr><td> </td><td>1</td><td>Month (1=Jan 12=Dec)</td></tr>
	  * <tr><td> </td><td>2</td><td>Day</td></tr>
	  * <tr><td> </td><td>3</td><td>Hour</td></tr>
	  * <tr><td> </td><td>4</td><td>Minute</td></tr>
	  * <tr><td> </td><td>5</td><td>Second</td></tr>
	  * <tr><td> DateUtils.ELEMENT_GMTFLAG</td><td>6</td><td>Indicates whether contents are GMT DateTime. 0=local 1=GMT</td></tr>
	  * <tr><td> DateUtils.ELEMENT_TIMEFLAG</td><td>7</td><td>Indicates whether contents include time. 1=time, 0=no time. When false elements 3-5 are 0.</td></tr>
	  * </table>
	  */
	public static final int[] crackICalTime(String dateStamp) {
		// Expects yyyyMMdd, then optionally 'T' and HHmmss, then optionally 'Z'. Short input
		// throws StringIndexOutOfBoundsException and non-digits throw NumberFormatException.
		int[] timeArray = new int[8];
		 // Defaults
		timeArray[0] 		= 0;
		timeArray[1]		= 0;
		timeArray[2] 		= 0;
		timeArray[3] 		= 0;
		timeArray[4] 	= 0;
		timeArray[5] 	= 0;
		timeArray[DateUtils.ELEMENT_GMTFLAG] 	= 0;
		timeArray[DateUtils.ELEMENT_TIMEFLAG]	= 0;

		timeArray[0] 	= Integer.parseInt(dateStamp.substring(0,4)) ;
		timeArray[1] 	= Integer.parseInt(dateStamp.substring(4,6)) ;
		timeArray[2] 	= Integer.parseInt(dateStamp.substring(6,8)) ;

		if (dateStamp.indexOf('T') > 0) {
			dateStamp = dateStamp.substring(dateStamp.indexOf('T')+1);
			timeArray[3] 	 = Integer.parseInt(dateStamp.substring(0,2));
			timeArray[4] = Integer.parseInt(dateStamp.substring(2,4));
			timeArray[5] = Integer.parseInt(dateStamp.substring(4,6));
			timeArray[DateUtils.ELEMENT_TIMEFLAG]= 1;
		}
		// Once 'T' is found, only the text after it is searched for 'Z'.
		if (dateStamp.indexOf('Z') > 0) {
			timeArray[DateUtils.ELEMENT_GMTFLAG] = 1;
		}

		return timeArray;
	}

	/**
	  * Takes a date string and checks it to see if it represents a valid date
	  *
	  * @param 	dateStr Formated as: MM/DD/YYYY or MM-DD-YYYY.
	  * @return 		Formated date string. Returns Empty string is not valid date.
	  */
    public static String checkDate(String dateStr) {
		if (dateStr == null) return "";
		final String slash = "/";
		final String dash = "-";
		if (dateStr.length() < 8) return ""; // min example 01/01/01

		// Each part starts as "0", so a part with no digits parses as 0 instead of throwing.
		String month = "0";
		String day = "0";
		String year = "0";
		String tmpStr = "";

		int act = 1;        // default is collecting values for month
		boolean md = true;

		// Digits go to the current part and each '/' or '-' moves to the next. Other characters
		// are ignored, as are digits after a third separator. A very long digit run overflows
		// parseInt and throws.
		for (int pos = 0; pos < dateStr.length(); pos++) {
			tmpStr = dateStr.substring(pos, pos + 1);
			if (DateUtils.chkDigitsOnly(tmpStr)) {
				if (act == 1) month = month + tmpStr;
				if (act == 2) day = day + tmpStr;
				if (act == 3) year = year + tmpStr;
			} else if (tmpStr.equals(slash) || tmpStr.equals(dash)) {
				act++;
			}
		}

		int d = Integer.parseInt(day);
		int m = Integer.parseInt(month);
		int y = Integer.parseInt(year);

		if (d > 0 && m > 0) { // only validate when day and month were entered
			// Two-digit years 00-29 map to 2000-2029 and 30-99 to 1930-1999, so 05 gives 2005 and
			// 45 gives 1945.
			if (y < 100) {
				y = y + 1900;
				if (y < 1930) { y = y + 100; }
			}

			// Now validate the date values...
			boolean 	cont   = true;

			md = (m < 1 || m > 12);
			cont &= !md;

			cont &= !(d < 1 || d > SaneDate.daysPerMonth(m, y));
			cont &= !md;

			if (cont) {
				// Output is unpadded M/D/YYYY, so "01-05-05" gives "1/5/2005".
				tmpStr = "" + m + "/" + d + "/" + y;
			} else {
				tmpStr = "";
			}
		} else {
			tmpStr = "";
		}
		return tmpStr;
	}

	/**
	  * Checks to see if 2 dates are the same. Will not catch differences in
	  * time.
	  *
	  * @param a First date to be compared.
	  * @param b Second date to be compared.
	  * @return True if dates (Month/Day/Year) are the same.
	  */
	public static boolean sameDates(Calendar a, Calendar b) {
		// A null on either side gives false. Fields are read from each Calendar as it stands.
		if (a != null && b != null) {
			return ((a.get(Calendar.MONTH) == b.get(Calendar.MONTH)) &&
					(a.get(Calendar.DATE)  == b.get(Calendar.DATE)) &&
					(a.get(Calendar.YEAR)  == b.get(Calendar.YEAR)));
		} else {
			return false;
		}
	}
	
    /**
	  * Calculates days between two dates
	  *
	  * @param a First date
	  * @param b Second date
	  * @return Number of days between two dates.
	  */
	public static int daysBetween(Calendar a, Calendar b) {
		// The Julian day difference is made positive, so argument order does not matter and the
		// same day gives 0.
		SaneDate ad = new SaneDate(a);
		SaneDate bd = new SaneDate(b);
		int offset = ad.getJulianDate() - bd.getJulianDate();
		if (offset < 0) offset = offset * -1;
		return offset;
    }

    /**
      * Number of days in a specified date range
      * @param a First date
      * @param b Second Date
      * @return Range in days (return 1 if the 2 dates are equal)
      */
	public static int daysInRange(Calendar a, Calendar b) {
		// Inclusive count: consecutive days give 2.
		return daysBetween(a,b) + 1;
	}

    /**
	  * Checks to see if a time string is a valid time.
	  *
	  * @param	time Time string in format Hours:Minutes. Delimiter of colon is optional. I.e. can be entered either as 11:15 or 1115
	  * @return		True if time string is a valid time
	  */
	public static boolean chkTime(String time) {
		// Digits with at most one colon, before the last two: 3-4 characters without a colon, 4-5
		// with one. The digits, read as one number, must not exceed 2400 and their last two (the
		// minutes) must be below 60, so "11:15" is checked as 1115.
		if (time == null) return false;
		time = time.trim();
		int colon = 0;
		boolean valid = true;
		String timeDigits = "";

		for (int pos = 0; pos < time.length(); pos++) {
			String tmpStr = time.substring(pos, pos + 1);

			if (DateUtils.chkDigitsOnly(tmpStr)) {
				timeDigits = timeDigits + tmpStr;
			} else if (tmpStr.equals(":")) {
				if (colon != 0) {
					valid = false; // more than one colon is bad
				} else {
					colon = 1;
				}
			} else { // non numeric or colon is invalid time
				valid = false;
			}

			if (!valid) break;
		}

		if (valid) {
			int minLen = (colon != 0) ? 4 : 3;
			int maxLen = (colon != 0) ? 5 : 4;

			if (time.length() < minLen || time.length() > maxLen) {
				valid = false;
			}
			if (colon != 0 && time.indexOf(":") != time.length() - 3) {
				valid = false;
			}
			if (valid) {
				int timeInInt = Integer.parseInt(timeDigits);
				valid = (timeInInt <= 2400) && (timeInInt % 100 < 60);
			}
		}

		return valid;
	}

	/**
	  * Parses a string containing for following formats:<br>
	  * H:MM HH:MM HMM HHMM<br>
	  * into an array representing hours and minutes.
	  *
	  * @param time String representing a time value. See above for valid formats.
	  * @return An int array containing 2 elements. Element 0 = hours. Element 1 = minutes. Both are -1 if the string is not a valid time.
	  * @throws java.lang.NumberFormatException Parsing errors will result in an exception being thrown.
	  */
	public static int[] parseTime(String time) {
		int[] tmpTime = new int[] { -1, -1 };

		if (time == null) { return tmpTime; }
		time = time.trim();

		// After chkTime passes, the length alone fixes where the hour ends. "915" and "9:15" both
		// give {9, 15}.
		if (!chkTime(time)) { return tmpTime; }

		if (time.indexOf(":") == -1) { // no colon)
			if (time.length() == 3) {
				tmpTime[0] = Integer.parseInt(time.substring(0,1));
				tmpTime[1] = Integer.parseInt(time.substring(1));
			} else {
				tmpTime[0] = Integer.parseInt(time.substring(0,2));
				tmpTime[1] = Integer.parseInt(time.substring(2));
			}
		} else { // has colon

			if (time.length() == 4) {
				tmpTime[0] = Integer.parseInt(time.substring(0,1));
				tmpTime[1] = Integer.parseInt(time.substring(2));
			} else {
				tmpTime[0] = Integer.parseInt(time.substring(0,2));
				tmpTime[1] = Integer.parseInt(time.substring(3));
			}
		}

		return tmpTime;
	}

    /**
      * Returns true if string ONLY contains digits
      * Same as calling chkDigitsOnly(String, false, false)
      * @param str String to be tested
      * @return True if string converts to integer
      */
    public static boolean chkDigitsOnly(String str) {
		return chkDigitsOnly(str, false, false);
	}

	/**
	  * Returns true if the string provided contains only digits. Allows comma delimiters and/or
	  * period as decimal point as appropriate.
	  *
	  * @param str String containing the content to be tested
	  * @param allowCommas Set to true to allow commas in the input String
	  * @param allowDecimal Set to true to allow period in the input String
	  * @return True if String contains nothing other than digits. Commas and/or decimal point included if those options are true.
	  */
	public static boolean chkDigitsOnly(String str, boolean allowCommas, boolean allowDecimal) {
		if (str == null) { return false; }
		if (str.length() == 0) { return false; }

		boolean digit = true;
		char ch;
		// Stops at the first character not allowed. Null and empty strings give false.
		for (int y = 0; y < str.length(); y++) {
			ch = str.charAt(y);
			digit = ((ch >= '0' && ch <= '9'));
			if (!digit && allowCommas) { digit = (ch == ','); }
			if (!digit && allowDecimal) { digit = (ch == '.'); }
			if (!digit) { break; }
		}
		return digit;
	}


	/**
	  * Takes a string description of a time.
	  *
	  * Ignores all non-alphanumeric characters.
	  *
	  * @param  time String representing the time.
	  *  12 hour time is acceptable if the (case insensitive) letters A or P are also present.
	  *  Numbers should be 1-4 unformatted digits or
	  *   1-2 digit followed by at least one special char: . , ; :
	  * @return Military representation of the time (1850, 1211, 142) Leading zero on a 3 digit time is optional.
	  * @throws java.lang.IllegalArgumentException Invalid strings will cause exception to be thrown.
	  */
	public static int stringToMilitary(String time) {

		// Null gives 0, the same as midnight.
		if (time == null) return 0;
		final int valArray[] = new int[] {1000, 100, 10, 1};

		int value 	= 0;
		int numPtr	= 0;
		char amPm	= 0;
		char[] tmpDigits;
		char[] buffer = time.toCharArray();
		char[] numeric = new char[4];

		// Only the first four digits count, and only the first letter is kept as the am/pm marker.
		for (int i=0; i<buffer.length; i++) {
			if (buffer[i] >= '0' && buffer[i] <= '9') {
				if (numPtr < 4) { numeric[numPtr++] = buffer[i]; }
			} else if (((buffer[i] >= 'a' && buffer[i] <= 'z') ||
			             (buffer[i] >= 'A' && buffer[i] <= 'Z')) && (amPm == 0)) { amPm = buffer[i]; }
		}

		int numEntries = numPtr;

		// An odd digit count gets a leading zero: "945" is read as 0945, and "8" as "08", giving
		// 800.
		if (numEntries == 3 || numEntries == 1) {
			tmpDigits = new char[4];
			System.arraycopy(numeric, 0, tmpDigits, 1, numEntries);
			tmpDigits[0] = '0';
			numEntries++;
		} else {
			tmpDigits = numeric;
		}

		for (int x=0; x<numEntries; x++) {
			value += ((tmpDigits[x] - '0') * valArray[x]);
		}

		// 'P' adds 12 hours below noon ("1:45 PM" gives 1345), and 'A' turns 12xx into 00xx
		// ("12:30 AM" gives 30). Other letters change nothing, so "8:45 mm" gives 845.
		if (amPm == 'P' || amPm == 'p') {
			if (value < 1200) { value += 1200; }
		} else if (amPm == 'A' || amPm == 'a') {
			if (value >= 1200) { value -= 1200; }
		}
		// Checked after the am/pm shift, so "44:00 AM" (4400 less 1200, which is 3200) still
		// throws.
		if (value > 2400 || (value % 100) >= 60) {
			throw new IllegalArgumentException("Invalid time [" + time + "] evaluated to " + value);
		}

		return value;
	}


	/**
	  * Test Driver
	  *
	  */
	public static void main(String[] args) {
		// Rows expecting null end in Integer.parseInt(null), which throws NumberFormatException.
		// The catch prints it, as it does the conversion's own exception.
		final String testPairs[][] =
		        { {null, "0"}
		        , {"0000", "0"}
		        , {"934am", "0934"}
		        , {"145", "0145"}
		        , {"12:30 AM", "0030"}
		        , {"1:45 AM", "0145"}
		        , {"10:45 PM", "2245"}
		        , {"1:45 PM", "1345"}
		        , {"9 45", "0945"}
		        , {"0100", "0100"}
		        , {"2335", "2335"}
		        , {"12:35 PM", "1235"}
		        , {"8:00 AM", "0800"}
		        , {"8:45 mm", "0845"}
		        , {"8 am", "0800"}
		        , {"8p", "2000"}
		        , {"44:00 AM", null}
		        , {"8:63 AM", null}
		        };
 		for (int i=0; i < testPairs.length; i++) {
 			try {
	 			int value = stringToMilitary(testPairs[i][0]);
	 			System.out.println(testPairs[i][0] + "=" + value);
	 			if (value != Integer.parseInt(testPairs[i][1])) {
	 				System.out.println("**** CONVERT FAILURE. RETURNED VALUE=" + value + " Expected Value=" + Integer.parseInt(testPairs[i][1]));
	 			}
	 		} catch (Exception e) {
	 			System.out.println(e);
	 		}
	 	}
	}
}
