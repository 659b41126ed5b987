package unnamed;

import java.util.Iterator;

/** A lazy sequence; the Kotlin sequence it holds does the work when iterated. */
public class Sequence implements kotlin.sequences.Sequence<Object> {
  private final kotlin.sequences.Sequence<?> inner;

  Sequence(kotlin.sequences.Sequence<?> inner) {
    this.inner = inner;
  }

  @Override
  @SuppressWarnings("unchecked")
  public Iterator<Object> iterator() {
    return (Iterator<Object>) inner.iterator();
  }
}
