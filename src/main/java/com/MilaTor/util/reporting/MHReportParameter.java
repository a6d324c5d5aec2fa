package com.MilaTor.util.reporting;

/**
 * One parameter of an MHReport. A criteria parameter (argument false) gets an input control on the
 * search form and a "name=?" term in the search; an argument parameter names a field of the data
 * class whose values are shown in the result rows.
 */
public class MHReportParameter {

    public String name = null;
    public String prompt = null;
    public String default_value = null;
    /** A class with a static getHTMLInput(String name, String value) for a custom control. */
    public String gui_creator_class = null;
    /** One of java.sql.Types. */
    public int data_type = java.sql.Types.VARCHAR;
    public Integer maxlength = null;
    public boolean argument = false;
}
