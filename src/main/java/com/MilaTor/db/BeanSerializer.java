package com.MilaTor.db;

import com.MilaTor.db.support.DBAdapter;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.impl.SimpleLog;

/**
 * A serialized Java Bean can be stored to and retrieved from a JDBC-compliant database.
 * Each object instantiated to store or retreive database values must have an empty constructor.  
 *
 */
public class BeanSerializer {

    private static final boolean DEBUG = false;

    /**
     * The logger to send debugging output to
     */
    private Log logger = null;

    /**
     * A repository of serialization information for persistent objects.
     */
    private BeanSerialInfoFactory oFactory = null;

    /**
     * A means of differentiating behavior based on database vendor
     */
    private DBAdapter dbAdapter = null;

    /**
     * Used to determine where to send a logging message
     */
    private static final int SEVERITY_DEBUG = 1;
    private static final int SEVERITY_ERROR = 2;
    private static final int SEVERITY_FATAL = 3;
    private static final int SEVERITY_INFO = 4;
    private static final int SEVERITY_WARN = 5;

    private BeanSerializer() {
    }

    /**
     * Associates a repository of object/table mappings for later use
     * @param oFactory a Factory capable of delivering serial info for a given class
     */
    public BeanSerializer(BeanSerialInfoFactory oFactory) {
        this.oFactory = oFactory;
        this.logger = oFactory.getLogger();
    }

    /**
     * Deletes a row in the database mapped to a passed obbject.
     * @param oPersistent the object to remove from the database
     * @return whether or not the operation succeeded
     */
    public boolean delete(Object oPersistent) {
        boolean bResult = false;
        QueryParameter q = getObjectFilterClause(oPersistent, null, BeanSerialInfoFactory.METADATA_UPDATE);
        if (deleteForCriteria(oPersistent.getClass(), q.getQuery(), q.getParameters()) == 1) {
            bResult = true;
        }
        return bResult;
    }

    /**
     * Deletes rows from the database mapping a range of objects, specified by a passed "WHERE" clause.
     * @param c the class of the object whose mappings should be deleted
     * @param aWhereClause the WHERE clause used to specify the lines to delete
     * @param aParams an array of parameters to bound to the WHERE clause
     * @return the number of rows deleted
     */
    public int deleteForCriteria(Class c, String aWhereClause, Object[] aParams) {
        int iDeleted = 0;
        StringBuffer sb = new StringBuffer(256);
        int logSeverity = BeanSerializer.SEVERITY_ERROR;
        Connection conn = null;
        try {
            BeanSerialInfo oSerialInfo = oFactory.getBeanSerialInfo(c);
            sb.append("DELETE FROM ").append(oSerialInfo.getInsertDest()).append(" WHERE ").append(aWhereClause);
            conn = oFactory.getDataSource().getConnection();
            PreparedStatement oStmt = conn.prepareStatement(sb.toString());
            if (aParams != null && aParams.length > 0) {
                for (int iLoc = 0; iLoc < aParams.length; iLoc++) {
                    if (aParams[iLoc] != null && aParams[iLoc].getClass() == String.class) {
                        oStmt.setObject(iLoc + 1, aParams[iLoc], Types.VARCHAR);
                    } else {
                        oStmt.setObject(iLoc + 1, aParams[iLoc]);
                    }
                }//end for
            }//end if(valid list of parameters)
            logSeverity = SEVERITY_INFO;
            iDeleted = oStmt.executeUpdate();
            logSeverity = SEVERITY_ERROR;
            oStmt.close();
            conn.close();
        } catch (SQLException ex) {
            if (conn != null) {
                try {
                    conn.rollback();
                } catch (SQLException ex2) {
                    log(null, ex2, SEVERITY_ERROR);
                }
            }
            String sMsg = "BeanSerializer.deleteForCriteria(" + c.getName() + "," + aWhereClause + "," + ((aParams == null) ? "null" : "aParams.length=" + aParams.length) + ")";
            log(sMsg, logSeverity);
            log("SQL Statement=" + sb.toString(), logSeverity);
            if (aParams != null && aParams.length > 0) {
                StringBuffer sbLog = new StringBuffer(2048);
                for (int i = 0; i < aParams.length; i++) {
                    sbLog.append("aParams[").append(i).append("]=(").append((aParams[i] == null) ? "null" : aParams[i].getClass().getName()).append(") ").append(aParams[i]);
                }
                log(sbLog.toString(), logSeverity);
            }
            log(null, ex, logSeverity);
        } finally {
            if (conn != null) {
                try {
                    conn.close();
                } catch (SQLException ex) {
                }
            }
        }
        return iDeleted;
    }

