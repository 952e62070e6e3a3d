/*
 * Fetches favorites through the API client and reports each result through a FavoriteCallback,
 * which also receives errors. Two loaders page through favorites. One builds each ExpandVideoItem
 * by hand from an entry's nested data JSON; the other maps the list array straight into
 * ExpandVideoItem objects. The history, add and remove calls return no parsed data, only the list
 * position they were given, so the caller can update that row. Calls that read response data pass
 * true to createCallback and handle onData; the others pass false and react in onModel.
 */
package com.fensano.chinese.expand.manager.favorite;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fensano.chinese.expand.expandPlay.model.ExpandVideoItem;
import com.fensano.chinese.expand.video.model.ExpandVideoChildItem;
import com.fensano.chinese.framework.base.HttpCallbackFactory;
import com.fensano.chinese.framework.server.ApiClient;
import com.fensano.chinese.framework.server.BaseCallModel;
import com.fensano.chinese.main.expand.model.ExpandPagerListItemDataType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 我喜欢的
 */
public class FavoriteModel extends HttpCallbackFactory {

    /**
     * Results come back through these methods; each history, add or remove callback gets back
     * the list position it was called with.
     */
    public interface FavoriteCallback extends ErrorCallback {

        void onVideosLoaded(int total, int totalPage, List<ExpandVideoItem> videoItems);

        /**
         * Receives results from loadFavoriteVideoPage, while onVideosLoaded receives those of
         * loadFavoriteVideos.
         */
        void onVideoPageLoaded(int total, int totalPage, List<ExpandVideoItem> videoItems);

        void onAddedToHistory(int position);

        void onFavoriteAdded(int position);

        void onFavoriteRemoved(int position);
    }

    /**
     * Requests one page of favorites and turns each entry of type Video into a new
     * ExpandVideoItem. It takes total and page count straight from the response's total and
     * pageCount fields.
     */
    public void loadFavoriteVideos(final String userId, final int pageSize, final int page, final FavoriteCallback callback) {
        DataCallback dataCallback = new DataCallback() {
            @Override
            public void onModel(BaseCallModel baseCallModel) {

            }

            @Override
            public void onData(JSONObject data, JSONObject param) {
                // A missing response or list reports zero items over one page with a null list,
                // which the presenter replaces with an empty one.
                if (data == null || data.getString("list") == null) {
                    callback.onVideosLoaded(0, 1, null);
                    return;
                }
                int total = data.getIntValue("total");
                int totalPage = data.getIntValue("pageCount");
                List<ExpandVideoItem> videoItems = new ArrayList<>();
                JSONArray array = data.getJSONArray("list");
                for (int i = 0; i < array.size(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    String favId = object.getString("favId");
                    // getInteger is unboxed into an int here, so every entry must carry a type.
                    int type = object.getInteger("type");
                    String createDate = object.getString("createDate");
                    ExpandPagerListItemDataType dataType = ExpandPagerListItemDataType.getTypeByValue(type);
                    // Only the Video case builds an item; entries whose type maps to any other
                    // value fall through the switch and are left out of the list.
                    switch (dataType) {
                        case Video:
                            ExpandVideoChildItem expandVideoChildItem = JSON
                                    .parseObject(object.getString("data"), ExpandVideoChildItem.class);
                            ExpandVideoItem videoItem = new ExpandVideoItem();
                            videoItem.setId(expandVideoChildItem.getId());
                            videoItem.setBgkImg(expandVideoChildItem.getSurface());
                            videoItem.setName(expandVideoChildItem.getName());
                            videoItem.setSubName(expandVideoChildItem.getSubName());
                            videoItem.setOssFilePath(expandVideoChildItem.getOssPath());
                            videoItem.setVideoSourcePath(expandVideoChildItem.getSvrPath());
                            videoItem.setCollectStatus(true); // 收藏页返回的都是已收藏过的
                            videoItem.setFavId(favId);
                            videoItem.setFavType(type);
                            // Parses createDate in the yyyy-MM-dd HH:mm:ss layout and stores it as
                            // milliseconds. On a ParseException the trace is printed, the item
                            // keeps its default create date and is still added.
                            SimpleDateFormat psd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                            try {
                                videoItem.setCreateDate(psd.parse(createDate).getTime());
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            videoItems.add(videoItem);
                            break;
                    }
                }
                // The list keeps the server's order and is delivered once, after every entry has
                // been processed.
                callback.onVideosLoaded(total, totalPage, videoItems);
            }
        };
        ApiClient.getInstance().createService()
                .getFavoriteList(page, pageSize)
                .enqueue(createCallback(true, callback, dataCallback));
    }

    /**
     * Second pager over favorites: it sends userId, page size and page, and maps the list without
     * the type filter or date parsing used above.
     */
    public void loadFavoriteVideoPage(final String userId, final int pageSize, final int page, final FavoriteCallback callback) {
        DataCallback dataCallback = new DataCallback() {
            @Override
            public void onModel(BaseCallModel baseCallModel) {

            }

            @Override
            public void onData(JSONObject data, JSONObject param) {
                if (data == null || data.getString("list") == null) {
                    callback.onVideoPageLoaded(0, 1, null);
                    return;
                }
                int total = data.getIntValue("count");
                // Ceiling of count over pageSize, so pageSize must be positive: count 41 with
                // pageSize 20 gives (41 + 19) / 20 = 3, and count 0 gives 0.
                int totalPage = (total + pageSize - 1) / pageSize;
                List<ExpandVideoItem> videoItems = JSON.parseArray(data.getString("list"), ExpandVideoItem.class);
                callback.onVideoPageLoaded(total, totalPage, videoItems);
            }
        };
        ApiClient.getInstance().createService().getFavoriteVideos(userId, pageSize, page).enqueue(createCallback(true, callback, dataCallback));
    }

    /**
     * Records that the video was played. On success, only the position passed in is echoed back.
     */
    public void addToHistory(String id, final int position, final String userId, final FavoriteCallback callback) {
        DataCallback dataCallback = new DataCallback() {
            @Override
            public void onModel(BaseCallModel baseCallModel) {
                callback.onAddedToHistory(position);
            }

            @Override
            public void onData(JSONObject data, JSONObject param) {

            }
        };
        ApiClient.getInstance().createService().savePlayAction(id, userId).enqueue(createCallback(false, callback, dataCallback));
    }

    /**
     * Success is reported through onModel by echoing back the position passed in; onData is left
     * empty.
     */
    public void addFavorite(String id, int type, final int position, final String userId, final FavoriteCallback callback) {
        DataCallback dataCallback = new DataCallback() {
            @Override
            public void onModel(BaseCallModel baseCallModel) {
                callback.onFavoriteAdded(position);
            }

            @Override
            public void onData(JSONObject data, JSONObject param) {

            }
        };
        ApiClient.getInstance().createService().addVideoFavorite(id, type).enqueue(createCallback(false, callback, dataCallback));
    }

    /**
     * Success echoes the position.
     */
    public void removeFavorite(String id, int type, final int position, final String userId, final FavoriteCallback callback) {
        DataCallback dataCallback = new DataCallback() {
            @Override
            public void onModel(BaseCallModel baseCallModel) {
                callback.onFavoriteRemoved(position);
            }

            @Override
            public void onData(JSONObject data, JSONObject param) {

            }
        };
        ApiClient.getInstance().createService().removeFavorite(id, type).enqueue(createCallback(false, callback, dataCallback));
    }
}
