// Stand-in for the linphone SDK class AccountParams: identity, server, registering and expiry.
package org.linphone.core;

public class AccountParams {
    Address identity;
    Address server;
    boolean registerEnabled = true;
    int expires = 3600;

    @Override
    public AccountParams clone() {
        AccountParams p = new AccountParams();
        p.identity = identity;
        p.server = server;
        p.registerEnabled = registerEnabled;
        p.expires = expires;
        return p;
    }

    public void setIdentityAddress(Address identity) {
        this.identity = identity;
    }

    public void setServerAddress(Address server) {
        this.server = server;
    }

    public void setRegisterEnabled(boolean enabled) {
        this.registerEnabled = enabled;
    }

    public void setExpires(int expires) {
        this.expires = expires;
    }
}
