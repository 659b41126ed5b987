// Stand-in for Flutter's io.flutter.embedding.engine.FlutterEngine (the engine is not available
// here): its plug-ins and its Dart executor, which is the in-process binary messenger.
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;

public class FlutterEngine {
  private final DartExecutor dartExecutor = new DartExecutor();
  private final PluginRegistry plugins;

  public FlutterEngine(Context context) {
    plugins = new PluginRegistry(new FlutterPlugin.FlutterPluginBinding(context.getApplicationContext(), dartExecutor));
  }

  public DartExecutor getDartExecutor() {
    return dartExecutor;
  }

  public PluginRegistry getPlugins() {
    return plugins;
  }

  /** Detaches every plug-in from the engine. */
  public void destroy() {
    // Only detaches plug-ins; Flutter's destroy also releases the native engine and its Dart
    // executor.
    plugins.removeAll();
  }
}
