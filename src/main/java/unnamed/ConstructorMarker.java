package unnamed;

/** Marks the synthetic constructors that take default values; always passed as null. */
public final class ConstructorMarker {
  private ConstructorMarker() {}
}
