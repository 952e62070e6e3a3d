/*
 * Fetches a homework's detail list, a single content item, and the word-dictation list for one
 * detail entry. Each is an enqueued ApiClient request whose JSON result is parsed with fastjson
 * and handed to a HomeworkDetailCallback. In every request, server failures and transport errors
 * both go to onFailMessage, so the callback cannot tell the two apart. The three methods share no
 * state and can run in any order. Results arrive later through the callback, not as return values.
 */
package com.fensano.chinese.book.homework.student.model;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.fensano.chinese.book.homework.model.item.HomeworkDetailItem;
import com.fensano.chinese.book.word.model.WordDictationItem;
import com.fensano.chinese.book.word.model.WordDownloadModel;
import com.fensano.chinese.framework.base.HttpCallbackFactory;
import com.fensano.chinese.framework.server.ApiClient;
import com.fensano.chinese.framework.server.BaseCallModel;
import com.fensano.chinese.framework.server.HttpCallback;
import com.fensano.chinese.framework.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeworkDetailModel extends HttpCallbackFactory {
    public void fetchDetails(String homeworkId, String userId, HomeworkDetailCallback callback) {
        // getHomeworkDetails takes homeworkId first, as getHomeworkReport does.
        ApiClient.getInstance().createService().getHomeworkDetails(homeworkId, userId).enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel baseCallModel) throws JSONException {
                // Unlike fetchContent, a missing obj is not treated as a failure here:
                // onDetailsLoaded is called with null, so implementers must handle a null list.
                ArrayList<HomeworkDetailItem> detailList = null;
                if (baseCallModel.obj != null)
                    detailList = (ArrayList<HomeworkDetailItem>) JSON.parseArray(baseCallModel.obj.toString(), HomeworkDetailItem.class);

                callback.onDetailsLoaded(detailList);
            }

            @Override
            public void onFail(BaseCallModel baseCallModel) {
                callback.onFailMessage(baseCallModel.msg);
            }

            @Override
            public void onError(String message) {
                callback.onFailMessage(message);
            }
        });
    }

    /**
     * contentId is captured by the anonymous callback and echoed back to onContentLoaded, so the
     * receiver can match a response to the request that produced it.
     */
    public void fetchContent(String homeworkId, final String contentId, HomeworkDetailCallback callback) {
        ApiClient.getInstance().createService().getHomeworkContent(homeworkId, contentId).enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel baseCallModel) throws JSONException {
                // Only a non-null obj reaches onContentLoaded; a missing obj, onFail and onError
                // are reported through onFailMessage.
                if (baseCallModel.obj != null) {
                    // The content is the raw JSON text of obj, passed on unparsed.
                    String content = baseCallModel.obj.toString();
                    callback.onContentLoaded(contentId, content);
                } else {
                    callback.onFailMessage(baseCallModel.msg);
                }
            }

            @Override
            public void onFail(BaseCallModel baseCallModel) {
                callback.onFailMessage(baseCallModel.msg);
            }

            @Override
            public void onError(String message) {
                callback.onFailMessage(message);
            }
        });
    }

    /**
     * Works out the local folder for this detail's words and requests the word list for its
     * resource id. It then gives a save path to each word whose file already exists in that
     * folder.
     */
    public void loadWords(HomeworkDetailItem homeworkDetailItem, Context context, HomeworkDetailCallback callback) {
        WordDownloadModel downloadModel = new WordDownloadModel(context);
        downloadModel.buildFilePath(homeworkDetailItem.getBookId(), homeworkDetailItem.getModuleId(), homeworkDetailItem.getResourceId());
        // The path is read from downloadModel after buildFilePath has been given the book, module
        // and resource ids. It is captured once here and shared by every word in the response.
        String saveFilePath = downloadModel.filePath;

        ApiClient.getInstance().createService().getWordDictationList(homeworkDetailItem.getResourceId()).enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel baseCallModel) {
                // A missing obj yields an empty word list.
                List<WordDictationItem> wordList = baseCallModel.obj != null
                        ? JSON.parseArray(baseCallModel.obj.toString(), WordDictationItem.class)
                        : new ArrayList<WordDictationItem>();
                for (int i = 0; i < wordList.size(); i++) {
                    WordDictationItem wordDictationItem = wordList.get(i);
                    // The file name is a plain concatenation with no separator added. For example,
                    // saveFilePath "/w/", id "12" and suffix ".mp3" give "/w/12.mp3".
                    String saveFileName = saveFilePath + wordDictationItem.getId() + wordDictationItem.getSuffix();
                    // Only words found on disk get a save path set here; the others keep whatever
                    // value parsing gave them.
                    if (FileUtils.isPathExisting(saveFileName)) {
                        wordDictationItem.setSaveFilePath(saveFileName);
                    }
                }
                // The folder is passed along with the list, so the receiver gets it even when no
                // word file exists yet.
                callback.onWordsLoaded(homeworkDetailItem, wordList, saveFilePath);
            }

            @Override
            public void onFail(BaseCallModel baseCallModel) {
                callback.onFailMessage(baseCallModel.msg);
            }

            @Override
            public void onError(String message) {
                callback.onFailMessage(message);
            }
        });
    }

    public interface HomeworkDetailCallback extends ErrorCallback {
        void onDetailsLoaded(ArrayList<HomeworkDetailItem> detailList);

        void onWordsLoaded(HomeworkDetailItem homeworkDetailItem,
                           List<WordDictationItem> wordList,
                           String saveFilePath);

        void onContentLoaded(String contentId, String content);
    }
}
