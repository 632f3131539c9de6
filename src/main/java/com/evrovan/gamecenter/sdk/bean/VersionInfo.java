/*
 * Holder for the version-check reply. Several fields are write-only here: versionName,
 * versionCode, checkSum and incrementalUpdates have setters but no getters and are read only by
 * toString. toString in turn leaves out downloadUrl and updateInfo.
 */
package com.evrovan.gamecenter.sdk.bean;

/**
 * Reply of the version check.
 */
public class VersionInfo {
    /**
     * false by default, so a reply that never sets it means no update.
     */
    private boolean shouldUpdate;
    private String versionName;
    private int versionCode;
    private String downloadUrl;
    private String updateInfo;
    /**
     * Boxed, so getIsForceUpdate returns null when nothing was set, and using the result directly
     * as a boolean then throws.
     */
    private Boolean isForceUpdate;
    private String checkSum;
    private boolean incrementalUpdates;

    public VersionInfo() {
    }

    public boolean getShouldUpdate() {
        return shouldUpdate;
    }

    public void setShouldUpdate(boolean shouldUpdate) {
        this.shouldUpdate = shouldUpdate;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getUpdateInfo() {
        return updateInfo;
    }

    public void setUpdateInfo(String updateInfo) {
        this.updateInfo = updateInfo;
    }

    public Boolean getIsForceUpdate() {
        return isForceUpdate;
    }

    public void setIsForceUpdate(Boolean isForceUpdate) {
        this.isForceUpdate = isForceUpdate;
    }

    public void setCheckSum(String checkSum) {
        this.checkSum = checkSum;
    }

    public void setIncrementalUpdates(boolean incrementalUpdates) {
        this.incrementalUpdates = incrementalUpdates;
    }

    @Override
    public String toString() {
        return "VersionInfo [shouldUpdate=" + shouldUpdate + ", versionName=" + versionName
                + ", versionCode=" + versionCode + ", isForceUpdate=" + isForceUpdate
                + ", checkSum=" + checkSum + ", incrementalUpdates=" + incrementalUpdates + "]";
    }
}
