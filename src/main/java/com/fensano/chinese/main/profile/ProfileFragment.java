/*
 * Shows the profile screen as one vertical list built by buildCategoryList and drawn by
 * ProfileCategoryAdapter. The list holds a header with the session user, a horizontal shortcut row
 * only when logged in, and a grid of menu entries. loadProfile rebuilds the list and adapter from
 * SessionCache and the stored signPointInfo; it runs when the view is set up, on onCategoryChanged
 * and through reloadProfile. A tap comes back as an outer position and an inner position, which
 * the listener turns into a menu id and then an Activity launch, with some entries requiring
 * login. Pull-to-refresh hands off to the host MainActivity.
 */
package com.fensano.chinese.main.profile;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.fensano.chinese.App;
import com.fensano.chinese.AppHelper;
import com.fensano.chinese.R;
import com.fensano.chinese.SessionCache;
import com.fensano.chinese.base.ManyLoginActivity;
import com.fensano.chinese.base.WebViewActivity;
import com.fensano.chinese.ebook.EbookCaseActivity;
import com.fensano.chinese.expand.expandCache.ExpandPlayCacheManagerActivity;
import com.fensano.chinese.expand.manager.ExpandCollectActivity;
import com.fensano.chinese.framework.base.BaseFragment;
import com.fensano.chinese.framework.model.ServerUrls;
import com.fensano.chinese.framework.model.User;
import com.fensano.chinese.framework.widget.rview.BaseRecyclerAdapter;
import com.fensano.chinese.framework.widget.rview.MRecyclerTipsItem;
import com.fensano.chinese.framework.widget.rview.MRecyclerView;
import com.fensano.chinese.framework.widget.rview.MyLinearLayoutManager;
import com.fensano.chinese.framework.widget.rview.RecyclerTipsView;
import com.fensano.chinese.main.MainActivity;
import com.fensano.chinese.main.model.listener.ProfileActionListener;
import com.fensano.chinese.mall.MallBookListActivity;
import com.fensano.chinese.me.AboutActivity;
import com.fensano.chinese.me.AccountSecurityActivity;
import com.fensano.chinese.me.CustomerServiceActivity;
import com.fensano.chinese.me.SettingActivity;
import com.fensano.chinese.me.ShareActivity;
import com.fensano.chinese.me.clazz.ClazzManagementActivity;
import com.fensano.chinese.me.user.UserInfoActivity;
import com.fensano.chinese.news.NewsListItem;
import com.fensano.chinese.point.MallActivity;
import com.fensano.chinese.point.SignActivity;
import com.fensano.chinese.point.model.PointRuleEnum;
import com.fensano.chinese.point.model.SignPointInfo;
import com.fensano.chinese.recharge.RechargeActivity;

import java.util.ArrayList;
import java.util.List;

public class ProfileFragment extends BaseFragment {
    private MRecyclerView recyclerView;
    private ProfileCategoryAdapter adapter;

    /**
     * Latest sign-in and point data set by the host, and null until then. It is read when the
     * header is built and again when the point mall opens.
     */
    private SignPointInfo signPointInfo;
    /**
     * Session user captured on each loadProfile.
     */
    private User user;

    public static Fragment newInstance() {
        return new ProfileFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.simple_pulldown_recyclerview;
    }

    @Override
    protected void initView(View contentView) {
        contentView.setFocusableInTouchMode(true);

        findCachedView(R.id.toolbar).setVisibility(View.GONE);
        recyclerView = findMRecyclerView(R.id.recyclerview);

        recyclerView.setRecyclerViewListener(new RecyclerTipsView() {
            // Refresh does not rebuild the list here; it asks the host to refresh sign info, so
            // the host must be a MainActivity or the cast throws.
            @Override
            public void onRefresh() {
                ((MainActivity) activity).refreshSignInfo();
            }

            @Override
            public void onTipsClick(MRecyclerTipsItem item) {

            }

            @Override
            public void onLoadMore() {

            }
        });

        // Runs after the recycler view is looked up, because loadProfile needs it.
        loadProfile();
    }

