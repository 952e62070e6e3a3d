/*
 * Holds a fixed table of download settings keyed by module id, plus helpers that add and delete
 * FILE_UPDATE rows through SQLFileUpdateInfo. The constructor creates the database helper and
 * fills the table, so both are ready once an instance exists. Each row change reloads
 * fileUpdateInfos for the group that was changed.
 */
package com.fensano.chinese.book.download.model;

import android.content.Context;

import com.fensano.chinese.Constants;
import com.fensano.chinese.framework.db.SQLFileUpdateInfo;
import com.fensano.chinese.framework.db.entity.FileUpdateInfo;
import com.fensano.chinese.framework.model.DownLoadFileDefine;
import com.fensano.chinese.framework.model.RequestDefine;
import com.fensano.chinese.framework.model.ServerUrls;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;

public class DownloadModel extends ServerUrls {
    private SQLFileUpdateInfo fileUpdateDb;
    private Context context;
    public DownloadModel(Context context){
        this.context = context;
        this.fileUpdateDb = new SQLFileUpdateInfo(context);

        initCategories();
    }

    /**
     * Keyed by module id with exactly five entries: 8, 13, 25, 27 and 29. Hashtable rejects null
     * keys and values, so a lookup must use a non-null id.
     */
    private Dictionary<String, DownLoadTaskConfig> categories;
    private void initCategories(){
        categories = new Hashtable<>();
        // Modules 8 and 25 are the only entries that get ".mp3" and ".zip" suffixes and the WEB
        // file type; the other three get empty suffixes and a null file type.
        categories.put("8",
                new DownLoadTaskConfig("8",
                        "图书点读",
                        "listenList",
                        RequestDefine.eRequestURL.eTuShuDianDuList,
                        true,
                        false,
                        false,
                        DownLoadFileDefine.eDownLoadFileName.eDownLoadTuShuDianDu,
                        ".mp3", ".zip",
                        Constants.FILE_TYPE.WEB));
        categories.put("13",
                new DownLoadTaskConfig("13",
                        "配套影音",
                        "videoList",
                        RequestDefine.eRequestURL.ePeiTaoyingyinList,
                        false,
                        false,
                        false,
                        DownLoadFileDefine.eDownLoadFileName.eDownLoadPeiTaoYingYin,
                        "", "", null));
        categories.put("25",
                new DownLoadTaskConfig("25",
                        "趣味练习",
                        "resourceList",
                        RequestDefine.eRequestURL.eQuWeiLianXiList,
                        true,
                        false,
                        false,
                        DownLoadFileDefine.eDownLoadFileName.eDownLoadQuWeiLianXi,
                        ".mp3", ".zip",
                        Constants.FILE_TYPE.WEB));
        categories.put("27",
                new DownLoadTaskConfig("27",
                        "看图配音",
                        "",
                        RequestDefine.eRequestURL.eKanTuPeiYinList,
                        true,
                        false,
                        false,
                        DownLoadFileDefine.eDownLoadFileName.eDownLoadFileKanTuPeiYin,
                        "", "", null));
        categories.put("29",
                new DownLoadTaskConfig("29",
                        "微课堂",
                        "videoList",
                        RequestDefine.eRequestURL.eWeiKeTangList,
                        false,
                        false,
                        false,
                        DownLoadFileDefine.eDownLoadFileName.eDownLoadWeiKeTang,
                        "", "", null));
    }


    /*******************************下载管理**********************/
    public String sourceTag = "";
    public String sourceUrl = "";


    /*******************************FILE_UPDATE记录操作**********************/
    private List<FileUpdateInfo> fileUpdateInfos = new ArrayList<>();
    /**
     * Uses the same "groupId=?" selection as the presenter, so both read the same rows for an
     * equal group id.
     */
    public List<FileUpdateInfo> queryFileUpdateInfosByGroup(String groupId){
        return fileUpdateDb.find("groupId=?", new String[]{groupId});
    }
    public FileUpdateInfo addFileUpdateInfo(String groupId, String fileId, String updateTime){
        FileUpdateInfo info = new FileUpdateInfo();
        info.groupId = groupId;
        info.fileId = fileId;
        info.updateTime = updateTime;

        FileUpdateInfo _info = fileUpdateDb.add(info);
        // The cache then holds only the rows of the group just written to, which replaces whatever
        // group it held before.
        fileUpdateInfos = queryFileUpdateInfosByGroup(groupId);

        return _info;
    }
    public void deleteFileUpdateInfo(String groupId, int sqliteId){
        // A row id of -1 means no row was stored, so it skips both the delete and the reload.
        if(sqliteId != -1){
            fileUpdateDb.delete(sqliteId);
            fileUpdateInfos = queryFileUpdateInfosByGroup(groupId);
        }
    }
}
