// Stand-in for Adobe AIR's native-extension runtime exception com.adobe.fre.FREWrongThreadException.
package com.adobe.fre;

public class FREWrongThreadException extends Exception {

    public FREWrongThreadException() {
        super();
    }
}
