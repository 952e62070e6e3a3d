/*
 * Runs the book shop list screen: a search box, one filter tab per entry of dicTypes that opens a
 * drop-down menu of dictionary entries, and a paged book list. Each search reads the four
 * selectedValues and the search text and hands them to presenter; showBooks then replaces the list
 * on page 1 or appends later pages, and sets or clears the load-more listener. Dictionaries come
 * from dicPresenter, are cached in dicMap, and fillMenu copies the open tab's entries into
 * menuAdapter. selectedTab, selectedItems and selectedValues are shared by tab clicks, menu clicks
 * and closeMenu, so the order in which they are written matters.
 */
package com.fensano.chinese.mall;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fensano.chinese.R;
import com.fensano.chinese.framework.adapter.BaseAdapter2;
import com.fensano.chinese.framework.base.BaseActivity;
import com.fensano.chinese.framework.base.HttpErrorItem;
import com.fensano.chinese.framework.utils.CommonUtils;
import com.fensano.chinese.framework.widget.MyRecyclerView;
import com.fensano.chinese.framework.widget.PullDownListView;
import com.fensano.chinese.framework.widget.rview.DividerItemDecoration;
import com.fensano.chinese.framework.widget.rview.MyLinearLayoutManager;
import com.fensano.chinese.mall.model.BookListPresenter;
import com.fensano.chinese.mall.model.BookListView;
import com.fensano.chinese.mall.model.DicItem;
import com.fensano.chinese.mall.model.DicPresenter;
import com.fensano.chinese.mall.model.DicPresenter.DicType;
import com.fensano.chinese.mall.model.DicView;
import com.fensano.chinese.mall.model.MallBookItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 书城首页
 */
public class MallBookListActivity extends BaseActivity<BookListPresenter> implements DicView, BookListView {
    /**
     * Plain launch intent; this screen reads no extras.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, MallBookListActivity.class);
    }

    private PullDownListView pullDownView;
    private MyRecyclerView recyclerView;
    private MallBookAdapter bookAdapter;
    private TextView searchInput;
    private ImageView searchButton;
    private LinearLayout tabLayout;
    private FrameLayout contentView;
    private LinearLayout menuBox;
    private View menuCloseView;
    private MyRecyclerView menuRecyclerView;
    private DicMenuAdapter menuAdapter;
    /**
     * contentView's height, measured after layout. While the menu is closed it sits this far above
     * its slot (translationY = -menuHeight), and opening animates it to 0. It is 0 until the
     * posted measurement runs.
     */
    private int menuHeight;
    /**
     * True while the drop-down is shown; closeMenu acts only when it is set, and showDics refills
     * the menu only when it is set.
     */
    private boolean menuOpen = false;

    private DicPresenter dicPresenter;
    /**
     * Index i here is also the tab at child i of tabLayout and slot i of selectedItems and
     * selectedValues, and it fixes the argument order of search and loadNextPage.
     */
    private DicType[] dicTypes = new DicType[]{
            DicType.eSubject, DicType.eGrade, DicType.eVersion, DicType.eBookType
    };
    /**
     * Dictionary lists keyed by each DicType's value. It stays null until showDics delivers it,
     * and while it is null fillMenu starts a load instead of filling the menu.
     */
    private Map<String, List<DicItem>> dicMap;
    /**
     * Index of the tab whose menu is open, or -1 when no menu is open.
     */
    private int selectedTab = -1;
    /**
     * Per tab, the menu position that was chosen, with -1 meaning none. It marks the chosen row
     * and detects a repeat click, which clears that filter.
     */
    private int[] selectedItems = new int[]{
            -1, -1, -1, -1
    };
    /**
     * Per tab, the chosen entry's value, passed by position to search and loadNextPage. It is
     * reset to an empty string when the choice is cleared.
     */
    private String[] selectedValues = new String[]{
            "", "", "", ""
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.mall_book_list_activity;
    }

