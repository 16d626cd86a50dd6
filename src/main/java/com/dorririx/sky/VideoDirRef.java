/*
 * Mutable holder that returns a boolean result together with a directory string.
 */
package com.dorririx.sky;

class VideoDirRef {
    public boolean returnValue;
    public String dirString;
}
