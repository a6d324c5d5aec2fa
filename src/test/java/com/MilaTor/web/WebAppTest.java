/*
 * Starts the web app in an embedded Jetty server, sends real HTTP requests to it, and checks
 * status codes, headers and bodies. The server and its base URL are static and set once in
 * startJetty, so every test shares one server, and send works only after startup. The tests cover
 * the error page, the mail servlet against a local GreenMail SMTP server, the Finder search page,
 * form posting with Basic authentication, request binding onto Booking, sessions with gzip and
 * cookies, and parameter parsing.
 */
package com.MilaTor.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.MilaTor.db.Customer;
import com.MilaTor.net.FormHttpURLConnection;
import com.MilaTor.net.mail.MailServlet;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;

import javax.mail.internet.MimeMessage;
import javax.servlet.http.HttpServletRequest;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The web app as src/main/webapp registers it, in Jetty, with one application servlet beside it. */
public class WebAppTest {

    /**
     * One server for the whole class, stopped in stopJetty after the last test.
     */
    private static Server server;
    private static String base;

    @BeforeClass
    public static void startJetty() throws Exception {
        server = new Server();
        // No port is set, so Jetty binds a free one, and its number is known only once start() has
        // run.
        ServerConnector connector = new ServerConnector(server);
        connector.setHost("localhost");
        server.addConnector(connector);
        WebAppContext app = new WebAppContext();
        app.setContextPath("/");
        app.setResourceBase("src/main/webapp");
        // Loading classes from the test classpath first lets the app find test classes such as
        // CustomerReport and Booking by the names the Finder requests pass.
        app.setParentLoaderPriority(true);
        // newSessionRedirectedGzipAndCookies expects a request without a session to be redirected
        // to this page.
        app.setInitParameter("SessionStartURI", "/start.html");
        app.addServlet(AppServlet.class, "/app/*");
        // A second MailServlet with its own init parameters. The test posts to /mail-domain to
        // check the domain message that this configuration produces.
        ServletHolder mail = app.addServlet(MailServlet.class, "/mail-domain");
        mail.setInitParameter("AllowedToDomain", "localhost");
        mail.setInitParameter("SMTPServer", "127.0.0.1");
        server.setHandler(app);
        server.start();
        // Built only after start(), because getLocalPort returns the bound port only once the
        // connector is open.
        base = "http://localhost:" + connector.getLocalPort();
    }

    @AfterClass
    public static void stopJetty() throws Exception {
        server.stop();
    }

    /**
     * A snapshot of one response. Cache holds Cache-Control and the content type joined by a
     * space, and Java string concatenation writes "null" for a missing header.
     */
    static final class Response {
        int code;
        String location;
        String encoding;
        String cookie;
        String cache;
        String body;
    }

    /**
     * Headers come as name, value pairs, so an odd count makes headers[i + 1] throw
     * ArrayIndexOutOfBoundsException.
     */
    private static Response send(String method, String path, String form, String... headers) throws IOException {
        HttpURLConnection con = (HttpURLConnection) new URL(base + path).openConnection();
        // Redirects are not followed, so tests can assert the 302 status and the Location header
        // themselves.
        con.setInstanceFollowRedirects(false);
        con.setRequestMethod(method);
        for (int i = 0; i < headers.length; i += 2) {
            con.setRequestProperty(headers[i], headers[i + 1]);
        }
        if (form != null) {
            con.setDoOutput(true);
            // A caller's own Content-Type is kept, as in parameterParserGetters. The body bytes
            // are still UTF-8 either way.
            if (con.getRequestProperty("Content-Type") == null) {
                con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            }
            con.getOutputStream().write(form.getBytes("UTF-8"));
        }
        Response r = new Response();
        // This call sends the request and waits for the status.
        r.code = con.getResponseCode();
        r.location = con.getHeaderField("Location");
        r.encoding = con.getHeaderField("Content-Encoding");
        r.cookie = con.getHeaderField("Set-Cookie");
        r.cache = con.getHeaderField("Cache-Control") + " " + con.getContentType();
        // HttpURLConnection throws from getInputStream on a 4xx or 5xx status, so error pages such
        // as the 500 page are read from the error stream.
        InputStream in = r.code < 400 ? con.getInputStream() : con.getErrorStream();
        // Checking endsWith matches both gzip and x-gzip. The session test expects x-gzip.
        if (r.encoding != null && r.encoding.endsWith("gzip")) {
            in = new GZIPInputStream(in);
        }
        r.body = read(in);
        return r;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // InputStream.read returns -1 at the end of the stream, and never 0 for a non-empty
        // buffer, so the loop stops only at the end.
        for (int n; (n = in.read(buf)) > 0;) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }

