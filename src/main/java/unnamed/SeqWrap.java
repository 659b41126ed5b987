package unnamed;

import kotlin.collections.ArraysKt;
import kotlin.sequences.SequencesKt;

/** A sequence over an array, or one mapping another sequence's elements. */
public final class SeqWrap extends Sequence {
  /** Kind 0: the array's elements in order. */
  public SeqWrap(int kind, Object[] elements) {
    super(ArraysKt.asSequence(elements));
  }

  /** Each element of source through transform. */
  public SeqWrap(Sequence source, Callback transform) {
    super(SequencesKt.map(source, transform::invoke));
  }
}
