package com.MilaTor.commerce;

import com.MilaTor.dates.SaneDate;
import com.MilaTor.util.MHFormat;

import java.util.Calendar;

/**
  * Utilities regarding credit cards and transactions
  */
public class CreditCard {

	// **************************************************************************************
	// Constructors
	// **************************************************************************************
	/**
	  * DO NOT ALLOW CONSTRUCTION OF THIS CLASS
	  */
	private CreditCard(){}

	/**
	 * Valid only for month 1-12 and a year from the current year through nine years ahead, the
	 * same span the year dropdown lists. Non-numeric input returns false rather than throwing.
	 */
	public static boolean validateCreditCardExpiration(String mm, String yy) {
		boolean validExp = false;
		try {
			int month = Integer.parseInt(mm);
			int year  = Integer.parseInt(yy);
			// Two-digit years are taken as 20xx, so "27" becomes 2027.
			if (year < 100) { year += 2000; }
			validExp  = (month > 0 && month <= 12);
			Calendar exp = Calendar.getInstance();
			validExp &= (year >= exp.get(Calendar.YEAR) && year < exp.get(Calendar.YEAR) + 10);
			// Within the current year the month must not have passed. Calendar.MONTH counts from
			// 0, hence the +1, so the current month itself still passes.
			if (year == exp.get(Calendar.YEAR)) {
				validExp &= (month >= exp.get(Calendar.MONTH) + 1);
			}
		} catch (NumberFormatException e) {}

		return validExp;
	}

	/**
	  * Generates html tags for a dropdown to select a month. (Displays 01..12)
	  *
	  * @param currentValue Dropdown will be defaulted to this if parseable int and between 1-12
	  * @param name NAME attribute for the dropdown
	  * @param id ID attribute for the dropdown
	  */
	public static String getExpMonthDropdown(String currentValue, String name, String id) {
		StringBuffer buff = new StringBuffer(256);
		int value = -1;
		// With no id, the ID is "ID" plus name, so name "expMonth" gives "IDexpMonth".
		if (id == null) { id = "ID" + name; }
		// The blank "00" option comes first and stays selected when currentValue is null,
		// unparseable or outside 1-12.
		buff.append("<SELECT ID=\"").append(id).append("\" NAME=\"").append(name).append("\">")
		    .append("<OPTION VALUE=\"00\">       ");

		if (currentValue != null) {
			try { value = Integer.parseInt(currentValue); } catch (NumberFormatException e) {}
		}
		for (int i=1; i < 13; i++) {
			// Values and labels are zero-padded to two digits, so 1 gives "01".
			buff.append("<OPTION VALUE=\"").append((i < 10) ? "0" : "").append(i).append("\"");
			if (value == i) { buff.append(" SELECTED"); }
			buff.append(">").append((i < 10) ? "0" : "").append(i);
		}
		buff.append("</SELECT>");

		return buff.toString();
	}


	/**
	  * Generates html tags for a dropdown to select year(s). Years are current year through next 9 years.
	  *
	  * @param currentValue Dropdown will be defaulted to this if parseable int and one of the listed years
	  * @param name NAME attribute for the dropdown
	  * @param id ID attribute for the dropdown
	  */
	public static String getExpYearDropdown(String currentValue, String name, String id) {
		StringBuffer buff = new StringBuffer(256);
		int value = -1;
		if (id == null) { id = "ID" + name; }
		// The list runs from this year to year + 9, and the blank option's value is "0000".
		int year = new SaneDate().getYear();
		buff.append("<SELECT ID=\"").append(id).append("\" NAME=\"").append(name).append("\">")
		    .append("<OPTION VALUE=\"0000\">       ");

		if (currentValue != null) {
			try { value = Integer.parseInt(currentValue); } catch (NumberFormatException e) {}
		}
		for (int i=0; i < 10; i++) {
			buff.append("<OPTION VALUE=\"").append(year + i).append("\"");
			if (value == year + i) { buff.append(" SELECTED"); }
			buff.append(">").append(year + i);
		}
		buff.append("</SELECT>");

		return buff.toString();
	}

	/**
	  * Evaluates a credit card number to see if it is a valid authorization number.
	  *
	  * @param creditCardNumber The digits are taken from this field,
	  *  Then runs loops thru the string, adds appropriately and truncates to clear off everything but the ones digit.
	  * @param cardType Must be one of the following: Visa MC AMEX Discover
	  * @return true if the above verifies as a valid credit card #
	  */
	public static boolean validateCreditCard(String creditCardNumber, String cardType) {

		if (cardType == null || cardType.length() == 0 ||
		     creditCardNumber == null || creditCardNumber.length() == 0) { return false; }

		// Collect the digits from the CardNum field
		// Then run a loops thru the string, adding appropriately and truncating
		// to clear off everything but the ones digit
		int sum 			  = 0;
		int i 				  = 0;
		boolean verified = false;
		String strSum 	  = MHFormat.cleanDigits(creditCardNumber);

		// Numbers of 12 digits or fewer skip every check and return false.
		int length = strSum.length();
		if (length > 12) {
			for (i=0; i<strSum.length(); i++) {
				// Luhn check from the rightmost digit: every second digit is doubled, and a
				// doubled value over 9 adds its digit sum. For example 7 becomes 14, adding 4 + 1
				// = 5.
				if ((i+1) % 2 == 0) {	  // Count backwards, then process the odds and evens
						int dig = strSum.charAt(length - i - 1) - '0';
						dig *= 2;
						sum += dig % 10;
						if (dig > 9) { sum += 1; }
				} else {
					sum += strSum.charAt(length - i - 1) - '0';
				}
			}

			// Length and prefix are tested only when the Luhn sum ends in 0. verified is set true
			// on a match and is the value returned.
			if (sum % 10 == 0) {
				// charAt(1) is in range because length is at least 13 here.
				int secondChr = strSum.charAt(1) - '0';
				if (cardType.equalsIgnoreCase("Visa")) {
					if ((length == 13 || length == 16) && strSum.charAt(0) == '4') {
						verified = true;
					}
				} else if (cardType.equalsIgnoreCase("MasterCard") || cardType.equalsIgnoreCase("MC")) {
					if (length == 16 && strSum.charAt(0) == '5' && secondChr > 0 && secondChr <= 5) {
						verified = true;
					}
				} else if (cardType.equalsIgnoreCase("American Express") || cardType.equalsIgnoreCase("AMEX")) {
					if (length == 15 && strSum.charAt(0) == '3' && (secondChr == 4 || secondChr == 7)) {
						verified = true;
					}
				} else if (cardType.equalsIgnoreCase("Discover")) {
					if (length == 16 && strSum.substring(0,4).equals("6011")) {
						verified = true;
					}
				} else {
					// An unknown card type throws only when the Luhn sum passes; otherwise the
					// method returns false.
					throw new IllegalArgumentException("Unhandled CardType [" + cardType + "]");
				}
			}
		}

		return verified;
	}
}
