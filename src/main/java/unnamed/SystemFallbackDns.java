package unnamed;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Dns;

/**
 * Falls back to a fixed address when the system resolver returns nothing for the service host.
 */
public class SystemFallbackDns implements Dns {
    public static final Dns systemDns = Dns.SYSTEM;

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        List<InetAddress> addresses;
        try {
            addresses = systemDns.lookup(hostname);
        } catch (UnknownHostException e) {
            if (!"gateway.example".equals(hostname)) {
                throw e;
            }
            addresses = null;
        }
        // The fixed address is used only for this one host, and only when the system lookup fails
        // or gives null or an empty list. Other results pass through unchanged.
        if ((addresses == null || addresses.isEmpty()) && "gateway.example".equals(hostname)) {
            String ip = "203.0.113.10";
            // The dotted address becomes four bytes. getByAddress binds the host name to them
            // without another lookup.
            String[] split = ip.split("\\.");
            byte[] ipBuffer = new byte[4];
            for (int i = 0; i < 4; i++) {
                ipBuffer[i] = (byte) (Integer.parseInt(split[i]) & 0xff);
            }
            InetAddress address = InetAddress.getByAddress("gateway.example", ipBuffer);
            addresses = new ArrayList<>();
            addresses.add(address);
        }
        return addresses;
    }
}
