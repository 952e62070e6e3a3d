package com.fensano.chinese.main.study;

import com.fensano.chinese.framework.base.BaseView;
import com.fensano.chinese.main.study.model.StudySectionItem;

import java.util.List;

public interface StudyView extends BaseView {

    /**
     * items is the section list the server sent; localItems is every stored section of the same
     * node after saving it, locked ones included, in idx order.
     */
    void showSections(List<StudySectionItem> items,
                      List<StudySectionItem> localItems);

    void onRequireSectionsSynced();

    void onCatalogSaved();

    void onSectionStatusSynced();
}
