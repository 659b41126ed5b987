// Stand-in for Flutter's io.flutter.plugin.common.BasicMessageChannel (the engine is not available
// here): send with a reply callback, and setMessageHandler.
package io.flutter.plugin.common;

/** A named channel whose messages are encoded with a codec and carried by a BinaryMessenger. */
public final class BasicMessageChannel<T> {
  private final BinaryMessenger messenger;
  private final String name;
  private final MessageCodec<T> codec;

  public BasicMessageChannel(BinaryMessenger messenger, String name, MessageCodec<T> codec) {
    this.messenger = messenger;
    this.name = name;
    this.codec = codec;
  }

  /** Sends a message; callback, if any, gets the decoded reply. */
  public void send(T message, Reply<T> callback) {
    messenger.send(name, codec.encodeMessage(message),
        callback == null ? null : reply -> callback.reply(codec.decodeMessage(reply)));
  }

  /** Sets the handler of this channel; null removes it. */
  public void setMessageHandler(MessageHandler<T> handler) {
    // A throwing handler is not caught here; Flutter catches its RuntimeException, logs it and
    // replies null.
    messenger.setMessageHandler(name, handler == null ? null : (message, reply) ->
        handler.onMessage(codec.decodeMessage(message), answer -> reply.reply(codec.encodeMessage(answer))));
  }

  public interface MessageHandler<T> {
    void onMessage(T message, Reply<T> reply);
  }

  public interface Reply<T> {
    void reply(T reply);
  }
}
