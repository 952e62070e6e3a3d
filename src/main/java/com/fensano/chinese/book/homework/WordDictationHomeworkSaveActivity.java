/*
 * Collects a listen-times count for one chosen word dictation unit and broadcasts a
 * WordDictationHomeworkItem built from it under "RECEIVER_Add_WORD_DICTATION". Callers start it
 * through newIntent, which packs the unit, book name and selected word count under the keys that
 * initListeners reads back. Saving sends the item, closes any WordDictationListActivity and
 * WordDictationShowActivity instances on the activity stack, then finishes.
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
import com.fensano.chinese.book.homework.model.item.WordDictationHomeworkItem;
import com.fensano.chinese.book.word.WordDictationListActivity;
import com.fensano.chinese.book.word.WordDictationShowActivity;
import com.fensano.chinese.book.word.model.WordDictationListItem;
import com.fensano.chinese.framework.base.BaseActivity;
import com.fensano.chinese.framework.utils.ActivityCollector;

public class WordDictationHomeworkSaveActivity extends BaseActivity {


    /**
     * wordCount travels as a String but must hold a decimal integer, because save runs
     * Integer.parseInt on it; "12" becomes 12, while null or non-numeric text throws
     * NumberFormatException when save is tapped.
     */
    public static Intent newIntent(Context context, WordDictationListItem listItem, String bookName, String wordCount) {
        Intent intent = new Intent(context, WordDictationHomeworkSaveActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("item", listItem);
        bundle.putString("bookName", bookName);
        bundle.putString("wordCount", wordCount);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.homework_cilckread_save_activity;
    }

    private Spinner listenSpinner;
    private WordDictationListItem listItem;
    private String bookName;
    private String wordCount;
    /**
     * Listen-times choices for the single spinner; the selected Integer is parsed back on save.
     */
    private Integer[] listenCounts = {1, 2, 3};

    @Override
    protected void initViews() {
        setToolbarTitle("单词听写作业");

        listenSpinner = (Spinner) findViewById(R.id.homework_listen_number);

        ArrayAdapter<Integer> adapter = new ArrayAdapter<Integer>(this, android.R.layout.simple_list_item_1, listenCounts);
        listenSpinner.setAdapter(adapter);

        findViewById(R.id.hw_cr_cancel).setOnClickListener(this);
        findViewById(R.id.hw_cr_save).setOnClickListener(this);

        findViewById(R.id.homework_spinner_iv).setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
        // These fields are filled here and used both for the title lines and later by the save
        // branch of onClick.
        listItem = (WordDictationListItem) getIntent().getSerializableExtra("item");
        bookName = getIntent().getStringExtra("bookName");
        wordCount = getIntent().getStringExtra("wordCount");

        getTextView(R.id.homework_title).setText(bookName + listItem.getName());
        // With wordCount "12" the tip reads "已选12个单词，听写".
        getTextView(R.id.homework_page_tip).setText(String.format("已选%s个单词，听写", wordCount));

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.homework_spinner_iv:

                listenSpinner.performClick();

                break;
            case R.id.hw_cr_cancel:
                finish();
                break;
            case R.id.hw_cr_save:


                // An untouched spinner yields the first entry, so the listen count defaults to 1.
                int listenCount = Integer.parseInt(listenSpinner.getSelectedItem().toString());

                //发送广播 设置发布作业的保存
                Intent intent = new Intent();
                intent.setAction("RECEIVER_Add_WORD_DICTATION");
                Bundle bundle = new Bundle();
                WordDictationHomeworkItem item = new WordDictationHomeworkItem();
                item.setListenTimes(listenCount);
                item.setQuantity(listItem.getQuantity());
                item.setUnitId(listItem.getId());
                item.setUnitName(listItem.getName());
                // 23 is the module id that HomeworkItemAdapter renders with the
                // homework_word_dictation template, reading back wordCount and listenTimes.
                item.setMoudleId(23);
                item.setWordCount(Integer.parseInt(wordCount));
                bundle.putParcelable("item", item);
                intent.putExtras(bundle);
                sendBroadcast(intent);

                // Matching is by simple class name; i-- keeps the index on the entry that shifts
                // into the removed slot, given that killActivity removes the activity from
                // getStackList.
                for (int i = 0; i < ActivityCollector.INSTANCE.getStackList().size(); i++) {
                    Activity activity = ActivityCollector.INSTANCE.getStackList().get(i);
                    if (activity.getClass().getSimpleName().equals(WordDictationListActivity.class.getSimpleName())) {
                        ActivityCollector.INSTANCE.killActivity(activity);
                        i--;
                    } else if (activity.getClass().getSimpleName().equals(WordDictationShowActivity.class.getSimpleName())) {
                        ActivityCollector.INSTANCE.killActivity(activity);
                        i--;
                    }
                }

                finish();
                break;
        }
    }
}
