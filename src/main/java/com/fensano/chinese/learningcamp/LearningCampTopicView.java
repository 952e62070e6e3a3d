package com.fensano.chinese.learningcamp;

import com.fensano.chinese.framework.base.BaseView;
import com.fensano.chinese.framework.base.HttpErrorItem;
import com.fensano.chinese.learningcamp.model.LearningCampTopicDetailItem;

/**
 * View of one topic's message stream, driven by LearningCampTopicPresenter.
 */
public interface LearningCampTopicView extends BaseView {

    void showTopicDetail(LearningCampTopicDetailItem detailItem);

    /**
     * resourceInfo is the JSON text of the resource (updateDate, svrPath, ossPath).
     */
    void onResourceInfo(String msgId, String dataId, String resourceInfo, String langId);

    void showError(HttpErrorItem errorItem);
}
