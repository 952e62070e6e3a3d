/*
 * Lists the units, resources or exercise groups of one book module so a teacher can pick one and
 * open its detail screen for assigning homework. The caller supplies the book, the module and a
 * module id through newIntent. initListeners reads them and asks UnitPresenter for the matching
 * data. Results come back through the UnitView callbacks. Each callback installs its own adapter
 * on the single recycler view and wires a click that starts GameHomeworkDetailActivity with the
 * chosen entry and the module id.
 */
package com.fensano.chinese.book.homework;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fensano.chinese.R;
import com.fensano.chinese.book.book.BookInfoItem;
import com.fensano.chinese.book.book.BookModelItem;
import com.fensano.chinese.book.download.model.DownLoadItem;
import com.fensano.chinese.book.download.model.UnitDownloadListItem;
import com.fensano.chinese.book.homework.model.item.CourseTrainItem;
import com.fensano.chinese.book.homework.presenter.UnitPresenter;
import com.fensano.chinese.book.homework.view.UnitView;
import com.fensano.chinese.book.speechevaluation.model.SpeechEvaluationListItem;
import com.fensano.chinese.book.speechevaluation.model.SpeechEvaluationListUnitItem;
import com.fensano.chinese.framework.adapter.BaseAdapter2;
import com.fensano.chinese.framework.adapter.ItemViewHolder;
import com.fensano.chinese.framework.base.BaseActivity;
import com.fensano.chinese.framework.widget.MyRecyclerView;
import com.fensano.chinese.framework.widget.rview.DividerItemDecoration;
import com.fensano.chinese.framework.widget.rview.MyLinearLayoutManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 游戏类作业列表展示
 */
public class GameHomeworkListActivity extends BaseActivity<UnitPresenter> implements UnitView {
    /**
     * Shared by every show method; whichever callback runs last owns its adapter and layout
     * manager.
     */
    private MyRecyclerView recyclerView;
    private BookInfoItem bookInfoItem;
    private BookModelItem bookModelItem;
    private UnitAdapter unitAdapter;
    /**
     * Chooses the presenter call in initListeners and is forwarded to the detail screen. It
     * defaults to 1 when the extra is missing, and that value matches no case, so nothing is
     * loaded and only the empty view shows.
     */
    private int moduleId;

    private DownLoadAdapter downLoadAdapter;
    private CourseTrainAdapter courseTrainAdapter;
    private SpeechAdapter speechAdapter;

