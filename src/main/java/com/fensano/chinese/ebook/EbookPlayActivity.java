/*
 * Extends the text reader with a daily reading punch-clock for e-books. The number of page turns
 * required comes from the "punchClockCheckCount" extra. Each page change updates the progress and
 * chapter labels and counts toward that number. Once it is reached, a logged-in user with WeChat
 * installed is checked against the last locally stored punch time and, if not yet punched today,
 * against the server's punched status. Punching loads a share id and shares to the WeChat
 * timeline; only after the share completes does it send the punch and store the current time.
 */
package com.fensano.chinese.ebook;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.fensano.chinese.AppHelper;
import com.fensano.chinese.R;
import com.fensano.chinese.base.loginModel.PlatformType;
import com.fensano.chinese.framework.utils.CommonUtils;
import com.fensano.chinese.main.punchclock.PunchClockView;
import com.fensano.chinese.main.punchclock.model.PunchClockIdItem;
import com.fensano.chinese.main.punchclock.model.PunchClockPresenter;
import com.fensano.chinese.main.punchclock.model.PunchClockPunchedItem;
import com.fensano.chinese.main.punchclock.model.PunchClockType;
import com.fensano.chinese.txtreader.core.ViewOperationType;
import com.fensano.chinese.txtreader.model.Chapter;
import com.fensano.chinese.txtreader.ui.TxtReaderPlayActivity;

import java.util.Calendar;
import java.util.HashMap;

public class EbookPlayActivity extends TxtReaderPlayActivity implements View.OnClickListener, PunchClockView {

    /**
     * Set once the page-turn threshold is reached, so the check runs at most once per screen.
     */
    private boolean punchClockDone = false;
    /**
     * A value of -1 disables counting; a non-negative extra is stored plus one.
     */
    private int checkCount;
    private int punchedPages;

    private PunchClockPresenter punchClockPresenter;

    private View punchButton;
    private TextView punchText;

