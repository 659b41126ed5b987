// Stand-in for the linphone SDK class Account: registers its identity on the in-process
// network. Registering gives Progress, then Ok when the core holds a password for the
// identity, else Failed 401.
package org.linphone.core;

public class Account {
    final Core core;
    AccountParams params;
    RegistrationState state = RegistrationState.None;
    ErrorInfo errorInfo = new ErrorInfo(0, null);

    Account(Core core, AccountParams params) {
        this.core = core;
        this.params = params;
    }

    public AccountParams getParams() {
        return params;
    }

    public void setParams(AccountParams params) {
        this.params = params;
        register();
    }

    public void refreshRegister() {
        register();
    }

    public RegistrationState getState() {
        return state;
    }

    public ErrorInfo getErrorInfo() {
        return errorInfo;
    }

    void register() {
        if (!params.registerEnabled || !core.started || !core.accounts.contains(this)) {
            return;
        }
        // The expiry in the params is never read here, so no refresh is ever scheduled; the real
        // SDK re-registers before the registration expires.
        Core.post(() -> enter(RegistrationState.Progress, "Registration in progress", 0));
        Core.post(() -> {
            // An account removed meanwhile has been cleared.
            if (!core.accounts.contains(this)) {
                return;
            }
            boolean ok = false;
            for (AuthInfo info : core.authInfos) {
                ok |= info.covers(params.identity);
            }
            if (ok) {
                Core.bind(this);
                enter(RegistrationState.Ok, "Registration successful", 0);
            } else {
                enter(RegistrationState.Failed, "Unauthorized", 401);
            }
        });
    }

    // The posted step: the state takes effect, then the listeners hear of it.
    void enter(RegistrationState state, String message, int code) {
        this.state = state;
        errorInfo = new ErrorInfo(code, code != 0 ? message : null);
        for (CoreListenerStub l : core.listeners()) {
            l.onAccountRegistrationStateChanged(core, this, state, message);
        }
    }
}
