// Stand-in for the linphone SDK class CallParams: holds the audio codec a connected call uses.
package org.linphone.core;

public class CallParams {
    PayloadType usedAudio;

    public PayloadType getUsedAudioPayloadType() {
        return usedAudio;
    }
}
