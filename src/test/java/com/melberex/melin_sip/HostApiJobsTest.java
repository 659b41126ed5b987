/*
 * Exercises each SipHostApi job one by one against a launched MainActivity. Each test checks the
 * reply, the events recorded by Dart, the other phone's view of the call, or Android state seen
 * through Robolectric shadows. The helpers build up the usual setups: online registers an account,
 * ring has the peer call in, and talk places a call that the peer answers. The peer is kept in a
 * field so tests can inspect it afterwards. Errors are checked by their exception class and
 * message, the first two entries of an error reply.
 */
package com.melberex.melin_sip;

import static com.melberex.melin_sip.CallState.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.Call;
import org.linphone.core.Core;
import org.linphone.core.CoreListenerStub;
import org.linphone.core.Factory;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/** The Dart → plug-in jobs, each sent on its SipHostApi channel to a launched MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class HostApiJobsTest {
  /**
   * Set by each test, either directly or through online or talk.
   */
  private Dart dart;
  /**
   * The other party, set by ring and talk.
   */
  private Core peer;

  private void online(String me) {
    dart = new Dart().online(me);
  }

  /** The other phone calls me; returns its call. */
  private Call ring(String me, String other) {
    // Replaces any earlier peer; me must already be online for the invite to land.
    peer = Dart.phone(other);
    Call out = peer.inviteAddressWithParams(Factory.instance().createAddress("sip:" + me + "@example.org"), peer.createCallParams(null));
    // Lets the invite reach the plug-in so its incoming-call event is recorded before returning.
    Dart.idle();
    return out;
  }

  /** I call the other phone and it answers; returns my call id. */
  private String talk(String me, String other) {
    online(me);
    peer = Dart.phone(other);
    String id = (String) dart.call("startCall", other);
    // The peer's only call is the incoming one made by startCall.
    peer.getCalls()[0].accept();
    // After this the call is running on both sides.
    Dart.idle();
    return id;
  }

  private CallInfo lastCall() {
    // The newest call event, which carries the latest state of whichever call changed last.
    return dart.last(CallInfo.class);
  }

  private static Application app() {
    return (Application) Dart.context();
  }

  private static SipPrefs prefs() {
    return new SipPrefs(app());
  }

  private static void assertError(String message, List<?> reply) {
    // Compares the exception's class name and its toString text; the details entry is ignored.
    assertEquals(asList("IllegalStateException", "java.lang.IllegalStateException: " + message), reply.subList(0, 2));
  }

  @Test
  public void initializeThenConfigureAccountRegisters() {
    dart = new Dart();
    // A job that needs the core, sent before initialize, comes back as an error reply rather than
    // a success.
    assertError("melin_sip: initialize() çağrılmadı", dart.send("configureAccount", Dart.account("alice1")));
    dart.call("initialize", "Tester/2.0", "debug");
    // initialize stores the user agent in SipPrefs.
    assertEquals("Tester/2.0", prefs().getUserAgent());
    dart.call("configureAccount", Dart.account("alice1"));
    assertEquals(asList(RegistrationState.PROGRESS, RegistrationState.OK),
        dart.events(RegistrationInfo.class).stream().map(RegistrationInfo::getState).collect(Collectors.toList()));
  }

  @Test
  public void registrationRefreshRegistrationAndRemoveAccount() {
    online("alice2");
    // Cleared so the refresh's events are counted from index 0.
    dart.events.clear();
    assertEquals(new RegistrationInfo(RegistrationState.OK, null, null), dart.call("registration"));
    dart.call("refreshRegistration");
    // A refresh goes back through PROGRESS and ends at OK.
    assertEquals(RegistrationState.PROGRESS, dart.events(RegistrationInfo.class).get(0).getState());
    assertEquals(RegistrationState.OK, dart.last(RegistrationInfo.class).getState());
    dart.call("removeAccount");
    assertEquals(new RegistrationInfo(RegistrationState.NONE, null, null), dart.call("registration"));
  }

  @Test
  public void startCallRingsTheOtherPhoneAndHangupEndsIt() {
    online("alice3");
    // A target containing a space is refused with an error reply.
    assertError("Geçersiz numara", dart.send("startCall", "no address"));
    peer = Dart.phone("bob3");
    String id = (String) dart.call("startCall", "bob3");
    // By the time startCall replies and the looper is drained, exactly these three call states
    // have been sent, in this order.
    assertEquals(asList(OUTGOING_INIT, OUTGOING_PROGRESS, OUTGOING_RINGING),
        dart.events(CallInfo.class).stream().map(CallInfo::getState).collect(Collectors.toList()));
    assertEquals(id, lastCall().getCallId());
    // The remote address is reported as the bare user name, not the full SIP address.
    assertEquals("bob3", lastCall().getRemoteAddress());
    assertEquals(Call.State.IncomingReceived, peer.getCalls()[0].getState());
    dart.call("hangup", id);
    assertEquals(RELEASED, lastCall().getState());
    // Hanging up releases the peer's call too.
    assertEquals(0, peer.getCallsNb());
  }

  @Test
  public void answerAnIncomingCall() {
    online("alice4");
    Call out = ring("alice4", "bob4");
    CallInfo in = lastCall();
    assertEquals(asList(CallDirection.INCOMING, INCOMING_RECEIVED, "bob4"), asList(in.getDirection(), in.getState(), in.getRemoteAddress()));
    // The Dart constructor ran the activity through resume and visible, so the app counts as on
    // screen here.
    assertNull("no alert while the app is on screen", AndroidJobsTest.note(AndroidJobsTest.INCOMING));
    dart.call("answer", in.getCallId());
    assertEquals(STREAMS_RUNNING, lastCall().getState());
    // The caller's side reaches StreamsRunning too, so the answer took effect.
    assertEquals(Call.State.StreamsRunning, out.getState());
  }

  @Test
  public void declineAnIncomingCall() {
    online("alice5");
    Call out = ring("alice5", "bob5");
    dart.call("decline", lastCall().getCallId());
    assertEquals(RELEASED, lastCall().getState());
    // The caller sees SIP 603 Decline.
    assertEquals(603, out.getErrorInfo().getProtocolCode());
  }

  @Test
  public void setMutedAndSetSpeaker() {
    talk("alice6", "bob6");
    dart.call("setMuted", true);
    // Muting leaves the speaker off; each flag is reported separately in the call event.
    assertTrue(lastCall().getMuted());
    assertFalse(lastCall().getSpeaker());
    dart.call("setSpeaker", true);
    assertTrue(lastCall().getSpeaker());
  }

  @Test
  public void setHoldPausesAndResumes() {
    String id = talk("alice7", "bob7");
    dart.call("setHold", id, true);
    assertEquals(PAUSED, lastCall().getState());
    // Hold reaches the peer, whose call becomes PausedByRemote.
    assertEquals(Call.State.PausedByRemote, peer.getCalls()[0].getState());
    dart.call("setHold", id, false);
    assertEquals(STREAMS_RUNNING, lastCall().getState());
  }

  @Test
  public void sendDtmfReachesTheOtherPhone() {
    String id = talk("alice8", "bob8");
    StringBuilder got = new StringBuilder();
    // Collects each received digit on the peer; dtmf is the character's code, so casting to char
    // rebuilds the string.
    peer.addListener(new CoreListenerStub() {
      @Override
      public void onDtmfReceived(Core core, Call call, int dtmf) {
        got.append((char) dtmf);
      }
    });
    // Each character goes out as its own tone, in order, and all have arrived by the time the
    // reply is back.
    dart.call("sendDtmf", id, "42#");
    assertEquals("42#", got.toString());
  }

  @Test
  public void callStatsOfALiveCallElseNull() {
    String id = talk("alice9", "bob9");
    // The codec is PCMU, the first in the account's list; the other values are compared exactly.
    assertEquals(new CallStats("PCMU", 5.0, 20.0, 0.0, 50.0), dart.call("callStats", id));
    // An unknown call id gives a null result, not an error.
    assertNull(dart.call("callStats", "no-such-call"));
  }

  @Test
  public void setDndRefusesIncomingBusyAndMarksHistory() {
    online("alice10");
    // Do-not-disturb is turned on before the peer calls.
    dart.call("setDnd", true);
    Call out = ring("alice10", "bob10");
    // The caller sees SIP 486 Busy Here.
    assertEquals(486, out.getErrorInfo().getProtocolCode());
    // The refused call is still logged, first in the list, as an incoming DECLINED entry flagged
    // as refused by do-not-disturb.
    CallLogEntry log = (CallLogEntry) ((List<?>) dart.call("callLogs", 0L, 10L)).get(0);
    assertEquals(asList(CallDirection.INCOMING, CallLogStatus.DECLINED, "bob10", true),
        asList(log.getDirection(), log.getStatus(), log.getRemoteAddress(), log.getDndRejected()));
  }

  @Test
  public void callLogsThenClearCallLogs() {
    String id = talk("alice11", "bob11");
    dart.call("hangup", id);
    // A single call leaves exactly one entry.
    List<?> logs = (List<?>) dart.call("callLogs", 0L, 10L);
    CallLogEntry log = (CallLogEntry) logs.get(0);
    assertEquals(asList(1, CallDirection.OUTGOING, CallLogStatus.SUCCESS, "bob11", false),
        asList(logs.size(), log.getDirection(), log.getStatus(), log.getRemoteAddress(), log.getDndRejected()));
    dart.call("clearCallLogs");
    // clearCallLogs empties the history.
    assertEquals(asList(), dart.call("callLogs", 0L, 10L));
  }

  @Test
  public void setBackgroundModeStartsAndStopsTheService() {
    dart = new Dart();
    dart.call("setBackgroundMode", true);
    // Robolectric records started services, and getNextStartedService takes the next one not yet
    // read.
    assertEquals(SipKeepAliveService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
    // The choice is also stored in SipPrefs.
    assertTrue(prefs().getBackgroundMode());
    dart.call("setBackgroundMode", false);
    // Turning the mode off stops the same service.
    assertEquals(SipKeepAliveService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
    assertFalse(prefs().getBackgroundMode());
  }

  @Test
  public void networkAtLaunchAndProbeInternet() {
    // A validated Wi-Fi network: published at launch without waiting for a probe.
    ConnectivityManager cm = app().getSystemService(ConnectivityManager.class);
    NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
    shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
    shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
    // Set on the active network before Dart launches the activity, so the first recorded event is
    // this network.
    shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    dart = new Dart();
    NetworkInfo wifi = new NetworkInfo(NetworkType.WIFI, true);
    assertEquals(wifi, dart.events.get(0));
    // The network job returns the same value as that first event.
    assertEquals(wifi, dart.call("network"));
    // The probe reaches LISTENER, the loopback target Dart stored, so it reports true.
    assertEquals(true, dart.call("probeInternet"));
  }

  @Test
  public void deviceIdAndPermissions() {
    dart = new Dart();
    // ANDROID_ID is written after launch, so deviceId must read it when asked.
    Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
    assertEquals("a1b2c3d4", dart.call("deviceId"));
    // Notifications off and battery optimisation ignored for this package; permissions reflects
    // both, with Build.MANUFACTURER as its last field.
    shadowOf(app().getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
    shadowOf(app().getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app().getPackageName(), true);
    assertEquals(new PlatformPermissions(false, false, true, false, Build.MANUFACTURER), dart.call("permissions"));
  }

  @Test
  public void openPermissionSettingsStartsTheSettingsScreen() {
    dart = new Dart();
    dart.call("openPermissionSettings", PermissionSetting.NOTIFICATIONS);
    Intent opened = shadowOf(app()).getNextStartedActivity();
    assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, opened.getAction());
    assertEquals(app().getPackageName(), opened.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    // Only the NEW_TASK bit is checked; other flags may be set as well.
    assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    dart.call("openPermissionSettings", PermissionSetting.APP_DETAILS);
    opened = shadowOf(app()).getNextStartedActivity();
    assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, opened.getAction());
    // The app details screen names the package in a package: URI rather than in an extra.
    assertEquals("package:" + app().getPackageName(), opened.getDataString());
  }
}
