package com.MilaTor.net.mail;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.mail.MessagingException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class MailServlet extends HttpServlet {

	public void doPost(HttpServletRequest request,
                     HttpServletResponse response)
                     throws IOException {
		Enumeration allFields;
		String strExclude, strError;
		StringBuffer sbText = new StringBuffer();

		strError = "";
		allFields = null;
		Properties props = new Properties();
		strExclude = ",TXTURLSUCCESS,TXTURLFAIL,TXTSUBJECT,TXTMAILTO,"
					+ "TXTMAILFROM,TXTSMTPSERVER,BTNSUBMIT,TXTINCLUDEBROWSERINFO,";
	
		// Reconstruct the data from the form
		String strFieldList = request.getParameter("txtFieldList");
		if (strFieldList == null) {
			allFields = request.getParameterNames();
		} else {
			allFields = new StringTokenizer(strFieldList,",");
		}
		while (allFields.hasMoreElements()) {
			String strField = ((String)allFields.nextElement()).trim();
			if (request.getParameter(strField) != null) {
				if (strExclude.indexOf("," + strField.toUpperCase() + ",") == -1) {
					sbText.append("\n").append(strField.toUpperCase()).append(": ").append(request.getParameter(strField).trim());
				}
			}
		}
		if (request.getParameter("txtIncludeBrowserInfo") != null) {
			if (request.getParameter("txtIncludeBrowserInfo").equalsIgnoreCase("Y")) {
				sbText.append("\nBROWSER: ").append(request.getHeader("user-agent"));
				sbText.append("\nIP ADDRESS: ").append(request.getRemoteAddr());
			}
		}

		props.put(sbText.toString(), "text");
		// Check To Domain, which must be set: the whole domain after the '@' must match
		String strAllowedDomain = getInitParameter("AllowedToDomain");
		String[] strToAddr = request.getParameterValues("txtMailTo");
		if (strAllowedDomain != null) {
			strAllowedDomain = strAllowedDomain.toLowerCase();
			String strDomain = strAllowedDomain.startsWith("@") ? strAllowedDomain : "@" + strAllowedDomain;
			for (int i=0; i < strToAddr.length; i++) {
				if (!strToAddr[i].toLowerCase().endsWith(strDomain)) {
					throw new IOException("Recipient " + strToAddr[i] + " not in allowed To Domain " + strAllowedDomain);
				}
			}
		} else {
			throw new IOException("No AllowedToDomain init-param: no recipient is allowed");
		}
		// Only the SMTP server named in the SMTPServer init-param is used
		String strSMTPServer = request.getParameter("txtSMTPServer").trim();
		if (!strSMTPServer.equalsIgnoreCase(getInitParameter("SMTPServer"))) {
			throw new IOException("SMTP server " + strSMTPServer + " is not the SMTPServer init-param");
		}

		// Only redirects on this site, checked before anything is sent
		String strURLSuccess = localURL(request.getParameter("txtURLSuccess"));
		String strURLFail = localURL(request.getParameter("txtURLFail"));

		// Send Email
		MHMail mht = new MHMail(strSMTPServer,
							  request.getParameter("txtMailFrom").trim(),
							  request.getParameterValues("txtMailTo"), 
							  request.getParameter("txtSubject").trim(),
							  props);
		try {
			mht.sendSMTP();
		} catch (MessagingException e) {
			ByteArrayOutputStream bufs = new ByteArrayOutputStream();
			e.printStackTrace(new PrintWriter(bufs, true));
			strError = "Error in MailServlet: " + bufs.toString();
		}
		if (strError.length() == 0) {
			// EMail was successful so redirect to the success page
			response.sendRedirect(strURLSuccess);
		} else {
			// Email was un-successful log the error and redirect
			// to the failed page
			getServletContext().log(strError);
			response.sendRedirect(strURLFail);
		}
	}

	/** Returns the URL when it stays on this site (no scheme and no host), else refuses it. */
	private static String localURL(String strURL) throws IOException {
		try {
			URI uri = new URI(strURL);
			if (uri.getScheme() == null && uri.getRawAuthority() == null) {
				return strURL;
			}
		} catch (URISyntaxException e) {
		}
		throw new IOException("Redirect to " + strURL + " is not allowed");
	}
}
