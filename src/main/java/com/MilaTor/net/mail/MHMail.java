package com.MilaTor.net.mail;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

/**
 * A class to send mails.
 * 
 * A simple class for sending e-mails via TCP/SMTP.
 */

public class MHMail
{
	private String		SMTPHost;

	private String[]		Recipients, aCC;

	private Vector		vRecipients, vCC, vBCC;

	private Properties	Body;

	private String		Sender;

	private String		Subject;

	private Hashtable		htHeaders;

	private boolean		debug;
	
	private String protocol, charset;
	
	private Authenticator	auth;

	/**
	 * Creates a new MHMail object, which is initially empty. <br>
	 * Allows to set mail properties via methods.
	 * 
	 * @see #setBody(String)
	 * @see #setCCRecipients(String[])
	 * @see #setSender(String)
	 * @see #setSubject(String)
	 * 
	 * @param SMTPHost
	 *           The SMTP host to use
	 */
	public MHMail( String SMTPHost)
	{
		this.SMTPHost = SMTPHost;
	}

	/**
	 * Please set the character set to use for the mail.
	 * 
	 * Example: ISO8859-1
	 * 
	 * @param sCharset
	 */
	public void setCharSet( String sCharset)
	{
		charset = sCharset;
	}
	
	/**
	 * 
	 * Creates a new MHMail object.
	 * 
	 * @see #setBody(String)
	 * @see #setCCRecipients(String[])
	 * @see #setSender(String)
	 * @see #setSubject(String)
	 * 
	 * @param SMTPHost
	 *           The SMTP host to use.
	 * @param Sender -
	 *           The sender e-mail address to use.
	 * @param Recipients -
	 *           An array holding all recipients
	 * @param Subject -
	 *           The e-mail's subject.
	 * @param body -
	 *           Holds all body parts to add to the mail. Maps each body part
	 *           to its content type (e.g. "file" for attachments).
	 */
	public MHMail( String SMTPHost, String Sender, String[] Recipients, String Subject, Properties body)
	{

		this.SMTPHost = SMTPHost;

		this.Sender = Sender;
		// The array is copied, so later changes by the caller do not affect this mail. Recipients
		// must not be null.
		this.Recipients = new String[ Recipients.length];
		System.arraycopy( Recipients, 0, this.Recipients, 0, Recipients.length);
		// A null subject becomes "". Unlike setSubject, the subject is not MIME-encoded here.
		this.Subject = Subject == null ? "" : Subject;
		this.Body = body;
	}

	/**
	 * @param b
	 *           true, if debug info should be shown
	 */
	public void setDebug( boolean b)
	{
		this.debug = b;
	}

	/**
	 * @return the recipients
	 */
	public Vector getRecipients()
	{
		if ( vRecipients == null)
			vRecipients = new Vector();
		return vRecipients;
	}

	/**
	 * @return the CC recipients
	 */
	public Vector getCCRecipients()
	{
		if ( vCC == null)
			vCC = new Vector();
		return vCC;
	}

	/**
	 * @param sName
	 *           Mail header attribute
	 * @param sValue
	 *           Mail header value
	 */
	public void addHeader( String sName, String sValue)
	{
		if ( htHeaders == null)
			htHeaders = new Hashtable( 32);
		try
		{
			// Values are MIME-encoded here so non-ASCII text survives in the header. If encoding
			// fails, the header is not stored. Adding the same name again replaces the earlier
			// value.
			htHeaders.put( sName, MimeUtility.encodeText( sValue));
		}
		catch ( UnsupportedEncodingException e)
		{
		}
	}

	/**
	 * @param auth
	 */
	public void setAuthenticator( Authenticator auth, String protocol)
	{
		this.protocol = protocol;
		this.auth = auth;
	}

