package com.MilaTor.db;

import com.MilaTor.dates.SaneDate;
import com.MilaTor.net.ConnectionPool.MHdbConn;

import java.io.PrintWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Vector;

/**
 * This is the base Business Object.  It provides logic for saving the objects to the database
 * The objects are represented by public fields which have the same name as fields in the database table
 * 
 * The column types must map to the java types in initFieldsFromRS
 *
 */
public class BaseDBBizObj implements Cloneable
{
	// This is the shadow object so that we can tell what's changed since we read it
	private Object oShadow		= null;
	
	// Update/Insert Type Enumerations
	private static final int TYPE_UPDATE		= 1;
	private static final int TYPE_INSERT		= 2;	
	private static final int SQL_TRACE 			= 0;
	
	// debugging
	static final boolean DEBUG_MODE = false;
	
	/**
	 * This constructor is only for doing a checkpoint later
	 *
	 */
	public BaseDBBizObj()
	{ checkPoint(); }

	/**
	 * This constructor initializes from a result set.
	 * @param oRs
	 */
	public BaseDBBizObj(ResultSet oRs)
	{
		initFieldsFromRS(oRs);
	}	
	
	/**
	 * This constructor retrieves this business object from the database given a table name and where clause
	 * This works for objects which do not have primary keys although you should only use it for 
	 * records which retrieve at most one record. 
	 * @param cTable
	 * @param cWhere
	 */
	public BaseDBBizObj(String cTable, String cWhere)
	{
		MHdbConn oCn = null;
		String cSql = "SELECT * FROM " + cTable + " WHERE " + cWhere;
		try
		{
			oCn = getDBConnection(getClass());
			Statement oStmt = oCn.cn.createStatement();
			ResultSet oRs = oStmt.executeQuery(cSql);
			if (oRs.next())
			{
				initFieldsFromRS(oRs);
				while (oRs.next()) // drain any remaining rows
				{}
			}
			else
			{
				checkPoint();
			}
			oRs.close();
			oStmt.close();			
		}
		catch (SQLException e)
		{ logError(e); }
		if (oCn != null)
		{ oCn.freeConnection(); }
	}

	/**
	 * This code is used by a number of the low-level routines.  It opens a new db connection using application-specific code
	 * @param cBizClass
	 * @return
	 * @throws SQLException
	 */
	private static MHdbConn getDBConnection(Class cBizClass) throws SQLException
	{
		MHdbConn oMhDbCn = null;
		Object[] oArgList = {};
		Class cParmClasses[] = {};
		try
		{
			Method oMethod = cBizClass.getMethod("getDBConn",cParmClasses);
			if (oMethod != null)
			{
				oMhDbCn = (MHdbConn) oMethod.invoke(null,oArgList);
			}
		}
		catch(InvocationTargetException e)
		{
		    logError(e);
			Throwable oT =	e.getTargetException();
			if (oT != null)
			{
				if (oT instanceof SQLException)
				{
					SQLException oSQLEx = (SQLException)oT;
 					logError(oSQLEx); 
					throw oSQLEx;
				}
				else
				{
					System.err.println("Throwable Message: " + oT.getMessage());
					oT.printStackTrace(System.err);					
				}				
			}
		}
		catch(Exception e)
		{ logError(e); }
	
		return oMhDbCn;		
	}
		
