package unnamed;

/** A sequence that limits itself without another wrapper. */
public interface DroppableSeq {
  Sequence take(int count);
}
