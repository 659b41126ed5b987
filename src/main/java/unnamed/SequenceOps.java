package unnamed;

import java.util.List;

import kotlin.sequences.SequencesKt;

/** Ends a sequence. */
public final class SequenceOps {
  private SequenceOps() {}

  /** Runs the sequence and lists its elements. */
  @SuppressWarnings("rawtypes")
  public static List toList(Sequence sequence) {
    return SequencesKt.toList(sequence);
  }
}
