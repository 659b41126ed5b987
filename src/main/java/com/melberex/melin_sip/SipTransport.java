package com.melberex.melin_sip;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * SIP transport tipi; {@code raw} değeri tipin ham tamsayı karşılığıdır.
 */
public enum SipTransport {
    /**
     * The raw values are what ofRaw matches. Changing them changes how stored or received integers
     * map to transports.
     */
    UDP(0),
    TCP(1),
    TLS(2);

    /**
     * Built once from values() and shared by every getEntries call.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    private final int raw;

    SipTransport(int raw) {
        this.raw = raw;
    }

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    public final int getRaw() {
        return this.raw;
    }

    public static final Companion Companion = new Companion(null);

    /** Ham değerden transport üreten fabrika; bilinmeyen değer için {@code null}. */
    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {}

        /** Ham değerden transport üretir; bilinmeyen değer için {@code null}. */
        public final SipTransport ofRaw(int raw) {
            // ofRaw(2) returns TLS and ofRaw(3) returns null, so callers must handle null.
            for (SipTransport type : values()) {
                if (type.getRaw() == raw) {
                    return type;
                }
            }
            return null;
        }
    }
}
