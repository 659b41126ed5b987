package unnamed;

import java.util.List;

import kotlin.collections.ArraysKt;

/** A list of the given elements, backed by their array. */
public final class Lists {
  private Lists() {}

  @SafeVarargs
  public static <T> List<T> listOf(T... elements) {
    return ArraysKt.asList(elements);
  }
}
