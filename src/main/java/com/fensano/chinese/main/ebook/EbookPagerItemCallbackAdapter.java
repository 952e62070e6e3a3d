package com.fensano.chinese.main.ebook;

import com.fensano.chinese.main.ebook.model.EbookPagerListItem;

/**
 * Adapts the list adapter's item-click interface to the fragment by forwarding item, index and id
 * to a static fragment method.
 */
final class EbookPagerItemCallbackAdapter implements EbookPagerListAdapter.ItemClickListener {
    private final EbookPagerItemFragment fragment;

    private EbookPagerItemCallbackAdapter(EbookPagerItemFragment fragment) {
        this.fragment = fragment;
    }

    public static EbookPagerListAdapter.ItemClickListener create(EbookPagerItemFragment fragment) {
        return new EbookPagerItemCallbackAdapter(fragment);
    }

    @Override
    public void onItemClick(EbookPagerListItem item, int index, String idValue) {
        EbookPagerItemFragment.notifyItemClick(fragment, item, index, idValue);
    }
}