    private int getColumnNumber(String sMethod, ResultSetMetaData oMetaData) {
        int iColNum = -1;
        try {
            int iCols = oMetaData.getColumnCount();
            for (int iLoc = 0; iLoc < iCols; iLoc++) {
                if (sMethod.equalsIgnoreCase(oMetaData.getColumnName(iLoc + 1))) {
                    iColNum = iLoc + 1;
                    break;
                }
            }//end for
        } catch (SQLException ex) {
            log(null, ex, SEVERITY_ERROR);
        }//end catch(SQLException)
        return iColNum;
    }

    private QueryParameter getObjectFilterClause(Object oPersistent, BeanSerialInfo oSerialInfo, int iMetaDataType) {
        if (oSerialInfo == null) {
            oSerialInfo = oFactory.getBeanSerialInfo(oPersistent.getClass());
        }
        String[] aKey = oSerialInfo.getKeyFields();
        if (aKey == null) {
            throw new IllegalStateException("Update/Delete object with no keys set!");
        }
        ResultSetMetaData oMetaData = oFactory.getMetaData(oPersistent.getClass(), iMetaDataType);
        StringBuffer sQuery = new StringBuffer();
        ArrayList aValues = new ArrayList(aKey.length);
        for (int iLoc = 0; iLoc < aKey.length; iLoc++) {
            Method m = oSerialInfo.getGetterMethod(aKey[iLoc]);
            int iColNum = getColumnNumber(aKey[iLoc], oMetaData);
            try {
                Object o = m.invoke(oPersistent, null);
                sQuery.append(aKey[iLoc]).append("=");
                switch(oMetaData.getColumnType(iColNum)) {
                	case Types.TINYINT:
                	case Types.INTEGER:
                	case Types.SMALLINT:
                		sQuery.append(o);
                		break;
                	default:
                        sQuery.append("?");
                        aValues.add(o);
                         break;
                }
                sQuery.append(" AND ");
            } catch (IllegalAccessException ex) {
                log("Method=" + m.getName(), ex, SEVERITY_ERROR);
                throw new IllegalStateException("Key " + aKey[iLoc] + " can't be read", ex);
            } catch (InvocationTargetException ex) {
                log(null, ex, SEVERITY_ERROR);
                throw new IllegalStateException("Key " + aKey[iLoc] + " can't be read", ex);
            } catch (SQLException ex) {
                log(null, ex, SEVERITY_ERROR);
                throw new IllegalStateException("Key " + aKey[iLoc] + " is not a column", ex);
            }
        }//end iLoc
        sQuery.setLength(sQuery.length() - 5);
        Object[] aParam = null;
        if (aValues.size() > 0) {
            aParam = aValues.toArray();
        }
        return new QueryParameter(sQuery.toString(), aParam);
    }

    /**
     * Extracts data from a specified database address, puts it into an object.
     * @param oPersistent the object to initialize with data
     * @param aObjectCriteria the WHERE clause to use to retrieve the data
     * @return whether or not the initialization succeeded
     */
    public boolean initObjectFromDB(Object oPersistent, String aObjectCriteria) {
        return initObjectFromDB(oPersistent, aObjectCriteria, null);
    }

