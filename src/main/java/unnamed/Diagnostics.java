/*
 * Provides static throw helpers that never return normally: report signals a broken state with a
 * message, and unreachable marks a switch branch that cannot be reached.
 */
package unnamed;

import kotlin.NoWhenBranchMatchedException;

/** Errors that stop the caller. */
public final class Diagnostics {
  private Diagnostics() {}

  /** Throws IllegalStateException with the message. */
  public static void report(String message) {
    throw new IllegalStateException(message);
  }

  /** Throws for a switch case that cannot happen. */
  public static void unreachable() {
    // Throws Kotlin's exception for an unmatched when expression.
    throw new NoWhenBranchMatchedException();
  }
}
