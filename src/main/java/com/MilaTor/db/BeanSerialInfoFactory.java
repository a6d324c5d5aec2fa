package com.MilaTor.db;

import com.MilaTor.MHBase;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;

import javax.sql.DataSource;

import org.apache.commons.logging.Log;

/**
 * Create a <code>BeanSerialInfo</code> and meta data
 */
public abstract class BeanSerialInfoFactory {
    private DataSource ds;
    private Log log;

    /** HashMap storing database meta data in memory */
    HashMap hmMetaData = null;
    /** HashMap storing Bean Serialization information in memory */
    HashMap hmClassData = null;

    /**
     * Meta data for inserting
     */
    public final static int METADATA_INSERT=1;
    /**
     * Meta data for updating
     */
    public final static int METADATA_UPDATE=2;
    /**
     * Meta data for reading
     */
    public final static int METADATA_READ=3;

    public BeanSerialInfoFactory() {
        // NOOP
    }

    /**
     * Get the bean serialization information.
     *
     * @param c Class to get info for
     *
     * @return Bean Serialization Information
     */
    public abstract BeanSerialInfo getBeanSerialInfo(Class c);

    /** set the basic datasource to get info from it.
     *
     * @param ds DataSource implementation to read the database from
     */
    public void setDataSource( DataSource ds ) {
        this.ds = ds;
        // Replacing the data source discards both caches, because their contents came from the
        // previous source.
        hmMetaData = new HashMap();
        hmClassData = new HashMap();
    }

    /**
     * Get the current Datasource this factory is using to obtain database connections for reading
     * Bean Serialization Information and Meta Data.
     *
     * @return be the <code>DataSource</code> for this factory.
     */
    public DataSource getDataSource( ) {
        return ds;
    }

    /**
     * @param log logger to report to
     */
    public void setLogger( Log log ) {
        // log must be non-null; a message is written to it right away.
        this.log = log;
        this.log.info( "Logger set on BeanSerialInfoFactory" );
    }

    public Log getLogger( ) {
        return log;
    }

    /**
     * get the <code>ResultSetMetaData</code> for the class, either for Insertion, Updateing, or Reading
     *
     * @param c The Class needing the ResultSetMetaData
     * @param mdType The type of <code>ResultSetMetaData</code>, either for Inserting, Reading or Updating
     *
     * @return the <code>ResultSetMetaData</code>
     *
     * @throws IllegalArgumentException if there were illegal argument exceptions.
     */
    public ResultSetMetaData getMetaData( Class c, int mdType ) {
        if ( c == null ) {
            throw( new IllegalArgumentException( "Null class in getMetaData()" ) );
        }

        ResultSetMetaData rsmd=null;
        Connection con;

        BeanSerialInfo bsi = getBeanSerialInfo( c );
        if ( bsi == null ) {
            throw( new IllegalArgumentException( "No bean serialization information for " + c.getName() ) );
        }
        String sDest;

        // based on the type of data requested, obtain the destination
        // for the meta data
        switch( mdType ) {
            // Insert and update share the insert destination, which falls back to the row source.
            case( METADATA_INSERT ):
            case( METADATA_UPDATE ): {
                sDest=bsi.getInsertDest();
                break;
            }

            case( METADATA_READ ): {
                sDest=bsi.getRowSource();
                break;
            }

            default: {
                throw( new IllegalArgumentException( "Uknown value of mdType=" + mdType ) );
            }
        }

        // check for the database meta data in memory
        rsmd = (ResultSetMetaData)hmMetaData.get( sDest );

        // not cached in Memory, then read from the database to construct
        // the meta data
        if ( rsmd == null ) {
            // Metadata is cached by table name, so classes that share a table share one entry.
            Statement stmt;
            ResultSet rs;

            con = null;
            try {
                con = ds.getConnection();
                stmt = con.createStatement();

                // WHERE 1=0 returns no rows; only the column metadata is wanted.
                rs = stmt.executeQuery( "select * from " + sDest + " WHERE 1=0" );
                // Copied into BaseDBMetaData so it survives closing the result set and connection.
                rsmd = new BaseDBMetaData( rs.getMetaData() );
                hmMetaData.put( sDest, rsmd );

                rs.close();
                stmt.close();
            } catch( SQLException e ) {
                // On failure null is returned and nothing is cached, so the next call queries
                // again. This needs a logger to have been set.
                getLogger().fatal( "Reading MetaData for Source=" + sDest );
                getLogger().fatal( MHBase.exceptionToStackTrace( e ) );
            } finally {
                // guarantee connection is always closed
                if ( con != null) {
                    try { con.close(); } catch( SQLException e ) {}
                }
            }
        }
        return rsmd;
    }
}
