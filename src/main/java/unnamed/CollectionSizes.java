package unnamed;

import java.util.List;

/** The size to allocate for a copy of a collection. */
public final class CollectionSizes {
  private CollectionSizes() {}

  public static int sizeOrDefault(List<?> elements) {
    return elements.size();
  }
}
