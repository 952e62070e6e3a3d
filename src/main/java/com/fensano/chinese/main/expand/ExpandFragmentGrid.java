/*
 * Shows the Expand categories as a two-column grid in which each category item is one cell.
 * ExpandPresenter results reach showCategories, which builds an ExpandCategoryAdapter. A cell tap
 * reads the cell's ExpandItem and picks a screen from its module id, including picture-book and
 * outside-reading targets that the list version lacks. A load error replaces the grid with a
 * single tip. A toolbar point badge is shown only to logged-in users, and tapping it opens
 * recharge.
 */
package com.fensano.chinese.main.expand;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fensano.chinese.AppHelper;
import com.fensano.chinese.R;
import com.fensano.chinese.book.book.BookModelItem;
import com.fensano.chinese.book.download.DownLoadListActivity;
import com.fensano.chinese.dubbing.main.DubbingListActivity;
import com.fensano.chinese.expand.ExpandDirectoryActivity;
import com.fensano.chinese.framework.base.BaseFragment;
import com.fensano.chinese.framework.base.HttpErrorItem;
import com.fensano.chinese.framework.utils.CommonUtils;
import com.fensano.chinese.framework.widget.rview.BaseRecyclerAdapter;
import com.fensano.chinese.framework.widget.rview.MRecyclerTipsItem;
import com.fensano.chinese.framework.widget.rview.MRecyclerView;
import com.fensano.chinese.framework.widget.rview.RecyclerTipsView;
import com.fensano.chinese.main.book.BookOutsideReadingListActivity;
import com.fensano.chinese.main.book.model.BookModuleType;
import com.fensano.chinese.main.expand.model.ExpandCategoryItem;
import com.fensano.chinese.main.expand.model.ExpandCategoryView;
import com.fensano.chinese.main.expand.model.ExpandItem;
import com.fensano.chinese.main.expand.model.ExpandPresenter;
import com.fensano.chinese.main.find.LookUpWordActivity;
import com.fensano.chinese.main.find.presenter.InformationPresenter;
import com.fensano.chinese.main.sentence.SentenceListActivity;
import com.fensano.chinese.news.NewsListActivity;

import java.util.List;

public class ExpandFragmentGrid extends BaseFragment<ExpandPresenter> implements ExpandCategoryView {

    private Toolbar toolbar;
    private MRecyclerView recyclerView;
    /**
     * Null until the first showCategories, which is why onVisible checks for null.
     */
    private ExpandCategoryAdapter adapter;

    private View userPointView;
    private TextView userPointText;

    @Override
    protected int getLayoutId() {
        return R.layout.expand_recyclerview_fragment;
    }

