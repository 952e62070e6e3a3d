package com.fensano.chinese.learningcamp.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fensano.chinese.framework.base.HttpCallbackFactory;
import com.fensano.chinese.framework.base.HttpErrorItem;
import com.fensano.chinese.framework.base.ModelViewHolder;
import com.fensano.chinese.framework.server.ApiClient;
import com.fensano.chinese.framework.server.BaseCallModel;
import com.fensano.chinese.learningcamp.LearningCampTopicListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter of the topic list of one learning camp group.
 */
public class LearningCampTopicListPresenter extends ModelViewHolder<LearningCampTopicListPresenter.TopicListModel, LearningCampTopicListView> {

    private LearningCampGroupItem groupItem;

    public LearningCampTopicListPresenter(LearningCampTopicListView view, LearningCampGroupItem groupItem) {
        this.groupItem = groupItem;
        bind(new TopicListModel(), view);
    }

    private TopicListModel.TopicListCallback listCallback = new TopicListModel.TopicListCallback() {
        @Override
        public void onTopicListLoaded(List<LearningCampTopicItem> list) {
            view.showTopicList(list);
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

    public void loadTopicList(String groupId) {
        model.loadTopicList(groupId, listCallback);
    }

    public LearningCampGroupItem getGroupItem() {
        return groupItem;
    }

    public static class TopicListModel extends HttpCallbackFactory {

        public void loadTopicList(String groupId, final TopicListCallback callback) {
            final DataCallback innerCallback = new DataCallback() {
                @Override
                public void onModel(BaseCallModel response) {
                    List<LearningCampTopicItem> list = response.obj == null ? new ArrayList<LearningCampTopicItem>()
                            : JSON.parseArray(response.obj.toString(), LearningCampTopicItem.class);
                    callback.onTopicListLoaded(list);
                }

                @Override
                public void onData(JSONObject data, JSONObject extData) {

                }
            };
            ApiClient.getInstance().createService().getLearningCampTopicList(groupId).enqueue(createCallback(false, callback, innerCallback));
        }

        public interface TopicListCallback extends ErrorCallback {
            void onTopicListLoaded(List<LearningCampTopicItem> list);
        }
    }
}
