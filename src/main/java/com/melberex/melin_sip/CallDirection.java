package com.melberex.melin_sip;

import unnamed.ConstructorMarker;
import unnamed.EnumEntryList;

/**
 * Each entry carries a fixed integer raw value; Companion.ofRaw maps integers back to entries.
 */
public enum CallDirection {
  INCOMING(0),
  OUTGOING(1);

  private static final EnumEntryList $ENTRIES = EnumEntryList.of(values());

  private final int raw;

  CallDirection(int raw) {
    this.raw = raw;
  }

  public static EnumEntryList getEntries() {
    return $ENTRIES;
  }

  public int getRaw() {
    return raw;
  }

  public static final class Companion {
    public Companion(ConstructorMarker marker) {
      this();
    }

    private Companion() {}

    /** The entry whose raw value is [value], or null. */
    public CallDirection ofRaw(int value) {
      // Linear scan; a raw value with no entry returns null instead of throwing, so callers must
      // handle null.
      for (CallDirection entry : values()) {
        if (entry.getRaw() == value) return entry;
      }
      return null;
    }
  }

  public static final Companion Companion = new Companion();
}
