/*
 * Lists the system settings screens that can be requested, each tied to a fixed integer raw value;
 * the channel codec sends getRaw and rebuilds a constant from a received integer with the
 * companion's ofRaw.
 */
package com.melberex.melin_sip;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * System settings screen to open, with the raw value used on the
 * platform channel.
 */
public enum PermissionSetting {
  NOTIFICATIONS(0),
  FULL_SCREEN_INTENT(1),
  BATTERY_OPTIMIZATION(2),
  AUTOSTART(3),
  APP_DETAILS(4);

  private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
  public static final Companion Companion = new Companion(null);
  private final int raw;

  PermissionSetting(int raw) {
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
     * Linear search over the five constants; an unknown raw value such as 7 returns null, so
     * callers must handle a missing setting.
     */
    public final PermissionSetting ofRaw(int raw) {
      PermissionSetting[] values = values();
      for (PermissionSetting permissionSetting : values) {
        if (permissionSetting.getRaw() == raw) {
          return permissionSetting;
        }
      }
      return null;
    }

    private Companion() {
    }
  }
}