    /**
     * The row order fixes the positions the click handler receives. When logged out, the header is
     * at 0 and the grid at 1. When logged in, the header is at 0, the shortcut row at 1 and the
     * grid at 2.
     */
    private List<ProfileCategoryItem> buildCategoryList() {
        // Ends any running pull-to-refresh indicator, since a fresh list is about to be shown.
        recyclerView.refreshComplete();
        User user = SessionCache.getUser();
        Integer resId = 0;
        if (null != user) {
            user.getType();
        }
        List<ProfileCategoryItem> categorys = new ArrayList<ProfileCategoryItem>();

        // view type 2: header
        ProfileCategoryItem headerItem = new ProfileCategoryItem()
                .setItemViewType(2)
                .setTitle(getString(R.string.title_discovery))
                .setUser(SessionCache.getUser())
                .setPoint(null != signPointInfo ? signPointInfo.getUserPoint() : 0);

        // The header is always added first, and onActivityResult relies on it sitting at position
        // 0.
        categorys.add(headerItem);
        if (AppHelper.isLoggedIn(getContext())) {
            // view type 3: horizontal row, ids as in onItemClick
            List<ProfileMenuItem> horizontalItems = new ArrayList<>();
            // These ids have meaning only in the horizontal branch of onItemClick. The grid uses
            // its own id set, where 3 opens sharing rather than the book mall.
            horizontalItems.add(new ProfileMenuItem(1, getString(R.string.profile_row_sign), R.drawable.icon_profile_sign));
            horizontalItems.add(new ProfileMenuItem(2, getString(R.string.profile_row_clazz), R.drawable.icon_profile_clazz));
            horizontalItems.add(new ProfileMenuItem(3, getString(R.string.profile_row_book_mall), R.drawable.icon_profile_book_mall));
            horizontalItems.add(new ProfileMenuItem(4, getString(R.string.profile_row_point_mall), R.drawable.icon_profile_point_mall));
            categorys.add(new ProfileCategoryItem()
                    .setItemViewType(3)
                    .setHorizontalItems(horizontalItems));
        }

        // The grid is added whether or not the user is logged in; entries that need an account
        // check login when tapped instead of being hidden.
        List<ProfileMenuItem> menuItemList = new ArrayList<>();

        menuItemList.add(new ProfileMenuItem(9, getString(R.string.moduleSign), R.drawable.icon_profile_sign));
        menuItemList.add(new ProfileMenuItem(7, getString(R.string.moduleMyCollection), R.drawable.icon_profile_collection));
        menuItemList.add(new ProfileMenuItem(8, getString(R.string.moduleMyDownload), R.drawable.icon_profile_download));
        menuItemList.add(new ProfileMenuItem(3, getString(R.string.moduleShareCenter), R.drawable.icon_profile_share));
        menuItemList.add(new ProfileMenuItem(5, getString(R.string.moduleAbout), R.drawable.icon_profile_about));
        menuItemList.add(new ProfileMenuItem(6, getString(R.string.moduleSettings), R.drawable.icon_profile_set));
        menuItemList.add(new ProfileMenuItem(10, getString(R.string.moduleRecharge), R.drawable.icon_profile_recharge));
        menuItemList.add(new ProfileMenuItem(11, getString(R.string.title_ebook_case), R.drawable.icon_profile_bookcase));
        // view type 5: grid
        categorys.add(new ProfileCategoryItem()
                .setItemViewType(5)
                .setMenuItemList(menuItemList));
        return categorys;
    }

