/*
 * Shows the questions of one unit as pages, one ListenerMaterialDetailFragment per question, in a
 * pager that turns only through the previous and next buttons. createIntent puts the unit into the
 * intent under the key "unitListBeam". initListeners reads it back, builds the fragments and
 * adapter, and sets the page label and button visibility for the first page. It needs initViews to
 * have run first, because it uses the views found there. A button click moves the pager through
 * currentPage, and onPageSelected then updates currentPage, the "n/total" label and which buttons
 * are visible.
 */
package com.fensano.chinese.book.grounding;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fensano.chinese.R;
import com.fensano.chinese.book.grounding.adapter.DetailPagerAdapter;
import com.fensano.chinese.book.grounding.adapter.NoScroolViewPager;
import com.fensano.chinese.book.grounding.model.UnitListBean;
import com.fensano.chinese.framework.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Project:com.fensano.chinese
 * Description：听说材料详情
 */
public class ListenerMaterialDetailsActivity extends BaseActivity implements NoScroolViewPager.OnPageChangeListener {

    private TextView titleText;
    private TextView pageNumberText;
    private Toolbar detailToolbar;

    private NoScroolViewPager viewPager;
    private Button lastButton;
    private Button nextButton;
    private DetailPagerAdapter pagerAdapter;
    /**
     * Holds one fragment per question, in question-list order; the same list object is handed to
     * DetailPagerAdapter, so its order is the page order.
     */
    private ArrayList<ListenerMaterialDetailFragment> fragments = new ArrayList<ListenerMaterialDetailFragment>();
    private UnitListBean unitBean;

    /**
     * Index of the page on screen; onClick moves it by one before asking the pager for that page,
     * and onPageSelected brings it back in line with the pager.
     */
    private int currentPage = 0;

    /**
     * The key "unitListBeam" must match the one read in initListeners.
     */
    public static Intent createIntent(Context context, UnitListBean unitBean) {
        Intent intent = new Intent(context, ListenerMaterialDetailsActivity.class);
        Bundle data = new Bundle();
        data.putSerializable("unitListBeam", unitBean);
        intent.putExtras(data);
        return intent;
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_listener_material_detail;
    }

    @Override
    protected void initViews() {
        viewPager = (NoScroolViewPager) findViewById(R.id.viewPager);
        lastButton = (Button) findViewById(R.id.btn_last);
        nextButton = (Button) findViewById(R.id.btn_next);
        pageNumberText = (TextView) findViewById(R.id.tv_pager_number);

        detailToolbar = (Toolbar) findViewById(R.id.toolbar);

        titleText = (TextView) findViewById(R.id.tv_toolbar_title);

        lastButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
        titleText.setText(getString(R.string.basicTrainingDetailTitle));
        // Reads back the unit that createIntent stored under the same key.
        unitBean = (UnitListBean) getIntent().getSerializableExtra("unitListBeam");
        List<UnitListBean.QuestionListBean> listBeans = unitBean.getQuestionList();
        for (int i = 0; i < listBeans.size(); i++) {
            ListenerMaterialDetailFragment detailFragment = ListenerMaterialDetailFragment.newInstance(listBeans.get(i));
            fragments.add(detailFragment);
        }
        pagerAdapter = new DetailPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);

        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 消耗触摸事件，禁止手动滑动翻页
                return true;
            }
        });
        // The pager starts at item 0, so the label starts at 1; for example, 5 questions give
        // "1/5".
        pageNumberText.setText("1/" + unitBean.getQuestionList().size());//总页数
        // The previous button is hidden on the first page; with a single question both buttons are
        // hidden, because item 0 is also the last item.
        lastButton.setVisibility(viewPager.getCurrentItem() == 0 ? View.INVISIBLE : View.VISIBLE);
        nextButton.setVisibility(viewPager.getCurrentItem() == (unitBean.getQuestionList().size() - 1) ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                // Pre-increment changes currentPage before the call, so the pager gets the
                // following page; INVISIBLE buttons receive no clicks, which keeps the index
                // between 0 and size-1.
                viewPager.setCurrentItem(++currentPage, true);
                break;
            case R.id.btn_last:
                viewPager.setCurrentItem(--currentPage, true);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        // Puts currentPage back in line with the pager, so the next button click steps from the
        // page actually shown.
        currentPage = position;
        // Turns the 0-based position into a 1-based label; for example, position 2 of 5 questions
        // shows "3/5".
        pageNumberText.setText((position + 1) + "/" + unitBean.getQuestionList().size());
        lastButton.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
        nextButton.setVisibility(position == (unitBean.getQuestionList().size() - 1) ? View.INVISIBLE : View.VISIBLE);
    }
}