    public static void start(Context context, String filePath, String fileName, ViewOperationType viewOperationType, int[] selectWordQueue, int checkCount) {
        Intent intent = new Intent();
        intent.putExtra("FilePath", filePath);
        intent.putExtra("FileName", fileName);
        intent.putExtra("viewOperationType", viewOperationType);
        intent.putExtra("selectWordQueue", selectWordQueue);
        intent.putExtra("punchClockCheckCount", checkCount);
        intent.setClass(context, EbookPlayActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        punchClockPresenter = new PunchClockPresenter(this);

        punchButton = findViewById(R.id.buttonPunchClock);
        punchButton.setOnClickListener(this);

        punchText = (TextView) findViewById(R.id.textPunchClock);

        // The button starts hidden when punching is still possible today. If a punch for today is
        // already stored, it shows as done.
        if (!canPunchToday()) {
            setPunchButtonState(true, true);
        } else {
            setPunchButtonState(false, true);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ebook_paly;
    }

    @Override
    protected void readCheckCount() {
        super.readCheckCount();
        // Example: an extra of 5 becomes 6, so the check runs on the sixth page-change callback. A
        // missing extra stays -1, and page changes are never counted.
        checkCount = getIntent().getIntExtra("punchClockCheckCount", -1);
        if (checkCount >= 0) {
            checkCount++;
        }
    }

    @Override
    protected void bindPageChange() {
        super.bindPageChange();
        readerView.setPageChangeListener(progress -> {
            // Progress is a fraction. A value of 0.4567 gives (int) 456.7 = 456, shown as 45.6%,
            // and a progress bar value of 45.
            progressText.setText((int) (1000.0F * progress) / 10.0F + "%");
            menuHolder.progressBar.setProgress((int) (100.0F * progress));
            Chapter currentChapter = readerView.getCurrentChapter();
            if (currentChapter != null) {
                chapterNameText.setText(("" + currentChapter.getTitle()).trim());
            } else {
                chapterNameText.setText(getString(R.string.txtreader_no_chapter));
            }
            checkPunchProgress();
        });
    }

    /**
     * 翻页次数达到要求后检查打卡状态
     */
    final void checkPunchProgress() {
        // Each call counts one page change until the threshold is reached. Without login or
        // WeChat, the button is hidden.
        if (!punchClockDone && checkCount >= 0) {
            punchedPages++;
            if (punchedPages >= checkCount) {
                punchClockDone = true;
                if (AppHelper.isLoggedIn(EbookPlayActivity.this) && CommonUtils.isWeChatInstalled(EbookPlayActivity.this)) {
                    if (!canPunchToday()) {
                        setPunchButtonState(true, true);
                    } else {
                        punchClockPresenter.loadPunchedItem(PunchClockType.Ebook);
                    }
                } else {
                    setPunchButtonState(false, true);
                }
            }
        }
    }

    /**
     * 上次打卡是否早于今天
     */
    private boolean canPunchToday() {
        // A stored time of 0 or less means never punched, so punching is allowed. Otherwise the
        // result is false when today's calendar date is the same as or earlier than the stored
        // one, such as after a punch earlier today or with the device clock set back. It is true
        // on any later day.
        long lastTime = CommonUtils.getPunchClockTime(EbookPlayActivity.this, PunchClockType.Ebook);
        boolean canPunch = true;
        if (lastTime > 0) {
            Calendar lastCalendar = Calendar.getInstance();
            lastCalendar.setTimeInMillis(lastTime);

            int lastYear = lastCalendar.get(Calendar.YEAR);
            int lastMonth = lastCalendar.get(Calendar.MONTH) + 1;
            int lastDate = lastCalendar.get(Calendar.DAY_OF_MONTH);

            Calendar currentCalendar = Calendar.getInstance();
            int currentYear = currentCalendar.get(Calendar.YEAR);
            int currentMonth = currentCalendar.get(Calendar.MONTH) + 1;
            int currentDate = currentCalendar.get(Calendar.DAY_OF_MONTH);
            if (currentYear < lastYear) {
                canPunch = false;
            } else if (currentYear == lastYear) {
                if (currentMonth < lastMonth) {
                    canPunch = false;
                } else if (currentMonth == lastMonth && currentDate <= lastDate) {
                    canPunch = false;
                }
            }
        }

        return canPunch;
    }

    /**
     * A punched state disables clicks and uses the disabled background and the done text; the
     * visible flag alone decides whether the button shows.
     */
    private void setPunchButtonState(boolean visible, boolean punched) {
        punchButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        punchButton.setClickable(!punched);
        punchButton.setBackgroundResource(punched ? R.drawable.shape_punch_clock_button_back_disable : R.drawable.shape_punch_clock_button_back_normal);
        punchText.setText(punched ? R.string.punch_clock_status_yes : R.string.punch_clock_status_no);
    }

    @Override
    public void onPunchedLoaded(PunchClockPunchedItem punchedItem) {
        // Storing the time when the server reports a punch keeps canPunchToday false for the rest
        // of that day on this device.
        if (punchedItem.isPunched()) {
            CommonUtils.savePunchClockTime(EbookPlayActivity.this, PunchClockType.Ebook, System.currentTimeMillis());
        }
        setPunchButtonState(true, punchedItem.isPunched());
    }

    @Override
    public void onIdLoaded(PunchClockIdItem punchIdItem) {
        // The shared text counts one more day than the punched item reports. It needs the item
        // loaded through onPunchedLoaded, which onPunchClick checks.
        String shareContent = String.format(getString(R.string.punch_clock_ebook_content), punchClockPresenter.getPunchedItem().getDays() + 1, fileName);
        CommonUtils.shareContent(PlatformType.WeChatTimeLine, 4, shareContent, punchIdItem.getShareUrl(), shareContent, punchIdItem.getShareUrl(), null, new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                // The punch is sent only after the share completes; an error or cancel leaves the
                // button as it was.
                punchClockPresenter.punch(punchIdItem.getId(), PunchClockType.Ebook, shareContent);
                CommonUtils.showToast(EbookPlayActivity.this, getString(R.string.punch_clock_success));
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                // nothing to do
            }

            @Override
            public void onCancel(Platform platform, int i) {
                // nothing to do
            }
        });
    }

    @Override
    public void onPunchSuccess() {
        CommonUtils.savePunchClockTime(EbookPlayActivity.this, PunchClockType.Ebook, System.currentTimeMillis());
        setPunchButtonState(true, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonPunchClock:
                onPunchClick();
                break;
            default:
                break;
        }
    }

    private void onPunchClick() {
        // Clicks before the punched status has loaded do nothing.
        if (punchClockPresenter.getPunchedItem() != null) {
            punchClockPresenter.loadIdItem();
        }
    }

}
