/*
 * Holds one homework report entry: book, unit and module labels, counters, a resource list, image
 * links and per-question results. It is Parcelable so it can travel between Android components.
 * HomeworkReportModel builds instances from JSON with fastjson. The Parcel constructor and
 * writeToParcel copy the same fields in one fixed order. QuestionListBean and SubQuestionListBean
 * nest inside as typed lists, each with its own CREATOR, so a whole report tree is flattened and
 * rebuilt in one pass.
 */
package com.fensano.chinese.book.homework.student.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fensano.chinese.AppHelper;
import com.fensano.chinese.book.download.model.DownLoadItem;

import java.util.List;

public class HomeworkReportItem implements Parcelable {
    /**
     * Android looks up this static CREATOR field by name to rebuild instances from a Parcel;
     * newArray only allocates an array of nulls.
     */
    public static final Creator<HomeworkReportItem> CREATOR = new Creator<HomeworkReportItem>() {
        @Override
        public HomeworkReportItem createFromParcel(Parcel in) {
            return new HomeworkReportItem(in);
        }

        @Override
        public HomeworkReportItem[] newArray(int size) {
            return new HomeworkReportItem[size];
        }
    };

    /**
     * rightRate is kept as a string exactly as received; nothing here parses or checks it.
     */
    private String rightRate;

    private String unitName;
    private String bookName;
    private String resourceId;
    private String chapterPage;
    private int    listenTimes;
    private String moduleName;
    private String status;
    private String moduleId;
    private String unitSubName;

    private int    challengeTimes;
    private int    voicetestTimes;

    /**
     * The finished counters are independent ints; no method here relates them to the totals above.
     */
    private int    finishedChallengeTimes;
    private int    finishedVoicetestTimes;
    private int    finishedListenTimes;


    private int questionCount;
    /**
     * resourceList is parcelled through DownLoadItem.CREATOR, so DownLoadItem must stay
     * Parcelable.
     */
    private List<DownLoadItem> resourceList;
    //--------------报告相关-----------------------
    private List<String> images;
    private String recordId;
    //题目结果
    private List<QuestionListBean> questionList;

    /**
     * The empty constructor leaves every field null or zero; the object is filled through setters
     * afterwards.
     */
    public HomeworkReportItem() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Parcel stores no names, so
     * adding, removing or reordering a field in one method without the other shifts every later
     * value. A null list written by writeTypedList or writeStringList comes back as null. Fields
     * are assigned directly, so images read here are not normalized a second time.
     */
    protected HomeworkReportItem(Parcel in) {
        rightRate = in.readString();
        unitName = in.readString();
        bookName = in.readString();
        resourceId = in.readString();
        chapterPage = in.readString();
        listenTimes = in.readInt();
        moduleName = in.readString();
        status = in.readString();
        moduleId = in.readString();
        unitSubName = in.readString();
        challengeTimes = in.readInt();
        voicetestTimes = in.readInt();
        finishedChallengeTimes = in.readInt();
        finishedVoicetestTimes = in.readInt();
        finishedListenTimes = in.readInt();
        questionCount = in.readInt();
        resourceList = in.createTypedArrayList(DownLoadItem.CREATOR);
        images = in.createStringArrayList();
        recordId = in.readString();
        questionList = in.createTypedArrayList(QuestionListBean.CREATOR);
    }

    public String getRightRate() {
        return rightRate;
    }

    public void setRightRate(String rightRate) {
        this.rightRate = rightRate;
    }

    public List<QuestionListBean> getQuestionList() {
        return questionList;
    }

    public void setQuestionList(List<QuestionListBean> questionList) {
        this.questionList = questionList;
    }

    /**
     * Returns the stored list itself, so entries the caller adds or changes skip the normalization
     * in setImages.
     */
    public List<String> getImages() {
        return images;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the scalar fields first and the lists last, matching the read order of the Parcel
     * constructor; flags is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(rightRate);
        dest.writeString(unitName);
        dest.writeString(bookName);
        dest.writeString(resourceId);
        dest.writeString(chapterPage);
        dest.writeInt(listenTimes);
        dest.writeString(moduleName);
        dest.writeString(status);
        dest.writeString(moduleId);
        dest.writeString(unitSubName);
        dest.writeInt(challengeTimes);
        dest.writeInt(voicetestTimes);
        dest.writeInt(finishedChallengeTimes);
        dest.writeInt(finishedVoicetestTimes);
        dest.writeInt(finishedListenTimes);
        dest.writeInt(questionCount);
        dest.writeTypedList(resourceList);
        dest.writeStringList(images);
        dest.writeString(recordId);
        // writeTypedList calls each QuestionListBean's writeToParcel, which in turn writes its
        // SubQuestionListBean list, so the whole question tree goes out in one pass.
        dest.writeTypedList(questionList);
    }

    /**
     * A null argument is ignored and leaves the current list in place, so images cannot be cleared
     * through this setter.
     */
    public void setImages(List<String> images) {
        if (images != null) {
            // Each entry is replaced in place with AppHelper.normalizeLink's result, so the
            // caller's own list changes too and must support set. That same list object is then
            // stored.
            for (int i = 0; i < images.size(); i++) {
                String path = images.get(i);
                String link = AppHelper.normalizeLink(path);
                images.set(i, link);
            }
            this.images = images;
        }
    }

