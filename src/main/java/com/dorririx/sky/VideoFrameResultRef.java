/*
 * Mutable holder for a frame's byte buffer, its bytes-per-row count and a changed flag.
 */
package com.dorririx.sky;

import java.nio.ByteBuffer;

class VideoFrameResultRef {
    /**
     * Starts true on each new instance.
     */
    public boolean isBufferChange = true;
    public ByteBuffer returnByteBuffer;
    public int outBytesPerRow;
}
