/*
 * Shows a fixed home page of seven module buttons in three equal columns, plus today's sentence.
 * On lazy load it asks BookPresenter for book list "0", loads the first book's detail and keeps it
 * in SessionCache. Separately, SentencePresenter loads the current month's sentences and today's
 * is shown. A button click maps its BookModuleType tag to the module cached in SessionCache and
 * opens the matching activity. Clicks do nothing until showBook has cached a book and SessionCache
 * holds a module for that type.
 */
package com.fensano.chinese.main.book;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fensano.chinese.R;
import com.fensano.chinese.SessionCache;
import com.fensano.chinese.book.book.BookInfoItem;
import com.fensano.chinese.book.book.BookModelItem;
import com.fensano.chinese.book.download.DownLoadListActivity;
import com.fensano.chinese.book.listenExercise.ListenExerciseListActivity;
import com.fensano.chinese.book.speechevaluation.SpeechListActivity;
import com.fensano.chinese.book.word.WordDictationListActivity;
import com.fensano.chinese.framework.base.BaseFragment;
import com.fensano.chinese.framework.base.HttpErrorItem;
import com.fensano.chinese.framework.utils.CommonUtils;
import com.fensano.chinese.main.book.model.BookModuleType;
import com.fensano.chinese.main.book.model.BookPresenter;
import com.fensano.chinese.main.book.model.BookView;
import com.fensano.chinese.main.find.LookUpWordActivity;
import com.fensano.chinese.main.sentence.model.SentenceItem;
import com.fensano.chinese.main.sentence.model.SentencePresenter;
import com.fensano.chinese.main.sentence.model.SentenceView;

