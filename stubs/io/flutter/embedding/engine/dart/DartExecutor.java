// Stand-in for Flutter's io.flutter.embedding.engine.dart.DartExecutor (the engine is not available
// here): the engine's binary messenger, delivering messages in-process between channel handlers.
package io.flutter.embedding.engine.dart;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.flutter.plugin.common.BinaryMessenger;

/** Both sides (plug-ins and whoever plays Dart) set handlers here and send to each other. */
public final class DartExecutor implements BinaryMessenger {
  private final Map<String, BinaryMessageHandler> handlers = new ConcurrentHashMap<>();

  /** Calls the channel's handler on this thread; with no handler the reply is null. */
  @Override
  public void send(String channel, ByteBuffer message, BinaryReply callback) {
    // Handlers set here answer sends made here; Flutter's executor instead passes messages to the
    // Dart isolate.
    BinaryMessageHandler handler = handlers.get(channel);
    BinaryReply reply = callback != null ? callback : ignored -> { };
    if (handler == null) {
      reply.reply(null);
    } else {
      handler.onMessage(message, reply);
    }
  }

  @Override
  public void setMessageHandler(String channel, BinaryMessageHandler handler) {
    if (handler == null) {
      handlers.remove(channel);
    } else {
      handlers.put(channel, handler);
    }
  }
}
