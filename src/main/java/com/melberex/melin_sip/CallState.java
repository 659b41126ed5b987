/*
 * Mirrors call lifecycle states as an enum with fixed raw values 0 to 14 in declaration order.
 * Companion.ofRaw turns an integer back into its entry by a linear search and returns null outside
 * that range, so ofRaw(12) is END and ofRaw(15) is null. CallLaunch treats any state other than
 * RELEASED and END as a live call.
 */
package com.melberex.melin_sip;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

public enum CallState {
  IDLE(0),
  INCOMING_RECEIVED(1),
  OUTGOING_INIT(2),
  OUTGOING_PROGRESS(3),
  OUTGOING_RINGING(4),
  CONNECTED(5),
  STREAMS_RUNNING(6),
  PAUSING(7),
  PAUSED(8),
  RESUMING(9),
  PAUSED_BY_REMOTE(10),
  UPDATING(11),
  END(12),
  ERROR(13),
  RELEASED(14);

  private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

  private final int raw;

  CallState(int raw) {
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
    public CallState ofRaw(int value) {
      for (CallState entry : values()) {
        if (entry.getRaw() == value) return entry;
      }
      return null;
    }
  }

  public static final Companion Companion = new Companion();
}
