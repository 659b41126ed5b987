// Stand-in for the linphone SDK class AudioDevice: a core's earpiece, speaker or microphone.
package org.linphone.core;

public class AudioDevice {
    public enum Type {
        Earpiece,
        Speaker,
        Microphone
    }

    public enum Capabilities {
        CapabilityRecord,
        CapabilityPlay
    }

    private final Type type;
    private final Capabilities capability;

    AudioDevice(Type type, Capabilities capability) {
        this.type = type;
        this.capability = capability;
    }

    public Type getType() {
        return type;
    }

    public boolean hasCapability(Capabilities capability) {
        // One capability only; SDK devices may both record and play.
        return this.capability == capability;
    }
}
