// Stand-in for the linphone SDK enum RegistrationState.
package org.linphone.core;

public enum RegistrationState {
    None,
    Progress,
    Ok,
    Cleared,
    Failed,
    Refreshing
}
