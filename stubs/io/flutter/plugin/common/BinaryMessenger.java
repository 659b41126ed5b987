// Stand-in for Flutter's io.flutter.plugin.common.BinaryMessenger (the engine is not available
// here): the members the plug-in and the in-process host use.
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

/** Sends encoded messages to a named channel and receives them from it. */
public interface BinaryMessenger {
  /** Sends a message; callback, if any, gets the reply (null when no handler is set). */
  void send(String channel, ByteBuffer message, BinaryReply callback);

  /** Sets the handler of a channel; null removes it. */
  void setMessageHandler(String channel, BinaryMessageHandler handler);

  interface BinaryMessageHandler {
    void onMessage(ByteBuffer message, BinaryReply reply);
  }

  interface BinaryReply {
    void reply(ByteBuffer reply);
  }
}
