/*
 * Factory that returns a new QNSdk on each createOtherSdk call, with no shared state.
 */
package com.evrovan.gamecenter.sdk.othersdk.qn;

import com.evrovan.gamecenter.sdk.othersdk.OtherSdk;
import com.evrovan.gamecenter.sdk.othersdk.OtherSdkFactory;

public class QNSdkFactory implements OtherSdkFactory {
    @Override
    public OtherSdk createOtherSdk() {
        return new QNSdk();
    }
}