	/**
	 * Sends the e-mail via TCP/SMTP
	 * 
	 * @throws MessagingException
	 */
	public void sendSMTP() throws MessagingException
	{
		// check some basic issues ...
		if ( SMTPHost == null || SMTPHost.length() == 0)
			throw new MessagingException( "SMTP host not specified!");
		if ( Sender == null || Sender.length() == 0)
			throw new MessagingException( "Invalid sender address!");
		// A non-empty vRecipients list replaces the recipients given to the constructor.
		if ( vRecipients != null && vRecipients.size() > 0)
		{
			Recipients = new String[ vRecipients.size()];
			for ( int i = 0; i < Recipients.length; i++)
				Recipients[ i] = (String) vRecipients.elementAt( i);
		}
		if ( Recipients == null || Recipients.length == 0)
			throw new MessagingException( "No recipient specified!");
		if ( vCC != null && vCC.size() > 0)
		{
			aCC = new String[ vCC.size()];
			for ( int i = 0; i < aCC.length; i++)
				aCC[ i] = (String) vCC.elementAt( i);
		}
		boolean bError = false;
		// Only TO addresses are checked here. CC and BCC entries go to InternetAddress unchecked.
		for ( int i = 0; i < Recipients.length; i++)
			if ( Recipients[ i] == null || Recipients[ i].length() == 0)
			{
				bError = true;
				break;
			}
		if ( bError)
			throw new MessagingException( "Invalid recipient address!");

		Session oSes;
		// compile property set
		Properties props = new Properties();

		// SMTP part
		props.put( "mail.smtp.host", SMTPHost);
		// A mail.smtp.localhost system property is passed on, so the name used in HELO can be set
		// from outside.
		if ( System.getProperty( "mail.smtp.localhost") != null)
			props.put( "mail.smtp.localhost", System.getProperty( "mail.smtp.localhost"));

		// "smtptls" is matched case-sensitively and turns on STARTTLS with authentication. Any
		// other protocol value sets mail.host instead.
		if ( "smtptls".equals( protocol))
		{
			props.put( "mail.smtp.starttls.enable", "true");
			props.put( "mail.smtp.auth", "true");
		}
		else
			props.put( "mail.host", SMTPHost);

		if ( debug)
		{
			System.out.println( "********** Using Session Properties **********");
			Enumeration eP = props.keys();
			while ( eP.hasMoreElements())
			{
				String k = (String) eP.nextElement();
				System.out.println( k + "=[" + props.getProperty( k) + "]");
			}
		}

		// get the session
		oSes = Session.getInstance( props, auth);

		// switch debug mode
		if ( debug)
			oSes.setDebug( true);

		// there may be a store session required ...
		Store oStore = null;
		// For "pop3" or "imap" in any case, a store is connected on this session before sending
		// and closed after a successful send.
		if ( "pop3".equalsIgnoreCase( protocol) || "imap".equalsIgnoreCase( protocol))
		{
			oStore = oSes.getStore( protocol);
			oStore.connect();
		}

		// create the message
		MimeMessage msg = new MimeMessage( oSes);
		msg.setFrom( new InternetAddress( Sender));
		msg.setSubject( Subject);
		msg.setSentDate( new Date());
		// add headers
		if ( htHeaders != null)
		{
			Enumeration eH = htHeaders.keys();
			while ( eH.hasMoreElements())
			{
				String sTempKey = (String) eH.nextElement();
				msg.setHeader( sTempKey, (String) htHeaders.get( sTempKey));
			}
		}

		// split recipients
		InternetAddress[] to = new InternetAddress[ Recipients.length];
		for ( int i = 0; i < Recipients.length; i++)
			to[ i] = new InternetAddress( Recipients[ i]);
		msg.setRecipients( Message.RecipientType.TO, to);
		// split CCs
		if ( aCC != null)
		{
			InternetAddress[] cc = new InternetAddress[ aCC.length];
			for ( int i = 0; i < aCC.length; i++)
				cc[ i] = new InternetAddress( aCC[ i]);
			msg.setRecipients( Message.RecipientType.CC, cc);
		}
		// adding BCCs
		if ( vBCC != null && vBCC.size() > 0)
			for ( int i = 0; i < vBCC.size(); i++)
				msg
						.addRecipient( Message.RecipientType.BCC, new InternetAddress(
								(String) vBCC.elementAt( i)));

		// Body must be set before sending. It is a Hashtable, so parts follow hash order, not the
		// order they were added. Each key is the content (text or file path) and its value is the
		// type.
		Enumeration eBody = Body.keys();
		Multipart mp = new MimeMultipart();
		while ( eBody.hasMoreElements())
		{
			// add body parts
			String sTempKey = (String) eBody.nextElement();
			// The key is passed as the body and the value as the type.
			mp.addBodyPart( getBodyPartObject( sTempKey, (String) Body.get( sTempKey)));
		}
		msg.setContent( mp);
		// lets send, shall we? ;)
		Transport.send( msg);
		if ( oStore != null)
			oStore.close();
	}

