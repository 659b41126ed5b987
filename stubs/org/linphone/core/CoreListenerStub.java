// Stand-in for the linphone SDK class CoreListenerStub: a core's listener, every method a no-op
// until overridden. The core calls it from steps posted to the main looper.
package org.linphone.core;

public class CoreListenerStub {
    public void onCallStateChanged(Core core, Call call, Call.State state, String message) {
    }

    public void onAccountRegistrationStateChanged(Core core, Account account, RegistrationState state, String message) {
    }

    // dtmf is the digit's character code.
    public void onDtmfReceived(Core core, Call call, int dtmf) {
    }
}
