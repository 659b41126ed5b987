package com.melberex.melin_sip;

import unnamed.Callback;
import unnamed.FunctionReferenceBase;
import unnamed.Units;

// CoreManager.onVisibilityChanged'e yönlendiren fonksiyon referansı.
final class VisibilityChangedRef extends FunctionReferenceBase implements Callback {
    /**
     * Unboxes the visibility flag and forwards it to CoreManager.onVisibilityChanged. A null
     * argument would throw here.
     */
    @Override
    public Object invoke(Object p1) {
        invoke(((Boolean) p1).booleanValue());
        return Units.INSTANCE;
    }

    public VisibilityChangedRef(Object receiver) {
        super(1, receiver, CoreManager.class, "onVisibilityChanged", "onVisibilityChanged(Z)V", 0);
    }

    public final void invoke(boolean p1) {
        ((CoreManager) this.receiver).onVisibilityChanged(p1);
    }
}
