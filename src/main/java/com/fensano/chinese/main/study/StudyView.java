package com.fensano.chinese.main.study;

import com.fensano.chinese.framework.base.BaseView;
import com.fensano.chinese.main.study.model.StudySectionItem;

import java.util.List;

public interface StudyView extends BaseView {

    /**
     * Sections arrive split into purchased and not-purchased lists.
     */
    void showSections(List<StudySectionItem> purchasedList,
                      List<StudySectionItem> notPurchasedList);

    void onRequireSectionsSynced();

    void onCatalogSaved();

    void onSectionStatusSynced();
}
