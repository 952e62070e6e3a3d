/*
 * Shows the bookshelf home as a pull-to-refresh list of BookCategoryItem rows: row 0 holds the
 * news banner or a tip, and users not of type 4 also get a row for the chosen book's modules.
 * tryLoadData rebuilds the adapter, then loads the detail of the book id saved under BOOK_ID or
 * page 1 of the book list. showBooks picks a book and asks for its detail. showBook caches that
 * book in SessionCache and calls refreshBookModels, which fills the module row and, when
 * needRefresh is set, requests news. Clicks on rows and modules open other activities, mostly by
 * module id through openModule.
 */
package com.fensano.chinese.main.book;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fensano.chinese.App;
import com.fensano.chinese.R;
import com.fensano.chinese.SessionCache;
import com.fensano.chinese.book.book.BookInfoItem;
import com.fensano.chinese.book.book.BookModelItem;
import com.fensano.chinese.book.download.DownLoadExpandableActivity;
import com.fensano.chinese.book.download.DownLoadListActivity;
import com.fensano.chinese.book.grounding.GroundingActivity;
import com.fensano.chinese.book.homework.ClazzListActivity;
import com.fensano.chinese.book.homework.HomeworkActivity;
import com.fensano.chinese.book.homework.student.StudentHomeworkListActivity;
import com.fensano.chinese.book.listenExercise.ListenExerciseListActivity;
import com.fensano.chinese.book.speechevaluation.SpeechListActivity;
import com.fensano.chinese.book.word.WordDictationListActivity;
import com.fensano.chinese.framework.base.BaseFragment;
import com.fensano.chinese.framework.base.HttpErrorItem;
import com.fensano.chinese.framework.utils.CommonUtils;
import com.fensano.chinese.framework.widget.rview.BaseRecyclerAdapter;
import com.fensano.chinese.framework.widget.rview.MRecyclerTipsItem;
import com.fensano.chinese.framework.widget.rview.MRecyclerView;
import com.fensano.chinese.framework.widget.rview.MyLinearLayoutManager;
import com.fensano.chinese.framework.widget.rview.RecyclerTipsView;
import com.fensano.chinese.main.MainActivity;
import com.fensano.chinese.main.book.model.BookCategoryItem;
import com.fensano.chinese.main.book.model.BookPresenter;
import com.fensano.chinese.main.book.model.BookView;
import com.fensano.chinese.main.find.LookUpWordActivity;
import com.fensano.chinese.main.find.presenter.InformationPresenter;
import com.fensano.chinese.main.find.view.InformationView;
import com.fensano.chinese.main.model.listener.ProfileActionListener;
import com.fensano.chinese.mall.MallBookListActivity;
import com.fensano.chinese.me.clazz.ClazzManagementActivity;
import com.fensano.chinese.news.NewsActivity;
import com.fensano.chinese.news.NewsListItem;
import com.fensano.chinese.point.MallActivity;
import com.fensano.chinese.point.model.SignPointInfo;

import java.util.ArrayList;
import java.util.List;

public class BookFragment extends BaseFragment<BookPresenter> implements BookView, InformationView {
    private MRecyclerView recyclerView;
    private BookAdapter bookAdapter;
    private InformationPresenter informationPresenter;

    /**
     * Book whose modules fill the module row; reset to null before each detail load by saved id,
     * and set again in showBooks or showBook.
     */
    private BookInfoItem selectedBook;
    /**
     * User type read from SessionCache in initView; type 4 gets no module row in tryLoadData.
     */
    private int bookType;
    private SignPointInfo signPointInfo;

    /**
     * Whether refreshBookModels should request news afterwards: true at start and on
     * pull-to-refresh, cleared by a category change on view types 2 to 5 so that reloading the
     * book does not refetch news.
     */
    private boolean needRefresh = true;

