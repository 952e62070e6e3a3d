/*
 * Shows one homework assignment's items to a student, opens the right screen for each item, and
 * reports finished work back to the server. StudentHomeworkPresenter loads the item list into
 * showHomeworkList, which fills a HomeworkDetailAdapter whose button clicks come back to
 * onButtonClick. That method either opens an exercise screen directly or asks the presenter for a
 * resource; the presenter answers through showHomeworkDetail or showDownloadedItem, which reuse a
 * local copy or download one through a FileDownloader listener that drives a shared progress
 * dialog and unzips archives. Result codes from child screens reach onActivityResult, which
 * reloads the list, retries a download, or submits through HomeworkSubmitPresenter, whose answer
 * arrives in onHomeworkSubmitted.
 */
package com.fensano.chinese.book.homework.student;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.fensano.chinese.AppHelper;
import com.fensano.chinese.R;
import com.fensano.chinese.SessionCache;
import com.fensano.chinese.base.VideoPlayActivity;
import com.fensano.chinese.base.WebViewActivity;
import com.fensano.chinese.book.clickread.ClickReadActivity;
import com.fensano.chinese.book.download.model.DownLoadItem;
import com.fensano.chinese.book.homework.model.item.HomeworkDetailItem;
import com.fensano.chinese.book.homework.model.item.HomeworkListItem;
import com.fensano.chinese.book.homework.model.item.HomeworkSpeechShowItem;
import com.fensano.chinese.book.homework.model.item.HomeworkSubmitItem;
import com.fensano.chinese.book.homework.presenter.HomeworkSubmitPresenter;
import com.fensano.chinese.book.homework.student.adapter.HomeworkDetailAdapter;
import com.fensano.chinese.book.homework.student.presenter.StudentHomeworkPresenter;
import com.fensano.chinese.book.homework.student.view.HomeworkListView;
import com.fensano.chinese.book.homework.view.SpeechShowView;
import com.fensano.chinese.book.listenExercise.ListenExercise;
import com.fensano.chinese.book.listenExercise.ListenExerciseShowActivity;
import com.fensano.chinese.book.listentext.ListenTextActivity;
import com.fensano.chinese.book.speechevaluation.SpeechActivity;
import com.fensano.chinese.book.speechevaluation.model.SpeechEvaluationListUnitItem;
import com.fensano.chinese.book.word.WordDictationTestActivity;
import com.fensano.chinese.book.word.model.WordDictationItem;
import com.fensano.chinese.book.word.model.WordDictationListItem;
import com.fensano.chinese.framework.base.BaseActivity;
import com.fensano.chinese.framework.db.entity.FileUpdateInfo;
import com.fensano.chinese.framework.model.DownLoadFileDefine;
import com.fensano.chinese.framework.utils.FileUtils;
import com.fensano.chinese.framework.utils.ZipUtils;
import com.fensano.chinese.framework.widget.MyRecyclerView;
import com.fensano.chinese.framework.widget.rview.MyLinearLayoutManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 学生 作业详情
 */

