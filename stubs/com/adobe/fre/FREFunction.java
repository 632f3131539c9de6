// Stand-in for Adobe AIR's native-extension runtime interface com.adobe.fre.FREFunction.
package com.adobe.fre;

public interface FREFunction {

    FREObject call(FREContext context, FREObject[] args);
}
