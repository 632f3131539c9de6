/*
 * Creates the extension's context lazily and keeps it, so createContext returns the same
 * AndroidSougouAneContext for every extId.
 */
package com.evrovan.gamecenter.sdk.ane;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class AndroidSougouAneExtension implements FREExtension {
    private FREContext context;

    @Override
    public void initialize() {
    }

    @Override
    public FREContext createContext(String extId) {
        if (context == null) {
            context = new AndroidSougouAneContext();
        }
        return context;
    }

    @Override
    public void dispose() {

    }

}
