/*
 * Lets the user tick rows from one unit of a book module and turns the ticked rows into homework
 * items. The id of bookModelItem decides where the row titles come from. A chapter request
 * supplies them for 8 and 32, download items for 13 and 25, question beans for 38 and speech units
 * for 20. The same id decides how the selection becomes items. SelectionAdapter keeps each row's
 * checkbox state, while selectedPositions keeps the ticked positions for the button text and for
 * saving. On confirm, module 8 hands off to ClickReadHomeworkSaveActivity. The modules handled by
 * the other cases broadcast RECEIVER_Add_GAME with their items, close GameHomeworkListActivity and
 * finish.
 */
package com.fensano.chinese.book.homework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.fensano.chinese.R;
import com.fensano.chinese.SessionCache;
import com.fensano.chinese.book.book.BookInfoItem;
import com.fensano.chinese.book.book.BookModelItem;
import com.fensano.chinese.book.download.model.DownLoadItem;
import com.fensano.chinese.book.homework.model.item.CourseTrainItem;
import com.fensano.chinese.book.homework.model.item.GameHomeworkItem;
import com.fensano.chinese.book.speechevaluation.model.SpeechEvaluationListUnitItem;
import com.fensano.chinese.framework.base.BaseActivity;
import com.fensano.chinese.framework.server.ApiClient;
import com.fensano.chinese.framework.server.BaseCallModel;
import com.fensano.chinese.framework.server.HttpCallback;
import com.fensano.chinese.framework.utils.ActivityCollector;
import com.fensano.chinese.framework.widget.MyRecyclerView;
import com.fensano.chinese.framework.widget.rview.MyLinearLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("ALL")
public class GameHomeworkDetailActivity extends BaseActivity {
    private MyRecyclerView recyclerView;
    private Button chooseButton;
    private SelectionAdapter adapter;
    private String unitId;
    private String unitName;
    /**
     * Falls back to 1 when the launch intent has no moduleId, as with the question-list
     * createIntent. It is copied into the items for modules 13, 25 and 32.
     */
    private int moduleId;//模块id
    /**
     * Holds the ticked row positions in click order and is sorted in place before saving. It
     * stores boxed Integers, so removal has to go by value.
     */
    private Vector<Integer> selectedPositions = new Vector<>();
    /**
     * Row sources read from launch extras, each null when its extra is absent. The module id
     * decides which one loadRowTitles and onClick index by row position.
     */
    private ArrayList<DownLoadItem> downLoadItems;
    private ArrayList<CourseTrainItem.CoursetrainListBean.QuestionListBean> questionList;
    private ArrayList<SpeechEvaluationListUnitItem> speechUnitItems;//口语跟读选项集合
    private BookInfoItem bookInfoItem;
    private BookModelItem bookModelItem;
    private boolean isHscreen;//是否横屏
    /**
     * Chapter numbers from the chapter request. After trimming they are index-aligned with
     * chapterTitleList, so one row position picks both a number and a title.
     */
    private ArrayList<String> chapterNoList = new ArrayList<>();
    private ArrayList<String> chapterTitleList;

