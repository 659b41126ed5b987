/*
 * Provides the helpers shared by the channel code: building a connection error, wrapping replies
 * into lists, and structural equality and hashing. deepEquals and deepHash recurse through arrays,
 * lists and maps. Both send doubles and floats through the same helpers, which treat 0.0 and -0.0
 * as equal and any NaN as equal to any other NaN. deepHash follows these rules, so, for example,
 * lists holding 0.0 and -0.0 compare equal and hash alike.
 */
package com.melberex.melin_sip;

import android.util.Log;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.collections.CollectionsKt;

import unnamed.StringTemplates;

final class SipApiPigeonUtils {
  public static final SipApiPigeonUtils INSTANCE = new SipApiPigeonUtils();

  private SipApiPigeonUtils() {
  }

  /**
   * The error carries the code channel-error, a message naming the channel, and an empty details
   * string.
   */
  public final FlutterError createConnectionError(String channelName) {
    return new FlutterError("channel-error", StringTemplates.concat("Unable to establish connection on channel: '", channelName, "'."), "");
  }

  public final boolean deepEquals(Object left, Object right) {
    int length;
    int length2;
    boolean found;
    // Identity covers two nulls and the same instance; after that, a single null means unequal.
    if (left == right) {
      return true;
    }
    if (left == null || right == null) {
      return false;
    }
    if ((left instanceof byte[]) && (right instanceof byte[])) {
      return Arrays.equals((byte[]) left, (byte[]) right);
    }
    if ((left instanceof int[]) && (right instanceof int[])) {
      return Arrays.equals((int[]) left, (int[]) right);
    }
    if ((left instanceof long[]) && (right instanceof long[])) {
      return Arrays.equals((long[]) left, (long[]) right);
    }
    if ((left instanceof double[]) && (right instanceof double[])) {
      // Double and float arrays compare element by element through doubleEquals and floatEquals so
      // that 0.0 and -0.0 count as equal, which Arrays.equals would not allow.
      double[] leftValues = (double[]) left;
      if (leftValues.length != ((double[]) right).length) {
        return false;
      }
      length2 = leftValues.length;
      for (int i = 0; i < length2; i++) {
        if (!doubleEquals(leftValues[i], ((double[]) right)[i])) {
          return false;
        }
      }
      return true;
    } else if ((left instanceof float[]) && (right instanceof float[])) {
      float[] leftValues = (float[]) left;
      if (leftValues.length != ((float[]) right).length) {
        return false;
      }
      length = leftValues.length;
      for (int i = 0; i < length; i++) {
        if (!floatEquals(leftValues[i], ((float[]) right)[i])) {
          return false;
        }
      }
      return true;
    } else if ((left instanceof Object[]) && (right instanceof Object[])) {
      Object[] leftValues = (Object[]) left;
      if (leftValues.length != ((Object[]) right).length) {
        return false;
      }
      length = leftValues.length;
      for (int i = 0; i < length; i++) {
        if (!deepEquals(leftValues[i], ((Object[]) right)[i])) {
          return false;
        }
      }
      return true;
    } else if ((left instanceof List) && (right instanceof List)) {
      List list = (List) left;
      if (list.size() != ((List) right).size()) {
        return false;
      }
      Iterator leftIterator = list.iterator();
      Iterator rightIterator = ((List) right).iterator();
      while (leftIterator.hasNext() && rightIterator.hasNext()) {
        if (!deepEquals(leftIterator.next(), rightIterator.next())) {
          return false;
        }
      }
      return true;
    } else if ((left instanceof Map) && (right instanceof Map)) {
      // Maps compare without regard to order: each left entry scans the right map for a deep-equal
      // key, so array keys match by content, where the right map's own lookup would compare them
      // by identity.
      Map map = (Map) left;
      if (map.size() != ((Map) right).size()) {
        return false;
      }
      Set<Map.Entry> entrySet = map.entrySet();
      for (Map.Entry entry : entrySet) {
        Object key = entry.getKey();
        Set rightEntries = ((Map) right).entrySet();
        Iterator entryIterator = rightEntries.iterator();
        while (true) {
          if (!entryIterator.hasNext()) {
            found = false;
            break;
          }
          Map.Entry other = (Map.Entry) entryIterator.next();
          // The first entry with an equal key decides the result.
          if (deepEquals(key, other.getKey())) {
            found = deepEquals(entry.getValue(), other.getValue());
            break;
          }
        }
        if (!found) {
          return false;
        }
      }
      return true;
    } else if (!(left instanceof Double) || !(right instanceof Double)) {
      if (!(left instanceof Float) || !(right instanceof Float)) {
        return left.equals(right);
      }
      return floatEquals(((Number) left).floatValue(), ((Number) right).floatValue());
    } else {
      return doubleEquals(((Number) left).doubleValue(), ((Number) right).doubleValue());
    }
  }

