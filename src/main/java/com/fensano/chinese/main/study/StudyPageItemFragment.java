/*
 * Shows one study section as a tappable card and takes the user from a tap to an opened section.
 * initView reads the section from the arguments, sizes the card and calls bindSection, which fills
 * the title, lock mask and image and keeps a StudyResourceDownloader for the current item. A tap
 * does one of three things: it reports the section through StudySectionSelectListener, starts a
 * download, or opens the section. The download listener drives the progress bar and, on
 * completion, calls openSection, which may ask whether to take updated content. The downloading
 * and detached flags are shared by the tap handlers, the download callbacks, hideLoading and
 * onDetach.
 */
package com.fensano.chinese.main.study;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.fensano.chinese.R;
import com.fensano.chinese.framework.base.BaseFragment;
import com.fensano.chinese.framework.utils.CommonUtils;
import com.fensano.chinese.framework.utils.FileUtils;
import com.fensano.chinese.framework.utils.image.ImageLoadHelper;
import com.fensano.chinese.framework.utils.image.ImageLoadListener;
import com.fensano.chinese.main.study.model.StudyResourceDownloader;
import com.fensano.chinese.main.study.model.StudySectionItem;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class StudyPageItemFragment extends BaseFragment implements View.OnClickListener {

    private TextView titleView;
    private ImageView channelImage;
    private RelativeLayout imageContainer, rootContainer, testContainer;
    private StudySectionItem sectionItem;
    private View lockMask, loadingView;
    private StudySectionSelectListener selectListener;

    /**
     * Built with downloadListener, so every download it starts reports to the callbacks below;
     * bindSection rebuilds it whenever the bound item object changes.
     */
    private StudyResourceDownloader sectionController;
    /**
     * downloading blocks further clicks while a task runs. detached makes every download callback
     * below return early once onDetach() has run.
     */
    private boolean downloading = false, imageLoaded = false, detached = false;
    private NumberProgressBar downloadProgressBar;
    /**
     * Each callback checks detached first, so no view is touched after onDetach. Each failure path
     * hides and resets the bar and clears downloading, so the card takes taps again.
     */
    private FileDownloadListener downloadListener = new FileDownloadListener() {// 下载文件监听事件
        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            if (!detached) {
                setProgressVisible(true);
                setProgress(0);
            }
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            if (detached) {
                return;
            }
            // Percentage of bytes received, e.g. 512 of 2048 bytes gives 25.0, shown as 25 after
            // the int cast.
            double progress = (double) soFarBytes / (double) totalBytes * 100;
            if (progress > 100) {//如果当前进度大于100，则当作出错处理
                setProgressVisible(false);
                setProgress(0);
                showMessage(StudyPageItemFragment.this.getString(R.string.downloadFailedPleaseRetry));
                // Drops the library's stored state for this task id and target path before the
                // card is released for another tap.
                FileDownloader.getImpl().clear(task.getId(), task.getTargetFilePath());
                downloading = false;
                return;
            }
            setProgressVisible(true);
            setProgress((int) progress);
        }

        @Override
        protected void completed(BaseDownloadTask task) {//下载成功
            if (detached) {
                return;
            }
            // The bar sits at 100 for 500 ms before the delayed block hides it and opens the
            // section; finishDownload runs right away, before that block.
            setProgressVisible(true);
            setProgress(100);
            // The Handler posts to the looper of the thread running this callback.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setProgressVisible(false);
                    setProgress(0);
                    downloading = false;
                    // openSection does nothing unless the fragment is resumed, so a download that
                    // finishes while the page is paused only resets the bar and the flag.
                    openSection();
                }
            }, 500);
            sectionController.finishDownload();
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            // A pause, such as the one onDetach requests, leaves the bar and the flags as they
            // are.
            if (detached) {
                return;
            }
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            if (detached) {
                return;
            }
            Log.e("resource download", "download error", e);
            setProgressVisible(false);
            setProgress(0);
            showMessage(StudyPageItemFragment.this.getString(R.string.downloadFailed));
            FileDownloader.getImpl().clear(task.getId(), task.getTargetFilePath());
            downloading = false;
        }

        @Override
        protected void warn(BaseDownloadTask task) {//下载失败
            if (detached) {
                return;
            }
            setProgressVisible(false);
            setProgress(0);
            showMessage(StudyPageItemFragment.this.getString(R.string.downloadFailed));
            FileDownloader.getImpl().clear(task.getId(), task.getTargetFilePath());
            downloading = false;
        }
    };

    /**
     * The item travels under key_sectionItem, which initView reads back into sectionItem.
     */
    public static Fragment newInstance(StudySectionItem sectionItem) {
        StudyPageItemFragment fragment = new StudyPageItemFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_sectionItem", sectionItem);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_study_page_item;
    }

    @Override
    protected void initView(View view) {
        // Without arguments, sectionItem and sectionController stay null until bindSection
        // receives an item, and onClick ignores taps until then.
        Bundle arguments = getArguments();
        if (arguments != null) {
            sectionItem = arguments.getParcelable("key_sectionItem");
            sectionController = new StudyResourceDownloader(getContext(), this, sectionItem,
                    downloadListener);
        }
        rootContainer = (RelativeLayout) view.findViewById(R.id.rootContainer);
        imageContainer = (RelativeLayout) view.findViewById(R.id.imageContainer);
        testContainer = (RelativeLayout) view.findViewById(R.id.testContainer);
        channelImage = (ImageView) view.findViewById(R.id.imageChannel);

        lockMask = view.findViewById(R.id.viewLockMask);
        loadingView = view.findViewById(R.id.imageLoading);
        loadingView.setVisibility(View.GONE);

        downloadProgressBar = (NumberProgressBar) view.findViewById(R.id.progressBarDownload);//进度条
        downloadProgressBar.setMax(100);//设置进度条最大值
        setProgressVisible(false);//设置进度条是否可见
        setProgress(0);

        titleView = (TextView) view.findViewById(R.id.textTitle);

        // The card is four fifths of the screen wide and 1.2 times as tall, with integer division
        // applied first: a 1080 px screen gives width 864 and height 172 + 864 = 1036.
        int screenWidth = CommonUtils.getScreenWidth(getActivity());

        int width = screenWidth / 5 * 4;
        int height = (width * 2 / 10) + width;
        ViewGroup.LayoutParams params = rootContainer.getLayoutParams();
        params.width = width;
        params.height = height;
        rootContainer.setLayoutParams(params);
        // The image area is a width by width square, which leaves the rest of the card's height to
        // the other views.
        params = imageContainer.getLayoutParams();
        params.height = width;
        imageContainer.setLayoutParams(params);
        rootContainer.setOnClickListener(this);
        // Binding the argument item again keeps the controller built above, since it is the same
        // object, but still loads the image because imageLoaded is false.
        bindSection(sectionItem);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The checks run in order: with no item or a running download the tap is ignored, a locked
        // section only shows a hint, and an unsupported type goes straight to the listener with no
        // download or update prompt.
        if (sectionItem == null || downloading) {
            return;
        }
        if (sectionItem.isLocked()) {
            showMessage(getString(R.string.studySectionLockedClickTips));
            return;
        }
        if (!sectionController.isSupportedType()) {
            notifySectionSelected();
            return;
        }
        // downloading is set only after checkAndDownload returns; a download callback or
        // hideLoading clears it again.
        if (sectionController.needsDownload()) {
            if (!CommonUtils.isNetworkAvailable(getContext())) {
                showMessage(getString(R.string.httpError_netError));
                return;
            }
            sectionController.checkAndDownload();
            downloading = true;
        } else {
            openSection();
        }
    }

    @Override
    protected void onVisible() {

    }

    @Override
    protected void onInvisible() {

    }

    @Override
    protected void onLazyLoad() {
    }

    @Override
    protected void onPageStop() {
    }

    public void setSectionSelectListener(StudySectionSelectListener listener) {
        selectListener = listener;
    }

    public StudySectionSelectListener getSectionSelectListener() {
        return selectListener;
    }

    /**
     * Null items are ignored. The image is reloaded only when nothing was bound, the path changed,
     * or no load has started yet; an empty path loads nothing and leaves imageLoaded as it was.
     */
    public void bindSection(StudySectionItem item) {
        if (item == null) {
            return;
        }
        titleView.setText(item.getName());
        lockMask.setVisibility(item.isLocked() ? View.VISIBLE : View.INVISIBLE);
        if (sectionItem == null || !TextUtils.equals(sectionItem.getImgPath(), item.getImgPath())
                || !imageLoaded) {
            if (!TextUtils.isEmpty(item.getImgPath())) {
                // Set when the load starts, not when it completes, so rebinding the same path
                // after a failed load does not request it again.
                imageLoaded = true;
                ImageLoadHelper.displayRoundedWithListener(channelImage,
                        item.getImgPath(), 5, 0, RoundedCornersTransformation.CornerType.TOP,
                        new ImageLoadListener() {

                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                // loadingView stays GONE from initView until a load starts, and
                                // afterwards switches between VISIBLE and INVISIBLE.
                                loadingView.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view,
                                                        String failReason) {
                                loadingView.setVisibility(View.INVISIBLE);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view,
                                                          Bitmap loadedImage) {
                                loadingView.setVisibility(View.INVISIBLE);
                            }

                        });
            }
        }
        // previous is compared by reference, so an equal but distinct item object still gets a new
        // controller.
        StudySectionItem previous = sectionItem;
        sectionItem = item;
        // Created here when initView had no arguments to build it from, or when the section changes.
        if (sectionController == null || previous != item) {
            sectionController = new StudyResourceDownloader(
                    getContext(), this, sectionItem, downloadListener);
        }
    }

    /**
     * Runs after a finished download, or for a tap on a section that needs no download. It returns
     * silently while the fragment is not resumed.
     */
    private void openSection() {
        if (!isResumed()) {
            return;
        }
        if (!sectionController.isSupportedType()) {
            notifySectionSelected();
            return;
        }
        if (sectionItem.isNeedUpdate()) {// ask if needs update
            // Choosing new content removes the stored record and the saved files, then downloads
            // again; choosing old content just reports the section to the listener.
            new AlertDialog.Builder(getActivity())
                    .setTitle(getString(R.string.hint))
                    .setMessage(getString(R.string.updateTips))
                    .setPositiveButton(getString(R.string.useNewContent),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    sectionController.removeRecord(sectionItem.getId());
                                    FileUtils.deleteFileOrDirectory(sectionItem.getSaveFilePath());
                                    sectionController.checkAndDownload();
                                    // Set after the call, as in onClick, so taps are ignored until
                                    // the new download's callbacks or hideLoading clear it.
                                    downloading = true;
                                }
                            })
                    .setNegativeButton(getString(R.string.useOldContent),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    notifySectionSelected();
                                }
                            }).show();
        } else {
            notifySectionSelected();
        }
    }

    /**
     * Reports the section's uid, not its id. Without a bound item or a listener, the selection is
     * dropped.
     */
    private void notifySectionSelected() {
        if (sectionItem == null || selectListener == null) {
            return;
        }
        selectListener.onSectionSelected(sectionItem.getUid());
    }

    /**
     * The resource request ended without a download: the card takes taps again.
     */
    @Override
    public void hideLoading() {
        super.hideLoading();
        downloading = false;
    }

    private void setProgress(int value) {
        downloadProgressBar.setProgress(value);
    }

    private void setProgressVisible(boolean visible) {
        // INVISIBLE, not GONE, so the bar keeps its space in the layout while hidden.
        downloadProgressBar.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Receives the uid of the section the user chose to open.
     */
    public interface StudySectionSelectListener {
        void onSectionSelected(int uid);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // From here on every download callback returns early. pause() is called on the task only while
        // downloading is still set.
        detached = true;
        if (downloading && sectionController.getDownloadTask() != null) {
            sectionController.getDownloadTask().pause();
        }
    }
}