    @Test
    public void unhandledExceptionShowsTheErrorPage() throws Exception {
        Response r = send("GET", "/app/boom", null);
        assertEquals(500, r.code);
        assertTrue(r.body, r.body.contains("<TITLE>Application Error</TITLE>"));
        assertTrue(r.body, r.body.contains("<TR><TH ALIGN=LEFT>Code</TH><TD>500</TD></TR>"));
        assertTrue(r.body, r.body.contains("<TD>java.lang.IllegalStateException: the booking failed</TD>"));
        assertTrue(r.body, r.body.contains("<TD>class java.lang.IllegalStateException</TD>"));
        assertTrue(r.body, r.body.contains("at com.MilaTor.web.AppServlet.doGet("));

        r = send("GET", "/app/error", null);
        assertEquals(500, r.code);
        assertTrue(r.body, r.body.contains("<TD>java.lang.Error: &lt;i&gt;no seats&lt;/i&gt;</TD>"));
        assertTrue(r.body, r.body.contains("<PRE>\njava.lang.Error: &lt;i&gt;no seats&lt;/i&gt;"));
        assertFalse(r.body, r.body.contains("<i>"));
    }

    /**
     * Control fields shared by the mail tests. Each call appends its own txtMailTo.
     */
    private static final String MAIL_FORM = "txtSMTPServer=127.0.0.1&txtMailFrom=web@localhost"
            + "&txtSubject=Contact&txtURLSuccess=/thanks.html&txtURLFail=/sorry.html&btnSubmit=Send"
            + "&Name=Ann&Comment=Call+me&txtIncludeBrowserInfo=Y";

