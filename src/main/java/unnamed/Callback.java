package unnamed;

/** A one-argument function; Kotlin lambdas convert to it. */
public interface Callback {
  Object invoke(Object p1);
}