    @Override
    protected void initViews() {
        setToolbarTitle("书城");

        // 创建Presenter
        presenter = new BookListPresenter(this);
        // dicPresenter is used only by fillMenu, which asks it to load the dictionaries when none
        // are cached yet.
        dicPresenter = new DicPresenter(this);

        pullDownView = (PullDownListView) findCachedView(R.id.pull_down_view);
        recyclerView = getRecyclerView(R.id.recyclerview);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 0));
        showEmptyView(recyclerView, (FrameLayout) findCachedView(R.id.main_box));

        // 下拉起监听
        pullDownView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh reruns the current search after one second through initListeners,
                // which also closes an open menu first.
                pullDownView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initListeners();
                    }
                }, 1000);
            }
        });

        searchInput = getEditText(R.id.book_search_key);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a query. Returning false leaves the
                // event unconsumed, so the editor's default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    initListeners();
                }
                return false;
            }
        });
        searchButton = getImageView(R.id.book_search_iv);
        searchButton.setOnClickListener(this);
        tabLayout = getLinearLayout(R.id.tab_layout);
        contentView = (FrameLayout) findCachedView(R.id.content_view);

        int drawableSize = CommonUtils.dpToPx(this, 20);
        int padding = CommonUtils.dpToPx(this, 5);

        // Tabs are built at runtime, one per dicTypes entry. Each box holds the TextView at child
        // 0 and the arrow ImageView at child 1; onTabClick, closeMenu and the menu click handler
        // cast getChildAt results by that order.
        for (int i = 0; i < dicTypes.length; i++) {
            LinearLayout itemBox = new LinearLayout(this);
            // The tag holds the tab index as a boxed Integer, which the click handler unboxes with
            // an int cast to find the tab.
            itemBox.setTag(i);
            itemBox.setOrientation(LinearLayout.HORIZONTAL);
            itemBox.setGravity(Gravity.CENTER);
            itemBox.setPadding(0, 0, padding, padding);
            LinearLayout.LayoutParams itemP = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            TextView textView = new TextView(this);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            textView.setTextColor(ContextCompat.getColor(this, R.color.white));
            LinearLayout.LayoutParams textP = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            textView.setText(dicTypes[i].text);

            ImageView imageView = new ImageView(this);
            imageView.setImageResource(R.drawable.icon_down_white);
            LinearLayout.LayoutParams imageP = new LinearLayout.LayoutParams(drawableSize, drawableSize);

            itemBox.addView(textView, textP);
            itemBox.addView(imageView, imageP);

            // Weight 1 on every box gives the tabs equal shares of tabLayout's spare width.
            itemP.weight = 1;
            tabLayout.addView(itemBox, itemP);

            itemBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int tag = (int) v.getTag();
                    onTabClick(tag);
                }
            });
        }

        // 书籍Type菜单控件
        menuBox = getLinearLayout(R.id.menu_box);
        menuCloseView = findCachedView(R.id.menu_close_view);
        menuCloseView.setOnClickListener(this);
        menuRecyclerView = getRecyclerView(R.id.recyclerview_menu);
        menuRecyclerView.setLayoutManager(new MyLinearLayoutManager(this));

        // Posted so it runs after layout, when contentView has a real height. The menu is sized to
        // that height and moved fully above view before it is made visible, so it starts out of
        // sight.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                menuHeight = contentView.getHeight();
                FrameLayout.LayoutParams menuP = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, menuHeight);
                menuBox.setLayoutParams(menuP);
                menuBox.setTranslationY(menuHeight * -1);
                menuBox.setVisibility(View.VISIBLE);
            }
        });

        menuRecyclerView.addItemDecoration(new DividerItemDecoration(this, 0));
        menuAdapter = new DicMenuAdapter(this, new ArrayList<DicItem>());
        menuAdapter.setOnItemClickListener(new BaseAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // A position of -1 is dropped before any adapter lookup.
                if (position == -1) {
                    return;
                }
                DicItem item = menuAdapter.getItem(position);
                if (item != null) {
                    // Set data
                    // Tab Item
                    if (selectedTab != -1) {
                        LinearLayout itemBox = (LinearLayout) tabLayout.getChildAt(selectedTab);
                        // 重复点击
                        if (position == selectedItems[selectedTab]) {
                            ((TextView)itemBox.getChildAt(0)).setText(dicTypes[selectedTab].text);
                            // Clicking the entry that is already chosen clears the tab: its label
                            // goes back to the tab name, its index to -1 and its value to empty.
                            selectedItems[selectedTab] = -1;
                            selectedValues[selectedTab] = "";
                        } else {
                            // A new choice stores its position and value. For example, picking the
                            // third row on tab 1 sets selectedItems[1] to 2, and that value goes
                            // out as the second search argument.
                            selectedItems[selectedTab] = position;
                            selectedValues[selectedTab] = item.getValue();
                            ((TextView)itemBox.getChildAt(0)).setText(item.getLabel());
                        }

                        // The menu must close only after the arrays above are written, because
                        // closeMenu resets selectedTab to -1.
                        closeMenu();
                        // The search then runs with the updated selectedValues. The closeMenu call
                        // inside initListeners does nothing here, because the menu has already
                        // been closed.
                        showLoading();
                        initListeners();
                    }
                }
            }
        });
        menuRecyclerView.setAdapter(menuAdapter);

        // Init data
        showLoading();
    }

    /**
     * Clicking the open tab closes the menu. Clicking another tab resets the previous tab's arrow,
     * refills the menu for the new tab and turns its arrow 180 degrees. The slide-in runs only
     * when the menu was closed, so switching tabs while it is open just swaps the menu contents.
     */
    private void onTabClick(int newTab) {
        if (selectedTab != newTab) {
            if (selectedTab != -1) {
                LinearLayout itemBox = (LinearLayout) tabLayout.getChildAt(selectedTab);
                ((ImageView)itemBox.getChildAt(1)).setRotation(0);
            }

            selectedTab = newTab;

            DicType type = dicTypes[selectedTab];
            // selectedTab must already be set here, because fillMenu reads
            // selectedItems[selectedTab].
            fillMenu(type.value);

            LinearLayout itemBox = (LinearLayout) tabLayout.getChildAt(selectedTab);
            ((ImageView)itemBox.getChildAt(1)).setRotation(180);

            if (!menuOpen) {
                menuOpen = true;

                // Opening slides the menu from -menuHeight to 0 first, then fades the backdrop to
                // alpha 0.2. setDuration on the set applies to each child, so each step lasts 100
                // ms, 200 ms in all.
                ObjectAnimator animator1 = ObjectAnimator.ofFloat(menuBox, "translationY", menuHeight * -1, 0);
                ObjectAnimator animator2 = ObjectAnimator.ofFloat(menuCloseView, "alpha", 0, 0.2f);
                AnimatorSet set = new AnimatorSet();
                set.setDuration(100);
                set.playSequentially(animator1, animator2);
                set.start();
            }
        } else {
            closeMenu();
        }
    }

    /**
     * Does nothing while the menu is closed. Otherwise it resets the open tab's arrow, clears
     * selectedTab and menuOpen, and plays the opening steps in reverse: the backdrop fades first,
     * then the menu slides up. selectedTab must still hold a valid index on entry, because it
     * indexes tabLayout.
     */
    private void closeMenu() {
        if (menuOpen) {
            LinearLayout itemBox = (LinearLayout) tabLayout.getChildAt(selectedTab);
            ((ImageView)itemBox.getChildAt(1)).setRotation(0);
            selectedTab = -1;
            menuOpen = false;

            ObjectAnimator animator1 = ObjectAnimator.ofFloat(menuBox, "translationY", 0, menuHeight * -1);
            ObjectAnimator animator2 = ObjectAnimator.ofFloat(menuCloseView, "alpha", 0.2f, 0);
            AnimatorSet set = new AnimatorSet();
            set.setDuration(100);
            set.playSequentially(animator2, animator1);
            set.start();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.book_search_iv:
                initListeners();
                break;
            case R.id.menu_close_view:
                closeMenu();
                break;
            default:
                break;
        }
    }

    /**
     * Starts a fresh search from the current filters and search text, closing the menu first if it
     * is open. The search box, the search button, pull-to-refresh and menu picks all come through
     * here.
     */
    @Override
    protected void initListeners() {
        if (menuOpen) {
            closeMenu();
        }

        String key = searchInput.getText().toString();
        presenter.search(selectedValues[0], selectedValues[1], selectedValues[2], selectedValues[3], key);
    }

    /**
     * Both loading indicators are stopped first, whatever page arrived.
     */
    @Override
    public void showBooks(int currentPage, int totalPage, List<MallBookItem> booksList) {
        pullDownView.setLoading(false);
        pullDownView.setRefreshing(false);

        if (currentPage == 1) {
            // Page 1 always gets a new adapter, replacing the old list. The load-more listener is
            // set only if more pages remain: page 1 of 3 sets it, page 1 of 1 clears it. Later
            // pages reuse this adapter, so it must exist before they arrive.
            bookAdapter = new MallBookAdapter(MallBookListActivity.this, booksList, buyListener);
            recyclerView.setAdapter(bookAdapter);

            if (currentPage < totalPage) {
                pullDownView.setOnLoadListener(new PullDownListView.OnLoadListener() {
                    @Override
                    public void onLoad() {
                        String key = searchInput.getText().toString();
                        // The next page reads the filters and text as they are at load time, not
                        // as they were for page 1.
                        presenter.loadNextPage(selectedValues[0], selectedValues[1], selectedValues[2], selectedValues[3], key);
                    }
                });
            } else {
                pullDownView.setOnLoadListener(null);
            }
        } else {
            // An empty later page clears the listener so no further loads are requested. Non-empty
            // pages are appended one item at a time.
            if (booksList.size() == 0) {
                pullDownView.setOnLoadListener(null);
            }

            for (int i = 0; i < booksList.size(); i++) {
                bookAdapter.add(booksList.get(i));
            }
        }
    }

    @Override
    public void showError(HttpErrorItem item) {
        pullDownView.setLoading(false);
        pullDownView.setRefreshing(false);
        showMessage(item.getMsg());
    }

    /**
     * Caches the dictionaries. If a menu was opened before they arrived, it is filled now, which
     * completes the load that fillMenu started.
     */
    @Override
    public void showDics(Map<String, List<DicItem>> dicMap) {
        this.dicMap = dicMap;
        if (menuOpen) {
            DicType type = dicTypes[selectedTab];
            fillMenu(type.value);
        }
    }

    /**
     * With no cache it only asks dicPresenter to load every type in dicTypes and leaves the menu
     * untouched; showDics calls back later. With a cache it empties the adapter row by row and
     * adds the tab's entries again. A code missing from the map gives an empty menu. selectedTab
     * must not be -1 here.
     */
    private void fillMenu(String dicCode) {
        if (dicMap != null) {
            List<DicItem> dicList = new ArrayList<>();
            if (dicMap.containsKey(dicCode)) {
                dicList = dicMap.get(dicCode);
            }

            // The mark is cleared before the rows are added again, so a position left from another
            // tab is not kept. For example, with selectedItems[selectedTab] = 2, only the third
            // row added is marked, and with -1 no row is.
            menuAdapter.setSelectedPosition(-1);
            while (menuAdapter.getItemCount() > 0) {
                menuAdapter.removeAt(0);
            }
            for (int i = 0; i < dicList.size(); i++) {
                if (i == selectedItems[selectedTab]) {
                    menuAdapter.setSelectedPosition(i);
                }

                menuAdapter.add(dicList.get(i));
            }
        } else {
            dicPresenter.loadDics(dicTypes);
        }
    }

    // 列表点击事件监听器
    private MallBookAdapter.OnBuyListener buyListener = new MallBookAdapter.OnBuyListener() {

        @Override
        public void onBuy(int position) {
            // When CommonUtils reports the shop's app installed, it targets that app's detail
            // activity with a view intent on the item page built from getTbId. If starting it
            // throws, or the app is absent, MallTaoBaoWebView opens the same page inside this app.
            MallBookItem item = bookAdapter.getItem(position);
            if (item != null) {
                String url = "https://item.taobao.com/item.htm?id=" + item.getTbId();
                if (CommonUtils.isTaobaoInstalled(MallBookListActivity.this)) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction("Android.intent.action.VIEW");
                        intent.setData(Uri.parse(url));
                        intent.setClassName("com.taobao.taobao", "com.taobao.tao.detail.activity.DetailActivity");
                        startActivity(intent);
                    } catch (Exception e) {
                        startActivity(MallTaoBaoWebView.createIntent(MallBookListActivity.this, item));
                    }
                } else {
                    startActivity(MallTaoBaoWebView.createIntent(MallBookListActivity.this, item));
                }
            }
        }
    };

}
