package com.fensano.chinese.learningcamp.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fensano.chinese.framework.base.HttpCallbackFactory;
import com.fensano.chinese.framework.base.HttpErrorItem;
import com.fensano.chinese.framework.base.ModelViewHolder;
import com.fensano.chinese.framework.server.ApiClient;
import com.fensano.chinese.framework.server.BaseCallModel;
import com.fensano.chinese.learningcamp.LearningCampView;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter of the learning camp group list: the list of groups and the detail of one group.
 */
public class LearningCampGroupPresenter extends ModelViewHolder<LearningCampGroupPresenter.GroupModel, LearningCampView> {

    public LearningCampGroupPresenter(LearningCampView view) {
        bind(new GroupModel(), view);
    }

    private GroupModel.GroupCallback groupCallback = new GroupModel.GroupCallback() {
        @Override
        public void onGroupListLoaded(List<LearningCampGroupItem> list) {
            view.onGroupListLoaded(list);
        }

        @Override
        public void onGroupDetailLoaded(LearningCampGroupItem item) {
            view.onGroupDetailLoaded(item);
        }

        @Override
        public void onMessage(String msg) {

        }

        @Override
        public void onFailMessage(String message) {
            view.onGroupListError(new HttpErrorItem(1, "1", message));
        }

        @Override
        public void onError(HttpErrorItem error) {
            view.onGroupListError(error);
        }
    };

    public void loadGroupList() {
        model.loadGroupList(groupCallback);
    }

    public void loadGroupDetail(String groupId) {
        model.loadGroupDetail(groupId, groupCallback);
    }

    public static class GroupModel extends HttpCallbackFactory {

        public void loadGroupList(final GroupCallback callback) {
            final DataCallback innerCallback = new DataCallback() {
                @Override
                public void onModel(BaseCallModel response) {
                    List<LearningCampGroupItem> list = response.obj == null ? new ArrayList<LearningCampGroupItem>()
                            : JSON.parseArray(response.obj.toString(), LearningCampGroupItem.class);
                    callback.onGroupListLoaded(list);
                }

                @Override
                public void onData(JSONObject data, JSONObject extData) {

                }
            };
            ApiClient.getInstance().createService().getLearningCampGroupList().enqueue(createCallback(false, callback, innerCallback));
        }

        public void loadGroupDetail(String groupId, final GroupCallback callback) {
            final DataCallback innerCallback = new DataCallback() {
                @Override
                public void onModel(BaseCallModel response) {

                }

                @Override
                public void onData(JSONObject data, JSONObject extData) {
                    LearningCampGroupItem item = data == null ? null : JSON.parseObject(data.toJSONString(), LearningCampGroupItem.class);
                    callback.onGroupDetailLoaded(item);
                }
            };
            ApiClient.getInstance().createService().getLearningCampGroupDetail(groupId).enqueue(createCallback(true, callback, innerCallback));
        }

        public interface GroupCallback extends ErrorCallback {
            void onGroupListLoaded(List<LearningCampGroupItem> list);

            void onGroupDetailLoaded(LearningCampGroupItem item);
        }
    }
}
