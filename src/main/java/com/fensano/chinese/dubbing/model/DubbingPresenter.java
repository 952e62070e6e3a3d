/*
 * Connects DubbingView to DubbingApiModel. Public methods start requests with
 * SessionCache.getUid() as the token argument, and one shared listener turns each reply into view
 * calls. Every listener method hides the loading indicator, so a spinner shown by loadPictures or
 * submitWork is cleared on success, refusal or error alike. The user list is paged through
 * pageIndex and totalPage, which the request methods and the listener both read and write.
 */
package com.fensano.chinese.dubbing.model;

import com.fensano.chinese.SessionCache;
import com.fensano.chinese.framework.base.HttpErrorItem;
import com.fensano.chinese.framework.base.ModelViewHolder;

import java.io.File;
import java.util.List;

public class DubbingPresenter extends ModelViewHolder<DubbingApiModel,DubbingView> {
    /**
     * Each user page asks for 20 entries. totalPage starts at 1, so a next-page request made
     * before any first page has loaded asks for page 2.
     */
    private int pageSize = 20;
    private int pageIndex = 1;
    private int total = 0;
    private int totalPage = 1;

    private DubbingApiModel.DubbingApiListener listener = new DubbingApiModel.DubbingApiListener() {
        @Override
        public void onPicturesLoaded(boolean isShowAudio,List<KanTuPeiYinPictureItem> pictureItems) {
            view.hideLoading();
            view.onPicturesLoaded(isShowAudio,pictureItems);
        }

        @Override
        public void onUserListLoaded(int total, int totalPage, KanTuPeiYinUserItem self, List<KanTuPeiYinUserItem> users) {
            view.hideLoading();
            // pageIndex is read when the reply arrives, not when the request was sent. Only a
            // first-page reply stores the totals and replaces the view's list; later pages go to
            // onMoreUsers.
            if(pageIndex == 1) {
                DubbingPresenter.this.total = total;
                DubbingPresenter.this.totalPage = totalPage;
                view.onUserListLoaded(self, total, users);
            }else{
                view.onMoreUsers(users);
            }
        }


        @Override
        public void onLiked(int id) {
            view.hideLoading();
            view.onLiked(id);
        }

        @Override
        public void onLikeFailed(int id, String msg) {
            view.hideLoading();
            view.showMessage(msg);
            view.onLikeFailed(id);
        }

        // Only submitFeedback's success ends here, so it marks a recorded share. The message text
        // is not shown.
        @Override
        public void onMessage(String msg) {
            view.hideLoading();
            view.onShareRecorded();
        }

        @Override
        public void onFailMessage(String msg) {
            view.hideLoading();
            view.showMessage(msg);
        }

        @Override
        public void onError(HttpErrorItem errorItem) {
            view.showMessage(errorItem.getMsg());
            view.hideLoading();
        }

        @Override
        public void onUserAudiosLoaded(boolean isSubmit,List<KanTuPeiYinUserAudioItem> audioItems) {
            view.hideLoading();
            view.onUserAudiosLoaded(isSubmit,audioItems);
        }

        @Override
        public void onWorkSubmitted() {
            view.hideLoading();
            view.onWorkSubmitted();
        }

        @Override
        public void onUploaded(int order,String audioPath,String pictureUrl) {
            view.hideLoading();
            view.onUploaded(order,audioPath,pictureUrl);
        }
    };

    public DubbingPresenter(DubbingView view) {
        bind(new DubbingApiModel(),view);
    }

    /**
     * Sends whatever pageIndex currently holds, so callers set it first, as the two methods below
     * do.
     */
    private void loadUserPage(String resourceId,String name){
        model.loadUserList(SessionCache.getUid(),resourceId,name,pageSize,pageIndex,listener);
    }

    public void reloadUserList(String resourceId,String name){
        pageIndex = 1;
        loadUserPage(resourceId,name);
    }

    /**
     * Advances the page but never past totalPage + 1. With totalPage 3, a call from page 3
     * requests page 4, and every further call requests page 4 again instead of climbing.
     */
    public void loadNextUserPage(String resourceId,String name){
        pageIndex++;
        if(pageIndex > totalPage)
            pageIndex = totalPage + 1;
        loadUserPage(resourceId,name);
    }

    public void loadPictures(String resourceId){
        view.showLoading();
        model.loadPictureList(SessionCache.getUid(),resourceId,listener);
    }

    public void likeUser(int id, String userId,String resourceId){
        model.likeUser(id,SessionCache.getUid(),userId,resourceId,listener);
    }

    public void recordShare(String userId, String dubbingId){
        model.submitFeedback(SessionCache.getUid(),userId,dubbingId,listener);
    }

    public void submitWork(String resourceId){
        view.showLoading();
        model.submitWork(SessionCache.getUid(),resourceId,listener);
    }

    public void loadUserAudioList(String uid,String resourceId){
        model.loadUserAudioList(SessionCache.getUid(),uid,resourceId,listener);
    }

    public void uploadAudio(int order,String resourceId, File audio){
        model.uploadAudio(order,SessionCache.getUid(),resourceId,audio,listener);
    }
}
