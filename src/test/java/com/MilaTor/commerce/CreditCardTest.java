/*
 * Tests the static checks of CreditCard. Card numbers are checked against the Luhn checksum and
 * the named card type, and expiry month and year against today's date. The HTML SELECT markup of
 * the expiry dropdowns is checked too. Expiry cases are built from the current Calendar, so they
 * hold on any day the test runs.
 */
package com.MilaTor.commerce;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Calendar;

import org.junit.Test;

public class CreditCardTest {

    @Test
    public void luhnAndCardType() {
        // 4111 1111 1111 1111 passes the Luhn sum and changing its last digit to 2 breaks it. The
        // dashes in the MasterCard case show that separators are expected to be skipped.
        assertTrue(CreditCard.validateCreditCard("4111 1111 1111 1111", "Visa"));
        assertFalse(CreditCard.validateCreditCard("4111 1111 1111 1112", "Visa"));
        // A valid number with the wrong prefix for the named type is refused and a null type gives
        // false, but an unknown type name such as Diners throws instead of returning false.
        assertFalse(CreditCard.validateCreditCard("4111 1111 1111 1111", "MC"));
        assertTrue(CreditCard.validateCreditCard("5500-0000-0000-0004", "MasterCard"));
        assertTrue(CreditCard.validateCreditCard("340000000000009", "AMEX"));
        assertTrue(CreditCard.validateCreditCard("6011000000000004", "Discover"));
        assertFalse(CreditCard.validateCreditCard("4111", "Visa"));
        assertFalse(CreditCard.validateCreditCard("4111111111111111", null));
        try {
            CreditCard.validateCreditCard("4111111111111111", "Diners");
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void expiryAndDropdowns() {
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH) + 1;
        // Calendar.MONTH is zero-based, hence the +1. The two-digit year given by year % 100 is
        // expected to count as this year, and the current month itself still counts as unexpired.
        assertTrue(CreditCard.validateCreditCardExpiration(String.valueOf(month), String.valueOf(year % 100)));
        // The accepted window ends nine years ahead: January of year+9 passes and January of
        // year+10 fails.
        assertTrue(CreditCard.validateCreditCardExpiration("1", String.valueOf(year + 9)));
        assertFalse(CreditCard.validateCreditCardExpiration("1", String.valueOf(year + 10)));
        assertFalse(CreditCard.validateCreditCardExpiration("12", String.valueOf(year - 1)));
        assertFalse(CreditCard.validateCreditCardExpiration("13", String.valueOf(year + 1)));
        assertFalse(CreditCard.validateCreditCardExpiration("xx", "yy"));
        // In January there is no earlier month in the same year, so this case only runs from
        // February on.
        if (month > 1) {
            assertFalse(CreditCard.validateCreditCardExpiration(String.valueOf(month - 1), String.valueOf(year)));
        }
        // The SELECT ID is the name with ID in front of it. Month values are zero-padded to two
        // digits, and the chosen one is marked SELECTED, with the next month following it.
        String months = CreditCard.getExpMonthDropdown("3", "expMonth", null);
        assertTrue(months, months.startsWith("<SELECT ID=\"IDexpMonth\" NAME=\"expMonth\">"));
        assertTrue(months, months.contains("<OPTION VALUE=\"03\" SELECTED>03<OPTION VALUE=\"04\">04"));
        // The year list is expected to reach year+9 and stop before year+10, the same window the
        // expiry check uses.
        String years = CreditCard.getExpYearDropdown(String.valueOf(year + 1), "expYear", "y");
        assertTrue(years, years.contains("<OPTION VALUE=\"" + (year + 1) + "\" SELECTED>"));
        assertTrue(years, years.contains("<OPTION VALUE=\"" + (year + 9) + "\">"));
        assertFalse(years, years.contains("<OPTION VALUE=\"" + (year + 10) + "\">"));
    }
}
