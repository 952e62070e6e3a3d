/*
 * Manages video caching for one directory or for all directories. An upper list shows running
 * downloads taken from the DownloadManager singleton, and a lower list shows finished caches that
 * the presenter supplies through showCompletedList. taskListener refreshes rows as tasks change.
 * When a task reaches getStatus() -3, the listener moves it out of the upper list and reloads the
 * lower one. applyEditMode spreads edit mode to both lists, and the delete button removes the
 * selected items of both. applyEditMode uses views and the completed adapter that initViews sets
 * up, so initViews has to run first.
 */
package com.fensano.chinese.expand.expandCache;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;
import com.fensano.chinese.R;
import com.fensano.chinese.base.VideoPlayActivity;
import com.fensano.chinese.expand.expandPlay.model.ExpandVideoItem;
import com.fensano.chinese.expand.model.ExpandDirectoryItem;
import com.fensano.chinese.expand.expandCache.model.ExpandCachePresenter;
import com.fensano.chinese.expand.expandCache.model.ExpandCacheView;
import com.fensano.chinese.framework.adapter.BaseAdapter2;
import com.fensano.chinese.framework.base.BaseActivity;
import com.fensano.chinese.framework.db.entity.VideoCacheInfo;
import com.fensano.chinese.framework.utils.DownloadManager;
import com.fensano.chinese.framework.widget.MyRecyclerView;
import com.fensano.chinese.framework.widget.rview.MyLinearLayoutManager;
import com.fensano.chinese.framework.widget.rview.DividerItemDecoration;
import com.fensano.chinese.main.expand.model.ExpandItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 下载管理
 */

public class ExpandPlayCacheManagerActivity extends BaseActivity<ExpandCachePresenter> implements ExpandCacheView{
    
    private ExpandItem expandItem;
    /**
     * Null when the screen covers caches of every directory; loadCompletedList then passes a null
     * id to the presenter.
     */
    private ExpandDirectoryItem directoryItem;
    
    private int downloadState = 0;
    /**
     * True when every task counts as paused, meaning getStatus() is -2 or 0. It decides whether the
     * operation button pauses or resumes.
     */
    private boolean allPaused = false;
    /**
     * Read by both adapters and by the click handlers. Change it through applyEditMode so that the
     * menu, edit box and rows follow.
     */
    private boolean editMode = false;
    /**
     * Set in onCreateOptionsMenu. applyEditMode skips the menu while it is null.
     */
    private Menu optionsMenu;
    
    private ImageView operationIcon;
    private TextView operationText;
    private MyRecyclerView recyclerView;
    
