/*
 * Loads expand-book data over HTTP and reports results through ExpandBookCallback. Each public
 * method builds a DataCallback whose onData does nothing. Its onModel parses result.obj with
 * fastjson and calls the matching callback method. The method then enqueues a request from
 * ApiClient's service, wrapped by createCallback(false, callback, dataCallback). Requests are
 * asynchronous, so callers receive results only through the callback.
 */
package com.fensano.chinese.expand.book.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fensano.chinese.dubbing.model.PictureBookDetailItem;
import com.fensano.chinese.framework.base.HttpCallbackFactory;
import com.fensano.chinese.framework.server.ApiClient;
import com.fensano.chinese.framework.server.BaseCallModel;

import java.util.List;

public class ExpandBookModel extends HttpCallbackFactory {
    /**
     * One success method per request in this class. It extends HttpCallbackFactory.ErrorCallback,
     * so the same object can also be passed to createCallback.
     */
    public interface ExpandBookCallback extends HttpCallbackFactory.ErrorCallback {
        void onExpandBookLoaded(ExpandBookItem item);

        void onChildItemsLoaded(List<ExpandBookChildItem> items);

        void onFavoriteAdded(String id);

        void onFavoriteRemoved(String id);

        void onChildDetailLoaded(ExpandBookChildItem item,List<PictureBookDetailItem> pictureBookDetailItems);
    }

    /**
     * Fetches one expand book by id. onModel parses the JSON text of result.obj into a single
     * ExpandBookItem and passes it to onExpandBookLoaded.
     */
    public void loadExpandBook(String id,final ExpandBookCallback callback) {
        DataCallback dataCallback = new DataCallback() {
            @Override
            public void onData(JSONObject obj1, JSONObject obj2) {

            }

            @Override
            public void onModel(BaseCallModel result) {
                ExpandBookItem item = JSON.parseObject(result.obj.toString(), ExpandBookItem.class);
                callback.onExpandBookLoaded(item);
            }
        };
        ApiClient.getInstance().createService().getExpandBook(id).enqueue(createCallback(false, callback, dataCallback));
    }

    /**
     * Fetches the children of the book with this id. result.obj is parsed as a JSON array, so each
     * element becomes one ExpandBookChildItem, in response order, before onChildItemsLoaded.
     */
    public void loadChildItems(String id,final ExpandBookCallback callback) {
        DataCallback dataCallback = new DataCallback() {
            @Override
            public void onData(JSONObject obj1, JSONObject obj2) {

            }

            @Override
            public void onModel(BaseCallModel result) {
                List<ExpandBookChildItem> items = JSON.parseArray(result.obj.toString(), ExpandBookChildItem.class);
                callback.onChildItemsLoaded(items);
            }
        };
        ApiClient.getInstance().createService().getExpandBookChildren(id).enqueue(createCallback(false, callback, dataCallback));
    }

    /**
     * Sends buyBook with the category and item id. On success it reports the id it was given, kept
     * as a final capture, not anything read from the response.
     */
    public void addFavorite(String categoryId, final String id, final ExpandBookCallback callback) {
        DataCallback dataCallback = new DataCallback() {
            @Override
            public void onData(JSONObject obj1, JSONObject obj2) {

            }

            @Override
            public void onModel(BaseCallModel result) {
                callback.onFavoriteAdded(id);
            }
        };
        ApiClient.getInstance().createService().buyBook(categoryId, id).enqueue(createCallback(false, callback, dataCallback));
    }

    /**
     * Sends the same buyBook request as addFavorite; only the callback differs, reporting
     * onFavoriteRemoved.
     */
    public void removeFavorite(String categoryId, final String id, final ExpandBookCallback callback) {
        // As in addFavorite, the reported id is the captured argument, not a value read from the
        // response.
        DataCallback dataCallback = new DataCallback() {
            @Override
            public void onData(JSONObject obj1, JSONObject obj2) {

            }

            @Override
            public void onModel(BaseCallModel result) {
                callback.onFavoriteRemoved(id);
            }
        };
        ApiClient.getInstance().createService().buyBook(categoryId, id).enqueue(createCallback(false, callback, dataCallback));
    }

    /**
     * Requests picture-book details keyed by the child item's id and parses result.obj as a list
     * of PictureBookDetailItem. It hands back the same item object it was given, so the caller can
     * tell which child the list belongs to.
     */
    public void loadPictureBooks(final ExpandBookChildItem item, final ExpandBookCallback callback) {
        DataCallback dataCallback = new DataCallback() {
            @Override
            public void onData(JSONObject obj1, JSONObject obj2) {

            }

            @Override
            public void onModel(BaseCallModel result) {
                List<PictureBookDetailItem> items = JSON.parseArray(result.obj.toString(), PictureBookDetailItem.class);
                callback.onChildDetailLoaded(item, items);
            }
        };

        ApiClient.getInstance().createService().getPictureBookDetails(item.getId(), item.getId())
                .enqueue(createCallback(false, callback, dataCallback));
    }
}
