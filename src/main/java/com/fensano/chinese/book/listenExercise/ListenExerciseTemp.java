/*
 * Holds one exercise record and carries it between Android components as a Parcelable, with
 * options nested as ListenExerciseOptionTemp. toListenExercise maps it onto the ListenExercise
 * model: content becomes the title, contentAudio the title audio, contentImage the title image,
 * and style the category string. The sort and bookId fields are carried in the parcel but not
 * copied to the model. writeToParcel and the Parcel constructor must read and write fields in the
 * same order.
 */
package com.fensano.chinese.book.listenExercise;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ListenExerciseTemp implements Parcelable {

    private String id;
    private String content;
    private String analyze;
    private String contentImage;
    private int sort;
    /**
     * Converted to the category string, which the fragment compares with "4" and "5" to choose its
     * input mode.
     */
    private int style;
    private String contentAudio;
    private String bookId;
    private String caption;
    private int type;
    private List<ListenExerciseOptionTemp> options;

    public List<ListenExerciseOptionTemp> getOptions() {
        return options;
    }

    public void setOptions(List<ListenExerciseOptionTemp> options) {
        this.options = options;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAnalyze() {
        return analyze;
    }

    public void setAnalyze(String analyze) {
        this.analyze = analyze;
    }

    public String getContentImage() {
        return contentImage;
    }

    public void setContentImage(String contentImage) {
        this.contentImage = contentImage;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public String getContentAudio() {
        return contentAudio;
    }

    public void setContentAudio(String contentAudio) {
        this.contentAudio = contentAudio;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ListenExerciseTemp() {
    }

    /**
     * Builds a new ListenExercise, turns the numeric fields into strings and converts each option
     * in list order.
     */
    public ListenExercise toListenExercise() {

        ListenExercise exercise = new ListenExercise();
        exercise.setId(getId());
        exercise.setCaption(getCaption());
        exercise.setTitle(getContent());
        exercise.setTitleMp3(getContentAudio());
        exercise.setTitleImage(getContentImage());
        exercise.setAnalyze(getAnalyze());
        // Shifted up by one before conversion, so a type of 0 becomes "1".
        exercise.setType(getType()+1+"");
        exercise.setCategory(getStyle()+"");

        List<ListenExerciseOption> options = new ArrayList<>();
        // A null options list results in an empty option list, not null.
        if (getOptions()!=null){
            for (int i = 0; i < getOptions().size(); i++) {
                options.add(getOptions().get(i).toListenExerciseOption());
            }
        }
        exercise.setOptionList(options);
        return exercise;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.content);
        dest.writeString(this.analyze);
        dest.writeString(this.contentImage);
        dest.writeInt(this.sort);
        dest.writeInt(this.style);
        dest.writeString(this.contentAudio);
        dest.writeString(this.bookId);
        dest.writeString(this.caption);
        dest.writeInt(this.type);
        dest.writeTypedList(this.options);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; reordering either side would
     * misassign the values.
     */
    protected ListenExerciseTemp(Parcel in) {
        this.id = in.readString();
        this.content = in.readString();
        this.analyze = in.readString();
        this.contentImage = in.readString();
        this.sort = in.readInt();
        this.style = in.readInt();
        this.contentAudio = in.readString();
        this.bookId = in.readString();
        this.caption = in.readString();
        this.type = in.readInt();
        // Rebuilds the nested options through ListenExerciseOptionTemp.CREATOR, matching
        // writeTypedList.
        this.options = in.createTypedArrayList(ListenExerciseOptionTemp.CREATOR);
    }

    public static final Parcelable.Creator<ListenExerciseTemp> CREATOR = new Parcelable.Creator<ListenExerciseTemp>() {
        @Override
        public ListenExerciseTemp createFromParcel(Parcel source) {
            return new ListenExerciseTemp(source);
        }

        @Override
        public ListenExerciseTemp[] newArray(int size) {
            return new ListenExerciseTemp[size];
        }
    };
}
