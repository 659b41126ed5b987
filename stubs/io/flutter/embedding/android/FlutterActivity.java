// Stand-in for Flutter's host activity (the engine is not available here), its part for plug-ins:
// engine, plug-in registration, activity attach, new intents and detach.
package io.flutter.embedding.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugins.GeneratedPluginRegistrant;

public class FlutterActivity extends Activity {
  private FlutterEngine flutterEngine;

  /** Makes the engine, registers the app's plug-ins as the host does, then attaches this activity. */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // No Dart entrypoint runs on this engine, unlike Flutter's activity, which starts one; the
    // test plays the Dart side itself.
    flutterEngine = new FlutterEngine(this);
    GeneratedPluginRegistrant.registerWith(flutterEngine);
    flutterEngine.getPlugins().attachToActivity(this);
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    setIntent(intent);
    flutterEngine.getPlugins().onNewIntent(intent);
  }

  @Override
  protected void onDestroy() {
    flutterEngine.getPlugins().detachFromActivity();
    flutterEngine.destroy();
    super.onDestroy();
  }

  /** The engine; its Dart executor is the messenger the Dart side talks on. */
  public FlutterEngine getFlutterEngine() {
    return flutterEngine;
  }
}
