/*
 * Runtime exception carrying a required code plus an optional message and details for the platform
 * bridge; getMessage returns the stored message.
 */
package com.melberex.melin_sip;

import kotlin.jvm.internal.DefaultConstructorMarker;

/** A platform-bridge error carrying a [code], a [message] and optional details. */
public final class FlutterError extends RuntimeException {
  private final String code;
  private final String message;
  private final Object details;

  public FlutterError(String code, String message, Object details, int mask, DefaultConstructorMarker marker) {
    // Bit 2 of mask drops the message and bit 4 drops the details, so mask 6 passes null for both
    // while code is always kept.
    this(code, (mask & 2) != 0 ? null : message, (mask & 4) != 0 ? null : details);
  }

  public String getCode() {
    return code;
  }

  public Object getDetails() {
    return details;
  }

  @Override
  public String getMessage() {
    return message;
  }

  public FlutterError(String code, String message, Object details) {
    super();
    // A null code throws NullPointerException; message and details may be null.
    code.getClass();
    this.code = code;
    this.message = message;
    this.details = details;
  }
}
