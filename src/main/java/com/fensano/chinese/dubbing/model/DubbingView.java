/*
 * Screen callbacks that DubbingPresenter drives, one for each kind of reply, alongside BaseView's
 * loading and message methods.
 */
package com.fensano.chinese.dubbing.model;

import com.fensano.chinese.framework.base.BaseView;

import java.util.List;

public interface DubbingView extends BaseView {
    void onPicturesLoaded(boolean isShowAudio,List<KanTuPeiYinPictureItem> pictureItems);

    void onUserAudiosLoaded(boolean isSubmit,List<KanTuPeiYinUserAudioItem> audioItems);

    void onUserListLoaded(KanTuPeiYinUserItem self,int total,List<KanTuPeiYinUserItem> userItems);

    void onMoreUsers(List<KanTuPeiYinUserItem> userItems);

    void onWorkSubmitted();

    /**
     * Called after the server accepted the like, with that item's id.
     */
    void onLiked(int id);

    /**
     * Gets only the id, because the presenter has already passed the server's message to
     * showMessage.
     */
    void onLikeFailed(int id);

    void onUploaded(int order,String audioPath,String pictureUrl);

    void onShareRecorded();
}
