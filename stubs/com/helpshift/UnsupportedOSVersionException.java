// Stand-in for the Helpshift SDK's UnsupportedOSVersionException; see README.
package com.helpshift;

/** Thrown by {@link Helpshift#install} when the device's Android version is too old. */
public class UnsupportedOSVersionException extends Exception {
    public UnsupportedOSVersionException(String message) {
        super(message);
    }
}