    @Test
    public void mailServletMailsTheForm() throws Exception {
        GreenMail smtp = new GreenMail(new ServerSetup(25, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        smtp.start();
        try {
            // txtFieldList sets the field order, so Comment comes before Name. The absent field
            // Nothing is skipped, and browser and IP lines are appended because
            // txtIncludeBrowserInfo=Y.
            Response r = send("POST", "/MailServlet", MAIL_FORM + "&txtMailTo=sales@localhost&txtFieldList=Comment,Name,Nothing",
                    "User-Agent", "TestBrowser/1.0");
            assertEquals(302, r.code);
            assertTrue(r.location, r.location.endsWith("/thanks.html"));
            MimeMessage[] mails = smtp.getReceivedMessages();
            assertEquals(1, mails.length);
            assertEquals("Contact", mails[0].getSubject());
            assertEquals("sales@localhost", mails[0].getHeader("To", ","));
            String text = read(mails[0].getInputStream()).replace("\r\n", "\n");
            assertTrue(text, text.contains("COMMENT: Call me\nNAME: Ann\nBROWSER: TestBrowser/1.0\nIP ADDRESS: 127.0.0.1"));

            // Without txtFieldList, the form fields still appear, but control fields such as
            // txtSubject and btnSubmit do not.
            r = send("POST", "/MailServlet", MAIL_FORM + "&txtMailTo=sales@localhost");
            text = read(smtp.getReceivedMessages()[1].getInputStream());
            assertTrue(text, text.contains("NAME: Ann"));
            assertFalse(text, text.contains("TXTSUBJECT") || text.contains("BTNSUBMIT"));

            // Three refusals follow: a recipient outside the allowed domain, an SMTP server that
            // differs from the init parameter, and an off-site redirect. The count staying at 2
            // shows none of them sent mail.
            r = send("POST", "/MailServlet", MAIL_FORM + "&txtMailTo=boss@example.com");
            assertEquals(500, r.code);
            assertTrue(r.body, r.body.contains("Recipient boss@example.com not in allowed To Domain @localhost"));
            r = send("POST", "/mail-domain", MAIL_FORM + "&txtMailTo=boss@notlocalhost");
            assertTrue(r.body, r.body.contains("Recipient boss@notlocalhost not in allowed To Domain localhost"));
            r = send("POST", "/MailServlet", MAIL_FORM.replace("127.0.0.1", "smtp.example.com") + "&txtMailTo=sales@localhost");
            assertTrue(r.body, r.body.contains("SMTP server smtp.example.com is not the SMTPServer init-param"));
            r = send("POST", "/MailServlet", MAIL_FORM.replace("/thanks.html", "http://example.com/") + "&txtMailTo=sales@localhost");
            assertEquals(500, r.code);
            assertTrue(r.body, r.body.contains("Redirect to http://example.com/ is not allowed"));
            assertEquals(2, smtp.getReceivedMessages().length);
        } finally {
            smtp.stop();
        }
        // With GreenMail stopped, the send fails, and the servlet redirects to txtURLFail instead
        // of answering 500.
        Response r = send("POST", "/MailServlet", MAIL_FORM + "&txtMailTo=sales@localhost");
        assertEquals(302, r.code);
        assertTrue(r.location, r.location.endsWith("/sorry.html"));
    }

    @Test
    public void finderShowsTheFormAndTheRows() throws Exception {
        // The id of the saved customer is read after update() and used in the expected row.
        Customer ann = new Customer();
        ann.name = "Ann Finder";
        ann.balance = 12.5;
        ann.update();
        // RptCls and DataCls name the report and data classes, and RptID=1 picks the search by
        // name in CustomerReport.
        String query = "RptCls=com.MilaTor.web.CustomerReport&DataCls=com.MilaTor.db.Customer&RptID=1";
        Response r = send("GET", "/Finder?" + query, null);
        assertEquals(200, r.code);
        assertTrue(r.body, r.body.contains("<H3>Customers by name</H3>"));
        assertTrue(r.body, r.body.contains("<FORM NAME=\"frmFinder\" METHOD=\"POST\" ACTION=\"Finder\">"));
        assertTrue(r.body, r.body.contains("<B>Customer name</B></TD>\n   <TD><INPUT TYPE=Text NAME=\"name\" SIZE=40 MAXLENGTH=40 VALUE=\"\">"));

        // The POST repeats the report query together with the search value, and the result table
        // heads id and balance in parameter order.
        r = send("POST", "/Finder", query + "&name=Ann+Finder");
        assertTrue(r.body, r.body.contains("<TR><TH>id</TH><TH>balance</TH></TR>"));
        assertTrue(r.body, r.body.contains("<TR>\n   <TD>" + ann.id + "</TD>\n   <TD>12.5</TD>\n</TR>"));

        r = send("POST", "/Finder", query + "&name=Nobody");
        assertTrue(r.body, r.body.contains("No matching records were found"));

        // A class that is not a report gives the page's error text rather than an exception page.
        r = send("GET", "/Finder?RptCls=java.lang.String&DataCls=x&RptID=1", null);
        assertTrue(r.body, r.body.contains("Error describing the search!"));

        // The HTML in the name must come back escaped in the row, and the non-search parameter
        // name shows as an empty hidden input.
        Customer bo = new Customer();
        bo.name = "<b>Bo</b>";
        bo.update();
        String byNumber = "RptCls=com.MilaTor.web.CustomerReport&DataCls=com.MilaTor.db.Customer&RptID=2";
        r = send("POST", "/Finder", byNumber + "&id=" + bo.id);
        assertTrue(r.body, r.body.contains("<TD>&lt;b&gt;Bo&lt;/b&gt;</TD>"));
        assertTrue(r.body, r.body.contains("<INPUT TYPE=Hidden NAME=\"name\" VALUE=\"\">"));
        // An empty id, a data class that is not a database object, and a nested test class (%24 is
        // $) all give the error text, and the first of these still returns status 200.
        r = send("POST", "/Finder", byNumber + "&id=");
        assertEquals(200, r.code);
        assertTrue(r.body, r.body.contains("Error describing the search!"));
        r = send("POST", "/Finder", byNumber.replace("com.MilaTor.db.Customer", "com.MilaTor.web.Booking") + "&id=1");
        assertTrue(r.body, r.body.contains("Error describing the search!"));
        r = send("POST", "/Finder", byNumber.replace("db.Customer", "db.BaseDBBizObjTest%24Member") + "&id=1");
        assertTrue(r.body, r.body.contains("Error describing the search!"));
    }

    @Test
    public void formSentWithBasicAuthentication() throws Exception {
        // FormHttpURLConnection posts by default. The echo path reports the credentials and
        // fields, with & escaped in its output.
        FormHttpURLConnection post = new FormHttpURLConnection(base + "/app/echo");
        post.setBasicAuthentication("ann", "s3cret");
        post.addFieldValue("city", "Zürich");
        post.addFieldValue("note", "50% off & more=yes");
        assertEquals(200, post.sendRequest());
        String body = read(post.getInputStream());
        assertTrue(body, body.contains("auth=ann:s3cret"));
        assertTrue(body, body.contains("method=POST city=Zürich note=50% off &amp; more=yes"));

        // The GET variant sends only note, so city comes back as null and the markup in note comes
        // back escaped.
        FormHttpURLConnection get = new FormHttpURLConnection(base + "/app/echo", "GET");
        get.setBasicAuthentication("bob", "pw");
        get.addFieldValue("note", "<b>&");
        assertEquals(200, get.sendRequest());
        body = read(get.getInputStream());
        assertTrue(body, body.contains("auth=bob:pw"));
        assertTrue(body, body.contains("method=GET city=null note=&lt;b&gt;&amp;"));
    }

    @Test
    public void requestParametersBoundOntoABean() throws Exception {
        // Binding through the setters accepts NAME for name. Under en-US, 03/09/2024 is read month
        // first as 2024-03-09, and "at" prints with seconds after 14:30.
        Response r = send("GET", "/app/bind?NAME=Ann&seats=3&price=9.5&rate=0.25&vip=on&day=03/09/2024&at=14:30&stamp=1000",
                null, "Accept-Language", "en-US");
        assertTrue(r.body, r.body.contains("bean name=Ann seats=3 price=9.5 rate=0.25 vip=true day=2024-03-09 at=14:30:"));
        assertTrue(r.body, r.body.contains("stamp=1000 errors=0"));
        // public fields match by exact name, so NAME does not set name
        assertTrue(r.body, r.body.contains("fields name=null seats=3 price=9.5 rate=0.25 vip=true day=2024-03-09 at=14:30:"));

        // seats=many and day=31/02/2024 fail to convert, making errors=2 and leaving 0 and null
        // behind. at=9:15 is padded to 09:15.
        r = send("GET", "/app/bind?seats=many&at=9:15&day=31/02/2024", null, "Accept-Language", "en-US");
        assertTrue(r.body, r.body.contains("bean name=null seats=0 price=0.0 rate=0.0 vip=false day=null at=09:15:"));
        assertTrue(r.body, r.body.contains("errors=2"));
    }

    @Test
    public void newSessionRedirectedGzipAndCookies() throws Exception {
        // A request without a session cookie is redirected to SessionStartURI.
        Response r = send("GET", "/app/members", null);
        assertEquals(302, r.code);
        assertTrue(r.location, r.location.endsWith("/start.html"));

        // With gzip accepted, the response comes back as x-gzip with no-cache. The page echoes the
        // request URI and the cookie.
        r = send("GET", "/app/index/more", null, "Accept-Encoding", "gzip", "Cookie", "visit=42");
        assertEquals("x-gzip", r.encoding);
        assertEquals("no-cache text/html;charset=utf-8", r.cache);
        assertTrue(r.body, r.body.contains("<TITLE>App</TITLE>"));
        assertTrue(r.body, r.body.contains("root=app encoded=&lt;a href=&quot;x&quot;&gt;&amp;&lt;/a&gt; decoded=<b>&\" "));
        assertTrue(r.body, r.body.contains("Request URI: /app/index/more"));
        assertTrue(r.body, r.body.contains("\tvisit=[42]"));

        // With this User-Agent, nothing is compressed. The cookie is read, and it comes back with
        // Max-Age=0.
        r = send("GET", "/app/cookies", null, "Cookie", "visit=42", "User-Agent", "MSIE 6.0");
        assertEquals(null, r.encoding);
        assertTrue(r.body, r.body.contains("cookie=42 none=null"));
        assertTrue(r.cookie, r.cookie.startsWith("visit=42") && r.cookie.contains("Max-Age=0"));

        // The proxy answers "/" to every call, so a request URI of "/" gives an empty root.
        HttpServletRequest root = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] { HttpServletRequest.class }, (proxy, method, args) -> "/");
        assertEquals("", new AppServlet().getRequestUriRoot(root));
    }

