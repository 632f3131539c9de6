// Stand-in for Adobe AIR's native-extension runtime exception com.adobe.fre.FREInvalidObjectException.
package com.adobe.fre;

public class FREInvalidObjectException extends Exception {

    public FREInvalidObjectException() {
        super();
    }
}
