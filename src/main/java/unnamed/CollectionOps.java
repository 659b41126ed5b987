package unnamed;

import java.util.Comparator;
import java.util.List;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

/** Joining and sorting, done by Kotlin's collection functions. */
public final class CollectionOps {
  private CollectionOps() {}

  /**
   * Kotlin's joinToString. Bit i of mask set means parameter i (separator, prefix, postfix, limit,
   * truncated, transform) keeps its default; limit and truncated always do.
   */
  public static String joinToString(Iterable<?> elements, CharSequence separator, CharSequence prefix,
      CharSequence postfix, Callback transform, int mask) {
    return CollectionsKt.joinToString(elements,
        (mask & 1) != 0 ? ", " : separator,
        (mask & 2) != 0 ? "" : prefix,
        (mask & 4) != 0 ? "" : postfix,
        -1, "...",
        (mask & 32) != 0 ? null : element -> (CharSequence) transform.invoke(element));
  }

  /** The bytes joined, each through transform; mask as above. */
  public static String joinToString(byte[] bytes, CharSequence separator, Callback transform, int mask) {
    return joinToString(ArraysKt.asList(bytes), separator, null, null, transform, mask);
  }

  /** A new list of the elements in the comparator's order; the sort is stable. */
  public static <T> List<T> sortedWith(Iterable<T> elements, Comparator<? super T> comparator) {
    return CollectionsKt.sortedWith(elements, comparator);
  }
}
