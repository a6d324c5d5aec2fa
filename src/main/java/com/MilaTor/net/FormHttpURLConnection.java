package com.MilaTor.net;

import com.MilaTor.string.MHBuffer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.commons.codec.binary.Base64;

/**
 * This class encapsulates a client initiated HTTP form request to a server
 * and gives access to the response from that server. Field values are
 * HTML encoded when added, then URL encoded: appended to the request URL
 * for GET requests, sent as the form body for POST.
 *
 */
public class FormHttpURLConnection
{
    private HttpURLConnection   conn;
    String sRequestURL = null;
    String sMethod = null;
    String sAuthorization = null;
    private final Hashtable htFields = new Hashtable();


    /**
     * Nothing is opened here. The URL is parsed and connected only in sendRequest.
     */
    public FormHttpURLConnection (String sRequestURL,
                                   String sMethod)
            throws MalformedURLException, IOException
    {
        this.sRequestURL = sRequestURL;
        this.sMethod = sMethod;
    }

    /**
     * Creates a connection that uses the POST method.
     * */
    public FormHttpURLConnection (String sRequestURL)
            throws MalformedURLException, IOException
    {
        this.sRequestURL = sRequestURL;
        sMethod = "POST";
    }



    public void addFieldValue ( String Key, String Value)
    {
       // Values are HTML encoded when stored; sendRequest adds URL encoding on top. A null value is
       // stored as an empty string, and a repeated key replaces the earlier value.
       htFields.put (Key, htmlEncode(Value));
    }

    /**
     * Sets the Basic authorization header sent with the request.
     * @param sUserName
     * @param sUserPwd
     */
    public void setBasicAuthentication ( String sUserName, String sUserPwd)
    {
        StringBuffer sbUser = new StringBuffer();
        sbUser.append (sUserName);
        sbUser.append(":");
        sbUser.append (sUserPwd);
        // The header is "Basic " plus the Base64 form of "user:password" in the platform default
        // charset, e.g. "a:b" gives "YTpi".
        byte[] bytes = Base64.encodeBase64( sbUser.toString().getBytes() );

        StringBuffer sbRetVal = new StringBuffer ();
        sbRetVal.append("Basic ");
        sbRetVal.append (new String(bytes));

        sAuthorization = sbRetVal.toString();
    }

    public int sendRequest() throws IOException
    {
        String sKey = null;
        StringBuffer sb = new StringBuffer();
        // Hashtable enumeration order is unspecified, so fields may appear in any order.
        Enumeration enumKeys = htFields.keys();

        boolean bGet = "GET".equals (sMethod);
        boolean bFirstRecord = true;

        while ( enumKeys.hasMoreElements() )
        {
            sKey = (String) enumKeys.nextElement();
            if ( bFirstRecord )
            {
                bFirstRecord = false;
            }
            else
            {
                sb.append ('&');
            }

            sb.append  (sKey).append ('=');
            if ( bGet )
            {
                sb.append (URLEncoder.encode((String)htFields.get(sKey)) );
            }
            else
            {
                sb.append (URLEncoder.encode((String)htFields.get(sKey), "UTF-8"));
            }
        }
       if ( bGet )
       {
           sRequestURL = sRequestURL + "?" + sb;
       }

       URL url = new URL(sRequestURL);
       conn = (HttpURLConnection) url. openConnection();
       // GET is the HttpURLConnection default, so only other methods are set explicitly.
       if ( !bGet )
       {
           conn.setRequestMethod(sMethod);
       }
       System.out.println ( "FormHttpURLConnection() URL=" + sRequestURL + " Method=" + sMethod);
       conn.setDoInput( true );
       conn.setDoOutput( true );
       if ( sAuthorization != null )
       {
           conn.setRequestProperty ("Authorization", sAuthorization);
       }

       // Only POST sends a body. For other methods that are not GET, the fields are built but
       // never sent.
       if ( "POST".equals ( sMethod ) )
       {
           conn.setRequestProperty ( "Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
           ByteArrayOutputStream baos = new ByteArrayOutputStream();
           PrintWriter out = new PrintWriter ( new OutputStreamWriter ( baos, "UTF-8"), false);
           out.print(sb.toString());
           out.close();
           // Content-Length counts the bytes of the URL encoded body.
           conn.setRequestProperty ( "Content-Length", "" + baos.toByteArray().length);
           conn.getOutputStream ( ).write (baos.toByteArray());
           conn.getOutputStream(). flush();
       }
       return conn.getResponseCode();
    }

    /**
     * Only valid after sendRequest, which creates the connection.
     */
    public InputStream getInputStream () throws IOException
    {
        return conn.getInputStream();
    }


    private String htmlEncode ( String sInput )
    {
        if ( sInput == null || sInput.length() == 0 )
            return "";

        MHBuffer sb = new MHBuffer ( sInput.length() << 2 );
        String[] sChars = { "&", "<", ">", "\"" };
        String[] sEncChars = { "&amp;", "&lt;", "&gt;", "&quot;" };
        sb.append ( sInput );
        for (int i = 0; i < sChars.length; i++)
        {
            // "&" is replaced first; otherwise the "&" in "&lt;" and the others would be encoded
            // again.
            sb.replace ( sChars[i], sEncChars[i] );
        }

        return sb.toString();
    }
}
