/*
 * Runs NetworkInterface's main in a child process and checks its printed report for the loopback
 * interface, with name, address, netmask, broadcast and network each on its own line.
 */
package com.MilaTor.net.IP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

import org.junit.Test;

/**
 * Runs NetworkInterface's main as the README does: stubs/ifconfig laid over /sbin/ifconfig for that
 * one process only (needs root).
 */
public class NetworkInterfaceTest {

    @Test
    public void mainListsTheLoopbackInterface() throws Exception {
        // The classes directory or jar holding NetworkInterface becomes the child's classpath,
        // passed to sh as $0.
        String classes = new File(NetworkInterface.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
        // $PWD is the test's working directory, so stubs/ifconfig is found relative to where the
        // tests run.
        ProcessBuilder pb = new ProcessBuilder("unshare", "-m", "sh", "-c",
                "mount --bind \"$PWD/stubs/ifconfig\" /sbin/ifconfig && java -cp \"$0\" com.MilaTor.net.IP.NetworkInterface",
                classes);
        // Merging stderr into stdout lets the assertion message show mount or java errors, and
        // leaves only one stream to drain.
        pb.redirectErrorStream(true);
        Process p = pb.start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = p.getInputStream();
        byte[] buf = new byte[4096];
        // Reading to end of stream before waitFor keeps the child from blocking on a full pipe.
        for (int n; (n = in.read(buf)) > 0;) {
            out.write(buf, 0, n);
        }
        String printed = out.toString("UTF-8");
        assertEquals(printed, 0, p.waitFor());
        assertTrue(printed, printed.contains("Name: [lo]\n"
                + "\tAddress: [127.0.0.1]\n"
                + "\tNetMask: [255.0.0.0]\n"
                + "\tBroadcast:[127.255.255.255]\n"
                + "\tNetwork: [127.0.0.0]\n"));
    }
}