	public static Vector getForCriteria(Class cBizClass, String cTable, String cWhere,String cOrderBy, Object[] oParms)
	{
		Vector oVector = new Vector();
		String cSql = "SELECT * FROM " + cTable;

		if (cWhere != null && cWhere.trim().length() != 0)
		{ cSql +=   " WHERE " + cWhere; }
		
		if (cOrderBy != null)
		{ cSql += " ORDER BY " + cOrderBy; }
		
		MHdbConn oCn = null;
		try
		{
			oCn = getDBConnection(cBizClass);
			PreparedStatement oStmt = oCn.cn.prepareStatement(cSql);
			if (cWhere != null && oParms != null)
			{
				for (int i=0;i<oParms.length;i++)
				{
					if (oParms[i] != null && oParms[i].getClass() == String.class)
					{
						oStmt.setObject(i+1,oParms[i],java.sql.Types.VARCHAR);						
					}
					else
					{ oStmt.setObject(i+1,oParms[i]); }
				}
			}	
	
			Class cArgTypes[] = {ResultSet.class};
			Constructor oCon = cBizClass.getDeclaredConstructor(cArgTypes);
			Object oArgs[] = new Object[1];		
		
			oArgs[0] = oStmt.executeQuery();
			ResultSet oRs = (ResultSet)oArgs[0];
			
			while (oRs.next())
			{
				Object oBizObj = oCon.newInstance(oArgs);
				oVector.add(oBizObj);						
			}
			oRs.close();
			oStmt.close();
		}
		catch (SQLException e)
		{ 
			if (oCn != null)
			{oCn.markSuspect(); }
			logError(e); 
		}
		catch (Exception e)	
		{ logError(e); }
		
		if (oCn != null)
		{ oCn.freeConnection(); }

	return oVector;
	}
	
	public static int deleteForCriteria(Class cBizClass, String cTable, String cWhere, Object[] oParms) throws SQLException
	{
		String cSql = "DELETE FROM " + cTable + " WHERE " + cWhere;

		MHdbConn oCn = null;
		SQLException oSQLException = null;
		int nRecs = 0;

		try
		{
			oCn = getDBConnection(cBizClass);
			PreparedStatement oStmt = oCn.cn.prepareStatement(cSql);
			if (cWhere != null && oParms != null)
			{
				for (int i=0;i<oParms.length;i++)
				{
					oStmt.setObject(i+1,oParms[i]);
				}
			}	

			try
			{
				nRecs = oStmt.executeUpdate();
			}
			catch (SQLException cSqlEx)
			{
				try
				{ oCn.cn.rollback();}
				catch (SQLException altEx)
				{}
				System.out.println("Failed Delete Statement=[" + cSql + "]");
				oSQLException = cSqlEx;				
			}
			oStmt.close();
		}
		catch (SQLException e)
		{
			oSQLException = e;
			logError(e);
		}
		
		if (oCn != null)
		{ oCn.freeConnection(); }
			
		if (oSQLException != null)
		{ throw oSQLException; }
		
		return nRecs;
	}
	
	/**	
	 * This routine is used with the shadow object to detect that a field has been modified.  
	 * @param oField
	 * @return boolean
	 * @throws IllegalAccessException
	 */
	public boolean isFieldModified(Field oField) throws IllegalAccessException
	{
		Object oMyValue = oField.get(this);
		boolean bDiff = oMyValue != null;
		
		if (oShadow != null)
		{
			bDiff = false;
			Object oAltValue = oField.get(oShadow);

			if (oMyValue != oAltValue)
			{
				if ((oMyValue == null && oAltValue != null) || (oMyValue != null && oAltValue == null))
				{ bDiff = true; }
				else
				{	
					bDiff = !oMyValue.equals(oAltValue);		
				}
			}
		}
		return bDiff;
	}
	
	/**
	 * This routine is used with the shadow object to detect that a field has been modified.  
	 * @param cFieldName
	 * @return boolean
	 * @throws IllegalAccessException
	 */
	public boolean isFieldModified(String cFieldName) throws NoSuchFieldException, IllegalAccessException
	{
		Field f = getClass().getField(cFieldName);
		return isFieldModified(f);
	}

