package com.MilaTor.db.support;

import com.MilaTor.dates.SaneDate;

import java.util.Calendar;
import java.util.Properties;
import java.util.TimeZone;

public class MSAccessDB implements DBAdapter
{

    public String getAIFunction(String sTable, String sIdentityColumn)
    {
        return "@@IDENTITY";
    }

    /***************************************************************************
     * getDateString
     * 
     * The date is passed as a string with a midnight time and the local
     * time zone offset in whole hours appended, for example
     * "2012-11-24 00:00:00-05". The offset is that of the current default
     * time zone on the given date.
     * 
     ***************************************************************************/
    public String getDateString(SaneDate sDate)
    {
        Calendar cal = Calendar.getInstance();
        TimeZone tz = cal.getTimeZone();

        // getOffset takes a zero-based month and returns milliseconds. The divisions give whole
        // hours, truncated toward zero, so a +05:30 zone gives 5. Example: -18000000 ms gives -5.
        int offset = tz.getOffset(1, sDate.getYear(), sDate.getMonth() - 1,
                sDate.getDay(), sDate.getDOW(), 0) / 1000 / 60 / 60;
        // The sign is split off so the hour can be zero padded: -5 becomes "-05", while 10 stays
        // "10".
        int iHourSign = (offset < 0) ? -1 : 1;
        offset = offset * iHourSign;

        String sHour = ((offset < 10) ? "0" : "") + offset;
        String sRetVal = sDate.toString(SaneDate.FORMAT_YYYY_MM_DD) + " 00:00:00"
                + (iHourSign < 0 ? "-" : "+") + sHour;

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
        // The driver is told to read and write text as UTF-8.
        props.put("charSet", "UTF-8");
    }

}
