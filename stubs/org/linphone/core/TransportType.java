// Stand-in for the linphone SDK enum TransportType.
package org.linphone.core;

public enum TransportType {
    Udp,
    Tcp,
    Tls
}