	/**
	 * This routine is used to initialize all public fields in the class.  It expects that all the public fields 
	 * correspont to a database field.  Hoever, only fields which have column values are initialized so that you can
	 * subclass the table and get at embedded objects.
	 * @param oRs
	 */
	public void initFieldsFromRS(ResultSet oRs)
	{
		try
		{
			ResultSetMetaData oRsMetaData = getMetaData();
			Object oValue = null;
			String cField = null;
			Class c = null;
			for (int i=1;i <= oRsMetaData.getColumnCount();i++)
			{
				try
				{
					c = null;				
					oValue = oRs.getObject(i);
					cField = oRsMetaData.getColumnName(i);
					
					switch(oRsMetaData.getColumnType(i))
					{
						case java.sql.Types.BIT:
							c = getClass().getField(cField).getType();
							if (c == boolean.class)
							{ oValue = "true".equals(oValue.toString()); }
							else
							{ oValue = new Integer(oValue.toString()); }
							break;
						case java.sql.Types.BIGINT:
							c = getClass().getField(cField).getType();
							if (oValue != null && oValue.getClass() == Long.class && (c == Integer.class || c == int.class))
							{
								oValue = new Integer( (int) ((Long)oValue).longValue());
							}
							break;					
						case java.sql.Types.NUMERIC:
							c = getClass().getField(cField).getType();
							if (oValue != null && oValue.getClass() == BigDecimal.class)
							{
							  if (c == int.class || c == Integer.class)
							  {oValue = new Integer(((BigDecimal) oValue).intValue()); }
							  else if (c == SaneDate.class)
							  { oValue = new SaneDate(((BigDecimal) oValue).intValue()); }
							}
							break;
						case java.sql.Types.DATE:
						case java.sql.Types.TIMESTAMP:
							if (oValue != null)
							{
							  c = getClass().getField(cField).getType();
							  if (c != oValue.getClass())
							  {
							    if (oRsMetaData.getColumnType(i)==java.sql.Types.TIMESTAMP)
							    {
							      java.sql.Timestamp oTS = (java.sql.Timestamp)oValue;
								  Class cArgTypes[] = {long.class};
                                  java.lang.reflect.Constructor oCon;
								  oCon = c.getConstructor(cArgTypes);
								  Object oArgs[] = new Object[1];                                       
								  oArgs[0] = new Long(oTS.getTime());
								  oValue = oCon.newInstance(oArgs);
							    }
							    else
							    {java.sql.Date oDate = (java.sql.Date)oValue;							  
								  Class cArgTypes[] = {long.class};
								  java.lang.reflect.Constructor oCon;
								  oCon = c.getConstructor(cArgTypes);
								                                        
								  Object oArgs[] = new Object[1];                                       
								  oArgs[0] = new Long(oDate.getTime());
								  oValue = oCon.newInstance(oArgs);
							    }
							  }
							}
							break; 
						case java.sql.Types.INTEGER:
							c = getClass().getField(cField).getType();
							if (oValue != null)
							{ 
								if (c == SaneDate.class)
								{
									oValue = new SaneDate(((Integer)oValue).intValue());
								}
								else if (c == boolean.class)
								{ oValue = ((Integer)oValue).intValue() != 0; }
							}
							break;
						case java.sql.Types.CLOB:
							if (oValue != null)
							{
								Clob oClob = (Clob) oValue;							
								if (oClob.length() == 0)
								{ oValue = null; }
								else
								{ oValue = oClob.getSubString(1, (int)oClob.length()); }
							}
							break;							
					}
					getClass().getField(cField).set(this,oValue);
				}
				catch(NoSuchFieldException e)
				{} // this is ok
				catch(NoSuchMethodException e)
				{ logError("Type not accounted for in initFieldsFromRS conversion (no suitable constructor): " + c.getName() + " Field: " + cField, e); }				
				catch(IllegalArgumentException e)
				{
					logError("The Field Name is: " + cField);
					logError("The column type is: " + oRsMetaData.getColumnType(i));
					logError("The column number is: " + i);	
					if (c != null)
					{ logError("The Field Type is :" + c.getName()); }
					if (oValue == null)
					{ logError("oValue is NULL", e); }
					else
					{
					  logError("oValue.class=" + oValue.getClass().getName());
					  logError("oValue=[" + oValue + "]", e);
					}
				}
				catch(Exception e)
				{
					logError(cField + " oValue is " + (oValue == null?"NULL":"NOT NULL")+ " Column type=" + oRsMetaData.getColumnType(i), e);
				}
			}
		}
		catch(Exception e)
		{ logError(e); }
		
		// this is done so ismodified() can be used later on to figure out which ones have changed
		checkPoint();
	}	
	
	/**
	 * Subclasses should provide a method called getKeys() which returns an array of fields that constitute the key
	 * @return
	 */
	public String[] getKeys()
	{ return null; }
	
