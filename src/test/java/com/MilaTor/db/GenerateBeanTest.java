/*
 * Runs the main of GenerateBean against a throwaway H2 table described in a properties file and
 * checks the Java bean source it prints. It checks the imports, one private m_ field per column
 * with a type chosen from the column's SQL type, and the getters and setters. A column type with
 * no mapping makes main throw.
 */
package com.MilaTor.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.MilaTor.Mains;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GenerateBeanTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes the JDBC settings GenerateBean reads into a temporary properties file and returns its
     * path. H2 runs the table definition through INIT on connect, and the statement selects every
     * column of t.
     */
    private String properties(String table) throws Exception {
        Properties p = new Properties();
        p.setProperty("JDBCDriver", "org.h2.Driver");
        p.setProperty("JDBCUrl", "jdbc:h2:mem:gen;DATABASE_TO_LOWER=TRUE;INIT=" + table);
        p.setProperty("JDBCUser", "sa");
        p.setProperty("JDBCPass", "");
        p.setProperty("JDBCStatement", "SELECT * FROM t");
        File f = folder.newFile();
        FileOutputStream out = new FileOutputStream(f);
        p.store(out, null);
        out.close();
        return f.getPath();
    }

    @Test
    public void printsABeanForTheColumns() throws Exception {
        // The second argument is the name of the generated class.
        String printed = Mains.run(GenerateBean.class, properties("CREATE TABLE t(id INT NOT NULL, parent INT,"
                + " name VARCHAR(20), code CHAR(2), born DATE, seen TIMESTAMP, small SMALLINT, tiny TINYINT,"
                + " score DOUBLE NOT NULL, ratio DOUBLE)"), "Person");
        assertTrue(printed, printed.contains("import java.sql.Date;\r\n"));
        assertTrue(printed, printed.contains("import java.sql.Timestamp;\r\n"));
        // NOT NULL INT and DOUBLE become int and double, while nullable ones become Integer and
        // Double. SMALLINT and TINYINT become short and byte, and CHAR and VARCHAR become String.
        // The class line ends in \n and the member lines in \r\n, matched exactly here.
        assertTrue(printed, printed.contains("public class Person extends Object {\n"
                + "\tprivate int m_id;\r\n"
                + "\tprivate Integer m_parent;\r\n"
                + "\tprivate String m_name;\r\n"
                + "\tprivate String m_code;\r\n"
                + "\tprivate Date m_born;\r\n"
                + "\tprivate Timestamp m_seen;\r\n"
                + "\tprivate short m_small;\r\n"
                + "\tprivate byte m_tiny;\r\n"
                + "\tprivate double m_score;\r\n"
                + "\tprivate Double m_ratio;\r\n"));
        assertTrue(printed, printed.contains("\tpublic Integer getParent() {\r\n\t\treturn m_parent;\r\n\t}\r\n"
                + "\tpublic void setParent( Integer parent ) {\r\n\t\tm_parent=parent;\r\n\t}\r\n"));
        assertTrue(printed, printed.trim().endsWith("}"));
    }

    @Test
    public void refusesAColumnTypeItDoesNotHandle() throws Exception {
        try {
            // BIGINT has no mapping. Method.invoke wraps the IllegalStateException from main, and
            // its message names the column total.
            Mains.run(GenerateBean.class, properties("CREATE TABLE t(id INT, total BIGINT)"), "Totals");
            fail();
        } catch (InvocationTargetException e) {
            assertTrue(e.getCause() instanceof IllegalStateException);
            assertEquals(true, e.getCause().getMessage().startsWith("Unhandled FieldType for column total"));
        }
    }
}
