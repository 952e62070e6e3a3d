/*
 * A support SearchView that turns its inner close button, search icon and text field translucent,
 * and re-picks its own background after each layout. It uses a translucent color while collapsed
 * and the search_bg drawable while expanded. Only the constructor that takes attrs recolors the
 * inner views. The other two leave them as the parent styles them.
 */
package com.fensano.chinese.framework.widget;

import android.content.Context;
import android.support.v7.widget.SearchView;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.fensano.chinese.R;

public class MySearchView extends SearchView {
    public MySearchView(Context context) {
        super(context);
    }

    public MySearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // These ids belong to the support SearchView's own layout, which super has already
        // inflated by this point, so the lookups reach its child views. The casts assume those
        // views are ImageViews and a SearchAutoComplete.
        ImageView close_btn = (ImageView) this.findViewById(R.id.search_close_btn);
        close_btn.setBackgroundColor(this.getResources().getColor(R.color.colorTranslucent));

        ImageView searchButton = (ImageView)this.findViewById(R.id.search_button);
        searchButton.setBackgroundColor(this.getResources().getColor(R.color.colorTranslucent));
        SearchView.SearchAutoComplete textView = (SearchView.SearchAutoComplete)this.findViewById(R.id.search_src_text);
        textView.setBackgroundColor(this.getResources().getColor(R.color.colorTranslucent));

    }

    public MySearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Runs after every layout pass, so the background is chosen again from isIconified() each time.
        if (isIconified()) {
            setBackgroundColor(getResources().getColor(R.color.colorTranslucent));
        } else {
            setBackgroundResource(R.drawable.search_bg);
        }
    }

}
