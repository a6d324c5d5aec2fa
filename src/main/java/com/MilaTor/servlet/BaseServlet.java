/*
 * Gives servlets a shared set of request helpers: getting a session (with an optional redirect
 * when it is new), choosing a gzip or plain response stream, escaping and unescaping HTML, logging
 * through the servlet context, reading cookies and URI segments, and dumping a request as text.
 * Its largest part copies request parameters into an object by reflection, either through public
 * one-argument setters or through public fields. Both paths build a parameter name from an
 * optional prefix, the member name and an optional postfix. They then decide whether the member
 * must be set, convert the string to the member's type, and return every failure in an array
 * instead of throwing.
 */
package com.MilaTor.servlet;

import com.MilaTor.MHBase;
import com.MilaTor.dates.DateUtils;
import com.MilaTor.dates.SaneDate;
import com.MilaTor.string.MHBuffer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.zip.GZIPOutputStream;

import javax.servlet.ServletContext;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class BaseServlet extends HttpServlet {
	/**
	 * Default title for the no-argument getPageBeginning; because static fields are hidden rather
	 * than overridden, a subclass declaring its own ServletTitle does not change what that method
	 * uses.
	 */
	public final static String ServletTitle="Untitled";
	/**
	 * Returns the session, creating one if needed. When p_redirectNew is true and the session was
	 * just created, it is invalidated, the client is redirected to the SessionStartURI init
	 * parameter (or "login" when that is unset), and null is returned, so callers must stop
	 * writing output on null.
	 */
	public HttpSession getSession(HttpServletRequest p_req,HttpServletResponse p_resp,boolean p_redirectNew) throws IOException {
		// Either branch ends with a session, so session is never null when isNew is checked.
		HttpSession session=p_req.getSession(false);
		if ( session==null ) {
			session=p_req.getSession(true);
		}
		if ( p_redirectNew ) {
	        if (session.isNew()) {
	            session.invalidate();
	            String start=getServletContext().getInitParameter("SessionStartURI");
	            if ( start==null ) {
	            	start="login";
	            }
	            p_resp.sendRedirect(start);
	            session=null;
	        }		
		}
		return ( session);
	}
	/**
	 * Compresses only when Accept-Encoding contains "gzip" and a User-Agent header is present; for
	 * example "gzip, deflate" from a non-MSIE agent gets Content-Encoding x-gzip. A returned
	 * GZIPOutputStream must be finished or closed so the gzip trailer is written, and closing it
	 * also closes the response stream.
	 */
	public OutputStream getOutputStream(HttpServletRequest p_req,HttpServletResponse p_resp) throws IOException {
		String acceptEncoding=p_req.getHeader("Accept-Encoding");
		String userAgent=p_req.getHeader("user-agent");
		// indexOf is a case-sensitive substring test, so "GZIP" alone does not match, and a
		// missing User-Agent header turns compression off even when gzip is accepted.
		boolean supportsGZIP=((acceptEncoding!=null) && (userAgent!=null) && (acceptEncoding.indexOf("gzip")!=-1));
		if ( supportsGZIP ) {
			if ( (userAgent.indexOf("MSIE"))==-1) {
				p_resp.setHeader("Content-Encoding","x-gzip");
			}
			else {
				p_resp.setHeader("Content-Encoding","gzip");
			}
			OutputStream out=p_resp.getOutputStream();
			return(new GZIPOutputStream(out));
		}
		else {
			return(p_resp.getOutputStream());
		}
	}
	public String getPageBeginning(){
		return(getPageBeginning(ServletTitle));
	}
	/**
	 * Returns markup up to and including the opening BODY tag, with the title inserted as given;
	 * the caller writes the body and the closing tags.
	 */
	public String getPageBeginning(String title) {
		String mybeg="<HTML><HEAD><TITLE>"+title+"</TITLE></HEAD>\n";
		mybeg+=" <BODY BGCOLOR=\"White\" TEXT=\"Black\" LINK=\"Blue\" VLINK=\"Purple\" ALINK=\"Navy\">\n";
		return(mybeg);
	}
	public PrintWriter getPrintWriter(HttpServletResponse p_resp) throws IOException {
		// Autoflush is off, so nothing reaches the client until the writer is flushed or closed.
		return(new PrintWriter(p_resp.getOutputStream(),false));
	}
	public PrintWriter getPrintWriter(HttpServletRequest p_req,HttpServletResponse p_resp) throws IOException {
		// The writer may wrap a gzip stream, so closing it is what writes the compressed trailer.
		return(new PrintWriter(getOutputStream(p_req,p_resp)));
	}
	/**
	 * Appends the escaped text to p_sb and returns the same buffer so calls can chain; a null
	 * p_str leaves the buffer unchanged. Only <, >, & and " are replaced, so "a<b & c" appends
	 * "a&lt;b &amp; c".
	 */
	public static StringBuffer htmlEncode(String p_str,StringBuffer p_sb) {
	      char c;
	      if ( p_str==null) {
	    	  return(p_sb);
	      }
	      char[] cs=p_str.toCharArray();
	      for (int i=0, n=p_str.length(); i < n; i++) {
	         c=cs[i];
	         switch (c) {
	            case '<':
	                p_sb.append("&lt;");
	                break;
	            case '>':
	                p_sb.append("&gt;");
	                break;
	            case '&':
	                p_sb.append("&amp;");
	                break;
	            case '"':
	                p_sb.append("&quot;");
	                break;
	            default:
	                p_sb.append(c);
	         }
	      }
		return(p_sb);		
	}
	public String htmlEncode(String p_str) {
		if ( (p_str==null)||(p_str.length()==0)) {
			return("");
		}
		// Capacity is twice the input length to leave room for entity text; the buffer still grows
		// if more is needed.
		StringBuffer sb=new StringBuffer(p_str.length()<<1);
	      char[] cs=p_str.toCharArray();
	      for (char c : cs) {
		         switch (c) {
		            case '<':
		                sb.append("&lt;");
		                break;
		            case '>':
		                sb.append("&gt;");
		                break;
		            case '&':
		                sb.append("&amp;");
		                break;
		            case '"':
		                sb.append("&quot;");
		                break;
		            default:
		                sb.append(c);
		         }
	      }	
	      return(sb.toString());
	}
	/**
	 * Entities are applied from the end of the arrays, so &nbsp; is handled first and &amp; last;
	 * this way "&amp;lt;" becomes "&lt;" instead of being decoded twice into "<". &nbsp; becomes a
	 * plain space.
	 */
	public String htmlDecode(String p_str) {
		if ( (p_str==null)||(p_str.length()==0)) {
			return("");
		}
		MHBuffer sb=new MHBuffer(p_str.length());
        sb.append(p_str);
        String map[]={"&","<",">","\""," "};
        String from[]={"&amp;","&lt;","&gt;","&quot;","&nbsp;"};
	      for (int i=from.length-1;i>=0; i--) {
	    	  sb.replace(from[i],map[i]);
	      }
	      return(sb.toString());
	}
	/**
	 * Overrides GenericServlet.log(String); the other log overloads funnel into it.
	 */
	public void log(String p_msg){
		ServletContext context=getServletContext();
		context.log(p_msg);
	}
	public void log(String p_msg,Exception p_e){
		log(p_msg);
		log(p_e);
	}
	public void log(Exception p_e) {
		// Writes two separate log entries: the exception's toString, then the trace text built by
		// MHBase.
		log(p_e.toString());
		log(MHBase.exceptionToStackTrace(p_e));
	}
	public void setContentType (HttpServletResponse p_resp){
	        // Headers set after the response is committed are ignored, so this must run before
	        // output is written.
	        p_resp.setContentType("text/html; charset=utf-8");
	}
	public void setNoCache(HttpServletResponse p_resp) {
		p_resp.setHeader("Cache-Control","no-cache");
		p_resp.setHeader("Pragma","no-cache");
	}
	public Exception[] setBeanFromRequest(HttpServletRequest p_request,Object p_o)
	{
		return(setBeanFromRequest(p_request,p_o,null,null,null));
	}
	public Exception[] setBeanFromRequest(HttpServletRequest p_request,Object p_o,String p_prefix,String p_postfix)
	{
		return(setBeanFromRequest(p_request,p_o,p_prefix,p_postfix,null));
	}
	public Exception[] setBeanFromRequest(HttpServletRequest p_request,Object p_o,String p_prefix,String p_postfix,ParameterParser p_parser)
	{
		if ( p_parser==null ) {
			// The parser only supplies values; whether a setter runs is decided by the presence
			// check against requestKeys below.
			p_parser=new ParameterParser(p_request,null);
		}

		// getMethods includes inherited public methods, so setters declared in superclasses are
		// candidates too.
		Method[] methods=p_o.getClass().getMethods();
		ArrayList exceptionList=new ArrayList(methods.length);
		StringBuffer sb=new StringBuffer();
		Locale locale=getNegotiatedLocale(p_request);
		Enumeration e=p_request.getParameterNames();
		// Maps lower-cased parameter names to the names actually sent
		HashMap requestKeys=new HashMap(512);
		// When two parameter names differ only in case, the one enumerated last wins.
		while ( e.hasMoreElements()) {
			String param=(String) e.nextElement();
			requestKeys.put(param.toLowerCase(),param);
		}
        for (int j = 0; j < methods.length; j++) {
        	Method method=methods[j];
        	String methodName=method.getName();
        	if ( !methodName.startsWith("set") ) {
        		continue;
        	}
        	if ( (method.getModifiers() & Modifier.STATIC) == Modifier.STATIC) {
        		continue;
        	}
        	// Verify args count
        	Class[] args=method.getParameterTypes();
        	if ( (args==null) || args.length!=1 ) {
        		continue;
        	}
        	Class argType=args[0];
        	// For example setFirstName gives "firstname"; with prefix "c_" and postfix "2" the
        	// lookup key is "c_firstname2", which matches a sent "C_FirstName2".
        	String parameterKey=methodName.substring(3).toLowerCase();
        	sb.setLength(0);
        	if ( p_prefix!=null) {
        		sb.append(p_prefix);
        	}
        	sb.append(parameterKey);
        	if ( p_postfix!=null ) {
        		sb.append(p_postfix);
        	}
        	String requestKey=(String )requestKeys.get(sb.toString().toLowerCase());
        	// Booleans are always set, since unchecked checkboxes are not submitted
        	boolean needsSetting=(argType==boolean.class)||(argType==Boolean.class);
        	String value=null;
        	// A non-boolean setter runs only when its parameter was sent; a sent parameter whose
        	// parser value is null goes to setPropertyNull.
        	if ( requestKey!=null ) {
        		value=p_parser.getStringParameter(requestKey);
        		needsSetting=true;
        	}
        	if ( needsSetting ) {
        		 if ( value==null ) {
	        		if ( argType==boolean.class||argType==Boolean.class ) {
	        			// A missing checkbox becomes "n", which setPropertyValue turns into false.
	        			value="n";
	        		}
        		 }
        		 else if ( argType==boolean.class||argType==Boolean.class ) {
        			 // Browsers send "on" for a checked checkbox without a value attribute; "y"
        			 // maps to true.
        			 if ( value.equalsIgnoreCase("on")) {
        				 value="y";
        			 }
        		 }
        	}
        	if ( needsSetting ) {
	        	try {
		        	if ( value==null ) {
		        		setPropertyNull(method,argType,p_o);
		        	}
		        	else {
		        		setPropertyValue(method,argType,p_o,value,locale);
		        	}
	        	}
	        	catch ( Exception exception ) {
	        		// Failures are collected and the loop goes on, so one bad parameter does not
	        		// stop the others; an empty result means every setter call succeeded.
	        		exceptionList.add(exception);
	        	}
        	}
        }
        Exception[] exceptions=(Exception[]) exceptionList.toArray(new Exception[exceptionList.size()]);
		return(exceptions);
	}
	/**
	 * Boolean setters get false; other setters get null, and a primitive parameter then makes
	 * invoke throw IllegalArgumentException, which the caller collects.
	 */
	private static void setPropertyNull(Method p_method,Class p_argType,Object p_obj) throws Exception{
		Boolean value=null;
		if ( p_argType==boolean.class||p_argType==Boolean.class ) {
			value=Boolean.FALSE;
		}
		p_method.invoke(p_obj,value);
	}
	/**
	 * Converts the string to the setter's parameter type and invokes it; any type not listed
	 * throws IllegalStateException, which the caller collects.
	 */
	private static void setPropertyValue(Method p_method,Class p_argType,Object p_obj,String p_value,Locale p_locale) throws IllegalAccessException,InvocationTargetException {
		Object value=null;
		if ( p_argType==String.class  ) {
			value=p_value;
		}
		else if ( p_argType==int.class||p_argType==Integer.class ) {
			// Non-numeric or empty text such as "12a" throws NumberFormatException.
			value=new Integer(p_value);
		}
		else if ( p_argType==double.class||p_argType==Double.class ) {
			value=new Double(p_value);
		}
		else if ( p_argType==boolean.class||p_argType==Boolean.class ) {
			// Only the first character matters: "yes", "true" and "1" give true, while "no" and
			// "0" give false. An empty value throws StringIndexOutOfBoundsException here.
			char c=p_value.charAt(0);
			value=Boolean.FALSE;
			switch ( c) {
			case '1':
			case 'y':
			case 'Y':
			case 't':
			case 'T':
				value=Boolean.TRUE;
				break;
			default:
				break;
			}
		}
		else if ( p_argType==float.class||p_argType==Float.class ) {
			value=new Float(p_value);
		}
		else if ( p_argType==SaneDate.class) {
			value=new SaneDate(p_value,p_locale);
		}
		else if ( p_argType==Time.class) {
			int[] times=DateUtils.parseTime(p_value);
			// The calendar starts at the current moment, so the date part is today, and any field
			// not set here (milliseconds, and seconds when only two parts come back) keeps its
			// current value.
			Calendar calendar=Calendar.getInstance();
			calendar.set(Calendar.HOUR_OF_DAY,times[0]);
			calendar.set(Calendar.MINUTE,times[1]);
			if ( times.length==3) {
				calendar.set(Calendar.SECOND,times[2]);
			}
			value=new Time(calendar.getTimeInMillis());
		}
		else if ( p_argType==Timestamp.class) {
			// The value must be epoch milliseconds in decimal; for example "0" gives
			// 1970-01-01T00:00:00Z.
			value=new Timestamp(Long.parseLong(p_value));
		}
		else {
			throw(new IllegalStateException("Unhandled class: "+p_argType.getName()));
		}
		p_method.invoke(p_obj,value);
	}
	public Exception[] setObjectFieldsFromRequest(HttpServletRequest p_request,Object p_o)
	{
		return(setObjectFieldsFromRequest(p_request,p_o,null,null,null));
	}
	public Exception[] setObjectFieldsFromRequest(HttpServletRequest p_request,Object p_o,String p_prefix,String p_postfix)
	{
		return(setObjectFieldsFromRequest(p_request,p_o,p_prefix,p_postfix,null));
	}
	/**
	 * Same flow as setBeanFromRequest, but over public fields, and the key keeps the field's exact
	 * case, so "firstName" does not match a sent "firstname".
	 */
	public Exception[] setObjectFieldsFromRequest(HttpServletRequest p_request,Object p_o,String p_prefix,String p_postfix,ParameterParser p_parser)
	{
		if ( p_parser==null ) {
			p_parser=new ParameterParser(p_request,null);
		}
		Field[] fields=p_o.getClass().getFields();
		ArrayList exceptionList=new ArrayList();
		StringBuffer sb=new StringBuffer();
		Locale locale=getNegotiatedLocale(p_request);
        for (int j = 0; j < fields.length; j++) {
        	Field field=fields[j];
	    	sb.setLength(0);
	    	if ( p_prefix!=null ) {
	    		sb.append(p_prefix);
	    	}
	    	sb.append(field.getName());
	    	if ( p_postfix!=null ) {
	    		sb.append(p_postfix);
	    	}
        	Class fieldClass=field.getType();
        	String requestKey=sb.toString();
        	// Booleans are always set, since unchecked checkboxes are not submitted
        	boolean needsSetting=(fieldClass==boolean.class)||(fieldClass==Boolean.class);
			String value=p_parser.getStringParameter(requestKey);
        	// Presence is checked against the raw request while the value comes from the parser,
        	// so a sent parameter the parser maps to null goes to setNullValue.
        	if ( p_request.getParameter(requestKey)!=null ) {
        		needsSetting=true;
        	}
        	if ( needsSetting ) {
	       		if ( value==null ) {
	    			if ( fieldClass==boolean.class ||fieldClass==Boolean.class ) {
	    				value="n";
	    			}
	       		}
	       		else if ( fieldClass==boolean.class ||fieldClass==Boolean.class ) {
	       			if ( value.equalsIgnoreCase("on")) {
	       				value="y";
	       			}
	       		}
        	}
        	if ( needsSetting ) {
	        	try {
		        	if ( value==null ) {
		        		setNullValue(field,p_o);
		        	}
		        	else {
		        		setFieldValue(field,p_o,value,locale);
		        	}
	        	}
	        	catch ( Exception exception ) {
	        		exceptionList.add(exception);
	        	}
        	}
        }
        Exception[] exceptions=(Exception[]) exceptionList.toArray(new Exception[exceptionList.size()]);
		return(exceptions);
	}
	/**
	 * Boolean fields are cleared to false; other fields get null, and Field.set rejects null for a
	 * primitive int, double or float field with IllegalArgumentException.
	 */
	private static void setNullValue(Field p_field,Object p_o) throws Exception {
		Class cls=p_field.getType();
		if ( cls==boolean.class||cls==Boolean.class) {
			p_field.setBoolean(p_o,false);
		}
		else {
			p_field.set(p_o,null);
		}
	}
	private static void setFieldValue(Field p_field,Object p_o,String p_value,Locale p_locale) throws IllegalAccessException {
		Class cls=p_field.getType();
		if ( cls==String.class   ) {
			p_field.set(p_o,p_value);
		}
		else if ( cls==int.class||cls==Integer.class ) {
			p_field.set(p_o,new Integer(p_value));
		}
		else if ( cls==double.class||cls==Double.class ) {
			p_field.set(p_o,new Double(p_value));
		}
		else if ( cls==boolean.class||cls==Boolean.class ) {
			// Uses the same first-character rule as setPropertyValue, and an empty value fails on
			// charAt the same way.
			char c=p_value.charAt(0);
			p_field.setBoolean(p_o,
					c=='1'
					||c=='y'
					||c=='Y'
					||c=='t'
					||c=='T');
		}
		else if ( cls==float.class||cls==Float.class ) {
			p_field.set(p_o,new Float(p_value));
		}
		else if ( cls==SaneDate.class) {
			// The field is replaced only when it is null or unequal by SaneDate.equals, so an
			// equal existing instance stays in place.
			SaneDate date=new SaneDate(p_value,p_locale);
			SaneDate currentValue=(SaneDate) p_field.get(p_o);
			if ( currentValue==null ) {
				p_field.set(p_o,date);
			}
			else if ( !(date.equals(currentValue))) {
				p_field.set(p_o,date);
			}
		}
		else if ( cls==Time.class) {
			// Same time building as in setPropertyValue: today's date, with the current
			// milliseconds kept.
			int[] times=DateUtils.parseTime(p_value);
			Calendar calendar=Calendar.getInstance();
			calendar.set(Calendar.HOUR_OF_DAY,times[0]);
			calendar.set(Calendar.MINUTE,times[1]);
			if ( times.length==3) {
				calendar.set(Calendar.SECOND,times[2]);
			}
			p_field.set(p_o,new Time(calendar.getTimeInMillis()));
		}
		else if ( cls==Timestamp.class) {
			p_field.set(p_o,new Timestamp(Long.parseLong(p_value)));
		}
		else {
			throw(new IllegalStateException("Unhandled class: "+cls.getName()));
		}
	}
	/**
	 * Trims the text and treats blank as absent, so "  x " gives "x" and "   " gives null.
	 */
	public String valueOrNull(String p_string) {
		if ( p_string==null ) {
			return(null);
		}
		p_string=p_string.trim();
		if ( p_string.length()==0 ) {
			return(null);
		}
		return(p_string);
	}
	/**
	 * Never returns null; the text is trimmed.
	 */
	public String valueOrEmpty(String p_string) {
		if ( p_string==null ) {
			return("");
		}
		return(p_string.trim());
	}
	public String valueOrEmpty(Object p_obj) {
		if ( p_obj==null ) {
			return("");
		}
		String str=p_obj.toString();
		// toString may return null, which is also turned into "".
		if( str==null ) {
			return("");
		}
		else {
			return(str.trim());
		}
	}
	public static String getCookieValue(HttpServletRequest p_request,String p_cookieName) {
		String ret=null;
		Cookie ck=getCookie(p_request,p_cookieName);
		if ( ck!=null ) {
			ret=ck.getValue();
		}
		return(ret);
	}
	/**
	 * Returns the first cookie whose name matches exactly, with case counting; getCookies returns
	 * null when the request has no cookies, which is handled here.
	 */
	public static Cookie getCookie(HttpServletRequest p_request,String p_cookieName) {
		Cookie[] cookies=p_request.getCookies();
		if ( cookies!=null ) {
			for ( int i=0;i<cookies.length;i++) {
				if ( cookies[i].getName().equals(p_cookieName)) {
					return(cookies[i]);
				}
			}
		}
		return(null);
	}
	public Exception[] setObjectFieldsFromRequest(HttpServletRequest p_req,Object p_o,ParameterParser p_pp) {
		return(setObjectFieldsFromRequest(p_req,p_o,null,null,p_pp));
	}
	/**
	 * Drops the leading slash and splits on "/". StringTokenizer skips empty segments, so
	 * "/shop/items//7/" gives ["shop","items","7"]. getRequestURI includes the context path, so
	 * that path is the first segment.
	 */
	public String[] getRequestUriComponents(HttpServletRequest p_request) {
        String path=p_request.getRequestURI();
        if ( path.charAt(0)=='/' ) {
        	path=path.substring(1);
        }
		StringTokenizer parts=new StringTokenizer(path,"/");
		String[] strs=new String[parts.countTokens()];
		int i=0;
		while ( parts.hasMoreElements() ) {
			strs[i++]=(String)parts.nextElement();
		}
		return(strs);
	}
	public String getRequestUriRoot(HttpServletRequest p_request) {
		String[] strs=getRequestUriComponents(p_request);
		// Returns "" when the URI has no segments, as for "/".
		return(strs.length==0 ? "" : strs[0]);
	}
	public void deleteCookie(HttpServletRequest p_request,HttpServletResponse p_response,String p_cookieName) {
		Cookie ck=getCookie(p_request,p_cookieName);
		if ( ck!=null ) {
			// A max age of zero tells the client to delete the cookie; nothing is sent when the
			// request did not carry it.
			ck.setMaxAge(0);
			p_response.addCookie(ck);
		}
	}
	public Locale getNegotiatedLocale(HttpServletRequest p_req){
		// The servlet API gives the preferred Accept-Language locale or the server default; this
		// locale is used to parse SaneDate values when objects are filled from requests.
		return(p_req.getLocale());
	}
    /**
     * Builds a multi-section text report of the request for logging; the session is read with
     * getSession(false), so dumping never creates one.
     */
    public final static String dumpRequest(HttpServletRequest p_request) 
    {
        StringBuffer sb = new StringBuffer(1024);
        sb.append("\n\n");
        sb.append("*********************************************");
        sb.append("\nRequest Information\n");
        sb.append("*********************************************");
        sb.append("\nRequest Protocol: ");
        sb.append(p_request.getProtocol());
        sb.append("\nRequest Scheme: ");
        sb.append(p_request.getScheme());
        sb.append("\nRequest URI: ");
        sb.append(p_request.getRequestURI());
        sb.append("\nRemote Host: ");
        sb.append(p_request.getRemoteAddr());
        sb.append("\nRequest Encoding: ");
        sb.append(p_request.getCharacterEncoding());
        sb.append("\nRequest Method: ");
        sb.append(p_request.getMethod());
        sb.append("\n");
        Enumeration e = p_request.getParameterNames();
        sb.append("\n");
        sb.append("*********************************************");
        sb.append("\nParameters");
        sb.append("\n");
        sb.append("*********************************************");
        sb.append("\n");
        while (e.hasMoreElements()) {
            String param = (String) e.nextElement();
            sb.append("\t");
            sb.append(param);
            sb.append("=[");
            // getParameter shows only the first value of a multi-valued parameter.
            sb.append(p_request.getParameter(param));
            sb.append("]\n");
        }
        sb.append("\n");
        sb.append("*********************************************");
        sb.append("\nRequest Headers\n");
	    sb.append("*********************************************");
        sb.append("\n");
        e = p_request.getHeaderNames();
        while (e.hasMoreElements()) {
            String param = (String) e.nextElement();
            sb.append("\t");
            sb.append(param);
            sb.append("=[");
            sb.append(p_request.getHeader(param));
            sb.append("]\n");
        }
        Cookie[] cookies = p_request.getCookies();
        // The cookie section appears only when the request has at least one cookie.
        if ((cookies != null) && (cookies.length > 0)) {
            sb.append("\n");
            sb.append("*********************************************");
            sb.append("\nCookies\n");
    	    sb.append("*********************************************");
            sb.append("\n");
            for (int i = 0; i < cookies.length; ++i) {
                sb.append("\t");
                sb.append(cookies[i].getName());
                sb.append("=[");
                sb.append(cookies[i].getValue());
                sb.append("]\n");
            }
        }

        sb.append("\n");
        sb.append("*********************************************");
        sb.append("\nRequest Attributes\n");
	    sb.append("*********************************************");
        sb.append("\n");
        e=p_request.getAttributeNames();
        while ( e.hasMoreElements()) {
        	String name=(String) e.nextElement();
        	sb.append("\t").append(name).append("=[");
        	sb.append(p_request.getAttribute(name));
        	sb.append("]\n");
        }
        HttpSession session=p_request.getSession(false);
        if ( session!=null ) {
            DateFormat df=DateFormat.getDateTimeInstance();
            sb.append("\n");
            sb.append("*********************************************");
            sb.append("\nSession\n");
    	    sb.append("*********************************************");
            sb.append("\n");
           // The creation time is in epoch milliseconds and is formatted with the default locale's
           // date-time style.
           sb.append("\tCreated="); sb.append(df.format(new Date(session.getCreationTime()))).append("\n");
           e=session.getAttributeNames();
           while ( e.hasMoreElements()) {
        	   String name=(String) e.nextElement();
        	   Object object=session.getAttribute(name);
        	   sb.append("\tAttribute "); sb.append(name).append(" (");
        	   sb.append(object.getClass().getName()).append(")=[");
        	   if ( object.getClass().getName().startsWith("]")) {
        		   sb.append(object.getClass().getName());
        	   }
        	   else if ( object instanceof ByteArrayOutputStream ) {
        		   ByteArrayOutputStream bo=(ByteArrayOutputStream) object;
        		   sb.append("Length="); sb.append(bo.size());
        	   }
        	   else {
        		   sb.append(object);
        	   }
        	   sb.append("]\n");
           }
        }
        return (sb.toString());
    }
}
