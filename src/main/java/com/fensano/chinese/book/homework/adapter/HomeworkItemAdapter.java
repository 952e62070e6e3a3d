/*
 * Renders a mixed homework list in which title entries head groups of per-module task entries, all
 * inflated from one homework_title_item layout. getItemViewType separates HomeworkTitleItem rows
 * (0) from all other BaseHomeworkItem rows (1). bindItem then switches on getMoudleId, casts each
 * task to its concrete item class and builds its text, mostly by filling a string resource
 * template through CommonUtils.formatHtml. Module ids and item classes must agree, because each
 * case casts without checking.
 */
package com.fensano.chinese.book.homework.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.fensano.chinese.R;
import com.fensano.chinese.book.homework.model.item.BaseHomeworkItem;
import com.fensano.chinese.book.homework.model.item.ClickReadHomeworkItem;
import com.fensano.chinese.book.homework.model.item.GameHomeworkItem;
import com.fensano.chinese.book.homework.model.item.HomeworkTitleItem;
import com.fensano.chinese.book.homework.model.item.ListenExerciseHomeworkItem;
import com.fensano.chinese.book.homework.model.item.WordDictationHomeworkItem;
import com.fensano.chinese.framework.adapter.BaseAdapter2;
import com.fensano.chinese.framework.adapter.ItemViewHolder;
import com.fensano.chinese.framework.utils.CommonUtils;

import java.util.List;

public class HomeworkItemAdapter extends BaseAdapter2<BaseHomeworkItem> {


    public HomeworkItemAdapter(Context context, List<BaseHomeworkItem> listDatas) {
        super(context, listDatas);
    }

    /**
     * One layout serves both view types; the type only decides how the row is filled.
     */
    @Override
    public int getItemLayout(int viewType) {
        return R.layout.homework_title_item;
    }

    @Override
    public int getItemViewType(int position) {
        // The title check comes first because title entries are also BaseHomeworkItem instances in
        // this list.
        BaseHomeworkItem homeworkItem = (BaseHomeworkItem) getItem(position);
        if (homeworkItem instanceof HomeworkTitleItem) {
            return 0;
        } else if (homeworkItem instanceof BaseHomeworkItem) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public void bindItem(ItemViewHolder holder, int position, BaseHomeworkItem homeworkItem) {

        int itemViewType = getItemViewType(position);
        String name;
        switch (itemViewType) {
            case 0:
                HomeworkTitleItem titleItem = (HomeworkTitleItem) homeworkItem;

                // Title rows are bold and join book and unit name with a space; the second line is
                // hidden when the name is null or empty.
                holder.getTextView(R.id.homework_title).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                holder.getTextView(R.id.homework_title).setText(titleItem.getBookName() + " " + titleItem.getUnitName());

                name = titleItem.getName();

                TextView textView2 = holder.getTextView(R.id.homework_title2);
                textView2.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                if (name == null || name.length() <= 0) {
                    textView2.setVisibility(View.GONE);
                } else {
                    textView2.setVisibility(View.VISIBLE);
                    textView2.setText(name);
                }

                break;
            case 1:

                // Module ids handled: 26 listening training, 23 word dictation, 25 fun practice,
                // 38 basic training, 13 text animation, 20 speech evaluation, 32 listening to the
                // text, 8 textbook click-read. Any other id leaves the title text as it was last
                // bound.
                switch (homeworkItem.getMoudleId()) {
                    case 26:

                        ListenExerciseHomeworkItem listenExerciseHomeworkItem = (ListenExerciseHomeworkItem) homeworkItem;


                        holder.getTextView(R.id.homework_title).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

                        String tip = context.getResources().getString(R.string.homework_word_listen);
                        // Fills the homework_word_listen template with the label, the subject
                        // count and the little count.
                        Spanned spanned = CommonUtils.formatHtml(tip, "听力训练：", listenExerciseHomeworkItem.getSubjectCount(), listenExerciseHomeworkItem.getLittleCount());

                        holder.getTextView(R.id.homework_title).setText(spanned);

                        break;
                    case 23:

                        WordDictationHomeworkItem dictationHomeworkItem = (WordDictationHomeworkItem) homeworkItem;


                        holder.getTextView(R.id.homework_title).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        String tip2 = context.getResources().getString(R.string.homework_word_dictation);
                        // Reads the word count and listen times that
                        // WordDictationHomeworkSaveActivity stores on module 23 items.
                        Spanned spanned2 = CommonUtils.formatHtml(tip2, "单词听写", dictationHomeworkItem.getWordCount(), dictationHomeworkItem.getListenTimes());

                        holder.getTextView(R.id.homework_title).setText(spanned2);

                        break;
                    case 25:
                        GameHomeworkItem gameHomeworkItem = (GameHomeworkItem) homeworkItem;

                        holder.getTextView(R.id.homework_title).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        String tip3 = context.getResources().getString(R.string.homework_game);
                        Spanned spanned3 = CommonUtils.formatHtml(tip3, "趣味练习：", gameHomeworkItem.getSubjectCount());
                        // Fun practice rows show the label followed by getSubName as plain text.
                        holder.getTextView(R.id.homework_title).setText("趣味练习：" + gameHomeworkItem.getSubName());
                        break;

                    case 38:
                        GameHomeworkItem gameHomeworkItem2 = (GameHomeworkItem) homeworkItem;

                        holder.getTextView(R.id.homework_title).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        String tip4 = context.getResources().getString(R.string.homework_game);
                        // Basic training uses the same homework_game template as module 32, with a
                        // single subject count.
                        Spanned spanned4 = CommonUtils.formatHtml(tip4, "基础训练：", gameHomeworkItem2.getSubjectCount());

                        holder.getTextView(R.id.homework_title).setText(spanned4);

                        break;
                    case 13:
                        GameHomeworkItem gameHomeworkItem3 = (GameHomeworkItem) homeworkItem;

                        // Cases 13 and 20 show the label plus getSubName and leave the typeface as
                        // the view already had it.
                        holder.getTextView(R.id.homework_title).setText("课文动画：" + gameHomeworkItem3.getSubName());


                        break;
                    case 20:
                        GameHomeworkItem gameHomeworkItem4 = (GameHomeworkItem) homeworkItem;

                        holder.getTextView(R.id.homework_title).setText("语音评测：" + gameHomeworkItem4.getSubName());


                        break;
                    case 32:
                        GameHomeworkItem gameHomeworkItem5 = (GameHomeworkItem) homeworkItem;

                        holder.getTextView(R.id.homework_title).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        String tip5 = context.getResources().getString(R.string.homework_game);
                        Spanned spanned5 = CommonUtils.formatHtml(tip5, "听课文：", gameHomeworkItem5.getSubjectCount());

                        holder.getTextView(R.id.homework_title).setText(spanned5);

                        break;
                    case 8:
                        ClickReadHomeworkItem clickReadHomeworkItem = (ClickReadHomeworkItem) homeworkItem;


                        holder.getTextView(R.id.homework_title).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

                        String tip1 = context.getResources().getString(R.string.homework_clickread);
                        // Click-read rows fill the homework_clickread template with the item count
                        // and the listen times.
                        Spanned spanned1 = CommonUtils.formatHtml(tip1, "课本点读", clickReadHomeworkItem.getCount(), clickReadHomeworkItem.getListenTimes());

                        holder.getTextView(R.id.homework_title).setText(spanned1);
                        break;
                }


                break;
        }
    }


}
