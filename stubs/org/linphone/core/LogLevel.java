// Stand-in for the linphone SDK enum LogLevel.
package org.linphone.core;

public enum LogLevel {
    Debug,
    Message,
    Warning,
    Error
}
