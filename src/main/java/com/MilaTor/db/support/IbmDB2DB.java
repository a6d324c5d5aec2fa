/*
 * DB2 adapter: returns fixed SQL strings for the identity query and for the boolean literals 1 and
 * 0, uses the date's plain toString form, and sets no driver properties.
 */
package com.MilaTor.db.support;

import com.MilaTor.dates.SaneDate;

import java.util.Properties;

public class IbmDB2DB implements DBAdapter
{

    /**
     * The table and column arguments are unused, so the same query serves every table.
     */
    public String getAIFunction(String sTable, String sIdentityColumn)
    {
        return "select identity_val_local() from SYSIBM.SYSDUMMY1";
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
