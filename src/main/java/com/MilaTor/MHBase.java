package com.MilaTor;

import com.MilaTor.dates.SaneDate;

import java.io.PrintWriter;

/**
 * The base class of the toolkit's objects: the logging every subclass shares.
 * Messages go to System.err, behind the date and time.
 */
public class MHBase
{
	public static String exceptionToStackTrace(Exception e)
	{
		java.io.ByteArrayOutputStream oByStream = new java.io.ByteArrayOutputStream();
		e.printStackTrace(new PrintWriter(oByStream,true));
		return oByStream.toString();
	}

	public static void logError(String cError)
	{
		SaneDate oDate = new SaneDate();
		java.sql.Time oTime = new java.sql.Time(System.currentTimeMillis());
		System.err.println(oDate.toString() + " " + oTime.toString() + " " + cError);
	}

	/**
	 * Logs the message, then the exception's stack trace when there is one.
	 */
	public static void logError(String cError, Exception e)
	{
		logError(cError);
		if (e != null)
		{ logError(exceptionToStackTrace(e)); }
	}
}
