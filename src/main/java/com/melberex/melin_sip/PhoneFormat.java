/*
 * Turns raw phone strings into display text with format and into digit-only comparison keys with
 * matchKey, and both classify input the same way. Text with letters, @ or : is left alone, and a
 * leading + or a 00 prefix marks an international number. Eleven digits starting with 0, or ten
 * digits starting with 2, 3, 4, 5 or 8, are national numbers under code 90. callerName drops
 * contact names that merely repeat the number's digits.
 */
package com.melberex.melin_sip;

import android.telephony.PhoneNumberUtils;

import java.util.regex.Pattern;

import kotlin.text.StringsKt;

import unnamed.StringTemplates;
import unnamed.TextFunctions;

/**
 * Phone number formatting for user-facing display.
 */
public final class PhoneFormat {
  public static final PhoneFormat INSTANCE = new PhoneFormat();

  private PhoneFormat() {
  }

  /**
   * Removes brackets, turns hyphens into spaces, collapses runs of whitespace and trims; for
   * example (212) 555-1234 becomes 212 555 1234.
   */
  private final String clean(String input) {
    Pattern brackets = Pattern.compile("[()]");
    String withoutBrackets = brackets.matcher(input).replaceAll("");
    String spaced = withoutBrackets.replace('-', ' ');
    Pattern whitespace = Pattern.compile("\\s+");
    String collapsed = whitespace.matcher(spaced).replaceAll(" ");
    return StringsKt.trim(collapsed).toString();
  }

  /**
   * TR is only the default region; a null from PhoneNumberUtils is passed on so callers fall back
   * to the trimmed input.
   */
  private final String international(String number) {
    String formatted = PhoneNumberUtils.formatNumber(number, "TR");
    if (formatted == null) {
      return null;
    }
    return clean(formatted);
  }

  /** Splits ten digits into 3-3-2-2 groups. */
  private final String formatTurkishNumber(String digits) {
    // Needs at least eight characters or substring throws; every caller in format passes exactly
    // ten digits, e.g. 5321234567 splits into 532, 123, 45 and 67.
    String first = digits.substring(0, 3);
    String second = digits.substring(3, 6);
    String third = digits.substring(6, 8);
    String rest = digits.substring(8);
    return StringTemplates.concat(new StringBuilder().append(first).append(" ").append(second).append(" ").append(third), " ", rest);
  }

  /**
   * Returns the trimmed name, or null when it is empty, looks like a number,
   * or repeats the digits of the given number.
   */
  public final String callerName(String name, String number) {
    if (name == null) {
      return null;
    }
    String trimmed = StringsKt.trim(name).toString();
    if (trimmed.length() == 0) {
      return null;
    }
    // Names made only of digits, spaces and the symbols + ( ) * # . - count as numbers and are
    // dropped.
    Pattern numeric = Pattern.compile("^[\\d\\s+()*#.-]+$");
    if (numeric.matcher(trimmed).matches()) {
      return null;
    }
    StringBuilder sb = new StringBuilder();
    int length = trimmed.length();
    for (int i = 0; i < length; i++) {
      char c = trimmed.charAt(i);
      if (Character.isDigit(c)) {
        sb.append(c);
      }
    }
    String nameDigits = sb.toString();
    StringBuilder numberBuilder = new StringBuilder();
    // number must not be null, since its length is read directly.
    int numberLength = number.length();
    for (int i = 0; i < numberLength; i++) {
      char c = number.charAt(i);
      if (Character.isDigit(c)) {
        numberBuilder.append(c);
      }
    }
    String numberDigits = numberBuilder.toString();
    if (nameDigits.length() < 4 || numberDigits.length() < 4) {
      return trimmed;
    }
    return (nameDigits.endsWith(TextFunctions.tail(numberDigits)) || numberDigits.endsWith(TextFunctions.tail(nameDigits))) ? null : trimmed;
  }

