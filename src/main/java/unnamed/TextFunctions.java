package unnamed;

import kotlin.text.StringsKt;

/** Trimming and the digits that number matching compares. */
public final class TextFunctions {
  /** Names and numbers match when one ends with the other's last four digits. */
  private static final int TAIL_DIGITS = 4;

  private TextFunctions() {}

  /** Without leading and trailing whitespace. */
  public static CharSequence trim(CharSequence s) {
    return StringsKt.trim(s);
  }

  /** The last four characters, or the whole string when shorter. */
  public static String tail(String s) {
    return StringsKt.takeLast(s, TAIL_DIGITS);
  }
}
