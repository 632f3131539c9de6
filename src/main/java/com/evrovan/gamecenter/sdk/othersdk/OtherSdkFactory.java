/*
 * Makes the OtherSdk adapter that Proxy selects per channel.
 */
package com.evrovan.gamecenter.sdk.othersdk;

public interface OtherSdkFactory {
    OtherSdk createOtherSdk();
}
