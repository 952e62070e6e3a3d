/*
 * Shows the units of one book as a download list, and runs each unit's audio download, pause,
 * reset and deletion before opening the unit's detail screen. initListeners asks the presenter for
 * the units, and onUnitsLoaded builds the adapter from them. onDownloadAction handles a unit's
 * download button and is also reached from onItemClick. createDownloadTask returns a listener
 * bound to one row position. Each listener writes status and progress into the adapter's
 * UnitListBean at that position and refreshes the row, so the adapter's units are the state that
 * all these methods share. Unpaid books open only the first two rows. Other rows lead to login or
 * payment, and a payment result reloads the list.
 */
package com.fensano.chinese.book.grounding;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.fensano.chinese.App;
import com.fensano.chinese.R;
import com.fensano.chinese.AppHelper;
import com.fensano.chinese.base.ManyLoginActivity;
import com.fensano.chinese.book.book.BookInfoItem;
import com.fensano.chinese.book.grounding.adapter.DownloadListAdapter;
import com.fensano.chinese.book.grounding.presenter.DownloadContract;
import com.fensano.chinese.book.grounding.presenter.impl.DownloadPresenter;
import com.fensano.chinese.book.grounding.callback.GroundingLoader;
import com.fensano.chinese.book.grounding.model.UnitListBean;
import com.fensano.chinese.framework.base.BaseActivity;
import com.fensano.chinese.framework.model.DownLoadFileDefine;
import com.fensano.chinese.framework.server.BaseCallModel;
import com.fensano.chinese.framework.utils.CommonUtils;
import com.fensano.chinese.framework.utils.FileUtils;
import com.fensano.chinese.pay.PayActivity;

import java.util.List;

/**
 * Description : 下载列表
 */

public class ListenerMaterialActivity extends BaseActivity implements AdapterView.OnItemClickListener, DownloadListAdapter.DownloadActionListener, GroundingLoader {

    private static final String TAG = ListenerMaterialActivity.class.getSimpleName();
    private ListView listView;
    private DownloadListAdapter adapter;
    private DownloadContract presenter;
    private BookInfoItem bookItem;
    /**
     * Row of the unit last acted on, or -1 before any. showDetail opens details only for this row,
     * so a download finishing for another row does not open its screen.
     */
    private int selectedPosition = -1;
    /**
     * Units from the last load. The same list is handed to the adapter, and later reads and writes
     * go through adapter.getUnit and setUnit.
     */
    private List<UnitListBean> unitList;
    /**
     * Holds the listener most recently returned by createDownloadTask; each call replaces it.
     */
    private FileDownloadListener downLoadListener;

