// Stand-in for the Flutter engine's plug-in registry and activity control surface
// (io.flutter.embedding.engine.plugins.PluginRegistry, ActivityControlSurface; the engine is not
// available here): adds plug-ins to the engine and attaches them to the host activity.
package io.flutter.embedding.engine.plugins;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;

public final class PluginRegistry {
  private final FlutterPlugin.FlutterPluginBinding binding;
  private final List<FlutterPlugin> plugins = new ArrayList<>();
  private ActivityPluginBinding activityBinding;

  public PluginRegistry(FlutterPlugin.FlutterPluginBinding binding) {
    this.binding = binding;
  }

  /** Attaches the plug-in to the engine, and to the activity if one is attached. */
  public void add(FlutterPlugin plugin) {
    // Flutter's registry skips a plug-in class already added; this one adds and attaches it again.
    plugins.add(plugin);
    plugin.onAttachedToEngine(binding);
    if (activityBinding != null && plugin instanceof ActivityAware) {
      ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
    }
  }

  public void attachToActivity(Activity activity) {
    activityBinding = new ActivityPluginBinding(activity);
    for (FlutterPlugin plugin : plugins) {
      if (plugin instanceof ActivityAware) {
        ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
      }
    }
  }

  public void detachFromActivity() {
    for (FlutterPlugin plugin : plugins) {
      if (plugin instanceof ActivityAware) {
        ((ActivityAware) plugin).onDetachedFromActivity();
      }
    }
    activityBinding = null;
  }

  /** Forwards the activity's new intent to the plug-ins' listeners. */
  public boolean onNewIntent(Intent intent) {
    return activityBinding != null && activityBinding.onNewIntent(intent);
  }

  /** Detaches every plug-in from the engine. */
  public void removeAll() {
    // Unlike Flutter's registry, this does not detach activity-aware plug-ins from an attached
    // activity before they leave the engine.
    for (FlutterPlugin plugin : plugins) {
      plugin.onDetachedFromEngine(binding);
    }
    plugins.clear();
  }
}