	/**
	 * This routine returns true of the field has not been set
	 * @param oField
	 * @return
	 * @throws IllegalAccessException
	 */
	public boolean isEmpty(Field oField) throws IllegalAccessException
	{
		boolean bEmpty = false;
		
		if (oField.getType() == Integer.class || oField.getType() == int.class)
		{ bEmpty = oField.get(this) == null || ((Integer)oField.get(this)).intValue() == 0; }
		else if (oField.getType() == String.class)
		{
			String cValue = (String)oField.get(this);
			bEmpty = (cValue == null || cValue.trim().length() == 0);
		}
		else
		{ throw new IllegalAccessException("Unhandled field type in isEmpty()"); }
		return bEmpty;
	}
	
	/**
	 * This routine returns true of the field has not been set
	 * @param cFieldName
	 * @return
	 * @throws IllegalAccessException
	 */
	public boolean isEmpty(String cFieldName) throws IllegalAccessException
	{
		boolean bEmpty = false;
		try
		{		
			Field oField = getClass().getField(cFieldName);
			bEmpty = isEmpty(oField);
		}
		catch(NoSuchFieldException e)
		{ logError(e); }
		
		return bEmpty;
	}	
	
	/**
	 * This routine returns true of the previous field has not been set
	 * @param cFieldName
	 * @return
	 * @throws IllegalAccessException
	 */
	public boolean isPreviousEmpty(String cFieldName) throws IllegalAccessException
	{
		boolean bEmpty = false;
		try
		{				
			Field oField = getClass().getField(cFieldName);
			if (oField.getType() == Integer.class || oField.getType() == int.class)
			{ bEmpty = oField.get(oShadow) == null || ((Integer)oField.get(oShadow)).intValue() == 0; }
			else if (oField.getType() == String.class)
			{
				String cValue = (String)oField.get(oShadow);
				bEmpty = (cValue == null || cValue.trim().length() == 0);
			}
			else
			{
				throw new IllegalAccessException(
					"Unhandled field type in isPreviousEmpty().  cField=" + cFieldName
				);
			}
		}
		catch(NoSuchFieldException e)
		{ logError(e); }
		
		return bEmpty;
	}

	public boolean isNull(Field oField) throws IllegalAccessException
	{
		return oField.get(this) == null;
	}
	
	/**
	 * This returns the column number of a resultset metadata field given its name
	 * @param oRsMeta
	 * @param cColName
	 * @return
	 */
	private static int getColumnNumber(ResultSetMetaData oRsMeta, String cColName)
	{
		try
		{
			for (int i=1;i<=oRsMeta.getColumnCount();i++)
			{
				if (oRsMeta.getColumnName(i).equals(cColName))
				{ return i; }
			}
		}
		catch(SQLException e)
		{ logError(e); }
		return -1; // not found!
	}
	
	/**
	 * This routine returns the Display Size of the field
	 * @param cFieldName
	 * @return
	 */
	public int getColumnDisplaySize(String cFieldName)
	{
		ResultSetMetaData oMeta = getMetaData();
		int nSize = 0;
		int nField = getColumnNumber(oMeta, cFieldName);
				
		try
		{ nSize = oMeta.getColumnDisplaySize(nField); }		
		catch(SQLException e)
		{ logError(e); }
		
		return nSize;
	}
	
	/**
	 * The defaults for the table should default to the destination
	 * @return
	 */
	public String getInsertDestination()
	{ return getRecSource(); }
	
	/**
	 * This routine checks to see if there have been any change since the object was instantiated
	 * @return
	 * @throws IllegalAccessException
	 */
	public boolean anyChanges() throws IllegalAccessException
	{
		boolean bAnyChanges = false;
		Field oFields[] = getClass().getFields();
		
		// figure out whether any fields have changed
		for (int i=0;i<oFields.length;i++)
		{
			if (isFieldModified(oFields[i]))
			{
				bAnyChanges = true;
				break;
			}
		}
		return bAnyChanges;
	}
	
