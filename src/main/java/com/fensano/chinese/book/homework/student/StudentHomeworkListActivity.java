/*
 * Shows a student's homework list, either the full history or the current list loaded page by
 * page, depending on the isHistory extra. initListeners builds a HomeworkListPresenter and asks it
 * for data, and the presenter answers through showHomeworkList, showMoreHomework or onLoadError.
 * The first load, pull-to-refresh and the REFRESH_LIST broadcast all call the same presenter
 * method, chosen by isHistory. Each result is filtered against the server time that comes with it,
 * and the same time decides whether a tapped item's deadline has passed. The broadcast receiver is
 * registered in initListeners and unregistered in onDestroy.
 */
package com.fensano.chinese.book.homework.student;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.fensano.chinese.R;
import com.fensano.chinese.book.homework.model.item.HomeworkListItem;
import com.fensano.chinese.book.homework.presenter.HomeworkListPresenter;
import com.fensano.chinese.book.homework.presenter.HomeworkListView;
import com.fensano.chinese.book.homework.student.adapter.HomeworkListAdapter;
import com.fensano.chinese.framework.adapter.BaseAdapter2;
import com.fensano.chinese.framework.base.BaseActivity;
import com.fensano.chinese.framework.utils.CommonUtils;
import com.fensano.chinese.framework.widget.MyRecyclerView;
import com.fensano.chinese.framework.widget.PullDownListView;
import com.fensano.chinese.framework.widget.rview.MyLinearLayoutManager;
import com.fensano.chinese.me.clazz.ClazzManagementActivity;
import com.fensano.chinese.message.AlertDialog;

import java.util.ArrayList;
import java.util.List;

public class StudentHomeworkListActivity extends BaseActivity implements HomeworkListView {

    private MyRecyclerView recyclerView;
    private List<HomeworkListItem> homeworkItems;
    private HomeworkListAdapter adapter;

    private HomeworkListPresenter presenter;
    private boolean isHistory;
    private PullDownListView listView;

    private BroadcastReceiver refreshReceiver;
    // 服务器时间，作业列表中的作业都以此时间作为判断依据
    private long serverTime;

    /**
     * The "isHistory" extra is read back in initListeners, where a missing extra means the
     * current, paged list.
     */
    public static Intent getStartIntent(Context context, boolean isHistory) {
        Intent intent = new Intent(context, StudentHomeworkListActivity.class);
        intent.putExtra("isHistory", isHistory);
        return intent;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_homework_list;
    }

    /**
     * initListeners uses recyclerView and listView, so it needs the views found here.
     */
    @Override
    protected void initViews() {
        showLoading();
        recyclerView = getRecyclerView(R.id.recyclerview);
        listView = (PullDownListView) findViewById(R.id.pull_down_view);
    }


