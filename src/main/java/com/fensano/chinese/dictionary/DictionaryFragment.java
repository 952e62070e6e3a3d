/*
 * Shows a popup dictionary card for a word picked from text, plus a highlight mask over the
 * matched text. showIn adds the fragment hidden. showQueryResults then sends every candidate
 * string to DictionaryManager in one query, reshapes the result lists, shows the fragment and
 * posts ShowResultRunnable, which calls updateResultViews to fill in the word, pinyin, up to three
 * translations and a grid of the other matches. updateResultViews then posts PopupRunnable, which
 * places the card above or below the widest matched rectangle. The candidates, the query result
 * and the cached rectangles are fields these steps share, and they read them in that order.
 */
package com.fensano.chinese.dictionary;

import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fensano.chinese.R;
import com.fensano.chinese.dictionary.model.DictionaryItem;
import com.fensano.chinese.dictionary.model.DictionaryQueryItem;
import com.fensano.chinese.dictionary.model.DictionaryQueryRectItem;
import com.fensano.chinese.dictionary.model.DictionaryQueryResult;
import com.fensano.chinese.dictionary.model.DictionaryTranslationItem;
import com.fensano.chinese.framework.base.BaseFragment;
import com.fensano.chinese.framework.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class DictionaryFragment extends BaseFragment{

    private FragmentManager fragmentManager;

    /**
     * Set to true by a successful showQueryResults and cleared by hideResults. While it is false,
     * hideResults does nothing, so a second call commits no second hide.
     */
    private boolean resultsShown = false;

    private Handler handler;
    private View allContainer;
    private View upArrow;
    private View downArrow;
    private TextView wordText;
    private TextView pinyinText;
    private View translationsUnit;
    private ListView translationsList;
    private View similarUnit;
    private GridView similarGrid;
    /**
     * Rebuilt whenever more than one result is shown, and null until the first time that happens.
     * onSimilarItemClick reads entries and script flags from it by grid position.
     */
    DictionaryWordAdapter similarAdapter;
    private View showMoreUnit;


    /**
     * Created once in the constructor and posted again on every successful query, so all posts
     * share one instance.
     */
    private Runnable showResultTask;
    private AdapterView.OnItemClickListener similarClickListener;
    /**
     * Rectangles of the first candidate whose text equals the top result's word; null when no
     * candidate text matches that word.
     */
    private List<DictionaryQueryRectItem> rectItems;

    private DictionaryMaskView maskView;

    /**
     * Holds three parallel lists (items, isSimples, indexed) that must keep the same length and
     * order. Every removal and append below touches all three at the same index.
     */
    private DictionaryQueryResult queryResult;
    private List<DictionaryQueryItem> queryItems;

    /**
     * Overwritten on every call to showQueryResults, including calls that return false.
     */
    private int touchX;
    private int touchY;

    public DictionaryFragment(){
        showResultTask = ShowResultRunnable.create(this);
        similarClickListener = SimilarItemClickListener.create(this);
    }

    /**
     * Sets the handler and manager that showQueryResults and hideResults use; calling either
     * before this fails on a null field.
     */
    public void showIn(int containerId, FragmentManager fragmentManager){
        handler = new Handler();
        this.fragmentManager = fragmentManager;

        // Adding and hiding in one transaction attaches the fragment while keeping it invisible
        // until showQueryResults shows it.
        FragmentTransaction ft = this.fragmentManager.beginTransaction();
        ft.add(containerId, this);
        ft.hide(this);
        ft.commit();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dictionary;
    }

    @Override
    protected void initView(View root) {
        // findView looks these up in the layout given by getLayoutId. The show-more row sends
        // clicks to onClick, and grid clicks go to onSimilarItemClick through the listener built
        // in the constructor.
        allContainer = findView(R.id.allContainer);
        upArrow = findView(R.id.imageUpArrow);
        downArrow = findView(R.id.imageDownArrow);
        wordText = (TextView) findView(R.id.textWord);
        pinyinText = (TextView) findView(R.id.textMarkPinyin);
        translationsUnit = findView(R.id.unitTranslations);
        translationsList = (ListView) findView(R.id.listTranslations);
        showMoreUnit = findView(R.id.unitShowMore);
        showMoreUnit.setOnClickListener(this);
        similarUnit = findView(R.id.unitSimilar);
        similarGrid = (GridView) findView(R.id.gridSimilar);
        similarGrid.setOnItemClickListener(similarClickListener);
        maskView = (DictionaryMaskView)findView(R.id.maskView);
    }

    /**
     * Returns true only when the list is non-empty, the manager reports it is initialized and the
     * query returns at least one item. Otherwise nothing is shown or posted, although queryItems
     * and queryResult may already have been replaced.
     */
    public boolean showQueryResults(List<DictionaryQueryItem> queryItems, int touchX, int touchY){
        boolean ret = false;
        this.touchX = touchX;
        this.touchY = touchY;

        if(queryItems != null && queryItems.size() > 0 &&
                DictionaryManager.getInstance().isInitialized()) {
            this.queryItems = queryItems;
            // All candidate texts go into a single query, in the order of queryItems.
            String[] strs = new String[queryItems.size()];
            for (int i = 0; i < queryItems.size(); i++) {
                strs[i] = queryItems.get(i).getTxt();
            }

                queryResult = DictionaryManager.getInstance().query(strs);

                if(queryResult != null && queryResult.getItemList().size() > 0){
                    // Computed before the lists are edited below. Those edits never remove index
                    // 0, so this still refers to the top result.
                    rectItems = getRectsForItem(0);
                    updateMaskView();

                    DictionaryItem item = (DictionaryItem) queryResult.getItemList().get(0);
                    // The flag at the same index chooses between the simplified and the
                    // traditional form of the entry.
                    String word = (Boolean) queryResult.getIsSimples().get(0) ? item.getSimple() :
                            item.getTraditional();

                    // The lists are reshaped only when the top word has more than one character
                    // and other matches exist. In that case the entry for the trailing single
                    // character is dropped, and one lookup per character of the top word is
                    // appended in word order.
                    if(word.length() > 1 && queryResult.getItemList().size() > 1) {

                        // In this branch the top word is longer than one character, so it can
                        // never equal this single character, and the top entry is never the one
                        // removed.
                        if(queryItems.size() > 1 && queryItems.get(queryItems.size() - 1).getTxt().length() == 1) {
                            // drop the result that matches the trailing single character.
                            DictionaryItem lastCharItem = null;
                            // lastCharItem is reset after each miss, so it is non-null after the loop
                            // only when a match was found.
                            for (int j = queryResult.getItemList().size() - 1; j >= 0; j--) {
                                lastCharItem = (DictionaryItem) queryResult.getItemList().get(j);
                                String itemWord = (Boolean) queryResult.getIsSimples().get(j) ? lastCharItem.getSimple() :
                                        lastCharItem.getTraditional();

                                if (queryItems.get(queryItems.size() - 1).getTxt().equals(itemWord)) {
                                    break;
                                }

                                lastCharItem = null;
                            }

                            if (lastCharItem != null) {
                                // indexOf uses equals and searches from the front, so the first
                                // equal entry is dropped from all three lists at the same
                                // position.
                                int index = queryResult.getItemList().indexOf(lastCharItem);

                                if (index >= 0) {
                                    queryResult.getItemList().remove(index);
                                    queryResult.getIsSimples().remove(index);
                                    queryResult.getIndexed().remove(index);
                                }
                            }

                            // Each char becomes its own query string, so a two-char word yields
                            // two sub-queries in word order.
                            char[] els = word.toCharArray();
                            String[] subQueries = new String[els.length];
                            for (int i = 0; i < els.length; i++) {
                                subQueries[i] = "" + els[i];
                            }

                            // look up each character of the word on its own and append the results
                            DictionaryQueryResult otherResults = DictionaryManager.getInstance().query
                                    (subQueries);
                            // Sets each appended entry's indexed value to the position it will
                            // have after addAll. For example, with 3 results left and 2 new ones,
                            // the new entries get 3 and 4.
                            for (int i = 0; i < otherResults.getItemList().size(); i++) {
                                otherResults.getIndexed().set(i, queryResult.getItemList().size() + i);
                            }

                            queryResult.getItemList().addAll(otherResults.getItemList());
                            queryResult.getIsSimples().addAll(otherResults.getIsSimples());
                            queryResult.getIndexed().addAll(otherResults.getIndexed());
                        }
                    }

                    // updateResultViews runs later on the handler's looper and reads the shared
                    // fields as they are at that moment.
                    handler.post(showResultTask);
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    ft.show(this);
                    ft.commit();
                    // Marks the popup as open so the next hideResults closes it.
                    resultsShown = true;
                    ret = true;
                }
        }

        return ret;
    }

    /**
     * Commits a hide and clears the mask flag only while a result is showing.
     */
    public void hideResults(){
        if(resultsShown){
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.hide(this);
            ft.commit();
            resultsShown = false;
            maskView.hideMask();
        }
    }

    /**
     * Runs from ShowResultRunnable and needs a queryResult with at least one item and a queryItems
     * list. Alpha is set to 0 first so the card stays invisible until positionPopup moves it and
     * restores alpha 1.
     */
    final void updateResultViews(){
        allContainer.setAlpha(0f);
        DictionaryItem item = (DictionaryItem) queryResult.getItemList().get(0);

        String word = (Boolean) queryResult.getIsSimples().get(0) ? item.getSimple() : item.getTraditional();
        wordText.setText(word);
        pinyinText.setText(String.format(getString(R.string.dictionaryFrameMarkPinyinFormatter), item.getPinyin()));

        translationsUnit.setVisibility(item.getTranslationItems().length > 0 ? View.VISIBLE : View.GONE);
        if(item.getTranslationItems().length > 0){
            List<DictionaryTranslationItem> list = new ArrayList<>();
            // At most three translations are listed. For example, five translations give a list of
            // three, and the show-more row below becomes visible.
            int len = Math.min(3, item.getTranslationItems().length);
            for(int i = 0; i < len; i++){
                list.add(item.getTranslationItems()[i]);
            }
            translationsList.setAdapter(new DictionaryTranslationAdapter(activity,
                    R.layout.item_dictionary_frame_list, list));
        }

        showMoreUnit.setVisibility(item.getTranslationItems().length > 3 ? View.VISIBLE : View.GONE);

        similarUnit.setVisibility(queryResult.getItemList().size() > 1 ? View.VISIBLE : View.GONE);

        // The grid shows every result except the top one. The lists are copied before index 0 is
        // removed, so queryResult itself is left intact.
        if(queryResult.getItemList().size() > 1) {
            List<DictionaryItem> subItems = new ArrayList<>();
            subItems.addAll(queryResult.getItemList());
            subItems.remove(0);

            // Holds the isSimples flags, shifted the same way so each grid position keeps its own
            // script flag.
            List<Boolean> traditionals = new ArrayList<>();
            traditionals.addAll(queryResult.getIsSimples());
            traditionals.remove(0);

            similarAdapter = new DictionaryWordAdapter(activity, subItems, traditionals);
            similarGrid.setAdapter(similarAdapter);
        }

        // anchor the popup to the rectangles of the matched query
        final DictionaryQueryItem qitem = queryItems.get((Integer) queryResult.getIndexed().get(0));

        // The indexed value of the top entry is used as a position in queryItems. If that
        // candidate has no rectangles, the card is never positioned and keeps the zero alpha set
        // above.
        if(qitem != null && qitem.getRects() != null && qitem.getRects().size() > 0) {
            List<DictionaryQueryRectItem> rectItems;
            // If the last candidate spans more than one line, its rectangles are used. Otherwise
            // the rectangles matching the top result are used, recomputed first if the cache is
            // empty.
            if (queryItems.get(queryItems.size() - 1).getRects().size() > 1) {
                rectItems = queryItems.get(queryItems.size() - 1).getRects();
            } else {
                if (this.rectItems == null || this.rectItems.size() <= 0) {
                    this.rectItems = getRectsForItem(0);
                }
                rectItems = this.rectItems;
            }

            // get the widest rectangle
            DictionaryQueryRectItem bestRect = null;

            // The comparison is strict, so a tie keeps the earlier rectangle. For a word wrapped
            // over two lines with widths 40 and 60, the second line anchors the card.
            for(int i = 0; i < rectItems.size(); i++){
                DictionaryQueryRectItem nextRect = rectItems.get(i);
                if(bestRect == null || nextRect.getWidth() > bestRect.getWidth()){
                    bestRect = nextRect;
                }
            }

            // Both arrows stay hidden until positionPopup picks one of them.
            upArrow.setVisibility(View.INVISIBLE);
            downArrow.setVisibility(View.INVISIBLE);

            // positionPopup sizes itself from the container's current width and height. It runs
            // after a 50 ms delay through a new Handler bound to the current thread.
            new Handler().postDelayed(PopupRunnable.create(this, bestRect), 50);
        }
    }

    static void showPopup(DictionaryFragment fragment, DictionaryQueryRectItem rectItem){
        // Passing zero sizes makes positionPopup fall back to the container's own width and
        // height.
        fragment.positionPopup(rectItem, 0, 0);
    }

    /**
     * rectItem holds dp values, which are converted to pixels here and compared with the
     * container's pixel size.
     */
    private void positionPopup(DictionaryQueryRectItem rectItem, int boxWidth, int boxHeight){
        if(boxWidth <= 0){
            boxWidth = allContainer.getWidth();
        }

        if(boxHeight <= 0){
            boxHeight = allContainer.getHeight();
        }

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)allContainer.getLayoutParams();
        int desiredY = ScreenUtils.dpToPx(activity, rectItem.getY());
        int extraHeight = ScreenUtils.dpToPx(activity, rectItem.getHeight());

        // The card goes above the text when it fits above the rectangle's top. For example, with y
        // at 300 px and a 200 px box, the top margin is 100 and the down arrow shows. With y at
        // 150 px, the card goes below, at y plus the rectangle's height, with the up arrow.
        int showTop = desiredY - boxHeight > 0 ? 1 : 0;
        View arrow = null;

        if(showTop != 0){
            upArrow.setVisibility(View.INVISIBLE);
            downArrow.setVisibility(View.VISIBLE);
            arrow = downArrow;
        }
        else{
            upArrow.setVisibility(View.VISIBLE);
            downArrow.setVisibility(View.INVISIBLE);
            arrow = upArrow;
        }

        params.topMargin = showTop != 0 ? desiredY - boxHeight : desiredY + extraHeight;
        allContainer.setLayoutParams(params);
        allContainer.setAlpha(1f);

        // now display the triangle correctly.
        LinearLayout.LayoutParams arrowParams = (LinearLayout.LayoutParams)arrow.getLayoutParams();
        // Centres the arrow on the rectangle's middle: the rectangle's centre in pixels, minus
        // half the arrow's layout width, minus half the container's start padding.
        arrowParams.setMarginStart((ScreenUtils.dpToPx(activity, rectItem.getX() + rectItem.getWidth() / 2)) -
                arrowParams.width / 2 - (allContainer.getPaddingStart() / 2));
        arrow.setLayoutParams(arrowParams);
    }

    private void updateMaskView(){
        // Falls back to recomputing from the top result. A null list, which occurs when no
        // candidate text matches that word, leaves the mask as it was.
        List<DictionaryQueryRectItem> items = rectItems != null && rectItems.size() > 0 ? rectItems :
                getRectsForItem(0);

        if(items != null){
            maskView.showRects(items);
        }
    }

    /**
     * Opens the detail screen for the clicked grid entry with that entry's own script flag. Clicks
     * before any grid adapter exists do nothing.
     */
    static void onSimilarItemClick(DictionaryFragment fragment, AdapterView parent, View view, int position, long id){
        if(fragment.similarAdapter != null) {
            DictionaryItem item = (DictionaryItem)fragment.similarAdapter.getItem(position);
            if(item != null){
                fragment.openShowMore(item, fragment.similarAdapter.isSimplified(position));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.unitShowMore:
                // Opens the top result, which is the same entry shown on the card.
                if(queryResult.getItemList().size() > 0) {
                    openShowMore((DictionaryItem) queryResult.getItemList().get(0),
                            (Boolean) queryResult.getIsSimples().get(0));
                }
                break;
        }
    }

    private void openShowMore(DictionaryItem item, boolean simple){
        if(item != null){
            startActivity(DictionaryShowMoreActivity.createIntent(activity, item, simple));
        }
    }

    /**
     * Returns the rectangles of the first candidate whose text equals the result's word in its
     * chosen script, or null when none matches. index must be a valid position in the result list.
     */
    private List<DictionaryQueryRectItem> getRectsForItem(int index){
        List<DictionaryQueryRectItem> rects = null;
        String word;

        DictionaryItem item = (DictionaryItem) queryResult.getItemList().get(index);
        word = (Boolean) queryResult.getIsSimples().get(index) ? item.getSimple() : item.getTraditional();

        for(int i = 0; i < queryItems.size(); i++){
            if(queryItems.get(i).getTxt().equals(word)){
                rects = queryItems.get(i).getRects();
                break;
            }
        }

        return rects;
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

    public boolean isResultsShown(){
        return resultsShown;
    }
}
