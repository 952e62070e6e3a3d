/*
 * Collects a homework assignment for one book. The teacher taps a module tile, the matching picker
 * screen opens, and picked items come back as broadcasts. The receiver stores each pick in
 * homeworkMap as a group keyed by the concatenated unit id and module id. refreshHomeworkList
 * flattens those groups into the list shown below the tiles, with a title row before each group.
 * Long-pressing an item removes its whole group. The create button passes every non-title item to
 * HomeworkLayoutActivity. The receiver is registered in initViews and unregistered in onDestroy.
 * An incoming intent flagged isAgainPublishHomework clears the selection.
 */
package com.fensano.chinese.book.homework;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.fensano.chinese.R;
import com.fensano.chinese.book.book.BookInfoItem;
import com.fensano.chinese.book.book.BookModelItem;
import com.fensano.chinese.book.download.DownLoadListActivity;
import com.fensano.chinese.book.homework.adapter.BookModuleAdapter;
import com.fensano.chinese.book.homework.adapter.HomeworkItemAdapter;
import com.fensano.chinese.book.homework.model.item.BaseHomeworkItem;
import com.fensano.chinese.book.homework.model.item.ClickReadHomeworkItem;
import com.fensano.chinese.book.homework.model.item.GameHomeworkItem;
import com.fensano.chinese.book.homework.model.item.HomeworkTitleItem;
import com.fensano.chinese.book.homework.model.item.ListenExerciseHomeworkItem;
import com.fensano.chinese.book.homework.model.item.SpeechHomeworkItem;
import com.fensano.chinese.book.homework.model.item.WordDictationHomeworkItem;
import com.fensano.chinese.book.listenExercise.ListenExerciseListActivity;
import com.fensano.chinese.book.word.WordDictationListActivity;
import com.fensano.chinese.framework.adapter.BaseAdapter2;
import com.fensano.chinese.framework.base.BaseActivity;
import com.fensano.chinese.framework.widget.MyRecyclerView;
import com.fensano.chinese.framework.widget.rview.MyLinearLayoutManager;
import com.fensano.chinese.message.ConfirmDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HomeworkActivity extends BaseActivity {
    MyRecyclerView moduleRecyclerView;
    MyRecyclerView detailRecyclerView;
    BookModuleAdapter moduleAdapter;
    HomeworkItemAdapter homeworkAdapter;
    /**
     * Flattened display list: title rows plus the picked items. It is rebuilt from homeworkMap on
     * every refresh.
     */
    private List<BaseHomeworkItem> homeworkItems;
    private boolean isHscreen;
    /**
     * 课本对象
     */
    private BookInfoItem bookInfoItem;

    /**
     * Created and registered only when initViews gets past its book check, so it can still be null
     * in onDestroy.
     */
    private BroadcastReceiver homeworkReceiver;

    /**
     * The key is unit id concatenated with module id. A LinkedHashMap keeps groups in the order
     * they were first added. Putting an existing key again replaces that group's items but leaves
     * it in its original position.
     */
    Map<String, List<BaseHomeworkItem>> homeworkMap = new LinkedHashMap<>();

    /**
     * The isAgainPublishHomework flag is read in onNewIntent when this intent reaches an already
     * running instance.
     */
    public static Intent newIntent(Context context, BookInfoItem bookInfoItem, boolean isAgainPublishHomework) {
        Intent intent = new Intent(context, HomeworkActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bookItem", bookInfoItem);
        bundle.putBoolean("isAgainPublishHomework", isAgainPublishHomework);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.homework_activity;
    }

    @Override
    protected void initViews() {
        bookInfoItem = (BookInfoItem) getIntent().getSerializableExtra("bookItem");
        // With no book or book id the screen cannot build title rows or open modules. It finishes
        // early, and the return also skips receiver registration; initListeners repeats the same
        // check.
        if (bookInfoItem == null || bookInfoItem.getId() == null) {
            showMessage("请重新切换一下课本！");
            finish();
            return;
        }
        setToolbarTitle("布置作业");
        moduleRecyclerView = getRecyclerView(R.id.homework_module);
        detailRecyclerView = getRecyclerView(R.id.homework_details);
        // The button is routed to onClick below, which relies on homeworkAdapter created by the
        // first refreshHomeworkList call.
        getButton(R.id.homework_create_btn).setOnClickListener(this);
        // The module tiles are laid out three per row.
        moduleRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        detailRecyclerView.setLayoutManager(new MyLinearLayoutManager(this));

        // The placeholder appears in the detail list until at least one homework item is shown.
        showEmptyView(detailRecyclerView, "暂未选择作业", getLinearLayout(R.id.homework_box));
        // Every action carries its data under the "item" extra. The four single-item actions each
        // replace the map entry for their key with a one-element list. Picking the same unit and
        // module again therefore overwrites the earlier pick instead of adding to it.
        homeworkReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                // Click-read picks also carry a horizontal-screen flag, which is kept in
                // isHscreen.
                if ("RECEIVER_Add_CLICKREAD_HOMEWORK".equals(intent.getAction())) {
                    ClickReadHomeworkItem homeworkItem = intent.getParcelableExtra("item");
                    isHscreen = intent.getBooleanExtra("isHscreen", false);
                    List<BaseHomeworkItem> list = new ArrayList<>();
                    list.add(homeworkItem);
                    homeworkMap.put(homeworkItem.getUnitId() + homeworkItem.getMoudleId(), list);
                    refreshHomeworkList();
                }

                if ("RECEIVER_Add_SPEECH_HOMEWORK".equals(intent.getAction())) {
                    SpeechHomeworkItem item = intent.getParcelableExtra("item");
                    List<BaseHomeworkItem> list = new ArrayList<>();
                    list.add(item);
                    homeworkMap.put(item.getUnitId() + item.getMoudleId(), list);
                    refreshHomeworkList();
                }
                if ("RECEIVER_Add_WORD_DICTATION".equals(intent.getAction())) {
                    WordDictationHomeworkItem item = intent.getParcelableExtra("item");
                    List<BaseHomeworkItem> list = new ArrayList<>();
                    list.add(item);
                    homeworkMap.put(item.getUnitId() + item.getMoudleId(), list);
                    refreshHomeworkList();
                }
                if ("RECEIVER_Add_LISTEN_EXERCISE".equals(intent.getAction())) {
                    ListenExerciseHomeworkItem item = intent.getParcelableExtra("item");
                    List<BaseHomeworkItem> list = new ArrayList<>();
                    list.add(item);
                    homeworkMap.put(item.getUnitId() + item.getMoudleId(), list);
                    refreshHomeworkList();
                }
                // A game broadcast may carry several items. They are grouped by key in a local map
                // first, then merged with putAll, so each key in the batch replaces any earlier
                // group wholesale. For example, three items from units A, A and B become groups
                // A=[2 items] and B=[1 item].
                if ("RECEIVER_Add_GAME".equals(intent.getAction())) {
                    ArrayList<GameHomeworkItem> gameItems = intent.getParcelableArrayListExtra("item");
                    Map<String, List<BaseHomeworkItem>> groups = new LinkedHashMap<>();
                    for (GameHomeworkItem item : gameItems) {
                        String key = item.getUnitId() + item.getMoudleId();
                        List<BaseHomeworkItem> list = groups.get(key);
                        if (list == null) {
                            list = new ArrayList<>();
                            groups.put(key, list);
                        }
                        list.add(item);
                    }
                    homeworkMap.putAll(groups);
                    refreshHomeworkList();
                }
            }
        };


        // The actions added here must match the strings compared in onReceive, or those broadcasts
        // are never delivered.
        IntentFilter filter = new IntentFilter();
        filter.addAction("RECEIVER_Add_CLICKREAD_HOMEWORK");
        filter.addAction("RECEIVER_Add_SPEECH_HOMEWORK");
        filter.addAction("RECEIVER_Add_WORD_DICTATION");
        filter.addAction("RECEIVER_Add_LISTEN_EXERCISE");
        filter.addAction("RECEIVER_Add_GAME");
        registerReceiver(homeworkReceiver, filter);
    }

    @Override
    protected void initListeners() {
        // Matches the guard in initViews, so nothing is built when the screen is already
        // finishing.
        if (bookInfoItem == null || bookInfoItem.getId() == null) {
            return;
        }
        // Seven fixed tiles. Each id is a numeric string that the click handler parses and
        // openModule switches on.
        List<BookModelItem> list = new ArrayList<>();
        BookModelItem kbdd = new BookModelItem("8", "课本点读", R.drawable.module_08, false, "课本点读", R.drawable.module_08);
        list.add(kbdd);
        BookModelItem yypc = new BookModelItem("20", "语音评测", R.drawable.module_20, false, "语音评测", R.drawable.module_20);
        list.add(yypc);
        BookModelItem dcxx = new BookModelItem("23", "单词听写", R.drawable.module_19, false, "单词听写", R.drawable.module_19);
        list.add(dcxx);
        BookModelItem tlxl = new BookModelItem("26", "听力训练", R.drawable.module_26, false, "听力训练", R.drawable.module_26);
        list.add(tlxl);
        BookModelItem qwly = new BookModelItem("25", "趣味练习", R.drawable.module_25, false, "趣味练习", R.drawable.module_25);
        list.add(qwly);
        BookModelItem kwdh = new BookModelItem("13", "课文动画", R.drawable.module_13, false, "课文动画", R.drawable.module_13);
        list.add(kwdh);
        BookModelItem tky = new BookModelItem("32", "听课文", R.drawable.module_32, false, "听课文", R.drawable.module_32);
        list.add(tky);
        moduleAdapter = new BookModuleAdapter(this, list);
        moduleAdapter.setOnItemClickListener(new BaseAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                BookModelItem item = moduleAdapter.getItem(position);
                // parseInt would throw on a non-numeric id; every id built above is numeric.
                int moduleId = Integer.parseInt(item.getId());
                openModule(position, item, moduleId);
            }
        });
        moduleRecyclerView.setAdapter(moduleAdapter);

        // Runs once with an empty map so that homeworkAdapter exists before any click or new
        // intent uses it.
        refreshHomeworkList();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.homework_create_btn:  //布置作业
                //对布置作业合并
                ArrayList<BaseHomeworkItem> items = new ArrayList<>();
                // Title rows are synthetic, made only for display, so they are dropped. The
                // remaining items are passed on in display order.
                for (int i = 0; i < homeworkAdapter.getItemCount(); i++) {
                    BaseHomeworkItem item = homeworkAdapter.getItem(i);
                    if (!(item instanceof HomeworkTitleItem)) {
                        items.add(item);
                    }
                }
                // An empty selection shows a prompt instead of opening the layout screen.
                if (items != null && items.size() != 0) {
                    startActivity(HomeworkLayoutActivity.newIntent(this, items, bookInfoItem));
                } else {
                    showMessage("请先选择模块，布置作业");
                }
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        boolean isAgainPublishHomework = intent.getBooleanExtra("isAgainPublishHomework", false);
        // Clears both the stored groups and the current display list, then notifies the adapter
        // built from that list.
        if (isAgainPublishHomework) {   //再次布置作业，清空之前
            homeworkItems.clear();
            homeworkMap.clear();
            homeworkAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds the display list from homeworkMap in map order. A title row is placed before the
     * first item of each group, using that first item's unit and name. For example, groups
     * A=[a1,a2] and B=[b1] produce [titleA, a1, a2, titleB, b1]. A new adapter is created on every
     * call, so the long-click listener is attached again here.
     */
    public void refreshHomeworkList() {
        homeworkItems = new ArrayList<>();
        if (!homeworkMap.isEmpty()) {
            for (String key : homeworkMap.keySet()) {
                List<BaseHomeworkItem> baseHomeworkItems = homeworkMap.get(key);
                for (int index = 0; index < baseHomeworkItems.size(); index++) {
                    BaseHomeworkItem baseHomeworkItem = baseHomeworkItems.get(index);
                    if (index == 0) {
                        //添加头部
                        homeworkItems.add(new HomeworkTitleItem(bookInfoItem.getId(), baseHomeworkItem.getUnitId(), bookInfoItem.getName(), baseHomeworkItem.getUnitName(), baseHomeworkItem.getName()));
                    }
                    homeworkItems.add(baseHomeworkItem);
                }
            }
        }
        homeworkAdapter = new HomeworkItemAdapter(this, homeworkItems);
        homeworkAdapter.setOnItemLongClickListener(new BaseAdapter2.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int position) {
                final BaseHomeworkItem item = homeworkAdapter.getItem(position);
                // Title rows cannot be deleted; a long press on them is ignored.
                if (!(item instanceof HomeworkTitleItem)) {
                    ConfirmDialog.show(HomeworkActivity.this, "提示",
                            "是否确认删除当前作业？", "取消", "确认",
                            new ConfirmDialog.ConfirmCallback() {
                                @Override
                                public boolean onLeftClick() {
                                    return true;
                                }

                                @Override
                                public boolean onRightClick() {
                                    List<BaseHomeworkItem> baseHomeworkItems = homeworkMap.get(item.getUnitId() + item.getMoudleId());
                                    // Deletion works per group: long-pressing a2 in the example
                                    // above also removes a1 and the title row, because the whole
                                    // entry for that unit and module key is dropped.
                                    homeworkMap.remove(item.getUnitId() + item.getMoudleId());
                                    refreshHomeworkList();
                                    return true;
                                }
                            });
                }
            }
        });
        detailRecyclerView.setAdapter(homeworkAdapter);
    }

    /**
     * 打开作业模块
     */
    private void openModule(int position, BookModelItem item, int moduleId) {
        Intent intent = null;
        // Modules 8, 13, 20, 25, 32 and 38 share GameHomeworkListActivity and differ only in the
        // id passed on. Word dictation (23) and listening (26) open their own list screens with
        // the final flag set to true. Id 27 opens the download list in homework mode.
        switch (moduleId) {
            case 8: //课本点读
                intent = GameHomeworkListActivity.newIntent(HomeworkActivity.this, bookInfoItem, item, 8);
                break;
            case 13:  //课文动画模块
                intent = GameHomeworkListActivity.newIntent(HomeworkActivity.this, bookInfoItem, item, 13);
                break;
            case 20:  //语音评测
                intent = GameHomeworkListActivity.newIntent(HomeworkActivity.this, bookInfoItem, item, 20);
                break;
            case 23:  //单词听写
                intent = WordDictationListActivity.newIntent(HomeworkActivity.this, bookInfoItem.getId(), item.getName(), "23", bookInfoItem, true);
                break;
            case 25:  //趣味练习
                intent = GameHomeworkListActivity.newIntent(HomeworkActivity.this, bookInfoItem, item, 25);
                break;
            case 26:  //听力训练
                intent = ListenExerciseListActivity.newIntent(HomeworkActivity.this, bookInfoItem, String.valueOf(moduleId), bookInfoItem.getId(), item.getName(), true);
                break;
            case 27:
                intent = DownLoadListActivity.createHomeworkIntent(HomeworkActivity.this, bookInfoItem, item, true);

                break;
            case 32: // 听课文
                intent = GameHomeworkListActivity.newIntent(HomeworkActivity.this, bookInfoItem, item, 32);
                break;
            case 38:
                intent = GameHomeworkListActivity.newIntent(HomeworkActivity.this, bookInfoItem, item, 38);
                break;

        }
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded because the early finish in initViews leaves no receiver registered.
        if (homeworkReceiver != null) {
            unregisterReceiver(homeworkReceiver);
        }
    }
}
