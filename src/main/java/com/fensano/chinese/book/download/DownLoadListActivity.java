/*
 * Shows the downloadable resources of one book module, downloads or deletes them, and opens a
 * finished one in the viewer that the module id selects. The presenter reports back through one of
 * the show callbacks, which builds one of four adapters and puts it on the single list. Every
 * click handler, action callback and download callback then checks each adapter field that is
 * non-null and acts on the row at the same position. selectedPosition links a user's tap to the
 * later download callbacks. When a download completes, the file is unzipped (in zip mode) and
 * recorded, and the row is opened automatically if the user is still on it. The options menu must
 * already exist before loadDownloadList runs, because that method reads the menu field.
 */
package com.fensano.chinese.book.download;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.fensano.chinese.AppHelper;
import com.fensano.chinese.R;
import com.fensano.chinese.base.ManyLoginActivity;
import com.fensano.chinese.base.VideoPlayActivity;
import com.fensano.chinese.base.WebViewActivity;
import com.fensano.chinese.book.book.BookInfoItem;
import com.fensano.chinese.book.book.BookModelItem;
import com.fensano.chinese.book.clickread.ClickReadActivity;
import com.fensano.chinese.book.download.model.DownLoadItem;
import com.fensano.chinese.book.download.model.DownLoadPubItem;
import com.fensano.chinese.book.download.model.DownloadListParamsItem;
import com.fensano.chinese.book.download.model.DownloadListPresenter;
import com.fensano.chinese.book.download.model.DownloadView;
import com.fensano.chinese.book.download.model.UnitDownloadListItem;
import com.fensano.chinese.book.listentext.ListenTextActivity;
import com.fensano.chinese.dubbing.DubbingDetailsActivity;
import com.fensano.chinese.dubbing.DubbingdActivity;
import com.fensano.chinese.dubbing.model.KanTuPeiYinListItem;
import com.fensano.chinese.dubbing.model.KanTuPeiYinPictureItem;
import com.fensano.chinese.dubbing.model.PictureBookListItem;
import com.fensano.chinese.framework.adapter.BaseAdapter2;
import com.fensano.chinese.framework.base.BaseActivity;
import com.fensano.chinese.framework.db.entity.FileUpdateInfo;
import com.fensano.chinese.framework.model.DownLoadFileDefine;
import com.fensano.chinese.framework.utils.CommonUtils;
import com.fensano.chinese.framework.utils.FileUtils;
import com.fensano.chinese.framework.utils.ZipUtils;
import com.fensano.chinese.framework.widget.MyRecyclerView;
import com.fensano.chinese.framework.widget.rview.DividerItemDecoration;
import com.fensano.chinese.framework.widget.rview.MyLinearLayoutManager;
import com.fensano.chinese.main.book.model.BookModuleType;
import com.fensano.chinese.main.book.model.BookType;
import com.fensano.chinese.main.book.model.OutSideReadingListItem;
import com.fensano.chinese.main.study.model.StudyCatalogItem;
import com.fensano.chinese.point.PointConsumeDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the presenter's view: the presenter pushes lists, email results and purchase results
 * in through the DownloadView callbacks, and this class pushes clicks and downloads out through
 * presenter calls.
 */
public class DownLoadListActivity extends BaseActivity<DownloadListPresenter> implements DownloadView {

    /**
     * One list view serves every content kind; each show callback replaces the adapter that was on
     * it before.
     */
    private MyRecyclerView recyclerView;

    /**
     * Stays null until showListenList runs; every handler skips this adapter while it is null.
     */
    private DownloadAdapter downLoadAdapter;

    /**
     * Stays null until showKanTuList runs; its rows use dubbing ids for email and send a refresh
     * broadcast whenever their files change.
     */
    private DubbingListAdapter dubbingAdapter;

    /**
     * Stays null until showPictureBookList or showPictureBookFiles runs; its rows can require a
     * point purchase before they download.
     */
    private PictureBookDownloadAdapter pictureBookAdapter;

    /**
     * Stays null until showOutsideReadings runs, which can happen without the presenter when the
     * catalog children are built locally in initListeners.
     */
    private OutSideReadingAdapter outSideReadingAdapter;

    /**
     * Comes from the "bookItem" extra; its id and image feed the save paths and viewer intents of
     * download rows and outside-reading rows.
     */
    private BookInfoItem bookInfo;

    /**
     * Comes from the "bookModelItem" extra; its id selects the loading branch in initListeners,
     * the viewer in openContent and the suffix handling in completed.
     */
    private BookModelItem bookModel;
    /**
     * Stays Normal unless the launching intent carries "key_bookType", which a bundle row sets to
     * Bundle when it opens a nested list.
     */
    private BookType bookType = BookType.Normal;

    /**
     * Assigned only in onCreateOptionsMenu; loadDownloadList and onModuleEmailSent toggle its
     * first item.
     */
    private Menu menu;

    private View unitUserPointView;

    private TextView userPointView;

    private DownloadListParamsItem paramsItem;

    /**
     * Holds -1 until the first tap; showDownloadProgress, purchasePictureBook and showLoading2 all
     * read the row from here rather than from their own arguments.
     */
    private int selectedPosition = -1;

    private boolean isHomework = false;

    /**
     * Builds an intent without "key_params", so initViews falls back to the module name for the
     * title, and initListeners takes the presenter branch unless the model id is "24".
     */
    public static Intent createHomeworkIntent(Context context, BookInfoItem bookInfo, BookModelItem bookModelItem, boolean isHomework) {
        Intent intent = new Intent(context, DownLoadListActivity.class);

        Bundle bundle = new Bundle();
        bundle.putBoolean("isHomework", isHomework);
        bundle.putSerializable("bookItem", bookInfo);
        bundle.putSerializable("bookModelItem", bookModelItem);
        intent.putExtras(bundle);

        return intent;
    }

