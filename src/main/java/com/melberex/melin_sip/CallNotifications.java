/*
 * Builds the app's call notifications on four channels that ensureChannels creates: a minimal
 * line-status notification, a call-style ongoing notification with hang-up, a high-importance
 * incoming alert with full-screen, decline and answer intents, and missed-call and license-expired
 * notices. Taps and the answer action reopen the app's launch activity with an action and an
 * optional call id extra, which CallLaunch.handle reads, while decline and hang-up are broadcast
 * to CallActionReceiver. Each posted notification uses a fixed id that its cancel method removes.
 * ensureChannels has to run before posting, because on Android 8 and later a notification on a
 * channel that doesn't exist is not shown.
 */
package com.melberex.melin_sip;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.linphone.core.Call;

import unnamed.BigTextNotificationStyle;
import unnamed.CallNotificationStyle;
import unnamed.NotificationBuilder;
import unnamed.NotificationManagerWrapper;
import unnamed.NotificationPerson;

/**
 * The notifications driving the call UI: the quiet SIP line notification, a
 * call-style incoming notification with full-screen intent, a quiet ongoing
 * call notification, a missed-call alert and a license-expired notice.
 *
 * All PendingIntents are immutable and update the extras of an existing one.
 */
public final class CallNotifications {
  public static final CallNotifications INSTANCE = new CallNotifications();

  /**
   * Channel ids; a renamed id creates a fresh channel, and the settings users changed on the old
   * channel no longer apply.
   */
  private static final String CHANNEL_SERVICE = "melin_line";
  private static final String CHANNEL_INCOMING = "melin_incoming";
  private static final String CHANNEL_ONGOING = "melin_ongoing";
  private static final String CHANNEL_MISSED = "melin_missed";

  /**
   * Fixed notification ids: posting again under the same id replaces what is shown, and the cancel
   * methods remove by these ids. line() only builds and returns its notification.
   */
  public static final int SERVICE_ID = 7101;
  private static final int INCOMING_ID = 7102;
  private static final int MISSED_ID = 7103;
  private static final int LICENSE_ID = 7104;

  /**
   * Intent actions checked by CallLaunch.handle; EXTRA_CALL_ID is also read by CallActionReceiver.
   */
  public static final String ACTION_ANSWER = "com.melberex.melin_sip.ANSWER";
  public static final String ACTION_SHOW_CALL = "com.melberex.melin_sip.SHOW_CALL";
  public static final String ACTION_SHOW_HISTORY = "com.melberex.melin_sip.SHOW_HISTORY";
  public static final String EXTRA_CALL_ID = "melin_sip.call_id";

  private CallNotifications() {}