    @Test
    public void parameterParserGetters() throws Exception {
        // Here " Zoë " (with %C3%AB being UTF-8 for ë) trims to Zoë, and a blank value gives null.
        // Script, tag and event-handler values are refused as null, the repeated tag values are
        // trimmed into a list, and 9000000000 exceeds int range and is read as a long.
        Response r = send("POST", "/app/params", "name=+Zo%C3%AB+&blank=+&seats=3&big=9000000000&vip=Yes"
                + "&note=%3Cscript%3Ealert(1)&tag=a&tag=+b+&html=%3Ci%3Ehi%3C%2Fi%3E&handler=x+onfocus%3Dgo()",
                "Content-Type", "application/x-www-form-urlencoded; charset=ISO-8859-1");
        assertTrue(r.body, r.body.contains("name=[Zoë] missing=null blank=null default=d"));
        assertTrue(r.body, r.body.contains("seats=3 dflt=7 big=9000000000 dfltLong=8"));
        assertTrue(r.body, r.body.contains("vip=true dfltBool=true"));
        assertTrue(r.body, r.body.contains("safe=Zoë script=null html=null handler=null"));
        assertTrue(r.body, r.body.contains("equals=true present=false"));
        assertTrue(r.body, r.body.contains("tags=[a, b] none=null"));
        assertTrue(r.body, r.body.contains("refused=Parameter [missing] not found on request!"));
    }
}
