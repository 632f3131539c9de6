// Stand-in for the TTSDK channel SDK's user bean com.shuxiangbaima.gamesdk.DSUserInfo.
package com.shuxiangbaima.gamesdk;

public class DSUserInfo {

    public String username;
    public long user_id;
}
