/*
 * Java wrapper around a native account-device handle: each getter is synchronized and passes the
 * stored pointer to a matching native method, and finalize releases the handle through unref when
 * the object is collected.
 */
package org.linphone.core;

class AccountDeviceImpl implements AccountDevice {

    public AccountDeviceImpl(long ptr, boolean constRef) {
        nativePtr = ptr;
        _isConst = constRef;
    }

    public long getNativePointer() {
        return nativePtr;
    }

    public boolean isConst() {
        return _isConst;
    }

    @Override
    public void finalize() throws Throwable {
        // The pointer is zeroed only when unref reports success, so a second finalize run cannot
        // release it again.
        if (nativePtr != 0 && unref(nativePtr, _isConst)) {
            nativePtr = 0;
        }
        super.finalize();
    }

    protected long nativePtr;
    protected boolean _isConst;
    /**
     * Caller-owned attachment, transient so it is left out when the object is serialized.
     */
    protected transient Object userData = null;

    public void setUserData(Object data) {
        userData = data;
    }

    public Object getUserData() {
        return userData;
    }

    @Override
    public String toString() {
        // %08x pads to at least eight hex digits; a wider 64-bit pointer prints in full.
        return "Java object [" + super.toString() + "], native pointer [" + String.format("0x%08x", nativePtr) + "]";
    }

    private native boolean unref(long nativePtr, boolean _isConst);

    public synchronized String getUserAgent() {
        return getUserAgent(nativePtr);
    }

    private native String getUserAgent(long nativePtr);

    public synchronized String getName() {
        return getName(nativePtr);
    }

    private native String getName(long nativePtr);

    public synchronized String getUuid() {
        return getUuid(nativePtr);
    }

    private native String getUuid(long nativePtr);

    public synchronized long getLastUpdateTimestamp() {
        return getLastUpdateTimestamp(nativePtr);
    }

    private native long getLastUpdateTimestamp(long nativePtr);

    public synchronized String getLastUpdateTime() {
        return getLastUpdateTime(nativePtr);
    }

    private native String getLastUpdateTime(long nativePtr);

}
