/*
 * Runs one scripted session through the host channels and prints each reply, together with any
 * events that arrived before or after it. call prints the result, or "error code: message" when
 * the reply list has more than one entry, and returns the first entry: the result or the error
 * code. events prints only the events not yet shown, tracked by the shown index.
 */
package com.melberex.melin_sip;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.Call;
import org.linphone.core.Core;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's run: launches MainActivity and plays the Dart side of one session, with a second
 * in-memory phone (bob) as the other party, printing each reply and event.
 */
@RunWith(RobolectricTestRunner.class)
public class AppExample {
  private Dart dart;
  private int shown;

  @Test
  public void run() {
    dart = new Dart();
    Core bob = Dart.phone("bob");
    call("initialize", "Melinphone/1.0", "message");
    call("configureAccount", Dart.account("alice"));
    String id = (String) call("startCall", "bob");
    // Falls back to bob's first call when he has no current call.
    Call incoming = bob.getCurrentCall() != null ? bob.getCurrentCall() : bob.getCalls()[0];
    print("bob answers: " + incoming.accept());
    Dart.idle();
    call("setHold", id, true);
    call("setHold", id, false);
    call("sendDtmf", id, "42#");
    call("callStats", id);
    call("hangup", id);
    call("callLogs", 0L, 10L);
    // An address that cannot be parsed, so the printed reply is an error.
    call("startCall", "not an address");
    events();
  }

  private Object call(String method, Object... args) {
    events();
    java.util.List<?> reply = dart.send(method, args);
    print(method + " -> " + (reply.size() > 1 ? "error " + reply.get(0) + ": " + reply.get(1) : String.valueOf(reply.get(0))));
    events();
    return reply.get(0);
  }

  private void events() {
    for (; shown < dart.events.size(); shown++) print("  event " + dart.events.get(shown));
  }

  private static void print(String line) {
    System.out.println(line);
  }
}
