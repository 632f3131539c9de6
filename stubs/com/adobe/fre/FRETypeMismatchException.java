// Stand-in for Adobe AIR's native-extension runtime exception com.adobe.fre.FRETypeMismatchException.
package com.adobe.fre;

public class FRETypeMismatchException extends Exception {

    public FRETypeMismatchException() {
        super();
    }
}
