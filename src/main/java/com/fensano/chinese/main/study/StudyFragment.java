/*
 * Shows the study sections of the book held in SessionCache as swipeable pages, with a side drawer
 * listing the book's catalog as groups and children. Loading runs as a chain of presenter
 * callbacks: the book is loaded, then its catalog is saved, then required sections are synced,
 * then section status is synced for logged-in users, then the menu is built, then sections of the
 * saved unit are loaded into the pager. Opening a page launches the activity for that section's
 * module type. The selected group, child and section ids are saved through CommonUtils, so the
 * choice survives restarts. A WeChat punch-clock check-in, a broadcast receiver that unlocks
 * sections when one is completed, and a chained pair of guide overlays share the same views.
 */
package com.fensano.chinese.main.study;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.fensano.chinese.AppHelper;
import com.fensano.chinese.R;
import com.fensano.chinese.SessionCache;
import com.fensano.chinese.base.VideoPlayActivity;
import com.fensano.chinese.base.loginModel.PlatformType;
import com.fensano.chinese.book.book.BookInfoItem;
import com.fensano.chinese.book.clickread.ClickReadActivity;
import com.fensano.chinese.book.listenExercise.ListenExerciseShowActivity;
import com.fensano.chinese.book.listentext.ListenTextActivity;
import com.fensano.chinese.book.speechevaluation.SpeechActivity;
import com.fensano.chinese.book.speechevaluation.model.SpeechEvaluationListUnitItem;
import com.fensano.chinese.book.word.WordDictationShowActivity;
import com.fensano.chinese.book.word.model.WordDictationListItem;
import com.fensano.chinese.framework.base.BaseFragment;
import com.fensano.chinese.framework.base.HttpErrorItem;
import com.fensano.chinese.framework.utils.CommonUtils;
import com.fensano.chinese.framework.utils.image.ImageLoadHelper;
import com.fensano.chinese.framework.widget.GuideView;
import com.fensano.chinese.framework.widget.MyViewPager;
import com.fensano.chinese.framework.widget.ScaleCircleNavigator;
import com.fensano.chinese.main.book.BookOutsideReadingListActivity;
import com.fensano.chinese.main.book.BookSwitchActivity;
import com.fensano.chinese.main.book.model.BookModuleType;
import com.fensano.chinese.main.book.model.BookPresenter;
import com.fensano.chinese.main.book.model.BookView;
import com.fensano.chinese.main.punchclock.PunchClockView;
import com.fensano.chinese.main.punchclock.model.PunchClockIdItem;
import com.fensano.chinese.main.punchclock.model.PunchClockPresenter;
import com.fensano.chinese.main.punchclock.model.PunchClockPunchedItem;
import com.fensano.chinese.main.punchclock.model.PunchClockType;
import com.fensano.chinese.main.study.model.StudyCatalogItem;
import com.fensano.chinese.main.study.model.StudyMenuAdapter;
import com.fensano.chinese.main.study.model.StudyPagerAdapter;
import com.fensano.chinese.main.study.model.StudyPresenter;
import com.fensano.chinese.main.study.model.StudySectionItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * Acts as the view for three presenters: StudyPresenter (the inherited presenter field) for
 * catalog and sections, BookPresenter for the chosen book, and PunchClockPresenter for the daily
 * check-in.
 */
public class StudyFragment extends BaseFragment<StudyPresenter> implements View.OnClickListener, BookView, PunchClockView, StudyView {

    public static Fragment newInstance() {
        return new StudyFragment();
    }

    /**
     * Created and registered in registerSectionReceiver from initView, and unregistered in
     * onPageStop. It stays null if there was no context at registration time.
     */
    private BroadcastReceiver sectionCompleteReceiver;

    /**
     * Each guide field is non-null only while its overlay is shown; onBackPressed and the close
     * methods rely on that.
     */
    private GuideView studyGuideView;
    private GuideView switchBookGuideView;
    private DrawerLayout drawerLayout;

    private View drawerMenu;
    private View drawerMenuButton;

    private MyViewPager viewPager;
    private MagicIndicator magicIndicator;
    private StudyPagerAdapter sectionPagerAdapter;

    private TextView bookTitleView;
    private TextView unitTitleView;
    private ImageView bookImageView;
    private TextView bookDescView;
    private View switchBookButton;
    private View punchClockButton;
    private TextView punchClockStatusView;

