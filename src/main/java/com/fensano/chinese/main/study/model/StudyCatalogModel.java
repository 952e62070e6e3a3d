/*
 * Keeps a local copy of a book's study catalog and its sections in step with the server, and
 * answers queries against that copy. Each load or sync method sends one request through ApiClient.
 * The request's onModel parses the response body as a JSON array, merges it into the database
 * through StudyCatalogDao or StudySectionDao, and then tells the caller's StudyCallback. The
 * catalog merge and the per-node section merge match incoming ids against stored rows to split
 * inserts from updates, then delete stored rows whose ids were not in the response, and then prune
 * duplicates. Id lists sent to the DAOs are comma-separated SQL string literals built with
 * quoteLiteral.
 */
package com.fensano.chinese.main.study.model;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fensano.chinese.SessionCache;
import com.fensano.chinese.framework.base.HttpCallbackFactory;
import com.fensano.chinese.framework.server.ApiClient;
import com.fensano.chinese.framework.server.BaseCallModel;
import com.fensano.chinese.framework.server.HttpCallback;
import com.fensano.chinese.framework.utils.CommonUtils;
import com.fensano.chinese.main.study.dao.StudyCatalogDao;
import com.fensano.chinese.main.study.dao.StudySectionDao;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Every request below is enqueued with createCallback from HttpCallbackFactory. It is given the
 * caller's StudyCallback and a DataCallback whose onModel does the work; onData is empty in each.
 */
public class StudyCatalogModel extends HttpCallbackFactory {

    private Context context;

    private StudyCatalogDao catalogDao;
    private StudySectionDao sectionDao;

    public StudyCatalogModel(Context context) {
        this.context = context;
        catalogDao = new StudyCatalogDao(this.context);
        sectionDao = new StudySectionDao(this.context);
    }

    /**
     * Fetches the catalog for bookId and replaces the stored catalog with it before calling
     * onCatalogSaved. When the body is null, neither the save nor the callback happens.
     */
    public void loadCatalog(String bookId, final StudyCallback callback) {
        DataCallback dataCallback = new DataCallback() {
            @Override
            public void onModel(BaseCallModel model) {
                if (model.obj != null) {
                    // The body is turned back into text and parsed as a list of StudyCatalogItem;
                    // saveCatalog stores each item and, when it is set, that item's children list.
                    List<StudyCatalogItem> items = JSON.parseArray(model.obj.toString(), StudyCatalogItem.class);
                    saveCatalog(items);
                    callback.onCatalogSaved();
                }
            }

            @Override
            public void onData(JSONObject result, JSONObject pagging) {

            }
        };

        ApiClient.getInstance().createService().getStudyCatalogs(bookId).enqueue(createCallback(false, callback, dataCallback));
    }

    /**
     * Builds a two-level tree from the local database only, with no request. Each depth-1 folder
     * of the book gets its leaf sections as children. An empty bookId returns null. Example:
     * folders A and B where only A has leaves yields [A], with A's leaves attached.
     */
    public List<StudyCatalogItem> getCatalogTree(String bookId) {
        if (TextUtils.isEmpty(bookId)) {
            return null;
        }

        // Units are the folders under the book's root; their sections are the leaves below them.
        List<StudyCatalogItem> items = catalogDao.queryCatalogItems(CommonUtils.buildWhereClause("type", "depth", "bookId"), new String[]{String.valueOf(StudyCatalogItem.TYPE_FOLDER), "1", bookId});

        // 判断目录下是否有小节
        for (int i = items.size() - 1; i >= 0; i--) {
            // The loop runs from the end so that items.remove(i) drops a unit without shifting the
            // indices still to be visited.
            StudyCatalogItem item = items.get(i);

            List<StudyCatalogItem> children = catalogDao.queryCatalogItems(CommonUtils.buildWhereClause("pid", "type", "bookId"), new String[]{item.getId(), String.valueOf(StudyCatalogItem.TYPE_LEAF), bookId});
            if (children != null && children.size() > 0) {
                item.setChildren(children);
            } else {
                // A folder with no leaves is dropped, so every unit returned has at least one
                // child.
                items.remove(i);
            }
        }

        return items;
    }

    /**
     * Matches only a depth-1 folder with this id, so a leaf id or a deeper folder id finds
     * nothing.
     */
    public List<StudyCatalogItem> getTopCatalogs(String id) {
        return catalogDao.queryCatalogItems(CommonUtils.buildWhereClause("id", "type", "depth"), new String[]{id, String.valueOf(StudyCatalogItem.TYPE_FOLDER), "1"});
    }