  /**
   * Uses the package's launch intent so a tap opens the launcher activity; if there is none, a
   * bare Intent holding only the action, extra and flags is used. Since PendingIntent matching
   * ignores extras, the request code keeps each use separate, and FLAG_UPDATE_CURRENT rewrites the
   * extras of an existing match.
   */
  private PendingIntent openApp(Context context, String action, String callId, int requestCode) {
    final PackageManager pm = context.getPackageManager();
    final Intent launch = pm.getLaunchIntentForPackage(context.getPackageName());
    Intent intent = (launch != null) ? launch : new Intent();
    intent.setAction(action);
    if (callId != null) intent.putExtra(EXTRA_CALL_ID, callId);
    // Bring the app's activity to the top from a background/service context.
    intent.addFlags(
        Intent.FLAG_ACTIVITY_NEW_TASK
            | Intent.FLAG_ACTIVITY_SINGLE_TOP
            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    return PendingIntent.getActivity(
        context, requestCode, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
  }

  /**
   * Explicit broadcast to CallActionReceiver carrying the id CoreManager.idOf gives for the call;
   * request code 2 is for hang-up and 4 for decline.
   */
  private PendingIntent action(Context context, String action, Call call, int requestCode) {
    final Intent intent = new Intent(context, CallActionReceiver.class);
    intent.setAction(action);
    intent.putExtra(EXTRA_CALL_ID, CoreManager.INSTANCE.idOf(call));
    return PendingIntent.getBroadcast(
        context, requestCode, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
  }

  private String appName(Context context) {
    return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
  }

  /**
   * The user part of the remote address, so a remote user of 1001 gives "1001"; when there is no
   * user part, the full URI string is used instead.
   */
  private String number(Call call) {
    String user = call.getRemoteAddress().getUsername();
    if (user == null) {
      user = call.getRemoteAddress().asStringUriOnly();
    }
    return user;
  }

  /** Resolved display name, or null when the caller isn't a known contact. */
  private String name(Context context, Call call) {
    final String number = number(call);
    final String remote = call.getRemoteAddress().getDisplayName();
    final String resolved = PhoneFormat.INSTANCE.callerName(remote, number);
    return resolved != null ? resolved : ContactNames.INSTANCE.lookup(context, number);
  }

  /** Who's calling: their name when known, otherwise their formatted number. */
  private NotificationPerson person(Context context, Call call) {
    // With no name found, the title falls back to PhoneFormat.format of the number.
    final String resolved = name(context, call);
    final String shown = resolved != null ? resolved : PhoneFormat.INSTANCE.format(number(call));
    final NotificationPerson person = new NotificationPerson();
    person.name = shown;
    return person;
  }

  /** Incoming call body: "Incoming call · number" when we have *and show* a name. */
  private String incomingText(Context context, Call call) {
    final String base = context.getString(R.string.melin_sip_incoming_call);
    // A known name fills the title, so the number goes in the body; without a name the title
    // already shows the number and the body keeps the plain text. Looking up the same number again
    // within 30 s is served from the ContactNames cache.
    if (name(context, call) != null) {
      return base + " · " + PhoneFormat.INSTANCE.format(number(call));
    }
    return base;
  }

  /** Create (idempotent) the notification channels. */
  public void ensureChannels(Context context) {
    context.getClass();
    // createNotificationChannels leaves existing channels' user settings untouched, so repeated
    // calls are harmless, but changing an importance or sound here does not affect channels
    // already created.
    final NotificationManager manager = context.getSystemService(NotificationManager.class);
    final List<NotificationChannel> channels = new ArrayList<>();

    final NotificationChannel service = new NotificationChannel(
        CHANNEL_SERVICE,
        context.getString(R.string.melin_sip_channel_line),
        NotificationManager.IMPORTANCE_MIN);
    service.setShowBadge(false);
    channels.add(service);

    final NotificationChannel incoming = new NotificationChannel(
        CHANNEL_INCOMING,
        context.getString(R.string.melin_sip_channel_incoming),
        NotificationManager.IMPORTANCE_HIGH);
    // The channel plays no sound of its own; the pattern waits 0 ms, vibrates 800 ms, pauses 600
    // ms, vibrates 800 ms and pauses 600 ms.
    incoming.setSound(null, null);
    incoming.enableVibration(true);
    incoming.setVibrationPattern(new long[] {0L, 800L, 600L, 800L, 600L});
    incoming.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
    channels.add(incoming);

    final NotificationChannel ongoing = new NotificationChannel(
        CHANNEL_ONGOING,
        context.getString(R.string.melin_sip_channel_ongoing),
        NotificationManager.IMPORTANCE_LOW);
    ongoing.setShowBadge(false);
    channels.add(ongoing);

    final NotificationChannel missed = new NotificationChannel(
        CHANNEL_MISSED,
        context.getString(R.string.melin_sip_channel_missed),
        NotificationManager.IMPORTANCE_DEFAULT);
    channels.add(missed);

    manager.createNotificationChannels(channels);
  }

  /** The quiet notification showing the SIP line's registration state. */
  public Notification line(Context context, RegistrationState state) {
    context.getClass();
    state.getClass();
    final int textRes;
    // Only OK and PROGRESS have their own text; every other registration state shows the offline
    // text.
    switch (state) {
      case OK:
        textRes = R.string.melin_sip_line_ready;
        break;
      case PROGRESS:
        textRes = R.string.melin_sip_line_connecting;
        break;
      default:
        textRes = R.string.melin_sip_line_offline;
        break;
    }

    final NotificationBuilder builder = new NotificationBuilder(context, CHANNEL_SERVICE);
    builder.notification.icon = R.drawable.melin_sip_ic_call;
    builder.contentTitle = NotificationBuilder.limitLength(appName(context));
    builder.contentText = NotificationBuilder.limitLength(context.getString(textRes));
    builder.contentIntent = openApp(context, ACTION_SHOW_CALL, null, 0);
    // Marked ongoing so the user cannot swipe it away.
    builder.setFlag(Notification.FLAG_ONGOING_EVENT, true);
    builder.silent = true;
    builder.showWhen = false;
    // PRIORITY_MIN matters only before Android 8; from then on the channel's IMPORTANCE_MIN
    // decides.
    builder.priority = Notification.PRIORITY_MIN;
    builder.category = Notification.CATEGORY_SERVICE;
    return builder.build();
  }

  /** Quiet ongoing-call notification with a call timer and a hang-up action. */
  public Notification ongoing(Context context, Call call) {
    context.getClass();
    call.getClass();
    final NotificationPerson person = person(context, call);
    final NotificationBuilder builder = new NotificationBuilder(context, CHANNEL_ONGOING);
    final Notification base = builder.notification;
    base.icon = R.drawable.melin_sip_ic_call;
    builder.contentIntent = openApp(context, ACTION_SHOW_CALL, CoreManager.INSTANCE.idOf(call), 1);
    final PendingIntent hangUp = action(context, CallActionReceiver.ACTION_HANGUP, call, 2);
    Objects.requireNonNull(hangUp, "hangUpIntent is required");
    // Call type 2: an ongoing call.
    builder.setStyle(new CallNotificationStyle(2, person, hangUp, null, null));
    builder.useChronometer = true;
    // Backdates "when" by the call duration in seconds so the chronometer shows elapsed time; a 75
    // s call puts "when" 75,000 ms in the past and the timer starts at 1:15.
    base.when = System.currentTimeMillis() - (call.getDuration() * 1000L);
    builder.setFlag(Notification.FLAG_ONGOING_EVENT, true);
    builder.silent = true;
    builder.category = Notification.CATEGORY_CALL;
    builder.people.add(person);
    return builder.build();
  }

  /** Show the incoming-call alert (full-screen intent + decline/answer actions). */
  public void showIncoming(Context context, Call call) {
    context.getClass();
    call.getClass();
    final NotificationManagerWrapper compat = new NotificationManagerWrapper(context);
    // With notifications disabled, nothing is posted, including the full-screen intent.
    if (!compat.manager.areNotificationsEnabled()) return;

    final NotificationPerson caller = person(context, call);
    final CoreManager coreManager = CoreManager.INSTANCE;
    // One PendingIntent (code 3) serves both the tap and the full-screen intent, which can open
    // the call screen directly over the lock screen.
    final PendingIntent fullScreen = openApp(context, ACTION_SHOW_CALL, coreManager.idOf(call), 3);

    final NotificationBuilder builder = new NotificationBuilder(context, CHANNEL_INCOMING);
    builder.notification.icon = R.drawable.melin_sip_ic_call;
    builder.contentTitle = NotificationBuilder.limitLength(caller.name);
    builder.contentText = NotificationBuilder.limitLength(incomingText(context, call));
    builder.contentIntent = fullScreen;
    builder.fullScreenIntent = fullScreen;
    builder.setFlag(Notification.FLAG_HIGH_PRIORITY, true);

    final PendingIntent decline = action(context, CallActionReceiver.ACTION_DECLINE, call, 4);
    // Answer goes through the activity rather than a broadcast, so the app opens and
    // CallLaunch.handle answers using the call id extra.
    final PendingIntent answer = openApp(context, ACTION_ANSWER, coreManager.idOf(call), 5);
    Objects.requireNonNull(decline, "declineIntent is required");
    Objects.requireNonNull(answer, "answerIntent is required");
    // Call type 1: an incoming call.
    builder.setStyle(new CallNotificationStyle(1, caller, null, decline, answer));
    builder.setFlag(Notification.FLAG_ONGOING_EVENT, true);
    builder.setFlag(Notification.FLAG_AUTO_CANCEL, false);
    builder.category = Notification.CATEGORY_CALL;
    builder.priority = Notification.PRIORITY_MAX;
    builder.visibility = Notification.VISIBILITY_PUBLIC;
    builder.people.add(caller);

    final Notification notification = builder.build();
    // Added after build so the alert keeps repeating until it is cancelled or the shade is opened.
    notification.flags |= Notification.FLAG_INSISTENT;
    // Any failure while posting stays inside this method and does not reach the caller.
    try {
      new NotificationManagerWrapper(context).post(INCOMING_ID, notification);
    } catch (Throwable ignored) {
      // Posting failed; only the shade alert is skipped.
    }
  }

  public void cancelIncoming(Context context) {
    context.getClass();
    new NotificationManagerWrapper(context).manager.cancel(null, INCOMING_ID);
  }

  /** Tells the user the license has expired; tapping opens the app. */
  public void showLicenseExpired(Context context) {
    context.getClass();
    if (!new NotificationManagerWrapper(context).manager.areNotificationsEnabled()) return;

    // The license notice reuses the missed-call channel and its default importance.
    final NotificationBuilder builder = new NotificationBuilder(context, CHANNEL_MISSED);
    builder.notification.icon = R.drawable.melin_sip_ic_call;
    builder.contentTitle =
        NotificationBuilder.limitLength(context.getString(R.string.melin_sip_license_expired_title));
    builder.contentText =
        NotificationBuilder.limitLength(context.getString(R.string.melin_sip_license_expired_body));
    // Expanded, the notification shows the whole body text; collapsed, it shows contentText.
    final BigTextNotificationStyle style = new BigTextNotificationStyle();
    style.bigText =
        NotificationBuilder.limitLength(context.getString(R.string.melin_sip_license_expired_body));
    builder.setStyle(style);
    builder.contentIntent = openApp(context, ACTION_SHOW_CALL, null, 7);
    builder.setFlag(Notification.FLAG_AUTO_CANCEL, true);
    final Notification notification = builder.build();
    try {
      new NotificationManagerWrapper(context).post(LICENSE_ID, notification);
    } catch (Throwable ignored) {
      // Posting failed; the notice is skipped.
    }
  }

  public void cancelLicenseExpired(Context context) {
    context.getClass();
    new NotificationManagerWrapper(context).manager.cancel(null, LICENSE_ID);
  }

  /** Missed-call alert that opens the call history. */
  public void showMissed(Context context, Call call) {
    context.getClass();
    call.getClass();
    if (!new NotificationManagerWrapper(context).manager.areNotificationsEnabled()) return;

    final NotificationBuilder builder = new NotificationBuilder(context, CHANNEL_MISSED);
    // The body is the caller's name or formatted number, a tap opens history with code 6, and
    // auto-cancel removes it once tapped.
    builder.notification.icon = R.drawable.melin_sip_ic_call_missed;
    builder.contentTitle = NotificationBuilder.limitLength(context.getString(R.string.melin_sip_missed_call));
    builder.contentText = NotificationBuilder.limitLength(person(context, call).name);
    builder.contentIntent = openApp(context, ACTION_SHOW_HISTORY, null, 6);
    builder.setFlag(Notification.FLAG_AUTO_CANCEL, true);
    builder.category = Notification.CATEGORY_MISSED_CALL;
    final Notification notification = builder.build();
    try {
      // Every missed call uses MISSED_ID, so a new alert replaces the previous one instead of
      // stacking.
      new NotificationManagerWrapper(context).post(MISSED_ID, notification);
    } catch (Throwable ignored) {
      // Posting failed; the alert is skipped.
    }
  }

  public void cancelMissed(Context context) {
    context.getClass();
    new NotificationManagerWrapper(context).manager.cancel(null, MISSED_ID);
  }
}