  public final String format(String raw) {
    String cleaned;
    String trimmed = StringsKt.trim(raw).toString();
    if (trimmed.length() == 0 || Pattern.compile("[A-Za-z@:]").matcher(trimmed).find()) {
      return trimmed;
    }
    boolean hasPlus = StringsKt.startsWith(trimmed, "+", false);
    StringBuilder sb = new StringBuilder();
    int length = trimmed.length();
    for (int i = 0; i < length; i++) {
      char c = trimmed.charAt(i);
      if (Character.isDigit(c)) {
        sb.append(c);
      }
    }
    String digits = sb.toString();
    // Digits with the country code in front, or null for a national number.
    String countryDigits = digits;
    if (!hasPlus) {
      // Without a plus, only a 00 prefix on more than six digits counts as international;
      // 00905321234567 becomes 905321234567.
      countryDigits = (!StringsKt.startsWith(digits, "00", false) || digits.length() <= 6) ? null : digits.substring(2);
    }
    // Example: +90 532 123 45 67 gives countryDigits 905321234567, which has twelve digits, so the
    // result is +90 followed by the grouped ten national digits.
    if (countryDigits != null && StringsKt.startsWith(countryDigits, "90", false) && countryDigits.length() == 12) {
      return StringTemplates.concat("+90 ", formatTurkishNumber(countryDigits.substring(2)));
    }
    if (countryDigits != null) {
      String international = international("+".concat(countryDigits));
      return international != null ? international : trimmed;
    } else if (StringsKt.startsWith(digits, "0", false) && digits.length() == 11) {
      return StringTemplates.concat("0", formatTurkishNumber(digits.substring(1)));
    } else if (digits.length() == 10 && "23458".indexOf(digits.charAt(0)) >= 0) {
      return formatTurkishNumber(digits);
    } else if (digits.length() == 7 && StringsKt.startsWith(digits, "444", false)) {
      return StringTemplates.concat("444 ", digits.substring(3, 5), " ", digits.substring(5));
    } else if (digits.length() != 11 || !StringsKt.startsWith(digits, "8", false)) {
      return trimmed;
    } else {
      String formatted = PhoneNumberUtils.formatNumber(digits, "RU");
      if (formatted != null) {
        cleaned = clean(formatted);
      } else {
        cleaned = null;
      }
      return cleaned == null ? trimmed : cleaned;
    }
  }

  /**
   * Returns null for empty input, text with letters, @ or :, or no digits at all; otherwise it
   * returns a digit string with any international prefix stripped.
   */
  public final String matchKey(String raw) {
    String trimmed = StringsKt.trim(raw).toString();
    if (trimmed.length() == 0 || Pattern.compile("[A-Za-z@:]").matcher(trimmed).find()) {
      return null;
    }
    StringBuilder sb = new StringBuilder();
    int length = trimmed.length();
    for (int i = 0; i < length; i++) {
      char c = trimmed.charAt(i);
      if (Character.isDigit(c)) {
        sb.append(c);
      }
    }
    String digits = sb.toString();
    if (digits.length() == 0) {
      return null;
    }
    if (StringsKt.startsWith(trimmed, "+", false)) {
      return digits;
    }
    if (StringsKt.startsWith(digits, "00", false) && digits.length() > 6) {
      return digits.substring(2);
    }
    // Example: 0532 123 45 67 gives 05321234567 and key 905321234567, the same key as +90 532 123
    // 45 67.
    if (StringsKt.startsWith(digits, "0", false) && digits.length() == 11) {
      return "90".concat(digits.substring(1));
    }
    if (digits.length() == 10 && "23458".indexOf(digits.charAt(0)) >= 0) {
      return "90".concat(digits);
    }
    if (digits.length() == 12) {
      Pattern turkishPrefix = Pattern.compile("^90[2-58]");
      if (turkishPrefix.matcher(digits).find()) {
        return digits;
      }
    }
    // An eleven-digit number starting with 8 is rekeyed with a leading 7 instead, e.g. 84951234567
    // becomes 74951234567.
    if (digits.length() == 11 && StringsKt.startsWith(digits, "8", false)) {
      return "7".concat(digits.substring(1));
    }
    return digits;
  }
}
