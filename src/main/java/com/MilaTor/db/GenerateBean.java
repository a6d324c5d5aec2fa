/*
 * Prints the source of a Java bean to standard output, with one private field and one
 * getter/setter pair per column of a query result. main loads JDBC settings from a properties
 * file, runs the configured statement and passes the result's metadata and the class name to
 * generateClass. generateClass maps each column's SQL type to a Java type, collects the needed
 * imports, fields and methods in separate buffers, and prints only after every column has been
 * mapped.
 */
package com.MilaTor.db;

import java.io.FileInputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.sql.Types;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

public class GenerateBean {
    /**
     * Appended to each generated line; println adds its own line break as well, so the import
     * lines come out separated by blank lines.
     */
    private static final String CRLF="\r\n";
    private GenerateBean( ) {
    }

    private static final void generateClass( ResultSetMetaData md, String sClassName ) throws Exception {
        // Keys are the import names, so a type used by several columns is imported only once;
        // Hashtable enumeration gives no set order for the import lines.
        Hashtable hImports = new Hashtable();
        StringBuffer sbClass = new StringBuffer();
        StringBuffer sbMethods = new StringBuffer();

        for ( int i=1 ; i<=md.getColumnCount() ; i++ ) {
            String sSQLCol = md.getColumnName(i);
            // Only the first character is upper-cased; column "user_id" gives
            // getUser_id/setUser_id and field m_user_id. An empty column name throws
            // StringIndexOutOfBoundsException at charAt(0).
            String sColName = Character.toUpperCase( sSQLCol.charAt(0) ) + sSQLCol.substring(1);
            String sType;

            // Read for every column, not just INTEGER and DOUBLE, so the driver must support
            // isNullable.
            int iNullable = md.isNullable(i);
            switch( md.getColumnType(i) ) {
                case( Types.ARRAY ): {
                    sType = "Object[]";
                    break;
                }

                case( Types.LONGVARCHAR ):
                case( Types.CHAR ):
                case( Types.VARCHAR ): {
                    sType = "String";
                    break;
                }

                case( Types.TIMESTAMP ): {
                    sType = "Timestamp";
                    hImports.put( "java.sql.Timestamp", "java.sql.Timestamp" );
                    break;
                }

                case( Types.DATE ): {
                    sType = "Date";
                    hImports.put( "java.sql.Date", "java.sql.Date" );
                    break;
                }

                case( Types.BIT ): {
                    sType = "boolean";
                    break;
                }

                case( Types.TINYINT ): {
                    sType = "byte";
                    break;
                }

                case( Types.INTEGER ): {
                    // A wrapper type is used unless the driver reports columnNoNulls, so a
                    // nullable or unknown-nullability INTEGER becomes Integer and can hold SQL
                    // NULL.
                    if ( iNullable == ResultSetMetaData.columnNoNulls ) {
                        sType = "int";
                    }
                    else {
                        sType = "Integer";
                    }
                    break;
                }

                case( Types.SMALLINT ): {
                    sType = "short";
                    break;
                }

                case( Types.DOUBLE ): {
                    if ( iNullable == ResultSetMetaData.columnNoNulls ) {
                        sType = "double";
                    }
                    else {
                        sType = "Double";
                    }
                    break;
                }

                // An unmapped type aborts the whole run; nothing has been printed yet, because all
                // output comes after the loop.
                default: {
                    throw( new IllegalStateException( "Unhandled FieldType for column " + sSQLCol + " type=" + md.getColumnType(i) + " Class=" + md.getColumnClassName(i) ) );
                }
            }
            // The field keeps the raw SQL column name after the m_ prefix, while the method names
            // use the capitalized form.
            sbClass.append( "\tprivate " ).append( sType ).append( " m_" ).append( sSQLCol ).append( ";" ).append( CRLF );
            sbMethods.append( "\tpublic " ).append( sType ).append( " get" ).append( sColName ).append( "() {" ).append( CRLF )
                .append( "\t\treturn m_" ).append( sSQLCol ).append( ";" ).append( CRLF )
                .append( "\t}" ).append( CRLF )
                .append( "\tpublic void set").append( sColName ).append( "( " ).append( sType ).append( " " ).append( sSQLCol ).append( " ) {" ).append( CRLF )
                .append( "\t\tm_" ).append( sSQLCol ).append( "=" ).append( sSQLCol ).append( ";" ).append( CRLF )
                .append( "\t}" ).append( CRLF )
                .append( CRLF );
        }

        // Imports are printed first, so they come before the class declaration in the generated
        // source.
        if ( hImports.size() > 0 ) {
            Enumeration e = hImports.keys();
            while ( e.hasMoreElements() ) {
                String sImport = (String)e.nextElement();
                System.out.println( "import " + sImport + ";" + CRLF );
            }
            System.out.println( "\r\n\r\n" );
        }

        System.out.println( "public class " + sClassName + " extends Object {" );
        System.out.print( sbClass + CRLF + CRLF );
        System.out.println( sbMethods.toString() );
        System.out.println( "}" );
    }

    /**
     * Prints a bean class for the result of the configured JDBC statement.
     *
     * @param args properties file with the JDBC settings, then the name of the class to generate
     *
     * @exception Exception if reading the settings or the database fails
     */
    public static final void main( String[] args ) throws Exception {
        Properties p = new Properties();
        // args[0] is the properties file, which needs JDBCDriver, JDBCUrl, JDBCUser, JDBCPass and
        // JDBCStatement.
        try ( FileInputStream in = new FileInputStream( args[0] ) ) {
            p.load( in );
        }
        // Loads the driver class by name, so that DriverManager can find it for the URL.
        Class.forName( p.getProperty( "JDBCDriver" ) );
        Connection con = DriverManager.getConnection( p.getProperty( "JDBCUrl" ),
            p.getProperty( "JDBCUser" ),p.getProperty( "JDBCPass" ) );
        Statement s = con.createStatement();
        ResultSet rs = s.executeQuery( p.getProperty( "JDBCStatement" ) );
        ResultSetMetaData rsmd = rs.getMetaData();
        // args[1] becomes the name of the generated class.
        generateClass( rsmd, args[1] );
        rs.close();
        s.close();
        con.close();
    }
}
