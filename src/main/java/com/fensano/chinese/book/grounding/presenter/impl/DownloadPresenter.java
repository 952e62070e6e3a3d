/*
 * Loads a book's unit list from the server and prepares it for the download screen, then downloads
 * one unit's question audio in a sequential queue. fetchUnits drops units whose quantity is 0. It
 * marks questions, and whole units, as downloaded when their files already exist under the book's
 * grounding folder, then hands the list to the view. downloadUnits builds one FileDownloader task
 * per question, saving each as the question id plus ".mp3" under the unit's folder. It runs them
 * one after another with one automatic retry, using a queue listener supplied by the view. Results
 * and errors go back through GroundingLoader callbacks.
 */
package com.fensano.chinese.book.grounding.presenter.impl;

import com.alibaba.fastjson.JSON;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadQueueSet;
import com.liulishuo.filedownloader.FileDownloader;
import com.fensano.chinese.book.grounding.model.UnitListBean;
import com.fensano.chinese.book.grounding.presenter.DownloadContract;
import com.fensano.chinese.book.grounding.callback.GroundingLoader;
import com.fensano.chinese.framework.model.DownLoadFileDefine;
import com.fensano.chinese.framework.server.ApiClient;
import com.fensano.chinese.framework.server.BaseCallModel;
import com.fensano.chinese.framework.server.HttpCallback;
import com.fensano.chinese.framework.utils.FileUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class DownloadPresenter implements DownloadContract {

    private static final String TAG = DownloadPresenter.class.getSimpleName();

    private GroundingLoader view;
    /**
     * The queue and the task list are replaced on each downloadUnits call, so only the latest
     * unit's queue is referenced here.
     */
    private FileDownloadQueueSet downloader;
    private List<BaseDownloadTask> downloadTasks;

    public DownloadPresenter(GroundingLoader view) {
        this.view = view;
    }

    @Override
    public void fetchUnits(final String bookId) {
        ApiClient.getInstance().createService().getUnitList(bookId).enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel model) {
                // model.obj is turned into text and parsed as a JSON array of UnitListBean.
                List<UnitListBean> units = (List<UnitListBean>) JSON.parseArray(model.obj
                        .toString(), UnitListBean.class);
                String unitroot = DownLoadFileDefine.buildPath(bookId, DownLoadFileDefine.eDownLoadFileName.eDownLoadGrounding);
                for (int i = 0; i < units.size(); i++) {
                    // Removing inside an index loop needs i-- so the element that slides into slot
                    // i is not skipped; for example, quantities [0, 0, 5] leave only the unit with
                    // 5.
                    if (units.get(i).getQuantity() == 0) {
                        units.remove(i);
                        i--;
                    } else if (FileUtils.fileExists(unitroot + units.get(i).getId())) {
                        String dir = unitroot + units.get(i).getId() + "/";
                        // Stays 1 unless a question file is missing, so a unit with a null
                        // question list counts as complete.
                        int all_complete = 1;
                        if (units.get(i).getQuestionList() != null) {
                            for (int j = 0; j < units.get(i).getQuestionList().size(); j++) {
                                UnitListBean.QuestionListBean item = units.get(i).getQuestionList().get(j);
                                String ppath = dir + item.getId() + ".mp3";
                                if (FileUtils.isPathExisting(ppath)) {
                                    item.setSaveFilePath(ppath);
                                    // A question whose file exists gets its path and status -3,
                                    // the same status the unit gets when all its files are
                                    // present.
                                    item.setDownLoadStatus((byte) -3);
                                } else {
                                    all_complete = 0;
                                }
                            }
                        }
                        if (all_complete == 1) {
                            units.get(i).setDownLoadStatus(-3);
                            // The unit's path is set to its folder, ending in "/", only when every
                            // question file exists; a non-empty path makes the list row show
                            // icon_del and lets downloadUnits reuse the folder.
                            units.get(i).setSaveFilePath(dir);
                        }
                    }
                }
                view.onUnitsLoaded(units);
            }

            @Override
            public void onFail(BaseCallModel model) {
                view.onModelLoaded(model);
            }

            @Override
            public void onError(String error) {
                view.onError(error);
            }
        });
    }

    @Override
    public void downloadUnits(String saveRootPath, int position, UnitListBean unit) {
        try {
            if (!FileDownloader.getImpl().isServiceConnected()) {
                FileDownloader.getImpl().bindService();
            }
            downloadTasks = new ArrayList<BaseDownloadTask>();
            String savePath;
            // A unit already marked complete reuses its saved folder path, which ends in "/", so
            // basepath + id + ".mp3" lands inside it; otherwise the path is built from
            // saveRootPath and the unit id.
            String basepath = unit.getSaveFilePath();
            if (basepath.length() == 0) {
                basepath = DownLoadFileDefine.buildPath(saveRootPath, DownLoadFileDefine.eDownLoadFileName.eDownLoadGrounding,
                        unit.getId());
            }
            List<UnitListBean.QuestionListBean> questions = unit.getQuestionList();
            BaseDownloadTask task;
            // The listener for the whole queue comes from the view through createDownloadTask,
            // given 0 and the unit's list position.
            downloader = new FileDownloadQueueSet(view.createDownloadTask(0, position));
            for (int i = 0; i < questions.size(); i++) {
                UnitListBean.QuestionListBean q = questions.get(i);
                savePath = basepath + q.getId() + ".mp3";
                // Each task carries its question index i as its plain tag and saves to the path in
                // savePath.
                task = FileDownloader.getImpl().create("http://res.example/" + q.getMp3File())
                        .addHeader("Accept-Encoding", "identity")
                        .setCallbackProgressTimes(50).setTag(Integer.valueOf(i)).setPath(savePath);
                // 标签 101：最后一个任务记录自身 id，其余为 0
                if (i == questions.size() - 1) {
                    task.setTag(101, Integer.valueOf(task.getId()));
                } else {
                    task.setTag(101, Integer.valueOf(0));
                }
                downloadTasks.add(task);
                // Records the task id on its question, linking the question to its download task.
                q.setDownLoadId(task.getId());
            }
            // A failed task is retried once; downloadSequentially queues the tasks in list order,
            // and start begins the run.
            downloader.setAutoRetryTimes(1);
            downloader.downloadSequentially(downloadTasks);
            downloader.start();
        } catch (Exception e) {
            // Any failure while building the queue, such as a null question list, is reported
            // through onError instead of being thrown.
            view.onError(e.toString());
        }
    }
}
