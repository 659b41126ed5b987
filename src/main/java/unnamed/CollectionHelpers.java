package unnamed;

import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;

/** Copies of a collection. */
public final class CollectionHelpers {
  private CollectionHelpers() {}

  /** A new insertion-ordered set of the elements, without duplicates. */
  public static <T> Set<T> toMutableSet(Iterable<T> elements) {
    return CollectionsKt.toMutableSet(elements);
  }

  /** A new list of the elements, in order. */
  public static <T> List<T> toList(Iterable<T> elements) {
    return CollectionsKt.toList(elements);
  }
}