	/**
	 * Creates a new MimeBodyPart object for the mail.
	 * 
	 * @param sBody -
	 *           The body text, or the attachment's file path (optionally
	 *           followed by "?" and the file name to show).
	 * @param sType -
	 *           The content type of the body part.
	 * @return Returns a MimeBodyPart object to be added to the mail body.
	 */
	private MimeBodyPart getBodyPartObject( String sBody, String sType) throws MessagingException
	{
		MimeBodyPart oBP = null;
		try
		{
			{
				oBP = new MimeBodyPart();
				// plain text ...
				if ( sType.startsWith( "text"))
				{
					// A full type such as "text/html; charset=..." is used as given. A plain
					// "text" type goes through setText, with the charset if one is set.
					if ( sType.indexOf( "/") > 0)
						// has a sub type (e.g. text/plain ...)
						oBP.setContent( sBody, sType);
					else
						if ( charset != null)
							oBP.setText( sBody, charset);
						else
							oBP.setText( sBody);
					oBP.addHeader( "Content-Transfer-Encoding", "8bit");
				}
				// attchment?
				else if ( sType.startsWith( "file"))
				{
					// found filename and content?
					FileDataSource oDS;
					String sFilename, sFile;
					// "path?name" sends the file at path under the given name. Without "?", the
					// name is whatever follows the last '/' or '\\'. Example:
					// "/tmp/r1.pdf?report.pdf" attaches /tmp/r1.pdf as report.pdf.
					int iFilename = sBody.indexOf( "?");
					if ( iFilename == -1)
					{
						// filename not specifed, so there is just the file ...
						sFile = sBody;
						int i = Math.max( sBody.lastIndexOf( "/"), sBody.lastIndexOf( "\\"));
						if ( i == -1)
							sFilename = sBody;
						else
							sFilename = sBody.substring( i + 1);
					}
					else
					{
						// we have a filename!
						sFile = sBody.substring( 0, iFilename);
						sFilename = sBody.substring( iFilename + 1);
					}
					oDS = new FileDataSource( sFile);
					oBP.setDataHandler( new DataHandler( oDS));
					oBP.setFileName( sFilename);
				}
				else
				{
					// An unknown type ends sendSMTP with this exception, as a
					// MessagingException does.
					throw new IllegalArgumentException( "Invalid content type encountered: "
							+ sType);
				}
			}
		}
		catch ( MessagingException e)
		{
			e.printStackTrace();
			Exception ne;
			if ( ( ne = e.getNextException()) != null)
				ne.printStackTrace();
			throw e;
		}
		return oBP;
	}

	/**
	 * Adds a mail recipient to the recipients being in the mail header.
	 * 
	 * @param sRecipient
	 *           The e-mail address of the recipient.
	 */
	public void addRecipient( String sRecipient)
	{
		Vector v = getRecipients();
		// Duplicates are skipped by exact, case-sensitive string comparison.
		if ( !v.contains( sRecipient))
			v.add( sRecipient);
	}

	/**
	 * Adds an mail recipient to the CC recipients being in the mail header.
	 * 
	 * @param s
	 *           The e-mail address of the CC recipient.
	 */
	public void addCCRecipient( String s)
	{
		Vector v = getCCRecipients();
		if ( !v.contains( s))
			v.add( s);
	}

	/**
	 * Adds an mail recipient to the BCC recipients of the mail.
	 * 
	 * @param s
	 *           The e-mail address of the BCC recipient.
	 */
	public void addBCCRecipient( String s)
	{
		if ( vBCC == null)
			vBCC = new Vector();
		if ( !vBCC.contains( s))
			vBCC.add( s);
	}

	/**
	 * Sets the e-mail sender address.
	 * 
	 * @param s
	 *           The sender e-mail address to set.
	 */
	public void setSender( String s)
	{
		this.Sender = s;
	}

	/**
	 * Sets the Reply-To eMail address to the <code>s</code>
	 * 
	 * @param s
	 *           The reply-to email address.
	 * @see #addHeader(String,String)
	 */
	public void setReplyTo( String s)
	{
		this.addHeader( "Reply-To", s);
	}

