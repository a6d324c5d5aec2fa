/*
 * Describes two customer searches for the Finder page by filling the inherited description and
 * parameter list. In each report, the parameter with a prompt is the search input. The parameters
 * built with a null prompt and argument true are the ones the tests see as result columns or
 * hidden fields.
 */
package com.MilaTor.web;

import com.MilaTor.util.reporting.MHReport;
import com.MilaTor.util.reporting.MHReportParameter;

import java.sql.Types;

/** A report an application hands to Finder: one search field, two result columns (report 2: by number, the name). */
public class CustomerReport extends MHReport {

    public CustomerReport(int reportId) {
        super(reportId);
        // Only id 2 gives the search by number. Any other id, including the 1 the tests send,
        // falls through to the search by name.
        if (reportId == 2) {
            description = "Customer by number";
            vParameters.add(parameter("id", "Customer number", Types.INTEGER, false));
            vParameters.add(parameter("name", null, Types.VARCHAR, true));
            return;
        }
        description = "Customers by name";
        vParameters.add(parameter("name", "Customer name", Types.VARCHAR, false));
        vParameters.add(parameter("id", null, Types.INTEGER, true));
        vParameters.add(parameter("balance", null, Types.DOUBLE, true));
    }

    /**
     * Every parameter gets a max length of 40, which Finder renders as SIZE=40 MAXLENGTH=40 on the
     * input.
     */
    private static MHReportParameter parameter(String name, String prompt, int type, boolean argument) {
        MHReportParameter p = new MHReportParameter();
        p.name = name;
        p.prompt = prompt;
        p.data_type = type;
        p.maxlength = Integer.valueOf(40);
        p.argument = argument;
        return p;
    }
}
