/*
 * Base for the app's fragments: it inflates the subclass layout, runs initView, and holds back
 * onLazyLoad until the fragment has a created activity and has been shown once. Later show and
 * hide events go to onVisible and onInvisible. It also gives subclasses cached view lookups on
 * rootView, a shared placeholder for empty lists, loading and toast helpers that implement
 * BaseView through the host activity, and the user-point badge. Per-view state is built in
 * onViewCreated or on first use and released in onDestroyView before super runs. That state is the
 * view cache, the empty view and an optional login receiver.
 */
package com.fensano.chinese.framework.base;

import android.app.Activity;
import android.content.Context;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fensano.chinese.AppHelper;
import com.fensano.chinese.R;
import com.fensano.chinese.framework.utils.CommonUtils;
import com.fensano.chinese.framework.widget.MyRecyclerView;
import com.fensano.chinese.framework.widget.rview.MRecyclerView;
import com.fensano.chinese.point.model.PointRuleEnum;

import java.util.HashMap;
import java.util.Map;

/**
 * Base fragment for this app. onLazyLoad fires only after both onActivityCreated() and the first setUserVisibleHint(true) have
 * called tryLoadData, in either order. View lookups on rootView are cached per resource id.
 */
public abstract class BaseFragment<T extends ModelViewHolder> extends Fragment
        implements View.OnClickListener, BaseView {

    /**
     * Typed holder for the page's model and view pair; this class only declares it, so subclasses
     * assign it.
     */
    public T presenter;
    /**
     * Captured once in onCreate. Receiver registration, toasts, the loading dialog and the
     * empty-view inflater all go through it, so they need onCreate to have run first.
     */
    public Activity activity;
    protected Context context;
    //fragment的Tag标签
    private String tag = getClass().getSimpleName();
    //判断是否需要第一次加载数据
    private boolean dataRequested = false;
    /**
     * 是否第一次可见
     */
    private boolean firstVisible = true;
    /**
     * 是否是第一次被隐藏
     */
    private boolean firstHidden = true;
    /**
     * The view returned by onCreateView; findCachedView searches it, so no lookup may run before
     * onCreateView.
     */
    protected View rootView;

    //通过传入的layout加载页面
    protected abstract int getLayoutId();
    //触发加载数据
    protected abstract void onLazyLoad();
    //初始化控件
    protected abstract void initView(View rootView);
    //非首次可见时
    protected abstract void onVisible();
    //非首次隐藏时
    protected abstract void onInvisible();
    //在 onDestroyView() 中、调用父类之前回调
    protected abstract void onPageStop();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        activity = getActivity();
        context = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A layout id of 0 means the subclass names no layout, and rootView becomes whatever
        // super.onCreateView returns.
        if (getLayoutId() != 0) {
            rootView = inflater.inflate(getLayoutId(), null);
        } else {
            rootView = super.onCreateView(inflater, container, savedInstanceState);
        }
        setHasOptionsMenu(true);
        return rootView;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set before initView, so code that initView calls, such as setUserPoint, already sees the
        // view as created.
        viewCreated = true;
        initView(view);
        // The receiver is registered on the activity, not the fragment, and is unregistered in
        // onDestroyView, so each view lifetime holds at most one registration.
        if (isRefreshReceiverEnabled()) {
            refreshReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    onRefreshReceived();
                }
            };
            // Listens only for the login-success broadcast action.
            activity.registerReceiver(refreshReceiver, new IntentFilter("BroadCast_LoginSuccess"));
        }
    }

    /**
     * Non-null only while registered; onDestroyView uses that to decide whether to unregister.
     */
    private BroadcastReceiver refreshReceiver;

    /**
     * A page that returns true is told through onRefreshReceived when the user has logged in.
     */
    protected boolean isRefreshReceiverEnabled() {
        return false;
    }

    protected void onRefreshReceived() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        tryLoadData();
    }

    //触发加载数据
    private synchronized void tryLoadData() {
        // The first call only records the request. Every later call fires onLazyLoad. The callers
        // are onActivityCreated() and the first setUserVisibleHint(true), so data loads once both have happened; a repeated onActivityCreated() on
        // the same instance fires it again.
        if (dataRequested) {
            //在页面可见的时候触发
            onLazyLoad();
        } else {
            dataRequested = true;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The first show goes to tryLoadData and later shows go to onVisible. The first hide goes
        // to the empty onFirstHidden and later hides go to onInvisible, so a subclass's
        // onInvisible is not called for the first hide.
        if (isVisibleToUser) {
            if (firstVisible) {
                firstVisible = false;
                tryLoadData();
            } else {
                onVisible();
            }
        } else {
            if (firstHidden) {
                firstHidden = false;
                onFirstHidden();
            } else {
                onInvisible();
            }
        }
        // Runs on every call, after the first-time handling above.
        onVisibilityChanged(isVisibleToUser);
    }

    public void onVisibilityChanged(boolean visible) {
        if (visible) {
            if (tag != null){
            }
        } else {
            if (tag != null){
            }
        }
    }

    private void onFirstHidden() {
    }

    @Override
    public void onDestroyView() {
        // onPageStop must run before super.onDestroyView(), as the abstract declaration promises subclasses.
        onPageStop();
        // Cleared after unregistering so that a later view can register again.
        if (refreshReceiver != null) {
            activity.unregisterReceiver(refreshReceiver);
            refreshReceiver = null;
        }
        // Cached views and the empty view belong to the hierarchy being destroyed; clearing them
        // makes the next view's lookups and its first show call start fresh.
        viewCache.clear();
        emptyView = null;
        super.onDestroyView();
    }

    public void onReload() {
    }

    @Override
    public void onClick(View v) {

    }


    /**
     * Maps a resource id to the view found under rootView; emptied in onDestroyView.
     */
    private Map<Integer, View> viewCache = new HashMap<>();

    /**
     * A miss calls findViewById. A null result is stored, but a later get still returns null, so
     * an id that is missing is searched again each time. The cast to T is unchecked, so a wrong
     * type fails with ClassCastException at the caller's assignment.
     */
    protected <T extends View> T findCachedView(int resId) {
        View v = viewCache.get(resId);
        if (v == null) {
            v = rootView.findViewById(resId);
            viewCache.put(resId, v);
        }
        return (T) v;
    }

    /**
     * Same as findCachedView.
     */
    protected <T extends View> T findView(int resId) {
        return findCachedView(resId);
    }

    private boolean viewCreated = false;

    /**
     * Set true in onViewCreated; setUserPoint checks it before it touches any views.
     */
    public boolean isViewCreated() {
        return viewCreated;
    }

    public TextView findTextView(int resId) {
        return (TextView) findCachedView(resId);
    }

    public ImageView findImageView(int resId) {
        return (ImageView) findCachedView(resId);
    }

    public ImageButton findImageButton(int resId) {
        return (ImageButton) findCachedView(resId);
    }

    public EditText findEditText(int resId) {
        return (EditText) findCachedView(resId);
    }

    public LinearLayout findLinearLayout(int resId) {
        return (LinearLayout) findCachedView(resId);
    }

    public RelativeLayout findRelativeLayout(int resId) {
        return (RelativeLayout) findCachedView(resId);
    }

    public MyRecyclerView findRecyclerView(int resId) {
        return (MyRecyclerView) findCachedView(resId);
    }

    public MRecyclerView findMRecyclerView(int resId) {
        return (MRecyclerView) findCachedView(resId);
    }


    /**
     * Inflated once per fragment view on the first show call. Later calls only change its text, image
     * and click handling.
     */
    private View emptyView;

    /**
     * Uses the default no-data text and image, with no click handler.
     */
    public void showEmptyView(ViewGroup v, ViewGroup parent) {
        showEmptyViewFull(v, parent, getString(R.string.noData),R.drawable.icon_no_data, null);
    }
    public void showEmptyViewWithText(ViewGroup v,String text, ViewGroup parent) {
        showEmptyViewFull(v, parent, text,R.drawable.icon_no_data, null);
    }

    /**
     * v is the list being watched. The placeholder goes into parent when one is given, otherwise
     * into v's own parent with full-size, centred LinearLayout params. Does nothing when v is
     * null.
     */
    public void showEmptyViewFull(ViewGroup v, ViewGroup parent, String title,int imageId, View.OnClickListener listener) {
        if (v == null) {
            return;
        }
        // Only the first call builds and attaches the placeholder. Later calls in the same view
        // lifetime only refresh its title, image and click handling, so a different v or parent
        // passed later is ignored.
        if (emptyView == null) {
            emptyView = activity.getLayoutInflater().inflate(R.layout.view_list_empty, null);
            ((TextView) emptyView.findViewById(R.id.no_data_title)).setText(title);
            ((ImageView) emptyView.findViewById(R.id.no_data_image)).setImageResource(imageId);
            // Starts hidden; for a ListView, setEmptyView then shows it whenever the adapter is
            // empty.
            emptyView.setVisibility(View.GONE);
            if (listener != null) {
                emptyView.setOnClickListener(listener);
            }
            if (parent != null) {
                parent.addView(emptyView);
            } else {
                ViewParent pv = v.getParent();
                if (pv instanceof ViewGroup) {
                    parent = (ViewGroup) pv;
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    params.gravity = Gravity.CENTER;
                    parent.addView(emptyView, params);
                }
            }
            // Only ListView and MyRecyclerView are wired to the placeholder; for any other
            // ViewGroup it is attached and stays hidden.
            if (v instanceof ListView) {
                // 已经加入父布局时不再重复添加
                if (parent != null && emptyView.getParent() == null) {
                    parent.addView(emptyView);
                }
                ((ListView) v).setEmptyView(emptyView);
            } else if (v instanceof MyRecyclerView) {
                ((MyRecyclerView) v).setEmptyView(emptyView);
            }
        } else {
            ((TextView) emptyView.findViewById(R.id.no_data_title)).setText(title);
            ((ImageView) emptyView.findViewById(R.id.no_data_image)).setImageResource(imageId);
            // With no listener the placeholder is made unclickable, but a listener set earlier
            // stays attached.
            if (listener != null) {
                emptyView.setClickable(true);
                emptyView.setOnClickListener(listener);
            } else {
                emptyView.setClickable(false);
            }
        }
    }

    public void showToast(String message) {
        CommonUtils.showToast(activity, message);
    }

    public void showToast(int resId) {
        CommonUtils.showToastRes(activity, resId);
    }

    @Override
    public void showLoading() {
        AppHelper.showLoading(activity);
    }

    @Override
    public void hideLoading() {
        AppHelper.dismissLoading(activity);
    }

    @Override
    public void showMessage(String message) {
        CommonUtils.showToastIfNotEmpty(activity, message);
    }

    @Override
    public void showPointReward(PointRuleEnum rule, int point) {
        // The sign-in rule, compared by key, shows no coin toast, and neither does a point value
        // of zero or less. For example, another rule with 5 points shows the formatted message
        // with 5.
        if (!rule.getKey().equals(PointRuleEnum.eSignInDay.getKey())) {
            if (point > 0) {
                //签到不显示
                CommonUtils.showIconToast(activity,R.drawable.icon_coins,String.format(getString(R.string.pointGetSomePoint),point));
            }
        }
        // The point-refresh broadcast is sent in every case, sign-in and zero points included;
        // requireContext throws if the fragment is detached.
        CommonUtils.sendUserPointRefreshBroadcast(requireContext());
    }

    public void initUserPointView(final boolean isRecharge) {
        // Hidden first; setUserPoint below makes it visible only for a logged-in user. A layout
        // without R.id.unitUserPoint skips all of this.
        View unitUserPointView = findCachedView(R.id.unitUserPoint);
        if (unitUserPointView != null) {
            unitUserPointView.setVisibility(View.INVISIBLE);
            // Only recharge pages make the badge open the recharge screen.
            if (isRecharge) {
                unitUserPointView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonUtils.startRechargeActivity(activity);
                    }
                });
            }

            // Starts from the point value CommonUtils keeps for the user.
            int point = CommonUtils.getUserPoint(activity);
            setUserPoint(point);
        }
    }

    /**
     * Ignored until onViewCreated has run, because the lookups need rootView. A logged-out user
     * gets the badge hidden with its space kept; a logged-in user gets it shown with the number,
     * e.g. 120 becomes the text "120".
     */
    public void setUserPoint(int point) {
        if (isViewCreated()) {
            View unitUserPointView = findCachedView(R.id.unitUserPoint);
            if (unitUserPointView != null) {
                //未登录不显示积分信息
                if (!AppHelper.isLoggedIn(activity)) {
                    unitUserPointView.setVisibility(View.INVISIBLE);//Invisible
                } else {
                    unitUserPointView.setVisibility(View.VISIBLE);
                    TextView tvUserPoint = findCachedView(R.id.textUserPoint);
                    if (tvUserPoint != null) {
                        tvUserPoint.setText(point + "");
                    }
                }
            }
        }
    }
}
