package com.fensano.chinese.learningcamp.teacher.model;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fensano.chinese.framework.base.HttpCallbackFactory;
import com.fensano.chinese.framework.base.HttpErrorItem;
import com.fensano.chinese.framework.base.ModelViewHolder;
import com.fensano.chinese.framework.server.ApiClient;
import com.fensano.chinese.framework.server.BaseCallModel;
import com.fensano.chinese.learningcamp.model.LearningCampTopicItem;
import com.fensano.chinese.learningcamp.teacher.LCTeacherLessonView;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter of a teacher's home data: the lessons (learning camp topics) the teacher gives.
 */
public class LCTeacherPresenter extends ModelViewHolder<LCTeacherPresenter.TeacherModel, LCTeacherLessonView> {

    private Context context;

    public LCTeacherPresenter(Context context, LCTeacherLessonView view) {
        this.context = context;
        bind(new TeacherModel(), view);
    }

    private TeacherModel.LessonCallback lessonCallback = new TeacherModel.LessonCallback() {
        @Override
        public void onLessonListLoaded(List<LearningCampTopicItem> list) {
            view.showLessonList(list);
        }

        @Override
        public void onMessage(String message) {

        }

        @Override
        public void onFailMessage(String message) {
            view.onLessonListError(new HttpErrorItem(1, "1", message));
        }

        @Override
        public void onError(HttpErrorItem error) {
            view.onLessonListError(error);
        }
    };

    public void loadLessonList(String teacherId) {
        model.loadLessonList(teacherId, lessonCallback);
    }

    public static class TeacherModel extends HttpCallbackFactory {

        public void loadLessonList(String teacherId, final LessonCallback callback) {
            final DataCallback innerCallback = new DataCallback() {
                @Override
                public void onModel(BaseCallModel response) {
                    List<LearningCampTopicItem> list = response.obj == null ? new ArrayList<LearningCampTopicItem>()
                            : JSON.parseArray(response.obj.toString(), LearningCampTopicItem.class);
                    callback.onLessonListLoaded(list);
                }

                @Override
                public void onData(JSONObject data, JSONObject extData) {

                }
            };
            ApiClient.getInstance().createService().getTeacherLessonList(teacherId).enqueue(createCallback(false, callback, innerCallback));
        }

        public interface LessonCallback extends ErrorCallback {
            void onLessonListLoaded(List<LearningCampTopicItem> list);
        }
    }
}
