package unnamed;

import kotlin.sequences.SequencesKt;

/** The first count elements of source. */
public final class TakeSeq extends Sequence {
  public TakeSeq(Sequence source, int count) {
    super(SequencesKt.take(source, count));
  }
}