	/**
	 * This is used to tell if a field should be sent to the database
	 * @param cField
	 * @return
	 * @throws SQLException
	 */
	private boolean isUpdateable(String cField) throws SQLException
	{
		boolean bUpdateable = false;
		
		ResultSetMetaData oRsMetaData = getInsertMetaData();		
		if (oRsMetaData == null)
		{ oRsMetaData = getMetaData(); }
		
		// returns the column number if it's found, otherwise -1		
		if (getColumnNumber(oRsMetaData ,cField) > 0)
		{ bUpdateable = true;	}
		
		return bUpdateable;
	}
	
	
	/**
	 * Update the database
	 * @return
	 * @throws SQLException
	 */
	public boolean update() throws SQLException
	{
		SQLException oSQLEx = null;
		String cKeys[] = getKeys();
		String cTable = getRecSource();
		StringBuffer oFields = new StringBuffer();
		StringBuffer oValues = new StringBuffer();
		int nParms	= 0;
		String cSql = "";
		int nKeys	= 0; // used to figure out how many keys are in use
		boolean bIns = true;
		Object oCopyField = null;
		ResultSetMetaData oRsMetaData;
		
		Field oClassFields[] = getClass().getFields();
		boolean bFieldUpdated[] = new boolean[oClassFields.length];
		
		try
		{			
			try
			{
				// trying to change primary key value on object with autoincrement
				if (cKeys.length == 1 && isKeyAutoIncrement() && isFieldModified(cKeys[0]))
				{ throw new SQLException("Attempted change of identity field [" + cKeys[0] + "]"); }
			}
			catch (NoSuchFieldException e)
			{ logError(e); }
			
			// determine insert versus update
			int nMode = isPreviousEmpty(cKeys[0])?TYPE_INSERT:TYPE_UPDATE;

			// figure out which fields will be updated
			for (int i=0;i<oClassFields.length;i++)
			{
				if (isFieldModified(oClassFields[i]) && isUpdateable(oClassFields[i].getName()))
				{
					bFieldUpdated[i] = true;				
					oFields.append((nParms>0?",":"") + oClassFields[i].getName());					
					if (nMode==TYPE_UPDATE)
					{ oFields.append("=?"); }
					else
					{ oValues.append(nParms > 0?",?":"?"); }
					nParms++;				
				}
			}
			
			if (nParms == 0)
			{ return true; }
			
			if (nMode==TYPE_UPDATE) // update statement
			{
				cSql = "UPDATE " + (updateOnInsDestination()?getInsertDestination():cTable) + " SET " + oFields + " WHERE ";
				
				for (int i=0;i<cKeys.length;i++)
				{ cSql = cSql + (i>0?" AND ":"") + cKeys[i] + "=?"; }
			}
			else  // insert statement
			{
			  cSql = "INSERT INTO " + getInsertDestination() + " (" + oFields + ") VALUES (" + oValues + ")";
			}
			
			// part two, do the actual update/insert
			MHdbConn oCn = null;
			int nRows = 0;
			try
			{
				oRsMetaData = getMetaData();
				oCn = getDBConnection(getClass());
				PreparedStatement oStmt = oCn.cn.prepareStatement(cSql);
				nParms = 0; // counted again as they are bound
				for (int i=0;i < oClassFields.length;i++)
				{					
					if (bFieldUpdated[i])
					{
						Object oValue = oClassFields[i].get(this);			
					
						if (oValue != null && oClassFields[i].getType() == String.class)
						{
							String cValue = (String)oValue;
							cValue = (cValue.length()==0?"":cValue.trim()); // trim surrounding spaces
							cValue = (cValue.length()==0?null:cValue);	
							oValue = cValue;																					
						}


						int nColType = oRsMetaData.getColumnType(
							getColumnNumber(oRsMetaData, oClassFields[i].getName())
						);						

						// convert null into setNull
						if (oValue == null)
						{ oStmt.setNull(++nParms, nColType); }
						else if (oClassFields[i].getType() == SaneDate.class)
						{
							if (nColType == java.sql.Types.INTEGER)
							{ oStmt.setInt(++nParms,((SaneDate)oValue).getJulianDate()); }
							else if (nColType == java.sql.Types.NUMERIC)
							{ 
								BigDecimal oDec = new BigDecimal((double)((SaneDate)oValue).getJulianDate());
								oStmt.setObject(++nParms,oDec);
							}
							else
							{
                               oStmt.setObject(++nParms, ((SaneDate)oValue).getSQLDate());
							}
						}						
						else
						{
							switch(nColType)
							{
								case java.sql.Types.BIT:
                                    boolean bBool = false;
                                    if (oValue.getClass() == Boolean.class)
									{ bBool = (Boolean)oValue; }
									else if (oValue instanceof Number)
									{ bBool = ((Number)oValue).intValue() != 0; }
									oStmt.setBoolean(++nParms, bBool);
									break;
								case java.sql.Types.DATE:
									if (oValue instanceof Timestamp)
									{ oStmt.setDate(++nParms,new java.sql.Date(((Timestamp)oValue).getTime())); }
									else
									{ oStmt.setObject(++nParms, oValue,nColType); }
									break;
								case java.sql.Types.DOUBLE:
								case java.sql.Types.FLOAT:
								case java.sql.Types.REAL:	
                                   // send doubles as floats
								  if (oValue.getClass() == Double.class)
								  {							    
								    oValue = new Float((float)((Double) oValue).doubleValue());
								  }
								  // continue on down									
								default:
									oStmt.setObject(++nParms, oValue, nColType);
									break;
								case java.sql.Types.CLOB:
									oStmt.setString(++nParms, oValue.toString());
									break;
								case java.sql.Types.OTHER:
                                    oStmt.setObject(++nParms, oValue);
									break;									
							}
						}
					}
				}
	            
	            // now load the keys into their part of the where clause 
				// note that we only bother with this for updates
				nKeys = 0;
				while (nMode==TYPE_UPDATE && nKeys < cKeys.length)
				{
 					Object oValue = getPreviousValue(cKeys[nKeys]);
					if (oValue == null) // this can occur if the shadow object is not in sync with the actual object!
					{
						try
						{ oValue = getClass().getField(cKeys[nKeys]).get(this); }
						catch (NoSuchFieldException e)
						{ logError(e); }
					}
                    oStmt.setObject(++nParms, oValue);
					nKeys++;                                          
				}

				// part three, run the insert/update
				try
				{
					if (oCn.cn.getClass().toString().indexOf("ibm.db2") > 0)
					{ oCn.cn.setAutoCommit(false); }
					nRows = oStmt.executeUpdate();
					oStmt.close();				
					
					// figure out the new autoincrement value if we just inserted a new record
					if (	nRows == 1 && 
							nMode == TYPE_INSERT &&
							cKeys.length == 1 &&
							isKeyAutoIncrement()
					)
					{
						try
						{
							Field oKey = getClass().getField(cKeys[0]);
							Integer oNewValue = getAutoIncrementValue(oCn.cn);
							oKey.set(this,oNewValue);
						}
						catch(NoSuchFieldException e)
						{ logError(e); }
					}				
					
					if (oCn.cn.getClass().toString().indexOf("ibm.db2") > 0)
					{ 
					  oCn.cn.commit();
					  oCn.cn.setAutoCommit(true);
					}					
					
				}
				catch(SQLException e1)
				{
					oSQLEx = e1;
					try
					{ 
						oStmt.close();
						oCn.cn.rollback();
						if (oCn.cn.getAutoCommit()==false)
						{ oCn.cn.setAutoCommit(true); }						
					}
					catch (Exception altE)
					{}
					bIns = false;
				}				
			}
			catch (SQLException e)
			{
				bIns = false;
				oSQLEx = e;
				logError(e);
			}
			
			if (oCn != null)
			{
				if (oSQLEx != null) // connection has suffered a blunder
				{ oCn.markSuspect(); }	
							
				oCn.freeConnection();
			}
		}
		catch (IllegalAccessException e)
		{ logError(e); bIns = false; }
		
		if (oSQLEx != null)
		{ throw oSQLEx; }
		
		checkPoint();
		return bIns;
	}
	
