/*
 * Single throw helper for invalid arguments; raise never returns normally.
 */
package unnamed;

/** Rejects an argument. */
public final class ErrorHelper {
  private ErrorHelper() {}

  /** Throws IllegalArgumentException with the message. */
  public static void raise(String message) {
    throw new IllegalArgumentException(message);
  }
}