    private LinearLayout editBox;
    private Button allCheckButton, deleteButton;
    /**
     * Rebuilt by each initListeners call, so its row order and selections start fresh from the
     * task map.
     */
    private ExpandDownloadTaskAdapter cacheAdapter;
    private MyRecyclerView completedView;
    /**
     * Rebuilt by each showCompletedList call, which drops its selections.
     */
    private ExpandCacheAdapter2 completedAdapter;
    
    
    /**
     * The extra keys expandItem and item must match the ones initViews reads back.
     */
    public static Intent newIntent(Context context, ExpandItem i, ExpandDirectoryItem item) {
        Intent intent = new Intent(context, ExpandPlayCacheManagerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("expandItem", i);
        bundle.putParcelable("item",item);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Same as newIntent; the screens outside the expand player open it with no item.
     */
    public static Intent createIntent(Context context, ExpandItem i, ExpandDirectoryItem item) {
        return newIntent(context, i, item);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.expand_play_download_activity;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_del, menu);
        // Kept so that applyEditMode can swap the delete and cancel items.
        this.optionsMenu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.menu_item_del:

                // Entering edit mode pauses every download first, so the operation button is put
                // in its resume state to match.
                DownloadManager.getInstance().pauseAll();
                allPaused = true;
                editMode = true;
                applyEditMode();
                operationIcon.setImageResource(R.drawable.icon_play_new);
                operationText.setText(getString(R.string.downloadAll));

                break;
            case R.id.menu_item_del_cancel:
                // Cancelling leaves downloads paused, and the operation button keeps its resume
                // state.
                editMode = false;
                applyEditMode();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void applyEditMode()
    {
        if (optionsMenu != null)
        {
            if (editMode)
            {
                // Menu items are addressed by position: the first is hidden and the second shown
                // in edit mode, and the reverse otherwise.
                if (optionsMenu.getItem(0) != null)
                {
                    optionsMenu.getItem(0).setVisible(false);
                }
                if (optionsMenu.getItem(1) != null)
                {
                    optionsMenu.getItem(1).setVisible(true);
                }
                editBox.setVisibility(View.VISIBLE);
            } else
            {
                if (optionsMenu.getItem(0) != null)
                {
                    optionsMenu.getItem(0).setVisible(true);
                }
                if (optionsMenu.getItem(1) != null)
                {
                    optionsMenu.getItem(1).setVisible(false);
                }
                editBox.setVisibility(View.GONE);
            }
        }
        deleteButton.setText(String.format(getString(R.string.cacheManagerDeleteButton), 0));
        // cacheAdapter is null until initListeners first builds it. completedAdapter is used
        // unchecked and must already exist.
        if (cacheAdapter != null)
        {
            cacheAdapter.setEditMode(editMode);
            cacheAdapter.notifyDataSetChanged();
        }
        completedAdapter.setEditMode(editMode);
        completedAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initViews() {
        setToolbarTitle(getString(R.string.beCaching));
        // Either extra may be absent, leaving the field null.
        expandItem = getIntent().getParcelableExtra("expandItem");
        directoryItem = getIntent().getParcelableExtra("item");
        presenter = new ExpandCachePresenter(this, expandItem, directoryItem, this);

        getLinearLayout(R.id.operation_box).setOnClickListener(this);

        operationIcon = getImageView(R.id.operation_iv);
        operationText = getTextView(R.id.operation_tv);

        recyclerView = getRecyclerView(R.id.recyclerview);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(ExpandPlayCacheManagerActivity.this));
        recyclerView.addItemDecoration(new DividerItemDecoration(ExpandPlayCacheManagerActivity.this, 0));
        // With no item animator, notifyItemChanged redraws a row in place without a change
        // animation.
        recyclerView.setItemAnimator(null);
        // The finished caches are listed under the running downloads.
        completedView = getRecyclerView(R.id.recyclerview_completed);
        completedView.setLayoutManager(new MyLinearLayoutManager(ExpandPlayCacheManagerActivity.this));
        // Shows the no-completed message when the finished list is empty.
        showEmptyView(completedView, getLinearLayout(R.id.recyclerview_box), getString(R.string.cacheManagerNoCompleted));
        // An empty adapter is installed at once, so completedAdapter is non-null before the
        // presenter's result arrives.
        showCompletedList(new ArrayList<VideoCacheInfo>());
        loadCompletedList();

        editBox = getLinearLayout(R.id.edit_box);
        allCheckButton = getButton(R.id.btn_allCheck);
        allCheckButton.setOnClickListener(this);
        deleteButton = getButton(R.id.btn_del);
        deleteButton.setOnClickListener(this);

        // Sets allPaused and the button from the current task statuses.
        refreshOperationButton();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.operation_box:

                // The pause/resume toggle does nothing in edit mode.
                if (!editMode){
                    getLinearLayout(R.id.operation_box).setEnabled(false);

                    if (!allPaused)
                    {
                        DownloadManager.getInstance().pauseAll();
                        allPaused = true;
                    } else
                    {
                        // Only tasks with getStatus() of -2 or 0, the values counted as paused, are
                        // resumed. Tasks with any other value are left alone.
                        Map<Integer, BaseDownloadTask> tasks = DownloadManager.getInstance().getTasks();
                        for (Integer i : tasks.keySet())
                        {
                            BaseDownloadTask task = tasks.get(i);
                            // A -2 task goes through reuse() before start(), which FileDownloader
                            // requires for a task that has already run. A 0 task starts directly.
                            if (task.getStatus() == -2)
                            {
                                task.reuse();
                                task.start();
                            } else if (task.getStatus() == 0)
                            {
                                task.start();
                            }
                        }
                        allPaused = false;
                    }

                    if (allPaused)
                    {
                        operationIcon.setImageResource(R.drawable.icon_play_new);
                        operationText.setText(getString(R.string.downloadAll));
                    } else
                    {
                        operationIcon.setImageResource(R.drawable.icon_pause_new);
                        operationText.setText(getString(R.string.pauseAll));
                    }

                    getLinearLayout(R.id.operation_box).setEnabled(true);
                }
                break;
            case R.id.btn_allCheck:
                for (int i = 0; i < cacheAdapter.getItemCount(); i++)
                {
                    cacheAdapter.toggleSelection(i);
                }
                for (int i = 0; i < completedAdapter.getItemCount(); i++)
                {
                    completedAdapter.toggleSelection(i);
                }
                showSelectedCount();
                break;
            case R.id.btn_del:


                // Selections from both lists are counted, and the confirmation dialog appears only
                // when at least one row is selected.
                if (cacheAdapter.getSelectedPositions().size() + completedAdapter.getSelectedPositions().size() == 0)
                {
                    showMessage(getString(R.string.cacheManagerDeleteNoSelectTip));
                } else
                {
                    new AlertDialog.Builder(ExpandPlayCacheManagerActivity.this).setMessage(getString(R.string.downloadDeleteConfirm)).setPositiveButton(getString(R.string.delete)
                            , new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    // Each selected position is mapped back to its task id through
                                    // the current adapter. This happens before initListeners
                                    // rebuilds the list, since the positions only fit the list as
                                    // it is now.
                                    for (int i = 0; i < cacheAdapter.getSelectedPositions().size(); i++)
                                    {
                                        Integer taskId = cacheAdapter.getItem(cacheAdapter.getSelectedPositions().get(i));
                                        BaseDownloadTask task = DownloadManager.getInstance().getTasks().get(taskId);
                                        if (task != null)
                                        {
                                            Object tag = task.getTag();
                                            if (tag != null && tag instanceof VideoCacheInfo)
                                            {
                                                VideoCacheInfo cacheInfo = (VideoCacheInfo) tag;
                                                // The database row goes first. FileDownloader.clear
                                                // then drops the task's stored progress and its file
                                                // at the task path, and the task leaves the
                                                // DownloadManager map. A task with any other tag
                                                // gets only the last two steps.
                                                presenter.deleteCacheInfo(cacheInfo.getId());
                                            }
                                            FileDownloader.getImpl().clear(task.getId(), task.getPath());
                                            DownloadManager.getInstance().removeTask(task.getId());
                                        }
                                    }

                                    // The selected finished caches go with their files and rows.
                                    List<VideoCacheInfo> completed = new ArrayList<VideoCacheInfo>();
                                    for (Integer position : completedAdapter.getSelectedPositions())
                                    {
                                        completed.add(completedAdapter.getItem(position));
                                    }
                                    presenter.deleteCacheFiles(completed);

                                    // RESULT_OK tells the launching screen that caches changed.
                                    // initListeners then rebuilds the running list and leaves edit
                                    // mode.
                                    setResult(RESULT_OK);
                                    initListeners();
                                }
                            }).setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener()
                    {

                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {

                        }
                    }).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Counts every task, tagged or not. For example, 3 tasks with 2 paused give 2 >= 3, which is
     * false, so the pauseAll text is shown. An empty map gives 0 >= 0, which is the resume state.
     */
    private void refreshOperationButton()
    {
        allPaused = false;
        Map<Integer, BaseDownloadTask> tasks = DownloadManager.getInstance().getTasks();
        Integer pausedCount = 0;
        for (Integer i : tasks.keySet())
        {
            BaseDownloadTask task = tasks.get(i);
            if (task.getStatus() == -2 || task.getStatus() == 0)
            {
                pausedCount++;
            }
        }
        if (pausedCount >= tasks.size())
        {
            allPaused = true;
        }
        if (allPaused)
        {
            operationIcon.setImageResource(R.drawable.icon_play_new);
            operationText.setText(getString(R.string.downloadAll));
        } else
        {
            operationIcon.setImageResource(R.drawable.icon_pause_new);
            operationText.setText(getString(R.string.pauseAll));
        }
    }

    @Override
    protected void initListeners() {


        // taskListener is registered here and removed in onDestroy.
        DownloadManager.getInstance().addListener(taskListener);
        editMode = false;
        applyEditMode();

        Map<Integer, BaseDownloadTask> tasks = DownloadManager.getInstance().getTasks();

        List<Integer> taskList = new ArrayList<Integer>();

        List<Integer> revertTaskList = new ArrayList<Integer>();

        // Only tasks tagged with a VideoCacheInfo are listed. A getStatus() of 0 or -2 goes to the
        // paused group and any other value to the front group.
        for (Integer i : tasks.keySet())
        {
            BaseDownloadTask task = tasks.get(i);
            Object tag = task.getTag();
            if (tag != null && tag instanceof VideoCacheInfo)
            {
                if (task.getStatus() == 0 || task.getStatus() == -2){
                    taskList.add(i);
                }else {
                    revertTaskList.add(i);
                }
            }
        }

        // 未暂停的任务放到列表前面
        for (int i = 0;i < revertTaskList.size(); i ++){
            // Each front task is inserted at index 0, which reverses their visiting order. For
            // example, visiting 10 (running), 11 (paused) and 12 (running) gives [11], then [10,
            // 11], then [12, 10, 11].
            taskList.add(0, revertTaskList.get(i));
        }
        cacheAdapter = new ExpandDownloadTaskAdapter(ExpandPlayCacheManagerActivity.this, taskList);
        cacheAdapter.setOnItemClickListener(new BaseAdapter2.OnItemClickListener()
        {
            @Override
            public void onItemClick(View view, int position)
            {
                onTaskClick(position);
            }
        });
        cacheAdapter.setOnItemLongClickListener(new BaseAdapter2.OnItemLongClickListener()
        {
            @Override
            public void onItemLongClick(View view, int position)
            {
                // A long press enters edit mode and selects the pressed row in one step.
                editMode = true;
                applyEditMode();
                cacheAdapter.toggleSelection(position);
                showSelectedCount();
            }
        });

        recyclerView.setAdapter(cacheAdapter);
    }

    private void onTaskClick(int position)
    {
        if (editMode)
        {
            cacheAdapter.toggleSelection(position);
            showSelectedCount();
        } else
        {
            // The position is turned into a task id and looked up. A task that has left the map
            // shows a retry message instead.
            BaseDownloadTask task = DownloadManager.getInstance().getTasks().get(cacheAdapter.getItem(position));
            if (task != null)
            {
                // Each handled getStatus() value acts on the task and then refreshes the operation button.
                // Any other value does nothing.
                switch (task.getStatus())
                {
                    // -4 and -1 restart with setForceReDownload(true) so the file is fetched
                    // again. -2 needs reuse() before start(), 0 just starts, and 1, 2, 3 and 6
                    // pause.
                    case -4:
                    case -1:
                        task.setForceReDownload(true);
                        task.reuse();
                        task.start();
                        refreshOperationButton();
                        break;
                    case 0:
                        task.start();
                        refreshOperationButton();
                        break;
                    case 1:
                    case 2:
                    case 3:
                    case 6:
                        task.pause();
                        refreshOperationButton();
                        break;
                    case -2:
                        task.reuse();
                        task.start();
                        refreshOperationButton();
                        break;
                }
            } else
            {
                showMessage(getString(R.string.downloadFailedPleaseRetry));
            }
        }
    }

    /**
     * Called by DownloadManager as tasks change. The row is found by task id, since list order
     * differs from map order.
     */
    DownloadManager.DownloadListener taskListener = new DownloadManager.DownloadListener(){
        @Override
        public void onTaskUpdated(BaseDownloadTask task)
        {
            if (task != null){
                if(cacheAdapter.getItems().contains(task.getId())){
                    int index = cacheAdapter.getItems().indexOf(task.getId());
                    if (cacheAdapter != null && index >= 0 && index < cacheAdapter.getItemCount())
                    {
                        // Status 3 goes through markPosition and the other listed values only
                        // refresh the row. Values not listed, such as 5, 4 or -4, cause no refresh
                        // here.
                        switch (task.getStatus())
                        {
                            case  -2:
                                cacheAdapter.notifyItemChanged(index);
                                break;
                            case  1:
                                cacheAdapter.notifyItemChanged(index);
                                break;
                            case  6:
                                cacheAdapter.notifyItemChanged(index);
                                break;
                            case  2:
                                cacheAdapter.notifyItemChanged(index);
                                break;
                            case  3:
                                cacheAdapter.markPosition(index);
                                break;
                            case  -1:
                                cacheAdapter.notifyItemChanged(index);
                                break;
                            case  0:
                                cacheAdapter.notifyItemChanged(index);
                                break;
                            case  -3:
                                // A getStatus() of -3 drops the row from the list instead of refreshing
                                // it, and the finished cache is recorded and listed.
                                cacheAdapter.removeAt(index);
                                ((VideoCacheInfo) task.getTag()).setState(1);
                                presenter.updateCacheInfo((VideoCacheInfo) task.getTag());
                                loadCompletedList();
                                break;
                        }
                    }
                }
            }
        }

        @Override
        public void onTaskRemoved(BaseDownloadTask task)
        {
        }
    };

    /**
     * The finished caches of the directory the screen was opened for, or of all directories.
     */
    private void loadCompletedList() {
        presenter.loadCompletedInfos(directoryItem == null ? null : directoryItem.getId());
    }

    /**
     * Shows the combined number of selected rows in both lists.
     */
    private void showSelectedCount() {
        deleteButton.setText(String.format(getString(R.string.cacheManagerDeleteButton),
                cacheAdapter.getSelectedPositions().size() + completedAdapter.getSelectedPositions().size()));
    }

    /**
     * The running downloads are built from DownloadManager directly; the finished caches come
     * from the presenter. A finished cache plays when tapped, or is selected in edit mode.
     */
    @Override
    public void showPlayItems(List<ExpandVideoItem> items) {

    }

    @Override
    public void showCompletedList(List<VideoCacheInfo> items) {
        // showDirectory false gives every row the entry layout with per-video fields and no
        // header. The current editMode is carried over to the new adapter.
        completedAdapter = new ExpandCacheAdapter2(ExpandPlayCacheManagerActivity.this, items, false);
        completedAdapter.setEditMode(editMode);
        completedAdapter.setOnItemClickListener(new BaseAdapter2.OnItemClickListener()
        {
            @Override
            public void onItemClick(View view, int position)
            {
                if (editMode)
                {
                    completedAdapter.toggleSelection(position);
                    showSelectedCount();
                } else
                {
                    VideoCacheInfo info = completedAdapter.getItem(position);
                    // Outside edit mode, the finished file plays from its stored path under its
                    // name.
                    startActivity(VideoPlayActivity.createIntent(ExpandPlayCacheManagerActivity.this, info.getName(), info.getPath()));
                }
            }
        });
        completedView.setAdapter(completedAdapter);
    }

    @Override
    public void showWaitingList(List<VideoCacheInfo> items) {

    }

    @Override
    public void showIncompleteList(List<VideoCacheInfo> items) {

    }

    @Override
    public void onDeleteFinished() {
        // The finished list is reloaded once the presenter reports that deletions are done.
        loadCompletedList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener added in initListeners, so the DownloadManager singleton stops
        // calling into this screen.
        DownloadManager.getInstance().removeListener(taskListener);
    }
}
