/*
 * Binds each module of a homework detail to a row. The switch on getModuleId sets the title, a
 * summary line built from a string resource and, for some modules, a nested HomeworkStatusAdapter
 * that lists pages, captions or names. After that, mode decides the completion buttons: mode 0
 * hides the un-complete button, and any other mode picks between the un-complete and complete
 * buttons by the item's status. Taps on the un-complete button go to the OnButtonClickListener set
 * through setListener.
 */
package com.fensano.chinese.book.homework.student.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fensano.chinese.R;
import com.fensano.chinese.book.homework.adapter.HomeworkStatusAdapter;
import com.fensano.chinese.book.homework.model.item.HomeworkDetailItem;
import com.fensano.chinese.book.listenExercise.ListenExercise;
import com.fensano.chinese.framework.adapter.BaseAdapter2;
import com.fensano.chinese.framework.adapter.ItemViewHolder;
import com.fensano.chinese.framework.utils.CommonUtils;
import com.fensano.chinese.framework.widget.MyRecyclerView;
import com.fensano.chinese.framework.widget.rview.MyLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 作业详情列表
 */

public class HomeworkDetailAdapter extends BaseAdapter2<HomeworkDetailItem> {

    /**
     * 0 hides the un-complete button; any other value shows buttons according to item status.
     */
    private int mode;

    private OnButtonClickListener listener;

