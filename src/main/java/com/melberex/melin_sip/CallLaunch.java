package com.melberex.melin_sip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 * Handles call actions launched from the notification (answer, show screen)
 * and keeps the activity's lock-screen flags in step with the live calls.
 */
public final class CallLaunch {
  public static final CallLaunch INSTANCE = new CallLaunch();

  private CallLaunch() {}

  /** Apply a call action intent. Returns true if it was a call action. */
  public boolean handle(Activity activity, Intent intent) {
    activity.getClass();
    // A null intent or null action means this is not a call action and returns false.
    if (intent == null) return false;
    final String action = intent.getAction();
    if (action == null) return false;
    final boolean isCall =
        Intrinsics.areEqual(action, CallNotifications.ACTION_ANSWER)
            || Intrinsics.areEqual(action, CallNotifications.ACTION_SHOW_CALL);
    if (!isCall) return false;

    // Make sure the core is up before acting on the call.
    final Context appContext = activity.getApplicationContext();
    CoreManager.INSTANCE.ensureStarted(appContext);

    // The incoming-call alert's answer action opens the app with this action; a missing call id
    // skips the answer but still runs the rest.
    if (Intrinsics.areEqual(action, CallNotifications.ACTION_ANSWER)) {
      final String callId = intent.getStringExtra(CallNotifications.EXTRA_CALL_ID);
      if (callId != null) CoreManager.INSTANCE.answer(callId);
    }

    // Recompute the lock-screen flags from the live calls: on while any call
    // is active, off once none remain.
    updateLockScreenFlags(activity);

    // The app is being opened — clear the incoming alert.
    CallNotifications.INSTANCE.cancelIncoming(appContext);
    // The action is rewritten so a later handle() on the same intent returns false and the call is
    // not answered twice.
    intent.setAction(Intent.ACTION_MAIN);
    return true;
  }

  /** Sets the activity's lock-screen window flags to match the current calls. */
  public void updateLockScreenFlags(Activity activity) {
    activity.getClass();
    final List<CallInfo> calls = CoreManager.INSTANCE.activeCalls();
    boolean active = false;
    if (!calls.isEmpty()) {
      for (CallInfo c : calls) {
        // Only RELEASED and END count as finished; every other state, including ERROR, keeps the
        // flags on. No calls means off.
        if (c.getState() != CallState.RELEASED
            && c.getState() != CallState.END) {
          active = true;
          break;
        }
      }
    }

    // API 27 and above use the Activity setters; older versions toggle the equivalent window
    // flags.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
      activity.setShowWhenLocked(active);
      activity.setTurnScreenOn(active);
    } else {
      final int flags =
          WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
              | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON;
      final Window window = activity.getWindow();
      if (active) {
        window.addFlags(flags);
      } else {
        window.clearFlags(flags);
      }
    }
  }
}