    /**
     * Puts paramsItem under "key_params"; passing null, as the bundle row does, makes the new
     * screen title itself from the module name.
     */
    public static Intent createIntent(Context context, BookInfoItem bookInfo, BookModelItem bookModelItem, DownloadListParamsItem paramsItem) {
        Intent intent = new Intent(context, DownLoadListActivity.class);

        Bundle bundle = new Bundle();
        bundle.putSerializable("bookItem", bookInfo);
        bundle.putSerializable("bookModelItem", bookModelItem);
        bundle.putParcelable("key_params", paramsItem);
        intent.putExtras(bundle);

        return intent;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.simple_recycler_view_new;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Keeps the inflated menu so later presenter results can show or hide the email item;
        // returning true is what makes the menu appear.
        getMenuInflater().inflate(R.menu.menu_download, menu);
        this.menu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Asks the presenter to email the whole module; onModuleEmailSent hides this item again
        // once that succeeds.
        if (item.getItemId() == R.id.menu_item_send_email) {
            presenter.sendModuleByEmail();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        // Reads the extras that both factory methods write; "isHomework" defaults to false when
        // createIntent was used, and "key_params" is null when createHomeworkIntent was used.
        this.bookInfo = (BookInfoItem) intent.getSerializableExtra("bookItem");
        this.bookModel = (BookModelItem) intent.getSerializableExtra("bookModelItem");
        this.isHomework = intent.getBooleanExtra("isHomework", false);
        this.paramsItem = intent.getParcelableExtra("key_params");
        // Checked separately because only the bundle click in showPictureBookList adds this extra;
        // without it the default Normal type is kept.
        if (intent.hasExtra("key_bookType")) {
            this.bookType = (BookType) intent.getSerializableExtra("key_bookType");
        }

        String title = "";
        // Uses a non-empty title from params first; otherwise bookModel supplies it, so bookModel
        // has to be present in that case.
        if (this.paramsItem != null && !TextUtils.isEmpty(paramsItem.getTitle())) {
            title = paramsItem.getTitle();
        } else {
            title = bookModel.getName();
        }

        setToolbarTitle(title);

        // Runs before the list is set up because it reads bookModel to decide whether the points
        // box is wired at all.
        initUserPoint();

        this.recyclerView = getRecyclerView(R.id.recyclerview);

        // Passes the coming-soon string as the empty-state text for the list, which has no adapter
        // until a show callback arrives.
        showEmptyView(this.recyclerView, null, this.getString(R.string.commingSoon));

        this.recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        // With no item animator, the replaceAt and markDownloading refreshes that every progress
        // callback makes redraw the row in place without change animations.
        this.recyclerView.setItemAnimator(null);
        this.recyclerView.addItemDecoration(new DividerItemDecoration(this, 0));
    }

    /**
     * Runs at startup and again from onActivityResult after a successful login, so each call can
     * create a fresh presenter and adapter.
     */
    @Override
    protected void initListeners() {
        // Model id "24" always loads from the presenter. For id "101" with a catalog item, type 1
        // loads from the presenter and any other type lists the catalog's children locally. Every
        // other case also goes to the presenter.
        if (bookModel.getId().equals("24")) {
            loadDownloadList();
        } else if (bookModel.getId().equals("101") && paramsItem != null && paramsItem.getStudyCatalogItem() != null) {
            StudyCatalogItem studyCatalogItem = paramsItem.getStudyCatalogItem();
            if (studyCatalogItem.getType() == 1) {
                loadDownloadList();
            } else {
                // Each child catalog becomes a row that carries the child itself, so a tap on it
                // opens a nested list for that child. When children is null the list is empty.
                List<OutSideReadingListItem> list = new ArrayList<>();
                if (studyCatalogItem.getChildren() != null) {
                    for (int i = 0; i < studyCatalogItem.getChildren().size(); i++) {
                        OutSideReadingListItem item = new OutSideReadingListItem();
                        StudyCatalogItem childStudyCatalogItem = studyCatalogItem.getChildren().get(i);
                        item.setId(childStudyCatalogItem.getId());
                        item.setName(childStudyCatalogItem.getName());
                        item.setImage(childStudyCatalogItem.getImagePath());
                        item.setStudyCatalogItem(childStudyCatalogItem);

                        list.add(item);
                    }
                }

                showOutsideReadings(list);
            }
        } else {
            loadDownloadList();
        }
    }

    /**
     * Builds a new presenter on each call, passing this activity as both the context and the view,
     * then configures it before loadData so that the first results already see the params and book
     * type.
     */
    private void loadDownloadList() {
        showLoading();
        this.presenter = new DownloadListPresenter(this, this.bookInfo, this.bookModel.getId(), this);
        this.presenter.setParams(this.paramsItem);
        this.presenter.setBookType(this.bookType);
        // menu is assigned only in onCreateOptionsMenu, so the options menu must exist before this
        // runs. Its first item stays hidden until the presenter reports isDisabled, and
        // onModuleEmailSent hides it again.
        if (this.presenter.isDisabled()) {
            menu.getItem(0).setVisible(true);
        }
        // Results come back asynchronously through showListenList, showKanTuList,
        // showPictureBookList or showOutsideReadings.
        this.presenter.loadData();
    }

    /**
     * A null list becomes an empty one so that the adapter can be built; the presenter's
     * group-selectable flag turns on the adapter's edit mode.
     */
    @Override
    public void showListenList(List<DownLoadItem> list) {
        if (list == null) {
            list = new ArrayList<>();
        }

        downLoadAdapter = new DownloadAdapter(this, list, itemActionListener);
        downLoadAdapter.setEditMode(presenter.isGroupSelectable());
        downLoadAdapter.setOnItemClickListener(new BaseAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A tap always goes through showSaveResult with msgId -1, which records the
                // position and hands the row to the presenter's startDownload.
                showSaveResult(-1, position);
            }
        });

