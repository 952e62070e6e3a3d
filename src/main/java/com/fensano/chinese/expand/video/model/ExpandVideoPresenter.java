/*
 * Connects the album video screen to ExpandVideoModel. loadDetail, loadChildren, the purchase
 * calls and loadAlbum all pass one shared callback to the model, and that callback forwards each
 * result to the bound ExpandVideoView. The album detail arrives through onVideoItem, which stores
 * it in currentVideo. Child lists that arrive later through onChildItems are numbered and checked
 * against downloaded files. The local file path is built from the pager item id and currentVideo's
 * id, so the detail must arrive before children are resolved or toChildList is called.
 */
package com.fensano.chinese.expand.video.model;

import android.text.TextUtils;

import com.fensano.chinese.SessionCache;
import com.fensano.chinese.expand.video.ExpandVideoView;
import com.fensano.chinese.framework.base.HttpErrorItem;
import com.fensano.chinese.framework.base.ModelViewHolder;
import com.fensano.chinese.framework.model.DownLoadFileDefine;
import com.fensano.chinese.framework.utils.FileUtils;
import com.fensano.chinese.main.expand.model.ExpandPagerListItem;

import java.util.ArrayList;
import java.util.List;

public class ExpandVideoPresenter extends ModelViewHolder<ExpandVideoModel,ExpandVideoView>{

    /**
     * Supplies the pager id part of every local download path; it is set once, in the constructor.
     */
    private ExpandPagerListItem pagerItem;
    private ExpandVideoItem currentVideo;

    /**
     * Every model request uses this one callback, so each outcome is routed by which callback
     * method fires, not by which request was made.
     */
    private ExpandVideoModel.ExpandVideoModelCallback loadCallback = new ExpandVideoModel.ExpandVideoModelCallback() {
        @Override
        public void onResult(String message) {
            view.showMessage3(message);
        }
        @Override
        public void onMessage(String message) {

        }
        @Override
        public void onError(String message) {
            view.onPlayUrlReady(message);
        }
        @Override
        public void onFailMessage(String message) {
            view.onLoadFailed(new HttpErrorItem(1,"0",message));
        }
        @Override
        public void onError(HttpErrorItem error) {
            view.onLoadFailed(error);
        }
        @Override
        public void onVideoItem(ExpandVideoItem videoItem) {
            // The video is stored before the view is told, so resolveLocalPath can use its id for
            // any children that arrive afterwards.
            currentVideo = videoItem;
            view.onVideoLoaded(videoItem);
        }
        @Override
        public void onChildItems(List<ExpandVideoChildItem> childences) {
            // Each child's index is its list position, so the third child gets 2; an empty list
            // still reaches the view.
            for(int i = 0;i < childences.size();i++){
                childences.get(i).setIndex(i);
                resolveLocalPath(childences.get(i));
            }
            view.onChildrenLoaded(childences);
        }
    };

    public ExpandVideoPresenter(ExpandVideoView v,ExpandPagerListItem pagerItem){
        super.bind(new ExpandVideoModel(),v);

        this.pagerItem = pagerItem;

    }


    public void loadDetail(String albumId){
        model.requestVideoDetail(albumId,loadCallback);
    }

    public void loadChildren(String playCode){
        model.requestChildItems(playCode,loadCallback);
    }

    // Points the child at its downloaded file when that file already exists
    private void resolveLocalPath(ExpandVideoChildItem child){
        // Builds the album path from the user id, the pager id and the current video id, then
        // appends the child id directly. Throws NullPointerException if currentVideo is still
        // null.
        String localPath = DownLoadFileDefine.buildExpandPath(SessionCache.getUid(), pagerItem.getId(),
                currentVideo.getId(),
                null,
                null);
        localPath += child.getId();
        // The local path is set only when the file exists and the child has a server path;
        // otherwise any earlier localPath on the child stays as it was.
        if(FileUtils.isPathExisting(localPath) && !TextUtils.isEmpty(child.getServerFilePath())){
            child.setLocalPath(localPath);
        }
    }


    /**
     * Returns null, not an empty list, for a null video. Otherwise returns a one-element list
     * whose only child copies the video's fields, sits at index 0, and gets its local path the
     * same way as children from onChildItems.
     */
    public List<ExpandVideoChildItem> toChildList(ExpandVideoItem videoItem){
        List<ExpandVideoChildItem> list = null;
        if(videoItem == null){
            return list;
        }
        list = new ArrayList<>();

        ExpandVideoChildItem childItem = new ExpandVideoChildItem();
        childItem.setIndex(0);
        childItem.setId(videoItem.getId());
        childItem.setName(videoItem.getName());
        childItem.setSummary(videoItem.getSummary());
        childItem.setSurface(videoItem.getSurface());
        childItem.setOssPath(videoItem.getOssPath());
        childItem.setSvrPath(videoItem.getSvrPath());
        childItem.setTags(videoItem.getTags());
        childItem.setFlagSingle(videoItem.isFlagSingle());
        childItem.setMarks(videoItem.getMarks());
        childItem.setPosts(videoItem.getPosts());
        childItem.setFlagFirst(videoItem.isFlagFirst());
        childItem.setType(videoItem.getType());
        childItem.setFlagHot(videoItem.isFlagHot());
        childItem.setPriceDisplay(videoItem.getPriceDisplay());
        childItem.setDuration(videoItem.getDuration());
        childItem.setPrice(videoItem.getPrice());
        childItem.setCreate_date(videoItem.getCreate_date());
        childItem.setViews(videoItem.getViews());
        childItem.setFavs(videoItem.getFavs());
        childItem.setUpdate_date(videoItem.getUpdate_date());
        childItem.setFlagNew(videoItem.isFlagNew());
        childItem.setSnapshots(videoItem.getSnapshots());
        childItem.setHasDay(videoItem.getHasDay());
        childItem.setFlagFav(videoItem.isFlagFav());
        childItem.setFlagDownload(videoItem.isFlagDownload());

        list.add(childItem);

        resolveLocalPath(childItem);

        return list;
    }

    /**
     * 购买单集; success reaches the view as showMessage3 with the child id.
     */
    public void purchaseChild(String childId){
        model.requestFavor(childId,loadCallback);
    }

    /**
     * 购买全集; success reaches the view as showMessage3 with the album id.
     */
    public void purchaseAll(String albumId){
        model.requestFavor(albumId,loadCallback);
    }
    /**
     * Sends the play code to requestUnfavor; the outcome arrives through the shared callback, like
     * every other request.
     */
    public void loadAlbum(String playCode){ model.requestUnfavor(playCode,loadCallback); }
}