    /**
     * Each call replaces the layout manager and the adapter with new ones, so scroll position and
     * nested state start over. The header point reflects signPointInfo as it stands at this
     * moment.
     */
    private void loadProfile() {
        user = SessionCache.getUser();
        recyclerView.refreshComplete();
        recyclerView.setLayoutManager(new MyLinearLayoutManager(activity));
        adapter = new ProfileCategoryAdapter(activity, buildCategoryList(),
                new ProfileActionListener() {
                    @Override
                    public void onCategoryChanged(int position) {
                        // Rebuilds the whole list, re-reading login state and the user.
                        loadProfile();
                    }

                    @Override
                    public void onNewsItemClick(NewsListItem item) {

                    }

                    @Override
                    public void onItemClick(int category, int position) {
                        // category is the outer adapter position, so its view type decides which
                        // inner list holds the tapped entry, and the entry's id, not its index,
                        // picks the screen. For example, when logged in, tapping the third
                        // shortcut gives category 1 and position 2, whose id 3 opens the book
                        // mall.
                        switch (adapter.getItemViewType(category)) {
                            case 3: // horizontal
                                switch (adapter.getItem(category).getHorizontalItems().get(position).getId()) {
                                    case 1:
                                        startActivity(SignActivity.getStartIntent(activity, null));
                                        break;
                                    case 2:
                                        startActivity(ClazzManagementActivity.createIntent(activity));
                                        break;
                                    case 3:
                                        startActivity(MallBookListActivity.createIntent(activity));
                                        break;
                                    case 4:
                                        // Passes the stored point info at tap time; it is null if
                                        // the host has not set it yet.
                                        startActivity(MallActivity.newIntent(activity, signPointInfo));
                                        break;
                                }
                                break;
                            // List and grid rows share one handler because both keep their entries
                            // in menuItemList.
                            case 5: // grid
                            case 4: // list
                                switch (adapter.getItem(category).getMenuItemList().get(position).getId()) {
                                    case 7:
                                        // Collection, sign-in, recharge and e-book case need an
                                        // account. When logged out, checkLoggedIn opens the login
                                        // screen instead.
                                        if (checkLoggedIn()) {
                                            startActivity(ExpandCollectActivity.createIntent(activity));
                                        }
                                        break;
                                    case 8:
                                        startActivity(ExpandPlayCacheManagerActivity.createIntent(activity, null, null));
                                        break;
                                    case 9:
                                        if (checkLoggedIn()) {
                                            startActivity(SignActivity.getStartIntent(activity, null));
                                        }
                                        break;
                                    case 4:
                                        startActivity(WebViewActivity.createIntent(App.getAppContext(), getString(R.string.moduleFriendshipLink), ServerUrls.getFriendlyLinkUrl(), false, true, -1));
                                        break;
                                    case 6:
                                        startActivity(SettingActivity.createIntent(activity));
                                        break;
                                    case 3:
                                        startActivity(ShareActivity.createIntent(activity));
                                        break;
                                    case 10:
                                        if (checkLoggedIn())
                                            startActivity(RechargeActivity.createIntent(getContext()));
                                        break;
                                    case 1:
                                        startActivity(AccountSecurityActivity.createIntent(activity));
                                        break;
                                    case 2:
                                        startActivity(CustomerServiceActivity.createIntent(activity));
                                        break;
                                    case 5:
                                        startActivity(AboutActivity.createIntent(activity));
                                        break;
                                    case 11:
                                        if (checkLoggedIn())
                                            startActivity(EbookCaseActivity.newIntent(getContext()));
                                        break;
                                    default:
                                        break;
                                }
                                break;
                        }
                    }

                    @Override
                    public void onCategoryLongClick(int category) {

                    }
                });
        // Whole-row taps matter only for the header. A logged-out user is sent to login, and a
        // logged-in user to the user info screen with request code 20.
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // view type 2: header
                if (adapter.getItemViewType(position) == 2) {
                    if (!AppHelper.isLoggedIn(getContext())) {
                        Intent intent = ManyLoginActivity.newIntent(getContext(), "", false);
                        startActivity(intent);
                    } else {
                        // 修改用户信息
                        Intent intent = UserInfoActivity.createIntent(activity);
                        startActivityForResult(intent, 20);
                    }
                }

            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * Returns true when logged in. Otherwise it opens the login screen itself and returns false,
     * so callers simply skip their own navigation.
     */
    private boolean checkLoggedIn() {
        boolean isLoggedIn = false;
        if (AppHelper.isLoggedIn(getContext())) {
            isLoggedIn = true;
        } else {
            Intent intent = ManyLoginActivity.newIntent(getContext(), "", false);
            startActivity(intent);
        }
        return isLoggedIn;
    }

    /**
     * The user's sign-in and points as the main screen last read them: the header's point and the
     * point mall's balance.
     */
    public void setSignPointInfo(SignPointInfo signPointInfo) {
        // Only stored here. The header point changes on the next loadProfile, while the point mall
        // reads this field at tap time.
        this.signPointInfo = signPointInfo;
    }

    /**
     * Lets the host rebuild the list from the current session and the stored sign info.
     */
    public void reloadProfile() {
        loadProfile();
    }

    @Override
    protected void onLazyLoad() {

    }

    @Override
    protected void onVisible() {

    }

    @Override
    protected void onInvisible() {

    }

    @Override
    protected void onPageStop() {

    }

    @Override
    public void showPointReward(PointRuleEnum rule, int pointReward) {
        super.showPointReward(rule, pointReward);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result code of 20 refreshes only the header row's user in place from SessionCache;
        // other codes leave the list as it is.
        switch (resultCode) {
            case 20:
                // Every list buildCategoryList builds has the header at position 0, so getItem(0)
                // is the header row.
                adapter.setItem(0, adapter.getItem(0).setUser(SessionCache.getUser()));
                break;
            default:
                break;
        }
    }

}
