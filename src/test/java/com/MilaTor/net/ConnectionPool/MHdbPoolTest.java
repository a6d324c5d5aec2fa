/*
 * Exercises the MHdbPool singleton and the MHdbQueue it keeps for a driver, URL and login, against
 * in-memory H2 databases. The first test checks that a freed handle's raw Connection is handed out
 * again, that a handle marked suspect is closed instead of queued, and that the HTML status counts
 * requests and created connections. The second checks that finalizing a leaked handle closes its
 * connection and is counted, and that a handle built around an outside Connection closes it when
 * freed.
 */
package com.MilaTor.net.ConnectionPool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Properties;

import org.junit.Test;

public class MHdbPoolTest {

    private static final String DRIVER = "org.h2.Driver";
    /**
     * DB_CLOSE_DELAY=-1 keeps the H2 in-memory database alive after its last connection closes, so
     * closing the suspect connection does not drop the database that later connections open.
     */
    private static final String URL = "jdbc:h2:mem:pool;DB_CLOSE_DELAY=-1";

    @Test
    public void freedConnectionsAreReusedAndSuspectOnesClosed() throws Exception {
        MHdbPool pool = MHdbPool.getInstance();
        MHdbConn first = pool.getConnection(DRIVER, URL, "sa", "secret");
        Connection raw = first.cn;
        first.freeConnection();
        MHdbConn again = pool.getConnection(DRIVER, URL, "sa", "secret");
        assertSame(raw, again.cn);

        // Queue size counts only idle connections: with again checked out it is 0, and after two
        // frees it is 2.
        MHdbQueue queue = pool.getQueue(DRIVER, URL, "sa", "secret");
        assertEquals(0, queue.size());
        again.markSuspect();
        again.freeConnection();
        assertTrue(raw.isClosed());
        assertEquals(0, queue.size());

        MHdbConn one = queue.getConnection();
        MHdbConn two = queue.getConnection();
        assertNotSame(one.cn, two.cn);
        one.freeConnection();
        two.freeConnection();
        assertEquals(2, queue.size());
        String status = pool.getStatus();
        assertTrue(status, status.contains("<TR><TH ALIGN=LEFT>Connection Requests</TH><TD>"));
        // The password must not appear in clear in the status page.
        assertTrue(status, status.contains("<TH Align=Left>UserID/Password</TH><TD>sa / ******</TD>"));
        // Three connections were created, the first (reused once) and two fresh ones after the
        // suspect one was closed; four requests are counted, one per getConnection call.
        assertTrue(status, status.contains("<TR><TH Align=Left>Created Connections</TH><TD>3</TD></TR>"));
        assertTrue(status, status.contains("<TR><TH ALIGN=LEFT>Requests</TH><TD>4</TD></TR>"));

        Connection oneRaw = one.cn;
        // dumpPool is expected to close every idle connection and null the cn field of the handles
        // that held them.
        queue.dumpPool();
        assertEquals(0, queue.size());
        assertTrue(oneRaw.isClosed());
        assertNull(one.cn);
    }

    @Test
    public void leakedHandleIsCountedAndClosed() throws Throwable {
        Properties props = new Properties();
        props.put("user", "sa");
        props.put("password", "");
        MHdbQueue queue = MHdbPool.getInstance().getQueue(DRIVER, "jdbc:h2:mem:leak", props);
        MHdbConn leaked = queue.getConnection();
        Connection raw = leaked.cn;
        // finalize is called directly so the leak path runs without waiting for garbage
        // collection.
        leaked.finalize();
        assertTrue(raw.isClosed());
        assertTrue(queue.getStatus().contains("<TR><TH Align=Left>Leaked Connections</TH><TD>1</TD></TR>"));

        Connection own = DriverManager.getConnection("jdbc:h2:mem:own", "sa", "");
        // A handle built from a Connection that came from no queue is expected to close it on
        // free.
        new MHdbConn(own).freeConnection();
        assertTrue(own.isClosed());
    }
}