	public String getAIFunction()
	{ return ""; }
	
	private Integer getAutoIncrementValue(Connection cn) throws SQLException
	{
		Integer oNewValue = null;
		Statement oStmt = cn.createStatement();
		String cSql = getAIFunction();
		
		// auto-embellish the sql if desired
		cSql = (cSql.indexOf(" ")>0?cSql:"SELECT " + cSql + " AS New_Value");
		
		ResultSet oRs = oStmt.executeQuery(cSql);

		if (oRs.next())
		{
			oNewValue = new Integer(oRs.getInt(1));
			while (oRs.next()) // drain any remaining rows
			{}							
		}
		oRs.close();
		oStmt.close();
		return oNewValue;		
	}
	
	public Object getPreviousValue(Field oField)
	{
		Object oOfInterest = null;
		if (oShadow != null)
		{
			try
			{ oOfInterest = oField.get(oShadow); }
			catch(IllegalAccessException e)
			{ logError(e); }
		}
		
		return oOfInterest;
	}
	
	public Object getPreviousValue(String cField)
	{
		Object oOfInterest = null;
		
		try
		{ oOfInterest  = getPreviousValue(getClass().getField(cField)); }
		catch(NoSuchFieldException e)
		{ logError(e); }
		
		return oOfInterest;		
	}
	