    /**
     * Extracts data from a specified database address, puts it into an object.
     * @param oPersistent the object to initialize with data
     * @param aObjectCriteria the WHERE clause to use to retrieve the data
     * @param aParams parameters to bind into the WHERE clause
     * @return whether or not the initialization succeeded
     */
    public boolean initObjectFromDB(Object oPersistent, String aObjectCriteria, Object[] aParams) {
        boolean bInitialized = false;
        if (oPersistent == null) {
            throw new IllegalArgumentException("null object passed for initialization!");
        }
        if (aObjectCriteria == null) {
            throw new IllegalArgumentException("Filter Clause=" + aObjectCriteria);
        }
        StringBuffer sb = new StringBuffer(128);
        Connection conn = null;
        try {
            BeanSerialInfo oSerialInfo = oFactory.getBeanSerialInfo(oPersistent.getClass());
            sb.append("SELECT * FROM ").append(oSerialInfo.getRowSource());
            sb.append(" WHERE ").append(aObjectCriteria);
            conn = oFactory.getDataSource().getConnection();
            PreparedStatement oStmt = conn.prepareStatement(sb.toString());
            if (aParams != null && aParams.length > 0) {
                for (int iLoc = 0; iLoc < aParams.length; iLoc++) {
                    oStmt.setObject(iLoc + 1, aParams[iLoc]);
                }//end for
            }//end if(valid list of parameters)
            ResultSet rs = oStmt.executeQuery();
            if (rs.next()) {
                bInitialized = true;
                initObjectFromRS(oSerialInfo, rs.getMetaData(), oPersistent, rs);
            } else {
                wipeObject(oSerialInfo, rs.getMetaData(), oPersistent);
            }
            if (rs.next()) {
                throw new IllegalArgumentException("Multiple records returned! SQL=" + sb);
            }
            rs.close();
            oStmt.close();
        } catch (SQLException ex) {
            log("initObjectFromDB(" + oPersistent.getClass().getName() + ",\"" + aObjectCriteria + "\")", SEVERITY_ERROR);
            log("SQL Statement=" + sb, ex, SEVERITY_ERROR);
        } finally {
            if (conn != null) {
                try {
                    conn.close();
                } catch (SQLException ex) {
                }
            }
        }
        return bInitialized;
    }

    /**
     * Retrieves all objects of a class that match a WHERE clause.
     * @param c the class of the objects to return
     * @param whereClause the WHERE clause used to specify the lines to return
     * @param orderBy the sort order that the query should use
     * @param aParameters an array of parameters to bind to the where clause
     * @return a List of all matching objects
     */
    public List query(Class c, String whereClause, String orderBy, Object[] aParameters) {
        ArrayList aResult = new ArrayList(32);
        StringBuffer sb = new StringBuffer(256);
        Connection conn = null;
        try {
            BeanSerialInfo oSerialInfo = oFactory.getBeanSerialInfo(c);
            sb.append("SELECT * FROM ").append(oSerialInfo.getRowSource());
            if (whereClause != null) {
                sb.append(" WHERE ").append(whereClause);
            }
            if (orderBy != null) {
                sb.append(" ORDER BY ").append(orderBy);
            }
            conn = oFactory.getDataSource().getConnection();
            PreparedStatement oStmt = conn.prepareStatement(sb.toString());
            if (aParameters != null && aParameters.length > 0) {
                for (int iLoc = 0; iLoc < aParameters.length; iLoc++) {
                    if (aParameters[iLoc] != null && aParameters[iLoc].getClass() == String.class) {
                        oStmt.setObject(iLoc + 1, aParameters[iLoc], Types.VARCHAR);
                    } else {
                        oStmt.setObject(iLoc + 1, aParameters[iLoc]);
                    }
                }//end for(iLoc)
            }//end if
            ResultSet rs = oStmt.executeQuery();
            ResultSetMetaData oMetaData = rs.getMetaData();
            while (rs.next()) {
                Object obj = c.newInstance(); //put it here to avoid merging data!
                initObjectFromRS(oSerialInfo, oMetaData, obj, rs);
                aResult.add(obj);
            }//end while(more results)
            rs.close();
            oStmt.close();
        } catch (SQLException ex) {
            log("BeanSerializer.query(" + c.getName() + "," + whereClause + "," + orderBy + "," + ((aParameters == null) ? "null" : "aParameters.length=" + aParameters.length) + ")", SEVERITY_ERROR);
            log("SQL Statement=" + sb, SEVERITY_ERROR);
            if (aParameters != null && aParameters.length > 0) {
                StringBuffer sbLog = new StringBuffer(2048);
                for (int i = 0; i < aParameters.length; i++) {
                    sbLog.append("aParameters[").append(i).append("]=(").append((aParameters[i] == null) ? "null" : aParameters[i].getClass().getName()).append(") ").append(aParameters[i]);
                }
                log(sbLog.toString(), SEVERITY_ERROR);
            }
            log(null, ex, SEVERITY_ERROR);
        } catch (InstantiationException ex) {
            log(null, ex, SEVERITY_ERROR);
        } catch (IllegalAccessException ex) {
            log("(Probably the constructor)", ex, SEVERITY_ERROR);
        } finally {
            if (conn != null) {
                try {
                    conn.close();
                } catch (SQLException ex) {
                }
            }
        }
        return aResult;
    }

