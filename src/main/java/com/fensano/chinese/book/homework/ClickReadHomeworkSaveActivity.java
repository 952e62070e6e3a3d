/*
 * Final step of setting a textbook click-read homework. It shows the chosen book, unit and
 * question count and lets the user pick how many times to listen, from 1 to 3. createIntent packs
 * the selection into extras, initViews unpacks them and fills the spinner, and initListeners shows
 * the title and count. Save builds a ClickReadHomeworkItem and sends it in a
 * RECEIVER_Add_CLICKREAD_HOMEWORK broadcast together with the landscape flag. It then closes any
 * GameHomeworkDetailActivity and GameHomeworkListActivity on the activity stack and finishes.
 * Cancel only finishes.
 */
package com.fensano.chinese.book.homework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.fensano.chinese.R;
import com.fensano.chinese.book.book.BookInfoItem;
import com.fensano.chinese.book.homework.model.item.ClickReadHomeworkItem;
import com.fensano.chinese.framework.base.BaseActivity;
import com.fensano.chinese.framework.utils.ActivityCollector;

public class ClickReadHomeworkSaveActivity extends BaseActivity {

    private BookInfoItem bookInfoItem;   //课本item
    private String unitName;             //单元名字
    private String unitId;              //单元ID
    /**
     * These are the spinner entries, and save parses the selected one back, so the listen count is
     * always 1, 2 or 3.
     */
    private Integer[] listenTimeOptions = {1, 2, 3};  //选择器选项数
    private Spinner listenSpinner;    //选择器
    /**
     * Compared with each spinner option in initListeners, and a matching option is preselected.
     */
    private int selectedListenTimes;    //选择的选项数
    private int count;                  //选择的题目数
    /**
     * Comma-separated chapter numbers as GameHomeworkDetailActivity joins them, for example 1,3.
     * They are passed unchanged into the item's page indexes.
     */
    private String pages;               //选择页的下标
    private String chapterTitles;           //章节的标题

    /**
     * @param bookInfoItem    课本item
     * @param count           选择的题目数
     * @param unitId          单元ID
     * @param unitName        单元名字
     * @param pages           选择页的下标
     * @param chapterTitles   章节的标题
     * @param isHscreen       是否是横屏
     * @return                启动页面的intent
     */
    public static Intent createIntent(Context context, BookInfoItem bookInfoItem, int count, String unitId, String unitName, String pages, String chapterTitles, boolean isHscreen) {
        Intent intent = new Intent(context, ClickReadHomeworkSaveActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bookInfoItem", bookInfoItem);
        bundle.putString("unitId", unitId);
        bundle.putString("unitName", unitName);
        bundle.putInt("count", count);
        bundle.putString("pages", pages);
        bundle.putString("titles", chapterTitles);
        bundle.putBoolean("isHscreen", isHscreen);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.homework_cilckread_save_activity;
    }

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        bookInfoItem = (BookInfoItem) intent.getSerializableExtra("bookInfoItem");
        unitId = intent.getStringExtra("unitId");
        unitName = intent.getStringExtra("unitName");
        pages = intent.getStringExtra("pages");
        chapterTitles = intent.getStringExtra("titles");
        // Falls back to 1 when the launch intent has no count extra.
        count = intent.getIntExtra("count", 1);
        setToolbarTitle("课本点读作业");
        listenSpinner = (Spinner) findCachedView(R.id.homework_listen_number);
        //将可选内容与ArrayAdapter连接起来
        ArrayAdapter<Integer> adapter = new ArrayAdapter<>(ClickReadHomeworkSaveActivity.this, android.R.layout.simple_list_item_1, listenTimeOptions);
        //将adapter添加到spinner中
        listenSpinner.setAdapter(adapter);
        findCachedView(R.id.hw_cr_cancel).setOnClickListener(this);
        findCachedView(R.id.hw_cr_save).setOnClickListener(this);
        findCachedView(R.id.homework_spinner_iv).setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
        //显示标题和选择页数
        getTextView(R.id.homework_title).setText(bookInfoItem.getName() + unitName);
        // Formats the count with %d, so a count of 3 reads 已选3题，听.
        getTextView(R.id.homework_page_tip).setText(String.format("已选%d题，听", count));
        // Checks every option against selectedListenTimes and selects the one that matches. When
        // none match, the spinner keeps its initial selection.
        for (int i = 0; i < listenSpinner.getAdapter().getCount(); i++) {
            int spinnerOption = Integer.parseInt(listenSpinner.getAdapter().getItem(i).toString());
            if (spinnerOption == selectedListenTimes) {
                listenSpinner.setSelection(i);   //自动选择当前选中选项
            }
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.hw_cr_cancel:  //取消按钮
                finish();
                break;
            case R.id.hw_cr_save: { //保存按钮
                //选择的选项数
                int times = Integer.parseInt(listenSpinner.getSelectedItem().toString());
                Intent intent = new Intent();
                intent.setAction("RECEIVER_Add_CLICKREAD_HOMEWORK");
                Bundle bundle = new Bundle();
                ClickReadHomeworkItem item = new ClickReadHomeworkItem();
                item.setUnitName(unitName);
                item.setUnitId(unitId);
                // Module id 8 is the same click-read id on which GameHomeworkDetailActivity hands
                // off to this screen.
                item.setMoudleId(8);
                item.setListenTimes(times);
                item.setPageIndexs(pages);
                item.setCount(count);
                item.setChapterTitles(chapterTitles);
                bundle.putParcelable("item", item);
                //是否是横屏
                boolean isHscreen = getIntent().getBooleanExtra("isHscreen", false);
                bundle.putBoolean("isHscreen", isHscreen);
                intent.putExtras(bundle);
                sendBroadcast(intent);

                // Activities are matched by simple class name. After each kill the index steps
                // back, so that if the kill removes the entry from the stack list, the entry that
                // moves into that slot is still checked.
                for (int i = 0; i < ActivityCollector.INSTANCE.getStackList().size(); i++) {
                    Activity activity = ActivityCollector.INSTANCE.getStackList().get(i);
                    if (activity.getClass().getSimpleName().equals(GameHomeworkDetailActivity.class.getSimpleName())) {
                        ActivityCollector.INSTANCE.killActivity(activity);
                        i--;
                    } else if (activity.getClass().getSimpleName().equals(GameHomeworkListActivity.class.getSimpleName())) {
                        ActivityCollector.INSTANCE.killActivity(activity);
                        i--;
                    }
                }

                finish();
            }
                break;
            // The arrow image next to the spinner opens its dropdown by simulating a tap on the
            // spinner.
            case R.id.homework_spinner_iv:
                listenSpinner.performClick();
                break;
        }
    }
}
