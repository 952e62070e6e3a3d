/*
 * Shows one learning camp group: a banner scaled to the screen width, the group's name and price,
 * buy or bought markers, and two tabs backed by an intro fragment and a day-list fragment.
 * initViews reads the parcelled group item from the intent before any other setup, because every
 * init method after it reads groupItem. The buy button leads to purchase. It checks login and
 * opens a pay dialog. On success it sets the item's day count to 99, re-reads isFree and hasBought
 * to refresh the markers, unlocks every day in the list fragment and records the purchase.
 */
package com.fensano.chinese.learningcamp;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fensano.chinese.AppUtils;
import com.fensano.chinese.Constants;
import com.fensano.chinese.R;
import com.fensano.chinese.framework.base.BaseActivity;
import com.fensano.chinese.framework.utils.DisplayUtils;
import com.fensano.chinese.framework.utils.LoginChecker;
import com.fensano.chinese.framework.utils.PurchaseRecorder;
import com.fensano.chinese.framework.utils.image.ImageLoader;
import com.fensano.chinese.framework.widget.MyViewPager;
import com.fensano.chinese.framework.widget.FragmentPagerListAdapter;
import com.fensano.chinese.learningcamp.model.LearningCampGroupItem;
import com.fensano.chinese.pay.PayDialog;
import com.fensano.chinese.pay.model.PayDialogItem;
import com.fensano.chinese.pay.model.PayType;

import java.util.ArrayList;
import java.util.List;

public class LearningCampTopicActivity extends BaseActivity {

    private ImageView bannerImage;
    private TextView nameText;
    private View boughtView;
    private View buyButton;
    private TextView priceText;
    private View backButton;

    private TabLayout tabLayout;
    private MyViewPager viewPager;
    private List<String> tabTitles;
    private ArrayList<Fragment> fragments;
    private FragmentPagerListAdapter pagerAdapter;

    private LearningCampTopicListFragment listFragment;
    private LearningCampTopicIntroFragment introFragment;

    private LearningCampGroupItem groupItem;

    /**
     * The item is stored under the "groupItem" key, which initViews reads back with
     * getParcelableExtra, so the two keys must match.
     */
    public static Intent newIntent(Context packageContext, LearningCampGroupItem groupItem) {
        Intent intent = new Intent(packageContext, LearningCampTopicActivity.class);
        intent.putExtra("groupItem", groupItem);
        return intent;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_learning_camp_topic;
    }

    @Override
    protected boolean isToolbarVisible() {
        return true;
    }

    @Override
    protected void initViews() {
        // This has to come first: initBanner checks groupItem for null, but initInfo and initTabs
        // use it directly.
        groupItem = getIntent().getParcelableExtra("groupItem");
        initBanner();
        initInfo();
        initBackButton();
        initTabs();
    }

    private void initBanner() {
        bannerImage = (ImageView) findView(R.id.imageBanner);
        ViewGroup.LayoutParams bannerParams = bannerImage.getLayoutParams();
        bannerParams.width = DisplayUtils.getScreenWidth(this);
        // The height is 0.59 of the screen width, cut down to a whole pixel by intValue. For
        // example, a 1080 px wide screen gives 1080 * 0.59 = 637.2, so 637 px.
        bannerParams.height = Float.valueOf(bannerParams.width * 0.59F).intValue();
        bannerImage.setLayoutParams(bannerParams);
        // The image is only requested when the item has a non-empty surface value; otherwise the
        // banner keeps whatever the layout gives it.
        if (groupItem != null && !TextUtils.isEmpty(groupItem.getSurface())) {
            ImageLoader.display(bannerImage, AppUtils.getImageUrl(groupItem.getSurface()));
        }
    }

    private void initInfo() {
        nameText = (TextView) findView(R.id.textName);
        nameText.setText(groupItem.getName());
        boughtView = findView(R.id.viewBought);
        // Both markers start hidden, and updateBuyButtons at the end of this method decides which
        // one, if any, is shown.
        boughtView.setVisibility(View.INVISIBLE);
        buyButton = findView(R.id.buttonBuy);
        buyButton.setVisibility(View.INVISIBLE);
        buyButton.setOnClickListener(this);
        priceText = (TextView) findView(R.id.textPrice);
        // The price is put into the format pattern from the string resource.
        priceText.setText(String.format(getString(R.string.learning_camp_price_Symbol), groupItem.getPrice()));
        updateBuyButtons(groupItem.isFree(), groupItem.hasBought());
    }

