// Stand-in for the linphone SDK class ErrorInfo: a SIP status code and phrase (code 0: no error).
package org.linphone.core;

public class ErrorInfo {
    private final int code;
    private final String phrase;

    ErrorInfo(int code, String phrase) {
        this.code = code;
        this.phrase = phrase;
    }

    public int getProtocolCode() {
        return code;
    }

    public String getPhrase() {
        return phrase;
    }
}
