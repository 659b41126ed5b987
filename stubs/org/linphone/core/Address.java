// Stand-in for the linphone SDK class Address: a SIP URI sip:[user@]domain[:port] with a
// display name and a transport.
package org.linphone.core;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Address {
    private static final Pattern URI = Pattern.compile("(?i)(sips?):(?:([^\\s@:;<>\"]+)@)?([^\\s@:;<>\"]+)(?::(\\d{1,5}))?(;\\S*)?");
    String scheme;
    String username;
    String domain;
    int port;
    TransportType transport;
    String displayName;

    private Address() {
    }

    // Null when the text is no SIP URI. URI parameters are not kept.
    static Address parse(String text) {
        // A display name with an angle-bracketed URI gives null here; the SDK parses that form
        // too.
        Matcher m = URI.matcher(text.trim());
        if (!m.matches()) {
            return null;
        }
        Address a = new Address();
        a.scheme = m.group(1).toLowerCase(Locale.ROOT);
        a.username = m.group(2);
        a.domain = m.group(3);
        a.port = m.group(4) != null ? Integer.parseInt(m.group(4)) : 0;
        return a;
    }

    Address copy() {
        Address a = parse(asStringUriOnly());
        a.transport = transport;
        a.displayName = displayName;
        return a;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setTransport(TransportType transport) {
        this.transport = transport;
    }

    public String getUsername() {
        return username;
    }

    public String asStringUriOnly() {
        return scheme + ":" + (username != null ? username + "@" : "") + domain + (port != 0 ? ":" + port : "")
                + (transport != null && transport != TransportType.Udp ? ";transport=" + transport.name().toLowerCase(Locale.ROOT) : "");
    }
}
