/*
 * Dispatches each request on the second component of its URI to exercise one BaseServlet feature
 * and prints the results into an HTML page. The jobs cover binding request values into a Booking
 * by bean setters and by fields, ParameterParser's typed getters with defaults and escaping,
 * reading and deleting a cookie, echoing Basic credentials, and by default the URI root, HTML
 * encoding and a request dump. The boom and error jobs throw before any output, members needs a
 * session, and POST runs the same code.
 */
package com.MilaTor.web;

import com.MilaTor.servlet.BaseServlet;
import com.MilaTor.servlet.ParameterParser;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Arrays;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.codec.binary.Base64;

/** An application servlet built on BaseServlet, as a web application would write one. */
public class AppServlet extends BaseServlet {

    public void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        // Index 1 of the split URI selects the job; index 0 is not used here.
        String job = getRequestUriComponents(req)[1];
        if ("boom".equals(job)) {
            // These jobs throw out of doGet, a RuntimeException and an Error whose message holds
            // HTML tags, so a client sees how each is handled outside this method.
            throw new IllegalStateException("the booking failed");
        }
        if ("error".equals(job)) {
            throw new Error("<i>no seats</i>");
        }
        if ("members".equals(job)) {
            HttpSession session = getSession(req, resp, true);
            // When getSession gives null, no page is written for this request.
            if (session == null) {
                return;
            }
        }
        // Content type and no-cache headers are set before getPrintWriter, since the servlet API
        // ignores a content type or charset set after the writer is obtained.
        setContentType(resp);
        setNoCache(resp);
        PrintWriter out = getPrintWriter(req, resp);
        out.println(getPageBeginning("App"));
        ParameterParser pp = new ParameterParser(req, "UTF-8");
        if ("bind".equals(job)) {
            Booking bean = new Booking();
            Booking fields = new Booking();
            // Both binders return an array of problems; only its length is printed, next to each
            // bean's toString.
            int beanErrors = setBeanFromRequest(req, bean).length;
            int fieldErrors = setObjectFieldsFromRequest(req, fields).length;
            out.println("bean " + bean + " errors=" + beanErrors);
            out.println("fields " + fields + " errors=" + fieldErrors);
        } else if ("params".equals(job)) {
            out.println("name=[" + pp.getParameter("name") + "] missing=" + pp.getParameter("missing")
                    + " blank=" + pp.getParameter("blank") + " default=" + pp.getStringParameter("missing", "d"));
            out.println("seats=" + pp.getIntParameter("seats") + " dflt=" + pp.getIntParameter("missing", 7)
                    + " big=" + pp.getLongParameter("big") + " dfltLong=" + pp.getLongParameter("missing", 8L));
            out.println("vip=" + pp.getBooleanParameter("vip") + " dfltBool=" + pp.getBooleanParameter("missing", true));
            out.println("safe=" + pp.getSafeParameter("name") + " script=" + pp.getSafeParameter("note")
                    + " html=" + pp.getSafeParameter("html") + " handler=" + pp.getSafeParameter("handler"));
            out.println("equals=" + pp.parameterEquals("name", "Zoë") + " present=" + pp.parameterPresent("blank"));
            out.println("tags=" + Arrays.asList(pp.getParameterValues("tag")) + " none=" + pp.getParameterValues("missing"));
            try {
                // getIntParameter without a default throws IllegalArgumentException for a missing
                // parameter; its message is printed instead of failing the request.
                pp.getIntParameter("missing");
            } catch (IllegalArgumentException e) {
                out.println("refused=" + e.getMessage());
            }
        } else if ("cookies".equals(job)) {
            out.println("cookie=" + getCookieValue(req, "visit") + " none=" + getCookie(req, "none"));
            // The cookie is deleted after its value is printed, so a later request should no
            // longer carry it.
            deleteCookie(req, resp, "visit");
        } else if ("echo".equals(job)) {
            String auth = req.getHeader("Authorization");
            // The echo job needs an Authorization header in Basic form: the "Basic " prefix is
            // stripped and the rest base64-decoded as UTF-8 into user:password.
            out.println("auth=" + new String(Base64.decodeBase64(auth.substring("Basic ".length())), "UTF-8"));
            out.println("method=" + req.getMethod() + " city=" + req.getParameter("city") + " note=" + req.getParameter("note"));
        } else {
            // htmlEncode and htmlDecode run on fixed strings so their output can be checked
            // against known input.
            out.println("root=" + getRequestUriRoot(req) + " encoded=" + htmlEncode("<a href=\"x\">&</a>")
                    + " decoded=" + htmlDecode("&lt;b&gt;&amp;&quot;&nbsp;"));
            out.println(dumpRequest(req));
        }
        out.println("</BODY></HTML>");
        // Closing the writer ends the response body.
        out.close();
    }

    public void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        // POST has no handling of its own, so form fields sent by POST reach the same
        // ParameterParser code.
        doGet(req, resp);
    }
}
