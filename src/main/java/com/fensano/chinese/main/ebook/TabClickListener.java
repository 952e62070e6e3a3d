package com.fensano.chinese.main.ebook;

import android.view.View;

/**
 * Switches the pager to the tab index fixed when this tab's title view was created.
 */
final class TabClickListener implements View.OnClickListener {
  private final EbookPagerFragment owner;
  private final int position;

  private TabClickListener(EbookPagerFragment owner, int index) {
    this.owner = owner;
    this.position = index;
  }

  public static View.OnClickListener newInstance(EbookPagerFragment owner, int index) {
    return new TabClickListener(owner, index);
  }

  @Override
  public void onClick(View v) {
    owner.viewPager.setCurrentItem(position);
  }
}
