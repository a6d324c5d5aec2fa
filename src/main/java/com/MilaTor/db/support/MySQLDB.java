/*
 * Produces MySQL SQL fragments: LAST_INSERT_ID() for new keys, true/false literals, date strings
 * at local midnight with the default time zone's whole-hour offset, and a driver session setting
 * that selects the TRADITIONAL SQL mode.
 */
package com.MilaTor.db.support;

import com.MilaTor.dates.SaneDate;

import java.util.Calendar;
import java.util.Properties;
import java.util.TimeZone;

public class MySQLDB implements DBAdapter
{

    public String getAIFunction(String sTable, String sIdentityColumn)
    {
        return "LAST_INSERT_ID()";
    }

    /***************************************************************************
     * getDateString
     * 
     * The date is passed as a string with a midnight time and the local
     * time zone offset in whole hours appended, for example
     * "2012-11-24 00:00:00-05".
     *
     ***************************************************************************/
    public String getDateString(SaneDate sDate)
    {
        Calendar cal = Calendar.getInstance();
        TimeZone tz = cal.getTimeZone();

        // The month is shifted to Calendar's zero-based form, era 1 is AD, and the last argument
        // is milliseconds into the day, so the offset is taken at midnight of that date; dividing
        // by 1000, 60 and 60 truncates, so a +05:30 zone gives 5.
        int offset = tz.getOffset(1, sDate.getYear(), sDate.getMonth()-1, sDate.getDay(), sDate.getDOW(), 0) / 1000 / 60 / 60;
        int iHourSign = (offset < 0) ? -1 : 1;
        offset = offset * iHourSign;

        String sHour = ((offset < 10) ? "0" : "") + offset;
        String sRetVal = sDate.toString(SaneDate.FORMAT_YYYY_MM_DD) + " 00:00:00" + (iHourSign < 0 ? "-" : "+") + sHour;

        return sRetVal;
    }

    public String getBooleanLiteral(boolean b)
    {
        String retval = "false";
        if (b)
            retval = "true";

        return retval;
    }

    public void getDriverProperties(Properties props)
    {
        props.put("sessionVariables", "sql_mode='TRADITIONAL'");
    }

}
