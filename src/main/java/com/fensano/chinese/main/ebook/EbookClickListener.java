/*
 * Forwards a click on a template 001 cover to the adapter's item listener. It passes unit index 0
 * and the item's "ebookId" value, read from its data map at click time.
 */
package com.fensano.chinese.main.ebook;

import android.view.View;

import com.fensano.chinese.main.ebook.model.EbookPagerListItem;

final class EbookClickListener implements View.OnClickListener {
  private final EbookPagerListAdapter adapter;
  private final EbookPagerListItem item;

  private EbookClickListener(EbookPagerListAdapter adapter, EbookPagerListItem item) {
    this.adapter = adapter;
    this.item = item;
  }

  public static View.OnClickListener newInstance(
      EbookPagerListAdapter adapter, EbookPagerListItem item) {
    return new EbookClickListener(adapter, item);
  }

  @Override
  public void onClick(View v) {
    // bindTemplate001 attaches this listener only while the adapter has a listener and the item
    // has an "ebookId" key.
    adapter.getListener().onItemClick(item, 0, item.getDataMap().get("ebookId"));
  }
}
