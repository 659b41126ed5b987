package com.melberex.melin_sip;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.ContactsContract;

import java.util.List;

import kotlin.Triple;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import unnamed.PermissionHelper;

/**
 * Best-effort display-name lookup from the device address book.
 *
 * Consults the contacts provider only when the READ_CONTACTS runtime
 * permission was granted, degrading gracefully to "no name" otherwise.
 */
public final class ContactNames {
  public static final ContactNames INSTANCE = new ContactNames();

  /** How long a lookup result is reused. */
  private static final long CACHE_MS = 30_000L;

  private ContactNames() {}

  /** Last lookup: the number, the name found (or null) and when it was looked up. */
  private static volatile Triple cached = null;

  /**
   * Name for [number] from the contacts database, or null when there is no
   * READ_CONTACTS grant, no matching contact, or the query fails.
   */
  public String lookup(Context context, String number) {
    context.getClass();
    // A null number throws NullPointerException; a blank one returns null.
    number.getClass();
    if (StringsKt.isBlank(number)) return null;
    // The permission is checked before the cache, so revoking it stops cached names from being
    // returned.
    if (PermissionHelper.checkSelfPermission(context, Manifest.permission.READ_CONTACTS)
        != PackageManager.PERMISSION_GRANTED) {
      return null;
    }

    final Triple cache = cached;
    if (cache != null
        && Intrinsics.areEqual((String) cache.getFirst(), number)
        && SystemClock.elapsedRealtime() - ((Number) cache.getThird()).longValue() < CACHE_MS) {
      return (String) cache.getSecond();
    }

    String found = null;
    // Candidates are tried in order; the first non-null name wins.
    for (final String candidate : candidates(number)) {
      found = query(context, candidate);
      if (found != null) break;
    }
    // Written even when found is null, so repeated lookups of an unknown number skip the provider.
    cached = new Triple(number, found, SystemClock.elapsedRealtime());
    return found;
  }

  /** Forms worth matching: the "+"-prefixed match key and the trimmed number, without duplicates. */
  private List<String> candidates(String number) {
    // With a null match key only the trimmed number is tried; the set drops the copy when both
    // forms are equal.
    final String key = PhoneFormat.INSTANCE.matchKey(number);
    return CollectionsKt.toList(
        CollectionsKt.toMutableSet(
            ArraysKt.filterNotNull(
                new String[] {
                    key != null ? "+" + key : null,
                    StringsKt.trim(number).toString(),
                })));
  }

  /** PhoneLookup is the provider built to match loosely-formatted numbers. */
  private String query(Context context, String number) {
    try {
      final Uri uri =
          Uri.withAppendedPath(
              ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
      // try-with-resources closes the cursor, and a null cursor is allowed.
      try (Cursor cursor =
          context
              .getContentResolver()
              .query(uri, new String[] {ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null)) {
        if (cursor != null && cursor.moveToFirst()) {
          // Only the first matching row's name is used.
          final String name = cursor.getString(0);
          if (name != null) {
            final String trimmed = StringsKt.trim(name).toString();
            // A blank name counts as no match, so the next candidate is tried.
            return trimmed.length() > 0 ? trimmed : null;
          }
        }
      }
    } catch (Throwable ignored) {
      // A failed query counts as no match.
    }
    return null;
  }
}
