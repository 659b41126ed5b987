// Stand-in for the linphone SDK class Factory: the one factory of cores, addresses and
// credentials; it keeps the log collection settings.
package org.linphone.core;

import android.content.Context;

public class Factory {
    private static final Factory INSTANCE = new Factory();
    private final LoggingService loggingService = new LoggingService();
    String logCollectionPath;
    LogCollectionState logCollection = LogCollectionState.Disabled;

    private Factory() {
    }

    public static Factory instance() {
        return INSTANCE;
    }

    public void setLogCollectionPath(String path) {
        logCollectionPath = path;
    }

    public void enableLogCollection(LogCollectionState state) {
        logCollection = state;
    }

    public LoggingService getLoggingService() {
        return loggingService;
    }

    // A new core, not started.
    public Core createCore(String configPath, String factoryConfigPath, Context context) {
        // Ignores factoryConfigPath, which the SDK reads for default settings.
        return new Core(configPath, context);
    }

    public AuthInfo createAuthInfo(String username, String userid, String passwd, String ha1, String realm, String domain) {
        // Drops ha1 and realm, which the SDK keeps.
        return new AuthInfo(username, userid, passwd, domain);
    }

    public Address createAddress(String address) {
        return Address.parse(address);
    }
}
