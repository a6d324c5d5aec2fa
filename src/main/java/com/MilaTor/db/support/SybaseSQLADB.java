/*
 * Sybase adapter returning @@IDENTITY, 1/0 boolean literals and the date's default string, which
 * it also prints to standard output; it sets no driver properties.
 */
package com.MilaTor.db.support;

import com.MilaTor.dates.SaneDate;

import java.util.Properties;

public class SybaseSQLADB implements DBAdapter
{

    public String getAIFunction(String sTable, String sIdentityColumn)
    {
        return "@@IDENTITY";
    }

    public String getDateString(SaneDate sDate)
    {
        System.out.println("return = " + sDate);

        return sDate.toString();
    }

    public String getBooleanLiteral(boolean b)
    {
        String retval = "0";
        if (b)
            retval = "1";

        return retval;
    }

    public void getDriverProperties(Properties props)
    {
    }

}
