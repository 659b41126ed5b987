/*
 * Adapts a one-argument Kotlin function call carrying a Boolean into
 * CoreManager.onVisibilityChanged on the receiver given at construction.
 */
package com.melberex.melin_sip;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

// CoreManager.onVisibilityChanged'e yönlendiren fonksiyon referansı.
final class VisibilityChangedRef extends FunctionReferenceImpl implements Function1 {
    @Override
    public Object invoke(Object foreground) {
        invoke(((Boolean) foreground).booleanValue());
        return Unit.INSTANCE;
    }

    public VisibilityChangedRef(Object receiver) {
        // Describes the target as a one-argument method with a boolean parameter and no return
        // value.
        super(1, receiver, CoreManager.class, "onVisibilityChanged", "onVisibilityChanged(Z)V", 0);
    }

    public final void invoke(boolean foreground) {
        ((CoreManager) this.receiver).onVisibilityChanged(foreground);
    }
}
