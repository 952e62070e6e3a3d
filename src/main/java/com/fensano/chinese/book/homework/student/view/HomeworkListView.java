package com.fensano.chinese.book.homework.student.view;

import com.fensano.chinese.book.download.model.DownLoadItem;
import com.fensano.chinese.book.homework.model.item.HomeworkDetailItem;
import com.fensano.chinese.book.word.model.WordDictationItem;
import com.fensano.chinese.book.word.model.WordDictationListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen contract for the homework list. Each detail method receives the chosen homework item and
 * the local path of its files.
 */
public interface HomeworkListView {
    void showHomeworkList(ArrayList<HomeworkDetailItem> list);

    void showHomeworkDetail(HomeworkDetailItem detailItem, String path);

    void showDictation(WordDictationListItem wordDictationListItem, HomeworkDetailItem detailItem, List<WordDictationItem> wordDictationItems, String voicePath);

    void showDownloadedItem(DownLoadItem downLoadItem, HomeworkDetailItem detailItem, String path);

    void showError(String msg);

    void showMessage(String message);
}
