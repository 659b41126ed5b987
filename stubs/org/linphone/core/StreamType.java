// Stand-in for the linphone SDK enum StreamType.
package org.linphone.core;

public enum StreamType {
    Audio
}
