package com.fensano.chinese.book.homework.model.item;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The course training units of a book, parsed with fastjson from the reply's attributes: each
 * unit (CoursetrainListBean) holds its questions (QuestionListBean).
 */
public class CourseTrainItem {

    private List<CoursetrainListBean> coursetrainList;

    public List<CoursetrainListBean> getCoursetrainList() {
        return coursetrainList;
    }

    public void setCoursetrainList(List<CoursetrainListBean> coursetrainList) {
        this.coursetrainList = coursetrainList;
    }

    public static class CoursetrainListBean {

        private String id;
        private String name;
        private List<QuestionListBean> questionList;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<QuestionListBean> getQuestionList() {
            return questionList;
        }

        public void setQuestionList(List<QuestionListBean> questionList) {
            this.questionList = questionList;
        }

        /**
         * One question of a training unit; passed to the detail screen in a Parcelable list.
         */
        public static class QuestionListBean implements Parcelable {

            private String id;
            private String name;

            public QuestionListBean() {
            }

            protected QuestionListBean(Parcel in) {
                id = in.readString();
                name = in.readString();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(id);
                dest.writeString(name);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            public static final Creator<QuestionListBean> CREATOR = new Creator<QuestionListBean>() {
                @Override
                public QuestionListBean createFromParcel(Parcel in) {
                    return new QuestionListBean(in);
                }

                @Override
                public QuestionListBean[] newArray(int size) {
                    return new QuestionListBean[size];
                }
            };

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
