package com.fensano.chinese.book.homework.model.item;

import android.os.Parcel;
import android.os.Parcelable;

import com.fensano.chinese.book.download.model.DownLoadItem;
import com.fensano.chinese.book.listenExercise.ListenExercise;

import java.util.ArrayList;
import java.util.List;

/**
 * One module of a homework as a student gets it (parsed with fastjson from the homework detail
 * reply), plus the local download state the detail screen keeps: saveFilePath ("" while
 * not downloaded), sqlId (-1 without a file record), needUpdate and downLoadStatus. moduleId is
 * text ("8", "13", "20", "23", "25", "26", "32", "38"); status "0" means not done.
 */
public class HomeworkDetailItem implements Parcelable {

    private String detailId;
    private String homeworkId;
    private String bookId;
    private String bookName;
    private String bookImage;
    private String unitName;
    private String unitSubName;
    private String moduleId;
    private String moduleName;
    private String resourceId;
    private String chapterNo;
    private String chapterPage;
    private int listenTimes;
    private String quantity;
    private int subjectCount;
    private String status;
    private int challengeTimes;
    private int voicetestTimes;
    private int hasTalk;
    private int language;
    private int isHScreen;
    private String filePath;
    private String updateDate;
    private String suffix;
    private String saveFilePath = "";
    private int sqlId = -1;
    private boolean needUpdate;
    private int downLoadStatus;
    /** Listening (26) and photo (38) modules: the questions. */
    private List<ListenExercise> questionList;
    /** Game and video modules: the resources chosen by the teacher. */
    private List<DownLoadItem> resourceList;

    public HomeworkDetailItem() {
    }

    protected HomeworkDetailItem(Parcel in) {
        detailId = in.readString();
        homeworkId = in.readString();
        bookId = in.readString();
        bookName = in.readString();
        bookImage = in.readString();
        unitName = in.readString();
        unitSubName = in.readString();
        moduleId = in.readString();
        moduleName = in.readString();
        resourceId = in.readString();
        chapterNo = in.readString();
        chapterPage = in.readString();
        listenTimes = in.readInt();
        quantity = in.readString();
        subjectCount = in.readInt();
        status = in.readString();
        challengeTimes = in.readInt();
        voicetestTimes = in.readInt();
        hasTalk = in.readInt();
        language = in.readInt();
        isHScreen = in.readInt();
        filePath = in.readString();
        updateDate = in.readString();
        suffix = in.readString();
        saveFilePath = in.readString();
        sqlId = in.readInt();
        needUpdate = in.readByte() != 0;
        downLoadStatus = in.readInt();
        questionList = new ArrayList<>();
        in.readList(questionList, ListenExercise.class.getClassLoader());
        resourceList = in.createTypedArrayList(DownLoadItem.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(detailId);
        dest.writeString(homeworkId);
        dest.writeString(bookId);
        dest.writeString(bookName);
        dest.writeString(bookImage);
        dest.writeString(unitName);
        dest.writeString(unitSubName);
        dest.writeString(moduleId);
        dest.writeString(moduleName);
        dest.writeString(resourceId);
        dest.writeString(chapterNo);
        dest.writeString(chapterPage);
        dest.writeInt(listenTimes);
        dest.writeString(quantity);
        dest.writeInt(subjectCount);
        dest.writeString(status);
        dest.writeInt(challengeTimes);
        dest.writeInt(voicetestTimes);
        dest.writeInt(hasTalk);
        dest.writeInt(language);
        dest.writeInt(isHScreen);
        dest.writeString(filePath);
        dest.writeString(updateDate);
        dest.writeString(suffix);
        dest.writeString(saveFilePath);
        dest.writeInt(sqlId);
        dest.writeByte((byte) (needUpdate ? 1 : 0));
        dest.writeInt(downLoadStatus);
        dest.writeList(questionList);
        dest.writeTypedList(resourceList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<HomeworkDetailItem> CREATOR = new Creator<HomeworkDetailItem>() {
        @Override
        public HomeworkDetailItem createFromParcel(Parcel in) {
            return new HomeworkDetailItem(in);
        }

        @Override
        public HomeworkDetailItem[] newArray(int size) {
            return new HomeworkDetailItem[size];
        }
    };

    public String getDetailId() {
        return detailId;
    }

    public void setDetailId(String detailId) {
        this.detailId = detailId;
    }

    public String getHomeworkId() {
        return homeworkId;
    }

    public void setHomeworkId(String homeworkId) {
        this.homeworkId = homeworkId;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getBookImage() {
        return bookImage;
    }

    public void setBookImage(String bookImage) {
        this.bookImage = bookImage;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getUnitSubName() {
        return unitSubName;
    }

    public void setUnitSubName(String unitSubName) {
        this.unitSubName = unitSubName;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getChapterNo() {
        return chapterNo;
    }

    public void setChapterNo(String chapterNo) {
        this.chapterNo = chapterNo;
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

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public int getSubjectCount() {
        return subjectCount;
    }

    public void setSubjectCount(int subjectCount) {
        this.subjectCount = subjectCount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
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

    public int getHasTalk() {
        return hasTalk;
    }

    public void setHasTalk(int hasTalk) {
        this.hasTalk = hasTalk;
    }

    public int getLanguage() {
        return language;
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    public int getIsHScreen() {
        return isHScreen;
    }

    public void setIsHScreen(int isHScreen) {
        this.isHScreen = isHScreen;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public String getSaveFilePath() {
        return saveFilePath;
    }

    public void setSaveFilePath(String saveFilePath) {
        this.saveFilePath = saveFilePath;
    }

    public int getSqlId() {
        return sqlId;
    }

    public void setSqlId(int sqlId) {
        this.sqlId = sqlId;
    }

    public boolean isNeedUpdate() {
        return needUpdate;
    }

    public void setNeedUpdate(boolean needUpdate) {
        this.needUpdate = needUpdate;
    }

    public int getDownLoadStatus() {
        return downLoadStatus;
    }

    public void setDownLoadStatus(int downLoadStatus) {
        this.downLoadStatus = downLoadStatus;
    }

    public List<ListenExercise> getQuestionList() {
        return questionList;
    }

    public void setQuestionList(List<ListenExercise> questionList) {
        this.questionList = questionList;
    }

    public List<DownLoadItem> getResourceList() {
        return resourceList;
    }

    public void setResourceList(List<DownLoadItem> resourceList) {
        this.resourceList = resourceList;
    }
}
