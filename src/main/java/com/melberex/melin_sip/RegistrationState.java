/*
 * Gives each SIP registration state a fixed integer raw value for the channel codec, which
 * converts it with getRaw on write and ofRaw on read.
 */
package com.melberex.melin_sip;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

/** SIP registration lifecycle state. */
public enum RegistrationState {
  NONE(0),
  PROGRESS(1),
  OK(2),
  CLEARED(3),
  FAILED(4);

  private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
  public static final Companion Companion = new Companion(null);
  /**
   * The raw values are the wire form, so renumbering a constant changes which state ofRaw and the
   * codec map a received integer to.
   */
  private final int raw;

  RegistrationState(int raw) {
    this.raw = raw;
  }

  public static EnumEntries getEntries() {
    return $ENTRIES;
  }

  public final int getRaw() {
    return this.raw;
  }

  public static final class Companion {
    public Companion(DefaultConstructorMarker marker) {
      this();
    }

    /**
     * Returns null for an integer with no matching constant.
     */
    public final RegistrationState ofRaw(int raw) {
      RegistrationState[] values = values();
      for (RegistrationState registrationState : values) {
        if (registrationState.getRaw() == raw) {
          return registrationState;
        }
      }
      return null;
    }

    private Companion() {
    }
  }
}
