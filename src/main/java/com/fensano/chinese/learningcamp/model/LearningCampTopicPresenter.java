package com.fensano.chinese.learningcamp.model;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fensano.chinese.SessionCache;
import com.fensano.chinese.framework.base.HttpCallbackFactory;
import com.fensano.chinese.framework.base.HttpErrorItem;
import com.fensano.chinese.framework.base.ModelViewHolder;
import com.fensano.chinese.framework.db.SQLFileUpdateInfo;
import com.fensano.chinese.framework.db.SQLLearningCampTopicAudioPlayLog;
import com.fensano.chinese.framework.db.SQLLearningCampTopicProgressInfo;
import com.fensano.chinese.framework.db.entity.FileUpdateInfo;
import com.fensano.chinese.framework.db.entity.LearningCampTopicAudioPlayLog;
import com.fensano.chinese.framework.db.entity.LearningCampTopicProgressInfo;
import com.fensano.chinese.framework.model.DownLoadFileDefine;
import com.fensano.chinese.framework.server.ApiClient;
import com.fensano.chinese.framework.server.BaseCallModel;
import com.fensano.chinese.framework.utils.FileUtils;
import com.fensano.chinese.learningcamp.LearningCampTopicView;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Presenter of one topic's message stream: loads the messages, works out where each audio and
 * click-read resource lives on disk, and keeps the reading progress, the played audios and the
 * resource update times in the local database.
 */
public class LearningCampTopicPresenter extends ModelViewHolder<LearningCampTopicPresenter.TopicModel, LearningCampTopicView> {

    private String groupId;
    private String topicId;
    private LearningCampTopicDetailItem topicDetail;
    private SQLLearningCampTopicProgressInfo progressDb;
    private SQLLearningCampTopicAudioPlayLog playLogDb;
    private SQLFileUpdateInfo fileUpdateDb;
    /**
     * Language id of each click-read resource, by dataId, as the resource info gave it.
     */
    private Map<String, String> resourceLangIds = new HashMap<>();

    public LearningCampTopicPresenter(Context context, String groupId, String topicId, LearningCampTopicView view) {
        this.groupId = groupId;
        this.topicId = topicId;
        progressDb = new SQLLearningCampTopicProgressInfo(context);
        playLogDb = new SQLLearningCampTopicAudioPlayLog(context);
        fileUpdateDb = new SQLFileUpdateInfo(context);
        bind(new TopicModel(), view);
    }

    private TopicModel.TopicCallback topicCallback = new TopicModel.TopicCallback() {
        @Override
        public void onTopicDetailLoaded(LearningCampTopicDetailItem detailItem) {
            topicDetail = detailItem;
            prepareMsgs(detailItem);
            view.showTopicDetail(detailItem);
        }

        @Override
        public void onResourceInfo(String msgId, String dataId, String resourceInfo, String langId) {
            view.onResourceInfo(msgId, dataId, resourceInfo, langId);
        }

        @Override
        public void onMessage(String message) {

        }

        @Override
        public void onFailMessage(String message) {
            view.showError(new HttpErrorItem(1, "1", message));
        }

        @Override
        public void onError(HttpErrorItem error) {
            view.showError(error);
        }
    };

    public void loadTopicDetail(String topicId) {
        model.loadTopicDetail(topicId, topicCallback);
    }

    /**
     * Asks the server for the click-read resource behind a message; the answer goes to
     * onResourceInfo of the view.
     */
    public void requestResource(String topicId, String msgId, String dataId) {
        model.loadResourceInfo(msgId, dataId, topicCallback);
    }

    public LearningCampTopicDetailItem getTopicDetail() {
        return topicDetail;
    }

    /**
     * 话题的阅读进度, null when the user has none for this topic
     */
    public LearningCampTopicProgressInfo getProgressInfo() {
        List<LearningCampTopicProgressInfo> list = progressDb.query("userId=? and groupId=? and topicId=?",
                new String[]{SessionCache.getUid(), groupId, topicId});
        return list == null || list.size() <= 0 ? null : list.get(0);
    }

    /**
     * 保存阅读进度 (the last revealed message)
     */
    public void saveProgress(String msgId) {
        LearningCampTopicProgressInfo info = getProgressInfo();
        if (info == null) {
            info = new LearningCampTopicProgressInfo();
            info.setUserId(SessionCache.getUid());
            info.setGroupId(groupId);
            info.setTopicId(topicId);
            info.setMsgId(msgId);
            progressDb.insert(info);
        } else {
            info.setMsgId(msgId);
            progressDb.update(info);
        }
    }

    /**
     * 保存音频已播放
     */
    public void savePlayed(String msgId) {
        if (!playLogDb.hasLog(SessionCache.getUid(), msgId)) {
            LearningCampTopicAudioPlayLog log = new LearningCampTopicAudioPlayLog();
            log.setUserId(SessionCache.getUid());
            log.setAudioId(msgId);
            playLogDb.insert(log);
        }
    }

    public void saveResourceInfo(String msgId, String dataId, String langId) {
        resourceLangIds.put(dataId, langId);
    }

