/*
 * Checks IpAddress arithmetic and parsing: broadcast and network addresses derived from a netmask,
 * equality with another IpAddress or a dotted string, a hash equal to the address as a 32-bit
 * integer, network membership tests, and refusal of malformed text with
 * MalformedIPAddressException.
 */
package com.MilaTor.net.IP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class IpAddressTest {

    @Test
    public void netmaskBroadcastAndNetwork() throws Exception {
        IpAddress ip = new IpAddress("192.168.10.77");
        assertEquals("192.168.10.255", ip.getBroadcastAddress("255.255.255.0").toString());
        assertEquals("192.168.11.255", ip.getBroadcastAddress("255.255.254.0").toString());
        assertEquals("192.168.10.77", ip.toString());
        // The mask is applied to a copy of ip; 77 AND 192 = 64 gives the network 192.168.10.64.
        assertEquals("192.168.10.64", new IpAddress(ip).applyNetMask("255.255.255.192").toString());
        assertEquals(new IpAddress("10.1.2.3"), new IpAddress("10.1.2.3"));
        assertTrue(new IpAddress("10.1.2.3").equals("10.1.2.3"));
        assertEquals(0x0A010203, new IpAddress("10.1.2.3").hashCode());
        assertTrue(IpAddress.checkAddressInNetwork("172.16.5.4", "172.16.0.0", "255.255.0.0"));
        assertFalse(IpAddress.checkAddressInNetwork("172.17.5.4", "172.16.0.0", "255.255.0.0"));
        // A null address is reported as outside the network rather than throwing.
        assertFalse(IpAddress.checkAddressInNetwork(null, "172.16.0.0", "255.255.0.0"));
    }

    @Test
    public void malformedTextIsRefused() {
        String[] bad = { "", "1..2.3", "256.1.1.1", "1.2.3.x", "-1.2.3.4" };
        for (int i = 0; i < bad.length; i++) {
            try {
                new IpAddress(bad[i]);
                fail(bad[i]);
            } catch (MalformedIPAddressException expected) {
            }
        }
        // An unparsable address likewise yields false from checkAddressInNetwork instead of an
        // exception.
        assertFalse(IpAddress.checkAddressInNetwork("1.2.3.999", "1.2.3.0", "255.255.255.0"));
    }
}
