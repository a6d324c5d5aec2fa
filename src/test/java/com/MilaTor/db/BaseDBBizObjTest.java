/*
 * Tests BaseDBBizObj against an in-memory H2 customer table reached through Customer. It covers
 * inserts with auto-increment keys, loading by a where clause, change tracking on public fields,
 * updates, and searches and deletes with ? parameters. It also reads table metadata. Member and
 * LongMember map the same table with an Integer key and a long key, to show which key types update
 * can handle. Rows stay between tests, so ids are compared only with rows the test itself
 * inserted.
 */
package com.MilaTor.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.MilaTor.dates.SaneDate;
import com.MilaTor.db.support.MySQLDB;
import com.MilaTor.net.ConnectionPool.MHdbConn;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Vector;

import org.junit.Test;

public class BaseDBBizObjTest {

    /**
     * Inserts a customer with the leap day 2020-02-29 as since. On a new object, update inserts
     * the row and is expected to fill id with the generated key.
     */
    private static Customer insert(String name, double balance) throws SQLException {
        Customer c = new Customer();
        c.name = name;
        c.balance = balance;
        c.since = new SaneDate(2020, 2, 29);
        assertTrue(c.update());
        return c;
    }

    @Test
    public void insertReadUpdateAndDelete() throws Exception {
        Customer ann = insert("Ann", 12.5);
        Customer bob = insert("Bob", 99);
        assertTrue(ann.id > 0);
        // Consecutive inserts get consecutive keys, and anyChanges is false right after the save,
        // so a save clears the change tracking.
        assertEquals(ann.id + 1, bob.id);
        assertFalse(ann.anyChanges());

        // The (table, where) constructor loads the matching row's columns into the public fields.
        Customer read = new Customer("customer", "id=" + ann.id);
        assertEquals("Ann", read.name);
        assertEquals(12.5, read.balance, 0);
        assertEquals(new SaneDate(2020, 2, 29), read.since);
        // The search for Anne below finds this row, so the padding around the name is expected to
        // be dropped when it is stored.
        read.name = "  Anne ";
        assertTrue(read.isFieldModified("name"));
        assertFalse(read.isFieldModified("balance"));
        assertTrue(read.update());
        assertFalse(read.anyChanges());

        // The parameters bind to the ? marks in order, and id is the order-by column.
        Vector found = BaseDBBizObj.getForCriteria(Customer.class, "customer", "name=? AND balance<?", "id",
                new Object[] { "Anne", Double.valueOf(50) });
        assertEquals(1, found.size());
        assertEquals(ann.id, ((Customer) found.get(0)).id);
        assertEquals(12.5, ((Customer) found.get(0)).balance, 0);

        // Changing the key of a loaded object and saving it throws an SQLException whose message
        // mentions identity, instead of writing to another row.
        try {
            read.id = 999;
            read.update();
            fail();
        } catch (SQLException expected) {
            assertTrue(expected.getMessage().contains("identity"));
        }

        // deleteForCriteria returns the number of rows removed, and an unknown column in the
        // criteria comes back as an SQLException.
        assertEquals(1, BaseDBBizObj.deleteForCriteria(Customer.class, "customer", "id=?", new Object[] { Integer.valueOf(bob.id) }));
        assertEquals(0, BaseDBBizObj.getForCriteria(Customer.class, "customer", "id=?", null, new Object[] { Integer.valueOf(bob.id) }).size());
        try {
            BaseDBBizObj.deleteForCriteria(Customer.class, "customer", "nosuch=?", new Object[] { "x" });
            fail();
        } catch (SQLException expected) {
        }
    }

    /** A customer whose key is an Integer. */
    public static class Member extends BaseDBBizObj {
        public Integer id;
        public String name;

        /**
         * Uses Customer's pooled connection, so both classes reach the same in-memory database.
         */
        public static MHdbConn getDBConn() throws SQLException {
            return Customer.getDBConn();
        }

        public String[] getKeys() {
            return new String[] { "id" };
        }

        public String getRecSource() {
            return "customer";
        }

        public ResultSetMetaData getMetaData() {
            // Unlike Customer, this reads the metadata again on every call instead of caching it.
            return readMetaData(Member.class, "customer");
        }

        public boolean isKeyAutoIncrement() {
            return true;
        }

        /**
         * With MySQLDB this names LAST_INSERT_ID() for customer.id, the SQL that reads back the
         * last generated key.
         */
        public String getAIFunction() {
            return new MySQLDB().getAIFunction("customer", "id");
        }
    }

    /** A customer whose key is a long, a type that update can't check. */
    public static class LongMember extends Member {
        /**
         * A primitive long field with the same name hides Member's Integer id.
         */
        public long id;
    }

    @Test
    public void integerKeysAndUncheckableKeys() throws Exception {
        Member meg = new Member();
        meg.name = "Meg";
        // With an Integer key the first update inserts and fills id. The second update changes
        // that row, as the reread shows.
        assertTrue(meg.update());
        assertTrue(meg.id.intValue() > 0);
        meg.name = "Megan";
        assertTrue(meg.update());
        assertEquals("Megan", new Customer("customer", "id=" + meg.id).name);
        LongMember lou = new LongMember();
        lou.name = "Lou";
        // The long key makes update return false rather than throw.
        assertFalse(lou.update());
    }

    @Test
    public void metaDataOfTheTable() throws Exception {
        // Given a table name, readMetaData describes its four columns, numbered from 1. Given a
        // SELECT, it describes only the query's columns. The display size of name is 40, from
        // VARCHAR(40).
        ResultSetMetaData meta = BaseDBBizObj.readMetaData(Customer.class, "customer");
        assertTrue(meta instanceof BaseDBMetaData);
        assertEquals(4, meta.getColumnCount());
        assertEquals("name", meta.getColumnName(2));
        assertEquals(Types.VARCHAR, meta.getColumnType(2));
        assertEquals(40, new Customer().getColumnDisplaySize("name"));
        ResultSetMetaData query = BaseDBBizObj.readMetaData(Customer.class, "SELECT id, name FROM customer");
        assertEquals(2, query.getColumnCount());
    }
}
