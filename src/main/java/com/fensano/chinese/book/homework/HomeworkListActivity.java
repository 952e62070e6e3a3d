/*
 * Shows the homework published for a book, optionally for one class whose id arrives in the
 * Intent. HomeworkListPresenter fetches pages: the first page comes back through showHomeworkList,
 * which rebuilds the adapter, and later pages through showMoreHomework, which appends.
 * Pull-to-refresh and a result code of 2 from the details screen both reload the first page.
 * Tapping a row opens the details screen for a result.
 */
package com.fensano.chinese.book.homework;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.fensano.chinese.R;
import com.fensano.chinese.book.book.BookInfoItem;
import com.fensano.chinese.book.homework.adapter.PublishHomeworkAdapter;
import com.fensano.chinese.book.homework.presenter.HomeworkListPresenter;
import com.fensano.chinese.book.homework.model.item.HomeworkListItem;
import com.fensano.chinese.book.homework.presenter.HomeworkListView;
import com.fensano.chinese.framework.adapter.BaseAdapter2;
import com.fensano.chinese.framework.base.BaseActivity;
import com.fensano.chinese.framework.utils.CommonUtils;
import com.fensano.chinese.framework.widget.MyRecyclerView;
import com.fensano.chinese.framework.widget.PullDownListView;
import com.fensano.chinese.framework.widget.rview.MyLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 作业列表
 */
public class HomeworkListActivity extends BaseActivity implements HomeworkListView{

    private MyRecyclerView recyclerView;
    /**
     * Holds the currentTime value passed to showHomeworkList, not an item count.
     */
    private long totalCount;
    private PullDownListView refreshView;
    private PublishHomeworkAdapter listAdapter;
    private List<HomeworkListItem> homeworkItems;
    private String clazzId;
    private HomeworkListPresenter homeworkListPresenter;
    /**
     * Set only in the item click handler, to whether a class id came in, and then passed to the
     * details screen.
     */
    private boolean hasClazz;//具体班级作业查询
    private BookInfoItem bookItem;


    public static Intent newIntent(Context context,BookInfoItem bookItem,String clazzId){
        Intent intent = new Intent(context, HomeworkListActivity.class);
        Bundle bundle=new Bundle();
        // 要跳转页面传的字段
        bundle.putSerializable("bookItem",bookItem);
        bundle.putString("clazzId",clazzId);
        intent.putExtras(bundle);
        return intent;
    }
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_homework_list;
    }

    @Override
    protected void initViews() {
        showLoading();
        setToolbarTitle("作业");
        recyclerView = getRecyclerView(R.id.recyclerview);
        refreshView = (PullDownListView) findViewById(R.id.pull_down_view);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        showEmptyView(recyclerView, "暂无班级作业", null);
    }

    @Override
    protected void initListeners() {
        bookItem = (BookInfoItem)getIntent().getSerializableExtra("bookItem");
        clazzId=getIntent().getStringExtra("clazzId");
        //传入班级ID，由其它页面跳转过来的布置作业列表
        homeworkListPresenter=new HomeworkListPresenter(this,clazzId,hasClazz);
        homeworkListPresenter.loadFirstPage();
        refreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //刷新
                refreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        homeworkListPresenter.loadFirstPage();
                    }
                }, 1000);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The details screen is started with request code 0, and only result code 2 triggers a
        // reload.
        if (resultCode ==2){
            showLoading();
            homeworkListPresenter.loadFirstPage();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showHomeworkList(final List<HomeworkListItem> homeworkList, long currentTime) {
        hideLoading();
        // A null or empty page becomes a fresh empty list, so the adapter always gets a non-null
        // list and the empty view shows.
        if (homeworkList == null||homeworkList.size()<1)
            homeworkItems=new ArrayList<>();
        else
            homeworkItems=homeworkList;
        this.totalCount=currentTime;
        //适配器
        listAdapter=new PublishHomeworkAdapter(this, homeworkItems);
        // The adapter receives the same currentTime the presenter returned with the page.
        listAdapter.setCurrentTime(currentTime);
        recyclerView.setAdapter(listAdapter);
        listAdapter.setOnItemClickListener(new BaseAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // hasClazz becomes true when the screen was opened with a class id.
                if (clazzId==null){
                    hasClazz=false;
                }else {
                    hasClazz=true;
                }
                //进入作业详情
                Intent intent=HomeworkDetailsActivity.createIntent(HomeworkListActivity.this,homeworkList.get(position),bookItem,hasClazz);
                startActivityForResult(intent,0);
            }
        });
        refreshView.setRefreshing(false);
        // 上提加载更多
        if (homeworkList == null || homeworkList.size() < 20)
            return;
        refreshView.setOnLoadListener(new PullDownListView.OnLoadListener() {
@Override
public void onLoad() {
        refreshView.postDelayed(new Runnable() {
@Override
public void run() {
            homeworkListPresenter.loadNextPage();
        }
        }, 1000);
        }
        });
    }

    @Override
    public void onLoadError(String s) {
        hideLoading();
        showMessage(s);
    }

    @Override
    public void showMoreHomework(List<HomeworkListItem> homeworkList, long amount) {
        if (homeworkList == null) {
            homeworkList = new ArrayList<>();
        }
        // New items are appended to the existing adapter. An empty or null page instead shows a
        // toast saying everything is loaded.
        if (homeworkList.size() > 0) {
            for (HomeworkListItem item : homeworkList) {
                listAdapter.add(item);
            }
        } else CommonUtils.showToastIfNotEmpty(this, "已加载全部内容~");
        // Clears the loading state whether or not the page brought items.
        refreshView.setLoading(false);
    }
}
