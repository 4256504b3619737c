// Stand-in for the Adobe AIR runtime's API (com.adobe.fre): an ActionScript value (an int, a string
// or, in FREByteArray, a ByteArray).
package com.adobe.fre;

public class FREObject {
    private final Object mValue;

    public FREObject(Object value) {
        mValue = value;
    }

    public static FREObject newObject(int value) throws FREWrongThreadException {
        return new FREObject(value);
    }

    public int getAsInt() throws FRETypeMismatchException, FREInvalidObjectException, FREWrongThreadException {
        if (!(mValue instanceof Integer)) throw new FRETypeMismatchException();
        return (Integer) mValue;
    }

    public String getAsString() throws FRETypeMismatchException, FREInvalidObjectException, FREWrongThreadException {
        if (!(mValue instanceof String)) throw new FRETypeMismatchException();
        return (String) mValue;
    }

    @Override
    public String toString() {
        return mValue instanceof String ? "\"" + mValue + "\"" : String.valueOf(mValue);
    }
}
