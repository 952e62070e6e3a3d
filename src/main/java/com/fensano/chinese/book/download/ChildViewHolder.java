/*
 * Keeps the six views of one download child row, so DownloadExpandableAdapter.getChildView looks
 * them up once when it inflates the row, stores this holder as the row's tag, and reads them back
 * through the getters when the row is recycled. No getter checks for null, so an id missing from
 * the layout shows up only when a bind calls a method on the returned view.
 */
package com.fensano.chinese.book.download;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ChildViewHolder {
    private ImageView coverImage;
    private TextView nameText;
    private TextView statusText;
    private ImageView actionButton;
    private ImageView emailButton;
    private ProgressBar progressBar;

    public ImageView getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(ImageView _coverImage) {
        this.coverImage = _coverImage;
    }

    public TextView getNameText() {
        return nameText;
    }

    public void setNameText(TextView _nameText) {
        this.nameText = _nameText;
    }

    public TextView getStatusText() {
        return statusText;
    }

    public void setStatusText(TextView _statusText) {
        this.statusText = _statusText;
    }

    public ImageView getActionButton() {
        return actionButton;
    }

    public void setActionButton(ImageView _actionButton) {
        this.actionButton = _actionButton;
    }

    public ImageView getEmailButton() {
        return emailButton;
    }

    public void setEmailButton(ImageView _emailButton) {
        this.emailButton = _emailButton;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public void setProgressBar(ProgressBar _progressBar) {
        this.progressBar = _progressBar;
    }
}
