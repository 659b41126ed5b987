/*
 * Handles the decline and hang-up broadcasts sent from call notifications, each carrying a call id
 * extra. It calls CoreManager.ensureStarted first, then sends the action to decline or hangup by
 * that id. After that it cancels the incoming-call notification, whatever the action was.
 */
package com.melberex.melin_sip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import kotlin.jvm.internal.DefaultConstructorMarker;

/** Decline / hang-up actions from the call notification. */
public final class CallActionReceiver extends BroadcastReceiver {
  public static final String ACTION_DECLINE = "com.melberex.melin_sip.DECLINE";
  public static final String ACTION_HANGUP = "com.melberex.melin_sip.HANGUP";

  public static final Companion Companion = new Companion(null);

  @Override
  public void onReceive(Context context, Intent intent) {
    context.getClass();
    intent.getClass();
    final String callId = intent.getStringExtra(CallNotifications.EXTRA_CALL_ID);
    // A broadcast without a call id is ignored completely, including the notification cancel
    // below.
    if (callId == null) return;
    final CoreManager coreManager = CoreManager.INSTANCE;
    coreManager.ensureStarted(context);

    final String action = intent.getAction();
    if (action != null) {
      // An unknown action leaves the call alone, yet the incoming alert is still cancelled after
      // the switch.
      switch (action) {
        case ACTION_DECLINE:
          coreManager.decline(callId);
          break;
        case ACTION_HANGUP:
          coreManager.hangup(callId);
          break;
      }
    }
    CallNotifications.INSTANCE.cancelIncoming(context);
  }

  public static final class Companion {
    public Companion(DefaultConstructorMarker marker) {
      this();
    }

    private Companion() {}
  }
}
