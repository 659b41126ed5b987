/*
 * Counts the activities that are started but not yet stopped, across the whole process, through
 * lifecycle callbacks registered once on the Application. When the count goes from zero to one it
 * reports true to the optional onChanged callback, and when it falls back to zero it reports
 * false. It also records the activity most recently started or resumed and forgets it when that
 * same activity is destroyed. All state is static and shared through the single INSTANCE, and
 * nothing is counted until register has been called.
 */
package com.melberex.melin_sip;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import kotlin.jvm.functions.Function1;

/**
 * Tracks whether the app UI is in the foreground, process-wide, via activity
 * lifecycle callbacks, and remembers the activity currently shown.
 */
public final class AppVisibility implements Application.ActivityLifecycleCallbacks {
  public static final AppVisibility INSTANCE = new AppVisibility();

  /**
   * Number of activities between onActivityStarted and onActivityStopped; the app counts as in the
   * foreground while this is above zero.
   */
  private static int started = 0;
  private static Activity currentActivity = null;
  /**
   * Optional listener; it receives Boolean.TRUE on the 0→1 transition and Boolean.FALSE on the
   * drop to 0, and a null value means nobody is told.
   */
  private static Function1 onChanged = null;
  /**
   * Set after the first registration so that later calls to register return early.
   */
  private static boolean registered = false;

  private AppVisibility() {}

  /** Register once (idempotent) against the application. */
  public void register(Application application) {
    // Throws NullPointerException for a null application before anything is registered.
    application.getClass();
    if (registered) return;
    application.registerActivityLifecycleCallbacks(this);
    registered = true;
  }

  public Function1 getOnChanged() {
    return onChanged;
  }

  public void setOnChanged(Function1 callback) {
    onChanged = callback;
  }

  public boolean isForeground() {
    return started > 0;
  }

  /** The activity currently in the foreground, if any. */
  public Activity getCurrentActivity() {
    return currentActivity;
  }

  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    activity.getClass();
  }

  @Override
  public void onActivityStarted(Activity activity) {
    activity.getClass();
    currentActivity = activity;
    // The post-increment compares the old value, so only the first start (0 before, 1 after) fires
    // TRUE; a second activity starting while one is visible moves 1→2 silently.
    if (started++ == 0 && onChanged != null) {
      onChanged.invoke(Boolean.TRUE);
    }
  }

  @Override
  public void onActivityResumed(Activity activity) {
    activity.getClass();
    currentActivity = activity;
  }

  @Override
  public void onActivityPaused(Activity activity) {
    activity.getClass();
  }

  @Override
  public void onActivityStopped(Activity activity) {
    activity.getClass();
    // The last stop (1→0) reports FALSE, and the reset to zero keeps the count from going negative
    // when stops outnumber starts.
    if (--started <= 0) {
      started = 0;
      if (onChanged != null) {
        onChanged.invoke(Boolean.FALSE);
      }
    }
  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    activity.getClass();
    outState.getClass();
  }

  @Override
  public void onActivityDestroyed(Activity activity) {
    activity.getClass();
    // Cleared only when the destroyed activity is the one recorded, so a newer activity set on
    // start or resume is kept.
    if (currentActivity == activity) {
      currentActivity = null;
    }
  }
}