    /**
     * Updates a given object in the database.
     * @param oPersistent the object to persist
     * @return true if the object was updated, false otherwise
     * @exception SQLException thrown if the object was not stored properly
     */
    public boolean update(Object oPersistent) throws SQLException {
        if (oPersistent == null) {
            throw new IllegalArgumentException("Object Required!");
        }
        BeanSerialInfo oSerialInfo = oFactory.getBeanSerialInfo(oPersistent.getClass());
        if (oSerialInfo == null) {
            throw new IllegalStateException("BeanSerialInfo for " + oPersistent.getClass().getName() + " not found!");
        }
        String[] aKey = oSerialInfo.getKeyFields();
        if (aKey == null) {
            throw new IllegalStateException("Attempt to update bean with no keys set!");
        }
        ResultSetMetaData oMetaData = oFactory.getMetaData(oPersistent.getClass(), BeanSerialInfoFactory.METADATA_UPDATE);
        Connection oConn = null;
        boolean bUpdated = false;
        SQLException ex = null;
        int logSeverity = SEVERITY_FATAL;
        StringBuffer sb = new StringBuffer();
        //now for the actual update
        try {
            oConn = oFactory.getDataSource().getConnection();
            QueryParameter oParameter = getObjectFilterClause(oPersistent, oSerialInfo, BeanSerialInfoFactory.METADATA_UPDATE);
            sb.append("SELECT * FROM ").append(oSerialInfo.getInsertDest()).append(" WHERE ").append(oParameter.getQuery());
            PreparedStatement oStmt = oConn.prepareStatement(sb.toString());
            if (oParameter.getParameters() != null) {
                Object[] aParams = oParameter.getParameters();
                for (int i = 0; i < aParams.length; i++) {
                    oStmt.setObject(i + 1, aParams[i]);
                }//end for
            }//end if
            ResultSet rs = oStmt.executeQuery();
            BitSet oColsToUpdate = new BitSet(oMetaData.getColumnCount() + 1); //one is added for numbers offset 1
            Object[][] aColumnData = new Object[oMetaData.getColumnCount() + 1][2]; //needed for methods and Objects
            boolean bInsert = false;
            //first, check the database
            if (rs.next()) {
                int iCols = oMetaData.getColumnCount();
                for (int iLoc = 0; iLoc < iCols; iLoc++) {
                    Method m = oSerialInfo.getGetterMethod(oMetaData.getColumnName(iLoc + 1));
                    if (m != null) {
                        Object oOld = rs.getObject(iLoc + 1);
                        Object oNew = m.invoke(oPersistent, null);
                        if (oNew instanceof String && ((String) oNew).trim().length() == 0) {
                            oNew = null;
                        }
                        if (rs.wasNull()) {
                            if (oNew != null) {
                                oColsToUpdate.set(iLoc + 1);
                            }
                        } else {
                            if (oOld.equals(oNew) == false) {
                                oColsToUpdate.set(iLoc + 1);
                            }
                        }
                        aColumnData[iLoc + 1][0] = m;
                        aColumnData[iLoc + 1][1] = oNew;
                    }
                }//end for
            } else {
                //add, not update--all fields need to be set to put value in Map
                int iCols = oMetaData.getColumnCount();
                for (int iLoc = 0; iLoc < iCols; iLoc++) {
                    if (oSerialInfo.isIdentity() && aKey[0].equals(oMetaData.getColumnName(iLoc + 1))) {
                        continue; //key is generated by DB--not required here!
                    }
                    Method m = oSerialInfo.getGetterMethod(oMetaData.getColumnName(iLoc + 1));
                    if (m != null) {
                        aColumnData[iLoc + 1][0] = m;
                        Object oNew = m.invoke(oPersistent, null);
                        if (oNew instanceof String && ((String) oNew).trim().length() == 0) {
                            oNew = null;
                        }
                        aColumnData[iLoc + 1][1] = oNew;
                        if (aColumnData[iLoc + 1][1] != null) {
                            oColsToUpdate.set(iLoc + 1);
                        }
                    }
                }
                bInsert = true;
            }
            //no updates? a new object with nothing to insert is not stored
            if (oColsToUpdate.isEmpty()) {
                rs.close();
                oStmt.close();
                return !bInsert;
            }//end if
            StringBuffer sbTemp = new StringBuffer();
            sb = new StringBuffer(2048); //re-use--we've finished the original part
            //set up the update for those objects which changed
            if (bInsert) {
                sb.append("INSERT INTO ").append(oSerialInfo.getInsertDest()).append(" (");                
            } else {
                sb.append("UPDATE ").append(oSerialInfo.getInsertDest()).append(" SET ");
            }
            ArrayList aValues = new ArrayList(oMetaData.getColumnCount());
            ArrayList aColumnTypes = new ArrayList(oMetaData.getColumnCount());
            int iCols = oMetaData.getColumnCount();
            for (int iLoc = 0; iLoc < iCols; iLoc++) {
                if (oColsToUpdate.get(iLoc + 1)) {
                    sb.append(oMetaData.getColumnName(iLoc + 1));
                    int iColumnType = oMetaData.getColumnType(iLoc + 1);
                    switch (iColumnType) {
	                    case Types.TINYINT:
	                    case Types.BIGINT:
	                    case Types.DECIMAL:
	                    case Types.INTEGER:
	                    case Types.SMALLINT:
	                        if (bInsert) {
	                            sbTemp.append(aColumnData[iLoc + 1][1]).append(',');
	                        } else {
	                            sb.append('=').append(aColumnData[iLoc + 1][1]);
	                        }
	                        break;
	                    default:
	                        aValues.add(aColumnData[iLoc + 1][1]);
	                        aColumnTypes.add(new Integer(iColumnType));
	                        if (bInsert) {
	                            sbTemp.append("?,");
	                        } else {
	                            sb.append("=?");
	                        }
	                        break;
                    }
                    sb.append(',');
                }
            }//end for
            sb.setLength(sb.length() - 1); //remove the last comma
            if (bInsert) {
                sbTemp.setLength(sbTemp.length() - 1);
                sb.append(") VALUES (").append(sbTemp.toString()).append(")");
            } else {
                sb.append(" WHERE ").append(oParameter.getQuery());
            }
            rs.close(); //close the query before preparing the update
            oStmt.close();
            oStmt = oConn.prepareStatement(sb.toString());
            for (int iLoc = 0; iLoc < aValues.size(); iLoc++) {
                if (aValues.get(iLoc) == null) {
                    oStmt.setNull(iLoc + 1, ((Integer) aColumnTypes.get(iLoc)).intValue());
                } else {
                    oStmt.setObject(iLoc + 1, aValues.get(iLoc));
                }
            }
            if (oParameter.getParameters() != null && !bInsert) {
                Object[] aMoreValues = oParameter.getParameters();
                int iValues = aValues.size() + 1;
                for (int iLoc = 0; iLoc < aMoreValues.length; iLoc++) {
                    if (aMoreValues[iLoc] == null) {
                        oStmt.setNull(iValues++, oMetaData.getColumnType(iLoc + 1));
                    } else {
                        oStmt.setObject(iValues++, aMoreValues[iLoc]);
                    }
                }
            }
            logSeverity = SEVERITY_INFO;
            oStmt.executeUpdate();
            oStmt.close();
            if (bInsert && oSerialInfo.isIdentity()) {
                Method m = oSerialInfo.getSetterMethod(oSerialInfo.getKeyFields()[0]);
                m.invoke(oPersistent, getAutoIncrementValue(oSerialInfo, oConn));
            }//end if(generated key)
            logSeverity = SEVERITY_ERROR;
            bUpdated = true;
        } catch (SQLException exception) {
	        ex = exception;
	        String sMsg = "BeanSerializer.update(" + oPersistent.getClass().getName() + ")";
	        log(sMsg, logSeverity);
	        log("SQL Statement=" + sb.toString(), exception, logSeverity);
	        if (oConn != null) {
	            try {
	                oConn.rollback();
	            } catch (SQLException ex2) {
	                log(null, ex2, SEVERITY_FATAL);
	            }//end catch()
	        }//end if
        } catch (IllegalAccessException exception) {
            log(null, exception, SEVERITY_ERROR);
        } catch (InvocationTargetException exception) {
            log(null, exception, SEVERITY_ERROR);
        } finally {
            if (oConn != null) {
                try {
                	oConn.close();
                } catch (SQLException exception) {
                }
            }//end if()
        }
        if (ex != null) {
	        throw ex;
        }
        return bUpdated;
    }//end method()

