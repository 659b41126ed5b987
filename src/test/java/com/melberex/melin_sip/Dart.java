/*
 * Plays the Dart side of the plug-in's Pigeon channels inside a Robolectric test. The constructor
 * clears the plug-in's static state, points its internet probe at a local listener and creates
 * MainActivity. It then hooks the three SipEventsApi channels to record every event, and only
 * after that runs the rest of the activity's life cycle. send and call post a SipHostApi message
 * and pump the main looper until the reply arrives, while events and last filter what was
 * recorded. phone builds the second party, a separate linphone core registered on the same domain.
 */
package com.melberex.melin_sip;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.melberex.melinphone.MainActivity;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.linphone.core.Account;
import org.linphone.core.AccountParams;
import org.linphone.core.Core;
import org.linphone.core.Factory;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Test helper: plays the Dart side on the engine's messenger of a launched MainActivity, and
 * makes the second in-memory phone.
 */
public final class Dart {
  /**
   * Shared by account() and phone(), so both sides register on one domain and can reach each other
   * by user name alone.
   */
  static final String DOMAIN = "example.org";
  public final ActivityController<MainActivity> controller;
  public final BinaryMessenger messenger;
  /** Every event received, in order: CallInfo, NetworkInfo or RegistrationInfo. */
  public final List<Object> events = new ArrayList<>();
  /**
   * Encodes and decodes messages the same way the plug-in's channels do, so replies and events
   * arrive as typed objects such as RegistrationInfo.
   */
  private final SipApiPigeonCodec codec = new SipApiPigeonCodec();

  /** Resets the plug-in's process-wide state, points the probe at this machine and launches. */
  public Dart(Intent intent) {
    // Done before the activity exists, so nothing created during launch sees values left by the
    // previous test.
    reset();
    // Written before launch so the probe target is already stored when the plug-in starts; the
    // port is the one LISTENER was bound to.
    new SipPrefs(context()).setProbeTargets("127.0.0.1:" + LISTENER.getLocalPort());
    // Only create() runs here, so the event handlers are set before start and resume. Events sent
    // during those steps, such as the launch-time network state, are therefore recorded.
    controller = Robolectric.buildActivity(MainActivity.class, intent).create();
    messenger = controller.get().getFlutterEngine().getDartExecutor();
    for (String name : new String[] {"onCall", "onNetwork", "onRegistration"}) {
      new BasicMessageChannel<Object>(messenger, "dev.flutter.pigeon.melin_sip.SipEventsApi." + name, codec)
          .setMessageHandler((message, reply) -> {
            // Each event arrives as a one-element argument list, and the event is that element.
            events.add(((List<?>) message).get(0));
            // Replies with an empty list, as a successful call with no result.
            reply.reply(new ArrayList<>());
          });
    }
    // The remaining life cycle, run once the handlers are in place.
    controller.start().postCreate(null).resume().visible();
  }

  public Dart() {
    // A launch with no intent.
    this(null);
  }

  /** The reply list of one SipHostApi call: [result], or [code, message, details]. */
  public List<?> send(String method, Object... args) {
    // One-element arrays let the reply lambda pass its result out.
    final Object[] reply = new Object[1];
    final boolean[] got = new boolean[1];
    // The reply is not assumed to arrive during send itself; it is waited for below.
    new BasicMessageChannel<Object>(messenger, "dev.flutter.pigeon.melin_sip.SipHostApi." + method, codec)
        .send(Arrays.asList(args), r -> {
          reply[0] = r;
          got[0] = true;
        });
    // Up to 200 rounds of running main-looper work with a 50 ms pause, about 10 s in all; if no
    // reply comes, null is returned.
    for (int i = 0; i < 200 && !got[0]; i++) {
      idle();
      if (!got[0]) sleep(50);
    }
    // One more pass so work queued by the job, such as the events it triggers, is done before the
    // caller checks them.
    idle();
    return (List<?>) reply[0];
  }

