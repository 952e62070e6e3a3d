package com.fensano.chinese.book.homework.student.view;

import com.fensano.chinese.book.download.model.DownLoadItem;
import com.fensano.chinese.book.homework.model.item.HomeworkDetailItem;
import com.fensano.chinese.book.word.model.WordDictationItem;
import com.fensano.chinese.book.word.model.WordDictationListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen contract for the homework list. Each detail method receives the chosen homework item and
 * the nickname to show with it.
 */
public interface HomeworkListView {
    void showHomeworkList(ArrayList<HomeworkDetailItem> list);

    void showHomeworkDetail(HomeworkDetailItem hdi, String nickName);

    void showDictation(WordDictationListItem wdli, HomeworkDetailItem hdi, List<WordDictationItem> wordDictationItems, String nickName);

    void showDownloadedItem(DownLoadItem downLoadItem, HomeworkDetailItem hdi, String nickName);

    void showError(String msg);

    void showMessage(String message);
}
