/*
 * Serializable description of an available update: whether one is needed or mandatory, the
 * download URL, a display version, a description and a version number. Because it is Serializable,
 * UpdateDialog can read it from its arguments under the item key.
 */
package com.fensano.chinese.me.update;

import java.io.Serializable;

/**
 * 版本更新量类
 */

public class UpdateItem implements Serializable {
    /**
     * 是否需要更新
     */
    private boolean isneedupdate = false;

    /**
     * 是否需要强制更新
     */
    private boolean ismustupdate = false;

    /**
     * 远程url
     */
    private String remoteurl;

    /**
     * 版本显示
     */
    private String version;

    /**
     * 说明
     */
    private String desc;


    /**
     * 是否需要更新
     */
    public boolean isneedupdate(){
        // Both flags default to false, so an item whose flags are never set reads as no update
        // needed and not mandatory.
        return isneedupdate;
    }

    /**
     * 是否需要更新
     */
    public void setIsneedupdate(boolean isneedupdate){
        this.isneedupdate = isneedupdate;
    }

    /**
     * 是否强制更新
     */
    public boolean ismustupdate(){
        return ismustupdate;
    }

    /**
     * 是否强制更新
     */
    public void setIsmustupdate(boolean ismustupdate){
        this.ismustupdate = ismustupdate;
    }

    /**
     * 远程url
     */
    public String getRemoteurl(){
        return remoteurl;
    }

    /**
     * 远程url
     */
    public void setRemoteurl(String remoteurl){
        this.remoteurl = remoteurl;
    }

    /**
     * 版本号
     */
    public String getVersion() {
        return version;
    }

    /**
     * 版本号
     */
    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * 描述信息
     */
    public String getDesc() {
        return desc;
    }

    /**
     * 描述信息
     */
    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * 版本号
     */
    private String versionNum;

    /**
     * 版本号
     */
    public String getVersionNum() {
        // Unlike the display version, this is the value stored as the ignored version and built
        // into the APK file name.
        return versionNum;
    }

    /**
     * 版本号
     */
    public void setVersionNum(String versionNum) {
        this.versionNum = versionNum;
    }
}
