/*
 * Parcelable row model for the teacher home list: one class covers every row kind, told apart by
 * type, with only the fields that kind needs filled in. The profile row carries a user, title rows
 * carry a title and a formatted count, and list rows carry the course or lesson list. index
 * records the row's position when it was added. Writing to and reading from a parcel must visit
 * the fields in the same order.
 */
package com.fensano.chinese.learningcamp.teacher.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fensano.chinese.framework.model.User;
import com.fensano.chinese.learningcamp.model.LearningCampGroupItem;
import com.fensano.chinese.learningcamp.model.LearningCampTopicItem;

import java.util.List;

public class LCTeacherHomeItem implements Parcelable {
    /**
     * Row kinds used by the home adapter: profile, blank spacer, section title, and the course and
     * lesson list rows.
     */
    public static final int TYPE_USER = 0;
    public static final int TYPE_SPACE = 1;
    public static final int TYPE_TITLE = 2;
    public static final int TYPE_COURSE_LIST = 3;
    public static final int TYPE_LESSON_LIST = 4;

    private int index;
    private int type;
    private String title;
    private String titleCount;
    private User user;
    private List<LearningCampGroupItem> courseList;
    private List<LearningCampTopicItem> lessonList;

    public LCTeacherHomeItem() {}

    /**
     * Fields are read in exactly the order writeToParcel writes them. Any new field must go at the
     * same position in both methods, or the fields after it are read from the wrong data.
     */
    protected LCTeacherHomeItem(Parcel in) {
        index = in.readInt();
        type = in.readInt();
        title = in.readString();
        titleCount = in.readString();
        // The nested user is restored with User's class loader so that its creator can be found.
        user = in.readParcelable(User.class.getClassLoader());
        // A list written as null comes back as null rather than empty, so rows of other kinds keep
        // null lists after a round trip.
        courseList = in.createTypedArrayList(LearningCampGroupItem.CREATOR);
        lessonList = in.createTypedArrayList(LearningCampTopicItem.CREATOR);
    }

    public static final Creator<LCTeacherHomeItem> CREATOR = new Creator<LCTeacherHomeItem>() {
        @Override
        public LCTeacherHomeItem createFromParcel(Parcel in) {
            return new LCTeacherHomeItem(in);
        }

        @Override
        public LCTeacherHomeItem[] newArray(int size) {
            return new LCTeacherHomeItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(index);
        dest.writeInt(type);
        dest.writeString(title);
        dest.writeString(titleCount);
        // Spacer and title rows have no user. A null is written as such, and readParcelable gives
        // null back.
        dest.writeParcelable(user, flags);
        dest.writeTypedList(courseList);
        dest.writeTypedList(lessonList);
    }

    /**
     * The home activity sets this to the row's insertion position when it adds the row.
     */
    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleCount() {
        return titleCount;
    }

    public void setTitleCount(String titleCount) {
        this.titleCount = titleCount;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public List<LearningCampGroupItem> getCourseList() {
        return courseList;
    }

    public void setCourseList(List<LearningCampGroupItem> courseList) {
        this.courseList = courseList;
    }

    public List<LearningCampTopicItem> getLessonList() {
        return lessonList;
    }

    public void setLessonList(List<LearningCampTopicItem> lessonList) {
        this.lessonList = lessonList;
    }

}
