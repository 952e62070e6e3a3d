/*
 * Runs the fragment's search() when the search button is clicked; search() checks the input and
 * opens the search screen.
 */
package com.fensano.chinese.main.ebook;

import android.view.View;

final class SearchClickListener implements View.OnClickListener {
  private final EbookPagerFragment fragment;

  private SearchClickListener(EbookPagerFragment fragment) {
    this.fragment = fragment;
  }

  public static View.OnClickListener newInstance(EbookPagerFragment fragment) {
    return new SearchClickListener(fragment);
  }

  @Override
  public void onClick(View v) {
    fragment.search();
  }
}
