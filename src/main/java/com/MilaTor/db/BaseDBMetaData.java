/*
 * Copies a JDBC result set's column metadata (name, java.sql.Types code, display size and writable
 * flag) into a plain array, so it can be kept and reused after the source result set is closed.
 * The bean-serialization factory builds one per table from an empty "WHERE 1=0" query and caches
 * it by table name. The column getters map the 1-based JDBC index to the 0-based array, and every
 * other ResultSetMetaData method throws an SQLException with the not-implemented message.
 * forceColumnNamesLowerCase rewrites the stored names in place, so every later getColumnName call
 * on that instance sees lower-case names.
 */
package com.MilaTor.db;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public class BaseDBMetaData implements ResultSetMetaData {
    /**
     * One column's copied values; columnDisplaySize is not a constructor argument and is filled in
     * by the outer constructor right after creation.
     */
    private static class DBMetaDataColumn {
        String columnName;
        int dataType;
        int columnDisplaySize;
        boolean isWritable;

        DBMetaDataColumn( String columnName, int dataType, boolean isWritable ) {
            this.columnName=columnName;
            this.dataType=dataType;
            this.isWritable=isWritable;
        }

        /**
         * A null name is left as it is, so lower-casing never throws.
         */
        void setColumnNameLowerCase() {
            if ( columnName != null ) {
                columnName=columnName.toLowerCase();
            }
        }
    }

    /**
     * Slot 0 holds JDBC column 1, slot n-1 holds column n.
     */
    private DBMetaDataColumn[] aColumns;

    /**
     * The change is permanent, and an instance shared from the factory's cache is changed for
     * every holder.
     */
    public void forceColumnNamesLowerCase( ) {
        for ( int i=0 ; i<aColumns.length ; i++ ) {
            aColumns[i].setColumnNameLowerCase();
        }
    }

    private static final String NOT_IMPLEMENTED_WARNING="com.MilaTor.db.BaseDBMetaData feature not implemented!";

    /**
     * Reads the column count once, then copies columns 1..n into slots i-1; a 3-column result
     * fills slots 0, 1 and 2 from indexes 1, 2 and 3. Any SQLException from the source propagates,
     * and no object is built.
     */
    public BaseDBMetaData( ResultSetMetaData rsmmd ) throws SQLException {
        aColumns=new DBMetaDataColumn[rsmmd.getColumnCount()];
        for ( int i=1 ; i<=aColumns.length ; i++ ) {
            aColumns[i-1]=new DBMetaDataColumn(rsmmd.getColumnName(i), rsmmd.getColumnType(i), rsmmd.isWritable(i) );
            aColumns[i-1].columnDisplaySize=rsmmd.getColumnDisplaySize(i);
        }
    }

    /**
     * Accepts only 1..column count; on a 3-column set, 0 and 4 both fail, each with its own
     * message.
     */
    private void checkColumn( int iColumn ) throws SQLException {
        if ( aColumns == null ) {
            throw( new SQLException( "Un-Initialized MetaData!" ) );
        }
        if ( iColumn<1 ) {
            throw( new SQLException( "0 or Negative Column Number Specified (" + iColumn + ")" ) );
        }
        if ( iColumn>aColumns.length ) {
            throw( new SQLException( "Invalid Column Number Specified! Column=(" + iColumn + ")" ) );
        }
    }

    public int getColumnCount() throws SQLException {
        if ( aColumns == null ) {
            throw( new SQLException( "Improperly initialized MetaData!" ) );
        }
        return aColumns.length;
    }

    /**
     * The unsupported methods throw rather than return a default, so a caller that needs them gets
     * an SQLException.
     */
    public boolean isAutoIncrement(int param) throws SQLException {
        throw( new SQLException( NOT_IMPLEMENTED_WARNING ) );
    }

    public boolean isCaseSensitive(int param) throws SQLException {
        throw( new SQLException( NOT_IMPLEMENTED_WARNING ) );
    }

    public boolean isCurrency(int param) throws SQLException {
        throw( new SQLException( NOT_IMPLEMENTED_WARNING ) );
    }

    public int isNullable(int param) throws SQLException {
        throw( new SQLException( NOT_IMPLEMENTED_WARNING ) );
    }

    public boolean isSigned(int param) throws SQLException {
        throw( new SQLException( NOT_IMPLEMENTED_WARNING ) );
    }

    public boolean isSearchable(int param) throws SQLException {
        throw( new SQLException( NOT_IMPLEMENTED_WARNING ) );
    }

    /**
     * The 1-based index becomes the slot through param-1 with no range check here, so an index
     * outside 1..count raises ArrayIndexOutOfBoundsException from the array access.
     */
    public int getColumnDisplaySize(int param) throws SQLException {
        return aColumns[param-1].columnDisplaySize;
    }

    public String getColumnLabel(int param) throws SQLException {
        throw( new SQLException( NOT_IMPLEMENTED_WARNING ) );
    }

    public String getColumnName(int param) throws SQLException {
        return aColumns[param-1].columnName;
    }

    public String getColumnClassName(int param) throws SQLException {
        throw( new SQLException( NOT_IMPLEMENTED_WARNING ) );
    }

    public String getSchemaName(int param) throws SQLException {
        throw( new SQLException( NOT_IMPLEMENTED_WARNING ) );
    }

    public int getPrecision(int param) throws SQLException {
        throw( new SQLException( NOT_IMPLEMENTED_WARNING ) );
    }

    public int getScale(int param) throws SQLException {
        throw( new SQLException( NOT_IMPLEMENTED_WARNING ) );
    }

    public String getTableName(int param) throws SQLException {
        throw( new SQLException( NOT_IMPLEMENTED_WARNING ) );
    }

    public String getCatalogName(int i) throws SQLException {
        throw( new SQLException( NOT_IMPLEMENTED_WARNING ) );
    }

    public int getColumnType(int param) throws SQLException {
        return aColumns[param-1].dataType;
    }

    public String getColumnTypeName(int param) throws SQLException {
        throw( new SQLException( NOT_IMPLEMENTED_WARNING ) );
    }

    public boolean isReadOnly(int param) throws SQLException {
        throw( new SQLException( NOT_IMPLEMENTED_WARNING ) );
    }

    public boolean isWritable(int param) throws SQLException {
        return aColumns[param-1].isWritable;
    }

    public boolean isDefinitelyWritable(int param) throws SQLException {
        throw( new SQLException( NOT_IMPLEMENTED_WARNING ) );
    }

    public Object unwrap(Class iface) throws SQLException {
        throw( new SQLException( NOT_IMPLEMENTED_WARNING ) );
    }

    public boolean isWrapperFor(Class iface) throws SQLException {
        throw( new SQLException( NOT_IMPLEMENTED_WARNING ) );
    }
}
