package com.MilaTor.db;

import com.MilaTor.MHBase;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Create a <code>BeanSerialInfo</code> and meta data
 */

public class BeanSerialInfoFactoryImpl extends BeanSerialInfoFactory {
    private final String sTable;
    public BeanSerialInfoFactoryImpl( String sTable ) {
        this.sTable = sTable;
    }

    /**
     * Get the bean serialization information. If not previously obtained, they are read from the
     * the database. If the database is not available or other SQL Exceptions are thrown, this method
     * simply returns <code>null</code>.
     *
     * @param c Class to get info for
     *
     * @return Bean Serialization Information
     */
    public BeanSerialInfo getBeanSerialInfo(Class c) {
        // check memory data for this class
        BeanSerialInfo bsi = (BeanSerialInfo)hmClassData.get(c);
        if ( bsi == null ) {
            Connection con = null;
            try {
                con = getDataSource().getConnection();
                // The table name is concatenated into the SQL; the class name is bound as a
                // parameter.
                PreparedStatement ps = con.prepareStatement( "select * from " + sTable + " WHERE classname=?" );
                ps.setString(1, c.getName() );
                ResultSet rs = ps.executeQuery();
                // Only the first matching row is used; any further rows are read and ignored.
                if ( rs.next() ) {
                    bsi = new BeanSerialInfo( c, rs.getString("rowsource"), rs.getString("insertdest"),
                        rs.getInt("identkey"), rs.getString("keyfields") );
                    hmClassData.put( c, bsi );
                    while ( rs.next() ) {
                        // read to the end of the result set
                    }
                    rs.close();
                }
                else {
                    // No row means null is returned and nothing is cached, so each later call
                    // queries again.
                    getLogger().fatal( "getting BeanSerialInfo for " + c.getName() );
                    getLogger().fatal( MHBase.exceptionToStackTrace( new IllegalArgumentException( ) ) );
                }

                ps.close();
            } catch( SQLException e ) {
                // SQL failures also return null after logging; a logger must be set.
                getLogger().fatal( "Reading ClassInfo for " + c.getName() );
                getLogger().fatal( MHBase.exceptionToStackTrace( e ) );
            } finally {
                // guarantee connection is always closed
                if ( con != null) {
                    try { con.close(); } catch( SQLException e ) {
                        getLogger().fatal( MHBase.exceptionToStackTrace( e ) );
                    }
                }
            }
        }
        return bsi;
    }
}