	/**
	 * Adds the passed file to the attachments of the mail.
	 * 
	 * @param s
	 *           The path to the file to add.
	 */
	public void addAttachment( String s)
	{
		if ( Body == null)
			Body = new Properties();
		// A value only needs to start with "file" to become an attachment. The number comes from
		// the current part count and keeps the values distinct. The path may end in "?name" to set
		// the file name shown.
		Body.put( s, "file" + ( Body.size() + 1));
	}

	/**
	 * Sets the body of the e-mail.
	 * 
	 * @param s
	 *           The mail's body.
	 */
	public void setBody( String s)
	{
		if ( Body == null)
			Body = new Properties();
		// The "<HTML>" test is case-sensitive, so "<html>" is sent as text/plain. The charset is
		// added only if setCharSet was called first. Each call adds another part rather than
		// replacing the body, and two identical texts become one part.
		String type = s.indexOf( "<HTML>") >= 0 ? "text/html" : "text/plain";
		if ( charset != null)
			type += "; charset=" + charset;
		Body.put( s, type);
	}

	/**
	 * Sets the body of the e-mail.
	 * 
	 * @param s
	 *           The mail's body parts.
	 */
	public void setBody( Properties s)
	{
		Body = s;
	}

	/**
	 * Sets the CC recipients of the e-mail.
	 * 
	 * @param s
	 *           The recipients' e-mail addresses.
	 */
	public void setCCRecipients( String[] s)
	{
		// Replaces any earlier CC list. s must not be null.
		vCC = new Vector();
		for ( int i = 0; i < s.length; i++)
			vCC.add( s[ i]);
	}

	/**
	 * Sets the mail's subject.
	 * 
	 * @param s -
	 *           The e-mail's subject.
	 */
	public void setSubject( String s)
	{
		try
		{
			// Non-ASCII text becomes a MIME encoded-word. Pure ASCII stays unchanged.
			this.Subject = MimeUtility.encodeText( s);
		}
		catch ( UnsupportedEncodingException e)
		{
			this.Subject = s;
		}
	}

	public static boolean validateSMTPAddress( String sAddress)
	{
		return validateSMTPAddress( sAddress, false);
	}

	public static boolean validateSMTPAddress( String sAddress, boolean bLocalhostOkay)
	{
		if ( sAddress == null)
			return false;
		sAddress = sAddress.trim().toLowerCase();
		if ( sAddress.length() == 0)
			return false;

		// we first have to check an e-mail address
		int i = sAddress.indexOf( '@');
		// Splits at the first '@', so a second '@' ends up in the domain and fails there. i > 0
		// rejects a leading '@'.
		boolean bReturn = ( i > 0 && i < sAddress.length());
		if ( !bReturn)
			return false;
		String sBefore = sAddress.substring( 0, i);
		String sAfter = sAddress.substring( i + 1);
		bReturn &= ( sBefore.length() > 0 && sAfter.length() > 0);

		// walk through the address before the @
		int j = 0;
		boolean bOpenQuote = false;
		for ( int k = 0; k < sBefore.length(); k++)
		{
			char c = sBefore.charAt( k);
			switch ( c)
			{
				case '!':
				case '|':
					// not accepted at all
					bReturn = false;
					break;
				case '.':
					// no empty parts between dots
					bReturn &= ( j > 0);
					// j counts the characters since the last dot (set to -1, then incremented), so
					// a leading dot or ".." fails. The check after the loop also rejects a
					// trailing dot.
					j = -1;
					break;
				case '<':
				case '>':
				case '[':
				case ']':
				case '(':
				case ')':
				case ';':
				case ':':
				case ',':
				case ' ':
					// these have to be quoted!
					bReturn &= bOpenQuote;
					break;
				case '"':
					// these characters open/close a quote
					if ( bOpenQuote)
					{
						// hey, lets close it!
						bOpenQuote = false;
					}
					else
					{
						bOpenQuote = true;
					}
					break;
			}
			// Characters below 32 are rejected anywhere in the local part.
			bReturn &= c >= 32;
			j++;
		}
		bReturn &= !bOpenQuote;
		bReturn &= ( j > 0);
		if ( !bReturn)
			return bReturn;

		// check after part now ...
		if ( sAfter.equals( "localhost") && bLocalhostOkay)
			return bReturn;

		j = 0;
		for ( int k = 0; k < sAfter.length(); k++)
		{
			char c = sAfter.charAt( k);
			if ( ( c >= 'a' && c <= 'z') || ( c >= '0' && c <= '9') || ( c == '-'))
				;
			else if ( c == '.')
			{
				// no empty labels between dots
				bReturn &= ( j > 0);
				j = -1;
			}
			else
			{
				// sorry, should never played with the special characters here ...
				bReturn = false;
			}
			j++;
		}

		String sTop = sAfter.substring( sAfter.lastIndexOf( '.') + 1);
		// top word has to be at least 2 chars long
		bReturn &= ( sTop.length() >= 2);
		for ( int k = 0; k < sTop.length(); k++)
		{
			char c = sTop.charAt( k);
			bReturn &= ( ( c >= 'a') && ( c <= 'z'));
		}

		return bReturn;
	}

