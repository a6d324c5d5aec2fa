package com.MilaTor.db.support;

import com.MilaTor.dates.SaneDate;

import java.util.Properties;

/**
 * This Interface defines a set of common to be implemented
 * by the various Database adapters.  The intent of the adapters
 * code is to eliminate database specific code from other classes.
 * For example, the Autoincrement feature cannot be assumed to
 * exist (ie: Sequences in Oracle vs Autoincrement columns in
 * Microsoft Access)
 */
public interface DBAdapter
{
   /**
    * Return string that will return the next autoIncremented
    * value.  In Oracle it would be a SQL expression.  In MS
    * Access it would be a function.
    */
   
   public String getAIFunction (String sTable, String sIdentityColumn);
   
   
   /**
    * Return string that can be interpreted as a literal.  In
    * some databases, dates can use a standard JDBC format and
    * in others, Database specific formats are required.
    */
   public String getDateString (SaneDate sDate);
   
   /**
    * Return string that can be interpreted as a literal. For
    * boolean columns, some database integrate it as a text
    * string, while others store it as a Number type
    */
   public String getBooleanLiteral (boolean b);
   
   /**
    * Configure properties specific to the database driver
    */
   public void getDriverProperties (Properties props);
}
