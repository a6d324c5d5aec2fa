package com.MilaTor.db;

import com.MilaTor.string.util;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Bean Serialization Information simply contains information about a java bean and the database tables it
 * should be written to.
 */

public class BeanSerialInfo {
    private final String classname;
    private final String rowSource;
    private final String insertDest;
    private final boolean identity;
    private final String[] keyFields;

    private final Class cl;
    private final Map mMethods = new HashMap();

    /**
     * Constructor
     *
     * @param cl          the Class for which this info is being specified
     * @param rowSource   the Name of the Row Source for read/update operations
     * @param insertDest  the name of the Destination for insert operations
     * @param identity    non-zero, if this table uses an "identity" database field
     * @param keyFieldList a comma delimited list of the fields which are used as a key
     */
    BeanSerialInfo( Class cl, String rowSource, String insertDest, int identity, String keyFieldList ) {
        this.classname=cl.getName();
        this.cl=cl;
        this.rowSource=rowSource;
        this.insertDest=insertDest;
        // Any non-zero value, such as 1 or -1, marks an identity table.
        if ( identity == 0 ) {
            this.identity=false;
        } else {
            this.identity=true;
        }
        // A null key list leaves keyFields null rather than an empty array.
        if ( keyFieldList == null ) {
            this.keyFields=null;
        } else {
            // The list is split into a 32-slot buffer and then trimmed to the count crackLine
            // returns, so "id,seq" yields two fields.
            String[] sTemp=new String[32];
            int i = util.crackLine( keyFieldList, ',', sTemp );
            this.keyFields=new String[i];
            System.arraycopy( sTemp, 0, this.keyFields, 0, i );
        }
    }

    /**
     * Get the Java Class Name of <code>this</code> Bean Serial Information
     *
     * @return the Java Class Name
     */
    public String getClassName() {
        return classname;
    }

    /**
     * Get the name of the Table which is the Row Source
     *
     * @return the Row Source
     */
    public String getRowSource() {
        return rowSource;
    }

    /**
     * Get the name of the Table which is the Insertion Destination
     *
     * @return the Insertion Destination
     */
    public String getInsertDest() {
        // With no insert destination, inserts go to the row source table.
        if ( insertDest == null ) {
            return rowSource;
        }
        return insertDest;
    }

    /**
     * Is the entity defined by <code>this</code> Bean Serial Information based on a table using an identity column?
     *
     * @return <code>true</code> if is based on a table with an identity column.
     */
    public boolean isIdentity() {
        return identity;
    }

    /**
     * Which fields make up the key?
     *
     * @return the fields which make up the key
     */
    public String[] getKeyFields() {
        // Returns the internal array; changes made by the caller show up in this object.
        return keyFields;
    }

    public String toString() {
        return classname;
    }

    /**
     * Get the getter method for a value
     *
     * @param sFieldName field you want the getter method for
     *
     * @return getter method for field
     */
    public Method getGetterMethod(String sFieldName) {
        return getMethod( "get" + sFieldName );
    }

    /**
     * Get the setter method for a value
     *
     * @param sFieldName field you want the setter method for
     *
     * @return setter method for field
     */
    public Method getSetterMethod(String sFieldName) {
        return getMethod( "set" + sFieldName );
    }

    /**
     * Matches by name ignoring case, so "getId" finds getID. Only methods declared on the class
     * itself are searched, and the first name match wins regardless of parameters. Only hits are
     * cached, under the exact requested name; a miss rescans every time.
     */
    private Method getMethod(String sMethodName) {
        Method meth = (Method)mMethods.get( sMethodName );
        if ( meth == null ) {
            Method[] aMethod = cl.getDeclaredMethods();
            for ( int i=0 ; i<aMethod.length ; i++ ) {
                if ( sMethodName.equalsIgnoreCase( aMethod[i].getName() ) ) {
                    meth = aMethod[i];
                    mMethods.put( sMethodName, meth );
                    return meth;
                }
            }
        }
        return meth;
    }
}
