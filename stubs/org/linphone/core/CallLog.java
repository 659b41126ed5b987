// Stand-in for the linphone SDK class CallLog: one per call, from its start.
package org.linphone.core;

import java.util.UUID;

public class CallLog {
    final long startDate = System.currentTimeMillis() / 1000L;
    /**
     * A random UUID in this stub, whereas in linphone the call id comes from the call's SIP
     * Call-ID header.
     */
    String callId = UUID.randomUUID().toString();
    final Call.Dir dir;
    final Address remote;
    // Missed / Aborted until answered or declined.
    Call.Status status;
    int duration;
    ErrorInfo errorInfo;
    String refKey;

    CallLog(Call.Dir dir, Address remote) {
        this.dir = dir;
        this.remote = remote;
        this.status = dir == Call.Dir.Incoming ? Call.Status.Missed : Call.Status.Aborted;
    }

    public long getStartDate() {
        return startDate;
    }

    public String getCallId() {
        return callId;
    }

    public Call.Dir getDir() {
        return dir;
    }

    public Address getRemoteAddress() {
        return remote;
    }

    public Call.Status getStatus() {
        return status;
    }

    public int getDuration() {
        return duration;
    }

    public ErrorInfo getErrorInfo() {
        return errorInfo;
    }

    public String getRefKey() {
        return refKey;
    }

    public void setRefKey(String refKey) {
        this.refKey = refKey;
    }
}