        downLoadAdapter.setOnItemLongClickListener(new BaseAdapter2.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, final int position) {
                // Long-press only offers deletion for rows that already have a saved path; after
                // confirmation, onActionClick sees that path and deletes the files instead of
                // downloading.
                DownLoadItem item = downLoadAdapter.getItem(position);
                if (TextUtils.isEmpty(item.getSaveFilePath())) {
                    return;
                }

                new AlertDialog.Builder(DownLoadListActivity.this)
                        .setTitle(getString(R.string.operationConfirm))
                        .setMessage(getString(R.string.deleteConfirm))
                        .setPositiveButton(getString(R.string.delete), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                itemActionListener.onActionClick(position);
                            }
                        })
                        .setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .show();
            }
        });

        this.recyclerView.setAdapter(downLoadAdapter);
    }

    /**
     * Works the same way as showListenList, but for dubbing rows; the group-selectable flag here
     * controls the competition display instead of edit mode.
     */
    @Override
    public void showKanTuList(List<KanTuPeiYinListItem> list) {
        if (list == null) {
            list = new ArrayList<>();
        }

        dubbingAdapter = new DubbingListAdapter(this, list, itemActionListener);
        dubbingAdapter.setShowCompetition(presenter.isGroupSelectable());
        dubbingAdapter.setOnItemClickListener(new BaseAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Starts or resumes the download of the tapped dubbing row and records it as the
                // selected position.
                showSaveResult(-1, position);
            }
        });

        dubbingAdapter.setOnItemLongClickListener(new BaseAdapter2.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, final int position) {
                // A row with an empty save path has nothing to delete, so the long-press does
                // nothing for it.
                KanTuPeiYinListItem item = dubbingAdapter.getItem(position);
                if (TextUtils.isEmpty(item.getSaveFilePath())) {
                    return;
                }

                new AlertDialog.Builder(DownLoadListActivity.this)
                        .setTitle(getString(R.string.operationConfirm))
                        .setMessage(getString(R.string.deleteConfirm))
                        .setPositiveButton(getString(R.string.delete), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                itemActionListener.onActionClick(position);
                            }
                        })
                        .setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .show();
            }
        });
        this.recyclerView.setAdapter(dubbingAdapter);
    }

    @Override
    public void showUnitList(List<UnitDownloadListItem> list) {
    }

    /**
     * Also used by showPictureBookFiles. A tap is handled by the row's show type, not by its
     * download state.
     */
    @Override
    public void showPictureBookList(List<PictureBookListItem> list) {
        if (list == null) {
            list = new ArrayList<>();
        }

        pictureBookAdapter = new PictureBookDownloadAdapter(this, list, itemActionListener);
        pictureBookAdapter.setOnItemClickListener(new BaseAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Recorded before branching so that a purchase started below, and the showLoading2
                // that follows it, act on this row.
                selectedPosition = position;
                PictureBookListItem item = pictureBookAdapter.getItem(position);
                // Compares show types with BookType ordinals: a Bundle row opens a nested list of
                // this activity for that bundle, and a PictureBook row either starts a purchase or
                // downloads. Rows of any other show type do nothing.
                if (item.getShowType() == BookType.Bundle.ordinal()) {
                    BookInfoItem bookInfo = new BookInfoItem();
                    bookInfo.setId(item.getId());
                    bookInfo.setName(item.getName());

                    // The nested list gets a BookInfoItem holding only the bundle's id and name,
                    // the same bookModel, and null params, so its title comes from the module
                    // name.
                    Intent intent = DownLoadListActivity.createIntent(DownLoadListActivity.this, bookInfo, DownLoadListActivity.this.bookModel
                            , null);
                    intent.putExtra("key_bookType", BookType.Bundle);
                    startActivity(intent);
                } else if (item.getShowType() == BookType.PictureBook.ordinal()) {
                    if (item.isNeedBuy()) {
                        // onExitSuccess serves as the purchase entry point: it sends the user to
                        // log in first if needed, then checks their points against the row's
                        // price.
                        onExitSuccess();
                    } else {
                        showSaveResult(-1, position);
                    }
                }
            }
        });
        pictureBookAdapter.setOnItemLongClickListener(new BaseAdapter2.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, final int position) {
                // Only picture books that are already saved can be deleted; the confirmation
                // routes back through the shared itemActionListener.
                PictureBookListItem item = pictureBookAdapter.getItem(position);
                if (TextUtils.isEmpty(item.getSaveFilePath())) {
                    return;
                }

                new AlertDialog.Builder(DownLoadListActivity.this)
                        .setTitle(getString(R.string.operationConfirm))
                        .setMessage(getString(R.string.deleteConfirm))
                        .setPositiveButton(getString(R.string.delete), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                itemActionListener.onActionClick(position);
                            }
                        })
                        .setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .show();
            }
        });
        this.recyclerView.setAdapter(pictureBookAdapter);
    }

    /**
     * Opens the dubbing details screen with the pictures that the presenter loaded; a null item is
     * ignored.
     */
    @Override
    public void showKanTuPictures(KanTuPeiYinListItem item, List<KanTuPeiYinPictureItem> pictureItems) {
        if (item != null) {
            startActivity(DubbingDetailsActivity.newIntent(this, true, true, item, pictureItems, null));
        }
    }

    /**
     * Runs after a purchase: it broadcasts a point refresh so the points box updates, and clears
     * needBuy on the row at selectedPosition so that the next tap downloads it instead of offering
     * a purchase.
     */
    @Override
    public void showLoading2() {
        CommonUtils.sendUserPointRefreshBroadcast(this);
        if (pictureBookAdapter != null) {
            PictureBookListItem item = pictureBookAdapter.getItem(selectedPosition);
            if (item != null) {
                item.setNeedBuy(false);
                pictureBookAdapter.replaceAt(selectedPosition, item);
            }
        }
    }

    @Override
    public void onError3(String msg) {

    }

    @Override
    public void showMessage2(String msg) {

    }

    /**
     * Receives rows either from initListeners or from the presenter. A row holds either a child
     * catalog, which opens as a nested list, or a section, which downloads.
     */
    @Override
    public void showOutsideReadings(List<OutSideReadingListItem> list) {
        if (list == null) {
            list = new ArrayList<>();
        }

        outSideReadingAdapter = new OutSideReadingAdapter(this, list, itemActionListener);
        outSideReadingAdapter.setOnItemClickListener(new BaseAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                selectedPosition = position;
                OutSideReadingListItem item = outSideReadingAdapter.getItem(position);
                // A catalog row reopens this activity with params titled after the catalog.
                // Because the model id stays "101" and the params carry a catalog, the nested
                // screen branches through initListeners again.
                if (item.getStudyCatalogItem() != null) {
                    DownloadListParamsItem params = new DownloadListParamsItem();
                    params.setTitle(item.getStudyCatalogItem().getName());
                    params.setStudyCatalogItem(item.getStudyCatalogItem());
                    Intent intent = createIntent(DownLoadListActivity.this, bookInfo, bookModel, params);
                    startActivity(intent);
                } else if(item.getStudySectionItem() != null) {
                    showSaveResult(-1, position);
                }
            }
        });
        outSideReadingAdapter.setOnItemLongClickListener(new BaseAdapter2.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, final int position) {
                final OutSideReadingListItem item = outSideReadingAdapter.getItem(position);
                // Catalog rows have nothing of their own on disk, so only a saved section row can
                // be deleted.
                if (item.getStudySectionItem() == null || TextUtils.isEmpty(item.getSaveFilePath())) {
                    return;
                }

                new AlertDialog.Builder(DownLoadListActivity.this)
                        .setTitle(getString(R.string.operationConfirm))
                        .setMessage(getString(R.string.deleteConfirm))
                        .setPositiveButton(getString(R.string.delete), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                itemActionListener.onActionClick(position);
                            }
                        })
                        .setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .show();
            }
        });
        this.recyclerView.setAdapter(outSideReadingAdapter);
    }

    @Override
    public void showPictureBookFiles(List<PictureBookListItem> list) {
        // Picture-book file lists share the same adapter and click handling as picture-book lists.
        showPictureBookList(list);
    }

    @Override
    public void onExitSuccess() {
        // The login screen is started with request code 1001; onActivityResult reruns
        // initListeners only if that screen returns 1101.
        if (!AppHelper.isLoggedIn(this)) {
            startActivityForResult(ManyLoginActivity.newIntent(this, "", false), 1001);
            return;
        }

        // Only the PictureBook module type leads to a purchase; for every other type this method
        // does nothing after the login check.
        final BookModuleType bookModuleType = BookModuleType.getType(this.bookModel.getId());
        switch (bookModuleType) {
            case PictureBook:
                purchasePictureBook();
                break;
        }
    }

    /**
     * Returns quietly when there is no picture-book adapter or no row at selectedPosition. With 30
     * points and a price of 50 it opens the recharge screen; with 50 and 50 the check does not
     * trigger, so the confirm dialog appears.
     */
    private void purchasePictureBook() {
        if (this.pictureBookAdapter == null) {
            return;
        }

        PictureBookListItem item = this.pictureBookAdapter.getItem(this.selectedPosition);
        if (item == null) {
            return;
        }

        int userPoints = CommonUtils.getUserPoint(this);
        if (userPoints < item.getPrice()) {
            openPointRecharge();
            return;
        }

        // The id is captured before the dialog opens, so a later change of selectedPosition does
        // not change which resource is loaded on confirm.
        final String id = item.getId();
        PointConsumeDialog.show(this, getString(R.string.pointConsumeContent), new PointConsumeDialog.PointConsumeListener() {
            @Override
            public void onConfirm() {
                showLoading();
                // Loads the resource detail for the chosen id; the purchase result comes back
                // through a view callback such as showLoading2.
                presenter.loadResourceDetail(id);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    private void openPointRecharge() {
        CommonUtils.startRechargeActivity(this);
    }

    /**
     * Called by completed once a row has a save path, and from there opens the content. It returns
     * without doing anything if the app is in the background, if the screen is off or locked, or
     * if the user has since selected a different row.
     */
    @Override
    public void showDownloadProgress(int msgId, final int position) {
        if (CommonUtils.isAppInBackground(this)) {
            return;
        }

        if (!CommonUtils.isScreenOnAndUnlocked(this)) {
            return;
        }

        if (this.selectedPosition != position) {
            return;
        }

        if (CommonUtils.isAppInBackground(this)) {
            return;
        }

        DownLoadItem item = null;
        KanTuPeiYinListItem dubbingItem = null;
        PictureBookListItem pictureBookItem = null;
        OutSideReadingListItem outSideReadingItem = null;
        // Each non-null adapter overwrites needsUpdate in turn, so the value from the last adapter
        // checked is the one used.
        boolean needsUpdate = false;
        if (downLoadAdapter != null) {
            item = downLoadAdapter.getItem(position);
            needsUpdate = item.isNeedUpdate();
        }

        if (dubbingAdapter != null) {
            dubbingItem = dubbingAdapter.getItem(position);
            needsUpdate = dubbingItem.isNeedUpdate();
        }

        if (pictureBookAdapter != null) {
            pictureBookItem = pictureBookAdapter.getItem(position);
            needsUpdate = pictureBookItem.isNeedUpdate();
        }

        if (outSideReadingAdapter != null) {
            outSideReadingItem = outSideReadingAdapter.getItem(position);
            needsUpdate = outSideReadingItem.isNeedUpdate();
        }

        // Final copies are needed because the dialog's anonymous listeners read them after this
        // method returns.
        final DownLoadItem downLoadItem = item;
        final KanTuPeiYinListItem kanTuPeiYinListItem = dubbingItem;
        final PictureBookListItem pictureBookListItem = pictureBookItem;
        final OutSideReadingListItem outSideReadingListItem = outSideReadingItem;

        // If the row's content has changed, the user picks between re-downloading the new content
        // and opening what is already on disk.
        if (needsUpdate) {
            new AlertDialog.Builder(DownLoadListActivity.this)
                    .setTitle(getString(R.string.hint))
                    .setMessage(getString(R.string.updateTips))
                    .setPositiveButton(getString(R.string.useNewContent), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 删除文件修改记录表，重新下载
                            if (kanTuPeiYinListItem != null) {
                                // Removes the stored update record, keyed by the item's file path,
                                // for each row kind that has one here; outside-reading rows keep
                                // theirs.
                                presenter.deleteFileUpdateInfoByFileId(kanTuPeiYinListItem.getFilePath());
                            }

                            if (downLoadItem != null) {
                                presenter.deleteFileUpdateInfoByFileId(downLoadItem.getFilePath());
                            }

                            if (pictureBookListItem != null) {
                                presenter.deleteFileUpdateInfoByFileId(pictureBookListItem.getFilePath());
                            }

                            // Because the row still has a saved path, this deletes the local files
                            // and resets the row rather than starting a download.
                            itemActionListener.onActionClick(position);
                            // Picture-book and outside-reading rows start downloading again
                            // straight away; download and dubbing rows wait for another tap.
                            if (pictureBookListItem != null) {
                                showSaveResult(-1, position);
                            }
                            if (outSideReadingListItem != null) {
                                showSaveResult(-1, position);
                            }
                        }
                    })
                    .setNegativeButton(getString(R.string.useOldContent), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 使用旧内容
                            openContent(position);
                        }
                    })
                    .show();
        } else {
            openContent(position);
        }
    }

    /**
     * Gathers the row at this position from each non-null adapter, then picks the viewer by the
     * model id; ids that are not listed open nothing.
     */
    private void openContent(int position) {
        DownLoadItem item = null;
        KanTuPeiYinListItem dubbingItem = null;
        PictureBookListItem pictureBookItem = null;
        OutSideReadingListItem outSideReadingItem = null;
        String filePath = "";
        String fileId = "";
        // Only download rows provide filePath and fileId, so the cases for ids "32", "8", "29",
        // "13" and "25" need downLoadAdapter to be set.
        if (downLoadAdapter != null) {
            item = downLoadAdapter.getItem(position);
            filePath = item.getSaveFilePath();
            fileId = item.getId();
        }

        if (dubbingAdapter != null) {
            dubbingItem = dubbingAdapter.getItem(position);
        }

        if (pictureBookAdapter != null) {
            pictureBookItem = pictureBookAdapter.getItem(position);
        }

        if (this.outSideReadingAdapter != null) {
            outSideReadingItem = this.outSideReadingAdapter.getItem(position);
        }

        switch (bookModel.getId()) {
            case "32": // 听文神器
                startActivity(ListenTextActivity.buildIntent(this, fileId, bookModel.getName(), item.getName(), filePath
                        , bookInfo.getImage(), 0));
                break;
            case "8": // 点讯读物
                // Request code 100 is not handled in onActivityResult, so whatever the click-read
                // screen returns is ignored.
                startActivityForResult(ClickReadActivity.createIntent(this, bookInfo, fileId, item.getName(), filePath, item.isHscreen()), 100);
                break;
            case "29":
            case "13":
                startActivity(VideoPlayActivity.createIntent(this, item.getName(), filePath));
                break;
            case "25":
                // Appends index.html directly to the saved path, so a stored path such as "/a/b/"
                // becomes "/a/b/index.html"; the path has to end with a separator for the page to
                // resolve.
                startActivity(WebViewActivity.createIntent(this, item.getName(), filePath + "index.html", true, false, 0));
                break;
            case "27":
                startActivity(DubbingdActivity.newIntent(this, dubbingItem));
                break;
            case "24":
                // Does not open a viewer directly: it asks the presenter for the picture book's
                // details and shows the loading state until a view callback arrives.
                showLoading();
                presenter.loadPictureBookDetail(pictureBookItem);
                break;
            case "101":
                // Uses the outside-reading row's own id, name, save path and orientation flag, and
                // leaves out the bookModel and fileId values used in the other cases.
                startActivity(ClickReadActivity.createIntent(this, bookInfo, outSideReadingItem.getId(), outSideReadingItem.getName(), outSideReadingItem.getSaveFilePath()
                        , outSideReadingItem.isHscreen()));
                break;
        }
    }

    /**
     * Sets selectedPosition first, so that when completed later calls showDownloadProgress for
     * this row, the position check passes and the content opens.
     */
    @Override
    public void showSaveResult(int msgId, int position) {
        selectedPosition = position;

        if (downLoadAdapter != null) {
            DownLoadPubItem item = downLoadAdapter.getItem(position);
            // Every start shares downLoadListener, which reads the row index back from
            // task.getTag() as an int, so startDownload has to tag each task with this position.
            presenter.startDownload(this, msgId, position, item, downLoadListener);
        }

        if (dubbingAdapter != null) {
            DownLoadPubItem item = dubbingAdapter.getItem(position);
            presenter.startDownload(this, msgId, position, item, downLoadListener);
        }

        if (pictureBookAdapter != null) {
            DownLoadPubItem item = pictureBookAdapter.getItem(position);
            presenter.startDownload(this, msgId, position, item, downLoadListener);
        }

        if (this.outSideReadingAdapter != null) {
            DownLoadPubItem item = this.outSideReadingAdapter.getItem(position);
            presenter.startDownload(this, msgId, position, item, downLoadListener);
        }
    }

    @Override
    public void onModuleEmailSent() {
        // Hides the module email item once the presenter reports that the module was sent.
        menu.getItem(0).setVisible(false);
    }

    /**
     * Marks the row as sent for download and dubbing rows only; groupPosition plays no part in
     * which row is updated.
     */
    @Override
    public void onItemEmailSent(int groupPosition, int position) {
        if (downLoadAdapter != null) {
            final DownLoadItem item = downLoadAdapter.getItem(position);
            item.setSendEmail(true);
            downLoadAdapter.replaceAt(position, item);
        }

        if (dubbingAdapter != null) {
            final KanTuPeiYinListItem item = dubbingAdapter.getItem(position);
            item.setSendEmail(true);
            dubbingAdapter.replaceAt(position, item);
        }
    }

    /**
     * Shared by all four adapters and by the long-press delete dialogs. One action toggles on the
     * row's state: saved rows are deleted and reset, rows in status -1 or -4 have their task data
     * cleared, and any other row starts downloading.
     */
    private DownloadAdapter.DownloadActionListener itemActionListener = new DownloadAdapter.DownloadActionListener() {
        @Override
        public void onActionClick(int position) {
            if (downLoadAdapter != null) {
                final DownLoadItem item = downLoadAdapter.getItem(position);
                if (!TextUtils.isEmpty(item.getSaveFilePath())) {
                    // The row is reset only if the deletion succeeds; if it fails, the row keeps
                    // its path and state. A reset sets status 0, sqlId -1 and needUpdate false,
                    // which leaves the row as though it had never been downloaded.
                    if (FileUtils.deleteFileOrDirectory(item.getSaveFilePath())) {
                        item.setSaveFilePath("");
                        item.setDownLoadStatus(0);
                        item.setSqlId(-1);
                        item.setNeedUpdate(false);
                        downLoadAdapter.replaceAt(position, item);
                    }
                } else {
                    // Status -1 is the value set by error, and also by progress when it goes over
                    // 100 percent; -4 is the value set by warn. Both clear the task's partial
                    // data, using the id stored in pending, before the row returns to 0.
                    switch (item.getDownLoadStatus()) {
                        case -1:
                        case -4:
                            FileDownloader.getImpl().clear(item.getDownLoadId(), presenter.getItemSavePath(item));
                            item.setSaveFilePath("");
                            item.setDownLoadStatus(0);
                            downLoadAdapter.replaceAt(position, item);
                            break;
                        default:
                            // Any other status, such as 0 for never downloaded or -2 for paused,
                            // starts or resumes the download.
                            showSaveResult(-1, position);
                            break;
                    }
                }
            }

            if (dubbingAdapter != null) {
                final KanTuPeiYinListItem item = dubbingAdapter.getItem(position);
                if (!TextUtils.isEmpty(item.getSaveFilePath())) {
                    if (FileUtils.deleteFileOrDirectory(item.getSaveFilePath())) {
                        item.setSaveFilePath("");
                        item.setDownLoadStatus(0);
                        item.setSqlId(-1);
                        item.setNeedUpdate(false);
                        dubbingAdapter.replaceAt(position, item);

                        // Dubbing deletions broadcast this action so that other receivers
                        // registered for it can refresh their dubbing lists.
                        Intent intent = new Intent();
                        intent.setAction("com.fensano.chinese.dubbing.list");
                        sendBroadcast(intent);
                    }
                } else {
                    switch (item.getDownLoadStatus()) {
                        case -1:
                        case -4:
                            FileDownloader.getImpl().clear(item.getDownLoadId(), presenter.getItemSavePath(item));
                            item.setSaveFilePath("");
                            item.setDownLoadStatus(0);
                            dubbingAdapter.replaceAt(position, item);
                            break;
                        default:
                            showSaveResult(-1, position);
                            break;
                    }
                }
            }

            if (pictureBookAdapter != null) {
                final PictureBookListItem item = pictureBookAdapter.getItem(position);
                if (!TextUtils.isEmpty(item.getSaveFilePath())) {
                    if (FileUtils.deleteFileOrDirectory(item.getSaveFilePath())) {
                        item.setSaveFilePath("");
                        item.setDownLoadStatus(0);
                        item.setSqlId(-1);
                        item.setNeedUpdate(false);
                        pictureBookAdapter.replaceAt(position, item);
                        // Only picture-book and outside-reading deletions show a success message;
                        // download and dubbing rows change silently.
                        showMessage(getString(R.string.deleteSuccess));
                    }
                } else {
                    switch (item.getDownLoadStatus()) {
                        case -1:
                        case -4:
                            FileDownloader.getImpl().clear(item.getDownLoadId(), presenter.getItemSavePath(item));
                            item.setSaveFilePath("");
                            item.setDownLoadStatus(0);
                            pictureBookAdapter.replaceAt(position, item);
                            break;
                        default:
                            showSaveResult(-1, position);
                            break;
                    }
                }
            }

            if (outSideReadingAdapter != null) {
                final OutSideReadingListItem item = outSideReadingAdapter.getItem(position);
                if (!TextUtils.isEmpty(item.getSaveFilePath())) {
                    if (FileUtils.deleteFileOrDirectory(item.getSaveFilePath())) {
                        item.setSaveFilePath("");
                        item.setDownLoadStatus(0);
                        item.setSqlId(-1);
                        item.setNeedUpdate(false);
                        outSideReadingAdapter.replaceAt(position, item);
                        showMessage(getString(R.string.deleteSuccess));
                    }
                } else {
                    switch (item.getDownLoadStatus()) {
                        case -1:
                        case -4:
                            FileDownloader.getImpl().clear(item.getDownLoadId(), presenter.getItemSavePath(item));
                            item.setSaveFilePath("");
                            item.setDownLoadStatus(0);
                            outSideReadingAdapter.replaceAt(position, item);
                            break;
                        default:
                            showSaveResult(-1, position);
                            break;
                    }
                }
            }
        }

        @Override
        public void onEmailClick(int position) {
            if (downLoadAdapter != null) {
                // Download rows are emailed by their item id and dubbing rows by their dubbing id;
                // -1 is passed as the group, and other row kinds send nothing.
                presenter.sendItemByEmail(-1, position, downLoadAdapter.getItem(position).getId());
            }

            if (dubbingAdapter != null) {
                presenter.sendItemByEmail(-1, position, dubbingAdapter.getItem(position).getDubbingId());
            }
        }

        @Override
        public void onBuyClick(int position) {
            // Records the row first because purchasePictureBook reads selectedPosition instead of
            // taking a position argument.
            selectedPosition = position;
            onExitSuccess();
        }
    };

    private BroadcastReceiver receiver;

    /**
     * One listener instance serves every task started from this screen. Each callback maps the
     * task back to its row through the integer tag and updates that position in each non-null
     * adapter.
     */
    private FileDownloadListener downLoadListener = new FileDownloadListener() {
        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            // Runs without the isFinishing guard. It stores the task id on the row so that
            // onActionClick can later clear that task, and sets status 1.
            int position = (int) task.getTag();
            if (downLoadAdapter != null) {
                DownLoadItem item = downLoadAdapter.getItem(position);
                item.setDownLoadId(task.getId());
                item.setDownLoadStatus(1);
                downLoadAdapter.replaceAt(position, item);
            }

            if (dubbingAdapter != null) {
                KanTuPeiYinListItem item = dubbingAdapter.getItem(position);
                item.setDownLoadId(task.getId());
                item.setDownLoadStatus(1);
                dubbingAdapter.replaceAt(position, item);
            }

            if (pictureBookAdapter != null) {
                PictureBookListItem item = pictureBookAdapter.getItem(position);
                item.setDownLoadId(task.getId());
                item.setDownLoadStatus(1);
                pictureBookAdapter.replaceAt(position, item);
            }

            if (outSideReadingAdapter != null) {
                OutSideReadingListItem item = outSideReadingAdapter.getItem(position);
                item.setDownLoadId(task.getId());
                item.setDownLoadStatus(1);
                outSideReadingAdapter.replaceAt(position, item);
            }
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            if (!isFinishing()) {
                int position = (int) task.getTag();

                // 512 of 2048 bytes gives 25.0, so the row gets status 3 and progress 25. A
                // reading such as 3000 of 2000 gives 150, which is treated as a failed download.
                double progress = (soFarBytes / (double) totalBytes) * 100;
                if (progress > 100) {
                    if (downLoadAdapter != null) {
                        DownLoadItem item = downLoadAdapter.getItem(position);
                        item.setMsg(getString(R.string.downloadFailedPleaseRetry));
                        item.setDownLoadStatus(-1);
                        downLoadAdapter.replaceAt(position, item);
                    }

                    if (dubbingAdapter != null) {
                        KanTuPeiYinListItem item = dubbingAdapter.getItem(position);
                        item.setMsg(getString(R.string.downloadFailedPleaseRetry));
                        item.setDownLoadStatus(-1);
                        dubbingAdapter.replaceAt(position, item);
                    }

                    if (pictureBookAdapter != null) {
                        PictureBookListItem item = pictureBookAdapter.getItem(position);
                        item.setMsg(getString(R.string.downloadFailedPleaseRetry));
                        item.setDownLoadStatus(-1);
                        pictureBookAdapter.replaceAt(position, item);
                    }

                    if (outSideReadingAdapter != null) {
                        OutSideReadingListItem item = outSideReadingAdapter.getItem(position);
                        item.setMsg(getString(R.string.downloadFailedPleaseRetry));
                        item.setDownLoadStatus(-1);
                        outSideReadingAdapter.replaceAt(position, item);
                    }

                    // After a reading over 100 percent, the rows are marked -1 and the task's
                    // stored data and target file are cleared, so a retry starts from zero.
                    FileDownloader.getImpl().clear(task.getId(), task.getTargetFilePath());
                } else {
                    if (downLoadAdapter != null) {
                        DownLoadItem item = downLoadAdapter.getItem(position);
                        item.setDownLoadStatus(3);
                        item.setDownLoadProgress((int) progress);
                        // While a download is running, rows are updated through the adapters'
                        // downloading methods rather than replaceAt; the dubbing adapter uses
                        // addDownloading for this.
                        downLoadAdapter.markDownloading(position, item);
                    }

                    if (dubbingAdapter != null) {
                        KanTuPeiYinListItem item = dubbingAdapter.getItem(position);
                        item.setDownLoadStatus(3);
                        item.setDownLoadProgress((int) progress);
                        dubbingAdapter.addDownloading(position, item);
                    }

                    if (pictureBookAdapter != null) {
                        PictureBookListItem item = pictureBookAdapter.getItem(position);
                        item.setDownLoadStatus(3);
                        item.setDownLoadProgress((int) progress);
                        pictureBookAdapter.markDownloading(position, item);
                    }

                    if (outSideReadingAdapter != null) {
                        OutSideReadingListItem item = outSideReadingAdapter.getItem(position);
                        item.setDownLoadStatus(3);
                        item.setDownLoadProgress((int) progress);
                        outSideReadingAdapter.markDownloading(position, item);
                    }
                }
            }
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            if (!isFinishing()) {
                int position = (int) task.getTag();
                if (downLoadAdapter != null) {
                    DownLoadItem item = downLoadAdapter.getItem(position);
                    String filePath;
                    // filePath is where the presenter placed the downloaded file; savePath is the
                    // folder built from the book id, the module's file name and the item id.
                    filePath = presenter.getItemSavePath(item);

                    DownLoadFileDefine.eDownLoadFileName fileName = presenter.getDownLoadFileName();
                    String savePath = DownLoadFileDefine.buildPath(bookInfo.getId(), fileName, item.getId());

                    if (presenter.isZipMode()) {
                        try {
                            // In zip mode, the archive is extracted into savePath and then
                            // deleted, and the save path becomes the folder instead of the
                            // archive.
                            ZipUtils.unzip(filePath, savePath);
                            FileUtils.deleteFileOrDirectory(filePath);

                            // Suffix renaming runs only for model ids "8" and "32" among download
                            // rows; dubbing, picture-book and outside-reading rows always run it
                            // after unzipping.
                            if (bookModel.getId().equals("8") || bookModel.getId().equals("32")) {
                                FileUtils.renameFilesStrippingSuffix(savePath, ".jpg");
                                FileUtils.renameFilesStrippingSuffix(savePath, ".png");
                                FileUtils.renameFilesStrippingSuffix(savePath, ".mp3");
                            }

                            // The update record is keyed by the item's file path together with its
                            // update time; its id is kept as sqlId, which deletion later resets to
                            // -1.
                            FileUpdateInfo fileUpdateInfo = presenter.addFileUpdateInfo(item.getFilePath(), item.getUpdateTime());
                            item.setSqlId(fileUpdateInfo.id);
                            item.setSaveFilePath(savePath);
                        } catch (IOException e) {
                            e.printStackTrace();
                            item.setMsg(getString(R.string.unzipFailed));
                            item.setDownLoadStatus(-1);
                        }
                    } else {
                        item.setSaveFilePath(filePath);
                        FileUpdateInfo fileUpdateInfo = presenter.addFileUpdateInfo(item.getFilePath(), item.getUpdateTime());
                        item.setSqlId(fileUpdateInfo.id);
                    }

                    // The row is removed from the adapter's downloading set before replaceAt
                    // stores the final state.
                    downLoadAdapter.unmarkDownloading(position);

                    downLoadAdapter.replaceAt(position, item);

                    if (!TextUtils.isEmpty(item.getSaveFilePath())) {
                        showDownloadProgress(-1, position);
                    }
                }

                if (dubbingAdapter != null) {
                    KanTuPeiYinListItem item = dubbingAdapter.getItem(position);
                    String filePath;
                    filePath = presenter.getItemSavePath(item);

                    DownLoadFileDefine.eDownLoadFileName fileName = presenter.getDownLoadFileName();
                    // Dubbing and picture-book save paths pass an empty book id to buildPath
                    // instead of bookInfo's id.
                    String savePath = DownLoadFileDefine.buildPath("", fileName, item.getId());

                    if (presenter.isZipMode()) {
                        try {
                            ZipUtils.unzip(filePath, savePath);
                            FileUtils.deleteFileOrDirectory(filePath);
                            item.setSaveFilePath(savePath);
                            FileUtils.renameFilesStrippingSuffix(savePath, ".jpg");
                            FileUtils.renameFilesStrippingSuffix(savePath, ".png");
                            FileUtils.renameFilesStrippingSuffix(savePath, ".mp3");
                            FileUpdateInfo fileUpdateInfo = presenter.addFileUpdateInfo(item.getFilePath(), item.getUpdateTime());
                            item.setSqlId(fileUpdateInfo.id);

                            // The dubbing-list broadcast is sent only after a successful unzip;
                            // non-zip completions send nothing.
                            Intent intent = new Intent();
                            intent.setAction("com.fensano.chinese.dubbing.list");
                            sendBroadcast(intent);
                        } catch (IOException e) {
                            e.printStackTrace();
                            item.setMsg(getString(R.string.unzipFailed));
                            item.setDownLoadStatus(-1);
                        }
                    } else {
                        item.setSaveFilePath(filePath);
                        FileUpdateInfo fileUpdateInfo = presenter.addFileUpdateInfo(item.getFilePath(), item.getUpdateTime());
                        item.setSqlId(fileUpdateInfo.id);
                    }

                    dubbingAdapter.replaceAt(position, item);

                    if (!TextUtils.isEmpty(item.getSaveFilePath())) {
                        showDownloadProgress(-1, position);
                    }
                }

                if (pictureBookAdapter != null) {
                    PictureBookListItem item = pictureBookAdapter.getItem(position);
                    String filePath;
                    filePath = presenter.getItemSavePath(item);

                    DownLoadFileDefine.eDownLoadFileName fileName = presenter.getDownLoadFileName();
                    String savePath = DownLoadFileDefine.buildPath("", fileName, item.getId());

                    if (presenter.isZipMode()) {
                        try {
                            ZipUtils.unzip(filePath, savePath);
                            FileUtils.deleteFileOrDirectory(filePath);
                            item.setSaveFilePath(savePath);
                            FileUtils.renameFilesStrippingSuffix(savePath, ".jpg");
                            FileUtils.renameFilesStrippingSuffix(savePath, ".png");
                            FileUtils.renameFilesStrippingSuffix(savePath, ".mp3");
                        } catch (IOException e) {
                            e.printStackTrace();
                            item.setMsg(getString(R.string.unzipFailed));
                            item.setDownLoadStatus(-1);
                        }
                    } else {
                        item.setSaveFilePath(filePath);
                    }

                    // Picture-book and outside-reading records are keyed by item id and
                    // update_date. An existing record is updated instead of a second one being
                    // added. This step also runs after an unzip failure.
                    FileUpdateInfo fileUpdateInfo = presenter.findFileUpdateInfo(item.getId());
                    if (fileUpdateInfo == null) {
                        fileUpdateInfo = presenter.addFileUpdateInfo(item.getId(), item.getUpdate_date());
                    } else {
                        fileUpdateInfo.updateTime = item.getUpdate_date();
                        presenter.updateFileUpdateInfo(fileUpdateInfo);
                    }
                    item.setSqlId(fileUpdateInfo.id);

                    item.setDownLoadProgress(100);
                    // Progress is set to 100 through markDownloading; unlike download rows, these
                    // rows are not removed from the downloading set.
                    pictureBookAdapter.markDownloading(position, item);

                    if (!TextUtils.isEmpty(item.getSaveFilePath())) {
                        showDownloadProgress(-1, position);
                    }
                }

                if (outSideReadingAdapter != null) {
                    OutSideReadingListItem item = outSideReadingAdapter.getItem(position);
                    String filePath;
                    filePath = presenter.getItemSavePath(item);

                    DownLoadFileDefine.eDownLoadFileName fileName = presenter.getDownLoadFileName();
                    String savePath = DownLoadFileDefine.buildPath(bookInfo.getId(), fileName, item.getId());

                    if (presenter.isZipMode()) {
                        try {
                            ZipUtils.unzip(filePath, savePath);
                            FileUtils.deleteFileOrDirectory(filePath);
                            item.setSaveFilePath(savePath);
                            FileUtils.renameFilesStrippingSuffix(savePath, ".jpg");
                            FileUtils.renameFilesStrippingSuffix(savePath, ".png");
                            FileUtils.renameFilesStrippingSuffix(savePath, ".mp3");
                        } catch (IOException e) {
                            e.printStackTrace();
                            item.setMsg(getString(R.string.unzipFailed));
                            item.setDownLoadStatus(-1);
                        }
                    } else {
                        item.setSaveFilePath(filePath);
                    }

                    FileUpdateInfo fileUpdateInfo = presenter.findFileUpdateInfo(item.getId());
                    if (fileUpdateInfo == null) {
                        fileUpdateInfo = presenter.addFileUpdateInfo(item.getId(), item.getUpdate_date());
                    } else {
                        fileUpdateInfo.updateTime = item.getUpdate_date();
                        presenter.updateFileUpdateInfo(fileUpdateInfo);
                    }
                    item.setSqlId(fileUpdateInfo.id);
                    item.setDownLoadProgress(100);
                    outSideReadingAdapter.markDownloading(position, item);
                    if (!TextUtils.isEmpty(item.getSaveFilePath())) {
                        showDownloadProgress(-1, position);
                    }
                }
            }
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable throwable) {
            if (!isFinishing()) {
                int position = (int) task.getTag();
                if (downLoadAdapter != null) {
                    DownLoadItem item = downLoadAdapter.getItem(position);
                    // Only download rows append the exception text: a message of "timeout" gives
                    // the failure string followed directly by "timeout". The other row kinds show
                    // only the failure string.
                    item.setMsg(getString(R.string.downloadFailed) + (TextUtils.isEmpty(throwable.getMessage()) ? "" : throwable.getMessage()));
                    item.setDownLoadStatus(-1);
                    downLoadAdapter.replaceAt(position, item);
                }

                if (dubbingAdapter != null) {
                    KanTuPeiYinListItem item = dubbingAdapter.getItem(position);
                    item.setMsg(getString(R.string.downloadFailed));
                    item.setDownLoadStatus(-1);
                    dubbingAdapter.replaceAt(position, item);
                }

                if (pictureBookAdapter != null) {
                    PictureBookListItem item = pictureBookAdapter.getItem(position);
                    item.setMsg(getString(R.string.downloadFailed));
                    item.setDownLoadStatus(-1);
                    pictureBookAdapter.replaceAt(position, item);
                }

                if (outSideReadingAdapter != null) {
                    OutSideReadingListItem item = outSideReadingAdapter.getItem(position);
                    item.setMsg(getString(R.string.downloadFailed));
                    item.setDownLoadStatus(-1);
                    outSideReadingAdapter.replaceAt(position, item);
                }
            }
        }

        // Sets status -2, which onActionClick treats as resumable because it falls through to
        // showSaveResult; all of these updates are skipped while the activity is finishing.
        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            if (!isFinishing()) {
                int position = (int) task.getTag();
                if (downLoadAdapter != null) {
                    DownLoadItem item = downLoadAdapter.getItem(position);
                    item.setDownLoadStatus(-2);
                    downLoadAdapter.replaceAt(position, item);
                }

                if (dubbingAdapter != null) {
                    KanTuPeiYinListItem item = dubbingAdapter.getItem(position);
                    item.setDownLoadStatus(-2);
                    dubbingAdapter.replaceAt(position, item);
                }

                if (pictureBookAdapter != null) {
                    PictureBookListItem item = pictureBookAdapter.getItem(position);
                    item.setDownLoadStatus(-2);
                    pictureBookAdapter.replaceAt(position, item);
                }

                if (outSideReadingAdapter != null) {
                    OutSideReadingListItem item = outSideReadingAdapter.getItem(position);
                    item.setDownLoadStatus(-2);
                    outSideReadingAdapter.replaceAt(position, item);
                }
            }
        }

        // Sets status -4, which onActionClick handles the same way as -1, clearing the task's data
        // before a new attempt.
        @Override
        protected void warn(BaseDownloadTask task) {
            if (!isFinishing()) {
                int position = (int) task.getTag();
                if (downLoadAdapter != null) {
                    DownLoadItem item = downLoadAdapter.getItem(position);
                    item.setMsg(getString(R.string.downloadFailed));
                    item.setDownLoadStatus(-4);
                    downLoadAdapter.replaceAt(position, item);
                }

                if (dubbingAdapter != null) {
                    KanTuPeiYinListItem item = dubbingAdapter.getItem(position);
                    item.setMsg(getString(R.string.downloadFailed));
                    item.setDownLoadStatus(-4);
                    dubbingAdapter.replaceAt(position, item);
                }

                if (pictureBookAdapter != null) {
                    PictureBookListItem item = pictureBookAdapter.getItem(position);
                    item.setMsg(getString(R.string.downloadFailed));
                    item.setDownLoadStatus(-4);
                    pictureBookAdapter.replaceAt(position, item);
                }

                if (outSideReadingAdapter != null) {
                    OutSideReadingListItem item = outSideReadingAdapter.getItem(position);
                    item.setMsg(getString(R.string.downloadFailed));
                    item.setDownLoadStatus(-4);
                    outSideReadingAdapter.replaceAt(position, item);
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        // FileDownloader.getImpl() returns the shared downloader, so pauseAll pauses every task it
        // holds, not only the ones started from this screen.
        if (FileDownloader.getImpl() != null) {
            FileDownloader.getImpl().pauseAll();
        }

        if (this.receiver != null) {
            this.unregisterReceiver(this.receiver);
        }

        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the login request is handled: a result of 1101 reruns initListeners, which builds a
        // new presenter and reloads the list as the logged-in user.
        if (requestCode == 1001) {
            if (resultCode == 1101) {
                initListeners();
            }
        }
    }

    /**
     * 判断是否需要用户积分接收器
     */
    @Override
    protected boolean needsUserPointReceiver() {
        return true;
    }

    /**
     * The points box is hidden first. Only the PictureBook module wires it to the recharge screen,
     * fills in the current points and registers for point broadcasts, such as the one showLoading2
     * sends.
     */
    private void initUserPoint() {
        this.unitUserPointView = findCachedView(R.id.unitUserPoint);
        this.unitUserPointView.setVisibility(View.INVISIBLE);
        this.userPointView = (TextView) findCachedView(R.id.textUserPoint);
        if (this.bookModel != null) {
            if (BookModuleType.getType(bookModel.getId()) == BookModuleType.PictureBook) {
                this.unitUserPointView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonUtils.startRechargeActivity(DownLoadListActivity.this);
                    }
                });

                updateUserPoint(CommonUtils.getUserPoint(this));
                registerUserPointReceiver();
            }
        }
    }
}