	/**
	 * Returns the trimmed, lowercased address with the local part quoted if needed, or "" when it
	 * is rejected.
	 */
	public static String cleanSMTPAddress( String sAddress)
	{
		boolean bNeedQuote = false;
		if ( sAddress == null)
			return "";
		sAddress = sAddress.trim().toLowerCase();
		if ( sAddress.length() == 0)
			return "";

		// we first have to check an e-mail address
		int i = sAddress.indexOf( '@');
		boolean bReturn = ( i > 0 && i < sAddress.length());
		if ( !bReturn)
			return "";
		String sBefore = sAddress.substring( 0, i);
		String sAfter = sAddress.substring( i + 1);
		// Unlike validateSMTPAddress, the domain must contain a dot after its first character.
		bReturn &= ( sBefore.length() > 0 && sAfter.length() > 0 && sAfter.indexOf( '.') > 0);

		// walk through the address before the @
		int j = 0;
		// Surrounding quotes are removed before checking and added back only when bNeedQuote is
		// set.
		if ( sBefore.charAt( 0) == '"')
			sBefore = sBefore.substring( 1);
		if ( sBefore.length() > 0 && sBefore.charAt( sBefore.length() - 1) == '"')
			sBefore = sBefore.substring( 0, sBefore.length() - 1);

		// characters which force the local part to be quoted
		String sSpecialChars = "_ <>()[],;:";
		for ( int k = 0; k < sBefore.length(); k++)
		{
			char c = sBefore.charAt( k);
			switch ( c)
			{
				case '.':
					// no empty parts between dots
					bReturn &= ( j > 0);
					j = -1;
					break;
				case ',':
				case 0:
				case 10:
				case 13:
				// A quote, ',', NUL, LF or CR inside the local part rejects the address.
				case '"':
					// these invalidate the address
					bReturn = false;
					break;
			}
			if ( ( c >= 0 && c < 32) || sSpecialChars.indexOf( c) > 0)
				// bad! I need to quote it ...
				bNeedQuote = true;
			j++;
		}
		bReturn &= ( j > 0);

		// check after part now ...
		if ( !sAfter.equals( "localhost"))
		{
			j = 0;
			for ( int k = 0; k < sAfter.length(); k++)
			{
				char c = sAfter.charAt( k);
				if ( ( c >= 'a' && c <= 'z') || ( c >= '0' && c <= '9') || ( c == '-'))
					;
				else if ( c == '.')
				{
					// no empty labels between dots
					bReturn &= ( j > 0);
					j = -1;
				}
				else
				{
					// sorry, should never played with the special characters here ...
					bReturn = false;
				}
				j++;
			}
		}

		String sTop = sAfter.substring( sAfter.lastIndexOf( '.') + 1);
		// top word has to be at least 2 chars long
		bReturn &= ( sTop.length() >= 2);
		for ( int k = 0; k < sTop.length(); k++)
		{
			char c = sTop.charAt( k);
			bReturn &= ( ( c >= 'a') && ( c <= 'z'));
		}

		// are we still going?
		if ( bReturn)
		{
			if ( bNeedQuote)
				return "\"" + sBefore + "\"@" + sAfter;
			else
				return sBefore + "@" + sAfter;
		}
		else
			return "";
	}
}
