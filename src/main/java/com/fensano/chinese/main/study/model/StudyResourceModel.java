/*
 * Gives the downloader its data access: one HTTP call for a section's resource info, plus lookups
 * on the file-update, section and catalog tables. Each instance opens its own DAOs from the given
 * context. Results of the HTTP call go to the ResourceCallback passed to setListener, which must
 * be set before a response arrives, because both the success and the error path call it.
 */
package com.fensano.chinese.main.study.model;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.fensano.chinese.framework.base.HttpCallbackFactory;
import com.fensano.chinese.framework.db.SQLFileUpdateInfo;
import com.fensano.chinese.framework.db.entity.FileUpdateInfo;
import com.fensano.chinese.framework.server.ApiClient;
import com.fensano.chinese.framework.server.BaseCallModel;
import com.fensano.chinese.framework.utils.CommonUtils;
import com.fensano.chinese.main.study.dao.StudyCatalogDao;
import com.fensano.chinese.main.study.dao.StudySectionDao;

import java.util.List;

public class StudyResourceModel extends HttpCallbackFactory {
    private ResourceCallback listener;
    private Context context;

    private SQLFileUpdateInfo fileUpdateDao;
    private StudySectionDao sectionDao;
    private StudyCatalogDao catalogDao;

    public StudyResourceModel(Context context) {
        this.context = context;
        fileUpdateDao = new SQLFileUpdateInfo(this.context);
        sectionDao = new StudySectionDao(this.context);
        catalogDao = new StudyCatalogDao(this.context);
    }

    public void setListener(ResourceCallback listener) {
        this.listener = listener;
    }

    /**
     * The request is queued asynchronously. On success the response's obj is converted to a string
     * and passed on with the file id, while errors reach the same listener through createCallback.
     * onData is empty, so onModel alone delivers data.
     */
    public void fetchResourceInfo(final String fileId, String bookId) {
        HttpCallbackFactory.DataCallback callback = new DataCallback() {
            @Override
            public void onModel(BaseCallModel returnData) {
                listener.onResourceInfo(fileId, returnData.obj.toString());
            }

            @Override
            public void onData(JSONObject returnData, JSONObject attr) {

            }
        };
        ApiClient.getInstance().createService().getResourceInfo(fileId, bookId).enqueue(createCallback(false, listener, callback));
    }

    /**
     * Returns the first record whose fileId matches, or null when none does; any further matches
     * are ignored.
     */
    public FileUpdateInfo findFileUpdateInfo(String fileId) {
        List<FileUpdateInfo> list = fileUpdateDao.find(CommonUtils.buildWhereClause(new String[]{"fileId"})
                , new String[]{fileId});
        if (list.size() <= 0) {
            return null;
        }
        return list.get(0);
    }

    public void deleteFileUpdateInfo(int id) {
        fileUpdateDao.delete(id);
    }

    public void saveSection(StudySectionItem item) {
        sectionDao.updateItem(item);
    }

    /**
     * Inserts a record when none exists for the file, otherwise overwrites its time, and returns
     * the stored record. New records get an empty groupId.
     */
    public FileUpdateInfo recordUpdateTime(String fileId, String update_date) {
        FileUpdateInfo info = findFileUpdateInfo(fileId);
        if (info == null) {
            FileUpdateInfo addEntity = new FileUpdateInfo();
            addEntity.groupId = "";
            addEntity.fileId = fileId;
            addEntity.updateTime = update_date;
            info = fileUpdateDao.add(addEntity);
        } else {
            info.updateTime = update_date;
            fileUpdateDao.updata(info);
        }
        return info;
    }

    public void removeFileRecord(String fileId) {
        fileUpdateDao.deleteByFileId(fileId);
    }

    /**
     * Returns the first catalog item with the given id, or null.
     */
    public StudyCatalogItem findCatalogItem(String id){
        List<StudyCatalogItem> list = catalogDao.queryCatalogItems(CommonUtils.buildWhereClause(new String[]{"id"})
                , new String[]{id});
        if (list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    /**
     * Adds the success path to the error callbacks the HTTP layer already uses.
     */
    public interface ResourceCallback extends HttpCallbackFactory.ErrorCallback {
        void onResourceInfo(String fileId, String resInfo);
    }
}
