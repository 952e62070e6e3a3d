/*
 * Shows one MessageItem, read from the "item" parcelable argument: its title, content, remarks and
 * an optional award image. The main button opens NewsActivity for the item's ad id and closes the
 * dialog. The close image and the cancel button only dismiss. It has no show helper, so the caller
 * must supply the bundle.
 */
package com.fensano.chinese.message;

import android.text.TextUtils;
import android.view.View;

import com.fensano.chinese.R;
import com.fensano.chinese.framework.base.BaseDialogFragment;
import com.fensano.chinese.framework.utils.image.ImageLoadHelper;
import com.fensano.chinese.news.NewsActivity;
import com.fensano.chinese.news.NewsListItem;

public class MessageAwardsDialog extends BaseDialogFragment {

    @Override
    protected int getLayoutResId() {
        return R.layout.message_awards_dialog;
    }

    private MessageItem item;
    @Override
    protected void initViews(View root) {
        getDialog().getWindow().setBackgroundDrawableResource(R.color.colorTranslucent);
        getButton(R.id.message_btn).setOnClickListener(this);
        getButton(R.id.message_cancel_btn).setOnClickListener(this);
        getImageView(R.id.message_close).setOnClickListener(this);
        // The item is kept in a field because onClick later reads its ad id and title.
        item = getArguments().getParcelable("item");
        getTextView(R.id.message_title).setText(item.getTitle());
        getTextView(R.id.message_tv).setText(item.getContent());
        getTextView(R.id.message_tip).setText(item.getRemarks());
        // The image is loaded only for a non-empty URL. Otherwise the image view keeps whatever
        // the layout gives it.
        if(!TextUtils.isEmpty(item.getAwardImage())) {
            ImageLoadHelper.displayPic(getImageView(R.id.message_image),item.getAwardImage());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.message_close:
                dismissDialog();
                break;
            case R.id.message_btn:
                // Builds a NewsListItem from the message's ad id and title and passes it to
                // NewsActivity.getStartIntent with the value 1.
                NewsListItem newsItem = new NewsListItem();
                newsItem.setId(item.getAdId());
                newsItem.setTitle(item.getTitle());
                startActivity(NewsActivity.getStartIntent(hostActivity,newsItem,1));
                // Closes after starting the activity, so the dialog is gone when the user returns.
                dismissDialog();
                break;
            case R.id.message_cancel_btn:
                dismissDialog();
                break;
        }
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void onVisible() {

    }

    @Override
    protected void onInvisible() {

    }

    @Override
    protected void onDestroyCleanup() {

    }
}
