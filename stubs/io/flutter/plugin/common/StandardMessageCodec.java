// Stand-in for Flutter's StandardMessageCodec (the engine is not available here): null, booleans,
// ints, longs, doubles, strings, byte arrays, lists and maps, each after a type byte as in Flutter.
// Sizes are plain ints and nothing is aligned: it only has to read what it writes, and subclasses
// add their own type bytes (128 and up).
package io.flutter.plugin.common;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StandardMessageCodec implements MessageCodec<Object> {
  private static final byte NULL = 0;
  private static final byte TRUE = 1;
  private static final byte FALSE = 2;
  private static final byte INT = 3;
  private static final byte LONG = 4;
  private static final byte DOUBLE = 6;
  private static final byte STRING = 7;
  private static final byte BYTE_ARRAY = 8;
  private static final byte LIST = 12;
  private static final byte MAP = 13;

  /** A null message stays null, as in Flutter. */
  @Override
  public ByteBuffer encodeMessage(Object message) {
    if (message == null) {
      return null;
    }
    ByteArrayOutputStream stream = new ByteArrayOutputStream();
    writeValue(stream, message);
    // Numbers here are big-endian in a heap buffer, but Flutter writes native byte order into a
    // direct buffer, so the bytes differ.
    return ByteBuffer.wrap(stream.toByteArray());
  }

  @Override
  public Object decodeMessage(ByteBuffer message) {
    // Bytes left after the value are ignored here; Flutter's decodeMessage throws when any remain.
    return message == null ? null : readValue(message);
  }

  protected void writeValue(ByteArrayOutputStream stream, Object value) {
    if (value == null) {
      stream.write(NULL);
    } else if (value instanceof Boolean) {
      stream.write((Boolean) value ? TRUE : FALSE);
    } else if (value instanceof Integer) {
      stream.write(INT);
      writeBytes(stream, ByteBuffer.allocate(4).putInt((Integer) value).array());
    } else if (value instanceof Long) {
      stream.write(LONG);
      writeBytes(stream, ByteBuffer.allocate(8).putLong((Long) value).array());
    } else if (value instanceof Double) {
      stream.write(DOUBLE);
      writeBytes(stream, ByteBuffer.allocate(8).putDouble((Double) value).array());
    } else if (value instanceof String) {
      stream.write(STRING);
      writeSized(stream, ((String) value).getBytes(StandardCharsets.UTF_8));
    } else if (value instanceof byte[]) {
      stream.write(BYTE_ARRAY);
      writeSized(stream, (byte[]) value);
    } else if (value instanceof List) {
      List<?> list = (List<?>) value;
      stream.write(LIST);
      writeBytes(stream, ByteBuffer.allocate(4).putInt(list.size()).array());
      for (Object item : list) {
        writeValue(stream, item);
      }
    } else if (value instanceof Map) {
      Map<?, ?> map = (Map<?, ?>) value;
      stream.write(MAP);
      writeBytes(stream, ByteBuffer.allocate(4).putInt(map.size()).array());
      for (Map.Entry<?, ?> entry : map.entrySet()) {
        writeValue(stream, entry.getKey());
        writeValue(stream, entry.getValue());
      }
    } else {
      // Short, Byte and Float, which Flutter writes as int and double, land here and throw, as do
      // typed arrays such as int[].
      throw new IllegalArgumentException("Unsupported value: '" + value + "' of type '" + value.getClass() + "'");
    }
  }

  /** Reads the type byte, then the value of that type. */
  protected final Object readValue(ByteBuffer buffer) {
    return readValueOfType(buffer.get(), buffer);
  }

  protected Object readValueOfType(byte type, ByteBuffer buffer) {
    switch (type) {
      case NULL:
        return null;
      case TRUE:
        return true;
      case FALSE:
        return false;
      case INT:
        return buffer.getInt();
      case LONG:
        return buffer.getLong();
      case DOUBLE:
        return buffer.getDouble();
      case STRING:
        return new String(readSized(buffer), StandardCharsets.UTF_8);
      case BYTE_ARRAY:
        return readSized(buffer);
      case LIST: {
        int size = buffer.getInt();
        List<Object> list = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
          list.add(readValue(buffer));
        }
        return list;
      }
      case MAP: {
        int size = buffer.getInt();
        Map<Object, Object> map = new HashMap<>();
        for (int i = 0; i < size; i++) {
          map.put(readValue(buffer), readValue(buffer));
        }
        return map;
      }
      default:
        throw new IllegalArgumentException("Message corrupted");
    }
  }

  private static void writeBytes(ByteArrayOutputStream stream, byte[] bytes) {
    stream.write(bytes, 0, bytes.length);
  }

  private static void writeSized(ByteArrayOutputStream stream, byte[] bytes) {
    writeBytes(stream, ByteBuffer.allocate(4).putInt(bytes.length).array());
    writeBytes(stream, bytes);
  }

  private static byte[] readSized(ByteBuffer buffer) {
    byte[] bytes = new byte[buffer.getInt()];
    buffer.get(bytes);
    return bytes;
  }
}
