/*
 * Checks MHFormat's money, digit, date and line-break helpers, ListSorter's ordering of objects by
 * a public field looked up by name, and the project's LinkedList used as both queue and stack. Row
 * is a small type whose toString prints only the name, so sorted lists can be compared as text.
 */
package com.MilaTor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.MilaTor.Mains;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class UtilTest {

    @Test
    public void moneyStrings() {
        // Amounts are rounded to cents and grouped by thousands: 1234567.891 gives $1,234,567.89
        // and 1.999 gives $2.00.
        assertEquals("$1,234,567.89", MHFormat.getMoneyString(1234567.891, false));
        assertEquals("$345,567.34", MHFormat.getMoneyString(new BigDecimal("345567.344"), true));
        assertEquals("$999.05", MHFormat.getMoneyString(999.05, false));
        assertEquals("-$1,234.50", MHFormat.getMoneyString(-1234.5, false));
        // The second argument selects accounting style: a negative amount goes in parentheses
        // instead of taking a leading minus.
        assertEquals("($1,234.50)", MHFormat.getMoneyString(-1234.5, true));
        assertEquals("$2.00", MHFormat.getMoneyString(1.999, false));
        assertEquals("-$0.50", MHFormat.getMoneyString(-0.5, false));
        // A null BigDecimal gives null rather than a string.
        assertNull(MHFormat.getMoneyString((BigDecimal) null, true));
    }

    @Test
    public void digitsDatesAndLineBreaks() {
        assertTrue(MHFormat.checkDigitsOnly("0123"));
        assertFalse(MHFormat.checkDigitsOnly("1,234.5"));
        // With both flags true, the commas and decimal point are accepted; the plain form takes
        // only digits and refuses an empty string.
        assertTrue(MHFormat.checkDigitsOnly("1,234.5", true, true));
        assertFalse(MHFormat.checkDigitsOnly(""));
        assertEquals("5551234567", MHFormat.cleanDigits("(555) 123-4567"));
        // A valid date comes back as M/D/YYYY without leading zeros; February 30 gives an empty
        // string while 1/1/24 gives null, so callers must check for both.
        assertEquals("3/5/2024", MHFormat.cleanDate_American("03-05-24"));
        assertEquals("", MHFormat.cleanDate_American("02/30/2024"));
        assertNull(MHFormat.cleanDate_American("1/1/24"));
        // Every newline, the last one included, becomes a <BR> tag.
        assertEquals("a<BR>b<BR>", MHFormat.convertNewLine_ToBRTag("a\nb\n"));
    }

    public static class Row {
        public String name;
        public int rank;

        Row(String name, int rank) {
            this.name = name;
            this.rank = rank;
        }

        public String toString() {
            return name;
        }
    }

    @Test
    public void listSorterOrdersByPublicField() throws Exception {
        List rows = new ArrayList(Arrays.asList(new Row("b", 2), new Row(null, 3), new Row("c", 1), new Row("a", 4)));
        // The third argument selects ascending order; with the fourth true, the row whose name is
        // null sorts first.
        Collections.sort(rows, new ListSorter(Row.class, "name", true, true));
        assertEquals("[null, a, b, c]", rows.toString());
        Collections.sort(rows, new ListSorter(Row.class, "name", true, false));
        assertEquals("[a, b, c, null]", rows.toString());
        // Descending order reverses the whole ascending result, so the null name that sorted last
        // with the fourth flag false now comes first.
        Collections.sort(rows, new ListSorter(Row.class, "name", false, false));
        assertEquals("[null, c, b, a]", rows.toString());
        // Ranks 4, 3, 2, 1 in descending order give a, null, b, c; the row with the null name is
        // placed by its rank alone.
        Collections.sort(rows, new ListSorter(Row.class, "rank", false, true));
        assertEquals("[a, null, b, c]", rows.toString());
        try {
            // An unknown field name surfaces from the constructor as NoSuchFieldException.
            new ListSorter(Row.class, "missing", true, true);
            fail();
        } catch (NoSuchFieldException expected) {
        }
        try {
            // ROWS is a public static field of type List, and the constructor refuses it with
            // IllegalArgumentException.
            new ListSorter(UtilTest.class, "ROWS", true, true);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    /**
     * Serves only as the field ListSorter refuses; no test reads its value.
     */
    public static final List ROWS = null;

    @Test
    public void linkedListIsQueueAndStack() throws Exception {
        LinkedList list = new LinkedList();
        list.addToTail("q1");
        list.addToTail("q2");
        // addToHead puts s1 in front of the two tail items, so takeHeadItem yields s1, q1, q2.
        list.addToHead("s1");
        assertEquals(3, list.size());
        assertEquals("s1", list.takeHeadItem());
        assertEquals("q1", list.takeHeadItem());
        assertEquals("q2", list.takeHeadItem());
        // Taking from an empty list returns null rather than throwing.
        assertNull(list.takeHeadItem());
        assertTrue(list.isEmpty());
        // The list must accept new items after takes have emptied it.
        list.addToTail("after-empty");
        assertEquals("after-empty", list.elements().nextElement());
        list.clear();
        assertEquals(0, list.size());
        // main is expected to print nothing.
        assertEquals("", Mains.run(LinkedList.class));
    }
}
