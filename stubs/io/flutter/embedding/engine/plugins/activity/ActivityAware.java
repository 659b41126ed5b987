// Stand-in for Flutter's io.flutter.embedding.engine.plugins.activity.ActivityAware (the engine is
// not available here).
package io.flutter.embedding.engine.plugins.activity;

/** A plug-in that wants to know the host activity. */
public interface ActivityAware {
  void onAttachedToActivity(ActivityPluginBinding binding);

  void onDetachedFromActivityForConfigChanges();

  void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding);

  void onDetachedFromActivity();
}