    /**
     * The "bookItem" key must match the key read back in initListeners, and the book travels as a
     * Serializable extra.
     */
    public static Intent newIntent(Context context, BookInfoItem itemData) {
        Intent intent = new Intent(context, ListenerMaterialActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bookItem", itemData);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.simple_list_view_new;
    }


    @Override
    protected void initViews() {
        listView = (ListView) findViewById(R.id.listview);
        presenter = new DownloadPresenter(this);
    }

    /**
     * Shows the loading indicator, which onUnitsLoaded hides, then titles the toolbar and fetches
     * units by book id. onActivityResult calls this again to reload the list after a purchase.
     */
    @Override
    protected void initListeners() {
        showLoading();
        bookItem = (BookInfoItem) getIntent().getSerializableExtra("bookItem");
        setToolbarTitle(bookItem.getName());
        presenter.fetchUnits(bookItem.getId());
    }

    /**
     * @param listBeen 模块列表
     */
    @Override
    public void onUnitsLoaded(List<UnitListBean> listBeen) {
        // Each load builds a new adapter from the fresh list, which replaces any row state held by
        // an earlier adapter.
        hideLoading();
        unitList = listBeen;
        adapter = new DownloadListAdapter(this, listView, bookItem, unitList, this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }


    @Override
    public void onError(String error) {

    }

    @Override
    public void onModelLoaded(BaseCallModel model) {

    }

    /**
     * 具体下载回调
     *
     * @param position 点击下载按钮的位置
     */
    @Override
    public FileDownloadListener createDownloadTask(final int id, int position) {
        // The returned listener captures position. Every callback looks up the unit at that row,
        // so row order must not change while a download runs. The task tag is read as an int and
        // compared with indexes in the unit's question list.
        Log.e(TAG, "getDownLoadListener:position:" + position);
        return downLoadListener = new FileDownloadListener() {
            @Override
            protected void started(BaseDownloadTask task) {
                // Started and progress both set status 3, which onDownloadAction treats as in
                // progress and pauses on the next tap.
                UnitListBean unit = adapter.getUnit(position);
                unit.setDownLoadStatus(3);
                adapter.refreshItemStatus(position);
            }

            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                // Every question task sets the unit to pending (1). Only the task tagged 0 stores
                // its download id on the unit and refreshes the row; others return after changing
                // the status without a refresh.
                int status = (int) task.getTag();
                UnitListBean unit = adapter.getUnit(position);
                unit.setDownLoadStatus(1);
                if (status != 0) return;
                unit.setDownLoadId(task.getId());
                adapter.setUnit(position, unit);
                adapter.refreshItemStatus(position);
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                // Callbacks that arrive after the activity starts finishing leave the adapter
                // untouched.
                if (isFinishing()) return;
                UnitListBean unit = adapter.getUnit(position);
                unit.setDownLoadStatus(3);
                double singleQuestionProgress = 100.0 / unit.getQuestionList().size();
                // Scales this question's fraction down to its share of the unit. With 4 questions,
                // single is 25, 100/25 is 4, and 50 of 100 bytes gives 0.5 / 4 * 100 = 12.5.
                double questionProgress = (double) soFarBytes / totalBytes / (100 / singleQuestionProgress) * 100;
                double totalProgress = questionProgress;
                int status = (int) task.getTag();
                // The running question stores its new share. Every other question adds the share
                // it last stored, so the total covers both finished and partial questions. For
                // example, one finished question at 25 plus this one at 12.5 gives 37.5.
                for (int i = 0; i < unit.getQuestionList().size(); i++) {
                    if (status == i) {
                        unit.getQuestionList().get(i).setDownLoadProgress(questionProgress);
                    } else {
                        totalProgress += unit.getQuestionList().get(i).getDownLoadProgress();
                    }
                }
                // The cast truncates, so 37.5 shows as 37.
                unit.setDownLoadProgress((int) totalProgress);
                adapter.setUnit(position, unit);
                adapter.refreshDownloadProgress(position);
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                if (isFinishing()) return;
                UnitListBean unit = adapter.getUnit(position);
                // -2 is not one of the in-progress statuses, so the next tap goes to
                // onDownloadAction's default branch and downloads again.
                unit.setDownLoadStatus(-2);
                adapter.setUnit(position, unit);
                adapter.refreshItemStatus(position);
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                if (isFinishing()) return;
                e.printStackTrace();
                UnitListBean unit = adapter.getUnit(position);
                // -1 makes the next tap clear this unit's partial files and reset it to 0 instead
                // of resuming.
                unit.setDownLoadStatus(-1);
                unit.setMsg(getString(R.string.downloadFailed));
                adapter.setUnit(position, unit);
                adapter.refreshItemStatus(position);
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                if (isFinishing()) return;
                int status = (int) task.getTag();
                UnitListBean unit = adapter.getUnit(position);
                // The unit directory comes from the book id, the grounding file kind and the unit
                // id. onDownloadAction rebuilds the same path when it clears files.
                String path = DownLoadFileDefine.buildPath(bookItem.getId(),
                        DownLoadFileDefine.eDownLoadFileName.eDownLoadGrounding,
                        unit.getId());
                List<UnitListBean.QuestionListBean> list = unit.getQuestionList();
                for (int i = 0; i < list.size(); i++) {
                    if (status == i) {
                        // Each question file is the directory path followed by the question id and
                        // ".mp3". Only the question whose index equals the tag is updated.
                        String fileName = path + list.get(i).getId() + ".mp3";
                        list.get(i).setSaveFilePath(fileName);
                        break;
                    }
                }
                // Only when the task id equals the value stored under tag key 101 is the whole
                // unit saved and marked -3 and the detail screen requested. Other completions
                // record only their own question file.
                if (task.getId() == (int) task.getTag(101)) {
                    unit.setSaveFilePath(path);
                    unit.setDownLoadStatus(-3);
                    adapter.setUnit(position, unit);
                    adapter.refreshItemStatus(position);
                    showDetail(position);
                }
            }

            @Override
            protected void warn(BaseDownloadTask task) {

            }

            @Override
            protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void blockComplete(BaseDownloadTask task) {

            }

            @Override
            protected void retry(BaseDownloadTask task, Throwable e, int soFarBytes, int totalBytes) {

            }

        };


    }

    @Override
    public void onDownloadAction(int position) {
        if (!bookItem.isBuy() && !bookItem.isBuyTrain()) {
            if (position < 2) {

            }
        }

        // The unit counts as downloaded only if it has a saved directory, a non-empty question
        // list, and a saved path on every question. One question without a path makes the whole
        // unit count as not downloaded.
        boolean fileExist = false;
        UnitListBean unitList = adapter.getUnit(position);
        List<UnitListBean.QuestionListBean> questionList = unitList.getQuestionList();
        if (!TextUtils.isEmpty(unitList.getSaveFilePath()) && questionList != null && questionList.size() > 0) {
            fileExist = true;                  //判断是否所有试题文件下载完成
            for (int i = 0; i < questionList.size(); i++) {
                if (questionList.get(i).getSaveFilePath().length() == 0) {
                    fileExist = false;
                    break;
                }
            }
        } else {
            fileExist = false;
        }
        if (!fileExist) {                     //模块下所有试题文件未下载完成
            // The button's effect depends on the unit status set by the listener callbacks.
            switch (unitList.getDownLoadStatus()) {
                case -1:                          //下载失败,清除后重置
                    // clear takes each question's download id and the same .mp3 path that
                    // completed assigns. Progress is zeroed so the next progress sum starts fresh.
                    for (int i = 0; i < questionList.size(); i++) {
                        UnitListBean.QuestionListBean question = questionList.get(i);
                        question.setDownLoadProgress(0);
                        FileDownloader.getImpl().clear(question.getDownLoadId(), DownLoadFileDefine.buildPath(bookItem.getId(),
                                DownLoadFileDefine.eDownLoadFileName.eDownLoadGrounding, unitList.getId()) + question.getId() + ".mp3");
                    }
                    unitList.setSaveFilePath("");
                    unitList.setDownLoadStatus(0);
                    adapter.refreshItemStatus(position);
                    break;
                case 1:
                case 3:
                case 6:                           //下载中,暂停
                    // Statuses 1, 3 and 6 are treated as in progress: every question download is
                    // paused and the row shows status -2.
                    for (int i = 0; i < questionList.size(); i++) {
                        UnitListBean.QuestionListBean question = questionList.get(i);
                        FileDownloader.getImpl().pause(question.getDownLoadId());
                    }
                    unitList.setDownLoadStatus(-2);
                    adapter.refreshItemStatus(position);
                    break;
                default:
                    // Any other status (0, -2 and the rest) starts the unit through the presenter,
                    // which receives the row position and the unit.
                    String net = CommonUtils.getNetworkType(this);
                    String type = "wifi";
                    // A network type of "null" or "wifi" downloads at once. Any other type asks
                    // first, and the negative button does nothing.
                    if (!"null".equals(net) && !type.equals(net)) {       //非WiFi网络,提示后再下载
                        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                        dialog.setTitle(App.getAppContext().getString(R.string.app_name));
                        dialog.setMessage(R.string.not_wifi_tips);
                        dialog.setPositiveButton(getString(R.string.continueDownload), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                presenter.downloadUnits(bookItem.getId(), position, unitList);
                            }
                        });
                        dialog.setNegativeButton(getString(R.string.not_load), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        dialog.show();
                    } else {
                        presenter.downloadUnits(bookItem.getId(), position, unitList);
                    }
                    break;
            }
        } else {                          //试题文件下载完成
            // While the detail screen is running nothing is deleted, and the early return also
            // leaves selectedPosition unchanged.
            if (CommonUtils.isActivityRunning(App.getAppContext(), ListenerMaterialDetailsActivity.class.getName()))
                return;
            // A tap on a fully downloaded unit deletes its directory. State is reset only when the
            // delete reports success; otherwise the row keeps its paths.
            if (FileUtils.deleteFileOrDirectory(unitList.getSaveFilePath())) {
                for (int i = 0; i < questionList.size(); i++) {
                    questionList.get(i).setDownLoadProgress(0);
                    questionList.get(i).setSaveFilePath("");
                }
                unitList.setSaveFilePath("");
                unitList.setDownLoadStatus(0);
                adapter.refreshItemStatus(position);
            }
        }


        // Recorded on every branch except the early return, so a later completed callback for this
        // row opens its details.
        selectedPosition = position;
        Log.e(TAG, "position" + position);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        boolean isSeeAllTrain;
        // For a book bought neither way, rows 0 and 1 are open and later rows are locked. Either
        // purchase opens every row.
        if (!bookItem.isBuy() && !bookItem.isBuyTrain()) {
            if (position >= 2) {
                isSeeAllTrain = false;
            } else {
                isSeeAllTrain = true;
            }
        } else {
            isSeeAllTrain = true;
        }
        if (isSeeAllTrain) {
            // A unit without a saved directory goes to onDownloadAction to start, pause or reset
            // by status. A downloaded unit opens details directly.
            if (TextUtils.isEmpty(adapter.getUnit(position).getSaveFilePath())) {
                onDownloadAction(position);
            } else {
                selectedPosition = position;
                showDetail(position);
            }

        } else {
            Intent intent;
            // Locked rows send a logged-out user to login, and a logged-in user to payment with
            // request code 2001.
            if (!AppHelper.isLoggedIn(this)) {
                intent = ManyLoginActivity.newIntent(this, "", false);
                startActivity(intent);
            } else {
                startActivityForResult(PayActivity.newIntent(this, 0, bookItem.getId(),
                        bookItem.getName(), "" + bookItem.getPayMoney(),
                        getString(R.string.defaultBookPrice), bookItem.getImage()), 2001);

            }
        }
    }

    private void showDetail(int position) {
        // Does nothing while finishing, or when the row is not the last one acted on.
        if (isFinishing()) return;
        if (selectedPosition == position) {
            startActivity(ListenerMaterialDetailsActivity.createIntent(
                    ListenerMaterialActivity.this, adapter.getUnit(selectedPosition)));
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Switches on resultCode, not requestCode. A 2001 result with data marks the training as
        // bought, passes success back to this activity's caller, and reloads the units so the
        // two-row limit no longer applies.
        switch (resultCode) {
            case 2001: {
                if (data != null) {
                    setResult(2001, getIntent().putExtra("success", true));
                    bookItem.setBuyTrain(true);
                    initListeners();
                }
            }
            break;
        }
    }

}
