/*
 * Connects ExpandModel to an ExpandCategoryView. The constructor binds a new model to the view,
 * and loadGroups requests the groups for an ExpandType and the session uid. The shared
 * modelCallback turns each result into view calls. On success it hides loading and shows one
 * ExpandCategoryItem per group, each wrapping an ExpandItem copied from that group. On either
 * error path it hides loading and shows an error item.
 */
package com.fensano.chinese.main.expand.model;

import com.fensano.chinese.SessionCache;
import com.fensano.chinese.framework.base.HttpErrorItem;
import com.fensano.chinese.framework.base.ModelViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * @Fun 拓绿模块的presenter
 */
public class ExpandPresenter extends ModelViewHolder<ExpandModel, ExpandCategoryView> {

    public ExpandPresenter(ExpandCategoryView view) {
        bind(new ExpandModel(), view);
    }

    public void loadGroups(ExpandType type) {
        // Passes "1" or "2" as the type string; ExpandModel hands the same string back to
        // onGroupsLoaded.
        model.loadExpandGroups(type.getType(), SessionCache.getUid(), modelCallback);
    }

    /**
     * Initialized as a field, so it exists before the constructor body runs and can serve every
     * loadGroups call.
     */
    private ExpandModel.ExpandModelCallback modelCallback = new ExpandModel.ExpandModelCallback() {
        // Plain messages are ignored, and loading is not hidden here; only the three other
        // callbacks update the view.
        @Override
        public void onMessage(String message) {

        }

        @Override
        public void onGroupsLoaded(String type, List<ExpandGroupItem> list) {
            view.hideLoading();
            // A null list means the response had no obj; replacing it with an empty list gives the
            // view a list it can always iterate.
            if (list == null) {
                list = new ArrayList<>();
            }
            view.showCategories(toCategoryItems(type, list));
        }

        @Override
        public void onFailMessage(String msg) {
            view.hideLoading();
            // A plain message is wrapped in an HttpErrorItem, so both error overloads reach the
            // view through showCategoryError.
            view.showCategoryError(new HttpErrorItem(1, "", msg));
        }

        @Override
        public void onError(HttpErrorItem item) {
            view.hideLoading();
            view.showCategoryError(item);
        }
    };

    /**
     * Builds one row per group, in input order; only the single ExpandItem slot is set. For
     * example, two groups give two rows, each with id 0, itemViewType 0 and null lists.
     */
    private List<ExpandCategoryItem> toCategoryItems(String type, List<ExpandGroupItem> list) {
        List<ExpandCategoryItem> items = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            ExpandGroupItem groupItem = list.get(i);
            ExpandItem expandItem = new ExpandItem();
            expandItem.setId(groupItem.getId());
            expandItem.setModuleId(groupItem.getModuleId());
            expandItem.setName(groupItem.getName());
            expandItem.setBgkImg(groupItem.getBgkImg());
            expandItem.setThumbImg(groupItem.getThumbImg());
            ExpandCategoryItem categoryItem = new ExpandCategoryItem();
            categoryItem.setExpandItem(expandItem);
            items.add(categoryItem);
        }
        return items;
    }

    /**
     * Holds the string sent as the type parameter of the groups request: eExpand sends "1" and
     * eLiteracy sends "2".
     */
    public enum ExpandType {
        eExpand("1"),
        eLiteracy("2");

        private String type;

        ExpandType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }
}