    public HomeworkDetailAdapter(Context context, List<HomeworkDetailItem> data,int mode){
        super(context,data);
        this.mode = mode;
    }

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.item_homework_student_clickread;
    }

    @Override
    public void bindItem(final ItemViewHolder holder, int position, final HomeworkDetailItem item) {
        TextView tvClickReadTitle = holder.getTextView(R.id.tv_click_read_title);
        TextView tvTitle = holder.getTextView(R.id.tv_title);
        TextView tvSelected = holder.getTextView(R.id.tv_selected);
        TextView tvSelected2 = holder.getTextView(R.id.tv_selected2);
        MyRecyclerView recyclerView = holder.getRecyclerView(R.id.recyclerview);
        tvTitle.setText(item.getModuleName());

        // One layout serves every module, so each case sets the visibility of tvSelected,
        // tvSelected2 and the nested list itself.
        switch (item.getModuleId()){
            case "8"://点读
                tvSelected2.setVisibility(View.GONE);
                tvSelected.setVisibility(View.VISIBLE);
                tvClickReadTitle.setText(item.getBookName() + ' ' + item.getUnitName());
                String chapterPage = item.getChapterPage();
                // The page count is the number of comma-separated entries in chapterPage: "3,4,5"
                // gives 3, and null gives 0.
                int pages = chapterPage != null ? chapterPage.split(",").length : 0;
                int listenCounts = item.getListenTimes();
                // The resource string is filled with the page count and the required number of
                // listens.
                tvSelected.setText(CommonUtils.formatHtml(context.getResources().getString(R.string.homework_clickread2),
                        pages,
                        listenCounts));

                String chapterNo = item.getChapterNo();
                // The nested list gets one row per entry of chapterNo, so "1,2" gives rows "1" and
                // "2"; a null or empty value hides the list.
                if (chapterNo != null && chapterNo.length()>0){
                    ArrayList<String> data = new ArrayList<>();
                    String pagerNo[] = chapterNo.split(",");
                    for (String page : pagerNo) {
                        data.add(page);
                    }
                    recyclerView.setVisibility(View.VISIBLE);
                    recyclerView.setLayoutManager(new MyLinearLayoutManager(context));
                    recyclerView.setAdapter(new HomeworkStatusAdapter(context,data));
                }else {
                    recyclerView.setVisibility(View.GONE);
                }
                break;
            case "23"://单词听写
                recyclerView.setVisibility(View.GONE);
                tvClickReadTitle.setText(item.getBookName() + ' ' + item.getUnitName());
                tvSelected2.setVisibility(View.GONE);
                tvSelected.setVisibility(View.VISIBLE);
                int wordListenCounts = item.getListenTimes();
                // The dictation summary is filled with the word quantity and listen count; this
                // module has no nested list.
                tvSelected.setText(CommonUtils.formatHtml(context.getResources().getString(R.string.homework_word_dictation2),
                        item.getQuantity(),
                        wordListenCounts));
                break;
            // Modules 25 and 13 share this branch: it shows the first resource's name when the
            // list has one, otherwise the chapterPage text unchanged.
            case "25":
            case "13":
                recyclerView.setVisibility(View.GONE);
                tvSelected2.setVisibility(View.GONE);
                tvSelected.setVisibility(View.VISIBLE);
                tvClickReadTitle.setText(item.getBookName() + ' ' + item.getUnitName());
                if(item.getResourceList() != null && item.getResourceList().size() > 0){
                    tvSelected.setText(item.getResourceList().get(0).getName());
                }else {
                    tvSelected.setText(item.getChapterPage());
                }
                break;
            // Works like 25 and 13 but shows the first resource's unit name.
            case "20":
                recyclerView.setVisibility(View.GONE);
                tvSelected2.setVisibility(View.GONE);
                tvSelected.setVisibility(View.VISIBLE);
                tvClickReadTitle.setText(item.getBookName() + ' ' + item.getUnitName());
                if(item.getResourceList() != null && item.getResourceList().size() > 0){
                    tvSelected.setText(item.getResourceList().get(0).getUnitName());
                }else {
                    tvSelected.setText(item.getChapterPage());
                }
                break;
            case "32":
                tvSelected2.setVisibility(View.GONE);
                tvSelected.setVisibility(View.VISIBLE);
                tvClickReadTitle.setText(item.getBookName() + ' ' + item.getUnitName());
                // The empty string fills the first placeholder and the subject count fills the
                // second.
                tvSelected.setText(CommonUtils.formatHtml(context.getResources().getString(R.string.homework_game),
                            "", item.getSubjectCount()));
                chapterPage = item.getChapterPage();
                // In this module chapterPage, not chapterNo, supplies the nested rows.
                if (chapterPage != null && chapterPage.length()>0){
                    ArrayList<String> data = new ArrayList<>();
                    String pagerNo[] = chapterPage.split(",");
                    for (String page : pagerNo) {
                        data.add(page);
                    }
                    recyclerView.setVisibility(View.VISIBLE);
                    recyclerView.setLayoutManager(new MyLinearLayoutManager(context));
                    recyclerView.setAdapter(new HomeworkStatusAdapter(context,data));
                }else {
                    recyclerView.setVisibility(View.GONE);
                }
                break;
            case "26":
                tvSelected2.setVisibility(View.GONE);
                tvSelected.setVisibility(View.VISIBLE);
                tvClickReadTitle.setText(item.getBookName() + ' ' + item.getUnitName());
                    // The third value is the number of questions, or 0 when the question list is
                    // null.
                    tvSelected.setText(CommonUtils.formatHtml(context.getResources().getString(R.string.homework_word_listen),
                            "", item.getSubjectCount(),item.getQuestionList()==null? 0:item.getQuestionList().size()));
                List<ListenExercise> list = item.getQuestionList();
                if (list != null && list.size()>0){
                    List<String> data = new ArrayList<>();
                    String caption ;
                    // Captions are kept once each in first-seen order, so questions captioned A,
                    // A, B give rows A and B.
                    for (ListenExercise question : list) {
                        caption = question.getCaption();
                        if(!data.contains(caption)){
                            data.add(caption);
                        }
                    }
                    recyclerView.setVisibility(View.VISIBLE);
                    recyclerView.setLayoutManager(new MyLinearLayoutManager(context));
                    recyclerView.setAdapter(new HomeworkStatusAdapter(context,data));
                }else {
                    recyclerView.setVisibility(View.GONE);
                }
                break;
            case "38":
                tvSelected2.setVisibility(View.GONE);
                tvSelected.setVisibility(View.VISIBLE);
                tvClickReadTitle.setText(item.getBookName() + ' ' + item.getUnitName());
                tvSelected.setText(CommonUtils.formatHtml(context.getResources().getString(R.string.homework_game),
                        "", item.getSubjectCount()));
                list = item.getQuestionList();
                if (list != null && list.size() > 0){
                    List<String> data = new ArrayList<>();
                    String caption ;
                    // Same as module 26, except that question names are deduplicated instead of
                    // captions.
                    for (ListenExercise question : list) {
                        caption = question.getName();
                        if(!data.contains(caption)){
                            data.add(caption);
                        }
                    }
                    recyclerView.setVisibility(View.VISIBLE);
                    recyclerView.setLayoutManager(new MyLinearLayoutManager(context));
                    recyclerView.setAdapter(new HomeworkStatusAdapter(context,data));
                }else {
                    recyclerView.setVisibility(View.GONE);
                }
                break;
        }

        if(mode == 0){
            holder.getButton(R.id.btn_un_complete).setVisibility(View.GONE);
        }else {
            Button btnUncomplete = holder.getButton(R.id.btn_un_complete);
            Button btnComplete = holder.getButton(R.id.btn_complete);
            // Only status "0" counts as not done; null or any other value shows the complete
            // button.
            if(item.getStatus() != null && item.getStatus().equals("0")){
                btnUncomplete.setVisibility(View.VISIBLE);
                btnComplete.setVisibility(View.GONE);
                btnUncomplete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null){
                            // getAdapterPosition is read at tap time, so the listener gets the
                            // row's current position, not the one it had when bound.
                            listener.onButtonClick(item,holder.getAdapterPosition());
                        }
                    }
                });

            }else {
                btnUncomplete.setVisibility(View.GONE);
                btnComplete.setVisibility(View.VISIBLE);
            }

        }

    }

    public void setListener(OnButtonClickListener listener) {
        this.listener = listener;
    }

    /**
     * Called with the item and its adapter position when its un-complete button is tapped.
     */
    public interface OnButtonClickListener {
        void onButtonClick(HomeworkDetailItem item,int position);
    }
}
