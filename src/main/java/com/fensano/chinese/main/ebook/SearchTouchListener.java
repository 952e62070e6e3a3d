package com.fensano.chinese.main.ebook;

import android.view.MotionEvent;
import android.view.View;

/**
 * Shows the search input's cursor again on touch down, since search() hides it after launching a
 * search.
 */
final class SearchTouchListener implements View.OnTouchListener {
  private final EbookPagerFragment fragment;

  private SearchTouchListener(EbookPagerFragment fragment) {
    this.fragment = fragment;
  }

  public static View.OnTouchListener newInstance(EbookPagerFragment fragment) {
    return new SearchTouchListener(fragment);
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    if (MotionEvent.ACTION_DOWN == event.getAction()) {
      fragment.searchInput.setCursorVisible(true);
    }
    // Returning false leaves the touch to the EditText, so focus and the keyboard still work.
    return false;
  }
}