    /**
     * Launches for rows built from download items. It puts no landscape flag, so isHscreen reads
     * false.
     */
    public static Intent createIntent(Context context, BookInfoItem bookItem, BookModelItem bookModelItem, ArrayList<DownLoadItem> items, String unitName, String unitId, int moduleId) {
        Intent intent = new Intent(context, GameHomeworkDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bookItem", bookItem);
        bundle.putSerializable("bookModelItem", bookModelItem);
        bundle.putInt("moduleId", moduleId);
        bundle.putString("unitName", unitName);
        bundle.putString("unitId", unitId);
        bundle.putParcelableArrayList("downLoadItemArrayList", items);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Launches with a question list. No moduleId is put, so moduleId reads 1, which is why module
     * 38 takes its id from the book module instead.
     */
    public static Intent createIntent(Context context, BookInfoItem bookItem, BookModelItem bookModelItem, ArrayList<CourseTrainItem.CoursetrainListBean.QuestionListBean> questionList, String unitName, String unitId) {
        Intent intent = new Intent(context, GameHomeworkDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bookItem", bookItem);
        bundle.putSerializable("bookModelItem", bookModelItem);
        bundle.putString("unitName", unitName);
        bundle.putString("unitId", unitId);
        bundle.putParcelableArrayList("questionList", questionList);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * The only launch variant that sets the landscape flag. The rows are then built from the
     * module id, for example through the chapter request.
     */
    public static Intent createIntent(Context context, BookInfoItem bookItem, BookModelItem bookModelItem, String unitName, String unitId, int moduleId, boolean isHscreen) {
        Intent intent = new Intent(context, GameHomeworkDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bookItem", bookItem);
        bundle.putSerializable("bookModelItem", bookModelItem);
        bundle.putInt("moduleId", moduleId);
        bundle.putString("unitName", unitName);
        bundle.putString("unitId", unitId);
        bundle.putBoolean("isHscreen", isHscreen);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_game_homework_detail;
    }

    @Override
    protected void initViews() {
        recyclerView = getRecyclerView(R.id.recyclerview);
        chooseButton = getButton(R.id.btn_choose);
        chooseButton.setOnClickListener(this);
        showEmptyView(recyclerView, "暂无数据",null);
    }

    @Override
    protected void initListeners() {
        // Extras are read here and not in initViews, and loadRowTitles needs bookModelItem and
        // unitId set before it runs.
        Intent intent = getIntent();
        bookInfoItem = (BookInfoItem) intent.getSerializableExtra("bookItem");
        unitName = intent.getStringExtra("unitName");
        unitId = intent.getStringExtra("unitId");
        moduleId = intent.getIntExtra("moduleId", 1);
        bookModelItem = (BookModelItem) intent.getSerializableExtra("bookModelItem");
        downLoadItems = intent.getParcelableArrayListExtra("downLoadItemArrayList");
        questionList = intent.getParcelableArrayListExtra("questionList");
        isHscreen = intent.getBooleanExtra("isHscreen", false);
        // Read from a listUnit extra that none of this class's createIntent methods put, so it is
        // null unless the launching intent adds it.
        speechUnitItems = (ArrayList<SpeechEvaluationListUnitItem>) intent.getSerializableExtra("listUnit");
        setToolbarTitle(unitName);
        loadRowTitles();
    }

    /**
     * Builds the row titles for the current module and passes them to setupAdapter. Modules 8 and
     * 32 fetch them from the server, and the others build them from a list taken from the intent.
     * The animator and layout manager at the end are set on every path except module 38 without a
     * question list, which returns early.
     */
    private void loadRowTitles() {
        String id = bookModelItem.getId();
        ArrayList<String> items = new ArrayList<>();
        switch (id) {
            case "8":  //课本点读
            case "32":
                showLoading();
                // The request is enqueued, so the adapter is set later from the callback, while
                // the animator and layout manager below are applied at once.
                ApiClient.getInstance().createService().getUnitChapters(SessionCache.getUid(), unitId).enqueue(new HttpCallback<JSONObject>() {
                    @Override
                    public void onSuccess(BaseCallModel model) throws JSONException {
                        hideLoading();
                        JSONObject obj = new JSONObject(model.obj.toString());
                        String titles = "";
                        if (obj.has("chapterTitle")) {
                            titles = obj.getString("chapterTitle");
                        }
                        String chapterNo = obj.getString("chapterNo");
                        // The -1 limit keeps the empty fields, and the loop then drops them, so
                        // 1|2| yields [1, 2].
                        String[] nos = chapterNo.split("\\|", -1);
                        for (String no : nos) {
                            if (!TextUtils.isEmpty(no)) {
                                chapterNoList.add(no);
                            }
                        }
                        // An empty titles string leaves this array empty, so chapterTitleList ends
                        // up empty.
                        String[] title = new String[]{};
                        if (titles.length() > 0) {
                            title = titles.split("\\|", -1);
                        }
                        chapterTitleList = new ArrayList<>();
                        for (String t : title) {
                            if (!TextUtils.isEmpty(t)) {
                                chapterTitleList.add(t);
                            }
                        }
                        //如果单元无章节及只有一节是单元名
                        if (chapterTitleList.size() == 0) {
                            // Both lists then hold only unitName, giving one row whose chapter
                            // number is the unit name itself, and onClick sends that as the item
                            // id.
                            chapterNoList.clear();
                            chapterTitleList.add(unitName);
                            chapterNoList.add(unitName);
                        }
                        // Titles and chapter numbers go in pairs; the unpaired tail of the longer list is left out.
                        int paired = Math.min(chapterTitleList.size(), chapterNoList.size());
                        // Clearing a subList removes those entries from the backing list. For
                        // example, 3 titles and 2 numbers give paired 2, so the third title is
                        // dropped.
                        chapterTitleList.subList(paired, chapterTitleList.size()).clear();
                        chapterNoList.subList(paired, chapterNoList.size()).clear();
                        setupAdapter(chapterTitleList);
                    }

                    @Override
                    public void onFail(BaseCallModel model) {
                        hideLoading();
                        showMessage(model.msg);
                    }

                    @Override
                    public void onError(String error) {
                        hideLoading();
                        showMessage(error);
                    }
                });
                break;
            case "13":
            case "25":
                // One row per download item in list order, so onClick can index downLoadItems with
                // a row position.
                for (DownLoadItem item : downLoadItems) {
                    items.add(item.getName());
                }
                //适配
                setupAdapter(items);
                break;
            case "38":
                // Without a question list no adapter is set, and the method returns before the
                // animator and layout manager below.
                if (questionList != null) {
                    for (CourseTrainItem.CoursetrainListBean.QuestionListBean bean : questionList) {
                        items.add(bean.getName());
                    }
                    setupAdapter(items);
                    break;
                }
                return;
            case "20":   //口语跟读
                for (SpeechEvaluationListUnitItem item : speechUnitItems) {
                    items.add(item.getName());
                }
                setupAdapter(items);
                break;
            // Other module ids set no adapter.
            default:
                break;
        }
        DefaultItemAnimator animator = new DefaultItemAnimator();
        // A zero change duration makes notifyItemChanged from toggleSelection redraw the checkbox
        // without a cross-fade.
        animator.setChangeDuration(0L);
        recyclerView.setItemAnimator(animator);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
    }

    /**
     * Each tap first flips the adapter's own check state and then mirrors the change in
     * selectedPositions, so both track the same rows.
     */
    private void setupAdapter(ArrayList<String> list) {
        adapter = new SelectionAdapter(list, this);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new SelectionAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                adapter.toggleSelection(position);
                if (selectedPositions.contains(position)) {
                    // Removes by value, since remove(int) would treat the position as an index.
                    selectedPositions.remove(Integer.valueOf(position));
                } else {
                    selectedPositions.add(Integer.valueOf(position));
                }
                // Shows the count, so two ticked rows read 已选2 题, and falls back to 未选择 when
                // nothing is ticked.
                if (selectedPositions.size() != 0)
                    chooseButton.setText("已选" + selectedPositions.size() + " 题");
                else
                    chooseButton.setText("未选择");
            }
        });
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_choose) {
            if (selectedPositions.size() == 0) {
                showMessage("请选择题目");
            } else {
                // Sorting makes ids and titles join in row order, so taps on row 2 and then row 0
                // give positions [0, 2].
                Collections.sort(selectedPositions);
                StringBuilder builder = new StringBuilder();
                StringBuilder titleBuilder = new StringBuilder();
                Intent intent = new Intent();
                intent.setAction("RECEIVER_Add_GAME");
                Bundle bundle = new Bundle();
                final ArrayList<GameHomeworkItem> list = new ArrayList<>();
                String items, subName;
                switch (bookModelItem.getId()) {//判断不同模块设置数据
                    // Creates one GameHomeworkItem per ticked download item with that row's id and
                    // name. The total selection count goes into both the subject count and the
                    // listen times.
                    case "13":
                    case "25":
                        for (int position : selectedPositions) {
                            GameHomeworkItem item = new GameHomeworkItem();
                            items = downLoadItems.get(position).getId();
                            subName = downLoadItems.get(position).getName();
                            item.setItems(items);
                            item.setSubName(subName);
                            item.setMoudleId(moduleId);
                            item.setSubjectCount(selectedPositions.size());
                            item.setUnitId(unitId);
                            item.setUnitName(unitName);
                            item.setListenTimes(selectedPositions.size());
                            list.add(item);
                        }
                        break;
                    case "20": //口语跟读
                        // Same shape as above, but uses the speech unit's oral unit id and a fixed
                        // module id of 20.
                        for (int position : selectedPositions) {
                            GameHomeworkItem item = new GameHomeworkItem();
                            items = speechUnitItems.get(position).getOralunitId();
                            subName = speechUnitItems.get(position).getName();
                            item.setItems(items);
                            item.setSubName(subName);
                            item.setMoudleId(20);
                            item.setSubjectCount(selectedPositions.size());
                            item.setUnitId(unitId);
                            item.setUnitName(unitName);
                            item.setListenTimes(selectedPositions.size());
                            list.add(item);
                        }
                        break;
                    case "8":  //课本点读
                    case "32":
                        // Joins numbers and titles with commas. For example, rows 0 and 2 with
                        // numbers 1 and 3 give 1,3 once the trailing comma is cut. The selection
                        // is non-empty here, so each string has a comma to cut.
                        for (int position : selectedPositions) {
                            String chapterNo = chapterNoList.get(position);
                            String title = chapterTitleList.get(position);
                            builder.append(chapterNo).append(",");
                            titleBuilder.append(title).append(",");
                        }
                        items = builder.toString();
                        items = items.substring(0, items.length() - 1);
                        String titles = titleBuilder.toString();
                        titles = titles.substring(0, titles.length() - 1);
                        if (bookModelItem.getId().equals("8")) {//课本点读判断
                            // Module 8 sends no broadcast from here, because the save screen asks
                            // for the listen count, broadcasts and then closes this screen.
                            Intent saveIntent = ClickReadHomeworkSaveActivity.createIntent(
                                    GameHomeworkDetailActivity.this,
                                    bookInfoItem,
                                    selectedPositions.size(),
                                    unitId,
                                    unitName,
                                    items, titles, isHscreen
                            );
                            startActivity(saveIntent);
                        } else {
                            // Module 32 gets a single item that covers all ticked chapters, with
                            // their titles attached.
                            GameHomeworkItem item = new GameHomeworkItem();
                            item.setMoudleId(moduleId);
                            item.setSubjectCount(selectedPositions.size());
                            item.setItems(items);
                            item.setUnitId(unitId);
                            item.setUnitName(unitName);
                            item.setListenTimes(selectedPositions.size());
                            item.setChapterTitles(titles);
                            list.add(item);
                        }
                        break;
                    case "38":
                        // Question ids are joined the same way, and the endsWith check trims only
                        // when a comma was added.
                        for (int position : selectedPositions) {
                            builder.append(questionList.get(position).getId()).append(",");
                        }
                        items = builder.toString();
                        items = items.endsWith(",") ? items.substring(0, items.length() - 1) : items;
                        GameHomeworkItem item = new GameHomeworkItem();
                        // Uses the book module id, because moduleId is not set by the
                        // question-list launch.
                        item.setMoudleId(Integer.parseInt(bookModelItem.getId()));
                        item.setSubjectCount(selectedPositions.size());
                        item.setItems(items);
                        item.setUnitId(unitId);
                        item.setUnitName(unitName);
                        item.setListenTimes(selectedPositions.size());
                        list.add(item);
                        break;
                }
                if (!bookModelItem.getId().equals("8")) {//不是课本点读作业
                    // A module id that no case above handles still reaches this point and
                    // broadcasts an empty list.
                    bundle.putParcelableArrayList("item", list);
                    intent.putExtras(bundle);
                    sendBroadcast(intent);
                    // Closes GameHomeworkListActivity instances matched by simple class name. The
                    // index steps back after each kill in case the entry was removed from the
                    // stack list.
                    for (int i = 0; i < ActivityCollector.INSTANCE.getStackList().size(); i++) {
                        Activity activity = ActivityCollector.INSTANCE.getStackList().get(i);
                        if (activity.getClass().getSimpleName().equals(GameHomeworkListActivity.class.getSimpleName())) {
                            ActivityCollector.INSTANCE.killActivity(activity);
                            i--;
                        }
                    }
                    finish();
                }
            }
        }
    }

    /**
     * Holds one selectable row's root view, checkbox and title.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {

        public View itemView;
        public CheckBox checkBox;
        public TextView titleView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
            this.titleView = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }

    /**
     * Adapter over the row titles that keeps a check state for each position in checkStates. It
     * reports row taps through OnItemClickListener, using the position stored in each row's tag.
     */
    private static class SelectionAdapter extends RecyclerView.Adapter<ItemViewHolder> implements View.OnClickListener {

        private List<String> items = new ArrayList<>();
        private boolean checkable = true;
        private OnItemClickListener clickListener;
        /**
         * Maps each position to its checked flag. It is filled with false for every row at
         * construction and updated by toggleSelection and by checkbox changes.
         */
        private Map<Integer, Boolean> checkStates = new HashMap<>();
        private Context context;

        public SelectionAdapter(List<String> items, Context context) {
            this.items = items;
            this.context = context;
            initCheckStates();
        }

        private void initCheckStates() {
            // A null list leaves the map empty, and getItemCount then returns 0.
            if (items != null && items.size() >= 0) {
                for (int i = 0; i < items.size(); i++) {
                    checkStates.put(i, false);
                }
            }
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createItemViewHolder(viewGroup, i);
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            bindItem(holder, position);
        }

        public void bindItem(final ItemViewHolder holder, final int position) {
            if (this.checkable) {
                holder.checkBox.setVisibility(View.VISIBLE);
            } else {
                holder.checkBox.setVisibility(View.GONE);
            }
            // The tag carries the position to onClick and is reset on every bind, because holders
            // are reused.
            holder.itemView.setTag(position);
            // The listener is replaced before setChecked below, so a recycled holder does not
            // write this row's state into the position it showed before.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    checkStates.put(position, isChecked);
                }
            });

            if (checkStates.get(position) == null) {//不知为啥会出现null
                // A missing entry defaults to unchecked, so the unboxing in setChecked never sees
                // null.
                checkStates.put(position, false);
            }
            holder.checkBox.setChecked(checkStates.get(position));
            String title = this.items.get(position);
            holder.titleView.setText(title);
        }

        public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_listen_exercise_homework, parent, false);
            ItemViewHolder holder = new ItemViewHolder(view);
            // All rows share the adapter as their click listener, and the row's tag tells it which
            // position was tapped.
            view.setOnClickListener(this);
            return holder;
        }

        @Override
        public void onClick(View v) {
            if (this.clickListener != null) {
                this.clickListener.onItemClick(v, (int) v.getTag());
            }
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            this.clickListener = listener;
        }

        /**
         * Flips the stored state and rebinds the row, which pushes the new state to the checkbox.
         * The position must already have an entry, because unboxing a missing one fails.
         */
        public void toggleSelection(int position) {
            Boolean state = checkStates.get(position);
            if (state) {
                checkStates.put(position, false);
            } else {
                checkStates.put(position, true);
            }
            notifyItemChanged(position);
        }

        public interface OnItemClickListener {

            public void onItemClick(View view, int position);
        }
    }
}
