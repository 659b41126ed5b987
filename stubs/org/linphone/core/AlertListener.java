// Stand-in for the linphone SDK interface AlertListener: a plain type for Alert.
package org.linphone.core;

public interface AlertListener {
}
