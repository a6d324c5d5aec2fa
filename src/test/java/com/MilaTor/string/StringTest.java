/*
 * Checks MHBuffer's in-place editing and searching, and StringUtil's hex dump, padding and
 * emptiness helpers. The main methods of both classes are also run through Mains.run, whose result
 * is checked as the printed text: empty for MHBuffer, and containing one known dump line for
 * StringUtil.
 */
package com.MilaTor.string;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.MilaTor.Mains;

import org.junit.Test;

public class StringTest {

    @Test
    public void mhBufferSelfTestPasses() throws Exception {
        assertEquals("", Mains.run(MHBuffer.class));
    }

    @Test
    public void mhBufferEditsInPlace() {
        MHBuffer b = new MHBuffer("  a<b>&c  ");
        // trim and replace change the buffer itself and return it, so calls chain and toString
        // shows every edit.
        b.trim().replace("&", "&amp;").replace("<", "&lt;");
        assertEquals("a&lt;b>&amp;c", b.toString());
        // After the edits the buffer reads a&lt;b>&amp;c, so "lt" starts at index 2.
        assertEquals(2, b.indexOf("lt"));
        assertEquals(0, b.indexOf(""));
        // Replacing the empty string must leave the buffer unchanged; inserting x anywhere would
        // make it start with xa.
        assertTrue(b.endsWith("") && b.replace("", "x").startsWith("a&"));
    }

    @Test
    public void hexDumpPadsTheLastLine() throws Exception {
        // With 8 each character prints as two hex digits and with 16 as four; the last argument is
        // the number of characters per line, each line starting with a four-digit hex offset.
        String[] lines = StringUtil.hexDumpData(8, "ABCDEFGHIJ", 8);
        assertArrayEquals(new String[] {
                "0000-41 42 43 44 45 46 47 48    ABCDEFGH",
                "0008-49 4a                      IJ" }, lines);
        assertEquals("0000-0041 000a    A.", StringUtil.hexDumpData(16, "A\n", 2)[0]);
        try {
            // A width of 12 is rejected with IllegalArgumentException.
            StringUtil.hexDumpData(12, "A", 8);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        String printed = Mains.run(StringUtil.class);
        assertTrue(printed, printed.contains("0040-72 74 79 09 09 0d 0a"));
        assertFalse(printed, printed.contains("isEmpty() return"));
    }

    @Test
    public void paddingAndEmptiness() {
        assertEquals("007", StringUtil.padl("7", 3, '0'));
        assertEquals("ab**", StringUtil.padr("ab", 4, '*'));
        // padl never truncates: a string longer than the width comes back as it is, and null is
        // padded as if it were empty.
        assertEquals("abcd", StringUtil.padl("abcd", 2, ' '));
        assertEquals("---", StringUtil.padr(null, 3, '-'));
        assertTrue(StringUtil.isEmpty(" \t\r\n"));
        assertTrue(StringUtil.isEmpty(null));
        assertFalse(StringUtil.isEmpty(" x "));
    }
}
