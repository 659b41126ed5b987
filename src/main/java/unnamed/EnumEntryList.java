package unnamed;

import java.util.AbstractList;

/** An enum's constants, in declaration order, as a read-only list. */
public final class EnumEntryList<E> extends AbstractList<E> {
  private final E[] entries;

  private EnumEntryList(E[] entries) {
    this.entries = entries;
  }

  /** The list over values(); values() gives a fresh array, which this list keeps. */
  public static <E> EnumEntryList<E> of(E[] entries) {
    return new EnumEntryList<>(entries);
  }

  @Override
  public E get(int index) {
    return entries[index];
  }

  @Override
  public int size() {
    return entries.length;
  }
}
