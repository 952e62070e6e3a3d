/*
 * Wraps the book download screen's server requests, each public method sending one request through
 * ApiClient's service and reporting its outcome to a DownloadCallback. Most methods hand a
 * DataCallback to the inherited createCallback; the response is read in onModel, except in
 * loadListenList, which passes true and reads it in onData. The class holds no state, so calls are
 * independent and results arrive asynchronously in whatever order the server answers. Lists are
 * parsed from the response object's text with fastjson. Several methods report null instead of a
 * list when the response carries no object.
 */
package com.fensano.chinese.book.download.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fensano.chinese.SessionCache;
import com.fensano.chinese.dubbing.model.KanTuPeiYinListItem;
import com.fensano.chinese.dubbing.model.PictureBookDetailItem;
import com.fensano.chinese.dubbing.model.PictureBookListItem;
import com.fensano.chinese.framework.base.HttpCallbackFactory;
import com.fensano.chinese.framework.server.ApiClient;
import com.fensano.chinese.framework.server.BaseCallModel;
import com.fensano.chinese.framework.server.HttpCallback;
import com.fensano.chinese.main.study.model.StudyCatalogItem;
import com.fensano.chinese.main.study.model.StudySectionItem;

import java.util.List;

import org.json.JSONException;

/**
 * Inherits createCallback from HttpCallbackFactory and keeps no fields, so one instance can serve
 * any number of requests at once.
 */
public class DownloadModel2 extends HttpCallbackFactory {
    /**
     * One listener type serves every request, so a caller implements all result methods even
     * though each request reaches only its own result method or an error method.
     */
    public interface DownloadCallback extends ErrorCallback {
        void onDownloadDone();

        void onKanTuListLoaded(List<KanTuPeiYinListItem> list);

        void onListenListLoaded(List<DownLoadItem> list);

        void onPictureBookDetail(PictureBookListItem pictureBookListItem, List<PictureBookDetailItem> list);

        void onPictureBookListLoaded(List<PictureBookListItem> list);

        void onEmailSent(int groupPosition, int childPosition);

        void onCatalogLoaded(List<StudyCatalogItem> list);

        void onSectionsLoaded(List<StudySectionItem> list);

        void onPictureBookFilesLoaded(List<PictureBookListItem> list);

        void onUnitListLoaded(List<UnitDownloadListItem> list);

        /**
         * In submitBookDownload this receives the server's message for a request the server
         * rejected.
         */
        void onError(String errorMsg);

        /**
         * In submitBookDownload this receives the error text when the call itself failed, as
         * opposed to a rejection reported by the server.
         */
        void onFailure(String error);

        /**
         * loadBookFile passes its unitIndex as position, its filePath as itemId and the response
         * text as content, with an empty string when the response has no object.
         */
        void onFileSaved(int position, String itemId, String content);
    }

