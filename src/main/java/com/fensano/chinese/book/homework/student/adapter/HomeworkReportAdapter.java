/*
 * Binds one row per homework module in a student's homework report. Each bind first resets the
 * status colour, hides the homework_iv image and disables the homework_box layout. The switch on
 * getModuleId then fills the unit title and status text. For modules 20, 25, 26 and 38 it also
 * re-enables the box, shows the image and highlights the status text. The text comes either from
 * string resources filled by CommonUtils.formatHtml or from plain concatenation.
 */
package com.fensano.chinese.book.homework.student.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.fensano.chinese.R;
import com.fensano.chinese.book.download.model.DownLoadItem;
import com.fensano.chinese.book.homework.student.model.HomeworkReportItem;
import com.fensano.chinese.framework.adapter.BaseAdapter2;
import com.fensano.chinese.framework.adapter.ItemViewHolder;
import com.fensano.chinese.framework.utils.CommonUtils;

import java.util.List;

/**
 * 作业成绩列表单项
 */

public class HomeworkReportAdapter extends BaseAdapter2<HomeworkReportItem>{

    /**
     * Default status colour, set again at the start of every bind.
     */
    int textColor ;
    /**
     * Colour for the modules whose row box is enabled.
     */
    int highlightColor;

    public HomeworkReportAdapter(Context context, List<HomeworkReportItem> data){
        super(context,data);
        textColor = ContextCompat.getColor(context, R.color.textPrimary);
        highlightColor = ContextCompat.getColor(context,R.color.colorPrimaryDark);
    }

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.item_homework_report;
    }

    @Override
    public void bindItem(ItemViewHolder holder, int position, HomeworkReportItem item) {
        TextView tvUnitName = holder.getTextView(R.id.tv_unit_name);
        TextView tvCompleteStatus = holder.getTextView(R.id.tv_complete_status);
        // These three resets run before the switch so every module starts from the same defaults,
        // and only the cases that need the highlight, image or enabled box turn them on.
        tvCompleteStatus.setTextColor(textColor);
        holder.getImageView(R.id.homework_iv).setVisibility(View.GONE);
        holder.getLinearLayout(R.id.homework_box).setEnabled(false);
        // Module ids not listed here fall to default and clear the text.
        switch (item.getModuleId()){
            case "8"://点读
                tvUnitName.setText(item.getBookName() + ' ' + item.getUnitName());
                // The first report string is used once finished listens reach the required count.
                // With listenTimes 3 and finishedListenTimes 2, the second string is used. The
                // page count is the number of comma-separated entries in chapterPage.
                tvCompleteStatus.setText(CommonUtils.formatHtml(item.getFinishedListenTimes()>=item.getListenTimes()?
                        context.getResources().getString(R.string.homework_clickread_report):
                        context.getResources().getString(R.string.homework_clickread_report2),
                        item.getModuleName(),
                        item.getChapterPage().split(",").length,
                        item.getListenTimes(),
                        item.getFinishedListenTimes()
                ));
                break;
            case "32":
                tvUnitName.setText(item.getBookName() + ' ' + item.getUnitName());
                int questionCount = item.getQuestionCount();
                // questionCount fills two placeholders of the template.
                tvCompleteStatus.setText(CommonUtils.formatHtml(
                        context.getResources().getString(R.string.homework_text_listen),
                        item.getModuleName(),
                        questionCount,
                        questionCount
                ));
                break;
            case "20":
                tvUnitName.setText(item.getBookName() + ' ' + item.getUnitName());
                // Plain text made of the module name, a fixed "completed" label and the unit
                // sub-name.
                tvCompleteStatus.setText(item.getModuleName() + "：已完成 " +
                        item.getUnitSubName());
                holder.getImageView(R.id.homework_iv).setVisibility(View.VISIBLE);
                tvCompleteStatus.setTextColor(highlightColor);
                holder.getLinearLayout(R.id.homework_box).setEnabled(true);
                break;
            case "13":
                tvUnitName.setText(item.getBookName() + ' ' + item.getUnitName());
                List<DownLoadItem> resourceList = item.getResourceList();
                // Uses the first resource's name when the list has entries, otherwise chapterPage.
                String text = resourceList != null && !resourceList.isEmpty() ? resourceList.get(0).getName() : item.getChapterPage();
                tvCompleteStatus.setText(item.getModuleName()+"：已完成 " +text);
                break;
            case "25":
                tvUnitName.setText(item.getBookName() + ' ' + item.getUnitName());
                tvCompleteStatus.setTextColor(highlightColor);
                holder.getImageView(R.id.homework_iv).setVisibility(View.VISIBLE);
                holder.getLinearLayout(R.id.homework_box).setEnabled(true);
                String text1;
                List<DownLoadItem> resourceItems = item.getResourceList();
                if(resourceItems != null && !resourceItems.isEmpty()){
                    text1 = resourceItems.get(0).getName();
                }else {
                    text1 = item.getChapterPage();
                }
                tvCompleteStatus.setText(item.getModuleName()+"：已完成 " + text1);
                break;
            case "38":
                // The title is a resource template filled with the book and unit names instead of
                // plain concatenation.
                tvUnitName.setText(CommonUtils.formatHtml(
                        context.getResources().getString(R.string.homework_ground_report_title),
                        item.getBookName(),
                        item.getUnitName()));
                holder.getImageView(R.id.homework_iv).setVisibility(View.VISIBLE);
                tvCompleteStatus.setTextColor(highlightColor);
                holder.getLinearLayout(R.id.homework_box).setEnabled(true);
                // Fills the template with the number of resources and of images, each 0 when its
                // list is null.
                tvCompleteStatus.setText(CommonUtils.formatHtml(
                        context.getResources().getString(R.string.homework_ground_report),
                        item.getModuleName()+"：" ,
                        item.getResourceList()== null?0:item.getResourceList().size(),
                        item.getImages() == null? 0:item.getImages().size()));
                break;
            case "26":
                tvUnitName.setText(item.getBookName() + ' ' + item.getUnitName());
                int count = item.getListenTimes();
                int completeCount = item.getFinishedListenTimes();
                int max = item.getQuestionCount();
                tvCompleteStatus.setTextColor(highlightColor);
                // Completion means the finished count has reached questionCount: with 10
                // questions, 10 finished picks homework_listen_report and 9 picks
                // homework_listen_report2. The template is filled with the listen count, question
                // count and finished count.
                tvCompleteStatus.setText(CommonUtils.formatHtml(completeCount >= max?context.getResources().getString(R.string.homework_listen_report):
                                context.getResources().getString(R.string.homework_listen_report2),
                        item.getModuleName()+"：" ,
                        count,max,completeCount));
                holder.getImageView(R.id.homework_iv).setVisibility(View.VISIBLE);
                holder.getLinearLayout(R.id.homework_box).setEnabled(true);
                break;
            case "23"://单词听写
                tvUnitName.setText(item.getBookName() + ' ' + item.getUnitName());
                int listenCount = item.getListenTimes();
                int listenFinishCount = item.getFinishedListenTimes();
                // Uses the same rule as module 8: the first string once finished listens reach the
                // required count, the second otherwise.
                tvCompleteStatus.setText(CommonUtils.formatHtml(listenFinishCount >= listenCount?
                        context.getResources().getString(R.string.homework_word_dictation3):
                        context.getResources().getString(R.string.homework_word_dictation4),
                        item.getModuleName(),
                        listenCount,
                        listenFinishCount
                ));
                break;
            default:
                tvUnitName.setText("");
                tvCompleteStatus.setText("");
                break;
        }

    }

}
