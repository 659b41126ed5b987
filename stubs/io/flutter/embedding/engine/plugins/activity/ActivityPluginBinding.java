// Stand-in for Flutter's io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding (the
// engine is not available here): the activity and its new-intent listeners.
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;
import android.content.Intent;

import java.util.LinkedHashSet;
import java.util.Set;

import io.flutter.plugin.common.PluginRegistry;

/** The host activity as the plug-ins see it. */
public final class ActivityPluginBinding {
  private final Activity activity;
  private final Set<PluginRegistry.NewIntentListener> newIntentListeners = new LinkedHashSet<>();

  /**
   * Flutter's binding is an interface the engine implements and has no onNewIntent; here this
   * class dispatches intents itself.
   */
  public ActivityPluginBinding(Activity activity) {
    this.activity = activity;
  }

  public Activity getActivity() {
    return activity;
  }

  public void addOnNewIntentListener(PluginRegistry.NewIntentListener listener) {
    newIntentListeners.add(listener);
  }

  public void removeOnNewIntentListener(PluginRegistry.NewIntentListener listener) {
    newIntentListeners.remove(listener);
  }

  /** Gives the intent to every listener; true when one of them handled it. */
  public boolean onNewIntent(Intent intent) {
    boolean handled = false;
    for (PluginRegistry.NewIntentListener listener : newIntentListeners) {
      handled |= listener.onNewIntent(intent);
    }
    return handled;
  }
}
