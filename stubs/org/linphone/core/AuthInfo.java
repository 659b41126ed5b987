// Stand-in for the linphone SDK class AuthInfo: credentials a core registers with.
package org.linphone.core;

public class AuthInfo {
    final String username;
    final String userid;
    final String password;
    final String domain;

    AuthInfo(String username, String userid, String password, String domain) {
        this.username = username;
        this.userid = userid;
        this.password = password;
        this.domain = domain;
    }

    // Holds a password for this identity: its user name (or auth user name) and domain match.
    boolean covers(Address identity) {
        return password != null && !password.isEmpty() && identity != null && identity.domain.equalsIgnoreCase(domain)
                && identity.username != null && (identity.username.equals(username) || identity.username.equals(userid));
    }
}
