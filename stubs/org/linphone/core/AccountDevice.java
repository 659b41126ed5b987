// Stand-in for the linphone SDK interface AccountDevice: a plain type for AccountDeviceImpl.
package org.linphone.core;

public interface AccountDevice {
}
