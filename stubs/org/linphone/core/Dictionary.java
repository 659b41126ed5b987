// Stand-in for the linphone SDK interface Dictionary: a plain type for Alert.
package org.linphone.core;

public interface Dictionary {
}
