/*
 * Tests the rules other jobs depend on. Lock-screen flags follow a live call. AppVisibility counts
 * started activities and never drops below zero. SipKeepAliveService runs only in background mode
 * and turns that mode off when the licence lapses. ContactNames tries its lookup keys in order and
 * caches the results for a limited time. The tests reuse AndroidJobsTest's ring, app, note and
 * Contacts helpers.
 */
package com.melberex.melin_sip;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.os.Looper;
import android.provider.ContactsContract;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.Call;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystemClock;

/** The rules the Android jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class AndroidRulesTest {
  @Test
  public void lockScreenFlagsOnWhileACallLives() {
    Dart d = new Dart().online("alice11");
    ShadowActivity activity = shadowOf(d.controller.get());
    Call out = AndroidJobsTest.ring(Dart.phone("bob11"), "alice11");
    // A ringing call turns on show-when-locked and turn-screen-on; ending the call turns both off.
    assertTrue(activity.getShowWhenLocked() && activity.getTurnScreenOn());
    out.terminate();
    Dart.idle();
    assertFalse(activity.getShowWhenLocked() || activity.getTurnScreenOn());
  }

  @Test
  public void visibilityCountsStartedActivities() {
    Dart.reset();
    List<Object> changes = new ArrayList<>();
    AppVisibility visibility = AppVisibility.INSTANCE;
    visibility.register(RuntimeEnvironment.getApplication());
    visibility.setOnChanged(changes::add);
    ActivityController<Activity> a = Robolectric.buildActivity(Activity.class).setup();
    ActivityController<Activity> b = Robolectric.buildActivity(Activity.class).setup();
    // b stops while a is still started, so the app stays in the foreground and no change is
    // reported.
    b.pause().stop();
    assertTrue(visibility.isForeground());
    a.pause().stop();
    assertFalse(visibility.isForeground());
    // An extra stop with no activity started reports false again. The count must not go below
    // zero, or b.start below would not bring the app back to the foreground.
    visibility.onActivityStopped(a.get());
    b.start();
    assertTrue(visibility.isForeground());
    // The reported changes are: a started, a stopped, the extra stop, then b started.
    assertEquals(Arrays.asList(true, false, false, true), changes);
  }

  @Test
  public void keepAliveServiceRunsOnlyInBackgroundModeWithLicence() {
    Dart.reset();
    SipPrefs prefs = new SipPrefs(Dart.context());
    SipKeepAliveService off = Robolectric.buildService(SipKeepAliveService.class).create().get();
    // With background mode off, the service stops itself and asks not to be restarted.
    assertEquals(Service.START_NOT_STICKY, off.onStartCommand(null, 0, 1));
    assertTrue(shadowOf(off).isStoppedBySelf());
    prefs.setBackgroundMode(true);
    SipKeepAliveService on = Robolectric.buildService(SipKeepAliveService.class).create().get();
    // With background mode on, START_STICKY asks the system to restart the service if it is
    // killed.
    assertEquals(Service.START_STICKY, on.onStartCommand(null, 0, 1));
    assertFalse(shadowOf(on).isStoppedBySelf());
    // Once the licence lapses, the check every 30 minutes ends background mode, with a notice.
    prefs.setLicenseValidUntil(1L);
    // The licence validity is set to a time long past. After 29 minutes no check has run yet; one
    // more minute reaches the 30-minute check.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(29));
    assertTrue(prefs.getBackgroundMode());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
    assertFalse(prefs.getBackgroundMode());
    assertNotNull(AndroidJobsTest.note(7104));
  }

  @Test
  public void contactNamesTriesMatchKeyThenNumberAndCaches() {
    Robolectric.setupContentProvider(AndroidJobsTest.Contacts.class, ContactsContract.AUTHORITY);
    AndroidJobsTest.app().grantPermissions(Manifest.permission.READ_CONTACTS);
    Context context = Dart.context();
    List<String> asked = AndroidJobsTest.Contacts.asked;
    // "+" key first, a blank name is no match, then the trimmed number.
    assertEquals("Destek", ContactNames.INSTANCE.lookup(context, " 4441234 "));
    // The first lookup made two queries: the + key, which holds a blank name, and then the trimmed
    // number.
    assertEquals(Arrays.asList("+4441234", "4441234"), asked);
    assertEquals("Ayşe Yılmaz", ContactNames.INSTANCE.lookup(context, "0532 123 45 67"));
    // The repeated lookup is served from the cache, so asked grows only to 3.
    assertEquals("Ayşe Yılmaz", ContactNames.INSTANCE.lookup(context, "0532 123 45 67"));
    assertEquals(3, asked.size());
    // After 30 seconds the cached entry no longer counts, and the next lookup queries again.
    ShadowSystemClock.advanceBy(Duration.ofSeconds(30));
    ContactNames.INSTANCE.lookup(context, "0532 123 45 67");
    assertEquals(4, asked.size());
    // Without READ_CONTACTS the lookup returns null, even though the name was looked up before.
    AndroidJobsTest.app().denyPermissions(Manifest.permission.READ_CONTACTS);
    assertNull(ContactNames.INSTANCE.lookup(context, "0532 123 45 67"));
  }
}
