/*
 * Shows a swipeable introduction of four full-screen images with a row of indicator dots; the
 * start button on the last page opens ManyLoginActivity and closes this screen. initViews inflates
 * one page per drawable, builds the adapter and then adds one dot per page. A page-change listener
 * moves the highlight, using currentPage as the previously selected index. The activity declares a
 * read/write storage permission, and once both storage permissions are held, whether at
 * initListeners or later through onPermissionResult, it reads the RUN_COUNT preference that
 * LoginActivity increments.
 */
package com.fensano.chinese.base;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fensano.chinese.R;
import com.fensano.chinese.framework.base.BaseActivity;
import com.fensano.chinese.framework.utils.CommonUtils;
import com.fensano.chinese.framework.widget.GuidePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {

    private ViewPager viewPager;
    private LinearLayout dotsLayout;

    /**
     * Index of the page whose dot is highlighted. The listener un-highlights this dot before
     * highlighting the new one, so it has to match the dot row, which starts with dot 0 lit.
     */
    private int currentPage;

    private LayoutInflater inflater;
    private GuidePagerAdapter pagerAdapter;
    private List<View> pageViews = new ArrayList<>();
    private List<String> pageTitles = new ArrayList<>();
    /**
     * One drawable per guide page; the page count, the dot count and which page gets the start
     * button all follow this array's length.
     */
    private final int[] guidePages = new int[]{R.drawable.guide_page1,
            R.drawable.guide_page2, R.drawable.guide_page3,
            R.drawable.guide_page4};

    @Override
    protected int getLayoutResId() {
        return R.layout.view_guide;
    }

    @Override
    protected boolean isToolbarVisible() {
        return false;
    }

    @Override
    protected boolean isHomeAsUpEnabled() {
        return false;
    }

    @Override
    protected void initViews() {
        inflater = LayoutInflater.from(this);

        viewPager = (ViewPager) findViewById(R.id.guide_view_pager);

        for (int i = 0; i < guidePages.length; i++) {
            View view = inflater.inflate(R.layout.activity_guide_item, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.guid_image);
            imageView.setImageResource(guidePages[i]);

            // Only the last page makes its start button visible and gives it a click handler.
            if (i == guidePages.length - 1) {
                Button button = (Button) view.findViewById(R.id.guid_start);
                button.setVisibility(View.VISIBLE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(GuideActivity.this, ManyLoginActivity.class);
                        startActivity(intent);
                        GuideActivity.this.finish();
                    }
                });
            }

            pageViews.add(view);
            pageTitles.add("page_" + i);
        }

        pagerAdapter = new GuidePagerAdapter(pageViews, pageTitles);
        viewPager.setCurrentItem(0);
        // With four pages, a limit of 3 keeps every other page alive next to the selected one, so
        // no page is rebuilt while swiping.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int pageIndex) {
                // Out-of-range indices are ignored, so the getChildAt lookups below stay within
                // the dot row.
                if (pageIndex < 0 || pageIndex > pageViews.size() - 1) {
                    return;
                }

                if (currentPage != pageIndex) {
                    View btn = dotsLayout.getChildAt(currentPage);
                    btn.setBackgroundResource(R.drawable.btn_oval_bg1);

                    btn = dotsLayout.getChildAt(pageIndex);
                    btn.setBackgroundResource(R.drawable.btn_oval_white_bg);

                    currentPage = pageIndex;
                }
            }
        });

        dotsLayout = (LinearLayout) findViewById(R.id.guide_dots);
        // Dots are 5dp squares converted to pixels, each with a right margin of twice that size.
        int dotsSize = CommonUtils.dpToPx(this, 5);

        for (int i = 0; i < pageViews.size(); i++) {
            Button button = new Button(this);

            if (i == 0) {
                button.setBackgroundResource(R.drawable.btn_oval_white_bg);
            } else {
                button.setBackgroundResource(R.drawable.btn_oval_bg1);
            }

            LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(dotsSize, dotsSize);
            lParams.rightMargin = dotsSize * 2;
            button.setLayoutParams(lParams);
            dotsLayout.addView(button);
        }

        currentPage = 0;
    }

    @Override
    protected void initListeners() {
        // When both storage permissions are already granted the check runs here; otherwise it runs
        // only from onPermissionResult with a granted result.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            checkFirstRun();
        }
    }

    @Override
    protected Permission[] getPermissions() {
        return new Permission[]{Permission.EREADWRITESTORAGE};
    }

    @Override
    protected void onPermissionResult(boolean result) {
        if (result) {
            checkFirstRun();
        }
    }

    private void checkFirstRun() {
        // A missing RUN_COUNT reads as 0, the same as a count that was never incremented.
        if (CommonUtils.getInt(this, "RUN_COUNT", 0) == 0) {
        }
    }

}
