package com.MilaTor.servlet;

import com.MilaTor.string.MHBuffer;

import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

/** <p>Handy class to handle
 * request.getParameters. Allows for encoding conversion, etc.</p>

<p><FONT COLOR="red">This class is not thread safe</FONT></p>
*/
public class ParameterParser
	{

	/** characterset information from request **/
	private String fromEncoding="ISO-8859-1";
	/** the character set to convert the parameters to **/
	private String charset = "ISO-8859-1";
	/** request parameters to be parsed here in **/
	private HttpServletRequest req;

	// we must have a HttpServletRequest
	private ParameterParser()
		{
		}


	/*** constructor
		*  @param request the request to pull the parameters from
		*  @param toCharset the character set to convert the parameters to, ISO-8859-1 if null
		*/
	public ParameterParser(HttpServletRequest request, String toCharset)
		{
		this.req = request;
		if( null != this.req.getCharacterEncoding())
			{
			this.fromEncoding = this.req.getCharacterEncoding();
			}
		if(null !=  toCharset)
			{
			this.charset = toCharset;
			}
		}



	/** get a single parameter converted to the target character set and trimmed
	@param name of the parameter
	@return the parameter or null if it does not exist or is empty
	*/
	public String getParameter(String name)
		{
		String raws = req.getParameter(name);

		if(raws != null)
			{
			String retval=null;
			try
				{
				retval=new String(raws.getBytes(fromEncoding),charset);
				retval = retval.trim();
				}
			catch(java.io.UnsupportedEncodingException ex)
				{
				// then for now its the western way....
				retval=raws;
				}
			if(retval.length()==0)
				raws=null;
			else
				raws=retval;
			}
		return raws;
		}

	/*** get single string parameter
		*  @param name of the parameter
		*  @return the parameter or null if it does not exist
		*/
	public String getStringParameter(String name)
		{
		return getParameter(name);
		}

	/*** get array of string parameter
		*  @param name of the parameter
		*  @return the parameters or null if it does not exist
		*/
	public String[] getParameterValues(String name)
		{
		String stmp[] = req.getParameterValues(name);
		if(null==stmp)
			return null;

		String[] retval=new String[stmp.length];
		int stind=0;

		for(int is=0; is<retval.length; is++)
			{
			String splus=null;
			try
				{
				splus=new String(stmp[is].getBytes(fromEncoding),charset);
				splus = splus.trim();
				}
			catch(java.io.UnsupportedEncodingException ex)
				{
				// values that cannot be converted are dropped
				splus=null;
				}
			if(null!=splus)
				retval[stind++]=splus;
			}
		// too many ... trim excess
		if(stind!=retval.length)
			{
			String[] stmpout = new String[stind];
			System.arraycopy(retval,0,stmpout,0,stind);
			retval=stmpout;
			}
		return retval;
		}


	/*** get single string parameter with default
		*  @param name of the parameter
		*  @param defval the parameter to return if given name of the parameter does not exist
		*  @return the parameter or defval if it does not exist
		*/
	public String getStringParameter(String name, String defval)
		{

		String retval=getParameter(name);
		if(retval==null)
			retval=defval;
		return retval;
		}

	/*** get single safe string parameter without HTML tags or script in attack token strings<BR>
		* <PRE>
		*  See below for black listed items that will cause a null return value,
		*  as will any HTML tag or event handler
		*  </PRE>
		*  @param name of the parameter
		*  @return the parameter or null if it contains cdata, html, js
		*/
	public String getSafeParameter(String name)
		{
		String retval=getStringParameter(name);
		if(retval==null)
			return retval; //null ok
		String[] NoGood =
			{
			"<script","<embed","<object","<applet",
			"javascript", "eval(", "setinterval",
			"execscript", "settimeout", "onload",
			"onerror", "onmouseover", "onmouseout", "onclick"
			};
		MHBuffer mhr = new MHBuffer(retval.toLowerCase(Locale.getDefault()));
		// watch for attack via unencoded code embedded in CDATA
		mhr.replace("<![cdata[<]]>","<").replace("%3c","<");
		for(int i=0; i<NoGood.length; i++)
			{
			if(0<=mhr.indexOf(NoGood[i]))
				return null; // found something bad
			}
		// any other tag or event handler is bad too
		if(Pattern.compile("<[a-z!/?]|\\bon[a-z]+\\s*=").matcher(mhr.toString()).find())
			return null;
		return retval;
		}







	/*** get single integer parameter
		*  @param name of the parameter
		*  @return the parameter
		*	@throws IllegalArgumentException if the parameter does not exist
	*/
	public int getIntParameter(String name)
		{
		String sRet = getParameter(name);
		if(sRet==null)
			throw new java.lang.IllegalArgumentException("Parameter ["+name+"] not found on request!");
		else
			return Integer.parseInt(sRet);
		}

	/*** get single integer parameter with default
		*  @param name of the parameter
		*  @param defval the parameter to return if given name of the parameter does not exist
		*  @return the parameter or defval if parameter does not exist
	*/
	public int getIntParameter(String name, int defval)
		{
		int retval;
		String sRet = getParameter(name);
		if(sRet==null)
			retval=defval;
		else
			retval=Integer.parseInt(sRet);
		return retval;
		}

	/*** get single long parameter
		*  @param name of the parameter
		*  @return the parameter
		*	@throws IllegalArgumentException if the parameter does not exist
	*/
	public long getLongParameter(String name)
		{
		String sRet = getParameter(name);
		if(sRet==null)
			throw new java.lang.IllegalArgumentException("Parameter ["+name+"] not found on request!");
		else
			return Long.parseLong(sRet);
		}

	/*** get single long parameter with default
 		* @param name of the parameter
		* @param defval the parameter to return if given name of the parameter does not exist
		* @return the parameter or defval if parameter does not exist
	*/
	public long getLongParameter(String name, long defval)
		{
		long lret = defval;
		String sRet = getParameter(name);
		if(sRet!=null)
			lret = Long.parseLong(sRet);
		return lret;
		}

	/*** get single boolean <I>assumes single char boolean</I>
		*  @param name of the parameter
		*  @return the parameter
		*	@throws NullPointerException if the parameter does not exist
	*/
	public boolean getBooleanParameter(String name)
		{
		String sRet = getParameter(name);
		char ch = sRet.charAt(0);
		return
			(ch=='1' || ch=='Y' ||
			ch=='y' || ch=='T' ||
			ch == 't');
		}
	/*** get single boolean parameter with default
		*  @param name of the parameter
		*  @param defval the parameter to return if given name of the parameter does not exist
		*  @return the parameter
	*/
	public boolean getBooleanParameter(String name, boolean defval)
		{
		String sRet = getStringParameter(name, defval ? "1" : "0");
		char ch = sRet.charAt(0);
		return
			(ch=='1' || ch=='Y' ||
			ch=='y' || ch=='T' ||
			ch == 't');
		}


	/*** check a request parameter to see if it equals the given value<BR>
		* Example "one".equals(req.getParameter("yes"));
		* <PRE>
		*  ParameterParser pp = new ParameterParser(req, null);
		*  pp.parameterEquals("yes","one");
		* </PRE>
	*/
	public boolean parameterEquals(String name, String val)
		{
		return (val!=null && val.equals(getParameter(name)));
		}

	/*** check a request parameter to see if it is present<BR>
		* Example pp.getParameter("yes")!=null;
		* <PRE>
		*  ParameterParser pp = new ParameterParser(req, null);
		*  pp.parameterPresent("yes") -> true
		* </PRE>
	*/
	public boolean parameterPresent(String name)
		{
		return getParameter(name)!=null;
		}

	} // ParameterParser
