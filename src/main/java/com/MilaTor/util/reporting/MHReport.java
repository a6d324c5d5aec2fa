package com.MilaTor.util.reporting;

import java.util.Vector;

/**
 * A report: its description and its parameters. Finder creates it, or a subclass of it, by
 * reflection through the (int reportId) constructor; a subclass fills in its parameters there.
 */
public class MHReport {

    public String description = null;

    /** The MHReportParameter of the report, in the order they are shown. */
    public Vector vParameters = new Vector();

    public MHReport(int reportId) {
    }
}
