package com.MilaTor.servlet;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * servlet that catches any otherwise unhandled servlet exception
 * Use this servlet mapping in web.xml:
 *	<servlet>
 * 		<servlet-name>ErrorServlet</servlet-name>
		<description>this provides the stack trace for any otherwise unhandled exception</description>
 * 		<servlet-class>com.MilaTor.servlet.ErrorServlet</servlet-class>
 * 	</servlet>
 * Also in web.xml:
 *	<error-page>
 *    <exception-type>java.lang.Throwable</exception-type>
 *    <location>/ErrorServlet</location>
 *	</error-page>
 */

public class ErrorServlet extends BaseServlet
	{
	public void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException
		{

		getServletContext().log(dumpRequest(req));

		PrintWriter pw = getPrintWriter(req, resp);
		setContentType(resp);
		setNoCache(resp);

		pw.println(getPageBeginning("Application Error")+"<BR><BR>");
		pw.println("<TABLE>");
		pw.println("<CAPTION>Application Error</CAPTION>");

		Object cur = req.getAttribute("javax.servlet.error.status_code");
		if(cur!=null)
			pw.println("<TR><TH ALIGN=LEFT>Code</TH><TD>"+cur.toString()+"</TD></TR>");

		cur = req.getAttribute("javax.servlet.error.message");
		if(cur!=null)
			pw.println("<TR><TH ALIGN=LEFT VALIGN=TOP>Error</TH><TD>"+htmlEncode(cur.toString())+"</TD></TR>");
		cur = req.getAttribute("javax.servlet.error.exception_type");
		if(cur!=null)
			pw.println("<TR><TH ALIGN=LEFT VALIGN=TOP>Exception Type</TH><TD>"+cur.toString()+"</TD></TR>");



		cur = req.getAttribute("javax.servlet.error.exception");
		if(cur!=null)
			{
			Throwable exb = (Throwable)cur;
			pw.println("<TR><TH ALIGN=LEFT VALIGN=TOP>Stack Trace</TH><TD><PRE>");
			StringWriter trace = new StringWriter();
			exb.printStackTrace(new PrintWriter(trace));
			pw.print(htmlEncode(trace.toString()));
			pw.println("</PRE></TD></TR>");
			}
		pw.println("</TABLE>");
		pw.println("</BODY></HTML>");
		pw.close();
		}
	public void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException
		{
		// for normal processing the game is the same regardless of the HttpMethod
		doGet(req, resp);
		}

	}
