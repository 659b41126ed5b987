package unnamed;

import kotlin.text.StringsKt;

/** String tests and cuts, done by Kotlin's text functions. */
public final class Strings {
  private Strings() {}

  /** The part before the first delimiter, or the whole string when there is none. */
  public static String substringBefore(String s, char delimiter) {
    return StringsKt.substringBefore(s, delimiter, s);
  }

  /** True when empty or only whitespace. */
  public static boolean isBlank(CharSequence s) {
    return StringsKt.isBlank(s);
  }
}
