// Stand-in for Adobe AIR's native-extension runtime interface com.adobe.fre.FREExtension
// (the AIR runtime is not available here).
package com.adobe.fre;

public interface FREExtension {

    void initialize();

    FREContext createContext(String extId);

    void dispose();
}