    /**
     * The DBAdapater to use for any vendor-specific behavior
     * @param adapter the adapter for this database
     */
    public void setDBAdapter(DBAdapter adapter) {
        dbAdapter = adapter;
    }

    private Integer getAutoIncrementValue(BeanSerialInfo oInfo, Connection oConn) throws SQLException {
        Integer oAutoValue = null;
        //get the value of the key of the object just inserted using the current connection
        Statement oStmt = oConn.createStatement();
        boolean bGenerated = false;
        String sGenerate = dbAdapter.getAIFunction(oInfo.getInsertDest(), oInfo.getKeyFields()[0]);
        String sFullCommand;
        if (sGenerate.indexOf(' ') > 0) {
            sFullCommand = sGenerate;
        } else {
            sFullCommand = "SELECT " + sGenerate + " AS New_Value";
        }
        ResultSet oInsertRS = oStmt.executeQuery(sFullCommand);
        if (oInsertRS.next()) {
            oAutoValue = new Integer(oInsertRS.getInt(1));
            bGenerated = true;
            while (oInsertRS.next()); //exhaust the result set
            oInsertRS.close();
            oStmt.close();
        }//end if(generated key)
        if (!bGenerated) {
            throw new IllegalStateException("Identity not retrieved!");
        }
        return oAutoValue;
    }

