package com.fensano.chinese.book.homework.model;

import com.alibaba.fastjson.JSON;
import com.fensano.chinese.book.homework.model.item.HomeworkDetailItem;
import com.fensano.chinese.book.homework.model.item.HomeworkSpeechShowItem;
import com.fensano.chinese.book.homework.model.item.HomeworkSubmitItem;
import com.fensano.chinese.framework.base.HttpCallbackFactory;
import com.fensano.chinese.framework.base.HttpErrorItem;
import com.fensano.chinese.framework.server.ApiClient;
import com.fensano.chinese.framework.server.BaseCallModel;
import com.fensano.chinese.framework.server.HttpCallback;
import com.fensano.chinese.framework.server.ProgressCallback;
import com.fensano.chinese.framework.server.ProgressRequestBody;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Submits one module of a student's homework (with its recordings, if any) and loads the
 * recordings of a speech homework for showing.
 */
public class HomeworkSubmitModel extends HttpCallbackFactory {

    public interface SubmitCallback {
        /** One recording finished uploading: its file name, how many are done, how many in all. */
        void onProgress(String fileName, int curStep, int allStep);

        /**
         * The submission was accepted. unfinished is true while the homework still has modules not
         * done (the caller goes back to the refreshed list), false once all are done (the caller
         * opens the report).
         */
        void onFinished(boolean unfinished);

        void onSpeechShow(List<HomeworkSpeechShowItem> list);

        void onSuccess(String msg);

        void onError(String msg);

        void onFail(HttpErrorItem item);
    }

    public void submitHomework(final HomeworkSubmitItem item, final SubmitCallback callback) {
        List<MultipartBody.Part> records = new ArrayList<>();
        String[] mp3Files = item.getMp3Files();
        if (mp3Files != null) {
            final int allStep = mp3Files.length;
            final int[] curStep = {0};
            for (String path : mp3Files) {
                final File file = new File(path);
                RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                ProgressRequestBody body = new ProgressRequestBody(requestBody, new ProgressCallback() {
                    @Override
                    public void onProgress(long bytesRead, long contentLength, boolean done) {
                        if (done) {
                            curStep[0]++;
                            callback.onProgress(file.getName(), curStep[0], allStep);
                        }
                    }
                });
                records.add(MultipartBody.Part.createFormData("records", file.getName(), body));
            }
        }

        ApiClient.getInstance().createService().submitHomework(item.getUserId(), item.getHomeworkId(), item.getClazzId(),
                item.getResourceId(), item.getChapterNo(), item.getChapterPage(),
                item.getListenTimes(), item.getStatus(), item.getVoicetestTimes(),
                item.getChallengeTimes(), item.getDetailId(), item.getUnitId(),
                item.getUnitDetailIds(), item.getScores(), records, item.getTf()).enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel callModel) {
                callback.onSuccess(callModel.msg);
                checkHomeworkUnfinished(item, callback);
            }

            @Override
            public void onFail(BaseCallModel callModel) {
                callback.onFail(new HttpErrorItem(1, "", callModel.msg));
            }

            @Override
            public void onError(String error) {
                callback.onError(error);
            }
        });
    }

    /**
     * Reads the homework's modules again after a submission: any module still at status "0"
     * means the homework is not finished yet.
     */
    private void checkHomeworkUnfinished(HomeworkSubmitItem item, final SubmitCallback callback) {
        ApiClient.getInstance().createService().getHomeworkDetail(item.getUserId(), item.getHomeworkId()).enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel callModel) {
                boolean unfinished = false;
                if (callModel.obj != null) {
                    List<HomeworkDetailItem> details = JSON.parseArray(callModel.obj.toString(), HomeworkDetailItem.class);
                    if (details != null) {
                        for (HomeworkDetailItem detail : details) {
                            if ("0".equals(detail.getStatus())) {
                                unfinished = true;
                                break;
                            }
                        }
                    }
                }
                callback.onFinished(unfinished);
            }

            @Override
            public void onFail(BaseCallModel callModel) {
                callback.onFinished(true);
            }

            @Override
            public void onError(String error) {
                callback.onFinished(true);
            }
        });
    }

    public void fetchSpeechShow(String recordId, final SubmitCallback callback) {
        ApiClient.getInstance().createService().findChallengeDetails(recordId).enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel callModel) {
                List<HomeworkSpeechShowItem> list = null;
                if (callModel.obj != null) {
                    list = JSON.parseArray(callModel.obj.toString(), HomeworkSpeechShowItem.class);
                }
                callback.onSpeechShow(list);
            }

            @Override
            public void onFail(BaseCallModel callModel) {
                callback.onFail(new HttpErrorItem(1, "", callModel.msg));
            }

            @Override
            public void onError(String error) {
                callback.onError(error);
            }
        });
    }
}
