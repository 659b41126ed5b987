package com.melberex.melin_sip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import kotlin.jvm.internal.Intrinsics;

/** Restarts the background service after device boot or an app update, if enabled. */
public final class BootReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    context.getClass();
    intent.getClass();
    final String action = intent.getAction();
    final boolean wanted =
        Intrinsics.areEqual(action, Intent.ACTION_BOOT_COMPLETED)
            || Intrinsics.areEqual(action, Intent.ACTION_MY_PACKAGE_REPLACED);
    // Every other broadcast action is ignored.
    if (!wanted) return;

    // Honor the persisted background-mode toggle and the license check before
    // re-starting the keep-alive service after boot/update.
    if (new SipPrefs(context).getBackgroundMode()
        && CoreManager.INSTANCE.enforceLicense(context)) {
      // Needs both the background-mode preference and a passing license check; enforceLicense is
      // never evaluated when background mode is off.
      SipKeepAliveService.Companion.start(context);
    }
  }
}
