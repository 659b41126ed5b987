package unnamed;

import kotlin.Unit;

/** Kotlin's unit value, returned by functions that give nothing back. */
public final class Units {
  public static final Unit INSTANCE = Unit.INSTANCE;

  private Units() {}
}