import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class BookFragmentFixed extends BaseFragment<BookPresenter> implements View.OnClickListener, BookView,
    SentenceView {
    private SentencePresenter sentencePresenter;
    private View buttonWordSpelling;
    private View buttonDubbingCompetition;
    private TextView textSentence;
    private TextView textSentenceTranslate;
    private View buttonClickRead;
    private View buttonQuickTranslation;
    private View buttonSpeechEvaluation;
    private View buttonListeningPractice;
    private View buttonOutsideReading;

    @Override
    protected int getLayoutId() {
        return R.layout.book_main_fixed;
    }

    @Override
    protected void initView(View view) {
        //init title bar
        TextView title = findCachedView(R.id.toolbar).findViewById(R.id.tv_toolbar_title);
        title.setText(getString(R.string.bookshelf));
        //init fields
        initButtons();
        // initButtons must run first, because adjustColumnLayout reads the button fields' layout
        // params.
        adjustColumnLayout();
        initPresenters();
    }

    private void initButtons() {
        textSentence = findCachedView(R.id.textSentence);
        textSentenceTranslate = findCachedView(R.id.textSentenceTranslate);
        buttonClickRead = findCachedView(R.id.buttonClickRead);
        buttonClickRead.setOnClickListener(this);
        // Each button's tag carries its BookModuleType, which onClick reads to pick the module.
        buttonClickRead.setTag(BookModuleType.ClickRead);

        buttonQuickTranslation = findCachedView(R.id.buttonQuickTranslation);
        buttonQuickTranslation.setOnClickListener(this);
        buttonQuickTranslation.setTag(BookModuleType.QuickTransliation);

        buttonSpeechEvaluation = findCachedView(R.id.buttonSpeechEvaluation);
        buttonSpeechEvaluation.setOnClickListener(this);
        buttonSpeechEvaluation.setTag(BookModuleType.SpeechEvaluation);

        buttonListeningPractice = findCachedView(R.id.buttonListeningPractice);
        buttonListeningPractice.setOnClickListener(this);
        buttonListeningPractice.setTag(BookModuleType.ListenExercise);

        buttonOutsideReading = findCachedView(R.id.ButtonOutsideReading);
        buttonOutsideReading.setOnClickListener(this);
        buttonOutsideReading.setTag(BookModuleType.OutsideReading);

        buttonWordSpelling = findCachedView(R.id.buttonWordSpelling);
        buttonWordSpelling.setOnClickListener(this);
        buttonWordSpelling.setTag(BookModuleType.WordSpelling);

        buttonDubbingCompetition = findCachedView(R.id.buttonDubbingCompetition);
        buttonDubbingCompetition.setOnClickListener(this);
        buttonDubbingCompetition.setTag(BookModuleType.DubbingCompetition);
    }

    private void initPresenters() {
        presenter = new BookPresenter(this);
        sentencePresenter = new SentencePresenter(getActivity(), this);
    }

    private void adjustColumnLayout() {
        // Integer division drops any remainder: 1080 px gives columns of 360 each and 1000 px
        // gives 333.
        int singleWidth = CommonUtils.getScreenWidth(getActivity()) / 3;
        LinearLayout leftLayout = findCachedView(R.id.leftColumn);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) leftLayout.getLayoutParams();
        params.width = singleWidth;
        LinearLayout middleLayout = findCachedView(R.id.middleColumn);
        params = (LinearLayout.LayoutParams) middleLayout.getLayoutParams();
        params.width = singleWidth;
        LinearLayout rightLayout = findCachedView(R.id.rightColumn);
        params = (LinearLayout.LayoutParams) rightLayout.getLayoutParams();
        params.width = singleWidth;
        //adjust the button heights to the column width
        int realWidth = singleWidth - params.leftMargin;
        LinearLayout.LayoutParams topLayoutPramas = (LinearLayout.LayoutParams) buttonListeningPractice.getLayoutParams();
        setViewHeight(buttonClickRead, realWidth, 2, topLayoutPramas.topMargin);
        setViewHeight(buttonQuickTranslation, realWidth, 1, 0);
        setViewHeight(buttonSpeechEvaluation, realWidth, 1, 0);
        setViewHeight(buttonListeningPractice, realWidth, 1, 0);
        setViewHeight(buttonOutsideReading, realWidth, 1, 0);
        setViewHeight(buttonWordSpelling, realWidth, 1, 0);
        LinearLayout.LayoutParams bottomPramas = (LinearLayout.LayoutParams) buttonOutsideReading.getLayoutParams();
        setViewHeight(buttonDubbingCompetition, realWidth, 2, bottomPramas.topMargin);
    }

    /**
     * Height is baseHeight times multiple plus plus, e.g. 348 × 2 + 12 = 708. Only the existing
     * LayoutParams object is changed, with no requestLayout, so it relies on the layout pass that
     * follows initView.
     */
    private void setViewHeight(View view, int baseHeight, int multiple, int plus) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.height = baseHeight * multiple + plus;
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
    protected void onLazyLoad() {
        tryLoadData();
    }

    public void tryLoadData() {
        // The book list and the sentences load independently; their results reach showBooks and
        // showSentences in either order.
        loadBookInfo();
        loadCalendarSentences();
    }

    private void loadBookInfo() {
        presenter.loadBookList("0");
    }

    private void loadCalendarSentences() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar months count from 0, so March is read as 2 and sent as 3.
        int month = calendar.get(Calendar.MONTH) + 1;
        sentencePresenter.reload(year, month);
    }


    //Invoked with the loaded book list
    @Override
    public void showBooks(List<BookInfoItem> list) {
        // Only the first book is used; an empty list loads nothing, and nothing here changes
        // SessionCache.
        if (list.size() > 0) {
            presenter.loadBookDetail(list.get(0).getId());
        }
    }

    //Invoked with the loaded book details
    @Override
    public void showBook(BookInfoItem bookInfo) {
        // The cached book is cleared before the new one is set; openModule and
        // BookOutsideReadingListActivity read it from there.
        SessionCache.clearBookInfo();
        SessionCache.setBookInfo(bookInfo);
    }

    @Override
    public void showError(HttpErrorItem error) {
        showMessage(error.getMsg());
    }

    @Override
    public void showBookId(String bookId) {

    }

    @Override
    public void showSentences(List<SentenceItem> data) {
        // Matches only the day of month within the month loaded by loadCalendarSentences. The
        // first match wins, and with none the text views keep what they showed.
        int todayDayOfMonth = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        SentenceItem todaySentence = null;
        for (SentenceItem item : data) {
            if (item.getDay() != todayDayOfMonth)
                continue;
            todaySentence = item;
            break;
        }
        if (todaySentence != null) {
            textSentence.setText(todaySentence.getContent());
            textSentenceTranslate.setText(todaySentence.getTranslate());
        }
    }

    @Override
    public void appendSentences(List<SentenceItem> data) {

    }

    @Override
    public void updateProgress(int totalTime, int playTime) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.buttonClickRead:
            case R.id.buttonQuickTranslation:
            case R.id.buttonSpeechEvaluation:
            case R.id.buttonListeningPractice:
            case R.id.ButtonOutsideReading:
            case R.id.buttonWordSpelling:
            case R.id.buttonDubbingCompetition:
                // A view without a BookModuleType tag is ignored.
                if (view.getTag() instanceof BookModuleType) {
                    openModule((BookModuleType) view.getTag());
                }
                break;
            default:
                break;
        }
    }

    private void openModule(BookModuleType type) {
        // Both guards return quietly: no book is cached yet, or the book has no module with this
        // type's id.
        if (SessionCache.getBookInfo() == null)
            return;
        BookModelItem modelItem = SessionCache.getModule(type.getId());
        if (modelItem == null)
            return;
        Intent intent = null;
        switch (type) {
            case ClickRead:
            case DubbingCompetition:
                intent = DownLoadListActivity.createHomeworkIntent(getActivity(), SessionCache.getBookInfo(), modelItem, false);
                startActivityForResult(intent, 2001);
                break;
            case QuickTransliation:
                // Opens the word lookup screen; the module is only checked to exist, not passed
                // on.
                startActivity(LookUpWordActivity.createIntent(activity));
                break;
            case SpeechEvaluation:
                intent = SpeechListActivity.newIntent(getActivity(), SessionCache.getBookId(), SessionCache.getBookInfo(), false);
                startActivityForResult(intent, 2001);
                break;
            case ListenExercise:
                intent = ListenExerciseListActivity.newIntent(getActivity(), SessionCache.getBookInfo(), modelItem.getId(), SessionCache.getBookId(), modelItem.getName(), false);
                // Listen exercise and outside reading start without a request code, unlike the
                // modules started with 2001.
                startActivity(intent);
                break;
            case OutsideReading:
                intent = BookOutsideReadingListActivity.createIntent(getActivity());
                startActivity(intent);
                break;
            case WordSpelling:
                intent = WordDictationListActivity.newIntent(getActivity(), SessionCache.getBookId(), modelItem.getName(), modelItem.getId(), SessionCache.getBookInfo(), false);
                startActivityForResult(intent, 2001);
                break;
        }
    }

}
