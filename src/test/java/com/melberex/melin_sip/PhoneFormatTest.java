/*
 * Checks PhoneFormat's display formatting, its digit-only match key and its rule for when a caller
 * name is kept, with inputs chosen to hit one branch each.
 */
package com.melberex.melin_sip;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** PhoneFormat's rules, one case per branch (the platform formatter needs Android). */
@RunWith(RobolectricTestRunner.class)
public class PhoneFormatTest {
  private static final PhoneFormat F = PhoneFormat.INSTANCE;

  private static void check(java.util.function.UnaryOperator<String> f, String... pairs) {
    // Takes input and expected value in pairs; the input doubles as the assertion message, so a
    // failure names its case.
    for (int i = 0; i < pairs.length; i += 2) assertEquals(pairs[i], pairs[i + 1], f.apply(pairs[i]));
  }

  @Test
  public void format() {
    // For example, "00905321234567" comes out the same as "+90(532)123-45-67" because the 00
    // prefix is read as +.
    check(F::format,
        " sip:bob@x ", "sip:bob@x", // letters: not a number
        "+90(532)123-45-67", "+90 532 123 45 67",
        "00905321234567", "+90 532 123 45 67",
        "+49 30 123456", "+49 30 123456", // platform formatter, cleaned
        "+999-1234", "+999-1234", // formatter gives null
        "00 12 34", "00 12 34", // "00" with six digits is national
        "0532-123-45-67", "0532 123 45 67",
        "5321234567", "532 123 45 67",
        "6321234567", "6321234567", // ten digits, not a Turkish area
        "4441234", "444 12 34",
        "84951234567", "8 495 123 45 67");
  }

  @Test
  public void matchKey() {
    // Keys are digits with the country code in front. "0532 123 45 67" drops its 0 and gains 90,
    // "8 495 123 45 67" has its leading 8 replaced by 7, and text without digits gives null.
    check(F::matchKey,
        "bob", null,
        "( - )", null, // no digits
        "+90 532 123 45 67", "905321234567",
        "0049 30 123456", "4930123456",
        "00 12 34", "001234",
        "0532 123 45 67", "905321234567",
        "532 123 45 67", "905321234567",
        "8 495 123 45 67", "74951234567");
  }

  @Test
  public void callerName() {
    assertEquals(null, F.callerName(null, "5551234"));
    assertEquals(null, F.callerName("  ", "5551234"));
    assertEquals(null, F.callerName("+90 (532) 123", "5551234")); // looks like a number
    assertEquals(null, F.callerName("Ali 1234", "0555 123 4")); // repeats the number's tail
    assertEquals("Bob 123", F.callerName(" Bob 123 ", "5550123")); // under 4 name digits
    assertEquals("Room 4567", F.callerName("Room 4567", "67")); // under 4 number digits
    // A name kept beside a longer number, since the number does not end in the name's digits.
    assertEquals("Desk 9999", F.callerName("Desk 9999", "05321234567"));
  }
}
