package com.MilaTor.dates;

import java.util.Locale;

/**
  * Class representing a Gregorian calendar week.<br>
  * The locale given to the constructor determines the start of the week.<br>
  */
public class SDWeek {

	/** Year of this week */
	public int year;

	/** Number of week in the year. Note: first week is week 1 not week 0 */
	public int weekNumber;

	private final Locale locale;

	/** Constructor for SDWeek.
      * @param locale Locale providing first date of week.
      */
	public SDWeek(Locale locale) {
		// The locale decides which weekday begins a week and so where week 1 falls.
		this.locale = locale;
	}

	/**
	  * Constructs a string in format [year]-[weeknum]
      */
	public String toString() {
		return (Integer.toString(year) + "-" + Integer.toString(weekNumber));
	}

	/**
	  * Get the date of the first day of this week.
	  * @return The date object determining start of this week
	  */
	public SaneDate getStartDate() {
		// Week N starts (N - 1) * 7 days after the first day of week 1, so week 3 starts 14 days
		// later.
		SaneDate firstDay = SaneDate.getFirstWeekOfYear(this.year, locale);
		firstDay.add((weekNumber - 1) * 7);
		return firstDay;
	}
}