    /**
     * Matches only a leaf whose id and parent id both agree, which confirms that a section sits
     * under the given unit.
     */
    public List<StudyCatalogItem> getChildCatalogs(String parentId, String id) {
        return catalogDao.queryCatalogItems(CommonUtils.buildWhereClause("id", "pid", "type"), new String[]{id, parentId, String.valueOf(StudyCatalogItem.TYPE_LEAF)});
    }

    /**
     * Merges into the stored rows of the book from SessionCache.getBookId(). A stored item that
     * matches by id keeps its local uid and is updated; any other item is inserted. Children are
     * merged the same way, but only one level down.
     */
    private void saveCatalog(List<StudyCatalogItem> items) {
        // A null or empty response returns before the delete step, so the stored rows are kept
        // rather than wiped.
        if (items == null || items.size() <= 0) {
            return;
        }

        StringBuilder sb = new StringBuilder();

        List<StudyCatalogItem> insertList = new ArrayList<>();
        List<StudyCatalogItem> updateList = new ArrayList<>();
        List<StudyCatalogItem> datas = catalogDao.queryCatalogItems(CommonUtils.buildWhereClause("bookId"), new String[]{SessionCache.getBookId()});

        // Maps catalog id to local uid. If two stored rows share an id, the one read last wins.
        android.support.v4.util.ArrayMap<String, Integer> map = new android.support.v4.util.ArrayMap<>();
        for (int i = 0; i < datas.size(); i++) {
            map.put(datas.get(i).getId(), datas.get(i).getUid());
        }

        for (int i = 0; i < items.size(); i++) {
            StudyCatalogItem item = items.get(i);

            // Reusing the stored uid makes the update hit the existing row; an id with no stored
            // row gets -1 and goes to the insert list.
            int uid = map.containsKey(item.getId()) ? map.get(item.getId()) : -1;
            if (uid < 0) {
                insertList.add(item);
            } else {
                item.setUid(uid);
                updateList.add(item);
            }

            // Delete Params
            sb.append(quoteLiteral(item.getId()));
            // Each quoted id joins the keep-list later given to deleteCatalogItemsNotIn, children
            // included.
            sb.append(",");

            if (item.getChildren() != null) {
                for (int j = 0; j < item.getChildren().size(); j++) {
                    StudyCatalogItem subItem = item.getChildren().get(j);

                    int subUid = map.containsKey(subItem.getId()) ? map.get(subItem.getId()) : -1;
                    if (subUid < 0) {
                        insertList.add(subItem);
                    } else {
                        subItem.setUid(subUid);
                        updateList.add(subItem);
                    }

                    // Delete Params
                    sb.append(quoteLiteral(subItem.getId()));
                    sb.append(",");
                }
            }
        }

        // Rows are written first. The delete then removes only rows of the book whose ids were
        // absent from this response.
        catalogDao.insertCatalogItems(insertList);
        catalogDao.updateCatalogItems(updateList);

        // 同步删除之前的
        if (sb.length() > 0) {
            // Drops the trailing comma, so 'a','b', becomes 'a','b'.
            sb.deleteCharAt(sb.lastIndexOf(","));
        }
        catalogDao.deleteCatalogItemsNotIn(sb.toString(), SessionCache.getBookId());

        // Runs last and takes no book id.
        catalogDao.deleteDuplicateItems();
    }


    /**
     * Fetches one node's sections and merges them. It then reads the node back, so
     * onSectionsLoaded gets both the server list and the stored rows, which carry device-only
     * fields such as lock state and file path.
     */
    public void loadSections(final String nodeId, String bookid, final StudyCallback callback) {
        DataCallback dataCallback = new DataCallback() {
            @Override
            public void onModel(BaseCallModel model) {
                if (model.obj != null) {
                    List<StudySectionItem> items = JSON.parseArray(model.obj.toString(), StudySectionItem.class);

                    saveSections(nodeId, items);

                    // Read after saving, so that localItems reflects this merge.
                    List<StudySectionItem> datas = getSectionsByNode(nodeId);
                    callback.onSectionsLoaded(items, datas);
                }
            }

            @Override
            public void onData(JSONObject result, JSONObject pagging) {

            }
        };

        ApiClient.getInstance().createService().getStudySections(nodeId, bookid).enqueue(createCallback(false, callback, dataCallback));
    }

