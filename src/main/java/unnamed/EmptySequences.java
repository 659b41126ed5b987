package unnamed;

import kotlin.sequences.SequencesKt;

/** The shared empty sequence. */
public final class EmptySequences {
  public static final Sequence INSTANCE = new Sequence(SequencesKt.emptySequence());

  private EmptySequences() {}
}
