/*
 * Maps the customer table of an in-memory H2 database in MySQL mode onto public fields for
 * BaseDBBizObj. The connection URL creates the table on connect if it doesn't exist, and
 * DB_CLOSE_DELAY=-1 keeps the data while the JVM runs. The three constructors pass a new object, a
 * ResultSet row or a where clause on to BaseDBBizObj.
 */
package com.MilaTor.db;

import com.MilaTor.dates.SaneDate;
import com.MilaTor.db.support.MySQLDB;
import com.MilaTor.net.ConnectionPool.MHdbConn;
import com.MilaTor.net.ConnectionPool.MHdbPool;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/** A business object of the kind an application writes: its public fields are the columns. */
public class Customer extends BaseDBBizObj {
    public static final String URL = "jdbc:h2:mem:customers;MODE=MySQL;DATABASE_TO_LOWER=TRUE;DB_CLOSE_DELAY=-1;"
            + "INIT=CREATE TABLE IF NOT EXISTS customer(id INT AUTO_INCREMENT PRIMARY KEY,"
            + " name VARCHAR(40), balance DOUBLE, since DATE)";

    public static String cRecSource = "customer";
    /**
     * Read on the first getMetaData call and then shared by every Customer instance.
     */
    private static ResultSetMetaData metaData;

    public int id;
    public String name;
    public double balance;
    public SaneDate since;

    public Customer() {
        super();
    }

    public Customer(ResultSet rs) {
        super(rs);
    }

    public Customer(String table, String where) {
        super(table, where);
    }

    /**
     * Takes a connection from the MHdbPool singleton for the H2 driver, this URL and user sa.
     */
    public static MHdbConn getDBConn() throws SQLException {
        return MHdbPool.getInstance().getConnection("org.h2.Driver", URL, "sa", "");
    }

    /**
     * id is the only key column, and isKeyAutoIncrement tells the base class that the database
     * generates it.
     */
    public String[] getKeys() {
        return new String[] { "id" };
    }

    public String getRecSource() {
        return cRecSource;
    }

    public ResultSetMetaData getMetaData() {
        if (metaData == null) {
            metaData = readMetaData(Customer.class, cRecSource);
        }
        return metaData;
    }

    public boolean isKeyAutoIncrement() {
        return true;
    }

    public String getAIFunction() {
        return new MySQLDB().getAIFunction(cRecSource, "id");
    }
}
