package com.MilaTor.db;

/**
 * Supplies serial info from an in-memory table instead of the database. Each row holds: class
 * name, row source, insert destination, identity flag as integer text, comma-delimited key fields.
 */
public class BSIFactoryArrayImpl extends BeanSerialInfoFactory {
    /** Array of Serial Info: Java Class Name, row source, insert destination, identity flag, key field list */
    private String[][] aSerialInfo;

    /**
     * Primary Constructor
     *
     * @param is beanserialinfo for the classes, one row per class
     */
    public BSIFactoryArrayImpl( String[][] is ) {
        // Each row array is copied, so later changes to the caller's arrays do not reach this
        // factory.
        aSerialInfo=new String[is.length][];
        for ( int i=0 ; i<is.length ; i++ ) {
            String[] s =  is[i];
            String[] sNew = new String[s.length];
            for ( int j=0 ; j<s.length ; j++ ) {
                sNew[j]=s[j];
            }
            aSerialInfo[i]=sNew;
        }
    }

    private String[] getInfo( String sClassName ) {
        for ( int i=0 ; i<aSerialInfo.length ; i++ ) {
            // Element 0 of each row must be non-null. With duplicate class names, the first row
            // wins.
            if ( aSerialInfo[i][0].equals(sClassName) ) {
                return aSerialInfo[i];
            }
        }
        return null;
    }

    /**
     * Get the bean serialization information.
     *
     * @param c Class to get info for
     *
     * @return Bean Serialization Information
     */
    public BeanSerialInfo getBeanSerialInfo(Class c) {
        // check memory data for this class
        BeanSerialInfo bsi = (BeanSerialInfo)hmClassData.get(c);
        if ( bsi == null ) {
            String[] sInfo = getInfo( c.getName() );
            if ( sInfo == null ) {
                throw( new IllegalArgumentException( "Serialization Info not found for " + c.getName()
                    + ". Check Information passed to BeanSerialInfoFactory" ) );
            }
            // Element 3 must parse as an integer, else NumberFormatException. hmClassData exists
            // only after setDataSource, so that must be called even though no database is read.
            bsi = new BeanSerialInfo( c,
                sInfo[1], sInfo[2], Integer.parseInt(sInfo[3]), sInfo[4] );
            hmClassData.put( c, bsi );
        }

        return bsi;
    }
}
