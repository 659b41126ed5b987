// Stand-in for the linphone SDK enum LogCollectionState.
package org.linphone.core;

public enum LogCollectionState {
    Disabled,
    Enabled
}
