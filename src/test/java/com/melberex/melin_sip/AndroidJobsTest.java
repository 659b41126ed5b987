/*
 * Robolectric tests that drive the plugin through Dart and a second in-memory linphone Core, then
 * inspect the posted notifications and started services. Most tests bring an account online with
 * its own user name, send the app to the background with away, and ring it with ring.
 * Notifications are read back by id from the shadow NotificationManager, and saved unwraps a
 * PendingIntent into the Intent it would send without sending it. Contacts is a ContentProvider
 * registered under the contacts authority; it answers PhoneLookup queries from a fixed map and
 * records each number asked.
 */
package com.melberex.melin_sip;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.melberex.melinphone.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.Call;
import org.linphone.core.Core;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowService;

/** The Android jobs: notification actions, receivers, the keep-alive service, background alerts. */
@RunWith(RobolectricTestRunner.class)
public class AndroidJobsTest {
  /**
   * These are the ids the incoming-call alert and the missed-call notice are posted under; the
   * tests read notifications back by them.
   */
  static final int INCOMING = 7102, MISSED = 7103;

  @Test
  public void answerFromAlertLaunchesMainActivityAndAnswers() {
    away("alice1");
    Call out = ring(Dart.phone("05321234568"), "alice1");
    Notification alert = note(INCOMING);
    // With no contact provider registered, the title is the caller's number, grouped as 0532 123
    // 45 68.
    assertEquals("0532 123 45 68", extra(alert, Notification.EXTRA_TITLE));
    Intent answer = saved(alert.extras.getParcelable(Notification.EXTRA_ANSWER_INTENT));
    // The answer action opens MainActivity, and building the activity with that intent must accept
    // the call.
    assertEquals(MainActivity.class.getName(), answer.getComponent().getClassName());
    MainActivity main = Robolectric.buildActivity(MainActivity.class, answer).setup().get();
    // Lets the SIP exchange finish so the caller's call reaches StreamsRunning.
    Dart.idle();
    assertEquals(Call.State.StreamsRunning, out.getState());
    // Once the answer intent has been handled, the activity's intent is MAIN.
    assertEquals(Intent.ACTION_MAIN, main.getIntent().getAction());
  }

  @Test
  public void showCallIntentWhileRunningClearsAlert() {
    Dart d = away("alice2");
    ring(Dart.phone("bob2"), "alice2");
    // Delivering the alert's content intent to the running activity removes the alert but leaves
    // the call ringing as INCOMING_RECEIVED.
    d.controller.newIntent(saved(note(INCOMING).contentIntent));
    assertNull(note(INCOMING));
    assertEquals(Intent.ACTION_MAIN, d.controller.get().getIntent().getAction());
    assertEquals(CallState.INCOMING_RECEIVED, d.last(CallInfo.class).getState());
  }

  @Test
  public void receiverDeclinesAndHangsUp() throws Exception {
    Dart d = away("alice3");
    Core bob = Dart.phone("bob3");
    Call out = ring(bob, "alice3");
    ((PendingIntent) note(INCOMING).extras.getParcelable(Notification.EXTRA_DECLINE_INTENT)).send();
    Dart.idle();
    // After the decline action, the caller sees SIP code 603, Decline.
    assertEquals(603, out.getErrorInfo().getProtocolCode());
    // A second call from the same phone is answered over the channel, then hung up through
    // CallActionReceiver using the call id.
    out = ring(bob, "alice3");
    d.call("answer", id(d));
    Dart.context().sendBroadcast(new Intent(CallActionReceiver.ACTION_HANGUP)
        .setClass(Dart.context(), CallActionReceiver.class).putExtra(CallNotifications.EXTRA_CALL_ID, id(d)));
    Dart.idle();
    assertEquals(Call.State.Released, out.getState());
  }

  @Test
  public void bootStartsServiceOnlyInBackgroundMode() {
    ShadowApplication app = app();
    // Without background mode, a boot broadcast starts no service.
    Dart.context().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
    Dart.idle();
    assertNull(app.getNextStartedService());
    new SipPrefs(Dart.context()).setBackgroundMode(true);
    Dart.context().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
    Dart.context().sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
    Dart.idle();
    // One start is expected for each broadcast sent after background mode was enabled.
    for (int i = 0; i < 2; i++)
      assertEquals(SipKeepAliveService.class.getName(), app.getNextStartedService().getComponent().getClassName());
  }

  @Test
  public void keepAliveServiceShowsLineThenOngoingCallWithHangUp() {
    Dart d = new Dart().online("alice5");
    new SipPrefs(Dart.context()).setBackgroundMode(true);
    ServiceController<SipKeepAliveService> service = Robolectric.buildService(SipKeepAliveService.class);
    // startCommand puts the service in the foreground, with the line notification under
    // SERVICE_ID.
    ShadowService s = shadowOf(service.create().startCommand(0, 1).get());
    assertEquals(CallNotifications.SERVICE_ID, s.getLastForegroundNotificationId());
    assertEquals("Ready for calls", extra(s.getLastForegroundNotification(), Notification.EXTRA_TEXT));
    ring(Dart.phone("bob5"), "alice5");
    d.call("answer", id(d));
    // After answering, the foreground notification becomes the ongoing-call style; its hang-up
    // intent targets CallActionReceiver and carries the call id.
    Intent hangUp = saved(s.getLastForegroundNotification().extras.getParcelable(Notification.EXTRA_HANG_UP_INTENT));
    assertEquals(CallActionReceiver.ACTION_HANGUP, hangUp.getAction());
    assertEquals(id(d), hangUp.getStringExtra(CallNotifications.EXTRA_CALL_ID));
    service.destroy(); // its static instance must not outlive the test
  }

