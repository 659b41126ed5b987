package unnamed;

import com.melberex.melin_sip.CoreManager;

import org.linphone.core.CallLog;

/** CoreManager's mapping lambdas: kind 5 turns a CallLog into its entry, kind 6 a byte into hex. */
public final class SyntheticLambda implements Callback {
  private final int kind;

  public SyntheticLambda(int kind) {
    this.kind = kind;
  }

  @Override
  public Object invoke(Object p1) {
    return kind == 5 ? CoreManager.toCallLogEntry((CallLog) p1) : CoreManager.formatHexByte((Byte) p1);
  }
}