    /**
     * Merges like saveCatalog, but scoped to one node. For a known section, the device-only fields
     * (uid, needUpdate, landscape, saved file path, lock state) are copied from the stored row
     * onto the incoming item, so updateAll writes them back unchanged.
     */
    private void saveSections(String nodeId, List<StudySectionItem> items) {
        if (items == null || items.size() <= 0) {
            return;
        }

        StringBuilder sb = new StringBuilder();

        List<StudySectionItem> datas = sectionDao.queryItems(CommonUtils.buildWhereClause("nodeId"), new String[]{nodeId});
        android.support.v4.util.ArrayMap<String, StudySectionItem> map = new android.support.v4.util.ArrayMap<>();
        for (int i = 0; i < datas.size(); i++) {
            map.put(datas.get(i).getId(), datas.get(i));
        }

        List<StudySectionItem> insertList = new ArrayList<>();
        List<StudySectionItem> updateList = new ArrayList<>();

        for (int i = 0; i < items.size(); i++) {
            StudySectionItem item = items.get(i);

            if (!map.containsKey(item.getId())) {
                // A new section starts locked unless the server marks it as unlocked by default.
                item.setLocked(!item.isDefaultUnlock());
                insertList.add(item);
            } else {
                StudySectionItem temp = map.get(item.getId());
                item.setUid(temp.getUid());
                item.setNeedUpdate(temp.isNeedUpdate());
                item.setLandscape(temp.getLandscape());
                item.setSaveFilePath(temp.getSaveFilePath());
                item.setLocked(temp.isLocked());
                updateList.add(item);
            }

            sb.append(quoteLiteral(item.getId()));
            sb.append(",");
        }

        sectionDao.insertAll(insertList);
        sectionDao.updateAll(updateList);

        // 同步删除之前的
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.lastIndexOf(","));
        }
        // Deletes this node's rows that are not in the list; removeDuplicates then prunes within
        // the same node.
        sectionDao.deleteExcluding(sb.toString(), nodeId);

        sectionDao.removeDuplicates(nodeId);
    }

    /**
     * Fetches the requireSection value of every section in the book, stores those values, then
     * calls onRequireSynced.
     */
    public void syncRequireSections(String bookId, final StudyCallback callback) {
        DataCallback dataCallback = new DataCallback() {
            @Override
            public void onModel(BaseCallModel model) {
                if (model.obj != null) {
                    List<StudySectionItem> items = JSON.parseArray(model.obj.toString(), StudySectionItem.class);
                    saveRequireSections(items);
                    callback.onRequireSynced();
                }
            }

            @Override
            public void onData(JSONObject result, JSONObject pagging) {

            }
        };

        ApiClient.getInstance().createService().getRequireSections(bookId).enqueue(createCallback(false, callback, dataCallback));
    }

    /**
     * Inserts unknown sections and updates known ones only when their requireSection differs,
     * using updateRequireSections for those. No rows are deleted here, and removeDuplicates is
     * called with an empty node id.
     */
    private void saveRequireSections(List<StudySectionItem> items) {
        if (items == null || items.size() <= 0) {
            return;
        }

        List<StudySectionItem> insertList = new ArrayList<>();
        List<StudySectionItem> updateList = new ArrayList<>();
        List<StudySectionItem> datas = sectionDao.queryItems(CommonUtils.buildWhereClause("bookId"), new String[]{SessionCache.getBookId()});

        android.support.v4.util.ArrayMap<String, String> maps = new android.support.v4.util.ArrayMap<>();
        for (int i = 0; i < datas.size(); i++) {
            // Keys join id and node id, e.g. section 7 under node 3 becomes "7_3", so the same
            // section id under two nodes is tracked as two entries.
            maps.put(datas.get(i).getId() + "_" + datas.get(i).getNodeId(), datas.get(i).getRequireSection());
        }

        for (int i = 0; i < items.size(); i++) {
            StudySectionItem item = items.get(i);
            if (!maps.containsKey(item.getId() + "_" + item.getNodeId())) {
                insertList.add(item);
            } else {
                String requireSection = maps.get(item.getId() + "_" + item.getNodeId());
                if (!TextUtils.equals(requireSection, item.getRequireSection())) {
                    updateList.add(item);
                }
            }
        }

        sectionDao.insertAll(insertList);
        sectionDao.updateRequireSections(updateList);
        sectionDao.removeDuplicates("");
    }

    public List<StudySectionItem> getSectionsByNode(String nodeId) {
        return sectionDao.queryItems(CommonUtils.buildWhereClause("nodeId"), new String[]{nodeId});
    }

    public StudySectionItem getSectionByUid(int uid) {
        // The uid is matched as text; the first matching row is returned, or null when none match.
        List<StudySectionItem> items = sectionDao.queryItems(CommonUtils.buildWhereClause("uid"), new String[]{uid + ""});
        return items.size() <= 0 ? null : items.get(0);
    }

    public List<StudySectionItem> getUnlockedSections() {
        // isLocked is stored as 0 or 1, so "0" selects the unlocked rows.
        return sectionDao.queryItems(CommonUtils.buildWhereClause("isLocked"), new String[]{"0"});
    }

    /**
     * Asks the server which section ids the current user has unlocked under catalogId, applies
     * them through uploadUnlockedIds, then calls onIdsSynced.
     */
    public void syncSectionStatus(final String catalogId, final StudyCallback callback) {
        DataCallback dataCallback = new DataCallback() {
            @Override
            public void onModel(BaseCallModel model) {
                // A null body still runs uploadUnlockedIds, with no ids, so sections already
                // unlocked locally are still reported to the server.
                if (model.obj == null) {
                    uploadUnlockedIds(catalogId, null);
                    callback.onIdsSynced();
                } else {
                    List<String> ids = JSON.parseArray(model.obj.toString(), String.class);
                    uploadUnlockedIds(catalogId, ids);
                    callback.onIdsSynced();
                }
            }

            @Override
            public void onData(JSONObject result, JSONObject pagging) {

            }
        };

        ApiClient.getInstance().createService().getUnlockedSectionIds(SessionCache.getUid(), catalogId).enqueue(createCallback(false, callback, dataCallback));
    }

    /**
     * Syncs in both directions. Ids from the server are first applied locally through both DAO
     * setters. Unlocked sections are then read back, and those not unlocked by default are sent to
     * the server.
     */
    private void uploadUnlockedIds(String catalogId, List<String> ids) {
        String where = "";

        if (ids != null && !ids.isEmpty()) {
            // 有解锁项，批量更新
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < ids.size(); i++) {
                sb.append(quoteLiteral(ids.get(i)));
                sb.append(i < ids.size() - 1 ? "," : "");
            }

            // The same quoted list goes to both setters and, as where, to queryUnlocked; with no
            // ids, where stays empty.
            sectionDao.setUnlockedById(sb.toString(), true);
            sectionDao.setUnlockedByRequireSection(sb.toString(), true);
            where = sb.toString();
        }

        List<StudySectionItem> items = sectionDao.queryUnlocked(where);
        if (items == null || items.isEmpty()) {
            return;
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            StudySectionItem item = items.get(i);
            if (!item.isDefaultUnlock()) {
                // Unlike the SQL lists above, these ids are joined bare, e.g. 12,15, with no
                // quoting.
                sb.append(item.getId());
                sb.append(",");
            }
        }

        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);

            // The result is not read: all three handlers are empty, and nothing here retries a
            // failed upload.
            ApiClient.getInstance().createService().unlockSections(SessionCache.getUid(), catalogId, sb.toString())
                    .enqueue(new HttpCallback<org.json.JSONObject>() {
                @Override
                public void onSuccess(BaseCallModel model) throws JSONException {

                }

                @Override
                public void onFail(BaseCallModel model) {

                }

                @Override
                public void onError(String error) {

                }
            });
        }
    }

    /**
     * Marks the given ids unlocked locally and, when needUpload is set, also sends them to the
     * server. It returns without any change when catalogId is empty or ids is null or empty.
     */
    public void markUnlocked(String catalogId, List<String> ids, boolean needUpload) {
        if (TextUtils.isEmpty(catalogId) || ids == null || ids.isEmpty()) {
            return;
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < ids.size(); i++) {
            sb.append(quoteLiteral(ids.get(i)));
            sb.append(i < ids.size() - 1 ? "," : "");
        }

        sectionDao.setUnlockedById(sb.toString(), true);

        if (needUpload) {
            // The server gets the ids bare: joined with commas and with any apostrophes removed,
            // so [a'b, c] becomes ab,c.
            String str = TextUtils.join(",", ids).replace("'", "");

            ApiClient.getInstance().createService().unlockSections(SessionCache.getUid(), catalogId, str)
                    .enqueue(new HttpCallback<org.json.JSONObject>() {
                @Override
                public void onSuccess(BaseCallModel model) throws JSONException {

                }

                @Override
                public void onFail(BaseCallModel model) {

                }

                @Override
                public void onError(String error) {

                }
            });
        }
    }

    /**
     * Returns the book's locked sections whose requireSection equals sectionId, or null when
     * sectionId is empty.
     */
    public List<StudySectionItem> getSectionsRequiring(String bookId, String sectionId) {
        return TextUtils.isEmpty(sectionId)
                ? null
                : sectionDao.queryItems(CommonUtils.buildWhereClause("isLocked", "requireSection", "bookId"), new String[]{"1", sectionId, bookId});
    }

    /**
     * Wraps a value as an SQL string literal and doubles any single quote, so it's becomes
     * 'it''s'. A null value becomes 'null' through String.valueOf.
     */
    private static String quoteLiteral(String value) {
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }

    /**
     * Has one method per request kind. Because it extends ErrorCallback, the same object is also
     * passed to createCallback.
     */
    public interface StudyCallback extends ErrorCallback {

        void onCatalogSaved();

        /**
         * items is the parsed server list; localItems holds the node's rows as read back after
         * saving.
         */
        void onSectionsLoaded(List<StudySectionItem> items, List<StudySectionItem> localItems);

        void onRequireSynced();

        void onIdsSynced();
    }

}
