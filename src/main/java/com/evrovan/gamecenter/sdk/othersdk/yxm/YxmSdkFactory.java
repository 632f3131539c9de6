/*
 * Factory that returns a new YxmSdk on each createOtherSdk call, with no shared state.
 */
package com.evrovan.gamecenter.sdk.othersdk.yxm;

import com.evrovan.gamecenter.sdk.othersdk.OtherSdk;
import com.evrovan.gamecenter.sdk.othersdk.OtherSdkFactory;

public class YxmSdkFactory implements OtherSdkFactory {
    @Override
    public OtherSdk createOtherSdk() {
        return new YxmSdk();
    }
}
