/*
 * Produces PostgreSQL SQL fragments: currval of the table's sequence, true/false literals, and
 * midnight date strings with a signed two-digit hour offset; driver properties are left unchanged.
 */
package com.MilaTor.db.support;

import com.MilaTor.dates.SaneDate;

import java.util.Calendar;
import java.util.Properties;
import java.util.TimeZone;

public class PostgreSQLDB implements DBAdapter
{

    public String getAIFunction(String sTable, String sIdentityColumn)
    {
        // For table orders this yields currval('orders_seq'), the value nextval last gave in this
        // session; the identity column name is unused.
        return "currval('" + sTable + "_seq')";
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
        // The sign is split off so padding works on the magnitude: -5 becomes "-" plus "05", and
        // 10 becomes "+10".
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