    /**
     * Initializes an object to its defaults (null, 0, etc.)
     * @param oPersistent the bean to be wiped.
     */
    public void resetObject(Object oPersistent) {
        if (oPersistent == null) {
            throw new IllegalArgumentException("Object Required!");
        }
        wipeObject(oFactory.getBeanSerialInfo(oPersistent.getClass()), oFactory.getMetaData(oPersistent.getClass(), BeanSerialInfoFactory.METADATA_READ), oPersistent);
    }

    private void wipeObject(BeanSerialInfo oBeanSerialInfo, ResultSetMetaData oMetaData, Object oPersistent) {
        try {
            int iCount = oMetaData.getColumnCount();
            for (int iLoc = 0; iLoc < iCount; iLoc++) {
                Method m = oBeanSerialInfo.getSetterMethod(oMetaData.getColumnName(iLoc + 1));
                if (m != null) {
                    Class c = m.getParameterTypes()[0];
                    Object o = null;
                    try {
                        if (c.isPrimitive()) {
                            if (c == int.class) {
                                o = new Integer(0);
                            } else if (c == boolean.class) {
                                o = new Boolean(false);
                            } else if (c == long.class) {
                                o = new Long(0);
                            } else if (c == double.class) {
                                o = new Double(Double.NaN);
                            } else if (c == float.class) {
                                o = new Float(Float.NaN);
                            } else if (c == byte.class) {
                                o = new Byte((byte)0);
                            } else if (c == short.class) {
                                o = new Short((short)0);
                            } else if (c == char.class) {
                                o = new Character((char)0);
                            }
                        } else {
                            Constructor cons = null;
                            try {
                                cons = c.getConstructor(null);
                            } catch (NoSuchMethodException ex) {
                            }
                            if (cons == null) {
                                o = null;
                            } else {
                                o = c.newInstance();
                            }
                        }
                        m.invoke(oPersistent, new Object[] {o});
                    } catch (IllegalAccessException ex) {
                        log(null, ex, SEVERITY_ERROR);
                    } catch (InvocationTargetException ex) {
                        log(null, ex, SEVERITY_ERROR);
                    } catch (InstantiationException ex) {
                        log(null, ex, SEVERITY_ERROR);
                    }
                }//end if(it IS a bean)
            }//end for
        } catch (SQLException ex) {
            log(null, ex, SEVERITY_ERROR);
        }//end catch(SQLException)
    }//end method()

