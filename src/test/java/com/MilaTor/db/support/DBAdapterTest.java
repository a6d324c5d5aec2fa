/*
 * Checks, for each DBAdapter, the SQL for reading the last generated key, the boolean literals and
 * the date literal. It also checks which JDBC driver properties the adapters add. Date literals
 * depend on the default time zone, so the test sets the zone and puts it back in finally.
 */
package com.MilaTor.db.support;

import static org.junit.Assert.assertEquals;

import com.MilaTor.dates.SaneDate;

import java.util.Properties;
import java.util.TimeZone;

import org.junit.Test;

public class DBAdapterTest {

    /**
     * Months are 1-based here, so this is November 24, 2012.
     */
    private static final SaneDate DAY = new SaneDate(2012, 11, 24);

    private static void check(DBAdapter adapter, String aiFunction, String yes, String no, String dateLiteral) {
        assertEquals(aiFunction, adapter.getAIFunction("orders", "id"));
        assertEquals(yes, adapter.getBooleanLiteral(true));
        assertEquals(no, adapter.getBooleanLiteral(false));
        assertEquals(dateLiteral, adapter.getDateString(DAY));
    }

    @Test
    public void literalsAndAutoIncrementFunctions() {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            // New York is on standard time on that date, so midnight carries -05. SQL Server,
            // Sybase and DB2 use the SaneDate's own toString instead.
            check(new MySQLDB(), "LAST_INSERT_ID()", "true", "false", "2012-11-24 00:00:00-05");
            check(new PostgreSQLDB(), "currval('orders_seq')", "true", "false", "2012-11-24 00:00:00-05");
            // Sequence-based adapters build the sequence name from the table name, here
            // orders_seq.
            check(new OracleDB(), "SELECT orders_seq.CURRVAL AS New_Value from dual", "true", "false", "2012-11-24 00:00:00-05");
            check(new MSAccessDB(), "@@IDENTITY", "true", "false", "2012-11-24 00:00:00-05");
            check(new SQLServerDB(), "@@IDENTITY", "1", "0", DAY.toString());
            check(new SybaseSQLADB(), "@@IDENTITY", "1", "0", DAY.toString());
            check(new IbmDB2DB(), "select identity_val_local() from SYSIBM.SYSDUMMY1", "1", "0", DAY.toString());
            // Tokyo gives +09. Adelaide in November is at +10:30, yet the literal shows +10, so
            // only the whole hours of the offset appear.
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
            assertEquals("2012-11-24 00:00:00+09", new MySQLDB().getDateString(DAY));
            TimeZone.setDefault(TimeZone.getTimeZone("Australia/Adelaide"));
            assertEquals("2012-11-24 00:00:00+10", new PostgreSQLDB().getDateString(DAY));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void driverProperties() {
        Properties props = new Properties();
        // Three adapters fill one Properties object, and between them they leave only the two keys
        // checked below.
        new MySQLDB().getDriverProperties(props);
        new MSAccessDB().getDriverProperties(props);
        new OracleDB().getDriverProperties(props);
        assertEquals("sql_mode='TRADITIONAL'", props.getProperty("sessionVariables"));
        assertEquals("UTF-8", props.getProperty("charSet"));
        assertEquals(2, props.size());
    }
}
