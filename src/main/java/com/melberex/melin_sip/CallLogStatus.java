/*
 * Lists call-log outcomes with raw values 0 to 6 in declaration order. Companion.ofRaw turns an
 * integer back into its entry by a linear scan and returns null when no entry matches.
 */
package com.melberex.melin_sip;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

public enum CallLogStatus {
  SUCCESS(0),
  ABORTED(1),
  MISSED(2),
  DECLINED(3),
  EARLY_ABORTED(4),
  ACCEPTED_ELSEWHERE(5),
  DECLINED_ELSEWHERE(6);

  private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

  private final int raw;

  CallLogStatus(int raw) {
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
    public CallLogStatus ofRaw(int value) {
      // Since the raw values run 0–6, ofRaw(3) gives DECLINED, while 7 or -1 give null and need
      // handling by the caller.
      for (CallLogStatus entry : values()) {
        if (entry.getRaw() == value) return entry;
      }
      return null;
    }
  }

  public static final Companion Companion = new Companion();
}
