/*
 * Tests BeanSerializer storing Item getter/setter beans in an H2 item table. The class-to-table
 * mapping comes from one of two factories: BeanSerialInfoFactoryImpl reads it from rows of the
 * beanserialinfo table, and BSIFactoryArrayImpl holds it in a String array. The same store, query
 * and delete sequence runs with each factory, so both must give the same mapping. The database is
 * built once for the class, and DB_CLOSE_DELAY=-1 keeps it for the life of the JVM.
 */
package com.MilaTor.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.MilaTor.db.support.MySQLDB;

import java.sql.Connection;
import java.sql.Statement;
import java.util.List;

import org.apache.commons.logging.LogFactory;
import org.h2.jdbcx.JdbcDataSource;
import org.junit.BeforeClass;
import org.junit.Test;

public class BeanSerializerTest {

    private static JdbcDataSource dataSource;

    @BeforeClass
    public static void database() throws Exception {
        dataSource = new JdbcDataSource();
        dataSource.setURL("jdbc:h2:mem:beans;MODE=MySQL;DATABASE_TO_LOWER=TRUE;DB_CLOSE_DELAY=-1");
        Connection con = dataSource.getConnection();
        Statement st = con.createStatement();
        st.execute("RUNSCRIPT FROM 'classpath:beanserialinfo.sql'");
        st.execute("CREATE TABLE item(id INT AUTO_INCREMENT PRIMARY KEY, title VARCHAR(30), qty INT)");
        st.execute("INSERT INTO beanserialinfo(classname, rowsource, insertdest, identkey, keyfields)"
                + " VALUES ('com.MilaTor.db.Item', 'item', NULL, 1, 'id')");
        con.close();
    }

    /**
     * The data source and logger are set on the factory before the serializer is built from it,
     * and the MySQLDB adapter supplies the SQL dialect.
     */
    private static BeanSerializer serializer(BeanSerialInfoFactory factory) {
        factory.setDataSource(dataSource);
        factory.setLogger(LogFactory.getLog(BeanSerializerTest.class));
        BeanSerializer bs = new BeanSerializer(factory);
        bs.setDBAdapter(new MySQLDB());
        return bs;
    }

    private static Item item(String title, int qty) {
        Item i = new Item();
        i.setTitle(title);
        i.setQty(qty);
        return i;
    }

    /**
     * Both tests share the item table, so the sequence deletes every row it inserts and leaves the
     * table empty.
     */
    private static void storeQueryAndDelete(BeanSerializer bs) throws Exception {
        Item pen = item("pen", 5);
        Item ink = item("ink", 50);
        assertTrue(bs.update(pen));
        assertTrue(bs.update(ink));
        assertTrue(pen.getId() > 0);
        // Saving a new bean inserts it and writes the generated key back through setId.
        assertEquals(pen.getId() + 1, ink.getId());

        pen.setTitle("red pen");
        pen.setQty(6);
        assertTrue(bs.update(pen));
        // A second save of the unchanged bean still returns true.
        assertTrue(bs.update(pen));

        Item read = new Item();
        // initObjectFromDB fills an existing bean from the row matching the criteria and returns
        // true when a row is found.
        assertTrue(bs.initObjectFromDB(read, "id=?", new Object[] { Integer.valueOf(pen.getId()) }));
        assertEquals("red pen:6", read.toString());
        assertEquals(pen.getId(), read.getId());

        // Only beans with qty of 6 or more come back, sorted by title descending, so red pen comes
        // before ink.
        List found = bs.query(Item.class, "qty >= ?", "title DESC", new Object[] { Integer.valueOf(6) });
        assertEquals("[red pen:6, ink:50]", found.toString());

        // After resetObject, toString shows ":0" and not "null:0", so the title is reset to an
        // empty string and id and qty to 0.
        bs.resetObject(read);
        assertEquals(0, read.getId());
        assertEquals(":0", read.toString());
        read.setTitle("x");
        // With no matching row the call returns false, and the title set just before is cleared,
        // so the bean is reset before loading.
        assertFalse(bs.initObjectFromDB(read, "id=-1"));
        assertEquals(":0", read.toString());

        assertTrue(bs.delete(pen));
        // Deleting a bean whose row is already gone returns false.
        assertFalse(bs.delete(pen));
        assertEquals(1, bs.deleteForCriteria(Item.class, "title=?", new Object[] { "ink" }));
        // A null parameter matches no row, because title=NULL is never true in SQL.
        assertEquals(0, bs.deleteForCriteria(Item.class, "title=?", new Object[] { null }));
        // Null criteria, order and parameters query the whole table.
        assertEquals(0, bs.query(Item.class, null, null, null).size());
    }

    @Test
    public void mappingReadFromTheTable() throws Exception {
        BeanSerialInfoFactoryImpl factory = new BeanSerialInfoFactoryImpl("beanserialinfo");
        storeQueryAndDelete(serializer(factory));
        // The identkey value 1 becomes isIdentity, and the NULL insertdest falls back to the row
        // source, item.
        BeanSerialInfo info = factory.getBeanSerialInfo(Item.class);
        assertTrue(info.isIdentity());
        assertEquals("item", info.getInsertDest());
        assertTrue(factory.getMetaData(Item.class, BeanSerialInfoFactory.METADATA_READ) instanceof BaseDBMetaData);
        // Read and update metadata are the same object for this mapping.
        assertSame(factory.getMetaData(Item.class, BeanSerialInfoFactory.METADATA_READ),
                factory.getMetaData(Item.class, BeanSerialInfoFactory.METADATA_UPDATE));
        // For an unmapped class this factory returns null info. getMetaData throws
        // IllegalArgumentException instead, and update on such a bean throws
        // IllegalStateException.
        assertNull(factory.getBeanSerialInfo(String.class));
        try {
            factory.getMetaData(String.class, BeanSerialInfoFactory.METADATA_READ);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            serializer(factory).update("unmapped");
            fail();
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void mappingHeldInMemory() throws Exception {
        // Each row holds the class name, row source, insert destination, identity flag as text and
        // key fields. The padded " id " comes back trimmed, and an unknown class throws here
        // instead of giving null.
        BSIFactoryArrayImpl factory = new BSIFactoryArrayImpl(new String[][] {
                { "com.MilaTor.db.Item", "item", "item", "1", " id " } });
        storeQueryAndDelete(serializer(factory));
        assertEquals("id", factory.getBeanSerialInfo(Item.class).getKeyFields()[0]);
        try {
            factory.getBeanSerialInfo(String.class);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
