// Stand-in for the Adobe AIR runtime's API (com.adobe.fre): an ActionScript ByteArray, readable
// between acquire and release.
package com.adobe.fre;

import java.nio.ByteBuffer;

public class FREByteArray extends FREObject {
    private final byte[] mBytes;
    private boolean mAcquired;

    /**
     * The AIR runtime's class has no public constructor taking bytes; instances come from
     * newByteArray or ActionScript.
     */
    public FREByteArray(byte[] bytes) {
        super(bytes);
        mBytes = bytes;
    }

    public void acquire() throws FREInvalidObjectException, FREWrongThreadException {
        mAcquired = true;
    }

    public void release() throws FREInvalidObjectException, FREWrongThreadException {
        mAcquired = false;
    }

    public ByteBuffer getBytes() throws FREInvalidObjectException, FREWrongThreadException {
        if (!mAcquired) throw new FREInvalidObjectException();
        return ByteBuffer.wrap(mBytes);
    }

    public long getLength() throws FREInvalidObjectException, FREWrongThreadException {
        if (!mAcquired) throw new FREInvalidObjectException();
        return mBytes.length;
    }
}
