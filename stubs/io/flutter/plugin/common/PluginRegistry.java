// Stand-in for Flutter's io.flutter.plugin.common.PluginRegistry (the engine is not available
// here): only the new-intent listener that plug-ins implement.
package io.flutter.plugin.common;

import android.content.Intent;

public interface PluginRegistry {
  interface NewIntentListener {
    /** Returns true when the listener handled the intent. */
    boolean onNewIntent(Intent intent);
  }
}
