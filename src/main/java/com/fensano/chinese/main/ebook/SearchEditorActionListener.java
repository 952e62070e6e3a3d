package com.fensano.chinese.main.ebook;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * Runs the fragment's search() when the keyboard sends its search action or the Enter key is
 * pressed.
 */
final class SearchEditorActionListener implements TextView.OnEditorActionListener {
  private final EbookPagerFragment fragment;

  private SearchEditorActionListener(EbookPagerFragment fragment) {
    this.fragment = fragment;
  }

  public static TextView.OnEditorActionListener newInstance(EbookPagerFragment fragment) {
    return new SearchEditorActionListener(fragment);
  }

  @Override
  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    // The event is checked for null before its key code is read, and only Enter's key-down counts,
    // so one press searches once.
    if ((actionId == EditorInfo.IME_ACTION_SEARCH)
        || ((event != null)
            && (KeyEvent.KEYCODE_ENTER == event.getKeyCode())
            && (event.getAction() == KeyEvent.ACTION_DOWN))) {
      fragment.search();
    }
    // Returns true for every action, so the input handles no editor action by default.
    return true;
  }
}