    @Override
    protected void initView(View view) {
        this.presenter = new ExpandPresenter(this);


        toolbar = (Toolbar) findCachedView(R.id.toolbar);

        final TextView textViewTitle = (TextView) toolbar.findViewById(R.id.tv_toolbar_title);
        textViewTitle.setText(getString(R.string.title_expand));

        userPointView = findCachedView(R.id.unitUserPoint);
        // Starts hidden; setUserPoint decides whether it shows.
        userPointView.setVisibility(View.INVISIBLE);
        userPointText = (TextView) findCachedView(R.id.textUserPoint);
        userPointView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.startRechargeActivity(getContext());
            }
        });

        // Fills the badge from the stored point value; setUserPoint is an override, so the same
        // method can refresh it later.
        setUserPoint(CommonUtils.getUserPoint(getContext()));


        recyclerView = findMRecyclerView(R.id.recyclerview);
        recyclerView.setItemAnimator(null);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setRecyclerViewListener(new RecyclerTipsView() {
            @Override
            public void onRefresh() {
                tryLoadData();
            }
            @Override
            public void onLoadMore() {

            }
            @Override
            public void onTipsClick(MRecyclerTipsItem item) {
                tryLoadData();
            }
        });
    }

    /**
     * Shows the loading tip and asks for the groups again; pull-to-refresh and tapping a tip both
     * come here.
     */
    private void tryLoadData() {
        recyclerView.showLoadingTip();
        presenter.loadGroups(ExpandPresenter.ExpandType.eExpand);
    }

    @Override
    protected void onLazyLoad() {
        tryLoadData();
    }

    @Override
    protected void onVisible() {

        // Rebinds the cells each time the tab becomes visible again.
        if(adapter!=null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onInvisible() {


    }

    @Override
    protected void onPageStop() {

    }

    @Override
    public void showCategories(List<ExpandCategoryItem> categories) {
        recyclerView.refreshComplete();
        // A new adapter is built for each result, and the click listener reads this field, so it
        // always uses the current one.
        adapter = new ExpandCategoryAdapter(activity, categories);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The adapter's getItem needs a cast; a null cell, or a cell without an
                // ExpandItem, makes the tap a no-op.
                ExpandCategoryItem childItem = (ExpandCategoryItem) adapter.getItem(position);
                if(childItem!=null) {
                    ExpandItem expandItem = childItem.getExpandItem();
                    if( expandItem != null) {

                        // The module id mapping follows the list fragment for "0" to "4". An empty
                        // or null id, "2", or any unknown id opens the item's directory.
                        if(TextUtils.isEmpty(expandItem.getModuleId())) {
                            startActivity(ExpandDirectoryActivity.createIntent(activity, expandItem));
                        } else {
                            switch (expandItem.getModuleId()) {
                                case "0":
                                    startActivity(LookUpWordActivity.createIntent(activity));
                                    break;
                                case "1":
                                    startActivity(SentenceListActivity.createIntent(activity));
                                    break;
                                case "2":
                                    startActivity(ExpandDirectoryActivity.createIntent(activity, expandItem));
                                    break;
                                case "3":
                                    startActivity(DubbingListActivity.createIntent(activity));
                                    break;
                                case "4":
                                    startActivity(NewsListActivity.getStartIntent(activity, InformationPresenter.InformationType.EBILINGUALREAD));
                                    break;
                                case "5":
                                    // The picture-book entry has no stored item, so a
                                    // BookModelItem is built from the PictureBook module type's id
                                    // and name and handed to the download list with the other
                                    // arguments null.
                                    BookModelItem pictureBookModelItem = new BookModelItem();
                                    pictureBookModelItem.setId(BookModuleType.PictureBook.getId());
                                    pictureBookModelItem.setName(BookModuleType.PictureBook.getName());
                                    startActivity(DownLoadListActivity.createIntent(activity, null, pictureBookModelItem, null));
                                    break;
                                case "6":
                                    Intent intent = BookOutsideReadingListActivity.createIntent(getContext());
                                    startActivity(intent);
                                    break;
                                default:
                                    startActivity(ExpandDirectoryActivity.createIntent(activity, expandItem));
                                    break;
                            }
                        }

                    }
                }


            }
        });
        // Two cells per row.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 2));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void showCategoryError(HttpErrorItem errorItem) {
        recyclerView.refreshComplete();
        // Error id 0 shows the no-network tip; any other id shows an error tip with the server
        // message. Both replace the grid contents through showTips.
        if(errorItem.getId() == 0) {
            showNoNetworkView();
        } else {
            showErrorView(errorItem);
        }
    }


    private void showNoNetworkView() {
        recyclerView.showTips(MRecyclerView.getNoNetworkTip());
    }

    private void showErrorView(HttpErrorItem errorItem) {
        recyclerView.showTips(MRecyclerView.getErrorTip().setTipsText(errorItem.getMsg()));
    }

    @Override
    public void setUserPoint(int value) {
        // The badge views are assigned in initView, so calls that arrive before the view exists
        // return early instead of touching null fields.
        if(!isViewCreated()) return;
        if(!AppHelper.isLoggedIn(getContext())) {
            userPointView.setVisibility(View.INVISIBLE);
        } else {
            userPointView.setVisibility(View.VISIBLE);
            // Concatenating with an empty string makes the text a String; passing a bare int to
            // setText would be read as a string resource id.
            userPointText.setText(value + "");
        }
    }
}