    /**
     * Sends the signed-in user's uid from SessionCache together with the book id; a successful
     * answer only triggers onDownloadDone and its body is not read.
     */
    public void submitBookDownload(String bookId, DownloadCallback callback) {
        // Uses a direct HttpCallback instead of createCallback, so each of the three outcomes is
        // mapped to its own DownloadCallback method here.
        ApiClient.getInstance().createService().submitBookDownload(SessionCache.getUid(), bookId).enqueue(new HttpCallback<org.json.JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel baseModel) throws JSONException {
                callback.onDownloadDone();
            }

            @Override
            public void onFail(BaseCallModel model) {
                callback.onError(model.msg);
            }

            @Override
            public void onError(String e) {
                callback.onFailure(e);
            }
        });
    }

    public void loadKanTuPeiYinList(String bookId, String unitCode, DownloadCallback callback) {
        ApiClient.getInstance().createService().getKanTuPeiYinList(bookId, unitCode).enqueue(
                createCallback(false, callback, new DataCallback() {
                    @Override
                    public void onModel(BaseCallModel model) {
                        // A missing object is reported as onKanTuListLoaded(null), so receivers
                        // must handle null as well as an empty list.
                        if (model.obj != null) {
                            List<KanTuPeiYinListItem> files = JSON.parseArray(model.obj.toString(),
                                    KanTuPeiYinListItem.class);
                            callback.onKanTuListLoaded(files);
                        } else {
                            callback.onKanTuListLoaded(null);
                        }
                    }

                    // Left empty because, with the false flag, this request's result is read in
                    // onModel.
                    @Override
                    public void onData(JSONObject res, JSONObject json) {

                    }
                }));
    }

    public void loadListenList(String bookId, DownloadCallback callback) {
        // The only request here that passes true to createCallback, and accordingly its result is
        // taken in onData while onModel stays empty.
        ApiClient.getInstance().createService().getListenList(bookId).enqueue(createCallback(true, callback, new DataCallback() {
            @Override
            public void onModel(BaseCallModel model) {

            }

            @Override
            public void onData(JSONObject res, JSONObject json) {
                // The list comes from the "listenList" field of the json object rather than from
                // the model's object.
                List<DownLoadItem> list = JSON.parseArray(json.getString("listenList"), DownLoadItem.class);
                callback.onListenListLoaded(list);
            }
        }));
    }

    public void loadStudyCatalog(String bookId, DownloadCallback callback) {
        ApiClient.getInstance().createService().getStudyCatalog(bookId).enqueue(
                createCallback(false, callback, new DataCallback() {
                    @Override
                    public void onModel(BaseCallModel model) {
                        // Parses the model's object straight into catalog items and passes the
                        // list on unchanged.
                        List<StudyCatalogItem> items = JSON.parseArray(model.obj.toString(),
                                StudyCatalogItem.class);
                        callback.onCatalogLoaded(items);
                    }

                    @Override
                    public void onData(JSONObject response, JSONObject json) {

                    }
                }));
    }

    /**
     * Asks for the sections under nodeId within bookId and reports them through onSectionsLoaded.
     */
    public void loadStudySections(String nodeId, String bookId, DownloadCallback callback) {
        ApiClient.getInstance().createService().getStudySections(nodeId, bookId).enqueue(createCallback(false, callback, new DataCallback() {
            @Override
            public void onModel(BaseCallModel model) {
                List<StudySectionItem> items = JSON.parseArray(model.obj.toString(),
                        StudySectionItem.class);
                callback.onSectionsLoaded(items);
            }

            @Override
            public void onData(JSONObject response, JSONObject json) {

            }
        }));
    }

    public void loadPictureBookFiles(String bookId, DownloadCallback callback) {
        ApiClient.getInstance().createService().getPictureBookFiles(bookId).enqueue(
                createCallback(false, callback, new DataCallback() {
                    @Override
                    public void onModel(BaseCallModel model) {
                        if (model.obj != null) {
                            List<PictureBookListItem> items = JSON.parseArray(model.obj.toString(), PictureBookListItem.class);

                            // Chooses each item's file path: the OSS path when it is non-empty,
                            // otherwise the server path. For example, ossPath "" and svrPath
                            // "/b/1.pdf" give filePath "/b/1.pdf", while a non-empty ossPath is
                            // used even if svrPath is also set.
                            for (int i = 0; i < items.size(); i++) {
                                PictureBookListItem item = items.get(i);

                                String path = item.getOssPath();
                                if (TextUtils.isEmpty(path)) {
                                    path = item.getSvrPath();
                                }
                                item.setFilePath(path);
                            }

                            // The items are passed on with filePath filled in, so receivers can
                            // read getFilePath without repeating the fallback.
                            callback.onPictureBookFilesLoaded(items);
                        } else {
                            callback.onPictureBookFilesLoaded(null);
                        }
                    }

                    @Override
                    public void onData(JSONObject response, JSONObject json) {

                    }
                }));
    }

    /**
     * This method, loadUnitListByCode and loadUnitListBySection all report through
     * onUnitListLoaded, so the receiver cannot tell from the callback which query produced the
     * list.
     */
    public void loadUnitList(String bookId, DownloadCallback callback) {
        ApiClient.getInstance().createService().getUnitList(bookId).enqueue(
                createCallback(false, callback, new DataCallback() {
                    @Override
                    public void onModel(BaseCallModel model) {
                        if (model.obj != null) {
                            List<UnitDownloadListItem> units = JSON.parseArray(model.obj.toString(), UnitDownloadListItem.class);

                            callback.onUnitListLoaded(units);
                        } else {
                            callback.onUnitListLoaded(null);
                        }
                    }

                    @Override
                    public void onData(JSONObject response, JSONObject json) {

                    }
                }));
    }

    /**
     * Looks units up by unit code alone, without a book id.
     */
    public void loadUnitListByCode(String unitCode, DownloadCallback callback) {
        ApiClient.getInstance().createService().getUnitListByCode(unitCode).enqueue(
                createCallback(false, callback, new DataCallback() {
                    @Override
                    public void onModel(BaseCallModel model) {
                        if (model.obj != null) {
                            List<UnitDownloadListItem> units = JSON.parseArray(model.obj.toString(), UnitDownloadListItem.class);

                            callback.onUnitListLoaded(units);
                        } else {
                            callback.onUnitListLoaded(null);
                        }
                    }

                    @Override
                    public void onData(JSONObject response, JSONObject json) {

                    }
                }));
    }

    /**
     * Looks units up by study id and reports null when the response has no object.
     */
    public void loadUnitListBySection(String studyId, DownloadCallback callback) {
        ApiClient.getInstance().createService().getUnitListBySection(studyId).enqueue(
                createCallback(false, callback, new DataCallback() {
                    @Override
                    public void onModel(BaseCallModel model) {
                        if (model.obj != null) {
                            List<UnitDownloadListItem> units = JSON.parseArray(model.obj.toString(), UnitDownloadListItem.class);

                            callback.onUnitListLoaded(units);
                        } else {
                            callback.onUnitListLoaded(null);
                        }
                    }

                    @Override
                    public void onData(JSONObject response, JSONObject json) {

                    }
                }));
    }

    /**
     * Applies the same OSS-then-server path choice as loadPictureBookFiles, but reports through
     * onPictureBookListLoaded.
     */
    public void loadPictureBookList(String bookId, DownloadCallback callback) {
        ApiClient.getInstance().createService().getPictureBookList(bookId).enqueue(
                createCallback(false, callback, new DataCallback() {
                    @Override
                    public void onModel(BaseCallModel model) {
                        if (model.obj != null) {
                            List<PictureBookListItem> items = JSON.parseArray(model.obj.toString(),
                                    PictureBookListItem.class);

                            for (int i = 0; i < items.size(); i++) {
                                PictureBookListItem item = items.get(i);

                                String path = item.getOssPath();
                                if (TextUtils.isEmpty(path)) {
                                    path = item.getSvrPath();
                                }
                                item.setFilePath(path);
                            }

                            callback.onPictureBookListLoaded(items);
                        } else {
                            callback.onPictureBookListLoaded(null);
                        }
                    }

                    @Override
                    public void onData(JSONObject response, JSONObject json) {

                    }
                }));
    }

    /**
     * The request uses item's id, and the same item object is handed back with the parsed details,
     * letting the receiver match details to the book that was asked for.
     */
    public void loadPictureBookDetail(PictureBookListItem item, String bookId, DownloadCallback callback) {
        ApiClient.getInstance().createService().getPictureBookDetail(item.getId(), bookId).enqueue(
                createCallback(false, callback, new DataCallback() {
                    @Override
                    public void onModel(BaseCallModel model) {
                        List<PictureBookDetailItem> items = JSON.parseArray(model.obj.toString(),
                                PictureBookDetailItem.class);
                        callback.onPictureBookDetail(item, items);
                    }

                    @Override
                    public void onData(JSONObject response, JSONObject json) {

                    }
                }));
    }

    /**
     * The request is built from filePath and unitCode only; unitIndex and filePath are kept in the
     * closure and returned with the content.
     */
    public void loadBookFile(String uid, String unitCode, String filePath, int unitIndex, DownloadCallback callback) {
        ApiClient.getInstance().createService().getBookFile(filePath, unitCode).enqueue(createCallback(false, callback, new DataCallback() {
            @Override
            public void onModel(BaseCallModel model) {
                // A response without an object becomes an empty string here, so onFileSaved never
                // receives null content.
                callback.onFileSaved(unitIndex, filePath, model.obj == null ? "" : model.obj.toString());
            }

            @Override
            public void onData(JSONObject response, JSONObject json) {

            }
        }));
    }

    /**
     * groupPosition and childPosition are echoed unchanged to onEmailSent only after the server
     * accepts the request. For example, sending child 3 of group 1 reports onEmailSent(1, 3).
     */
    public void saveStudyRecord(final int groupPosition, final int childPosition, String studyId, String cateId, String unitId, DownloadCallback callback) {
        DataCallback dataCallback = new DataCallback() {
            @Override
            public void onModel(BaseCallModel model) {
                callback.onEmailSent(groupPosition, childPosition);
            }

            @Override
            public void onData(JSONObject response, JSONObject json) {

            }
        };
        // The positions are held in the DataCallback above, so they come back only through
        // onModel, after the server answers.
        ApiClient.getInstance().createService().saveStudyRecord(studyId, cateId, unitId).
                enqueue(createCallback(false, callback, dataCallback));
    }

    /**
     * Sends the same three ids as saveStudyRecord to a separate endpoint, and success is reported
     * through onEmailSent with -1, -1.
     */
    public void saveStudyRecordFailure(String studyId, String cateId, String unitId, DownloadCallback callback) {
        DataCallback dataCallback = new DataCallback() {
            @Override
            public void onModel(BaseCallModel model) {
                // -1, -1 marks that the whole module was sent, which keeps it apart from the
                // row positions that saveStudyRecord reports.
                callback.onEmailSent(-1, -1);
            }

            @Override
            public void onData(JSONObject response, JSONObject json) {

            }
        };
        ApiClient.getInstance().createService().saveStudyRecordFailure(studyId, cateId, unitId).
                enqueue(createCallback(false, callback, dataCallback));
    }
}
