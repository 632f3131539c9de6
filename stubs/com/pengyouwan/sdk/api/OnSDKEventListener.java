// Stand-in for the PengYouWan platform SDK's event interface com.pengyouwan.sdk.api.OnSDKEventListener.
package com.pengyouwan.sdk.api;

import android.os.Bundle;

public interface OnSDKEventListener {

    void onEvent(int eventCode, Bundle data);
}
