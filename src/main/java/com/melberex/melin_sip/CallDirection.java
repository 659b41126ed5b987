/*
 * Enumerates call directions, each with a fixed integer raw value: INCOMING is 0 and OUTGOING is
 * 1. Companion.ofRaw maps a raw value back by a linear search over values() and returns null for
 * anything else, so ofRaw(2) is null. getEntries returns the EnumEntries list built once from
 * values().
 */
package com.melberex.melin_sip;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

public enum CallDirection {
  INCOMING(0),
  OUTGOING(1);

  private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

  private final int raw;

  CallDirection(int raw) {
    this.raw = raw;
  }

  public static EnumEntries getEntries() {
    return $ENTRIES;
  }

  public int getRaw() {
    return raw;
  }

  public static final class Companion {
    public Companion(DefaultConstructorMarker marker) {
      this();
    }

    private Companion() {}

    /** The entry whose raw value is [value], or null. */
    public CallDirection ofRaw(int value) {
      for (CallDirection entry : values()) {
        if (entry.getRaw() == value) return entry;
      }
      return null;
    }
  }

  public static final Companion Companion = new Companion();
}