    /**
     * The keys written here ("bookItem", "bookModelItem", "moduleId") must stay identical to the
     * ones read back in initListeners. Both model objects travel as Serializable extras.
     */
    public static Intent newIntent(Context context, BookInfoItem bookInfoItem, BookModelItem bookModelItem, int moduleId) {
        Intent intent = new Intent(context, GameHomeworkListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bookItem", bookInfoItem);
        bundle.putSerializable("bookModelItem", bookModelItem);
        bundle.putInt("moduleId", moduleId);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_game_homework_list;
    }

    @Override
    protected void initViews() {
        recyclerView = getRecyclerView(R.id.recyclerview);
    }

    @Override
    protected void initListeners() {
        // Uses recyclerView, so initViews must already have run.
        Intent intent = getIntent();
        bookInfoItem = (BookInfoItem) intent.getSerializableExtra("bookItem");
        bookModelItem = (BookModelItem) intent.getSerializableExtra("bookModelItem");
        moduleId = intent.getIntExtra("moduleId", 1);
        // Requires the bookModelItem extra; getName is called on it directly.
        setToolbarTitle(bookModelItem.getName());
        presenter = new UnitPresenter(this);
        // The placeholder is registered before any data arrives, so a load that fails or returns
        // nothing leaves "暂无数据" on screen.
        showEmptyView(recyclerView, "暂无数据", null);
        // Ids 8 and 32 share the listen-list request. Any id without a case, such as the default
        // 1, triggers no request at all.
        switch (moduleId) {
            case 8: // 课本点读
            case 32: // 听课文
                presenter.loadListenList(bookInfoItem.getId());
                break;
            case 38:
                presenter.loadCourseTrain(bookInfoItem.getId());
                break;
            case 20: // 语音评测
                presenter.loadSpeechEvaluations(bookInfoItem.getId());
                break;
            case 25: // 趣味练习
                presenter.loadUnitList(bookInfoItem.getId());
                break;
            case 13: // 课文动画
                presenter.loadReviewUnitList(bookInfoItem.getId());
                break;

        }
    }

    /**
     * The list is captured as final so that the click handler indexes the same list the adapter
     * displays; adapter position equals list index.
     */
    @Override
    public void showUnitList(final List<UnitDownloadListItem> list) {
        unitAdapter = new UnitAdapter(this, list);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        recyclerView.setAdapter(unitAdapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 0));
        unitAdapter.setOnItemClickListener(new BaseAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                UnitDownloadListItem item = list.get(position);
                // The cast requires the model to return an ArrayList, because the detail intent
                // takes that type; any other List implementation throws ClassCastException here.
                ArrayList<DownLoadItem> downLoadItems = (ArrayList<DownLoadItem>) item.getResourceList();
                Intent intent = GameHomeworkDetailActivity.createIntent(GameHomeworkListActivity.this, bookInfoItem,
                        bookModelItem, downLoadItems, item.getUnitName(), item.getUnitId(), moduleId);
                startActivity(intent);
            }
        });
    }

    /**
     * Handled exactly like showUnitList. The detail screen can tell the two apart only by the
     * moduleId passed along.
     */
    @Override
    public void showReviewUnitList(final List<UnitDownloadListItem> list) {
        unitAdapter = new UnitAdapter(this, list);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        recyclerView.setAdapter(unitAdapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 0));
        unitAdapter.setOnItemClickListener(new BaseAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                UnitDownloadListItem item = list.get(position);
                ArrayList<DownLoadItem> downLoadItems = (ArrayList<DownLoadItem>) item.getResourceList();
                Intent intent = GameHomeworkDetailActivity.createIntent(GameHomeworkListActivity.this, bookInfoItem,
                        bookModelItem, downLoadItems, item.getUnitName(), item.getUnitId(), moduleId);
                startActivity(intent);
            }
        });
    }

    /**
     * Each entry here is a single resource, so the other createIntent overload is used. It passes
     * name, id, module id and the horizontal-screen flag instead of a resource list.
     */
    @Override
    public void showDownloadList(final List<DownLoadItem> list) {
        downLoadAdapter = new DownLoadAdapter(this, list);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        recyclerView.setAdapter(downLoadAdapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 0));
        downLoadAdapter.setOnItemClickListener(new BaseAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                DownLoadItem item = list.get(position);
                Intent intent = GameHomeworkDetailActivity.createIntent(GameHomeworkListActivity.this, bookInfoItem,
                        bookModelItem, item.getName(), item.getId(), moduleId, item.isHscreen());
                startActivity(intent);
            }
        });
    }

    @Override
    public void showCourseTrain(CourseTrainItem item) {
        // The course-train result is a wrapper object, so only its inner list is shown and
        // clicked.
        final List<CourseTrainItem.CoursetrainListBean> list = item.getCoursetrainList();
        courseTrainAdapter = new CourseTrainAdapter(this, list);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        recyclerView.setAdapter(courseTrainAdapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 0));
        courseTrainAdapter.setOnItemClickListener(new BaseAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                CourseTrainItem.CoursetrainListBean bean = list.get(position);
                // Raw types are used because the question list is handed on as a plain ArrayList.
                // The cast requires getQuestionList to return an ArrayList.
                List questionListBeans = bean.getQuestionList();
                ArrayList listArrayList = (ArrayList) questionListBeans;
                Intent intent = GameHomeworkDetailActivity.createIntent(GameHomeworkListActivity.this, bookInfoItem,
                        bookModelItem, listArrayList, bean.getName(), bean.getId());
                startActivity(intent);
            }
        });
    }

    /**
     * Unlike the other callbacks, this one builds the detail intent by hand rather than through
     * createIntent.
     */
    @Override
    public void showSpeechEvaluations(ArrayList<SpeechEvaluationListItem> evaluationListItems) {
        final ArrayList<SpeechEvaluationListItem> list = evaluationListItems;
        speechAdapter = new SpeechAdapter(this, list);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        recyclerView.setAdapter(speechAdapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 0));
        speechAdapter.setOnItemClickListener(new BaseAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                SpeechEvaluationListItem item = list.get(position);
                List<SpeechEvaluationListUnitItem> listUnit = item.getListUnit();
                Intent intent = new Intent(GameHomeworkListActivity.this, GameHomeworkDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("bookItem", bookInfoItem);
                bundle.putSerializable("bookModelItem", bookModelItem);
                bundle.putString("unitName", item.getName());
                bundle.putString("unitId", item.getId());
                // The unit list is stored as a Serializable extra, so the list object returned by
                // getListUnit must be serializable or the bundle cannot be written.
                bundle.putSerializable("listUnit", (Serializable) listUnit);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    /**
     * Only a toast-style message is shown; the empty view registered in initListeners stays in
     * place.
     */
    @Override
    public void onLoadError(String msg) {
        showMessage(msg);
    }

    /**
     * Each of the four adapters below renders just one name into text1 of the shared two-line
     * layout, so they differ only in item type and getter.
     */
    public class UnitAdapter extends BaseAdapter2<UnitDownloadListItem> {
        public UnitAdapter(Context context, List<UnitDownloadListItem> records) {
            super(context, records);
        }

        /**
         * The same layout is used for every position; there is one view type per adapter.
         */
        @Override
        public int getItemLayout(int position) {
            return R.layout.simple_list_item_2;
        }

        @Override
        public void bindItem(ItemViewHolder holder, int position, UnitDownloadListItem item) {
            holder.getTextView(R.id.text1).setText(item.getUnitName());
        }
    }

    /**
     * Binds resource entries from showDownloadList.
     */
    public class DownLoadAdapter extends BaseAdapter2<DownLoadItem> {
        public DownLoadAdapter(Context context, List<DownLoadItem> records) {
            super(context, records);
        }

        @Override
        public int getItemLayout(int position) {
            return R.layout.simple_list_item_2;
        }

        @Override
        public void bindItem(ItemViewHolder holder, int position, DownLoadItem item) {
            holder.getTextView(R.id.text1).setText(item.getName());
        }
    }

    /**
     * Binds course-train groups from showCourseTrain.
     */
    public class CourseTrainAdapter extends BaseAdapter2<CourseTrainItem.CoursetrainListBean> {
        public CourseTrainAdapter(Context context, List<CourseTrainItem.CoursetrainListBean> records) {
            super(context, records);
        }

        @Override
        public int getItemLayout(int position) {
            return R.layout.simple_list_item_2;
        }

        @Override
        public void bindItem(ItemViewHolder holder, int position, CourseTrainItem.CoursetrainListBean item) {
            holder.getTextView(R.id.text1).setText(item.getName());
        }
    }

    /**
     * Binds speech-evaluation groups from showSpeechEvaluations.
     */
    public class SpeechAdapter extends BaseAdapter2<SpeechEvaluationListItem> {
        public SpeechAdapter(Context context, List<SpeechEvaluationListItem> records) {
            super(context, records);
        }

        @Override
        public int getItemLayout(int position) {
            return R.layout.simple_list_item_2;
        }

        @Override
        public void bindItem(ItemViewHolder holder, int position, SpeechEvaluationListItem item) {
            holder.getTextView(R.id.text1).setText(item.getName());
        }
    }
}