    private ExpandableListView menuList;
    private StudyMenuAdapter catalogAdapter;
    /**
     * Positions into catalogAdapter for the current unit. refreshCatalogMenu sets them from the
     * saved ids and menu clicks set them directly; updateTitles and onIdLoaded read them.
     */
    private int selectedGroupIndex;
    private int selectedChildIndex;

    private BookPresenter bookPresenter;
    private PunchClockPresenter punchClockPresenter;

    /**
     * Drawer width in pixels, computed in initView as four fifths of the screen width.
     */
    private int drawerWidth = 0;
    /**
     * Edge and drag flags used by pageChangeListener to open the drawer when the user swipes past
     * the first or last page.
     */
    private boolean atFirstPage = false;
    private boolean atLastPage = false;
    private boolean isPageDragging = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_study;
    }

    /**
     * These lifecycle hooks do nothing here; all loading starts from initView and onResume.
     */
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
        // Pairs with registerSectionReceiver, which also registers only when a context exists.
        if (getContext() != null) {
            getContext().unregisterReceiver(sectionCompleteReceiver);
        }
    }

    /**
     * Order matters: views are bound first, presenters are created next, and only then is data
     * loaded, because loadData immediately calls bookPresenter and the callbacks touch the views.
     */
    @Override
    protected void initView(View view) {
        ((TextView) findCachedView(R.id.toolbar).findViewById(R.id.tv_toolbar_title)).setText(getString(R.string.bookshelf));

        drawerLayout = (DrawerLayout) findCachedView(R.id.drawerLayout);
        drawerMenu = findCachedView(R.id.drawerMenu);
        drawerMenuButton = findCachedView(R.id.drawerMenuButton);
        drawerMenuButton.setOnClickListener(this);
        viewPager = (MyViewPager) findCachedView(R.id.viewPager);
        viewPager.addOnPageChangeListener(pageChangeListener);
        bookTitleView = (TextView) findCachedView(R.id.textBookTitle);
        unitTitleView = (TextView) findCachedView(R.id.textUnitTitle);
        bookImageView = (ImageView) findCachedView(R.id.imageBook);
        bookDescView = (TextView) findCachedView(R.id.textBookDesc);
        switchBookButton = findCachedView(R.id.buttonSwitchBook);
        switchBookButton.setOnClickListener(this);
        punchClockButton = findCachedView(R.id.buttonPunchClock);
        punchClockButton.setOnClickListener(this);
        punchClockStatusView = (TextView) findCachedView(R.id.textPunchClock);

        magicIndicator = (MagicIndicator) findCachedView(R.id.viewPagerIndicator);
        // Starts with zero circles; showSections rebuilds the indicator with the real page count.
        setupPageIndicator(0);
        net.lucode.hackware.magicindicator.ViewPagerHelper.bind(magicIndicator, viewPager);

        menuList = (ExpandableListView) findCachedView(R.id.menuList);
        menuList.setOnGroupClickListener(groupClickListener);

        int screenWidth = CommonUtils.getScreenWidth(getActivity());
        DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) drawerMenu.getLayoutParams();
        // Divides before multiplying, so the remainder is dropped first: a 1080 px screen gives
        // 216 * 4 = 864 px, and 1081 px also gives 864 px.
        drawerWidth = screenWidth / 5 * 4;
        params.width = drawerWidth;
        drawerMenu.setLayoutParams(params);

        // All presenters must exist before loadData runs, since loadSelectedBook may call
        // bookPresenter synchronously.
        presenter = new StudyPresenter(getContext(), this);
        bookPresenter = new BookPresenter(this);
        punchClockPresenter = new PunchClockPresenter(this);

        registerSectionReceiver();
        loadData(true);
    }

    /**
     * Entry point of the load chain; showLoading is hidden again only in showSections at the end
     * of the chain.
     */
    private void loadData(boolean showLoading) {
        if (showLoading) {
            showLoading();
        }
        loadSelectedBook();
    }

    //region BookView
    private void loadSelectedBook() {
        // With no cached book id, the presenter fetches a default id, which returns through
        // showBookId and then loadBookDetail into showBook; otherwise the cached book is shown
        // directly.
        if (TextUtils.isEmpty(SessionCache.getBookId())) {
            bookPresenter.loadDefaultBookId();
        } else {
            showBook(SessionCache.getBookInfo());
        }
    }

    @Override
    public void showBookId(String bookId) {
        bookPresenter.loadBookDetail(bookId);
    }

    @Override
    public void showBook(BookInfoItem book) {
        // Replaces the cached book before anything else, because every later step of the chain
        // reads the book id and name back from SessionCache.
        SessionCache.clearBookInfo();
        SessionCache.setBookInfo(book);
        ImageLoadHelper.displayBook(bookImageView, book.getImage());
        bookDescView.setText(book.getIntroduce());

        // Continues the chain; the presenter answers through onCatalogSaved.
        loadStudySections(book.getId());
    }

    @Override
    public void showBooks(List<BookInfoItem> books) {

    }

    @Override
    public void showError(HttpErrorItem errorInfo) {

    }
    //endregion

    //region StudyView
    private void loadStudySections(String bookId) {
        presenter.loadCatalog(bookId);
    }

    @Override
    public void onCatalogSaved() {
        // The catalog is stored, so the sections it requires can now be synced; the presenter
        // answers through onRequireSectionsSynced.
        loadSections();
    }

    private void loadSections() {
        presenter.syncRequireSections(SessionCache.getBookId());
    }

    @Override
    public void onRequireSectionsSynced() {
        // Logged-in users first sync per-section status from the server, which answers through
        // onSectionStatusSynced; guests go straight to building the menu from local data.
        if (AppHelper.isLoggedIn(getContext())) {
            loadRemoteSections();
        } else {
            showCatalogAndSections();
        }
    }

    private void loadRemoteSections() {
        presenter.syncSectionStatus(SessionCache.getBookId());
    }

    @Override
    public void onSectionStatusSynced() {
        showCatalogAndSections();
    }

    /**
     * Order matters: fixSelectionDefaults makes the saved ids valid for the current book,
     * refreshCatalogMenu reads them to mark the selection and builds catalogAdapter, and
     * selectFirstUnit then loads sections, whose titles need that adapter.
     */
    private void showCatalogAndSections() {
        fixSelectionDefaults();
        refreshCatalogMenu();
        selectFirstUnit();
    }

    /**
     * Handles a tap on a catalog child. Out-of-range indexes and a tap on the child already saved
     * as selected are ignored. Otherwise only the tapped child is marked selected across every
     * group, the pair is saved, the drawer closes and sections for that child load.
     */
    private StudyMenuAdapter.OnChildClickListener catalogSelectListener = new StudyMenuAdapter.OnChildClickListener() {
        @Override
        public void onChildClick(int groupIndex, int childIndex) {
            List<StudyCatalogItem> catalogs = catalogAdapter.getItems();
            if (catalogs != null && groupIndex < catalogs.size()) {
                StudyCatalogItem top = catalogs.get(groupIndex);
                if (top != null) {
                    if (top.getChildren() != null && childIndex < top.getChildren().size()) {
                        StudyCatalogItem sub = top.getChildren().get(childIndex);
                        if (sub != null && !sub.getId().equals(CommonUtils.getStudyMenuChildId(getContext()))) {
                            for (StudyCatalogItem catalog : catalogs) {
                                for (StudyCatalogItem child : catalog.getChildren()) {
                                    // Compares by reference, so exactly the tapped instance ends
                                    // up selected, even if another child had an equal id.
                                    child.setSelected(child == sub);
                                }
                            }
                            catalogAdapter.notifyDataSetChanged();

                            saveSelection(top.getId(), sub.getId());
                            closeDrawer();
                            showLoading();
                            selectCatalogItem(sub);
                            selectedGroupIndex = groupIndex;
                            selectedChildIndex = childIndex;
                        }
                    }
                }
            }
        }
    };

    /**
     * Gives the menu accordion behaviour. Tapping a collapsed group collapses every other expanded
     * group, expands this one, and returns true so the list does not toggle it again. Tapping an
     * expanded group returns false, so ExpandableListView's default handling collapses it.
     */
    private ExpandableListView.OnGroupClickListener groupClickListener = new ExpandableListView.OnGroupClickListener() {
        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
            boolean consume = false;
            if (!menuList.isGroupExpanded(groupPosition)) {
                for (int i = 0; i < catalogAdapter.getGroupCount(); i++) {
                    if (groupPosition != i) {
                        if (menuList.isGroupExpanded(i)) {
                            menuList.collapseGroup(i);
                        }
                    }
                }
                menuList.expandGroup(groupPosition);
                consume = true;
            }
            return consume;
        }
    };

    /**
     * Rebuilds the drawer menu from the presenter's catalog tree. Each child is marked selected
     * when its id equals the saved child id and locked unless some unlocked section's node id
     * equals it. For example, with unlocked node ids [a, c], children a, b and c come out
     * unlocked, locked and unlocked.
     */
    private void refreshCatalogMenu() {
        String topId = CommonUtils.getStudyMenuGroupId(getContext());
        String subId = CommonUtils.getStudyMenuChildId(getContext());
        int topPosition = -1;
        List<StudyCatalogItem> catalogs = presenter.getCatalogTree(SessionCache.getBookId());
        List<StudySectionItem> unlocked = presenter.getUnlockedSections();
        for (int i = 0; i < catalogs.size(); i++) {
            StudyCatalogItem topItem = catalogs.get(i);
            if (topId.equals(topItem.getId())) {
                topPosition = i;
                // The group index is set only when the saved group id is found; otherwise the
                // previous value remains.
                selectedGroupIndex = i;
            }
            int j = 0;
            for (StudyCatalogItem sub : topItem.getChildren()) {
                sub.setSelected(subId.equals(sub.getId()));
                if (subId.equals(sub.getId())) {
                    selectedChildIndex = j;
                }
                boolean locked = true;
                for (int k = 0; k < unlocked.size(); k++) {
                    if (unlocked.get(k).getNodeId().equals(sub.getId())) {
                        locked = false;
                        break;
                    }
                }
                sub.setLocked(locked);
                j++;
            }
        }

        // A fresh adapter resets every group to collapsed, so only the group of the saved id is
        // expanded again below.
        catalogAdapter = new StudyMenuAdapter(getContext(), catalogs);
        catalogAdapter.setChildClickListener(catalogSelectListener);
        menuList.setAdapter(catalogAdapter);
        if (topPosition >= 0) {
            menuList.expandGroup(topPosition);
        }
    }
    //endregion

    //region PunchClockView
    @Override
    public void onResume() {
        // Rechecks on every resume, so the button reflects a punch made in another screen or a
        // change of day.
        super.onResume();
        checkPunchClock();
    }

    private void checkPunchClock() {
        // The button shows only for logged-in users with WeChat installed. A punch already cached
        // for today shows it as done without a network call; otherwise the presenter reports
        // through onPunchedLoaded.
        if (AppHelper.isLoggedIn(activity) && CommonUtils.isWeChatInstalled(activity)) {
            if (notPunchedToday()) {
                punchClockPresenter.loadPunchedItem(PunchClockType.Study);
            } else {
                updatePunchButton(true, true);
            }
        } else {
            updatePunchButton(false, true);
        }
    }

    /**
     * Compares the calendar date of the cached punch time with today. No cached time (zero or
     * less) counts as not punched. Examples: cached day 5 and today day 6 of the same month and
     * year gives true; both on the same day gives false; a cached year later than the current year
     * gives false.
     */
    private boolean notPunchedToday() {
        boolean notPunched = true;
        long lastPunchClockTime = CommonUtils.getPunchClockTime(activity, PunchClockType.Study);
        if (lastPunchClockTime > 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(lastPunchClockTime);
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DATE);

            calendar = Calendar.getInstance();
            int newYear = calendar.get(Calendar.YEAR);
            int newMonth = calendar.get(Calendar.MONTH) + 1;
            int newDay = calendar.get(Calendar.DATE);

            if (newYear < year) {
                notPunched = false;
            } else if (newYear > year) {
                notPunched = true;
            } else if (newMonth > month) {
                notPunched = true;
            } else if (newMonth == month) {
                if (newDay > day) {
                    notPunched = true;
                } else {
                    notPunched = false;
                }
            } else {
                notPunched = false;
            }
        }
        return notPunched;
    }

    /**
     * A complete punch makes the button unclickable, with the disabled background and the "yes"
     * status text; otherwise it is clickable with the normal look.
     */
    private void updatePunchButton(boolean visible, boolean complete) {
        punchClockButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        punchClockButton.setClickable(!complete);
        punchClockButton.setBackgroundResource(complete ?
                R.drawable.shape_punch_clock_button_back_disable : R.drawable.shape_punch_clock_button_back_normal);
        punchClockStatusView.setText(complete ?
                R.string.punch_clock_status_yes : R.string.punch_clock_status_no);
    }

    /**
     * When the server reports a punch for today, the current time is cached, so later checks today
     * skip the network.
     */
    @Override
    public void onPunchedLoaded(PunchClockPunchedItem item) {
        if (item.isPunched()) {
            CommonUtils.savePunchClockTime(activity, PunchClockType.Study, System.currentTimeMillis());
        }
        updatePunchButton(true, item.isPunched());
    }

    /**
     * Runs after loadIdItem. It builds the share text from the punched day count plus one, which
     * is the count after this punch, and from the book, group and child names. Only when sharing
     * to the WeChat timeline completes does it record the punch. An error or a cancel leaves the
     * state as it was.
     */
    @Override
    public void onIdLoaded(final PunchClockIdItem item) {
        StudyCatalogItem group = (StudyCatalogItem) catalogAdapter.getGroup(selectedGroupIndex);
        StudyCatalogItem child = (StudyCatalogItem) catalogAdapter.getChild(selectedGroupIndex, selectedChildIndex);
        if (group != null && child != null) {
            String content = String.format(getString(R.string.punch_clock_study_content),
                    (punchClockPresenter.getPunchedItem().getDays() + 1),
                    SessionCache.getBookInfo().getName() + " " + group.getName() + " " + child.getName());
            final String shareContent = content;
            CommonUtils.shareContent(PlatformType.WeChatTimeLine, 4, shareContent, item.getShareUrl(),
                    shareContent, item.getShareUrl(), null, new PlatformActionListener() {
                        @Override
                        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                            // The presenter confirms the punch through onPunchSuccess, which
                            // caches the time and disables the button.
                            punchClockPresenter.punch(item.getId(), PunchClockType.Study, shareContent);
                            showMessage(getString(R.string.punch_clock_success));
                        }

                        @Override
                        public void onError(Platform platform, int i, Throwable throwable) {

                        }

                        @Override
                        public void onCancel(Platform platform, int i) {

                        }
                    });
        }
    }

    @Override
    public void onPunchSuccess() {
        CommonUtils.savePunchClockTime(activity, PunchClockType.Study, System.currentTimeMillis());
        updatePunchButton(true, true);
    }

    /**
     * Waits until the punched item has been loaded, because onIdLoaded reads its day count to
     * build the share text.
     */
    private void onPunchClockClicked() {
        if (punchClockPresenter.getPunchedItem() != null) {
            punchClockPresenter.loadIdItem();
        }
    }
    //endregion

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.buttonPunchClock:
                onPunchClockClicked();
                break;
            case R.id.buttonSwitchBook:
                openBookSwitch();
                break;
            case R.id.drawerMenuButton:
                openDrawer();
                break;
        }
    }

    private void openDrawer() {
        if (!drawerLayout.isDrawerOpen(drawerMenu)) {
            drawerLayout.openDrawer(drawerMenu);
        }
    }

    private void saveSelection(String topId, String subId) {
        CommonUtils.setStudyMenuGroupId(getContext(), topId);
        CommonUtils.setStudyMenuChildId(getContext(), subId);
    }

    /**
     * Validates the saved menu ids against the current book. The group id is kept only if a top
     * catalog with that id exists and belongs to this book; otherwise the first top catalog is
     * used. The child id is kept only if the presenter finds it under that group id; otherwise the
     * first child of the first top catalog is used. An empty tree saves nothing.
     */
    private void fixSelectionDefaults() {
        List<StudyCatalogItem> catalogs = presenter.getCatalogTree(SessionCache.getBookId());
        if (catalogs != null && catalogs.size() > 0) {
            String topId = CommonUtils.getStudyMenuGroupId(getContext());
            String subId = CommonUtils.getStudyMenuChildId(getContext());
            boolean fixTop = true;
            if (!TextUtils.isEmpty(topId)) {
                List<StudyCatalogItem> topMatches = presenter.getTopCatalogs(topId);
                if (topMatches != null && topMatches.size() > 0 && SessionCache.getBookId().equals(topMatches.get(0).getBookId())) {
                    fixTop = false;
                }
            }
            if (fixTop) {
                topId = catalogs.get(0).getId();
            }

            boolean fixSub = true;
            if (!TextUtils.isEmpty(subId)) {
                List<StudyCatalogItem> subMatches = presenter.getChildCatalogs(topId, subId);
                if (subMatches != null && subMatches.size() > 0) {
                    fixSub = false;
                }
            }
            if (fixSub) {
                // If the first top catalog has no children, the old child id is saved unchanged.
                if (catalogs.get(0).getChildren() != null && catalogs.get(0).getChildren().size() > 0) {
                    subId = catalogs.get(0).getChildren().get(0).getId();
                }
            }
            saveSelection(topId, subId);
        }
    }

    /**
     * Loads sections for the first catalog the presenter matches to the saved group and child ids;
     * with no match, nothing loads and the loading indicator stays up.
     */
    private void selectFirstUnit() {
        String topId = CommonUtils.getStudyMenuGroupId(getContext());
        String subId = CommonUtils.getStudyMenuChildId(getContext());
        List<StudyCatalogItem> items = presenter.getChildCatalogs(topId, subId);
        if (items != null && items.size() > 0) {
            selectCatalogItem(items.get(0));
        }
    }

    /**
     * Section loading answers through showSections. The punch clock is rechecked because the share
     * text depends on the unit that is now selected.
     */
    private void selectCatalogItem(StudyCatalogItem item) {
        if (item != null) {
            presenter.loadSections(item.getId(), SessionCache.getBookId());
            checkPunchClock();
        }
    }

    @Override
    public void showSections(List<StudySectionItem> items, List<StudySectionItem> localItems) {
        hideLoading();
        sectionPagerAdapter = new StudyPagerAdapter(getChildFragmentManager(), localItems, new StudyPagerAdapter.OnPageSelectedListener() {
            @Override
            public void onPageSelected(int uid) {
                StudySectionItem item = presenter.getSectionByUid(uid);
                if (item != null) {
                    saveSectionId(item.getId());
                    openSection(item);
                }
            }
        });
        viewPager.setAdapter(sectionPagerAdapter);
        setupPageIndicator(localItems.size());
        // Setting the limit to the page count keeps every page alive, so swiping never recreates
        // section fragments.
        viewPager.setOffscreenPageLimit(localItems.size());

        // 优先定位到上次选中的小节，找不到则显示第一个
        String sectionId = CommonUtils.getStudySectionId(getContext());
        int selectedPosition = -1;
        for (int i = 0; i < localItems.size(); i++) {
            StudySectionItem item = localItems.get(i);
            if (sectionId.equals(item.getId())) {
                selectedPosition = i;
                break;
            }
        }
        // The flags follow the found position before any scrolling happens. Not found (-1) counts
        // as the first page. With 3 pages, position 2 is the last page. With 0 pages, -1 >= -1
        // also makes atLastPage true.
        atFirstPage = selectedPosition <= 0;
        atLastPage = selectedPosition >= sectionPagerAdapter.getCount() - 1;
        viewPager.setCurrentItem(selectedPosition >= 0 ? selectedPosition : 0);
        updateTitles();
        showStudyGuide();
    }

    /**
     * Relies on refreshCatalogMenu having built catalogAdapter and set the selected indexes; the
     * unit title is left as it was if either item is missing.
     */
    private void updateTitles() {
        bookTitleView.setText(SessionCache.getBookInfo().getName());
        StudyCatalogItem group = (StudyCatalogItem) catalogAdapter.getGroup(selectedGroupIndex);
        StudyCatalogItem child = (StudyCatalogItem) catalogAdapter.getChild(selectedGroupIndex, selectedChildIndex);
        if (group != null && child != null) {
            unitTitleView.setText(group.getName() + " " + child.getName());
        }
    }

    /**
     * A new navigator is set on every call, so the circle count always matches the latest page
     * count.
     */
    private void setupPageIndicator(int pages) {
        ScaleCircleNavigator navigator = new ScaleCircleNavigator(getContext());
        navigator.setNormalCircleColor(ContextCompat.getColor(getContext(), R.color.gray1));
        navigator.setSelectedCircleColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        navigator.setCircleCount(pages);
        magicIndicator.setNavigator(navigator);
    }

    private void saveSectionId(String sectionId) {
        CommonUtils.setStudySectionId(getContext(), sectionId);
    }

    public void closeDrawer() {
        drawerLayout.closeDrawer(drawerMenu);
    }

    public boolean isDrawerOpen() {
        // Returns false before initView has bound the drawer views.
        return drawerLayout == null || drawerMenu == null ? false : drawerLayout.isDrawerOpen(drawerMenu);
    }

    /**
     * When the pager sits on its first or last page and the user drags but the pager cannot move
     * (offset 0 px), the drag is treated as a swipe past the edge and opens the drawer.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (atFirstPage || atLastPage) {
                if (isPageDragging && positionOffsetPixels == 0) {
                    openDrawer();
                }
            }
        }

        @Override
        public void onPageSelected(int position) {
            atFirstPage = position <= 0;
            // Relies on showSections having set the adapter before any page change is reported.
            atLastPage = position >= sectionPagerAdapter.getCount() - 1;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // State 1 is ViewPager.SCROLL_STATE_DRAGGING; settling and idle both clear the flag.
            isPageDragging = state == 1;
        }
    };

    /**
     * Builds the activity intent for a section from its function type, mapped to a module type.
     * Nothing launches unless the fragment is resumed and a book is cached, and types without a
     * case leave the intent null, so nothing opens.
     */
    private void openSection(StudySectionItem item) {
        if (item != null && isResumed()) {
            BookModuleType type = BookModuleType.getType("" + item.getFunType());
            BookInfoItem bookInfo = SessionCache.getBookInfo();
            if (bookInfo == null) {
                return;
            }
            Intent intent = null;
            switch (type) {
                case ListeningBook:
                    intent = ListenTextActivity.buildIntent(getActivity(), item.getId(), getString(R.string.moduleListeningBook), item.getName(),
                            item.getSaveFilePath(), bookInfo.getImage(), 0);
                    break;
                case OutsideReading:
                    intent = BookOutsideReadingListActivity.createIntent(getActivity());
                    break;
                case WordSpelling:
                    WordDictationListItem wordItem = new WordDictationListItem();
                    wordItem.setId(item.getId());
                    wordItem.setName(item.getName());
                    intent = WordDictationShowActivity.newIntent(getContext(), bookInfo.getId(), bookInfo.getName(), "23", wordItem, false);
                    break;
                case SpeechEvaluation:
                    SpeechEvaluationListUnitItem speechItem = new SpeechEvaluationListUnitItem();
                    speechItem.setOralunitId(item.getId());
                    speechItem.setName(item.getName());
                    speechItem.setLanguage("1");
                    speechItem.setQuantity("0");
                    speechItem.setHasTalk(false);
                    intent = SpeechActivity.createHomeworkIntent(getContext(), bookInfo.getId(), speechItem, false, false, bookInfo, item.getName());
                    break;
                case ListenExercise:
                    intent = ListenExerciseShowActivity.newIntent(getContext(), bookInfo.getId(), "26", item.getId(), item.getName());
                    break;
                case VideoAndAudio:
                case MicroClass:
                    intent = VideoPlayActivity.createIntent(getActivity(), item.getName(), item.getSaveFilePath());
                    break;
                case ClickRead:
                    intent = ClickReadActivity.createIntent(getActivity(), bookInfo, item.getId(),
                            item.getName(), item.getSaveFilePath(), item.getLandscape() == 1);
                    break;
            }
            if (intent != null) {
                // Together these flags reuse an instance of the target activity that is already on
                // top of the stack, instead of stacking a duplicate.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        }
    }

    private void openBookSwitch() {
        closeDrawer();
        Intent intent = BookSwitchActivity.newIntent(activity, SessionCache.getBookId());
        // The result comes back in onActivityResult; that method checks the result code, not the
        // request code, for 1002.
        startActivityForResult(intent, 1002);
    }

    /**
     * Reloads the whole chain for the book now in SessionCache, without a loading indicator.
     */
    public void resetAfterBookSwitch() {
        closeDrawer();
        loadData(false);
    }

    //region ActivityResult
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On result code 1002 the book extra is read from data; a missing book, or the same id as
        // the current book, changes nothing. A different book restarts the chain through showBook.
        switch (resultCode) {
            case 1002:
                BookInfoItem book = (BookInfoItem) data.getSerializableExtra("key_book");
                if (book != null && !book.getId().equals(SessionCache.getBookId())) {
                    showLoading();
                    showBook(book);
                }
                break;
        }
    }
    //endregion

    //region BroadcastReceiver
    private void registerSectionReceiver() {
        if (getContext() != null) {
            // The action name and the extra key read below must match what the sender of the
            // completion broadcast uses.
            IntentFilter filter = new IntentFilter("BroadCast_StudySectionComplete");
            sectionCompleteReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String sectionId = intent.getStringExtra("BroadCast_Value_StudySectionCompleteSectionId");
                    if (!TextUtils.isEmpty(sectionId)) {
                        onSectionCompleted(sectionId);
                    }
                }
            };
            getContext().registerReceiver(sectionCompleteReceiver, filter);
        }
    }

    /**
     * Asks the presenter for sections that require the completed section. Each is unlocked in the
     * pager and the change is persisted, with the login state passed along. The menu is then
     * rebuilt so its lock marks update, and an unlock-tip broadcast is sent. If no section
     * requires it, nothing changes.
     */
    private void onSectionCompleted(String sectionId) {
        List<StudySectionItem> unlockedItems = presenter.getSectionsRequiring(SessionCache.getBookId(), sectionId);
        if (unlockedItems != null && !unlockedItems.isEmpty()) {
            List<String> unlockedIds = new ArrayList<>();
            for (int n = 0; n < unlockedItems.size(); n++) {
                StudySectionItem item = unlockedItems.get(n);
                item.setLocked(false);
                sectionPagerAdapter.updateSection(item);
                unlockedIds.add(unlockedItems.get(n).getId());
            }
            presenter.markUnlocked(SessionCache.getBookId(), unlockedIds, AppHelper.isLoggedIn(getContext()));
            refreshCatalogMenu();
            CommonUtils.sendStudySectionUnlockTipBroadcast(getContext());
        }
    }
    //endregion

    //region GuideView
    private DrawerLayout.SimpleDrawerListener drawerListener = new DrawerLayout.SimpleDrawerListener() {
        @Override
        public void onDrawerOpened(View drawerView) {
            super.onDrawerOpened(drawerView);
            showSwitchBookGuide();
        }
    };

    /**
     * Shown only while resumed, after sections load. When show() returns false, the field is
     * cleared so onBackPressed does not treat the guide as visible.
     */
    private void showStudyGuide() {
        if (isResumed()) {
            View view1 = activity.getLayoutInflater().inflate(R.layout.layout_guide_study_1, null);
            studyGuideView = GuideView.GuideViewBuilder.newInstance(activity)
                    .setTargetView(drawerMenuButton)
                    .setCustomView(view1)
                    .setOffset(drawerMenuButton.getWidth() / 2 + 11, drawerMenuButton.getWidth() / 2)
                    .setDirection(GuideView.Direction.SQUARE_BOTTOM)
                    .setShape(GuideView.MyShape.CIRCULAR)
                    .setRadius(drawerMenuButton.getWidth())
                    .setBackgroundColor(ContextCompat.getColor(activity, R.color.colorTranslucent_black2))
                    .setOnClickListener(() -> closeStudyGuide())
                    .build();
            if (!studyGuideView.show()) {
                studyGuideView = null;
            }
        }
    }

    /**
     * Points at the switch-book button inside the drawer once it has opened; the same rule of
     * clearing the field on a failed show applies.
     */
    private void showSwitchBookGuide() {
        View view2 = activity.getLayoutInflater().inflate(R.layout.layout_guide_study_2, null);
        switchBookGuideView = GuideView.GuideViewBuilder.newInstance(activity)
                .setTargetView(switchBookButton)
                .setCustomView(view2)
                .setOffset(switchBookButton.getWidth() / 2 - 11, 0)
                .setDirection(GuideView.Direction.SQUARE_BOTTOM)
                .setShape(GuideView.MyShape.RECTANGULAR)
                .setBackgroundColor(ContextCompat.getColor(activity, R.color.colorTranslucent_black2))
                .setOnClickListener(() -> closeSwitchBookGuide())
                .build();
        if (!switchBookGuideView.show()) {
            switchBookGuideView = null;
        }
    }

    /**
     * Closing the first guide opens the drawer; the listener then shows the second guide after the
     * drawer has fully opened.
     */
    final void closeStudyGuide() {
        studyGuideView.hide();
        studyGuideView = null;
        openDrawer();
        // 等 openDrawer 的动画结束后，再弹出指导信息
        drawerLayout.addDrawerListener(drawerListener);
    }

    final void closeSwitchBookGuide() {
        // The listener is removed first so that later drawer openings do not show the guide again;
        // closing this guide then goes straight to book switching.
        drawerLayout.removeDrawerListener(drawerListener);

        switchBookGuideView.hide();
        switchBookGuideView = null;
        openBookSwitch();
    }

    /**
     * 返回 false 表示已处理（关闭了指导或菜单），true 表示未处理。
     */
    public boolean onBackPressed() {
        // Back presses are handled in priority order: the study guide, then the switch-book guide,
        // then an open drawer; only when none of these applies is the press left to the host.
        boolean flag = false;
        if (studyGuideView != null && studyGuideView.isShown()) {
            closeStudyGuide();
        } else if (switchBookGuideView != null && switchBookGuideView.isShown()) {
            closeSwitchBookGuide();
        } else if (isDrawerOpen()) {
            closeDrawer();
        } else {
            flag = true;
        }
        return flag;
    }
    //endregion
}