    public List<DownLoadItem> getResourceList() {
        return resourceList;
    }

    public void setResourceList(List<DownLoadItem> resourceList) {
        this.resourceList = resourceList;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public void setQuestionCount(int questionCount) {
        this.questionCount = questionCount;
    }

    public int getFinishedListenTimes() {
        return finishedListenTimes;
    }

    public void setFinishedListenTimes(int finishedListenTimes) {
        this.finishedListenTimes = finishedListenTimes;
    }

    public String getUnitSubName() {
        return unitSubName;
    }

    public void setUnitSubName(String unitSubName) {
        this.unitSubName = unitSubName;
    }

    public int getChallengeTimes() {
        return challengeTimes;
    }

    public void setChallengeTimes(int challengeTimes) {
        this.challengeTimes = challengeTimes;
    }

    public int getVoicetestTimes() {
        return voicetestTimes;
    }

    public void setVoicetestTimes(int voicetestTimes) {
        this.voicetestTimes = voicetestTimes;
    }

    public int getFinishedChallengeTimes() {
        return finishedChallengeTimes;
    }

    public void setFinishedChallengeTimes(int finishedChallengeTimes) {
        this.finishedChallengeTimes = finishedChallengeTimes;
    }

    public int getFinishedVoicetestTimes() {
        return finishedVoicetestTimes;
    }

    public void setFinishedVoicetestTimes(int finishedVoicetestTimes) {
        this.finishedVoicetestTimes = finishedVoicetestTimes;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getChapterPage() {
        return chapterPage;
    }

    public void setChapterPage(String chapterPage) {
        this.chapterPage = chapterPage;
    }

    public int getListenTimes() {
        return listenTimes;
    }

    public void setListenTimes(int listenTimes) {
        this.listenTimes = listenTimes;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    /**
     * One question's result with its own sub-question results, parcelled inside
     * HomeworkReportItem.questionList.
     */
    public static class QuestionListBean implements Parcelable {

        /**
         * isRight and clazzRightRate are strings as received; nothing here turns them into a
         * boolean or a number.
         */
        private String isRight;
        private String title;
        private String type;
        private String clazzRightRate;
        private String caption;
        private String id;
        private String titleImage;
        private String titleMp3;
        private String analyze;
        private String category;
        private String littleNumber;
        /**
         * Each sub-question is a SubQuestionListBean, parcelled through that class's CREATOR.
         */
        private List<SubQuestionListBean> subQuestionList;

        public String getLittleNumber() {
            return littleNumber;
        }

        public QuestionListBean() {
        }

        public void setLittleNumber(String littleNumber) {
            this.littleNumber = littleNumber;
        }

        /**
         * The read order here differs from the field declaration order but matches writeToParcel
         * below, which is the order that counts. Both methods must change together.
         */
        protected QuestionListBean(Parcel in) {
            id = in.readString();
            analyze = in.readString();
            category = in.readString();
            title = in.readString();
            isRight = in.readString();
            titleImage = in.readString();
            clazzRightRate = in.readString();
            caption = in.readString();
            titleMp3 = in.readString();
            type = in.readString();
            littleNumber = in.readString();
            subQuestionList = in.createTypedArrayList(SubQuestionListBean.CREATOR);
        }

        /**
         * Rebuilds each nested question when HomeworkReportItem reads its questionList with
         * createTypedArrayList.
         */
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

        public String getClazzRightRate() {
            return clazzRightRate;
        }

        public void setClazzRightRate(String clazzRightRate) {
            this.clazzRightRate = clazzRightRate;
        }

        public String getCaption() {
            return caption;
        }

        public void setCaption(String caption) {
            this.caption = caption;
        }

        public String getTitleMp3() {
            return titleMp3;
        }

        public void setTitleMp3(String titleMp3) {
            this.titleMp3 = titleMp3;
        }

        public String getIsRight() {
            return isRight;
        }

        public void setIsRight(String isRight) {
            this.isRight = isRight;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitleImage() {
            return titleImage;
        }

        public void setTitleImage(String titleImage) {
            this.titleImage = titleImage;
        }

        public String getAnalyze() {
            return analyze;
        }

        public void setAnalyze(String analyze) {
            this.analyze = analyze;
        }

        public String getCategory() {
            return category;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public List<SubQuestionListBean> getSubQuestionList() {
            return subQuestionList;
        }

        public void setSubQuestionList(List<SubQuestionListBean> subQuestionList) {
            this.subQuestionList = subQuestionList;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes id first and subQuestionList last; a null subQuestionList comes back as null.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(analyze);
            dest.writeString(category);
            dest.writeString(title);
            dest.writeString(isRight);
            dest.writeString(titleImage);
            dest.writeString(clazzRightRate);
            dest.writeString(caption);
            dest.writeString(titleMp3);
            dest.writeString(type);
            dest.writeString(littleNumber);
            dest.writeTypedList(subQuestionList);
        }
    }
}