    @Override
    protected void initListeners() {
        isHistory = getIntent().getBooleanExtra("isHistory", false);
        showEmptyView(recyclerView, isHistory?"暂无作业历史":"暂无班级作业", null);
        presenter = new HomeworkListPresenter(this,null,isHistory);
        // History is loaded in one call; otherwise only the first page is requested, and later
        // pages come through the load listener that showHomeworkList may attach.
        if(isHistory){
            presenter.loadAllHomework();
        }else {
            presenter.loadFirstPage();
        }
        listView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload is posted one second later instead of running inside onRefresh; the
                // spinner is stopped in showHomeworkList once the data arrives.
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isHistory) {
                            presenter.loadAllHomework();
                        } else {
                            presenter.loadFirstPage();
                        }
                    }
                }, 1000);
            }
        });
        registerRefreshReceiver();
    }

    /**
     * Shown when the presenter reports "no_clazz"; closing the dialog opens class management and
     * finishes this activity, and returning true lets the dialog close.
     */
    public void showNoClazzDialog() {
        AlertDialog.show(this, "提示", "请先加入班级", new AlertDialog.AlertCallback() {
            @Override
            public boolean canDismiss() {
                startActivity(ClazzManagementActivity.createIntent(StudentHomeworkListActivity.this));
                finish();
                return true;
            }
        });
    }

    private void registerRefreshReceiver(){
        refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // This reloads the list that the screen shows: history or the current homework
                // page.
                if (intent.getAction() != null && "REFRESH_LIST".equals(intent.getAction())){
                    if (isHistory) {
                        presenter.loadAllHomework();
                    } else {
                        presenter.loadFirstPage();
                    }
                }
            }
        };
        // The receiver stays registered for the life of the activity; onDestroy unregisters it
        // behind a null check.
        registerReceiver(refreshReceiver,new IntentFilter("REFRESH_LIST"));
    }


    /**
     * Replaces the whole list: it stores the server time, drops items published after it, then
     * builds a new layout manager and adapter, so pages added earlier through showMoreHomework are
     * replaced as well.
     */
    @Override
    public void showHomeworkList(List<HomeworkListItem> list , long serverTime) {
        hideLoading();
        this.serverTime = serverTime;
        //过滤未来的内容
        for (int i = 0 ; i < list.size() ; i ++){
            if(list.get(i).getPublishTime() > this.serverTime){
                // remove(i--) steps the index back so the item that shifts into slot i is also
                // checked. With serverTime 100 and publish times [5, 200, 300, 10], index 1
                // removes 200, then 300 moves into index 1 and is removed, which leaves [5, 10].
                list.remove(i--);
            }
        }
        homeworkItems = list;
        // The title is the first remaining item's class name; an empty list falls back to the
        // fixed app title.
        setToolbarTitle(homeworkItems.size() > 0 ? homeworkItems.get(0).getClazzName() : "E+英语宝");
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        adapter = new HomeworkListAdapter(this, homeworkItems);
        adapter.setReferenceTime(this.serverTime);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Status "1" means finished and opens the report. An endTime of 0 counts as no
                // deadline; a deadline before serverTime blocks the homework with a message.
                // Anything else opens the detail screen.
                HomeworkListItem item = homeworkItems.get(position);
                //已完成的作业直接打开作业报告
                if (item.getStatus() != null && item.getStatus().equals("1")){
                    Intent intent = HomeworkReportActivity.newIntentWithDoHomework(StudentHomeworkListActivity.this, item.getId(), false);
                    startActivity(intent);
                }else if (item.getEndTime() != 0 && item.getEndTime() < StudentHomeworkListActivity.this.serverTime){
                    showMessage("作业已截止，不可再做！");
                }else {
                    Intent intent = StudentHomeworkDetailActivity.newIntent(StudentHomeworkListActivity.this, item);
                    startActivity(intent);
                }
            }
        });

        // Stops the pull-to-refresh spinner started through onRefresh.
        listView.setRefreshing(false);

        // Paging is turned on only in the non-history mode and only when at least 20 items remain
        // after filtering; a shorter first page counts as the whole list and gets no load
        // listener.
        if (!isHistory && list.size() >= 20) {
            listView.setOnLoadListener(new PullDownListView.OnLoadListener() {
                @Override
                public void onLoad() {
                    listView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            presenter.loadNextPage();
                        }
                    }, 1000);
                }
            });
        }
    }

    @Override
    public void onLoadError(String errorMessage) {
        // "no_clazz" is a marker message from the presenter; any other text is shown to the user
        // unchanged.
        if (errorMessage.equals("no_clazz")) {
            showNoClazzDialog();
        } else {
            showMessage(errorMessage);
        }
        hideLoading();
    }

    /**
     * Appends another page. Null is treated like an empty page: it shows the end-of-content toast
     * and removes the load listener, so no further pages are requested. Items are checked against
     * the serverTime stored by the last showHomeworkList call, and those that pass are added to
     * the adapter one at a time.
     */
    @Override
    public void showMoreHomework(List<HomeworkListItem> mList , long referenceTime) {
        if (mList == null){
            mList = new ArrayList<>();
        }
        if (mList.size() > 0) {
            //去掉未来的内容
            for(int i = 0 ; i < mList.size(); i++){
                HomeworkListItem item =  mList.get(i);
                if(item.getPublishTime() > this.serverTime){
                    mList.remove(i--);
                }else {
                    adapter.add(item);
                }
            }
        } else {
            CommonUtils.showToastIfNotEmpty(this, "已加载全部内容~");
            listView.setOnLoadListener(null);
        }
        // Clears the load-more state in both branches.
        listView.setLoading(false);
    }

    @Override
    protected void onDestroy() {
        if (refreshReceiver != null) {
            unregisterReceiver(refreshReceiver);
        }
        super.onDestroy();
    }
}
