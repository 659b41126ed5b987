/*
 * Maps each network kind to a fixed integer raw value that the channel codec writes, and turns a
 * received integer back into a constant through the companion's ofRaw lookup.
 */
package com.melberex.melin_sip;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Type of the network the device is connected to, with the raw value
 * used on the platform channel.
 */
public enum NetworkType {
  NONE(0),
  WIFI(1),
  CELLULAR(2),
  ETHERNET(3),
  OTHER(4);

  private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
  public static final Companion Companion = new Companion(null);
  private final int raw;

  NetworkType(int raw) {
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
     * Scans the constants in declaration order and returns the first with a matching raw value;
     * any integer outside 0 to 4 yields null rather than an exception.
     */
    public final NetworkType ofRaw(int raw) {
      NetworkType[] values = values();
      for (NetworkType networkType : values) {
        if (networkType.getRaw() == raw) {
          return networkType;
        }
      }
      return null;
    }

    private Companion() {
    }
  }
}
