package unnamed;

import java.util.Set;

import kotlin.collections.ArraysKt;

/** A set of the given elements, in their order. */
public final class SetHelper {
  private SetHelper() {}

  public static <T> Set<T> setOf(T[] elements) {
    return ArraysKt.toSet(elements);
  }
}
