/*
 * Holds one list item's adapter, item, index and key, fixed when the listener is created, so that
 * a tap on a row view is handed to the adapter's static primary-click dispatcher along with the
 * tapped view.
 */
package com.fensano.chinese.main.ebook;

import android.view.View;

import com.fensano.chinese.main.ebook.model.EbookPagerListItem;

final class EbookItemClickListener implements View.OnClickListener {
    private final EbookPagerListAdapter owner;
    private final EbookPagerListItem item;
    private final int index;
    private final String key;

    private EbookItemClickListener(EbookPagerListAdapter owner, EbookPagerListItem item, int index, String key) {
        this.owner = owner;
        this.item = item;
        this.index = index;
        this.key = key;
    }

    /**
     * The captured values are final, so a different item or index needs a new listener.
     */
    public static View.OnClickListener create(EbookPagerListAdapter owner, EbookPagerListItem item, int index, String key) {
        return new EbookItemClickListener(owner, item, index, key);
    }

    @Override
    public void onClick(View view) {
        EbookPagerListAdapter.dispatchItemClick(owner, item, index, key, view);
    }
}