  /** The result of a call that must succeed. */
  public Object call(String method, Object... args) {
    List<?> reply = send(method, args);
    // A success reply has one element; an error reply has three (code, message, details), which is
    // reported here as a test failure.
    if (reply.size() != 1) throw new AssertionError(method + " failed: " + reply);
    return reply.get(0);
  }

  /**
   * Recorded events of one type, in arrival order.
   */
  public <T> List<T> events(Class<T> type) {
    List<T> found = new ArrayList<>();
    for (Object e : events) if (type.isInstance(e)) found.add(type.cast(e));
    return found;
  }

  public <T> T last(Class<T> type) {
    List<T> found = events(type);
    // null when no event of that type has arrived.
    return found.isEmpty() ? null : found.get(found.size() - 1);
  }

  /** initialize, then the account of user@example.org, registered. */
  public Dart online(String user) {
    call("initialize", "Tester/2.0", "debug");
    call("configureAccount", account(user));
    return this;
  }

  public static SipAccountConfig account(String user) {
    // Fixed settings for every user; the codec list puts PCMU before opus, which CoreRulesTest
    // relies on.
    return new SipAccountConfig(user, null, "secret", DOMAIN, SipTransport.UDP, 5060L, null,
        "Tester", 600L, Arrays.asList("PCMU", "opus"));
  }

  /** The other party: an in-memory phone registered as user@example.org. */
  public static Core phone(String user) {
    Factory factory = Factory.instance();
    // A fresh core on each call, separate from CoreManager's, so the two parties are independent.
    Core core = factory.createCore(null, null, context());
    core.start();
    core.addAuthInfo(factory.createAuthInfo(user, null, "pw", null, null, DOMAIN));
    AccountParams params = core.createAccountParams();
    params.setIdentityAddress(factory.createAddress("sip:" + user + "@" + DOMAIN));
    params.setRegisterEnabled(true);
    Account account = core.createAccount(params);
    core.addAccount(account);
    core.setDefaultAccount(account);
    // Runs queued main-looper work so the registration can progress before the core is returned.
    idle();
    return core;
  }

  public static Context context() {
    return org.robolectric.RuntimeEnvironment.getApplication();
  }

  public static void idle() {
    // Runs every task queued on Robolectric's main looper, which is how posted work gets done in
    // these tests.
    shadowOf(Looper.getMainLooper()).idle();
  }

  /**
   * Turns an interruption into a test failure.
   */
  static void sleep(long ms) {
    try {
      Thread.sleep(ms);
    } catch (InterruptedException e) {
      throw new AssertionError(e);
    }
  }

  /** A listener on 127.0.0.1 that the internet probe reaches. */
  public static final ServerSocket LISTENER = listener();

  /**
   * Port 0 lets the system pick a free port, which is read back through getLocalPort. The socket
   * is bound to loopback only, with a backlog of 50, made once when the class loads and shared by
   * every test.
   */
  private static ServerSocket listener() {
    try {
      return new ServerSocket(0, 50, java.net.InetAddress.getLoopbackAddress());
    } catch (java.io.IOException e) {
      throw new AssertionError(e);
    }
  }

  /** Each Robolectric test has a new application: the singletons forget the last one. */
  public static void reset() {
    set(CoreManager.class, "core", null);
    set(CoreManager.class, "appContext", null);
    set(AppVisibility.class, "registered", false);
    set(AppVisibility.class, "started", 0);
    set(NetworkMonitor.class, "callback", null);
    set(NetworkMonitor.class, "last", null);
  }

  /**
   * Writes a static field by reflection; a field that no longer exists fails the test with an
   * AssertionError.
   */
  private static void set(Class<?> owner, String name, Object value) {
    try {
      Field field = owner.getDeclaredField(name);
      field.setAccessible(true);
      field.set(null, value);
    } catch (ReflectiveOperationException e) {
      throw new AssertionError(e);
    }
  }
}
