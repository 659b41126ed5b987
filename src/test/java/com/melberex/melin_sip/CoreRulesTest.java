/*
 * Checks CoreManager's behaviour end to end. Each test builds a Dart helper that launches
 * MainActivity under Robolectric and sends SipHostApi jobs over the in-process messenger. It then
 * inspects the events, replies, stored SipPrefs and posted notifications that result. Where a
 * second party is needed, Dart.phone makes another in-memory core on the same domain. Two helpers
 * reach past the channels: core() reads the plug-in's core by reflection, and notices() asks
 * Robolectric which notifications are posted.
 */
package com.melberex.melin_sip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.CallLog;
import org.linphone.core.Core;
import org.linphone.core.PayloadType;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

/** CoreManager's rules, reached through the channels as Dart reaches them. */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {
  /**
   * The id the licence notice is looked up by; getNotification finds it only if the plug-in posts
   * under this same id.
   */
  private static final int LICENSE_ID = 7104;

  @Test
  public void unchangedAccountIsSkippedUntilRemoved() {
    Dart dart = new Dart().online("alice1");
    // online() yields exactly one PROGRESS and then one OK registration event.
    assertEquals(Arrays.asList(RegistrationState.PROGRESS, RegistrationState.OK), states(dart));
    dart.call("configureAccount", Dart.account("alice1"));
    // Sending the identical config again adds no registration event, so the list stays at two.
    assertEquals(2, states(dart).size());
    // After removal the same config counts as new again; the four-item result also shows
    // removeAccount itself sent no registration event.
    dart.call("removeAccount");
    dart.call("configureAccount", Dart.account("alice1"));
    assertEquals(Arrays.asList(RegistrationState.PROGRESS, RegistrationState.OK,
        RegistrationState.PROGRESS, RegistrationState.OK), states(dart));
  }

  @Test
  public void accountCodecsEnableAndOrderPayloadTypes() {
    Dart dart = new Dart().online("alice2"); // codecs PCMU, opus
    Core bob = Dart.phone("bob2");
    // Alice's account lists PCMU before opus, and the answered call uses PCMU even though opus
    // comes first in the core, so the account's order wins.
    assertEquals("PCMU", answeredCodec(dart, bob)); // opus comes first in the core
    // Leaves Bob offering only types whose MIME name starts with G, so PCMU and opus, the
    // account's only codecs, are off on his side.
    for (PayloadType type : bob.getAudioPayloadTypes()) type.enable(type.getMimeType().startsWith("G"));
    assertNull(answeredCodec(dart, bob)); // G722 was turned off on our side
  }

  @Test
  public void callLogsSinceOrderAndLimit() throws Exception {
    Dart dart = new Dart().online("alice4");
    // Start times in seconds, written onto the three logs in the order getCallLogs returns them;
    // the replies give them back in milliseconds.
    long[] starts = {200, 100, 300};
    // Each call to an unknown user fails and leaves one log, so the core holds exactly three.
    for (int i = 0; i < 3; i++) dart.call("startCall", "nobody4"); // 404, logged
    // The core is read by reflection because its logs must be edited directly.
    CallLog[] logs = core().getCallLogs();
    Field date = CallLog.class.getDeclaredField("startDate"); // stands in for time passing
    date.setAccessible(true);
    for (int i = 0; i < 3; i++) date.setLong(logs[i], starts[i]);
    // A since of 100 000 ms keeps the logs at 300 s and 200 s but drops the one at exactly 100 s,
    // so the bound is exclusive; results come newest first.
    assertEquals(Arrays.asList(300_000L, 200_000L), startsOf(dart.call("callLogs", 100_000L, 10L)));
    // A limit of 1 keeps only the newest log.
    assertEquals(Arrays.asList(300_000L), startsOf(dart.call("callLogs", 0L, 1L)));
    // A limit of 0 gives an empty list, not an error.
    assertEquals(Arrays.asList(), dart.call("callLogs", 0L, 0L));
    // A negative limit comes back as an error reply; only its code and message are compared, not
    // the details.
    assertEquals(Arrays.asList("IllegalArgumentException",
        "java.lang.IllegalArgumentException: Requested element count -1 is less than zero."),
        dart.send("callLogs", 0L, -1L).subList(0, 2));
  }

  @Test
  public void expiredLicenceTearsDownAndNewValidityClearsNotice() {
    Dart dart = new Dart().online("alice5");
    Core bob = Dart.phone("bob5");
    // Background mode is switched on first so the test can see expiry turn it off.
    dart.call("setBackgroundMode", true);
    dart.call("startCall", "bob5");
    // 1000 ms after the epoch is long past, so the licence counts as expired while the call to Bob
    // is up.
    dart.call("setLicenseValidity", 1000L);
    SipPrefs prefs = new SipPrefs(Dart.context());
    // Expiry while online ends the call on both sides, unregisters, switches background mode off,
    // resets the stored validity to 0 and posts the notice.
    assertEquals(0, bob.getCallsNb());
    assertEquals(RegistrationState.NONE, ((RegistrationInfo) dart.call("registration")).getState());
    assertFalse(prefs.getBackgroundMode());
    assertEquals(0L, prefs.getLicenseValidUntil());
    assertNotNull(notices().getNotification(LICENSE_ID));
    // A validity that never runs out removes the notice again.
    dart.call("setLicenseValidity", Long.MAX_VALUE);
    assertNull(notices().getNotification(LICENSE_ID));
  }

  @Test
  public void expiredLicenceKeepsIdleStateAndBlocksRegistrationOk() {
    Dart dart = new Dart();
    dart.call("initialize", "Tester/2.0", "debug");
    dart.call("setLicenseValidity", 1000L);
    // When expiry is set before any account exists, the stored value stays at 1000 and no notice
    // is posted yet, unlike the online case above.
    assertEquals(1000L, new SipPrefs(Dart.context()).getLicenseValidUntil());
    assertNull(notices().getNotification(LICENSE_ID));
    // Configuring starts registration, but with the licence expired OK is never reported, and the
    // notice appears only now.
    dart.call("configureAccount", Dart.account("alice6"));
    assertEquals(Arrays.asList(RegistrationState.PROGRESS), states(dart));
    assertNotNull(notices().getNotification(LICENSE_ID));
  }

  @Test
  public void registrationMapsNoAccountAndRejectedPassword() {
    Dart dart = new Dart();
    dart.call("initialize", "Tester/2.0", "debug");
    // With no account the reply is NONE with both other fields null.
    assertEquals(new RegistrationInfo(RegistrationState.NONE, null, null), dart.call("registration"));
    // The same shape as Dart.account, but with "" where that passes "secret", null where it passes
    // "Tester", and only PCMU.
    dart.call("configureAccount", new SipAccountConfig("alice7", null, "", Dart.DOMAIN, SipTransport.UDP,
        5060L, null, null, 600L, Arrays.asList("PCMU")));
    // The server's refusal maps to FAILED carrying 401, with a null third field.
    assertEquals(new RegistrationInfo(RegistrationState.FAILED, 401L, null), dart.call("registration"));
  }

  /**
   * Places one call from Alice to Bob, lets Bob accept, reads the negotiated codec from callStats
   * and hangs up. The hang-up matters because the next use reads bob.getCalls()[0], which must
   * then be the new call.
   */
  private static String answeredCodec(Dart dart, Core bob) {
    String id = (String) dart.call("startCall", "bob2");
    bob.getCalls()[0].accept();
    // Runs the queued main-looper work so the accept reaches Alice before the stats are read.
    Dart.idle();
    String codec = ((CallStats) dart.call("callStats", id)).getCodec();
    dart.call("hangup", id);
    return codec;
  }

  /**
   * Registration states in the order the events arrived, with other event types skipped.
   */
  private static List<RegistrationState> states(Dart dart) {
    List<RegistrationState> states = new ArrayList<>();
    for (RegistrationInfo info : dart.events(RegistrationInfo.class)) states.add(info.getState());
    return states;
  }

  /**
   * Reads the start time in milliseconds from each CallLogEntry of a callLogs reply.
   */
  private static List<Long> startsOf(Object entries) {
    List<Long> starts = new ArrayList<>();
    for (Object e : (List<?>) entries) starts.add(((CallLogEntry) e).getStartEpochMs());
    return starts;
  }

  /**
   * Reads CoreManager's static core field by reflection; get(null) works only because the field is
   * static. It is the object the plug-in uses, so edits made to it show in later replies.
   */
  private static Core core() throws ReflectiveOperationException {
    Field core = CoreManager.class.getDeclaredField("core");
    core.setAccessible(true);
    return (Core) core.get(null);
  }

  /**
   * A Robolectric view of the app's NotificationManager, used to ask whether a notification with a
   * given id is currently posted.
   */
  private static ShadowNotificationManager notices() {
    return shadowOf((NotificationManager) Dart.context().getSystemService(android.content.Context.NOTIFICATION_SERVICE));
  }
}
