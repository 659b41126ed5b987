package unnamed;

import java.util.List;

import kotlin.collections.ArraysKt;

/** Array operations. */
public final class ArrayHelpers {
  private ArrayHelpers() {}

  /** The non-null elements, in order. */
  public static <T> List<T> filterNotNull(T[] elements) {
    return ArraysKt.filterNotNull(elements);
  }
}