public class StudentHomeworkDetailActivity extends BaseActivity<HomeworkSubmitPresenter>
        implements SpeechShowView,HomeworkDetailAdapter.OnButtonClickListener,HomeworkListView{
    private MyRecyclerView recyclerView;

    /**
     * Entry passed in through newIntent; its id is used for every reload and submission, and its
     * class id is handed to the click-read and photo screens.
     */
    private HomeworkListItem homeworkListItem;
    private HomeworkDetailAdapter adapter;
    private StudentHomeworkPresenter studentHomeworkPresenter;
    /**
     * Last item handed to showDownloadedItem; retryDownLoad does nothing but show a message while
     * this is still null.
     */
    private DownLoadItem downLoadItem;
    /**
     * Latest list from the presenter, indexed by selectedPosition when one row is refreshed and
     * when a download is retried.
     */
    private ArrayList<HomeworkDetailItem> detailItems;
    /**
     * -1 means no row has been clicked yet; any other value makes showHomeworkList replace just
     * that row instead of rebuilding the adapter.
     */
    private int selectedPosition = -1;
    private BroadcastReceiver refreshReceiver;
    /**
     * Empty until result code 3 or 5 arrives; onHomeworkSubmitted reads it to open the report.
     */
    private String homeworkId="";



    /**
     * 下载进度弹框
     */
    ProgressDialog progressDialog;
    /**
     * Set each time openDownloadedResource runs, so retryDownLoad downloads again the resource
     * that was last opened.
     */
    private DownLoadItem currentDownLoadItem;


    /**
     * Packs the list entry under the key "homeworkListItem", which initViews reads back, so both
     * places must use the same key.
     */
    public static Intent newIntent(Context context, HomeworkListItem homeworkListItem) {
        Intent intent = new Intent(context, StudentHomeworkDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("homeworkListItem",homeworkListItem);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_student_homework_detail;
    }

    @Override
    protected void initViews() {
        // Two presenters share this view: the base presenter only submits results, the student
        // presenter loads lists, dictation data and files. The loading indicator shown next is
        // hidden again by showHomeworkList or showError.
        presenter = new HomeworkSubmitPresenter(this);
        showLoading();
        studentHomeworkPresenter = new StudentHomeworkPresenter(this,this);
        // Expects the extra set by newIntent; the following lines dereference it without a null
        // check.
        homeworkListItem = getIntent().getParcelableExtra("homeworkListItem");
        setToolbarTitle(homeworkListItem.getClazzName());
        studentHomeworkPresenter.loadHomeworkDetail(SessionCache.getUid(), homeworkListItem.getId());
        recyclerView = getRecyclerView(R.id.recyclerview_click_read);
    }

    @Override
    protected void initListeners() {
        //下载进度框
        progressDialog = new ProgressDialog(StudentHomeworkDetailActivity.this);
        // The download callbacks show, update and dismiss this dialog, so it must exist before any
        // download starts. Max 100 matches the percentage computed in the progress callbacks.
        progressDialog.setMessage("下载作业资源");
        progressDialog.setIndeterminate(false);
        progressDialog.setMax(100);
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.progressbar);
        progressDialog.setProgressDrawable(drawable);

        // Registered here and unregistered in onDestroy.
        registerRefreshReceiver();
    }

    /**
     * 收到刷新广播时重新加载作业列表
     */
    private void registerRefreshReceiver() {
        // A REFRESH_LIST broadcast reloads the list for the same user and homework.
        // selectedPosition is left as it is, so if a row was clicked earlier only that row gets
        // replaced.
        refreshReceiver =new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("REFRESH_LIST".equals(action)) {
                    studentHomeworkPresenter.loadHomeworkDetail(SessionCache.getUid(), homeworkListItem.getId());
                }
            }

        };
        registerReceiver(refreshReceiver, new IntentFilter("REFRESH_LIST"));
    }

    @Override
    public void onButtonClick(HomeworkDetailItem item, int position) {
        // Recorded before dispatching so the reload that follows finished work can replace just
        // this row.
        selectedPosition = position;
        switch (item.getModuleId()){
            // Click-read (8) and module 32 items go to the presenter's downloadHomework; no screen
            // is opened from here.
            case "8":
            case "32":
                studentHomeworkPresenter.downloadHomework(item);
                break;
            case "20"://语音测评
                // Copies the detail item into a speech evaluation unit. A nonzero hasTalk becomes
                // true, and the int language is turned into text by concatenation, so 2 becomes
                // "2". Launched with request code 0.
                SpeechEvaluationListUnitItem unitItem = new SpeechEvaluationListUnitItem();
                unitItem.setHasTalk(item.getHasTalk() != 0);
                unitItem.setLanguage(item.getLanguage()+"");
                unitItem.setQuantity(item.getQuantity());
                unitItem.setName(item.getUnitSubName());
                unitItem.setOralunitId(item.getResourceId());
                Intent intent = SpeechActivity.createChallengeIntent(StudentHomeworkDetailActivity.this, item.getBookId(),
                        unitItem, false, true, item.getChallengeTimes(), item.getVoicetestTimes(), item.getHomeworkId());
                startActivityForResult(intent,0);
                break;
            case "23"://听写
                // Hidden again in showDictation or showError.
                showLoading();
                studentHomeworkPresenter.loadDictation(item,this);
                break;
            case "26":
                // The cast requires the question list to actually be an ArrayList, or it throws
                // ClassCastException. Launched with request code 2.
                ArrayList<ListenExercise> listenExercises = (ArrayList<ListenExercise>) item.getQuestionList();
                Intent exerciseIntent = ListenExerciseShowActivity.newHomeworkIntent(this, item.getBookId(), item.getModuleId(),
                        item.getResourceId(), item.getUnitName(), listenExercises, true, item.getHomeworkId());
                startActivityForResult(exerciseIntent, 2);
                break;
            case "25":
            // Modules 25 and 13 are the two that openDownloadedResource knows how to open once the
            // presenter has the file.
            case "13"://video
                studentHomeworkPresenter.downloadModuleResource(item);
                break;
            case "38":
                //以题目标题列表打开拍照提交页
                List<ListenExercise> exercises= item.getQuestionList();
                ArrayList<String> images = new ArrayList<>();
                for (int i = 0; i < exercises.size(); i++) {
                    String title = exercises.get(i).getTitle();
                    images.add(title);
                }

                startActivity(PhotoSubmitActivity.newIntent(this, images, item.getHomeworkId(), item.getResourceId(),
                        item.getUnitName(), item.getBookName(), homeworkListItem.getClazzId()));
                break;
            // Any other module id is ignored and only the selected position changes.
            default:
        }
    }

    @Override
    public void showHomeworkList(ArrayList<HomeworkDetailItem> items) {
        hideLoading();
        // A null list leaves the current rows and adapter untouched.
        if (items != null){
             this.detailItems = items;
            // Once the adapter exists and a row was clicked, only that row is swapped for its
            // fresh copy. Otherwise the layout manager and adapter are created once, and this
            // activity becomes the button listener.
            if (adapter != null && selectedPosition != -1){
                adapter.replaceAt(selectedPosition,detailItems.get(selectedPosition));
            }else {
                recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
                adapter = new HomeworkDetailAdapter(this,detailItems,1);
                recyclerView.setAdapter(adapter);
                adapter.setListener(this);
            }

        }

    }

    @Override
    public void showDictation(WordDictationListItem wordDictationListItem, HomeworkDetailItem detailItem,
                              List<WordDictationItem> words, String voicePath) {
        // Ends the loading shown when the dictation row was clicked, then starts the test with the
        // item's listen count and homework id; no result is expected.
        hideLoading();
        Intent intent = WordDictationTestActivity.newHomeworkIntent(this, detailItem.getBookId(), voicePath,
                wordDictationListItem, words, true,detailItem.getListenTimes(),detailItem.getHomeworkId());
        startActivity(intent);
    }

    @Override
    public void showError(String message) {
        // Clears any loading indicator before the message, so a failed load or dictation request
        // does not leave the spinner up.
        hideLoading();
        showMessage(message);
    }

    @Override
    public void showDownloadedItem(DownLoadItem downLoadItem, HomeworkDetailItem detailItem, String path) {
        //根据本地下载状态 是否已经下载到本地和yes是否有更新来选择操作
        this.downLoadItem = downLoadItem;
        // An outdated copy is deleted from disk, its update record is removed by file path, and
        // the item is reset to the not-downloaded state (empty path, sqlId -1) before downloading
        // again. If the delete fails, only a message is shown.
        if (downLoadItem.isNeedUpdate()){
            if (FileUtils.deleteFileOrDirectory(downLoadItem.getSaveFilePath())){
                studentHomeworkPresenter.deleteFileUpdateInfoByFileId(downLoadItem.getFilePath());

                downLoadItem.setSaveFilePath("");
                downLoadItem.setSqlId(-1);
                downLoadItem.setNeedUpdate(false);
                downloadDetailFile(downLoadItem,detailItem,path);
            }else {
                showMessage("文件删除失败！请重新尝试！");
            }
        }else {
            // An empty save path means no local copy exists yet.
            if (downLoadItem.getSaveFilePath().length() > 0) {
                openDownloadedResource(downLoadItem,detailItem);
            }else {
                downloadDetailFile(downLoadItem, detailItem, path);
            }
        }
    }


    /**
     * 打开已下载的视频或网页资源
     */
    private void openDownloadedResource(DownLoadItem downLoadItem, HomeworkDetailItem detailItem) {
        // Module 13 opens the video player with request code 5 and module 25 opens a web page with
        // request code 4; other ids open nothing.
        currentDownLoadItem = downLoadItem;
        switch (detailItem.getModuleId()){
            case "13"://视频
                startActivityForResult(VideoPlayActivity.createIntentWithHomework(
                        this,downLoadItem.getName(),downLoadItem.getSaveFilePath(),homeworkListItem.getId(),
                        detailItem.getResourceId(),detailItem.getDetailId()),5);
                break;
            case "25":
                // index.html is appended without a separator, so the saved directory path must
                // already end with one, for example ".../res/12/" giving ".../res/12/index.html".
                startActivityForResult(WebViewActivity.createIntentWithDetails(
                        this,downLoadItem.getName(), downLoadItem.getSaveFilePath() + "index.html",
                        true,false,0,homeworkListItem.getId(),detailItem.getResourceId(),detailItem.getDetailId()),4);

                break;
        }
    }

    @Override
    public void showHomeworkDetail(HomeworkDetailItem detailItem, String path) {
        //根据本地下载状态 是否已经下载到本地和yes是否有更新来选择操作
        if (detailItem.isNeedUpdate()) {
            if (FileUtils.deleteFileOrDirectory(detailItem.getSaveFilePath())) {
                studentHomeworkPresenter.deleteFileUpdateInfoByFileId(detailItem.getFilePath());

                detailItem.setSaveFilePath("");
                detailItem.setSqlId(-1);
                detailItem.setNeedUpdate(false);
                downloadResource(detailItem, path);
            } else {
                showMessage("文件删除失败！请重新尝试！");
            }
        } else {
            // A non-empty save path means the resource is already on disk and opens straight away;
            // an empty one starts a download.
            if (detailItem.getSaveFilePath().length() > 0)
                openLocalResource(detailItem, path);
            else
                downloadResource(detailItem, path);
        }
    }

    /**
     * 打开点读或听课文页面
     */
    private void openLocalResource(HomeworkDetailItem detailItem, String path) {
        // Module 8 opens click-read with the chapter pages split on commas, so "3,4" gives
        // {"3","4"}; a nonzero isHScreen becomes true. Any other id, module 32 included, opens the
        // listen-text page with the chapter numbers split the same way. Both use request code 0.
        if (detailItem.getModuleId().equals("8")) {
            String[] chapterPage = detailItem.getChapterPage().split(",");
            startActivityForResult(ClickReadActivity.createHomeworkIntent(this,
                    null, detailItem,homeworkListItem.getClazzId(), detailItem.getResourceId(),
                    detailItem.getUnitName(), path, chapterPage, detailItem.getListenTimes(),true,detailItem.getIsHScreen() != 0),0);
        } else {
            String []chapterNo = detailItem.getChapterNo().split(",");
            startActivityForResult(
                    ListenTextActivity.buildHomeworkIntent(this,
                            detailItem.getResourceId(), "", detailItem.getUnitName(),
                            detailItem.getSaveFilePath(), detailItem.getBookImage(), 0,
                            chapterNo, true, detailItem),0);

        }
    }

    /**
     * 下载作业中的资源
     */
    private void downloadResource(final HomeworkDetailItem detailItem, final String path) {
        // pending shows the dialog, progress updates it, and completed, error or warn reset and
        // dismiss it. Every callback but pending first checks isFinishing so nothing touches the
        // UI of a closing activity.
        studentHomeworkPresenter.downloadResource(this, detailItem, new FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                progressDialog.show();
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                // The cast to double avoids integer division, which would give 0 until the end;
                // 512 of 2048 bytes gives 0.25 × 100 = 25.
                if (!isFinishing())
                    progressDialog.setProgress((int) (((double) soFarBytes/totalBytes)*100));
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                if (!isFinishing()){
                    String filePath = "";
                    // When isZipMode is true, the file is a zip under getZipPath, unpacked
                    // into destDirectory and then deleted. Otherwise it stays under getSavePath.
                    // The name is resource id plus suffix, so id 123 with suffix .zip gives
                    // getZipPath()+"123.zip".
                    if (studentHomeworkPresenter.isZipMode()){
                        filePath = studentHomeworkPresenter.getZipPath()+detailItem.getResourceId()+ detailItem.getSuffix();
                    }else {
                        filePath = studentHomeworkPresenter.getSavePath()+detailItem.getResourceId()+ detailItem.getSuffix();
                    }
                    // Unpack target built from the book id, the presenter's download folder name
                    // and the resource id.
                    String destDirectory = DownLoadFileDefine.buildPath(detailItem.getBookId(),
                            studentHomeworkPresenter.getDownloadFileName(),detailItem.getResourceId());
                    //解压
                    if (studentHomeworkPresenter.isZipMode()){
                        try {
                            ZipUtils.unzip(filePath, destDirectory);
                            //删除该课该单元的压缩包
                            FileUtils.deleteFileOrDirectory(filePath);

                            // For modules 8 and 32, renameFilesStrippingSuffix is run on the
                            // unpacked directory for ".jpg" and then ".mp3".
                            if (detailItem.getModuleId().equals("8")|| detailItem.getModuleId().equals("32"))
                            {
                                FileUtils.renameFilesStrippingSuffix(destDirectory, ".jpg");
                                FileUtils.renameFilesStrippingSuffix(destDirectory, ".mp3");
                            }
                            // Must be set before openLocalResource, which passes the save path on
                            // to the listen-text page.
                            detailItem.setSaveFilePath(destDirectory);

                            progressDialog.setProgress(0);
                            progressDialog.dismiss();


                            openLocalResource(detailItem,path);
                        } catch (IOException e) {
                            // On a failed unzip the partial directory is removed, and only if that
                            // removal succeeds is the item reset to not-downloaded. The status is
                            // set to -1 either way and no screen is opened.
                            e.printStackTrace();
                            showMessage("解压失败");
                            if (FileUtils.deleteFileOrDirectory(destDirectory)) {
                                detailItem.setSaveFilePath("");
                                detailItem.setSqlId(-1);
                                detailItem.setNeedUpdate(false);
                            }
                            detailItem.setDownLoadStatus((byte)-1);
                            progressDialog.setProgress(0);
                            progressDialog.dismiss();
                        }
                    }else {
                        // In non-zip mode the file stays where it was downloaded; an update record
                        // is inserted and its id kept as the item's sqlId.
                        FileUpdateInfo fileUpdateInfo = studentHomeworkPresenter.insertFileUpdateInfo("http://resources.example/"
                                + detailItem.getFilePath(), detailItem.getUpdateDate());
                        detailItem.setSaveFilePath(filePath);
                        detailItem.setSqlId(fileUpdateInfo.id);
                        progressDialog.setProgress(0);
                        progressDialog.dismiss();
                        openLocalResource(detailItem,path);

                    }
                }

            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                // Pausing leaves the dialog on screen unchanged.
                if (!isFinishing()) {
                }
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                // error and warn act the same way: show a message and reset and close the dialog,
                // leaving the item's saved path unchanged.
                if (!isFinishing()){
                    showMessage("下载异常");
                    progressDialog.setProgress(0);
                    progressDialog.dismiss();
                }
            }

            @Override
            protected void warn(BaseDownloadTask task) {
                if (!isFinishing()){
                    showMessage("下载异常");
                    progressDialog.setProgress(0);
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * 下载列表中的资源
     */
    private void downloadDetailFile(final DownLoadItem downLoadItem,final HomeworkDetailItem detailItem,
                                    final String path) {
        // Same flow as downloadResource, but file and folder names come from the DownLoadItem id,
        // an update record is written in both branches, and the result opens through
        // openDownloadedResource.
        studentHomeworkPresenter.downloadResource(this, detailItem, new FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                progressDialog.show();
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                if (!isFinishing())
                    progressDialog.setProgress((int) (((double) soFarBytes / totalBytes)*100));
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                if (!isFinishing()) {
                    String filePath = "";
                    if (studentHomeworkPresenter.isZipMode()) {
                        filePath = studentHomeworkPresenter.getZipPath() + downLoadItem.getId() + downLoadItem.getSuffix();
                    } else {
                        filePath = studentHomeworkPresenter.getSavePath() + downLoadItem.getId() +downLoadItem.getSuffix();
                    }
                    String destDirectory = DownLoadFileDefine.buildPath(detailItem.getBookId(),
                            studentHomeworkPresenter.getDownloadFileName(), downLoadItem.getId());
                    //解压
                    if (studentHomeworkPresenter.isZipMode()) {
                        try {
                            // Unpacks into destDirectory and then deletes the archive, so only the
                            // unpacked folder remains on disk.
                            ZipUtils.unzip(filePath, destDirectory);
                            //删除该课该单元的压缩包
                            FileUtils.deleteFileOrDirectory(filePath);
                            downLoadItem.setSaveFilePath(destDirectory);
                            progressDialog.setProgress(0);
                            progressDialog.dismiss();
                            // The record is written only after a successful unzip, keyed by the
                            // item's file path and update time, and its id becomes the sqlId.
                            FileUpdateInfo fileUpdateInfo = studentHomeworkPresenter.insertFileUpdateInfo(downLoadItem.getFilePath(),
                                    downLoadItem.getUpdateTime());
                            downLoadItem.setSqlId(fileUpdateInfo.id);

                            openDownloadedResource(downLoadItem,detailItem);
                        } catch (IOException e) {
                            e.printStackTrace();
                            showMessage("解压失败");
                            // As in downloadResource: the item is reset only when the partial
                            // folder is removed, and its status becomes -1 in either case.
                            if (FileUtils.deleteFileOrDirectory(destDirectory)) {
                                downLoadItem.setSaveFilePath("");
                                downLoadItem.setSqlId(-1);
                                downLoadItem.setNeedUpdate(false);
                            }
                            downLoadItem.setDownLoadStatus(-1);
                            progressDialog.setProgress(0);
                            progressDialog.dismiss();
                        }
                    } else {
                        // Non-zip downloads keep the file at filePath and still get an update
                        // record before the resource is opened.
                        FileUpdateInfo fileUpdateInfo = studentHomeworkPresenter.insertFileUpdateInfo(downLoadItem.getFilePath(),
                                downLoadItem.getUpdateTime());
                        downLoadItem.setSaveFilePath(filePath);
                        downLoadItem.setSqlId(fileUpdateInfo.id);
                        progressDialog.setProgress(0);
                        progressDialog.dismiss();
                        openDownloadedResource(downLoadItem,detailItem);
                    }
                }
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                // The pause callback has an empty body, so a paused download leaves the dialog as
                // it is.
                if (!isFinishing())

                    ;
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                if (!isFinishing()) {
                    showMessage("下载异常");
                    progressDialog.setProgress(0);
                    progressDialog.dismiss();
                }
            }

            @Override
            protected void warn(BaseDownloadTask task) {
                if (!isFinishing()) {
                    showMessage("下载异常");
                    progressDialog.setProgress(0);
                    progressDialog.dismiss();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Branches on the result code, not the request code: 2 reloads the list, 400 retries the
        // last download, 3 submits a finished resource, and 5 submits an exercise result.
        if (resultCode == 2) {
            showLoading();
            studentHomeworkPresenter.loadHomeworkDetail(SessionCache.getUid(),homeworkListItem.getId());
        }else if (resultCode == 400){
            retryDownLoad();
        }else if (resultCode == 3){
            // This loading indicator comes from AppHelper and is closed by
            // AppHelper.dismissLoading in onHomeworkSubmitted, not by hideLoading.
            AppHelper.showLoading(this);
            String resourceId = data.getExtras().getString("resourceId");
            String detailId = data.getExtras().getString("detailId");
            String homeworkFinishString = data.getExtras().getString("homeworkFinishString");
            // Kept in a field because onHomeworkSubmitted needs it to open the report after the
            // submit returns.
            homeworkId = data.getExtras().getString("homeworkId");
            HomeworkSubmitItem submitItem = new HomeworkSubmitItem();
            submitItem.setUserId(SessionCache.getUid());
            submitItem.setHomeworkId(homeworkId);
            submitItem.setResourceId(resourceId);
            // A finished resource always counts as one listen with status "1"; the tf field is set
            // only when the finish string is non-empty.
            submitItem.setListenTimes("1");
            submitItem.setStatus("1");
            submitItem.setDetailId(detailId);
            if (!TextUtils.isEmpty(homeworkFinishString)){
                submitItem.setTf(homeworkFinishString);
            }
            presenter.submitHomework(submitItem);

        }else if (resultCode == 5){
            // Exercise results report finishCount as the listen count and pass tf through
            // unchanged, whether or not it is empty.
            showLoading();

            String exerciseId = data.getExtras().getString("exerciseId");
            String finishCount = data.getExtras().getString("finishCount");
            String tf = data.getExtras().getString("tf");
            homeworkId = data.getExtras().getString("homeworkId");

            HomeworkSubmitItem submitItem = new HomeworkSubmitItem();
            submitItem.setUserId(SessionCache.getUid());
            submitItem.setHomeworkId(homeworkId);
            submitItem.setResourceId(exerciseId);
            submitItem.setListenTimes(finishCount);
            submitItem.setTf(tf);
            submitItem.setStatus("1");
            presenter.submitHomework(submitItem);
        }
    }

    @Override
    public void showProgress(String fileName, int curStep, int allStep, int progress) {

    }



    @Override
    protected void onDestroy() {
        // Pauses every FileDownloader task, unregisters the receiver added in initListeners and
        // closes the dialog before the activity goes away.
        if (FileDownloader.getImpl()!= null){
            FileDownloader.getImpl().pauseAll();
        }
        if (refreshReceiver != null)
            unregisterReceiver(refreshReceiver);
        if (progressDialog != null)
            progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onHomeworkSubmitted(boolean unfinished) {
        showMessage("提交成功");
        if (unfinished){
            studentHomeworkPresenter.loadHomeworkDetail(SessionCache.getUid(),homeworkListItem.getId());
        }else {
            AppHelper.dismissLoading(this);
            Intent intent = HomeworkReportActivity.newIntentWithDoHomework(StudentHomeworkDetailActivity.this,homeworkId,true);
            startActivity(intent);
        }
    }

    @Override
    public void showSpeechShow(List<HomeworkSpeechShowItem> shows) {

    }


    @Override
    public void onRequestError(String message) {

    }

    /**
     * Reached through result code 400. It deletes the last DownLoadItem's saved copy and, when
     * that item has a file path, removes its update record, resets it and downloads
     * currentDownLoadItem again for the selected row into the presenter's save path. Each failure
     * only shows a message.
     */
    public void retryDownLoad() {
        if (downLoadItem != null) {
            if (FileUtils.deleteFileOrDirectory(downLoadItem.getSaveFilePath())) {
                if (!TextUtils.isEmpty(downLoadItem.getFilePath())) {
                    studentHomeworkPresenter.deleteFileUpdateInfoByFileId(downLoadItem.getFilePath());

                    downLoadItem.setSaveFilePath("");
                    downLoadItem.setSqlId(-1);
                    downLoadItem.setNeedUpdate(false);
                    downloadDetailFile(currentDownLoadItem,detailItems.get(selectedPosition),studentHomeworkPresenter.getSavePath());
                }else {
                    showMessage("文件删除失败！请重新尝试");
                }
            } else {
                showMessage("文件删除失败！请重新尝试！");
            }
        }else {
            showMessage("文件删除失败！请重新尝试！！");
        }
    }
}
