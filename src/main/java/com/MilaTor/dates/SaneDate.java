/*
 * Keeps a calendar date as a day count and converts it to and from year-month-day fields, strings,
 * millisecond instants, java.sql.Date, Calendar, week numbers and localized names. Each method
 * that changes the date goes through stdToJulianConversion or setFields, so the cached fields and
 * the count stay in step; comparison, hashing and day arithmetic use the count alone. Parsing and
 * printing are driven by an int format that packs a field order with a delimiter. A static
 * initializer builds one such format per available locale by formatting a sample date, and
 * getFormatByLocale reads that table with a US fallback. Locale-dependent calls use the instance
 * locale when set, else the class-wide default that changeLocale replaces.
 */
package com.MilaTor.dates;

import java.sql.Date;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;

//
// A value class for calendar dates only, without any time-zone or time part.
// The date is held as a Julian day number; year, month and day are derived from it.
//
public final class SaneDate implements Comparable
	{
	/**
	 * Cached fields: they must always describe the same day as iDate.
	 */
	private int iYear, iMonth, iDay;
	/**
	 * iDate is the only value that compareTo, equals, hashCode and add use.
	 */
	private int iDate; // in Julian format with an epoch 1/1/4713 BC
	/**
	 * Null means the class default locale is looked up at each use, so a later changeLocale
	 * affects this instance.
	 */
	private Locale lc = null;

	public static final int EPOCH_START = 2440588; //Julian day number of 1970-01-01, the Java epoch

	/**
	 * Order codes share the low two bits and are read with format & ORDER_MASK, which is 3.
	 */
	private static final int ORDER_MDY	= 0x01;
	private static final int ORDER_YMD	= 0x02;
	private static final int ORDER_DMY	= 0x03;

	private static final int ORDER_MASK	= ORDER_MDY | ORDER_YMD | ORDER_DMY;

	/**
	 * Delimiters are single bits above the order bits; a format should carry exactly one of them.
	 */
	private static final int DELIM_SLASH	= 0x4;
	private static final int DELIM_DASH		= 0x8;
	private static final int DELIM_PERIOD	= 0x10;

	private static final int DELIM_MASK	= DELIM_SLASH | DELIM_DASH | DELIM_PERIOD;

	/**
	 * Combined formats, e.g. FORMAT_AMERICAN = 1|4 = 5 and FORMAT_GERMAN = 3|16 = 19; several
	 * names share one value.
	 */
	public static final int FORMAT_AMERICAN	= ORDER_MDY | DELIM_SLASH;
	public static final int FORMAT_ANSI 	= ORDER_YMD | DELIM_PERIOD;
	public static final int FORMAT_BRITISH 	= ORDER_DMY | DELIM_SLASH;
	public static final int FORMAT_FRENCH 	= FORMAT_BRITISH;
	public static final int FORMAT_GERMAN 	= ORDER_DMY | DELIM_PERIOD;
	public static final int FORMAT_ITALIAN 	= ORDER_DMY | DELIM_DASH;
	public static final int FORMAT_JAPAN 	= ORDER_YMD | DELIM_SLASH;
	public static final int FORMAT_TAIWAN 	= FORMAT_JAPAN;
	public static final int FORMAT_USA 		= ORDER_MDY | DELIM_DASH;
	public static final int FORMAT_DMY 		= ORDER_DMY | DELIM_SLASH;
	public static final int FORMAT_MDY 		= ORDER_MDY | DELIM_SLASH;
	public static final int FORMAT_YMD 		= ORDER_YMD | DELIM_SLASH;
	public static final int FORMAT_YYYY_MM_DD 		= ORDER_YMD | DELIM_DASH;

	/**
	 * Set by the static initializer to the JVM default locale and replaced only by changeLocale.
	 */
	private static Locale defLocale = null; //The class has a default(current) locale

	/**
	 * Maps each available Locale to an Integer format; filled once in the static initializer and
	 * only read afterwards.
	 */
	private static Hashtable htLocales = null;

	public static final int DAYS_WEEK	= 7;
	public static final int MONTHS_YEAR	= 12;

	public static final int MONTH_JANUARY	= 1;
	public static final int MONTH_FEBRUARY	= 2;
	public static final int MONTH_MARCH		= 3;
	public static final int MONTH_APRIL		= 4;
	public static final int MONTH_MAY		= 5;
	public static final int MONTH_JUNE		= 6;
	public static final int MONTH_JULY		= 7;
	public static final int MONTH_AUGUST	= 8;
	public static final int MONTH_SEPTEMBER	= 9;
	public static final int MONTH_OCTOBER	= 10;
	public static final int MONTH_NOVEMBER	= 11;
	public static final int MONTH_DECEMBER	= 12;

	/**
	 * Same numbering as the Calendar day constants, which getDOW and getStartDow rely on.
	 */
	public static final int DAY_SUNDAY		= 1;
	public static final int DAY_MONDAY		= 2;
	public static final int DAY_TUESDAY		= 3;
	public static final int DAY_WEDNESDAY	= 4;
	public static final int DAY_THURSDAY	= 5;
	public static final int DAY_FRIDAY		= 6;
	public static final int DAY_SATURDAY	= 7;

	/**
	 * Earliest year accepted by checkDate and setYear.
	 */
	public static final int GREGORIAN_ADOPTION	= 1583;
	public static final int GREGORIAN_START		= 2299529;

	public static final int SECONDS_DAY			= 86400;
	/**
	 * Used by setDate(long) to turn milliseconds into whole days.
	 */
	public static final int MILLISECONDS_DAY	= 86400000;

	//Determines field order and delimiter of the short date format of every available locale
	static
		{
		changeLocale(Locale.getDefault());
		Locale arLoc[] 				= Calendar.getAvailableLocales();
		SaneDate.htLocales			= new Hashtable(arLoc.length);
		Calendar objCal = Calendar.getInstance();
		// Calendar months are zero-based, so this is 25 December 2002; day 25, month 12 and year
		// 02 differ in their leading digits, which reveals the field order.
		objCal.set(2002, 11, 25);
		for(int iLocale=0; iLocale < arLoc.length; iLocale++)
			{
			Locale objLoc	= arLoc[iLocale];
			int iFormat		= 0;
			DateFormat df	= DateFormat.getDateInstance(DateFormat.SHORT, objLoc);
			String sFormat	= df.format(objCal.getTime());
			// A short form beginning "12/25" is month first, e.g. giving MDY|SLASH = 5; one
			// beginning "25.12" gives DMY|PERIOD = 19.
			if(sFormat.startsWith("12"))
				iFormat |= SaneDate.ORDER_MDY;
			else
				if(sFormat.startsWith("25"))
					iFormat |= SaneDate.ORDER_DMY;
				else
					iFormat |= SaneDate.ORDER_YMD;
			// Only ASCII digits are skipped; if the first other character is none of / - . no
			// delimiter bit is set and getDelimiter later yields '?'.
			char arChar[]	= sFormat.toCharArray();
			for(int iChar=0; iChar < arChar.length; iChar++)
				if('0' <= arChar[iChar] && arChar[iChar] <= '9')
					continue; //Digits form format key - ORDER_mask notes date field order
				else
					{
					switch(arChar[iChar]) //See if we can determine the delimiter
						{
						case '/' :
							iFormat |= SaneDate.DELIM_SLASH; //Notes slash delimiter
							break;
						case '-' :
							iFormat |= SaneDate.DELIM_DASH; //Notes dash delimiter
							break;
						case '.' :
							iFormat |= SaneDate.DELIM_PERIOD; //Notes period delimiter
							break;
						default :
						}
					break; //Only the first non-digit character is taken as the delimiter
					}
			htLocales.put(objLoc, new Integer(iFormat));
			}
		}
	private static int getFormatByLocale(final Locale lcRef)
		{
		// Locales not listed by Calendar.getAvailableLocales fall back to the US format below.
		Locale lc = ((lcRef == null) ? SaneDate.defLocale : lcRef);
			//If lc is null set lc to the default
		Integer i = (Integer) htLocales.get(lc); //See if it's in Hashtable
		if(i == null) //If it isn't in Hashtable return mm/dd/yyyy (US default)
			return SaneDate.FORMAT_AMERICAN;
		else
			return i.intValue(); //Otherwise return int format from Hashtable
		}
	//Constructors
	public SaneDate()
		{
		// Today in the default time zone; Calendar months are zero-based, hence the +1. The locale
		// stays null.
		Calendar cal = Calendar.getInstance();
		iYear  = cal.get(Calendar.YEAR);
		iMonth = cal.get(Calendar.MONTH) + 1;
		iDay   = cal.get(Calendar.DAY_OF_MONTH);
		stdToJulian(iYear, iMonth, iDay);
		}
	public SaneDate(TimeZone tz,Locale loc)
		{
		// A null argument stores the JVM default explicitly, so this instance no longer follows
		// changeLocale.
		if(loc == null)
			setLocale(Locale.getDefault());
		else
			setLocale(loc);
		// The locale must be stored first because getLocale() chooses the Calendar's locale.
		Calendar cal = Calendar.getInstance(tz, getLocale());
		iYear  = cal.get(Calendar.YEAR);
		iMonth = cal.get(Calendar.MONTH) + 1;
		iDay   = cal.get(Calendar.DAY_OF_MONTH);
		stdToJulian(iYear, iMonth, iDay);
		}
	public SaneDate(int theYear, int theMonth, int theDay) throws InvalidDateException
		{
		// checkDate refuses, for example, (2003, 2, 29), because 2003 is not a leap year.
		if(checkDate(theYear, theMonth, theDay))
			{
			stdToJulian(theYear, theMonth, theDay);
			iYear	= theYear;
			iMonth	= theMonth;
			iDay	= theDay;
			}
		else
			throw new InvalidDateException("YYYY=" + theYear + " MM=" + theMonth + " DD= " + theDay);
		}
	public SaneDate(int julianDate)
		{
		// The day number is taken without any check.
		iDate = julianDate;
		setFields(julianDate);
		}
	public SaneDate(final long theTime)
		{ //Milliseconds since 1970-01-01
		// The instant is read in the default time zone; see setDate(long).
		setDate(theTime);
		}
	public SaneDate(final Date theTime)
		{
		// A null argument throws NullPointerException from getTime().
		setDate(theTime.getTime());
		}
	public SaneDate(final String theDate) throws InvalidDateException
		{
		// this.lc is still null here, so the default locale's format is used.
		setDate(theDate, SaneDate.getFormatByLocale(this.lc));
		}
	public SaneDate(final String theDate, final Locale objLocale) throws InvalidDateException
		{
		if(objLocale != null)
			this.lc = objLocale;
		// A null locale leaves lc null and parses with the default locale's format.
		setDate(theDate, SaneDate.getFormatByLocale((objLocale == null) ? this.lc : objLocale));
		}
	public SaneDate(final Calendar calendar)
		{
		try
			{
			// A date before 1583 is refused.
			setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)+1, calendar.get(Calendar.DAY_OF_MONTH));
			}
		catch(InvalidDateException idte)
			{
			// The checked exception becomes an unchecked one with the same message.
			throw new IllegalArgumentException(idte.getMessage());
			}
		}
	public SaneDate(final String theDate, final int format) throws InvalidDateException
		{
		// format should combine one ORDER_ and one DELIM_ code, as the FORMAT_ constants do.
		setDate(theDate, format);
		}
	public int compareTo(Object d1)
		{
		// Null ranks below every date; an argument of another type throws ClassCastException at
		// the cast.
		if(d1 == null)
			return 1;
		SaneDate d = (SaneDate) d1;
		return getJulianDate() - d.getJulianDate();
		}
	public void add(final int delta)
		{
		// Fields are recomputed from the shifted count, so month and year boundaries carry over:
		// 2004-02-28 plus 2 gives 2004-03-01.
		if(delta != 0)
			{
			iDate += delta;
			setFields(iDate);
			}
		}
	public void subtract(final int delta)
		{
		add(-1 * delta);
		}
	public int difference(final SaneDate theSane)
		{
		// Positive when this date is later, e.g. 2004-03-01 against 2004-02-28 gives 2.
		return getJulianDate() - theSane.getJulianDate();
		}
	public int getYear()
		{
		return iYear;
		}
	public int getMonth()
		{
		return iMonth;
		}
	public String getCMonth()
		{
		return getCMonth((lc == null) ? SaneDate.defLocale : lc);
		}
	public String getCMonth(final Locale objLoc)
		{
		Locale lc1			= (objLoc == null) ? ((lc == null) ? SaneDate.defLocale : lc) : objLoc;
		DateFormatSymbols	dfs   = new DateFormatSymbols(lc1);
		String					arSZI[]		= dfs.getMonths();
		// getMonths() is zero-based while iMonth runs 1 to 12.
		return arSZI[iMonth - 1];
		}
	public int getDay()
		{
		return iDay;
		}
	public int getDOW()
		{
		// Day number 0 is a Monday, so (iDate + 1) % 7 is 0 on Sundays; 1970-01-01 (2440588) gives
		// 4 + 1 = 5, Thursday.
		return ((iDate + 1) % 7) + 1;
		}
	public String getCDOW()
		{
		return getCDOW((lc == null) ? SaneDate.defLocale : lc);
		}
	public String getCDOW(final Locale objloc)
		{
		Locale lc1 = (objloc == null) ? ((lc == null) ? SaneDate.defLocale : lc) : objloc;
		DateFormatSymbols dfs	= new DateFormatSymbols(lc1);
		String arSZI[]					= dfs.getWeekdays();
		// getWeekdays() is indexed by the Calendar day constants 1 to 7, so getDOW() needs no
		// offset.
		return arSZI[getDOW()];
		}
	public int getJulianDate()
		{
		return iDate;
		}
	public static SaneDate getFirstWeekOfYear(int iYear, Locale objLoc)
		{
		SaneDate	dtYear	= null;
		SaneDate	dtFirst	= null;
		int iDay 	= 0;
		int iWeek	= 0;
		int iDOW	= 0;
		Calendar cal		= Calendar.getInstance(objLoc);
		// The locale's first day of week; week one must start on this day.
		iDOW				= cal.getFirstDayOfWeek();
		try {dtYear = new SaneDate(iYear, 1, 1);  dtYear.setLocale(objLoc);} catch(InvalidDateException idte) {}
		if(dtYear.getDOW() != iDOW)
			{
			iDay = 0;
			// iWeek holds the minimal number of days the first week must have in January.
			iWeek = cal.getMinimalDaysInFirstWeek();
			dtFirst = (SaneDate) dtYear.clone();
			// Counts the days from Jan 1 up to the next week start, 1 to 6.
			do
				{
				iDay++;
				dtFirst.add(+1);
				} while(dtFirst.getDOW() != iDOW);
			//Enough days before the first week start: the partial week counts as week one
			if(iDay >= iWeek)
				dtYear.resetToStartDow();
			else
				dtYear = dtFirst;
			}
		// Under en_US (Sunday first, minimum 1), Jan 1 2005 is a Saturday, iDay is 1, so week one
		// starts on Sunday 26 Dec 2004.
		return dtYear;
		}
	public SDWeek getWeek()
		{
		int iFirstDay;
		Locale locale = this.getLocale();
		Calendar	cal    		= Calendar.getInstance(locale);
		int iWeek				= cal.getMinimalDaysInFirstWeek();
		SaneDate dtYear   	= null;
		int iDayWeek			= 0;
		// weekNumber and year are filled in below before the object is returned.
		SDWeek objWeek			= new SDWeek(locale);
		if(this.iMonth == 12)
			{ //Check to see if week all ready belongs to next year's W1
			// A December week can only spill into the next year's week one from the 26th on,
			// because the week start is then at most six days back and still in December.
			if(this.iDay >= 26) //Prune days of month first to speed things up
				{
				SaneDate dtCurrent = (SaneDate) this.clone();
				dtCurrent.resetToStartDow();
				// Days of that week still in December; 7 minus this is the number in January.
				iFirstDay = 31 - dtCurrent.getDay()+1;
				// For 2004-12-27 under en_US the week starts on the 26th, iFirstDay is 6, and 1
				// January day is enough, so the result is week 1 of 2005.
				if(7 - iFirstDay >= iWeek)
					{
					objWeek.weekNumber	= 1;
					objWeek.year 	= iYear+1;
					return objWeek;
					}
				}
			}
		SaneDate dtCurrent = (SaneDate) this.clone();
		dtYear = getFirstWeekOfYear(dtCurrent.getYear(), locale);
		objWeek.year = iYear;
		// A date before the first-week start is in the last week of the previous year.
		if(dtCurrent.getJulianDate() < dtYear.getJulianDate())
			{
			objWeek.year = iYear - 1;
			dtYear = getFirstWeekOfYear(objWeek.year, locale);
			}
		// With Monday first and a minimum of 4, Jan 1 2005 falls before week one (3 Jan) and
		// counts from 29 Dec 2003: 369 / 7 + 1 = week 53 of 2004.
		iDayWeek = (dtCurrent.getJulianDate() - dtYear.getJulianDate()) / 7 + 1;
		objWeek.weekNumber = iDayWeek;
		return objWeek;
		}
	public Date getSQLDate()
		{
		// The result is local midnight of this day, as java.sql.Date takes it.
		return new Date(new GregorianCalendar(iYear, iMonth - 1, iDay).getTimeInMillis());
		}
	public void goMonth(int months)
		{
		int cnt = 1;

		// Whole years first; division truncates toward zero, so -14 / 12 is -1.
		iYear += months / 12;
		if(months < 0)
			{
			cnt = -1;
			months *= cnt;
			}
		// The leftover month count is applied with its sign and carried into the year; March 2004
		// with -14 gives 2003, then 3 - 2 = January 2003.
		months %= 12;
		iMonth += (cnt * months);
		if(iMonth < 1)
			{
			iYear--;
			iMonth += 12;
			}
		else
			if(iMonth > 12)
				{
				iYear++;
				iMonth -= 12;
				}
		// The day is clamped to the new month's length: 31 Jan 2004 plus one month gives 29 Feb
		// 2004.
		if(iDay > daysPerMonth())
			iDay = daysPerMonth();
		stdToJulian(iYear, iMonth, iDay);
		}
	public void setYear(final int theYear)
		{
		if(theYear < GREGORIAN_ADOPTION)
			throw new IllegalArgumentException("Year (" + theYear + ") prior to adoption of Gregorian Calendar!");
		iYear = theYear;
		// Clamping turns 2004-02-29 with setYear(2003) into 2003-02-28.
		if(iDay > daysPerMonth())
			iDay =  daysPerMonth();
		stdToJulian(iYear, iMonth, iDay);
		}
	public void setMonth(final int theMonth)
		{
		if(theMonth < 1 || theMonth > 12)
			throw new IllegalArgumentException("Invalid month (" + theMonth + ") supplied to setMonth()");
		iMonth = theMonth;
		// Clamping turns 31 January with setMonth(4) into 30 April.
		if(iDay > daysPerMonth())
			iDay =  daysPerMonth();
		stdToJulian(iYear, iMonth, iDay);
		}
	public void setDay(final int theDay)
		{
		// The allowed range depends on the current month and year.
		int maxDays = daysPerMonth();

		if(theDay < 1 || theDay > maxDays)
			throw new IllegalArgumentException("Invalid day (" + theDay + ") supplied to setDay()! Current Month=" + iMonth + " Max Value=" + maxDays);

		iDay = theDay;
		stdToJulian(iYear, iMonth, iDay);
		}
	public void setDate(long theTime)
		{
		// The day of the instant in the local time zone, rounded down: -1 ms in UTC maps to 1969-12-31.
		iDate = EPOCH_START + (int) Math.floorDiv(theTime + TimeZone.getDefault().getOffset(theTime), MILLISECONDS_DAY);
		setFields(iDate);
		}
	public void setDate(int julianDate)
		{
		// Like SaneDate(int), this does no range check.
		iDate = julianDate;
		setFields(julianDate);
		}
	public void setDate(int theYear, int theMonth, int theDay) throws
		InvalidDateException
		{
		// Nothing is assigned before the check, so on failure the date is left unchanged.
		if(checkDate(theYear, theMonth, theDay))
			{
			stdToJulian(theYear, theMonth, theDay);
			iYear	= theYear;
			iMonth	= theMonth;
			iDay	= theDay;
			}
		else
			throw new InvalidDateException("YYYY=" + theYear + " MM=" + theMonth + " DD=" + theDay);
		}
	public void setDate(String theDate) throws InvalidDateException
		{
		// Uses the instance locale's format, or the default's when none is set.
		setDate(theDate, SaneDate.getFormatByLocale(this.lc));
		}
	public void setDate(final String theDate,final int format) throws InvalidDateException
		{
		if((theDate == null) || (theDate.length() == 0))
			throw new InvalidDateException("Empty or null date!");

		// Only this character may separate fields; any other non-digit throws.
		char delim = getDelimiter(format);
		StringBuffer temp = new StringBuffer();
		char[] nums = theDate.toCharArray();
		int[] fields = new int[3];
		fields[0] = fields[1] = fields[2] = -1;
		int pos = 0;
		for(int i = 0; (theDate != null) && i < 3; i++)
			{
			temp.setLength(0);
			char next;

			// Reads one digit run and the single character that ends it; a second delimiter in a
			// row ends the next run empty, leaving that field at -1.
			do
				{
				next = nums[pos++];

				if(Character.isDigit(next))
					temp.append(next);
				else
					if(next != delim)
						throw new InvalidDateException("Date=[" + theDate + "]");
				} while(Character.isDigit(next) && (pos < nums.length));

			// Very long digit runs make Integer.parseInt throw NumberFormatException.
			if(temp.length() > 0)
				fields[i] = Integer.parseInt(temp.toString());

			// Input running out before three fields leaves the rest at -1, so the date is refused
			// below.
			if(pos == nums.length)
				break;
			}
		// "12/25/2004" in an MDY format gives fields 12, 25 and 2004 and becomes setDate(2004, 12,
		// 25); years are taken literally, so "12/25/04" fails checkDate.
		if((fields[0] >= 0) && (fields[1] >= 0) && (fields[2] >= 0))
			switch(format & ORDER_MASK)
				{
				case ORDER_MDY:
					setDate(fields[2], fields[0], fields[1]);
					break;
				case ORDER_YMD:
					setDate(fields[0], fields[1], fields[2]);
					break;
				case ORDER_DMY:
					setDate(fields[2], fields[1], fields[0]);
					break;
				default:
					throw new IllegalStateException("Unhandled date order!");
				}
		else
			throw new InvalidDateException("Date=[" + theDate + "]");
		}
	public void setLocale(final Locale theLocale)
		{
		// Null means the class default locale is used.
		lc = theLocale;
		}
	private Locale getLocale()
		{
		return (this.lc == null) ? SaneDate.defLocale : this.lc;
		}
	public boolean isLeapYear()
		{
		return isLeapYear(iYear);
		}
	public static boolean isLeapYear(int y)
		{
		// Gregorian rule: 2004 and 2000 are leap years, 1900 is not.
		return ((y % 4 == 0) && (y % 100) != 0) || ((y % 400) == 0);
		}
	public int daysPerMonth()
		{
		return daysPerMonth(iMonth, iYear);
		}
	public static int daysPerMonth(int aMon, int aYear)
		{
		int dpm = -1;
		switch(aMon)
			{
			case 4: case 6: case 9: case 11:
				dpm = 30;
				break;
			case 2:
				{
				dpm = 28 + (SaneDate.isLeapYear(aYear) ? 1 : 0);
				break;
				}
			// Every other month value, including invalid ones such as 0 or 13, gives 31.
			default:
				dpm = 31;
			}
		return dpm;
		}

	public String toString(Locale loc)
		{
		// A null locale uses the default locale's format.
		return toString(SaneDate.getFormatByLocale(loc));
		}
	public String toString()
		{
		return toString(getFormatByLocale(this.lc));
		}
	public static String getFormatString(Locale loc)
		{
		// Pattern text for a locale, e.g. "MM/DD/YYYY" when its format is MDY with a slash.
		StringBuffer buffer = new StringBuffer(16);
		int format	= SaneDate.getFormatByLocale(loc);
		char delim	= getDelimiter(format);
		switch (format & ORDER_MASK) {
			case ORDER_MDY:
				buffer.append("MM").append(delim).append("DD").append(delim).append("YYYY");
				break;
			case ORDER_YMD:
				buffer.append("YYYY").append(delim).append("MM").append(delim).append("DD");
				break;
			case ORDER_DMY:
				buffer.append("DD").append(delim).append("MM").append(delim).append("YYYY");
				break;
			default:
				throw new IllegalStateException("Unhandled date field order!");
		}
		return buffer.toString();
		}
	public String toString(final int format)
		{
		StringBuffer buffer = new StringBuffer(16);
		char delim = getDelimiter(format);
		switch(format & ORDER_MASK)
			{
			case ORDER_MDY:
				// Month and day are zero-padded to two digits and the year is printed as is;
				// 2004-03-07 in FORMAT_GERMAN gives "07.03.2004", which setDate(String, int)
				// parses back with the same format.
				buffer	.append((iMonth < 10 ? "0" : "")).append(iMonth).append(delim)
					.append((iDay < 10 ? "0" : "")).append(iDay).append(delim)
						.append(iYear);
				break;
			case ORDER_YMD:
				buffer	.append(iYear).append(delim)
					.append((iMonth < 10 ? "0" : "")).append(iMonth).append(delim)
						.append((iDay < 10 ? "0" : "")).append(iDay);
				break;
			case ORDER_DMY:
				buffer.append((iDay < 10 ? "0" : "")).append(iDay).append(delim).append((iMonth < 10 ? "0" : "")).append(iMonth).append(delim).append(iYear);
				break;
			default:
				throw new IllegalStateException("Unhandled date field order!");
			}
		return buffer.toString();
		}
		private static char getDelimiter(int format)
			{
			char cDelim = '?';
			// A format with no delimiter bit, or more than one, matches no case and yields '?'.
			switch(format & DELIM_MASK)// Do we note a delimeter separating the field values ?
				{
				case DELIM_PERIOD:
					cDelim = '.';
					break;
				case DELIM_SLASH:
					cDelim = '/';
					break;
				case DELIM_DASH:
					cDelim = '-';
					break;
				}
			return cDelim;
			}
	public String toLongString()
		{
		// For 2004-12-27 under en_US this gives "Monday, December 27th 2004".
		return toLongString("DDD, MMM dff yyyy");
		}
	public String toLongString(String theDisplay)
		{
		return toLongString(theDisplay, (lc == null) ? SaneDate.defLocale : lc);
		}
	public String toLongString(String theDisplay, Locale objLoc)
		{
		int theStart;
		String theBuffer;

		// Each token is replaced only at its first match; longer tokens go before their shorter
		// forms so that "yyyy" is not cut by "yy", nor "dd" by "d".
		theStart = theDisplay.indexOf("yyyy");
		if(theStart != -1)
			theDisplay = theDisplay.substring(0, theStart) + Integer.toString(iYear) + theDisplay.substring(theStart + 4);

		theStart = theDisplay.indexOf("yy");
		if(theStart != -1)
			{
			if(iYear % 100 < 10)
				theBuffer = "0" + Integer.toString(iYear % 100);
			else
				theBuffer = Integer.toString(iYear % 100);
			theDisplay = theDisplay.substring(0, theStart) + theBuffer + theDisplay.substring(theStart + 2);
			}

		theStart = theDisplay.indexOf("dd");
		if(theStart != -1)
			{
			if(iDay > 9)
				theDisplay = theDisplay.substring(0, theStart) + Integer.toString(iDay) + theDisplay.substring(theStart + 2);
			else
				theDisplay = theDisplay.substring(0, theStart) + "0" + Integer.toString(iDay) + theDisplay.substring(theStart + 2);
			}

		theStart = theDisplay.indexOf("d");
		if(theStart != -1)
			theDisplay = theDisplay.substring(0, theStart) + iDay + theDisplay.substring(theStart + 1);

		theStart = theDisplay.indexOf("mm");
		if(theStart != -1)
			{
			if(iMonth > 9)
				theDisplay = theDisplay.substring(0, theStart) + iMonth + theDisplay.substring(theStart + 2);
			else
				theDisplay = theDisplay.substring(0, theStart) + "0" + iMonth + theDisplay.substring(theStart + 2);
			}

		theStart = theDisplay.indexOf("m");
		if(theStart != -1)
			theDisplay = theDisplay.substring(0, theStart) + iMonth + theDisplay.substring(theStart + 1);

		theStart = theDisplay.indexOf("ff");
		if(theStart != -1)
			{
			// 10 to 19 take "th"; other days follow their last digit, giving 1st, 22nd, 23rd and
			// 31st.
			if(iDay > 9 && iDay < 20)
				theBuffer = "th";
			else
				{
				switch(iDay % 10)
					{
					case 1:
						theBuffer = "st";
						break;
					case 2:
						theBuffer = "nd";
						break;
					case 3:
						theBuffer = "rd";
						break;
					default:
						theBuffer = "th";
						break;
					}
				}
			theDisplay = theDisplay.substring(0, theStart) + theBuffer + theDisplay.substring(theStart + 2);
			}

		// Names are inserted last so that letters inside them, such as the "d" in "Wednesday", are
		// not taken as tokens.
		theStart = theDisplay.indexOf("MMM");
		if(theStart != -1)
			theDisplay = theDisplay.substring(0, theStart) + getCMonth(objLoc) + theDisplay.substring(theStart + 3);

		theStart = theDisplay.indexOf("DDD");
		if(theStart != -1)
			theDisplay = theDisplay.substring(0, theStart) + getCDOW(objLoc) + theDisplay.substring(theStart + 3);
		return theDisplay;
		}
	public boolean equals(Object o)
		{
		if(o == null)
			return false;
		else
			{
			// A SaneDate also equals an Integer holding the same day number.
			if(o instanceof SaneDate)
				return ((SaneDate) o).getJulianDate() == iDate;
			else
				if(o instanceof Integer)
					return ((Integer) o).intValue() == getJulianDate();
				else
					return false;
			}
		}
	public boolean before(SaneDate d)
		{
		// Both before and after return false for null.
		if(d == null)
			return false;
		else
			return getJulianDate() < d.getJulianDate();
		}
	public boolean after(SaneDate d)
		{
		if(d == null)
			return false;
		else
			return getJulianDate() > d.getJulianDate();
		}
	public void resetToStartDow()
		{
		resetToStartDow(-1);
		}
	public void resetToStartDow(int iStartDay)
		{
		// A negative argument takes the first day of week from the instance locale, or the default
		// one.
		if(iStartDay < 0)
			iStartDay = SaneDate.getStartDow(lc);
		int iCurrent = getDOW();

		// Moves back 0 to 6 days: Wednesday (4) with Sunday (1) first steps back 3 days, and
		// Sunday (1) with Monday (2) first steps back 7 - 1 = 6 days.
		int diff = iCurrent - iStartDay;

		if(diff > 0)
			{
			iDate -= diff;
			setFields(iDate);
			}
		else
			if(diff < 0)
				{
				iDate -= 7 + diff;
				setFields(iDate);
				}
		}
	public Object clone()
		{
		// A new instance is built from the day number, with the locale copied over.
		SaneDate s = new SaneDate(iDate);
		s.setLocale(this.lc);
		return s;
		}
	public int hashCode()
		{
		// Equal dates share a day number, so the hash agrees with equals.
		return iDate;
		}
	private void stdToJulian(int theYear,int theMonth,int theDay)
		{
		iDate = stdToJulianConversion(theYear, theMonth, theDay);
		}
	//Julian day number of a Gregorian date; two-digit years map to 1980-2079
	public static int stdToJulianConversion(int theYear, int theMonth, int theDay)
		{
		int tmp;

		if(theYear < 80)
			theYear += 2000;
		else
			if(theYear < 100)
				theYear += 1900;

		// tmp is -1 for January and February and 0 otherwise, treating those months as part of the
		// year before; * binds tighter than >>, so each shift divides a product by 4. For
		// 1970-01-01: 1 - 32075 + 2472377 + 336 - 51 = 2440588.
		tmp = (theMonth - 14) / 12;
		return theDay - 32075 + (1461 * (theYear + 4800 + tmp) >> 2) + (367 * (theMonth - 2 - (tmp * 12)) / 12) - (3 * ((theYear + 4900 + tmp) / 100) >> 2);
		}
	public static void changeLocale(Locale locale)
		{
		// Affects every instance whose locale is null, along with the static getters.
		SaneDate.defLocale = locale;
		}
	public static boolean checkDate(int theYear, int theMonth, int theDay)
		{
		boolean checkDate;

		// All three tests are always evaluated; daysPerMonth returns 31 for an invalid month, so
		// no exception arises.
		checkDate =		(theMonth > 0 && theMonth < 13);
		checkDate &=	(theYear >= GREGORIAN_ADOPTION);
		checkDate &=	(theDay > 0 && theDay <= SaneDate.daysPerMonth(theMonth, theYear));
		return checkDate;
		}
	//Gregorian year, month and day from a Julian day number
	private void setFields(int julianDate)
		{
		int a, b, c, d, e, day, month, year;

		// Reverses stdToJulianConversion: for 2440588, b = 68, c = 69, d = 11 and e = 1, giving
		// day 1, month 1, year 1970. iDate itself is not changed here.
		a	= julianDate + 68569;
		b	= (4 * a) / 146097;
		a	= a  - ((146097 * b) + 3) / 4;
		c	= (4000 * (a + 1)) / 1461001;
		a	= a - ((1461 * c) / 4) + 31;
		d	= (80 * a) / 2447;
		e	= d / 11;
		day	= a - ((2447 * d) / 80);
		// e is 1 for January and February, which also moves the year forward by one.
		month	= d + 2 - (12 * e);
		year	= 100 * (b - 49) + c + e;
		iYear	= year;
		iMonth	= month;
		iDay	= day;
		}
	public static int getFormat()
		{
		// The format of the class default locale.
		return SaneDate.getFormatByLocale(null);
		}
	public static void setFormat(int format)
		{
		//Does nothing; the format is taken from the locale
		}
	public static int getStartDow()
		{
		return SaneDate.getStartDow(defLocale);
		}
	public static int getStartDow(Locale objLoc)
		{
		// Returns a Calendar day constant, e.g. Calendar.SUNDAY for en_US.
		return Calendar.getInstance((objLoc == null) ? SaneDate.defLocale : objLoc).getFirstDayOfWeek();
		}
	//Easter Sunday by the anonymous Gregorian algorithm
	public static SaneDate getEasterDate(int iYear)
		{
		// For 2004: a = 9, h = 15, l = 5, m = 0, so month = 134 / 31 = 4 and day = 134 % 31 + 1 =
		// 11, i.e. 11 April 2004.
		int a = iYear%19;
		int b = iYear/100;
		int c = iYear%100;
		int d = b/4;
		int e = b%4;
		int f = (b + 8)/25;
		int g = (b - f + 1)/3;
		int h = (19*a + b - d - g + 15)%30;
		int i = c/4;
		int k = c%4;
		int l = (32 + 2*e + 2*i - h - k)%7;
		int m = (a + 11*h + 22*l)/451;
		int month = (h + l - 7*m + 114)/31;
		int day = ((h + l - 7*m + 114)%31) + 1;
		SaneDate dateEaster = null;
		// A year before 1583 fails checkDate; the trace is printed and null is returned.
		try {dateEaster = new SaneDate(iYear, month, day);} catch(InvalidDateException idte) { idte.printStackTrace(System.err); }
		return dateEaster;
		}
	public static void main(String[] asAList)
		throws InvalidDateException //IDTE may be thrown  when creating a SaneDate
		{
// Demo: the week of 2004-12-27 under en_US, then the start of week 1 of 2001.
SaneDate dt = new SaneDate(2004, 12, 27);
Locale loc	= new Locale("en", "US");
dt.setLocale(loc);
SDWeek dtWeek = dt.getWeek();
System.out.println(dtWeek);

SDWeek dtWeek2 = new SDWeek(loc);
dtWeek2.weekNumber = 1;
dtWeek2.year = 2001;
System.out.println("StartDate for " + dtWeek2 + "=" + dtWeek2.getStartDate());
		}
	}
