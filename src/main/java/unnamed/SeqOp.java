package unnamed;

import java.util.Comparator;

import kotlin.sequences.SequencesKt;

/** Kind 1: the elements the Callback accepts; kind 2: the elements sorted by the Comparator. */
public final class SeqOp extends Sequence {
  @SuppressWarnings("unchecked")
  public SeqOp(Sequence source, Object operation, int kind) {
    super(kind == 1
        ? SequencesKt.filter(source, element -> (Boolean) ((Callback) operation).invoke(element))
        : SequencesKt.sortedWith(source, (Comparator<Object>) operation));
  }
}
