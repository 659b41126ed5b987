/*
 * Checks the wire rules shared with Dart. The codec test encodes each custom type in turn and
 * expects tags from 129 upward in array order, with decoding giving back an equal value. The
 * events test installs an onCall handler that replies with an error list and registers none on
 * onRegistration, so both kinds of failure arrive as FlutterError. The probe test points
 * NetworkMonitor first at a closed port, then also at a listening one, and checks the published
 * NetworkInfo. await and failure run a suspend function from Java through runBlocking.
 */
package com.melberex.melin_sip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.BasicMessageChannel;

import java.net.ServerSocket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.BuildersKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The channel codec, SipEventsApi's failure replies and NetworkMonitor's probe. */
@RunWith(RobolectricTestRunner.class)
public class ChannelRulesTest {
  private static final String EVENTS = "dev.flutter.pigeon.melin_sip.SipEventsApi.";

  @Test
  public void codecRoundTripsEachCustomType() {
    SipApiPigeonCodec codec = new SipApiPigeonCodec();
    // Element i must carry tag 129 + i: SipTransport gets 129, PermissionSetting 135 and
    // PlatformPermissions 142.
    Object[] values = {SipTransport.TLS, RegistrationState.FAILED, CallDirection.OUTGOING, CallState.PAUSED,
        NetworkType.CELLULAR, CallLogStatus.DECLINED, PermissionSetting.AUTOSTART, Dart.account("carol"),
        new NetworkInfo(NetworkType.WIFI, true), new RegistrationInfo(RegistrationState.OK, 200L, "OK"),
        new CallInfo("c1", CallDirection.INCOMING, CallState.CONNECTED, "bob", "Bob", 12L, true, false, 486L, "Busy"),
        new CallStats("opus", 4.5, 20.0, 0.5, 85.0),
        new CallLogEntry("c1", CallDirection.OUTGOING, CallLogStatus.MISSED, "bob", null, 1000L, 3L, null, true),
        new PlatformPermissions(true, false, true, false, "Acme")};
    for (int i = 0; i < values.length; i++) {
      ByteBuffer encoded = codec.encodeMessage(values[i]);
      assertEquals((byte) (129 + i), encoded.get(0)); // the tag Dart reads
      // The round trip only passes if these types compare by value.
      assertEquals(values[i], codec.decodeMessage(encoded));
    }
  }

  @Test
  public void eventFailuresReachTheCallerAsFlutterErrors() throws Exception {
    DartExecutor messenger = new DartExecutor();
    // A three-item reply is the error form: code, message and details.
    new BasicMessageChannel<Object>(messenger, EVENTS + "onCall", new SipApiPigeonCodec())
        .setMessageHandler((message, reply) -> reply.reply(Arrays.asList("bad", "no call", "why")));
    SipEventsApi api = new SipEventsApi(messenger, "");
    CallInfo info = new CallInfo("c1", CallDirection.INCOMING, CallState.END, "bob", null, 0L, false, false, null, null);
    FlutterError error = failure(c -> api.onCall(info, c));
    assertEquals(Arrays.asList("bad", "no call", "why"), Arrays.asList(error.getCode(), error.getMessage(), error.getDetails()));
    // With no handler registered, the call fails as channel-error, naming the channel and with
    // empty details.
    error = failure(c -> api.onRegistration(new RegistrationInfo(RegistrationState.OK, null, null), c));
    assertEquals(Arrays.asList("channel-error", "Unable to establish connection on channel: '" + EVENTS + "onRegistration'.", ""),
        Arrays.asList(error.getCode(), error.getMessage(), error.getDetails()));
  }

  @Test
  public void probeConnectsToATargetAndPublishesInternet() throws Exception {
    List<NetworkInfo> published = new ArrayList<>();
    NetworkMonitor.INSTANCE.setOnChanged(info -> {
      published.add(info);
      // Each probe publishes the network along with its internet result.
      return Unit.INSTANCE;
    });
    // Opening and closing a socket on port 0 gives a port with nothing listening, so connections
    // to it are refused.
    ServerSocket closed = new ServerSocket(0);
    closed.close();
    SipPrefs prefs = new SipPrefs(Dart.context());
    // Targets are host:port pairs separated by commas.
    prefs.setProbeTargets("127.0.0.1:" + closed.getLocalPort());
    assertFalse(this.<Boolean>await(c -> NetworkMonitor.INSTANCE.probe(Dart.context(), c)));
    prefs.setProbeTargets("127.0.0.1:" + closed.getLocalPort() + ",127.0.0.1:" + Dart.LISTENER.getLocalPort());
    // Once Dart.LISTENER's port is added as a second target, one reachable target is enough for
    // the probe to succeed.
    assertTrue(this.<Boolean>await(c -> NetworkMonitor.INSTANCE.probe(Dart.context(), c)));
    // The network is published as cellular without internet after the first probe, then with
    // internet after the second.
    assertEquals(Arrays.asList(new NetworkInfo(NetworkType.CELLULAR, false), new NetworkInfo(NetworkType.CELLULAR, true)),
        published); // Robolectric's default network is cellular
  }

  private <T> T await(Function1<Continuation<? super T>, Object> body) throws InterruptedException {
    // runBlocking blocks this thread until the suspend body completes, then returns its value or
    // rethrows its exception.
    return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> body.invoke(c));
  }

  private FlutterError failure(Function1<Continuation<? super Unit>, Object> body) throws InterruptedException {
    try {
      await(body);
    } catch (FlutterError e) {
      return e;
    }
    // Reached only when the body completed without throwing.
    fail("no error");
    return null;
  }
}
