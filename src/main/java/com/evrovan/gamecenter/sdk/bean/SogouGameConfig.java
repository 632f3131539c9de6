/*
 * Holds a game's SDK settings as public mutable fields that are read and written directly; gid
 * also has a getter, and toString lists most fields.
 */
package com.evrovan.gamecenter.sdk.bean;

public class SogouGameConfig {

	public int sid = 1;
	/** 游戏id
     * @param gid
     */
    public int gid;
	public String appId;
    /** 游戏名称
     * @param gameName
     */
    public String gameName;
    /** 游戏密钥
     * @param appKey
     */
    public String appKey;
    /** 是否开启测试
     * @param devMode
     */
    public boolean devMode;
	/**
	 * Along with sid = 1, this is one of only two fields given a non-default starting value.
	 */
	public boolean autoSid = true;
	public String sidName;
    public String customName;
	
	public int getGid() {
		return gid;
	}
	
	
	@Override
	public String toString() {
		return "SogouGameConfig [gid=" + gid + ", appId=" + appId
				+ ", gameName=" + gameName + ", appKey=" + appKey
				+ ", devMode=" + devMode + ", sid=" + sid + ", autoSid="
				+ autoSid + ", sidName=" + sidName + "]";
	}
}
