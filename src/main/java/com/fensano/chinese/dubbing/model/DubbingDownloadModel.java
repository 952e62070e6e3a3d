/*
 * Resolves local storage for the eDownLoadFileKanTuPeiYin download. On construction it creates a
 * DownloadModel, loads that model's FileUpdateInfo records for the "hb" group, and builds two
 * paths with DownLoadFileDefine.buildPath: one with a "zip" argument and one without.
 */
package com.fensano.chinese.dubbing.model;

import android.content.Context;

import com.fensano.chinese.book.download.model.DownloadModel;
import com.fensano.chinese.framework.db.entity.FileUpdateInfo;
import com.fensano.chinese.framework.model.DownLoadFileDefine;
import com.fensano.chinese.framework.model.ServerUrls;

import java.util.ArrayList;
import java.util.List;

public class DubbingDownloadModel extends ServerUrls {
    private DownloadModel downloadModel;
    public String filePath = "";
    public String zipPath = "";
    private List<FileUpdateInfo> fileInfos = new ArrayList<>();
    /**
     * Field initializers run before the constructor body, so the group query in the constructor
     * already sees this value.
     */
    private String categoryKey = "hb";

    private Context context;

    public DubbingDownloadModel(Context context) {
        this.context = context;
        downloadModel = new DownloadModel(this.context);
        fileInfos = downloadModel.queryFileUpdateInfosByGroup(categoryKey);
        zipPath = DownLoadFileDefine.buildPath("",DownLoadFileDefine.eDownLoadFileName.eDownLoadFileKanTuPeiYin,"zip");
        this.filePath = DownLoadFileDefine.buildPath("",DownLoadFileDefine.eDownLoadFileName.eDownLoadFileKanTuPeiYin);
    }

}
