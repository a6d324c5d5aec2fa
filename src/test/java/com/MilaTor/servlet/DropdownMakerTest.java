/*
 * Checks the HTML that DropdownMaker writes for a SELECT element: attribute order, which option is
 * selected, escaping of values and labels, and the errors for a missing or blank name and an
 * out-of-range index.
 */
package com.MilaTor.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.Test;

public class DropdownMakerTest {

    @Test
    public void selectSelectedByValue() {
        DropdownMaker dropdown = new DropdownMaker();
        dropdown.setName("month");
        // The current value is the int 2 while the option value is the string "2", and that option
        // is still selected, so matching is on text.
        dropdown.setCurrentValue(2);
        dropdown.addOption(1, "January");
        dropdown.addOption("2", "Feb \"<&>\"");
        // The one-argument addOption uses the text as both value and label; the apostrophe is
        // escaped as &#39; in both.
        dropdown.addOption("x'y");
        dropdown.setOnChange("go(this)");
        dropdown.setClass("pick");
        dropdown.setStyle("width:9em");
        // In read-only mode every option but the selected one is written DISABLED.
        dropdown.setReadOnly(true);
        assertEquals("<SELECT NAME=\"month\" ID=\"IDmonth\" onchange=\"go(this)\" CLASS=\"pick\""
                + " STYLE=\"width:9em\" READONLY=\"readonly\">"
                + "<OPTION VALUE=\"1\" DISABLED>January"
                + "<OPTION VALUE=\"2\" SELECTED>Feb &quot;&lt;&amp;&gt;&quot;"
                + "<OPTION VALUE=\"x&#39;y\" DISABLED>x&#39;y</SELECT>", dropdown.getDropdown());
        assertEquals("2", dropdown.getSelectedValue());
    }

    @Test
    public void selectSelectedByIndexAndNoName() {
        DropdownMaker dropdown = new DropdownMaker();
        dropdown.addOption("a");
        dropdown.addOption("b");
        try {
            // Rendering before a name is set throws IllegalStateException.
            dropdown.getDropdown();
            fail();
        } catch (IllegalStateException expected) {
        }
        try {
            // A whitespace-only name is refused when set, not at render time.
            dropdown.setName(" ");
            fail();
        } catch (IllegalArgumentException expected) {
        }
        dropdown.setName("letters");
        // An explicit ID replaces the default, which is ID followed by the name, as IDmonth in the
        // first test.
        dropdown.setID("L");
        // Nothing is selected until an index or current value is set, so getSelectedValue is null.
        assertNull(dropdown.getSelectedValue());
        dropdown.setSelectedIndex(1);
        assertEquals("<SELECT NAME=\"letters\" ID=\"L\"><OPTION VALUE=\"a\">a<OPTION VALUE=\"b\" SELECTED>b</SELECT>",
                dropdown.toString());
        try {
            // Indexes are zero-based, so with two options 2 is one past the end.
            dropdown.setSelectedIndex(2);
            fail();
        } catch (IndexOutOfBoundsException expected) {
        }
    }
}
