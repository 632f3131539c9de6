// Stand-in for Adobe AIR's native-extension runtime class com.adobe.fre.FREObject
// (an ActionScript value). newObject wraps a Java value so a caller can build arguments.
package com.adobe.fre;

public class FREObject {

    /**
     * Unlike the AIR runtime, this stub checks neither the calling thread nor object validity, so
     * FREWrongThreadException and FREInvalidObjectException are never thrown.
     */
    private final Object value;

    private FREObject(Object value) {
        this.value = value;
    }

    public static FREObject newObject(String value) {
        return new FREObject(value);
    }

    public static FREObject newObject(int value) {
        return new FREObject(Integer.valueOf(value));
    }

    public static FREObject newObject(double value) {
        return new FREObject(Double.valueOf(value));
    }

    public static FREObject newObject(boolean value) {
        return new FREObject(Boolean.valueOf(value));
    }

    public String getAsString() throws FRETypeMismatchException, FREInvalidObjectException,
            FREWrongThreadException, IllegalStateException {
        if (!(value instanceof String)) {
            throw new FRETypeMismatchException();
        }
        return (String) value;
    }

    public int getAsInt() throws FRETypeMismatchException, FREInvalidObjectException,
            FREWrongThreadException, IllegalStateException {
        if (!(value instanceof Number)) {
            throw new FRETypeMismatchException();
        }
        return ((Number) value).intValue();
    }

    public boolean getAsBool() throws FRETypeMismatchException, FREInvalidObjectException,
            FREWrongThreadException, IllegalStateException {
        if (!(value instanceof Boolean)) {
            throw new FRETypeMismatchException();
        }
        return ((Boolean) value).booleanValue();
    }
}
