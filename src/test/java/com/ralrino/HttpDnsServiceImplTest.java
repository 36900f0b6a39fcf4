package com.ralrino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;

/** The HttpDNS job: a host resolves to its addresses; literal IPs and invalid names are not looked up. */
@RunWith(RobolectricTestRunner.class)
public class HttpDnsServiceImplTest {

    @Test
    public void resolvesAHostAndSkipsLiterals() throws Exception {
        HttpDnsService dns = HttpDnsServiceImpl.getInstance(RuntimeEnvironment.getApplication(), "account", 300L, false);

        String ip = dns.getFirstIpSync("localhost");
        assertTrue(ip, InetAddress.getByName(ip).isLoopbackAddress());
        assertEquals(ip, dns.getFirstIp("localhost"));
        assertNull(dns.getFirstIpSync("10.0.0.1"));
        assertNull(dns.getFirstIpSync("not a host"));
    }
}
