/*
 * Shows the details of one homework item: its title, class, question count, finished/total
 * students, and publish and end times. It also offers navigation and actions from these details.
 * Extras written by createIntent are read in initListeners, where isHistory must be set before
 * initPopupWindow builds the overflow menu. One onClick serves the toolbar more-button, both popup
 * entries and both status rows. It routes to the status screens, to publishing new homework, or to
 * a confirm-then-delete flow. A successful delete finishes the activity with result code 2.
 */
package com.fensano.chinese.book.homework;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fensano.chinese.R;
import com.fensano.chinese.SessionCache;
import com.fensano.chinese.book.book.BookInfoItem;
import com.fensano.chinese.book.homework.model.item.HomeworkListItem;
import com.fensano.chinese.framework.base.BaseActivity;
import com.fensano.chinese.framework.server.ApiClient;
import com.fensano.chinese.framework.server.BaseCallModel;
import com.fensano.chinese.framework.server.HttpCallback;
import com.fensano.chinese.framework.utils.CommonUtils;
import com.fensano.chinese.message.ConfirmDialog;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeworkDetailsActivity extends BaseActivity {

    private HomeworkListItem homeworkItem;
    private PopupWindow popupWindow;
    private ImageButton moreButton;
    private boolean isHistory;
    private BookInfoItem bookItem;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_homework_details;
    }

    /**
     * The homework item goes in as a parcelable, the book as a serializable and isHistory as a
     * plain boolean extra, matching the reads in initListeners.
     */
    public static Intent createIntent(Context context, HomeworkListItem item,BookInfoItem bookItem,boolean isHistory) {
        Intent intent = new Intent(context, HomeworkDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("homeworkListItem", item);
        bundle.putSerializable("bookItem", bookItem);
        intent.putExtras(bundle);
        intent.putExtra("isHistory", isHistory);
        return intent;
    }

    @Override
    protected void initViews() {
        // The activity itself handles clicks, so this button is routed through onClick by its id.
        moreButton = getImageButton(R.id.ib_more);
        moreButton.setVisibility(View.VISIBLE);
        moreButton.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
        homeworkItem = getIntent().getParcelableExtra("homeworkListItem");
        isHistory = getIntent().getBooleanExtra("isHistory", false);
        // Runs after isHistory is read, because the popup hides its publish entry based on that
        // flag.
        initPopupWindow();
        if (homeworkItem != null) setToolbarTitle(homeworkItem.getClazzName());
        bookItem = (BookInfoItem) getIntent().getSerializableExtra("bookItem");
        getTextView(R.id.tv_title).setText(homeworkItem.getName());
        getTextView(R.id.tv_clazz_name).setText(homeworkItem.getClazzName());
        // Appends a counter suffix to the question count, for example 5 gives "5题".
        getTextView(R.id.tv_subject_number).setText(homeworkItem.getSubjectCount() + "题");
        // Shows finished over total students, for example 12 finished of 30 gives "12/30".
        getTextView(R.id.tv_people_num).setText(homeworkItem.getFinishedCount() + "/" + homeworkItem.getStudentCount());

        getRelativeLayout(R.id.rl_complete_status).setOnClickListener(this);
        getRelativeLayout(R.id.rl_homework_status).setOnClickListener(this);

        Calendar calendar = Calendar.getInstance();
        long publishTime = homeworkItem.getPublishTime();
        calendar.setTime(new Date(publishTime));
        DecimalFormat df = new DecimalFormat("00");
        // Calendar months are zero-based, hence the +1. The "00" format pads hour and minute, so
        // 9:05 prints as "09:05" rather than "9:5".
        getTextView(R.id.tv_publish_time).setText(String.format("发布时间：%d年%d月%d日 %s:%s", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), df.format(calendar.get(Calendar.HOUR_OF_DAY)), df.format(calendar.get(Calendar.MINUTE))));

        TextView endTimeText = getTextView(R.id.tv_end_time);
        long endTime = homeworkItem.getEndTime();
        // An end time of 0 means no deadline, and the text shows that the homework stays valid
        // permanently instead of giving a date.
        if (endTime != 0) {
            Calendar endCalendar = Calendar.getInstance();
            endCalendar.setTime(new Date(endTime));
            endTimeText.setText(String.format("截止时间：%d年%d月%d日 %s:%s", endCalendar.get(Calendar.YEAR), endCalendar.get(Calendar.MONTH) + 1, endCalendar.get(Calendar.DAY_OF_MONTH), df.format(endCalendar.get(Calendar.HOUR_OF_DAY)), df.format(endCalendar.get(Calendar.MINUTE))));
        } else {
            endTimeText.setText("截止时间：永久有效");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_more:
                // The more-button toggles the popup: a second tap while it is showing dismisses it
                // instead of reopening it.
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    return;
                }
                showPopupWindow();
                break;
            case R.id.ll_publish_homework:
                if (popupWindow.isShowing())popupWindow.dismiss();
                // Opens the homework publishing screen for this item's book, passing true as the
                // third argument.
                startActivity(HomeworkActivity.newIntent(this, bookItem,true));
                break;
            case R.id.ll_delete:
                popupWindow.dismiss();
                // Deletion only starts from the right-hand confirm button; the left button does
                // nothing beyond returning true.
                ConfirmDialog.show(this, "提示", "确认删除当前作业？", "取消", "确认", new ConfirmDialog.ConfirmCallback() {
                    @Override
                    public boolean onLeftClick() {
                        return true;
                    }

                    @Override
                    public boolean onRightClick() {
                        deleteHomework();
                        return true;
                    }
                });
                break;
            case R.id.rl_complete_status:
                // The completion-status row opens the tabbed completed/uncompleted list for this
                // item.
                startActivity(HomeworkCompleteStatusActivity.createIntent(this, homeworkItem));
                break;
            case R.id.rl_homework_status:
                startActivity(HomeworkStatusActivity.createIntent(this, homeworkItem));
                break;
        }
    }

    private void initPopupWindow() {
        View view = getLayoutInflater().inflate(R.layout.popupwindow_homework, null);
        LinearLayout publishHomeworkLayout = (LinearLayout) view.findViewById(R.id.ll_publish_homework);
        // For history items the publish entry is GONE, so only the delete entry remains in the
        // menu.
        publishHomeworkLayout.setVisibility(isHistory ? View.GONE : View.VISIBLE);
        publishHomeworkLayout.setOnClickListener(this);
        view.findViewById(R.id.ll_delete).setOnClickListener(this);
        // Constructed with WRAP_CONTENT for both dimensions, so the popup takes its size from the
        // inflated layout.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A non-null background together with outside-touchable lets a tap outside the popup
        // dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.update();
    }

    public void showPopupWindow() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Point outSize = new Point();
        wm.getDefaultDisplay().getSize(outSize);
        // The horizontal offset is the screen width minus the popup's configured width, passed to
        // showAsDropDown relative to the toolbar.
        int x = outSize.x - popupWindow.getWidth();
        int offset = CommonUtils.dpToPx(this, 10);
        // The popup is drawn 10dp, converted to pixels, higher than directly below the toolbar.
        popupWindow.showAsDropDown(toolbar, x, -(offset));
    }

    private void deleteHomework() {
        // Sends the current session user id with the homework and class ids; failure and error
        // only show a message and leave the activity open.
        ApiClient.getInstance().createService().deleteHomework(SessionCache.getUid(), homeworkItem.getId(), homeworkItem.getClazzId()).enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel model) throws JSONException {
                showMessage("删除成功");
                // Result code 2 tells the launching screen that this homework was deleted before
                // this screen closes.
                setResult(2);
                finish();
            }

            @Override
            public void onFail(BaseCallModel model) {
                showMessage(model.msg);
            }

            @Override
            public void onError(String error) {
                showMessage(error);
            }
        });
    }
}
