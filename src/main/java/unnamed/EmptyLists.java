package unnamed;

import java.util.List;

import kotlin.collections.CollectionsKt;

/** The shared empty list. */
public final class EmptyLists {
  @SuppressWarnings("rawtypes")
  public static final List INSTANCE = CollectionsKt.emptyList();

  private EmptyLists() {}
}
