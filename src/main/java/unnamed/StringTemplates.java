/*
 * Joins values into one string with a StringBuilder. surround is concat with an int placed between
 * two strings, printed in decimal.
 */
package unnamed;

/** String concatenation. */
public final class StringTemplates {
  private StringTemplates() {}

  /** The parts one after another; null shows as "null". */
  public static String concat(Object... parts) {
    final StringBuilder sb = new StringBuilder();
    for (Object part : parts) sb.append(part);
    return sb.toString();
  }

  /** prefix, the number, suffix: ("Count ", " is bad", 3) gives "Count 3 is bad". */
  public static String surround(String prefix, String suffix, int value) {
    // The int is boxed into the varargs array, and a null prefix or suffix prints as "null".
    return concat(prefix, value, suffix);
  }
}