  public final int deepHash(Object value) {
    if (value == null) {
      return 0;
    }
    if (value instanceof byte[]) {
      return Arrays.hashCode((byte[]) value);
    }
    // Sequences start at 1 and fold each element as result*31 plus its hash; for example, a list
    // of element hashes 2 and 3 gives (1*31+2)*31+3 = 1026.
    int result = 1;
    if (value instanceof int[]) {
      return Arrays.hashCode((int[]) value);
    }
    if (value instanceof long[]) {
      return Arrays.hashCode((long[]) value);
    }
    if (value instanceof double[]) {
      for (double element : (double[]) value) {
        result = (result * 31) + doubleHash(element);
      }
      return result;
    } else if (value instanceof float[]) {
      for (float element : (float[]) value) {
        result = (result * 31) + floatHash(element);
      }
      return result;
    } else if (value instanceof Object[]) {
      for (Object element : (Object[]) value) {
        result = (result * 31) + deepHash(element);
      }
      return result;
    } else if (value instanceof List) {
      for (Object element : (List) value) {
        result = (result * 31) + deepHash(element);
      }
      return result;
    } else if (!(value instanceof Map)) {
      if (value instanceof Double) {
        return doubleHash(((Number) value).doubleValue());
      }
      if (value instanceof Float) {
        return floatHash(((Number) value).floatValue());
      }
      return value.hashCode();
    } else {
      // A map's hash sums one value per entry, so iteration order does not change it, just as
      // deepEquals ignores order for maps.
      Set<Map.Entry> entrySet = ((Map) value).entrySet();
      int mapHash = 0;
      for (Map.Entry entry : entrySet) {
        mapHash += deepHash(entry.getValue()) ^ (deepHash(entry.getKey()) * 31);
      }
      return mapHash;
    }
  }

  public final boolean doubleEquals(double left, double right) {
    // Normalizes -0.0 to 0.0.
    if (left == 0.0d) {
      left = 0.0d;
    }
    if (right == 0.0d) {
      right = 0.0d;
    }
    if (left == right) {
      return true;
    }
    // Past the equality test, values are equal only when both are NaN, so doubleEquals(NaN, NaN)
    // is true while NaN == NaN is false.
    if (!Double.isNaN(left) || !Double.isNaN(right)) {
      return false;
    }
    return true;
  }

  public final int doubleHash(double value) {
    // -0.0 == 0.0 holds, so this replaces -0.0 with +0.0 before taking the bits; otherwise the two
    // zeros, equal under doubleEquals, would hash differently.
    if (value == 0.0d) {
      value = 0.0d;
    }
    long bits = Double.doubleToLongBits(value);
    // Folds the 64 bits into 32 by XOR of the high and low halves, as Double.hashCode does;
    // doubleToLongBits maps every NaN to one pattern.
    return (int) (bits ^ (bits >>> 32));
  }

  public final boolean floatEquals(float left, float right) {
    // Normalizes -0.0 to 0.0.
    if (left == 0.0f) {
      left = 0.0f;
    }
    if (right == 0.0f) {
      right = 0.0f;
    }
    if (left == right) {
      return true;
    }
    if (!Float.isNaN(left) || !Float.isNaN(right)) {
      return false;
    }
    return true;
  }

  public final int floatHash(float value) {
    if (value == 0.0f) {
      value = 0.0f;
    }
    // floatToIntBits likewise gives one pattern for every NaN, so all NaNs hash alike.
    return Float.floatToIntBits(value);
  }

  public final List<Object> wrapError(Throwable exception) {
    List<Object> result;
    // Errors become a three-element list of code, message and details. A FlutterError supplies its
    // own; any other exception gives its simple class name, its toString and a text holding its
    // cause and stack trace.
    if (exception instanceof FlutterError) {
      FlutterError flutterError = (FlutterError) exception;
      result = CollectionsKt.listOf(new Object[]{flutterError.getCode(), flutterError.getMessage(), flutterError.getDetails()});
    } else {
      result = CollectionsKt.listOf(new Object[]{exception.getClass().getSimpleName(), exception.toString(),
          StringTemplates.concat("Cause: ", exception.getCause(), ", Stacktrace: ", Log.getStackTraceString(exception))});
    }
    return result;
  }

  public final List<Object> wrapResult(Object result) {
    // Success replies are a one-element list, unlike the three elements from wrapError, and a null
    // result still gives one element.
    return CollectionsKt.listOf(result);
  }
}
