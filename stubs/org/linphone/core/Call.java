// Stand-in for the linphone SDK class Call: one side of a call between two cores of this
// process. Each side has its own Call, linked to the other as its peer. The API decides at
// once and posts the state steps; a state takes effect when its step is delivered.
package org.linphone.core;

public class Call {
    public enum State {
        Idle,
        IncomingReceived,
        PushIncomingReceived,
        OutgoingInit,
        OutgoingProgress,
        OutgoingRinging,
        OutgoingEarlyMedia,
        Connected,
        StreamsRunning,
        Pausing,
        Paused,
        Resuming,
        Error,
        End,
        PausedByRemote,
        UpdatedByRemote,
        IncomingEarlyMedia,
        Updating,
        Released,
        EarlyUpdatedByRemote,
        EarlyUpdating
    }

    public enum Dir {
        Outgoing,
        Incoming
    }

    public enum Status {
        Success,
        Aborted,
        Missed,
        Declined,
        EarlyAborted,
        AcceptedElsewhere,
        DeclinedElsewhere
    }

    private static long nextPointer = 1;
    final Core core;
    private final Dir dir;
    private final Address remote;
    final CallLog log;
    /**
     * A counter from 1, not a native address as in the SDK; it is unique only within this process.
     */
    private final long pointer = nextPointer++;
    private final CallParams params = new CallParams();
    Call peer;
    State state = State.Idle;
    private ErrorInfo errorInfo = new ErrorInfo(0, null);
    private AudioDevice output;
    private long connectedAt;
    private long endedAt;
    // Set when the end is decided, before its steps are delivered.
    boolean over;

    Call(Core core, Dir dir, Address remote) {
        this.core = core;
        this.dir = dir;
        this.remote = remote;
        this.log = new CallLog(dir, remote);
        this.output = core.devices[0];
        core.calls.add(this);
        core.logs.add(log);
    }

    public State getState() {
        return state;
    }

    public Dir getDir() {
        return dir;
    }

    public Address getRemoteAddress() {
        return remote;
    }

    public CallLog getCallLog() {
        return log;
    }

    public ErrorInfo getErrorInfo() {
        return errorInfo;
    }

    public long getNativePointer() {
        return pointer;
    }

    public CallParams getCurrentParams() {
        return params;
    }

    public AudioDevice getOutputAudioDevice() {
        return output;
    }

    public void setOutputAudioDevice(AudioDevice device) {
        // The device is only stored and no audio is routed, unlike the SDK, which switches the
        // call's output to it.
        output = device;
    }

    // Seconds since Connected, frozen at the end.
    public int getDuration() {
        return connectedAt == 0 ? 0 : (int) (((endedAt != 0 ? endedAt : System.currentTimeMillis()) - connectedAt) / 1000L);
    }

    public CallStats getStats(StreamType type) {
        return state == State.StreamsRunning ? CallStats.PLAIN : null;
    }

    public float getCurrentQuality() {
        return state == State.StreamsRunning ? CallStats.QUALITY : 0.0F;
    }

    public int accept() {
        if (over || state != State.IncomingReceived) {
            return -1;
        }
        // The first of the caller's enabled codecs that this side has enabled.
        pick:
        for (PayloadType offered : peer.core.payloadTypes) {
            for (PayloadType own : core.payloadTypes) {
                if (offered.enabled && own.enabled && own.getMimeType().equalsIgnoreCase(offered.getMimeType())) {
                    params.usedAudio = own;
                    peer.params.usedAudio = offered;
                    break pick;
                }
            }
        }
        go(State.Connected, "Connected", null);
        peer.go(State.Connected, "Connected", null);
        go(State.StreamsRunning, "Streams running", null);
        peer.go(State.StreamsRunning, "Streams running", null);
        return 0;
    }

    public int decline(Reason reason) {
        if (over || state != State.IncomingReceived) {
            return -1;
        }
        over = peer.over = true;
        log.status = peer.log.status = Status.Declined;
        go(State.End, "Call declined", null);
        go(State.Released, "Call released", null);
        // Only Busy maps to 486 and every other reason becomes 603 here, while the SDK gives each
        // reason its own SIP status.
        peer.fail(reason == Reason.Busy ? 486 : 603, reason == Reason.Busy ? "Busy Here" : "Decline");
        return 0;
    }

    // Ends both sides. A caller's terminate before an answer leaves the callee's call missed.
    public int terminate() {
        if (over) {
            return -1;
        }
        over = true;
        go(State.End, "Call ended", null);
        go(State.Released, "Call released", null);
        if (peer != null) {
            peer.over = true;
            peer.go(State.End, "Call ended", null);
            peer.go(State.Released, "Call released", null);
        }
        return 0;
    }

    public int pause() {
        if (over || state != State.StreamsRunning) {
            return -1;
        }
        go(State.Pausing, "Pausing call", null);
        peer.go(State.PausedByRemote, "Call paused by remote", null);
        go(State.Paused, "Call paused", null);
        return 0;
    }

    public int resume() {
        if (over || state != State.Paused) {
            return -1;
        }
        go(State.Resuming, "Resuming call", null);
        peer.go(State.StreamsRunning, "Streams running", null);
        go(State.StreamsRunning, "Streams running", null);
        return 0;
    }

    public int sendDtmfs(String dtmfs) {
        if (over || state != State.StreamsRunning) {
            return -1;
        }
        for (char digit : dtmfs.toCharArray()) {
            // All digits are posted at once with no gap; the SDK sends them one after another,
            // spaced in time.
            Core.post(() -> {
                for (CoreListenerStub l : peer.core.listeners()) {
                    l.onDtmfReceived(peer.core, peer, digit);
                }
            });
        }
        return 0;
    }

    // Error with this SIP status, then Released.
    void fail(int code, String phrase) {
        go(State.Error, phrase, new ErrorInfo(code, phrase));
        go(State.Released, "Call released", null);
    }

    void go(State state, String message, ErrorInfo error) {
        Core.post(() -> enter(state, message, error));
    }

    // The posted step: the state takes effect, then the listeners hear of it.
    private void enter(State state, String message, ErrorInfo error) {
        this.state = state;
        if (error != null) {
            errorInfo = log.errorInfo = error;
        }
        if (state == State.Connected) {
            connectedAt = System.currentTimeMillis();
            log.status = Status.Success;
        } else if (state == State.End || state == State.Error) {
            endedAt = System.currentTimeMillis();
            log.duration = getDuration();
        } else if (state == State.Released) {
            core.calls.remove(this);
        }
        for (CoreListenerStub l : core.listeners()) {
            l.onCallStateChanged(core, this, state, message);
        }
    }

    // The posted step after OutgoingProgress: rings the core where the address is registered.
    void route(Address caller) {
        if (over) {
            return;
        }
        Account callee = Core.registered(remote);
        if (callee == null) {
            over = true;
            fail(404, "Not Found");
            return;
        }
        peer = new Call(callee.core, Dir.Incoming, caller);
        peer.peer = this;
        peer.log.callId = log.callId;
        peer.go(State.IncomingReceived, "Incoming call", null);
        go(State.OutgoingRinging, "Remote ringing", null);
    }
}
