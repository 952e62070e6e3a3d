/*
 * Shows a MessageItem from the "item" parcelable argument. The title box appears only when there
 * is a title, and the image area appears for an award URL or a drawable id. The close image and
 * the main button both open NewsActivity when the item carries an ad id, then notify an optional
 * callback and dismiss. The two show overloads differ only in whether a callback is attached.
 */
package com.fensano.chinese.message;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.fensano.chinese.R;
import com.fensano.chinese.framework.base.BaseDialogFragment;
import com.fensano.chinese.framework.utils.image.ImageLoadHelper;
import com.fensano.chinese.news.NewsActivity;
import com.fensano.chinese.news.NewsListItem;

public class MessageDialog extends BaseDialogFragment {

    public static void show(Activity cont, MessageItem item) {
        MessageDialog dialog = new MessageDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("item",item);
        dialog.setArguments(bundle);
        dialog.showFragment(cont, dialog);
    }
    /**
     * The callback goes on the instance and is not saved in the bundle, so a recreated dialog
     * calls nothing on tap.
     */
    public static void show(Activity cont, MessageItem item,ActionCallback callback) {
        MessageDialog dialog = new MessageDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("item",item);
        dialog.setArguments(bundle);
        dialog.callback = callback;
        dialog.showFragment(cont, dialog);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.message_dialog;
    }

    private MessageItem item;
    private ActionCallback callback;
    @Override
    protected void initViews(View root) {
        getDialog().getWindow().setBackgroundDrawableResource(R.color.colorTranslucent);
        getButton(R.id.message_btn).setOnClickListener(this);
        getImageView(R.id.message_close).setOnClickListener(this);
        item = getArguments().getParcelable("item");
        // The title box is made visible only for a non-empty title. Otherwise it keeps the
        // layout's visibility.
        if(!TextUtils.isEmpty(item.getTitle())) {
            findCachedView(R.id.message_title_box).setVisibility(View.VISIBLE);
            getTextView(R.id.message_title).setText(item.getTitle());
        }
        getTextView(R.id.message_tv).setText(item.getContent());
        getTextView(R.id.message_tip).setText(item.getRemarks());
        // The award URL takes precedence. Only when it is empty is getShowImage used as a drawable
        // id, and 0 means no image. An item with both loads the URL.
        if(!TextUtils.isEmpty(item.getAwardImage())) {
            getImageView(R.id.message_image).setVisibility(View.VISIBLE);
            ImageLoadHelper.displayPic(getImageView(R.id.message_image),item.getAwardImage());
        }else if (item.getShowImage()!=0){
            getImageView(R.id.message_image).setVisibility(View.VISIBLE);
            getImageView(R.id.message_image).setImageResource(item.getShowImage());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Close and the main button share one path. For example, an item with an empty ad id
            // and a callback only triggers onAction and dismisses.
            case R.id.message_close:
            case R.id.message_btn:
                if(!TextUtils.isEmpty(item.getAdId())) {
                    NewsListItem newsItem = new NewsListItem();
                    newsItem.setId(item.getAdId());
                    newsItem.setTitle(item.getTitle());
                    startActivity(NewsActivity.getStartIntent(hostActivity, newsItem, 1));
                }
                if(callback != null){
                    callback.onAction();
                }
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

    /**
     * Runs on either tap, after any NewsActivity launch and before the dismiss.
     */
    public interface ActionCallback{
        void onAction();
    }
}
