// Stand-in for the TTSDK channel SDK's config bean com.shuxiangbaima.gamesdk.DSConfig.
package com.shuxiangbaima.gamesdk;

public class DSConfig {

    public String gameName;
    public String appKey;
    public boolean devMode;
    public String gid;
}
