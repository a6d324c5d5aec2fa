/*
 * Sends mail through MHMail to a GreenMail server started fresh for each test, then inspects what
 * the server received. The tests cover a plain text message with copies, a custom header and a
 * reply-to; an HTML message with a declared charset and two attachments; the validation errors
 * thrown before anything is sent; and the static address validation and cleaning helpers.
 */
package com.MilaTor.net.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Properties;

import javax.mail.BodyPart;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Mail is sent to an SMTP server on port 25 of this machine, where MHMail sends it. */
public class MHMailTest {

    private static final String HOST = "127.0.0.1";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private GreenMail smtp;

    @Before
    public void startSmtp() {
        // Ports below 1024 are privileged on Unix-like systems, so the server can only bind port
        // 25 when the tests run with that right.
        smtp = new GreenMail(new ServerSetup(25, HOST, ServerSetup.PROTOCOL_SMTP));
        smtp.start();
    }

    @After
    public void stopSmtp() {
        // A new server per test means each test counts only the messages it sent itself.
        smtp.stop();
    }

    @Test
    public void textMailWithCopiesHeadersAndReplyTo() throws Exception {
        Properties body = new Properties();
        // The body is a Properties mapping the content (the key) to its kind "text"; the second
        // test passes a String body instead.
        body.put("Hello,\nthe order has shipped.", "text");
        MHMail mail = new MHMail(HOST, "shop@example.com", new String[] { "ann@example.com" }, "Shipped", body);
        mail.addCCRecipient("bob@example.com");
        mail.addBCCRecipient("audit@example.com");
        mail.addHeader("X-Order", "42");
        mail.setReplyTo("help@example.com");
        mail.sendSMTP();

        MimeMessage[] received = smtp.getReceivedMessages();
        // GreenMail stores one copy per envelope recipient, so the To, Cc and Bcc addresses give
        // three messages.
        assertEquals(3, received.length);
        MimeMessage m = received[0];
        assertEquals("Shipped", m.getSubject());
        assertEquals("shop@example.com", ((InternetAddress) m.getFrom()[0]).getAddress());
        assertEquals("ann@example.com", m.getHeader("To", ","));
        assertEquals("bob@example.com", m.getHeader("Cc", ","));
        // The Bcc recipient gets a copy, but no Bcc header is written into the message.
        assertNull(m.getHeader("Bcc"));
        assertEquals("42", m.getHeader("X-Order", ","));
        assertEquals("help@example.com", ((InternetAddress) m.getReplyTo()[0]).getAddress());
        BodyPart text = ((Multipart) m.getContent()).getBodyPart(0);
        assertTrue(text.isMimeType("text/plain"));
        // SMTP transfer turns the body's bare newline into CRLF, and trim drops any trailing line
        // break.
        assertEquals("Hello,\r\nthe order has shipped.", ((String) text.getContent()).trim());
    }

    @Test
    public void htmlMailWithAttachments() throws Exception {
        File report = folder.newFile("r1.txt");
        FileOutputStream out = new FileOutputStream(report);
        out.write("figures".getBytes("UTF-8"));
        out.close();

        MHMail mail = new MHMail(HOST);
        mail.setSender("shop@example.com");
        mail.addRecipient("ann@example.com");
        // The same recipient is added twice but only one message arrives, so duplicates are
        // dropped.
        mail.addRecipient("ann@example.com");
        mail.setSubject("Grüße");
        mail.setCharSet("UTF-8");
        mail.setBody("<HTML><B>Grüße</B></HTML>");
        mail.addAttachment(report.getPath());
        // Text after ? names the attachment, so the same file is sent once as r1.txt and once as
        // report.txt.
        mail.addAttachment(report.getPath() + "?report.txt");
        mail.sendSMTP();

        MimeMessage[] received = smtp.getReceivedMessages();
        assertEquals(1, received.length);
        assertEquals("Grüße", received[0].getSubject());
        Multipart parts = (Multipart) received[0].getContent();
        // One HTML body part plus two file parts; the loop tells them apart by whether the part
        // has a file name.
        assertEquals(3, parts.getCount());
        int files = 0;
        for (int i = 0; i < parts.getCount(); i++) {
            BodyPart part = parts.getBodyPart(i);
            if (part.getFileName() == null) {
                assertTrue(part.getContentType(), part.isMimeType("text/html"));
                // Upper-casing the content type lets the charset parameter match whatever case it
                // was written in.
                assertTrue(part.getContentType(), part.getContentType().toUpperCase().contains("CHARSET=UTF-8"));
                assertEquals("<HTML><B>Grüße</B></HTML>", part.getContent());
            } else {
                assertTrue(part.getFileName(), "r1.txt".equals(part.getFileName()) || "report.txt".equals(part.getFileName()));
                files++;
            }
        }
        assertEquals(2, files);
    }

    @Test
    public void refusedWithoutHostSenderOrRecipient() throws Exception {
        Properties body = new Properties();
        body.put("x", "text");
        // Each row holds host, sender, recipient and the exact MessagingException message
        // expected; an empty string takes the place of the value being tested.
        String[][] cases = { { "", "a@example.com", "b@example.com", "SMTP host not specified!" },
                             { HOST, "", "b@example.com", "Invalid sender address!" },
                             { HOST, "a@example.com", "", "Invalid recipient address!" } };
        for (int i = 0; i < cases.length; i++) {
            try {
                new MHMail(cases[i][0], cases[i][1], new String[] { cases[i][2] }, "s", body).sendSMTP();
                fail(cases[i][3]);
            } catch (MessagingException e) {
                assertEquals(cases[i][3], e.getMessage());
            }
        }
        try {
            // An empty recipient array is refused with a different message from an empty address
            // inside the array.
            new MHMail(HOST, "a@example.com", new String[0], "s", body).sendSMTP();
            fail();
        } catch (MessagingException e) {
            assertEquals("No recipient specified!", e.getMessage());
        }
        // None of the refused messages reached the server.
        assertEquals(0, smtp.getReceivedMessages().length);
    }

    @Test
    public void addressesValidatedAndCleaned() {
        // Surrounding blanks and upper case are accepted; doubled dots, a digit in the top-level
        // domain, a pipe, an unquoted space and an empty local part are not.
        assertTrue(MHMail.validateSMTPAddress(" Ann.Lee@Example.com "));
        assertFalse(MHMail.validateSMTPAddress("ann..lee@example.com"));
        assertFalse(MHMail.validateSMTPAddress("ann@example.c0m"));
        assertFalse(MHMail.validateSMTPAddress("ann|x@example.com"));
        assertFalse(MHMail.validateSMTPAddress("ann lee@example.com"));
        assertFalse(MHMail.validateSMTPAddress("@example.com"));
        // With true an address at localhost passes, while cleanSMTPAddress, which takes no such
        // flag, returns an empty string for it.
        assertTrue(MHMail.validateSMTPAddress("ann@localhost", true));
        assertEquals("ann.lee@example.com", MHMail.cleanSMTPAddress(" Ann.Lee@Example.COM "));
        // cleanSMTPAddress trims and lower-cases, quotes a local part that holds a space, and
        // returns an empty string rather than null for a comma, a dotless domain or null input.
        assertEquals("\"ann lee\"@example.com", MHMail.cleanSMTPAddress("ann lee@example.com"));
        assertEquals("", MHMail.cleanSMTPAddress("ann,lee@example.com"));
        assertEquals("", MHMail.cleanSMTPAddress("ann@localhost"));
        assertEquals("", MHMail.cleanSMTPAddress(null));
    }
}
