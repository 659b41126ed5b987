// Stand-in for the linphone SDK class PayloadType: an audio codec of a core, enabled or not.
package org.linphone.core;

public class PayloadType {
    private final String mimeType;
    boolean enabled = true;

    PayloadType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getMimeType() {
        return mimeType;
    }

    public int enable(boolean enabled) {
        this.enabled = enabled;
        // Always 0; the SDK returns nonzero on failure.
        return 0;
    }
}
