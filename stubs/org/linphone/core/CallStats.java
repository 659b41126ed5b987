// Stand-in for the linphone SDK class CallStats. No media flows, so while streams run a call
// gives these plain values: quality 5.0 (Call.getCurrentQuality), jitter buffer 20 ms,
// receiver loss 0 %, round trip 0.05 s.
package org.linphone.core;

public class CallStats {
    static final float QUALITY = 5.0F;
    static final CallStats PLAIN = new CallStats();

    public float getJitterBufferSizeMs() {
        return 20.0F;
    }

    public float getReceiverLossRate() {
        return 0.0F;
    }

    public float getRoundTripDelay() {
        return 0.05F;
    }
}