    private void initObjectFromRS(BeanSerialInfo oBeanSerialInfo, ResultSetMetaData oMetaData, Object oPersistent, ResultSet rs) throws SQLException {
        if (oPersistent == null) {
            throw new IllegalArgumentException("Null object passwed to initObjectFromRS()");
        }
        int iCount = oMetaData.getColumnCount();
        for (int iLoc = 0; iLoc < iCount; iLoc++) {
            String sField = oMetaData.getColumnName(iLoc + 1);
            Method m = oBeanSerialInfo.getSetterMethod(sField);
            if (m != null) {
                Object o = rs.getObject(iLoc + 1);
                try {
                    m.invoke(oPersistent, new Object[] {o});
                } catch (IllegalAccessException ex) {
                    log(null, ex, SEVERITY_ERROR);
                } catch (InvocationTargetException ex) {
                    log(null, ex, SEVERITY_ERROR);
                } catch (IllegalArgumentException ex) {
                    log("Field=" + sField + "\nValue=" + o + "\nValue Class=" + ((o == null) ? "null" : o.getClass().getName()) + "\nMethod=" + m.getReturnType() + " " + m.getName() + "( " + m.getParameterTypes()[0].getName() + ")", ex, SEVERITY_ERROR);
                } catch (NullPointerException ex) {
                    log("Field=" + sField + " Value=" + o + " Method=" + m.getReturnType() + " " + m.getName() + "( " + m.getParameterTypes()[0].getName() + ")", ex, SEVERITY_ERROR);
                }
            }//end if(valid recipient)
        }//end for(int)
    }//end initObjectFromRS()

    private void log(String sMessage, int iSeverity) {
        if (sMessage == null) {
            return;
        }
        if (logger == null) {
	        logger = new SimpleLog("BeanSerializer");
        }
        switch (iSeverity) {
            case BeanSerializer.SEVERITY_DEBUG:
                logger.debug(sMessage);
                break;
            case BeanSerializer.SEVERITY_FATAL:
                logger.fatal(sMessage);
                break;
            case BeanSerializer.SEVERITY_INFO:
                logger.info(sMessage);
                break;
            case BeanSerializer.SEVERITY_WARN:
                logger.warn(sMessage);
                break;
            default:
                logger.error(sMessage);
                break;
        }//end switch()
    }//end method

    private void log(String sMessage, Exception exception, int iSeverity) {
        if (sMessage != null) {
            log(sMessage, iSeverity);
        }
        if (exception != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream(2048);
            PrintWriter pw = new PrintWriter(baos);
            exception.printStackTrace(pw);
            pw.close();
            log(baos.toString(), iSeverity);
        }//end if(there's an exception to deal with)
    }//end method()

    /*
      Used in certain methods to avoid complicated data return types, e. g.
      a filter clause together with its bound parameters
      */
    private class QueryParameter {
        private final String sQuery;
        private final Object[] aParms;
        QueryParameter(String s, Object[] a) {
            sQuery = s;
            aParms = a;
        }//end methods

        public String getQuery() {
            return sQuery;
        }
        public Object[] getParameters() {
            return aParms;
        }
    }//end local cl
}//end BeanSerializer
