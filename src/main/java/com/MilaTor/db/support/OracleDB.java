/*
 * Produces Oracle SQL fragments: the current value of a sequence named after the table, true/false
 * literals, and midnight date strings that carry the whole-hour time zone offset; driver
 * properties are left unchanged.
 */
package com.MilaTor.db.support;

import com.MilaTor.dates.SaneDate;

import java.util.Calendar;
import java.util.Properties;
import java.util.TimeZone;

public class OracleDB implements DBAdapter
{

    public String getAIFunction(String sTable, String sIdentityColumn)
    {
        // For table ORDERS this builds "SELECT ORDERS_seq.CURRVAL AS New_Value from dual"; CURRVAL
        // reads the value this session last drew, so it must run after the insert, and the
        // identity column argument is unused.
        return "SELECT " + sTable + "_seq.CURRVAL AS New_Value from dual";
    }

    /***************************************************************************
     * getDateString
     * 
     * The date is passed as a string with a midnight time and the local
     * time zone offset in whole hours appended.
     *
     ***************************************************************************/
    public String getDateString(SaneDate sDate)
    {
        Calendar cal = Calendar.getInstance();
        TimeZone tz = cal.getTimeZone();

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
    }

}
