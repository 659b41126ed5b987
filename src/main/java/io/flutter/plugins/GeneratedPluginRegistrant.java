/*
 * Adds MelinSipPlugin, the only plugin registered here, to the plugin registry of the
 * FlutterEngine passed in.
 */
package io.flutter.plugins;

import io.flutter.embedding.engine.FlutterEngine;

/** The app's plug-in registrant: the host calls it with its engine. */
public final class GeneratedPluginRegistrant {
  public static void registerWith(FlutterEngine flutterEngine) {
    flutterEngine.getPlugins().add(new com.melberex.melin_sip.MelinSipPlugin());
  }
}
