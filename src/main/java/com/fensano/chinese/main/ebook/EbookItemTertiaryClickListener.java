/*
 * Holds one list item's adapter, item, index and key, fixed when the listener is created, so that
 * a tap on a view is handed to the adapter's static tertiary-click dispatcher together with that
 * view.
 */
package com.fensano.chinese.main.ebook;

import android.view.View;

import com.fensano.chinese.main.ebook.model.EbookPagerListItem;

final class EbookItemTertiaryClickListener implements View.OnClickListener {
    private final EbookPagerListAdapter owner;
    private final EbookPagerListItem item;
    private final int index;
    private final String key;

    private EbookItemTertiaryClickListener(EbookPagerListAdapter owner, EbookPagerListItem item, int index, String key) {
        this.owner = owner;
        this.item = item;
        this.index = index;
        this.key = key;
    }

    /**
     * The captured values are final, so a row bound to a different item or index needs a new
     * listener.
     */
    public static View.OnClickListener create(EbookPagerListAdapter owner, EbookPagerListItem item, int index, String key) {
        return new EbookItemTertiaryClickListener(owner, item, index, key);
    }

    @Override
    public void onClick(View view) {
        EbookPagerListAdapter.dispatchTertiaryClick(owner, item, index, key, view);
    }
}
