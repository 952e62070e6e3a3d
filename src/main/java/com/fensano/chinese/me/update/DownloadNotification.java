/*
 * Shows and updates one status-bar notification for a download, keyed by the id passed to the
 * constructor. showDownloading must run first, because it builds the notification and its custom
 * RemoteViews. updateProgress, showComplete and showFailed then edit that same content view and
 * post it again under the same id, so the system replaces the entry instead of adding a new one.
 * cancel removes the entry and clears the flag that isDownloading reports.
 */
package com.fensano.chinese.me.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.view.View;
import android.widget.RemoteViews;

import com.fensano.chinese.R;

public class DownloadNotification {

	private NotificationManager notificationManager;
	private Notification notification;
	private Context context;
	private int id;
	private PendingIntent contentIntent;

	/**
	 * Set by showDownloading and cleared only by cancel; showComplete and showFailed leave it
	 * true.
	 */
	private boolean downloading = false;
	private RemoteViews remoteViews;

	public DownloadNotification(Context context, int id,
			PendingIntent pendingIntent) {
		this.context = context;
		this.id = id;
		this.contentIntent = pendingIntent;

		// Fetched once here and reused for every notify and cancel call on this id.
		notificationManager = (NotificationManager) this.context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public void showDownloading(int iconId, int resId) {
		downloading = true;
		// resId is the custom layout, and it must contain imageTitle_0, textTitle, textPercent and
		// progressBar, because this method and the update methods write to those ids.
		remoteViews = new RemoteViews(context.getPackageName(), resId);
		remoteViews.setImageViewResource(R.id.imageTitle_0, iconId);
		remoteViews.setTextViewText(R.id.textTitle, context.getString(R.string.downloading));
		notification = new Notification.Builder(context)
                .setSmallIcon(iconId)
                .setContentTitle(context.getString(R.string.downloading))
                .setWhen(System.currentTimeMillis())
                .setContent(remoteViews)
                .setContentIntent(contentIntent)
                .setDefaults(Notification.DEFAULT_SOUND)
                .build();
        // The plain assignment drops any flags the builder set, and the two lines below add to it.
        // FLAG_ONLY_ALERT_ONCE keeps the default sound from playing again on each later notify
        // with this id.
        notification.flags = Notification.FLAG_ONLY_ALERT_ONCE;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;    //设置为自动消除，点击后状态栏图标自动消失
        notification.flags |= Notification.FLAG_NO_CLEAR;       //清理时不会被清理
		notificationManager.notify(id, notification);
	}

	/**
	 * Throws NullPointerException if showDownloading has not run, since notification is still null
	 * then. The bar maximum is 100, so a percent of 42 shows "42%" and fills 42 of 100.
	 */
	public void updateProgress(int percent) {
		notification.contentView.setTextViewText(R.id.textPercent, percent + "%");
		notification.contentView.setProgressBar(R.id.progressBar, 100, percent, false);
		notificationManager.notify(id, notification);
	}

	public void showComplete() {
		notification.contentView.setTextViewText(R.id.textTitle, context.getString(R.string.downloadComplete));
		notification.contentView.setViewVisibility(R.id.textPercent, View.INVISIBLE);
		// Forces the bar to full, whatever progress was last reported.
		notification.contentView.setProgressBar(R.id.progressBar, 100, 100, false);
		notificationManager.notify(id, notification);
	}

	public void showFailed() {
		notification.contentView.setTextViewText(R.id.textTitle, context.getString(R.string.downloadFailed));
		notification.contentView.setViewVisibility(R.id.textPercent, View.INVISIBLE);
		// Unlike showComplete, this also hides the bar, so only the failure title stays visible.
		notification.contentView.setViewVisibility(R.id.progressBar, View.INVISIBLE);
		notificationManager.notify(id, notification);
	}

	public void cancel() {
		downloading = false;
		notificationManager.cancel(id);
	}

	public boolean isDownloading() {
		return downloading;
	}
}