  @Test
  public void backgroundAlertNamesTheContact() {
    // The provider answers lookups only in tests that register it, and READ_CONTACTS must also be
    // granted.
    Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
    app().grantPermissions(Manifest.permission.READ_CONTACTS);
    away("alice6");
    ring(Dart.phone("05321234567"), "alice6");
    Notification alert = note(INCOMING);
    // The stored name " Ayşe Yılmaz " comes back trimmed as the title, and the grouped number
    // moves to the text.
    assertEquals("Ayşe Yılmaz", extra(alert, Notification.EXTRA_TITLE));
    assertEquals("Incoming call · 0532 123 45 67", extra(alert, Notification.EXTRA_TEXT));
    // An alert for a call arriving in the background carries a full-screen intent.
    assertNotNull(alert.fullScreenIntent);
  }

  @Test
  public void missedCallWhileInBackground() {
    away("alice7");
    // The caller ends the call before it is answered, so the alert goes and a missed-call notice
    // with the caller's number is posted.
    ring(Dart.phone("bob7"), "alice7").terminate();
    Dart.idle();
    assertNull(note(INCOMING));
    assertEquals("Missed call", extra(note(MISSED), Notification.EXTRA_TITLE));
    assertEquals("bob7", extra(note(MISSED), Notification.EXTRA_TEXT));
  }

  @Test
  public void foregroundClearsAlerts() {
    Dart d = away("alice8");
    Core bob = Dart.phone("bob8");
    // The first call ends unanswered and leaves a missed-call notice; the second keeps ringing and
    // leaves the alert.
    ring(bob, "alice8").terminate();
    ring(bob, "alice8");
    assertNotNull(note(MISSED));
    assertNotNull(note(INCOMING));
    // Starting the activity again clears both notifications.
    d.controller.start();
    assertNull(note(MISSED));
    assertNull(note(INCOMING));
  }

  /** Online as user, then the app goes to the background. */
  static Dart away(String user) {
    Dart d = new Dart().online(user);
    // Pausing and then stopping the only activity puts the app in the background.
    d.controller.pause().stop();
    return d;
  }

  /** The phone calls user; returns its outgoing call once the other side rings. */
  static Call ring(Core from, String user) {
    Call call = from.inviteAddressWithParams(from.interpretUrl(user, false), from.createCallParams(null));
    Dart.idle();
    return call;
  }

  static ShadowApplication app() {
    return shadowOf(RuntimeEnvironment.getApplication());
  }

  static String id(Dart d) {
    // Returns the id from the latest CallInfo that d recorded.
    return d.last(CallInfo.class).getCallId();
  }

  static org.robolectric.shadows.ShadowNotificationManager manager() {
    return shadowOf(Dart.context().getSystemService(NotificationManager.class));
  }

  static Notification note(int id) {
    // Returns null when nothing is posted under id, which is how the tests check that a
    // notification was removed.
    return manager().getNotification(id);
  }

  static String extra(Notification n, String key) {
    // String.valueOf turns a missing extra into "null" rather than throwing.
    return String.valueOf(n.extras.getCharSequence(key));
  }

  static Intent saved(Object pendingIntent) {
    // Reads the Intent the PendingIntent was created with from Robolectric's shadow.
    return shadowOf((PendingIntent) pendingIntent).getSavedIntent();
  }

  /** An address book answering PhoneLookup, recording each number asked. */
  public static class Contacts extends ContentProvider {
    /**
     * Grows by one entry per query, in query order.
     */
    static final List<String> asked = new ArrayList<>();
    /**
     * Names are stored with surrounding spaces, and "+4441234" maps to a blank name; the lookup
     * tests expect trimming and treat a blank name as no match.
     */
    static final Map<String, String> names =
        Map.of("+905321234567", " Ayşe Yılmaz ", "+4441234", " ", "4441234", "Destek");

    @Override
    public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
      // The last path segment is the number asked for.
      asked.add(uri.getLastPathSegment());
      MatrixCursor cursor = new MatrixCursor(columns);
      // A match returns one row holding the name; otherwise the cursor is empty.
      if (names.containsKey(uri.getLastPathSegment())) cursor.addRow(new Object[] {names.get(uri.getLastPathSegment())});
      return cursor;
    }

    /**
     * Only query is used; the other operations do nothing.
     */
    @Override public boolean onCreate() { return true; }
    @Override public String getType(Uri uri) { return null; }
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String where, String[] args) { return 0; }
    @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
  }
}
