/*
 * SQL Server adapter: @@IDENTITY for the last generated key, 1/0 boolean literals and the date's
 * default string; the table and column arguments and driver properties are unused.
 */
package com.MilaTor.db.support;

import com.MilaTor.dates.SaneDate;

import java.util.Properties;

public class SQLServerDB implements DBAdapter
{

    public String getAIFunction(String sTable, String sIdentityColumn)
    {
        return "@@IDENTITY";
    }

    public String getDateString(SaneDate sDate)
    {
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
