/*
 * Drives a paged news list. It keeps the current page, the page size and the total page count,
 * asks InformationModel for a page and forwards the result or error to InformationView. refresh
 * restarts at page 1 and loadNextPage steps forward within the known pages. Both share one
 * callback that records totalPage only from a first-page response. refreshByType loads with a
 * separate callback that appends to the view instead of showing a page, using the given type but
 * the current page index.
 */
package com.fensano.chinese.main.find.presenter;

import com.fensano.chinese.R;
import com.fensano.chinese.SessionCache;
import com.fensano.chinese.framework.base.HttpErrorItem;
import com.fensano.chinese.framework.base.ModelViewHolder;
import com.fensano.chinese.framework.utils.CommonUtils;
import com.fensano.chinese.main.find.model.InformationModel;
import com.fensano.chinese.main.find.view.InformationView;
import com.fensano.chinese.news.NewsListItem;

import java.util.ArrayList;
import java.util.List;

public class InformationPresenter extends ModelViewHolder<InformationModel, InformationView> {
    private int pageSize = 20;
    /**
     * Pages are 1-based; totalPage stays 0 until a first-page response arrives.
     */
    private int pageIndex = 1;
    private int totalCount = 0;
    private int totalPage = 0;
    private InformationType informationType;

    /**
     * Each constant carries the code sent to the server and a display label.
     */
    public enum InformationType {
        EPIONT("A", "积分商城"),
        EYIXUE("E", "一学商城"),
        /**
         * Labels taken from string resources are resolved once, when the enum class is first
         * loaded, not on each use.
         */
        ERECOMMEND("1", CommonUtils.getStringRes(R.string.findTitleRecommend)),
        EBILINGUALREAD("3", "双语阅读"),
        EINFORMATION("4", CommonUtils.getStringRes(R.string.findTitleInformation)),
        EFUNTIME("5", CommonUtils.getStringRes(R.string.findTitleFunTime)),
        EPUZZLE("6", CommonUtils.getStringRes(R.string.findTitleEncyclopedia)),
        EBOOK("7", "教材"),
        ELITERACT("8", "素养"),
        EEXPAND("9", "拓展"),
        EFIND("10", "发现");

        private String type;
        private String value;

        InformationType(String type, String value) {
            this.type = type;
            this.value = value;
        }

        public String getType() {
            return type;
        }

        public String getValue() {
            return value;
        }
    }

    public InformationPresenter(InformationView view, InformationType informationType) {
        this.informationType = informationType;
        bind(new InformationModel(), view);
    }

    public InformationType getInformationType() {
        return informationType;
    }

    public void setInformationType(InformationType informationType) {
        this.informationType = informationType;
    }

    public void refreshByType(InformationType informationType) {
        // Unlike informationCallback, this callback appends to the view and neither hides loading
        // on success nor updates totalPage.
        model.loadInformationList(SessionCache.getUid(), informationType, pageSize, pageIndex, new InformationModel.InformationListCallback() {
            @Override
            public void onMessage(String msg) {

            }

            @Override
            public void onListLoaded(InformationType informationType, List<NewsListItem> newsList, int total, int totalPage) {
                view.appendNews(newsList);
            }

            @Override
            public void onFailMessage(String error) {
                view.hideLoading();
                view.showError(new HttpErrorItem(1, "", error));
            }

            @Override
            public void onError(HttpErrorItem error) {
                view.hideLoading();
                view.showError(error);
            }
        });
    }

    private void loadCurrentPage() {
        model.loadInformationList(SessionCache.getUid(), informationType, pageSize, pageIndex, informationCallback);
    }

    public void refresh() {
        pageIndex = 1;
        loadCurrentPage();
    }

    /**
     * Clamps the index at totalPage + 1. With totalPage 3 and pageIndex 3 the request goes for
     * page 4; calling again computes 5 and resets it to 4. Before any first-page response
     * totalPage is 0, so the index is forced to 1.
     */
    public void loadNextPage() {
        pageIndex++;
        if (pageIndex > totalPage) {
            pageIndex = totalPage + 1;
        }
        loadCurrentPage();
    }

    /**
     * Shared by refresh and loadNextPage. It reads pageIndex when the response arrives, so a
     * change to the index between request and response changes how the result is treated.
     */
    private InformationModel.InformationListCallback informationCallback = new InformationModel.InformationListCallback() {
        @Override
        public void onMessage(String msg) {
        }

        @Override
        public void onListLoaded(InformationType informationType, List<NewsListItem> newsList, int total, int totalPage) {
            view.hideLoading();
            // A null list from the model becomes an empty one, so showNews never receives null
            // from here.
            if (newsList == null) {
                newsList = new ArrayList<>();
            }
            // Only the first page's response sets totalPage, which then bounds loadNextPage;
            // totals reported with later pages are ignored.
            if (pageIndex == 1) {
                InformationPresenter.this.totalPage = totalPage;
            }
            view.showNews(newsList, pageIndex, InformationPresenter.this.totalPage);
        }

        @Override
        public void onFailMessage(String error) {
            // Server-side failures are shown both as a message and as an error with code 1.
            view.hideLoading();
            view.showMessage(error);
            view.showError(new HttpErrorItem(1, "", error));
        }

        @Override
        public void onError(HttpErrorItem error) {
            view.hideLoading();
            view.showError(error);
        }
    };
}
