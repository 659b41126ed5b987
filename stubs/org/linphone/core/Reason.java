// Stand-in for the linphone SDK enum Reason: why a call is declined.
package org.linphone.core;

public enum Reason {
    Declined,
    Busy
}
