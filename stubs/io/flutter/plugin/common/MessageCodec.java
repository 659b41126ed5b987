// Stand-in for Flutter's io.flutter.plugin.common.MessageCodec (the engine is not available here).
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

/** Turns channel messages into bytes and back. */
public interface MessageCodec<T> {
  ByteBuffer encodeMessage(T message);

  T decodeMessage(ByteBuffer message);
}
