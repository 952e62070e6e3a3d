/*
 * Holds the settings for one download task: which file to fetch and under what name, from which
 * request endpoint, where to save it, and switches for overwriting, silent mode and Wi-Fi-only
 * transfer. A no-argument constructor presets the switches and remark. The full constructor passes
 * each argument through its matching setter, and the setters only assign.
 */
package com.fensano.chinese.book.download.model;

import com.fensano.chinese.Constants;
import com.fensano.chinese.framework.model.DownLoadFileDefine;
import com.fensano.chinese.framework.model.RequestDefine;

public class DownLoadTaskConfig {

    private String sourceName;        // 源文件名
    private String targetName;        // 目标文件名
    private String category;        // 文件分类
    private RequestDefine.eRequestURL requestUrl;    // 请求接口
    private boolean overwrite;        // 是否允许覆盖
    private boolean silent;            // 是否静默下载
    private boolean wifiOnly;        // 是否设置在wifi下才能下载
    private DownLoadFileDefine.eDownLoadFileName fileDefine;
    private String savePath;
    private String remark;
    private Constants.FILE_TYPE fileType;

    /**
     * Sets the three switches to false and remark to "". Names, category, endpoint, file
     * definition, save path and file type stay null until their setters run.
     */
    public DownLoadTaskConfig() {
        overwrite = false;
        silent = false;
        wifiOnly = false;
        remark = "";
    }

    /**
     * @param sourceName  源文件名
     * @param targetName  目标文件名
     * @param category    文件分类
     * @param requestUrl 请求接口
     * @param overwrite   是否允许覆盖
     * @param silent      是否静默下载
     * @param wifiOnly    是否设置在wifi下才能下载
     */
    public DownLoadTaskConfig(String sourceName, String targetName, String category, RequestDefine.eRequestURL requestUrl, boolean overwrite, boolean silent, boolean wifiOnly, DownLoadFileDefine.eDownLoadFileName fileDefine, String savePath, String remark,Constants.FILE_TYPE fileType) {
        // Assigning through the setters puts this constructor and later setter calls on one path.
        // Nothing is checked, so null names or enums are stored as given.
        setSourceName(sourceName);
        setTargetName(targetName);
        setCategory(category);
        setRequestUrl(requestUrl);
        setOverwrite(overwrite);
        setSilent(silent);
        setWifiOnly(wifiOnly);
        setFileDefine(fileDefine);
        setSavePath(savePath);
        setRemark(remark);
        setFileType(fileType);
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setRequestUrl(RequestDefine.eRequestURL requestUrl) {
        this.requestUrl = requestUrl;
    }

    public void setOverwrite(boolean overwrite) {
        this.overwrite = overwrite;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void setWifiOnly(boolean wifiOnly) {
        this.wifiOnly = wifiOnly;
    }

    public void setFileDefine(DownLoadFileDefine.eDownLoadFileName fileDefine) {
        this.fileDefine = fileDefine;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setFileType(Constants.FILE_TYPE fileType) {
        this.fileType = fileType;
    }
}
