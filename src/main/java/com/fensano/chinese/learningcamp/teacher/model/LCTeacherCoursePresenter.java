package com.fensano.chinese.learningcamp.teacher.model;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fensano.chinese.framework.base.HttpCallbackFactory;
import com.fensano.chinese.framework.base.HttpErrorItem;
import com.fensano.chinese.framework.base.ModelViewHolder;
import com.fensano.chinese.framework.server.ApiClient;
import com.fensano.chinese.framework.server.BaseCallModel;
import com.fensano.chinese.learningcamp.model.LearningCampGroupItem;
import com.fensano.chinese.learningcamp.teacher.LCTeacherCourseView;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter of the courses (learning camp groups) of one teacher.
 */
public class LCTeacherCoursePresenter extends ModelViewHolder<LCTeacherCoursePresenter.CourseModel, LCTeacherCourseView> {

    private Context context;

    public LCTeacherCoursePresenter(Context context, LCTeacherCourseView view) {
        this.context = context;
        bind(new CourseModel(), view);
    }

    private CourseModel.CourseCallback courseCallback = new CourseModel.CourseCallback() {
        @Override
        public void onCourseListLoaded(List<LearningCampGroupItem> list) {
            view.showCourseCount(list.size());
            view.showCourseList(list);
        }

        @Override
        public void onMessage(String message) {

        }

        @Override
        public void onFailMessage(String message) {
            view.onCourseListError(new HttpErrorItem(1, "1", message));
        }

        @Override
        public void onError(HttpErrorItem error) {
            view.onCourseListError(error);
        }
    };

    /**
     * @param type      课程类型, "0" for all
     * @param teacherId 老师的用户id
     */
    public void loadCourseList(String type, String teacherId) {
        model.loadCourseList(type, teacherId, courseCallback);
    }

    public static class CourseModel extends HttpCallbackFactory {

        public void loadCourseList(String type, String teacherId, final CourseCallback callback) {
            final DataCallback innerCallback = new DataCallback() {
                @Override
                public void onModel(BaseCallModel response) {
                    List<LearningCampGroupItem> list = response.obj == null ? new ArrayList<LearningCampGroupItem>()
                            : JSON.parseArray(response.obj.toString(), LearningCampGroupItem.class);
                    callback.onCourseListLoaded(list);
                }

                @Override
                public void onData(JSONObject data, JSONObject extData) {

                }
            };
            ApiClient.getInstance().createService().getTeacherCourseList(type, teacherId).enqueue(createCallback(false, callback, innerCallback));
        }

        public interface CourseCallback extends ErrorCallback {
            void onCourseListLoaded(List<LearningCampGroupItem> list);
        }
    }
}