    /**
     * Removes the update record of a click-read resource.
     */
    public void clearResource(String dataId) {
        fileUpdateDb.deleteByGroupIdAndFileId(getUpdateGroupId(), dataId);
    }

    public void saveUpdateDate(String dataId, String updateDate) {
        fileUpdateDb.deleteByGroupIdAndFileId(getUpdateGroupId(), dataId);
        FileUpdateInfo info = new FileUpdateInfo();
        info.groupId = getUpdateGroupId();
        info.fileId = dataId;
        info.updateTime = updateDate;
        fileUpdateDb.add(info);
    }

    /**
     * A resource needs an update when its stored update time differs from the server's; one with
     * no record does not.
     */
    public boolean isNeedUpdate(String dataId, String updateDate) {
        List<FileUpdateInfo> list = fileUpdateDb.find("groupId=? and fileId=?", new String[]{getUpdateGroupId(), dataId});
        if (list == null || list.size() <= 0) {
            return false;
        }
        return !TextUtils.equals(list.get(0).updateTime, updateDate);
    }

    private String getUpdateGroupId() {
        return "learningCamp_" + groupId;
    }

    /**
     * Joins each message to its user and fills the local paths and flags of audio and click-read
     * messages.
     */
    private void prepareMsgs(LearningCampTopicDetailItem detailItem) {
        if (detailItem == null || detailItem.getMsgs() == null) {
            return;
        }
        String audioPath = DownLoadFileDefine.buildPath("", DownLoadFileDefine.eDownLoadFileName.eDownLoadRootPath, "learningCamp", groupId, "audio");
        String clickReadPath = DownLoadFileDefine.buildPath("", DownLoadFileDefine.eDownLoadFileName.eDownLoadRootPath, "learningCamp", "clickRead");
        String zipPath = DownLoadFileDefine.buildPath("", DownLoadFileDefine.eDownLoadFileName.eDownLoadRootPath, "learningCamp", "zip");
        for (LearningCampTopicDetailMsgItem msgItem : detailItem.getMsgs()) {
            if (detailItem.getUsers() != null && !TextUtils.isEmpty(msgItem.getUserId())) {
                for (LearningCampTopicDetailUserItem userItem : detailItem.getUsers()) {
                    if (msgItem.getUserId().equals(userItem.getId())) {
                        msgItem.setUserItem(userItem);
                        break;
                    }
                }
            }
            LearningCampTopicMsgType msgType = LearningCampTopicMsgType.getType(msgItem.getMsgType());
            switch (msgType) {
                case Audio:
                    msgItem.setLocalPath(audioPath + msgItem.getId() + ".mp3");
                    msgItem.setNeedDownload(!FileUtils.fileExists(msgItem.getLocalPath()));
                    msgItem.setPlayed(playLogDb.hasLog(SessionCache.getUid(), msgItem.getId()));
                    break;
                case ClickRead:
                    msgItem.setLocalPath(clickReadPath + msgItem.getDataId() + "/");
                    msgItem.setZipPath(zipPath);
                    msgItem.setNeedUnzip(true);
                    File dir = new File(msgItem.getLocalPath());
                    File[] files = dir.listFiles();
                    msgItem.setNeedDownload(files == null || files.length <= 0);
                    break;
                default:
                    break;
            }
        }
    }

    public static class TopicModel extends HttpCallbackFactory {

        public void loadTopicDetail(String topicId, final TopicCallback callback) {
            final DataCallback innerCallback = new DataCallback() {
                @Override
                public void onModel(BaseCallModel response) {

                }

                @Override
                public void onData(JSONObject data, JSONObject extData) {
                    LearningCampTopicDetailItem item = data == null ? null : JSON.parseObject(data.toJSONString(), LearningCampTopicDetailItem.class);
                    callback.onTopicDetailLoaded(item);
                }
            };
            ApiClient.getInstance().createService().getLearningCampTopicDetail(topicId).enqueue(createCallback(true, callback, innerCallback));
        }

        /**
         * The resource info text goes back unparsed; langId is read from it when present.
         */
        public void loadResourceInfo(final String msgId, final String dataId, final TopicCallback callback) {
            final DataCallback innerCallback = new DataCallback() {
                @Override
                public void onModel(BaseCallModel response) {
                    String resourceInfo = response.obj == null ? "{}" : response.obj.toString();
                    JSONObject info = JSON.parseObject(resourceInfo);
                    String langId = info != null && info.containsKey("langId") ? info.getString("langId") : null;
                    callback.onResourceInfo(msgId, dataId, resourceInfo, langId);
                }

                @Override
                public void onData(JSONObject data, JSONObject extData) {

                }
            };
            ApiClient.getInstance().createService().getResourceInfo(dataId, "").enqueue(createCallback(false, callback, innerCallback));
        }

        public interface TopicCallback extends ErrorCallback {
            void onTopicDetailLoaded(LearningCampTopicDetailItem detailItem);

            void onResourceInfo(String msgId, String dataId, String resourceInfo, String langId);
        }
    }
}
