/*
 * Connects a StudyView to a StudyCatalogModel created in the constructor. Calls go straight to the
 * model, and the model's StudyCallback events become calls on the view. Every async method shares
 * one callback instance, so each request's result ends up at the same view methods. Failures and
 * messages reported through the callback go nowhere.
 */
package com.fensano.chinese.main.study.model;

import android.content.Context;

import com.fensano.chinese.framework.base.HttpErrorItem;
import com.fensano.chinese.framework.base.ModelViewHolder;
import com.fensano.chinese.main.study.StudyView;

import java.util.List;

public class StudyPresenter extends ModelViewHolder<StudyCatalogModel, StudyView> {

    private Context context;

    public StudyPresenter(Context context, StudyView view) {
        this.context = context;
        bind(new StudyCatalogModel(context), view);
    }

    public void loadCatalog(String bookId) {
        model.loadCatalog(bookId, callback);
    }

    public List<StudyCatalogItem> getCatalogTree(String bookId) {
        return model.getCatalogTree(bookId);
    }

    public List<StudyCatalogItem> getTopCatalogs(String id) {
        return model.getTopCatalogs(id);
    }

    public List<StudyCatalogItem> getChildCatalogs(String parentId, String id) {
        return model.getChildCatalogs(parentId, id);
    }

    public void loadSections(String nodeId, String bookId) {
        model.loadSections(nodeId, bookId, callback);
    }

    public List<StudySectionItem> getUnlockedSections() {
        return model.getUnlockedSections();
    }

    public StudySectionItem getSectionByUid(int uid) {
        return model.getSectionByUid(uid);
    }

    public void syncRequireSections(String bookId) {
        model.syncRequireSections(bookId, callback);
    }

    /**
     * The value reaches the model as its catalogId argument.
     */
    public void syncSectionStatus(String bookId) {
        model.syncSectionStatus(bookId, callback);
    }

    /**
     * Also passed on as the model's catalogId.
     */
    public void markUnlocked(String bookId, List<String> ids, boolean needUpload) {
        model.markUnlocked(bookId, ids, needUpload);
    }

    public List<StudySectionItem> getSectionsRequiring(String bookId, String sectionId) {
        return model.getSectionsRequiring(bookId, sectionId);
    }

    /**
     * Set up when the field is initialised, so it already exists when the constructor body runs
     * and passes it on.
     */
    private StudyCatalogModel.StudyCallback callback = new StudyCatalogModel.StudyCallback() {

        @Override
        public void onCatalogSaved() {
            view.onCatalogSaved();
        }

        @Override
        public void onSectionsLoaded(List<StudySectionItem> items, List<StudySectionItem> localItems) {
            // Nothing reaches the view when either list is null.
            if (items == null || localItems == null) {
                return;
            }
            if (view != null) {
                view.showSections(items, localItems);
            }
        }

        @Override
        public void onRequireSynced() {
            view.onRequireSectionsSynced();
        }

        @Override
        public void onIdsSynced() {
            view.onSectionStatusSynced();
        }

        // These three handlers are empty, so the view hears of no failure or error.
        @Override
        public void onFailMessage(String message) {

        }

        @Override
        public void onMessage(String message) {

        }

        @Override
        public void onError(HttpErrorItem httpErrorItem) {

        }
    };

}
