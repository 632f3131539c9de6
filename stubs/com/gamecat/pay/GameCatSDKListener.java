// Stand-in for the GameCat channel SDK's callback interface com.gamecat.pay.GameCatSDKListener.
package com.gamecat.pay;

import org.json.JSONObject;

public interface GameCatSDKListener {

    void onSuccess(JSONObject message);

    void onFail(String message);
}