	public boolean isPrimaryKeyField(String cField)
	{
		String cKeys[] = getKeys();
		boolean bKey = false;
	
		for (int i=0;!bKey && i<cKeys.length;i++)
		{ bKey |= cKeys[i].equals(cField); }
	
		return bKey;
	}
	
	public boolean isPrimaryKeyField(Field oField)
	{ return isPrimaryKeyField(oField.getName()); }
	
	// snapshot the current field values so later changes can be detected
	private void checkPoint()
	{
		try
		{ oShadow = this.clone(); }
		catch(CloneNotSupportedException e)
		{ logError(e); }
	}

	public String getRecSource()
	{ return null; }
	
	public ResultSetMetaData getMetaData()
	{ return null; }

	// not all classes need to implement this...  thankfully
	public ResultSetMetaData getInsertMetaData()
	{
	    return null;
	}
	
	public boolean isKeyAutoIncrement()
	{ return false; }

	public StringBuffer validateUpdate()
	{ return null; }
	
	public boolean updateOnInsDestination()
	{ return false; }

	// reads the column metadata of a table, or of a full sql statement if one is passed
	public static ResultSetMetaData readMetaData(Class cBizClass, String cTable)
	{
		MHdbConn oCn = null;
		ResultSetMetaData oRsMetaData = null;
		BaseDBMetaData oDBMetaData = null;
		String cSql = "SELECT * FROM " + cTable + " WHERE 1=0";
		try
		{
			oCn = getDBConnection(cBizClass);
			Statement oStmt = oCn.cn.createStatement();

			// alternative sql statements can be passed in
			if (cTable.indexOf(" ") > 0)
			{ cSql = cTable; }
			
			ResultSet oRs = oStmt.executeQuery(cSql);
			oRsMetaData = oRs.getMetaData();
					
			oDBMetaData = new BaseDBMetaData(oRsMetaData);				
							
			while (oRs.next()) // drain any remaining rows
			{}
			
			oRs.close();
			oStmt.close();
		}
		catch (SQLException e)
		{ logError(e); }

		if (oCn != null)
		{ oCn.freeConnection(); }
		
		return oDBMetaData;
   	}		

	static String exceptionToStackTrace(Exception e)
	{
		java.io.ByteArrayOutputStream oByStream = new java.io.ByteArrayOutputStream();
		e.printStackTrace(new PrintWriter(oByStream,true));
		return oByStream.toString();
	}

	static void logError(String cError)
	{
		SaneDate oDate = new SaneDate();
		java.sql.Time oTime = new java.sql.Time(System.currentTimeMillis());
		System.err.println(oDate.toString() + " " + oTime.toString() + " " + cError);
	}

	static void logError(Exception e)
	{
	  if (e != null)
	  { logError(exceptionToStackTrace(e)); }
	}
	
	static void logError(SQLException e)
	{
		if (e != null)
		{ logError(exceptionToStackTrace(e)); }
		
		while(e != null)
		{
		  logError(e.toString());
		  e = e.getNextException();
		}		
	}		
	
	static void logError(String cError, Exception e)
	{
		logError(cError);
		logError(e);
	}
	
	public static String valueOrEmpty(String cValue)
	{
		if (cValue == null)
		{ return ""; }
		
		return cValue.trim();		
	}

}
