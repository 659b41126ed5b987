/*
 * Returns the last TAIL_DIGITS characters of a string using Kotlin's takeLast.
 */
package unnamed;

import kotlin.text.StringsKt;

/** The digits that number matching compares. */
public final class TextFunctions {
  /** Names and numbers match when one ends with the other's last four digits. */
  private static final int TAIL_DIGITS = 4;

  private TextFunctions() {}

  /** The last four characters, or the whole string when shorter. */
  public static String tail(String s) {
    // This counts characters, not digits, so "0532 123 45 67" gives "5 67".
    return StringsKt.takeLast(s, TAIL_DIGITS);
  }
}
