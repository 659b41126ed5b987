// Stand-in for Flutter's io.flutter.embedding.engine.plugins.FlutterPlugin (the engine is not
// available here): the engine life cycle and the binding's application context and messenger.
package io.flutter.embedding.engine.plugins;

import android.content.Context;

import io.flutter.plugin.common.BinaryMessenger;

public interface FlutterPlugin {
  void onAttachedToEngine(FlutterPluginBinding binding);

  void onDetachedFromEngine(FlutterPluginBinding binding);

  /** What a plug-in gets from the engine it is added to. */
  final class FlutterPluginBinding {
    /**
     * Flutter's binding also gives the engine, texture registry and assets; this one holds only
     * context and messenger.
     */
    private final Context applicationContext;
    private final BinaryMessenger binaryMessenger;

    public FlutterPluginBinding(Context applicationContext, BinaryMessenger binaryMessenger) {
      this.applicationContext = applicationContext;
      this.binaryMessenger = binaryMessenger;
    }

    public Context getApplicationContext() {
      return applicationContext;
    }

    public BinaryMessenger getBinaryMessenger() {
      return binaryMessenger;
    }
  }
}
