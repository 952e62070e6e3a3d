/*
 * Opens the detail screen for a tapped e-book in the collection grid, reading the collection
 * activity's current adapter and starting the detail screen for a result.
 */
package com.fensano.chinese.ebook;

import android.text.TextUtils;
import android.view.View;

import com.fensano.chinese.ebook.model.EbookCaseItem;
import com.fensano.chinese.framework.widget.rview.OnItemClickListener;

final class EbookCaseClickListener implements OnItemClickListener {

    private final EbookCaseActivity activity;

    private EbookCaseClickListener(EbookCaseActivity activity) {
        this.activity = activity;
    }

    public static OnItemClickListener create(EbookCaseActivity activity) {
        return new EbookCaseClickListener(activity);
    }

    @Override
    public void onItemClick(View view, int pos) {
        // Items without an ebook or with an empty id are ignored. Request code 0 is passed, and
        // EbookCaseActivity acts only on the result code.
        EbookCaseItem item = (EbookCaseItem) activity.adapter.getItem(pos);
        if (item != null && item.getEbook() != null && !TextUtils.isEmpty(item.getEbook().getId())) {
            activity.startActivityForResult(EbookDetailActivity.newIntent(activity, item.getEbook().getId()), 0);
        }
    }

}
