// Stand-in for the linphone SDK class LoggingService: keeps the log level.
package org.linphone.core;

public class LoggingService {
    LogLevel level = LogLevel.Message;

    public void setLogLevel(LogLevel level) {
        // Only stored here; the SDK filters its log output by it.
        this.level = level;
    }
}