    private int categoryIndex = 0;
    /**
     * Adapter position of the module row: set to 1 when tryLoadData adds that row, otherwise left
     * at 0, the banner row. refreshBookModels and showModuleError write to this position.
     */
    private int classCategoryIndex = 0;
    private int defaultCategoryIndex = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.book_main_list;
    }

    @Override
    protected void initView(View view) {
        presenter = new BookPresenter(this);

        // Read once here, so later loads use the user type from when the view was created.
        bookType = SessionCache.getUser().getType();
        categoryIndex = isBookTypeFour() ? 0 : 3;

        // refreshBookModels later asks this presenter for EBOOK news; results come back through
        // the InformationView methods showNews and appendNews.
        this.informationPresenter = new InformationPresenter(this, InformationPresenter.InformationType.EEXPAND);

        recyclerView = findMRecyclerView(R.id.recyclerview);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(activity));
        recyclerView.setPullRefreshEnabled(true);
        // Pull-to-refresh arrives through onRefresh. It marks the news for reload and rebuilds
        // the whole adapter.
        recyclerView.setRecyclerViewListener(new RecyclerTipsView() {
            @Override
            public void onTipsClick(MRecyclerTipsItem item) {

            }

            @Override
            public void onRefresh() {
                needRefresh = true;
                tryLoadData();
            }

            @Override
            public void onLoadMore() {

            }
        });

        RelativeLayout lt = findCachedView(R.id.titleBar);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) lt.getLayoutParams();
        int statusBarHeight = CommonUtils.getStatusBarHeight(getContext());
        // On API 19 and above the title bar is pushed below the status bar height plus 35; older
        // versions use a fixed 15. Both go into topMargin, which is in pixels.
        if (Build.VERSION.SDK_INT >= 19) {
            layoutParams.topMargin = statusBarHeight + 35;
        } else
            layoutParams.topMargin = 15;

        LinearLayout bookSelecter = lt.findViewById(R.id.bookSelecter);
        bookSelecter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = BookSwitchActivity.newIntent(activity,
                    SessionCache.getBookInfo() != null ? SessionCache.getBookInfo().getId() : "");
                // Request code 1002; onActivityResult looks only at the result code, not at
                // request codes.
                startActivityForResult(intent, 1002);
            }
        });
        View searchBar=findCachedView(R.id.searchBar);
        searchBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(LookUpWordActivity.createIntent(activity));
            }
        });
    }

    private boolean isBookTypeFour() {
        return bookType == 4;
    }

    @Override
    protected void onLazyLoad() {
        // First load when the fragment is first shown; pull-to-refresh runs tryLoadData again
        // later.
        tryLoadData();
    }

    @Override
    protected void onVisible() {
        // The adapter exists only after tryLoadData has run, so both calls are guarded; the banner
        // started here is stopped in onInvisible.
        if (bookAdapter != null) {
            bookAdapter.notifyDataSetChanged();
        }

        if (bookAdapter != null) {
            bookAdapter.startBanner();
        }
    }

    @Override
    protected void onInvisible() {
        if (bookAdapter != null) {
            bookAdapter.stopBanner();
        }
    }

    @Override
    protected void onPageStop() {

    }

    /**
     * Builds a new row list and a new BookAdapter on every call, so rows filled earlier are
     * dropped until the new loads arrive. Row 0 has view type 0; users not of type 4 also get a
     * view type 2 module row at position 1.
     */
    public void tryLoadData() {
        List<BookCategoryItem> listData = new ArrayList<BookCategoryItem>();
        listData.add(new BookCategoryItem().setItemViewType(0));

        if (!isBookTypeFour()) {
            listData.add(new BookCategoryItem().setItemViewType(2));
            classCategoryIndex = 1;
        }

        bookAdapter = new BookAdapter(getActivity(), listData, new ProfileActionListener() {
            @Override
            public void onCategoryChanged(int position) {
                // Selecting a row of view type 2 or 3 reloads the saved book, or list page 1 if no
                // id is saved, as tryLoadData does. needRefresh is cleared first so that
                // refreshBookModels does not reload the news.
                switch (bookAdapter.getItemViewType(position)) {
                    case 2:
                        needRefresh = false;
                        String id = getSavedBookId();
                        if (!TextUtils.isEmpty(id)) {
                            selectedBook = null;
                            presenter.loadBookDetail(id);
                        } else {
                            presenter.loadBookList("1");
                        }
                        break;
                    case 3:
                        needRefresh = false;
                        String bookid = getSavedBookId();
                        if (!TextUtils.isEmpty(bookid)) {
                            selectedBook = null;
                            presenter.loadBookDetail(bookid);
                        } else {
                            presenter.loadBookList("1");
                        }
                        break;
                    case 4:
                        needRefresh = false;
                        break;
                    case 5:
                        needRefresh = false;
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onNewsItemClick(NewsListItem item) {
                startActivity(NewsActivity.getStartIntent(activity, item, 1));
            }

            @Override
            public void onItemClick(int category, int pos) {
                // category is the row position; pos indexes into that row's module or class
                // list. View type 4 rows are routed by row id 100 or 200.
                BookCategoryItem categoryItem = bookAdapter.getItem(category);
                switch (bookAdapter.getItemViewType(category)) {
                    case 2:
                        // Type 2 rows hold the book's module list and type 3 rows the class list;
                        // both open through openModule with the module's string id.
                        BookModelItem moduleItem = categoryItem.getListBookModel().get(pos);
                        openModule(moduleItem, moduleItem.getId());
                        break;
                    case 3:
                        BookModelItem modelItem = categoryItem.getListClass().get(pos);
                        openModule(modelItem, modelItem.getId());
                        break;
                    case 4:
                        if (categoryItem.getId() == 100) {
                            startActivity(MallActivity.newIntent(activity, signPointInfo));

                        } else if (categoryItem.getId() == 200) {
                            startActivity(MallBookListActivity.createIntent(activity));

                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onCategoryLongClick(int category) {
                // Switches on the row id, not the view type: ids 1 and 2 open the book switcher
                // with request 1002, id 3 the points mall and id 4 the book mall; other ids do
                // nothing.
                switch (bookAdapter.getItem(category).getId()) {
                    case 1:
                    case 2:
                        Intent intent = BookSwitchActivity.newIntent(activity,
                            SessionCache.getBookInfo() != null ? SessionCache.getBookInfo().getId() : "");
                        startActivityForResult(intent, 1002);
                        break;
                    case 3:
                        startActivity(MallActivity.newIntent(activity, signPointInfo));
                        break;
                    case 4:
                        startActivity(MallBookListActivity.createIntent(activity));
                        break;
                }
            }
        });
        bookAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A click on a whole row uses the same 100 and 200 routing as view type 4 in
                // onItemClick, for any view type.
                if (bookAdapter.getItem(position).getId() == 100) {
                    startActivity(MallActivity.newIntent(activity, signPointInfo));
                } else if (bookAdapter.getItem(position).getId() == 200) {
                    startActivity(MallBookListActivity.createIntent(activity));
                }
            }
        });
        recyclerView.setAdapter(bookAdapter);

        // With a saved id, the detail comes back in showBook; without one, list page 1 comes back
        // in showBooks, which then loads a detail.
        String id = getSavedBookId();
        if (!TextUtils.isEmpty(id)) {
            selectedBook = null;
            presenter.loadBookDetail(id);
        } else {
            presenter.loadBookList("1");
        }
    }

    @Override
    public void showNews(List<NewsListItem> list, int page, int totalPage) {

    }

    @Override
    public void appendNews(List<NewsListItem> data) {
        // Puts the news into row 0 as its banner list and clears any tip that showError left
        // there.
        BookCategoryItem categoryItem = bookAdapter.getItem(0);
        bookAdapter.setItem(0,
            categoryItem.setTipsItem(null)
                .setListBanner(data));
    }

    @Override
    public void showError(HttpErrorItem error) {
        // Stops the refresh indicator whichever branch follows.
        recyclerView.refreshComplete();
        // Error id 0 is shown as no network, and the module row is also cleared through
        // showModuleError. Other ids show the server message on row 0 only.
        if (error.getId() == 0) {
            BookCategoryItem categoryItem = bookAdapter.getItem(0);
            bookAdapter.setItem(0,
                categoryItem.setListBanner(null)
                    .setTipsItem(MRecyclerView.getNoNetworkTip()));
            showModuleError(error);
        } else {
            BookCategoryItem categoryItem = bookAdapter.getItem(0);
            bookAdapter.setItem(0,
                categoryItem.setListBanner(null)
                    .setTipsItem(MRecyclerView.getErrorTip()
                        .setTipsText(error.getMsg())));
        }
    }

    @Override
    public void showBooks(List<BookInfoItem> data) {
        // With a saved id, the book with that id is chosen; if none matches, selectedBook keeps
        // its earlier value. With no saved id, the first book is taken at i 0 and replaced by the
        // first bought one, then the loop stops: for A not bought, B bought, C bought the result
        // is B, and with nothing bought it is A.
        String bookId = getSavedBookId();
        for (int i = 0; i < data.size(); i++) {
            if (!TextUtils.isEmpty(bookId)) {
                if (bookId.equals(data.get(i).getId())) {        //找到该本书,展示他
                    selectedBook = data.get(i);
                    break;
                }
            } else {
                if (i == 0) {
                    selectedBook = data.get(0);
                }
                if (data.get(i).isBuy()) {
                    selectedBook = data.get(i);
                    break;
                }
            }
        }
        // An empty list or no match only stops the refresh indicator; otherwise the detail load
        // ends in showBook.
        if (selectedBook != null)
            presenter.loadBookDetail(selectedBook.getId());
        else
            recyclerView.refreshComplete();
    }


    @Override
    public void showBook(BookInfoItem data) {
        recyclerView.refreshComplete();
        // Stored in SessionCache, where the book switcher and the title read it; the cast requires
        // this fragment to be hosted by MainActivity.
        selectedBook = data;
        SessionCache.setBookInfo(selectedBook);
        ((MainActivity) activity).showBookTitle();
        refreshBookModels();
    }

    /**
     * Works on the list returned by getListModel itself and removes the class modules from it. The
     * rest become the module row for users not of type 4, and every user gets a full adapter
     * refresh.
     */
    private void refreshBookModels() {
        recyclerView.refreshComplete();
        if (selectedBook != null) {
            List<BookModelItem> moduleItems = selectedBook.getListModel();
            //take the class related modules out of the module list
            List<BookModelItem> listc = new ArrayList<BookModelItem>();
            for (int i = 0; i < moduleItems.size(); i++) {
                BookModelItem item = moduleItems.get(i);
                if (item.getId().equals("33")
                    || item.getId().equals("34")
                    || item.getId().equals("35")
                    || item.getId().equals("37")
                    || item.getId().equals("39")) {
                    listc.add(item);
                    moduleItems.remove(i);
                    // A removal shifts later items down one place, so the index steps back to
                    // check the item now at slot i. For ids 33, 34, 8: 33 is removed at i 0, i
                    // becomes -1, and the next pass checks 34 at i 0.
                    i--;
                }
            }
            if (bookAdapter != null) {
                if (!isBookTypeFour()) {
                    BookCategoryItem categoryItem = bookAdapter.getItem(classCategoryIndex);
                    bookAdapter.setItem(classCategoryIndex,
                        categoryItem.setTipsItem(null)
                            .setListBookModel(moduleItems));
                }
                bookAdapter.notifyDataSetChanged();
            }
        }

        // Runs even when selectedBook is null, as long as needRefresh is set.
        if (needRefresh) {
            informationPresenter.refreshByType(InformationPresenter.InformationType.EBOOK);
        }
    }

    public void showModuleError(HttpErrorItem error) {
        recyclerView.refreshComplete();
        // Same id 0 rule as showError: a no network tip for id 0, the server message otherwise.
        // Both branches clear the class and module lists of the module row.
        if (error.getId() == 0) {
            BookCategoryItem categoryItem = bookAdapter.getItem(classCategoryIndex);
            bookAdapter.setItem(classCategoryIndex,
                categoryItem.setListClass(null)
                    .setListBookModel(null)
                    .setTipsItem(MRecyclerView.getNoNetworkTip()));
        } else {
            BookCategoryItem categoryItem = bookAdapter.getItem(classCategoryIndex);
            bookAdapter.setItem(classCategoryIndex,
                categoryItem.setListClass(null)
                    .setListBookModel(null)
                    .setTipsItem(MRecyclerView.getErrorTip()
                        .setTipsText(error.getMsg())));
        }
    }

    @Override
    public void showBookId(String bookId) {

    }

    /**
     * Maps a module id to an activity. Ids 20, 23, 26 and 31 read selectedBook's id, so they
     * return at once while no book is loaded; other ids pass selectedBook as it is. Activities
     * started with request code 2001 report back to onActivityResult.
     */
    private void openModule(BookModelItem item, String id) {
        if (selectedBook == null && (id.equals("20") || id.equals("23") || id.equals("26") || id.equals("31")))
            return;
        // modules that are not started for a result are started after the switch
        boolean start = false;
        Intent intent = null;
        switch (id) {
            case "8":
            case "27":
            case "32":
                intent = DownLoadListActivity.createHomeworkIntent(getActivity(), selectedBook, item, false);
                startActivityForResult(intent, 2001);
                break;
            case "13":
            case "25":
            case "29":
                intent = DownLoadExpandableActivity.newIntent(getActivity(), selectedBook, item);
                startActivityForResult(intent, 2001);
                break;
            case "20":
                intent = SpeechListActivity.newIntent(getActivity(), selectedBook.getId(), selectedBook, false);
                startActivityForResult(intent, 2001);
                break;
            case "23":
                intent = WordDictationListActivity.newIntent(getActivity(), selectedBook.getId(), item.getName(), id, selectedBook, false);
                startActivityForResult(intent, 2001);
                break;
            case "26":
                intent = ListenExerciseListActivity.newIntent(getActivity(), selectedBook, String.valueOf(id), selectedBook.getId(), item.getName(), false);
                start = true;
                break;
            case "31":
                intent = GroundingActivity.createIntent(getActivity(), selectedBook.getId(), "" + id, item.getName(), selectedBook);
                startActivityForResult(intent, 2001);
                break;
            case "33":
                intent = HomeworkActivity.newIntent(getActivity(), selectedBook, false);
                start = true;
                break;
            case "34":
                intent = StudentHomeworkListActivity.getStartIntent(getActivity(), false);
                start = true;
                break;
            case "36":
                intent = MallActivity.newIntent(activity, signPointInfo);
                start = true;
                break;
            case "35":
            case "37":
                intent = ClazzManagementActivity.createIntent(activity);
                start = true;
                break;
            case "39":
                intent = ClazzListActivity.createIntent(activity);
                start = true;
                break;
            // Unknown ids set start but leave intent null, so nothing opens.
            default:
                start = true;
                break;
        }
        if (start && intent != null)
            startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is checked: a result of 0 that comes with data marks the selected
        // book as bought, whichever request returned it.
        switch (resultCode) {
            case 0:
                if (data != null) {
                    selectedBook.setBuy(true);
                }
                break;
        }
    }

    private String getSavedBookId() {
        // Reads the id stored under BOOK_ID with an empty default, so callers test
        // TextUtils.isEmpty for the case where no book is saved.
        return CommonUtils.getString(App.getAppContext(), "BOOK_ID", "");
    }
}