    private void initBackButton() {
        backButton = findView(R.id.buttonBack);
        backButton.setOnClickListener(this);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) backButton.getLayoutParams();
        // The top margin is the status bar height plus 10 dp converted to pixels, so the button is
        // pushed down below the status bar area.
        layoutParams.topMargin = DisplayUtils.getStatusBarHeight(this) + DisplayUtils.dpToPx(this, 10);
        backButton.setLayoutParams(layoutParams);
    }

    /**
     * Free items hide both views whatever hasBought says. A paid item that is bought shows only
     * the bought marker, and a paid item that is not bought shows only the buy button. Both are
     * never visible at once.
     */
    private void updateBuyButtons(boolean isFree, boolean hasBought) {
        if (isFree) {
            buyButton.setVisibility(View.INVISIBLE);
            boughtView.setVisibility(View.INVISIBLE);
        } else{
            buyButton.setVisibility(hasBought ? View.INVISIBLE : View.VISIBLE);
            boughtView.setVisibility(hasBought ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private void initTabs() {
        tabTitles = new ArrayList<>();
        tabTitles.add(getString(R.string.synopsis));
        tabTitles.add(getString(R.string.catalog));
        tabLayout = (TabLayout) findView(R.id.tabLayout);
        viewPager = (MyViewPager) findView(R.id.viewPager);

        introFragment = LearningCampTopicIntroFragment.newInstance(groupItem);
        listFragment = LearningCampTopicListFragment.newInstance(groupItem);
        fragments = new ArrayList<>();
        fragments.add(introFragment);
        fragments.add(listFragment);
        // Titles are looked up by page position, so tabTitles and fragments must keep the same
        // order: 0 is the synopsis and intro fragment, 1 is the catalog and list fragment.
        pagerAdapter = new FragmentPagerListAdapter(getSupportFragmentManager(), fragments) {
            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles.get(position);
            }
        };
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // The screen opens on the second page, the catalog list, rather than the synopsis.
        viewPager.setCurrentItem(1);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.buttonBack:
                onBackPressed();
                break;
            case R.id.buttonBuy:
                purchase();
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing if the item is already bought.
     */
    private void purchase() {
        if (!groupItem.hasBought()) {
            // Leaves the screen when the user is not logged in
            if (!LoginChecker.checkLogin(this, null, true)) {
                finish();
            } else {
                // The pay item gets the group id, an empty string, getPrice twice, getPriceUsd
                // twice and the shared pay channels.
                PayDialog.open(this, new PayDialogItem(PayType.LearningCamp, groupItem.getId(), "", groupItem.getPrice(), groupItem.getPrice(), groupItem.getPriceUsd(), groupItem.getPriceUsd(), Constants.payChannels),
                        new PayDialog.PayDialogListener() {

                            @Override
                            public void onPaySuccess() {
                                showToast(getString(R.string.boughtSuccess));
                                // Only the local item is changed here. The button refresh on the
                                // next line reads isFree and hasBought from this same object.
                                groupItem.setHasDay(99);
                                updateBuyButtons(groupItem.isFree(), groupItem.hasBought());
                                // listFragment is created in initTabs, which initViews always runs
                                // before the buy button can be clicked.
                                listFragment.unlockAllDays(true);
                                PurchaseRecorder.record(LearningCampTopicActivity.this, groupItem.getId());
                            }

                            @Override
                            public void onPayError() {
                                // Error, cancel and failed results all show the same payFailed
                                // toast and leave the screen unchanged.
                                showToast(getString(R.string.payFailed));
                            }

                            @Override
                            public void onPayCancel() {
                                showToast(getString(R.string.payFailed));
                            }

                            @Override
                            public void onPayFailed() {
                                showToast(getString(R.string.payFailed));
                            }
                        });
            }
        }
    }

}
