/*
 * Shows one dictionary entry on a full page: the word, its pinyin and all of its translations.
 * createIntent packs the entry and a script flag as extras. initListeners reads those extras and
 * fills the views; when no entry extra is present, it looks up a query item extra with
 * DictionaryManager and shows the top result.
 */
package com.fensano.chinese.dictionary;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.fensano.chinese.R;
import com.fensano.chinese.dictionary.model.DictionaryItem;
import com.fensano.chinese.dictionary.model.DictionaryQueryItem;
import com.fensano.chinese.dictionary.model.DictionaryQueryResult;
import com.fensano.chinese.framework.base.BaseActivity;

import java.util.Arrays;

public class DictionaryShowMoreActivity extends BaseActivity{

    private DictionaryQueryItem queryItem;
    private TextView wordText;
    private TextView pinyinText;
    private ListView translationsList;
    private DictionaryItem dictionaryItem;
    private boolean isSimplified = true;

    /**
     * The extras use the keys that initListeners reads back. isSimple chooses between the
     * simplified and the traditional form of the word.
     */
    public static Intent createIntent(Context context, DictionaryItem dictionaryItem, boolean
            isSimple){
        Intent intent = new Intent(context, DictionaryShowMoreActivity.class);
        intent.putExtra("key_dictionaryItem", dictionaryItem);
        intent.putExtra("key_isSimple", isSimple);
        return intent;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_dictionary_show_more;
    }

    @Override
    protected void initViews() {
        wordText = (TextView) findCachedView(R.id.textWord);
        pinyinText = (TextView) findCachedView(R.id.textPinyin);
        translationsList = (ListView) findCachedView(R.id.listTranslations);
    }

    @Override
    protected void initListeners() {
        queryItem = getIntent().getParcelableExtra("key_queryItem");
        dictionaryItem = getIntent().getParcelableExtra("key_dictionaryItem");
        // If the flag extra is missing, the flag defaults to simplified.
        isSimplified = getIntent().getBooleanExtra("key_isSimple", true);

        // An entry extra takes precedence over a query item extra. If neither yields an item, the
        // views stay empty.
        if(dictionaryItem != null){
            showItem(dictionaryItem, isSimplified);
        }
        else if(queryItem != null){
            DictionaryQueryResult result = DictionaryManager.getInstance().query(queryItem.getTxt());
            if(result != null && result.getItemList().size() > 0){
                dictionaryItem = (DictionaryItem) result.getItemList().get(0);
                isSimplified = (Boolean) result.getIsSimples().get(0);
                showItem(dictionaryItem, isSimplified);
            }
        }
    }

    /**
     * Unlike the popup card, which lists at most three translations, this screen lists all of
     * them. An entry with no translations leaves the list without an adapter.
     */
    private void showItem(DictionaryItem item, boolean isSimplified){
        wordText.setText(isSimplified ?
                item.getSimple() : item.getTraditional());
        pinyinText.setText(String.format(getString(R.string.dictionaryFrameMarkPinyinFormatter), item.getPinyin()));

        if(item.getTranslationItems().length > 0) {
            translationsList.setAdapter(new DictionaryTranslationAdapter(this,
                    R.layout.item_dictionary_show_more_list, Arrays.asList(item.getTranslationItems())));
        }
    }
}
