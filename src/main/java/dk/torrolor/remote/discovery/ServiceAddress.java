/*
 * Holds a service endpoint built either from a resolved mDNS ServiceInfo, with its IPv4 addresses,
 * port and parsed TXT records, or from a stored host name and port. A host name is looked up to
 * one IPv4 address the first time addresses are needed. Callers step through the addresses with a
 * shared index: getCurrentAddress gives the current entry, nextAddress advances it and tells
 * whether one remains, and resetAddressIndex starts over.
 */
package dk.torrolor.remote.discovery;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.jmdns.ServiceInfo;

public class ServiceAddress {

    private String host = null;
    private InetAddress[] addresses = null;
    private int port;
    private Map<String, String> txtRecords = null;
    /**
     * The index is shared between threads and changed under the object lock.
     */
    private AtomicInteger addressIndex = new AtomicInteger(0);

    /**
     * Created on the first TXT entry; it substitutes bad bytes instead of throwing.
     */
    private CharsetDecoder utf8Decoder = null;

    // TXT data is a sequence of length-prefixed "key=value" strings
    private void parseTxtRecords(byte[] bytes) {
        for (int i = 0; i < bytes.length; ) {
            // The length byte is read unsigned, so 0xC8 gives 200 rather than -56; i then points
            // at the entry's first byte.
            int len = bytes[i++] & 0xFF;
            // An empty entry is skipped; i has already moved past its length byte.
            if (len == 0)
                continue;
            // An entry that runs past the end stops parsing, keeping the records read so far.
            if (i + len > bytes.length)
                return;
            if (utf8Decoder == null)
                utf8Decoder = Charset.forName("UTF-8").newDecoder()
                        .onUnmappableCharacter(CodingErrorAction.REPLACE)
                        .onMalformedInput(CodingErrorAction.REPLACE);
            try {
                String nameValue = utf8Decoder.decode(ByteBuffer.wrap(bytes, i, len)).toString();
                // Limit 2 keeps later '=' in the value: "k=a=b" gives key "k" and value "a=b",
                // while "flag" gives key "flag" with a null value.
                String[] pairs = nameValue.split("=", 2);
                // An entry starting with '=' has an empty key and is dropped; the finally block
                // still advances past it.
                if (pairs.length == 0 || pairs[0].length() == 0)
                    continue;
                if (pairs.length == 1)
                    txtRecords.put(pairs[0], null);
                else if (pairs.length == 2)
                    txtRecords.put(pairs[0], pairs[1]);
            } catch (CharacterCodingException e) { }
            finally {
               // Runs after a continue or a decoding error too, so i always moves to the next
               // length byte.
               i += len;
            }

        }
    }

    /**
     * Only host-based instances look anything up, and only once it succeeds; a failed lookup
     * leaves addresses null, so the next access tries again. getAllByName can block on DNS.
     */
    private void resolveAddress() {
        if (host == null || addresses != null)
            return;
        Inet4Address address = null;
        try {
            address = lookupIpv4Address(host);
            if (address == null)
                return;
        } catch (UnknownHostException e) {
            return;
        }
        addresses = new InetAddress[1];
        addresses[0] = address;
    }

    public ServiceAddress(ServiceInfo from) {
        // TXT records are parsed only when the first byte is non-zero; otherwise getTxtRecords
        // returns null.
        addresses = from.getInet4Addresses();
        port = from.getPort();
        byte[] bytes = from.getTextBytes();
        if (bytes != null && bytes.length > 0 && bytes[0] != 0) {
            txtRecords = new HashMap();
            parseTxtRecords(bytes);
        }
    }

    /**
     * The address list stays null until the first call that needs it.
     */
    public ServiceAddress(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    private Inet4Address lookupIpv4Address(String host) throws UnknownHostException {
        InetAddress[] addresses = InetAddress.getAllByName(host);
        for (InetAddress addr : addresses)
            // Only IPv4 addresses are returned.
            if (addr instanceof Inet4Address)
                return (Inet4Address) addr;
        return null;
    }

    public synchronized InetAddress getCurrentAddress() {
        resolveAddress();
        return addresses[addressIndex.get()];
    }

    public InetAddress[] getAddresses() {
        resolveAddress();
        return addresses;
    }

    public int getPort() {
        return port;
    }

    public Map<String,String> getTxtRecords() {
        return txtRecords;
    }

    public boolean hasAddresses() {
        resolveAddress();
        // False when the lookup failed or found no IPv4 address.
        return addresses != null && addresses.length > 0;
    }

    public synchronized boolean nextAddress() {
        // With two addresses and index 0, the first call gives 1 < 2 and returns true; the second
        // gives 2 < 2 and returns false, leaving the index at 2.
        return addressIndex.incrementAndGet() < addresses.length;
    }

    public synchronized boolean hasNextAddress() {
        return addressIndex.get() < addresses.length;
    }

    public synchronized void resetAddressIndex() {
        addressIndex.set(0);
    }
}
