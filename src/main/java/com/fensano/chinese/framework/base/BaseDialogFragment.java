/*
 * Gives dialog fragments a shared setup. onCreateView inflates getLayoutResId and applies the
 * title, animation, background and cancel hooks to the dialog. onStart sizes the window to 90% of
 * the screen width and applies an optional dim amount. Data loading waits until both
 * onActivityCreated and the first visible user hint have occurred, and later hints go to onVisible
 * and onInvisible. Views are found through a cache on rootView, and showFragment and dismissDialog
 * add or remove fragments with commits that tolerate state loss.
 */
package com.fensano.chinese.framework.base;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fensano.chinese.AppHelper;
import com.fensano.chinese.R;
import com.fensano.chinese.framework.utils.CommonUtils;
import com.fensano.chinese.framework.widget.MyRecyclerView;
import com.fensano.chinese.point.model.PointRuleEnum;

import java.util.HashMap;
import java.util.Map;

/**
 * 页面片段Fragment基类
 * <p/>
 */
public abstract class BaseDialogFragment<T extends ModelViewHolder> extends DialogFragment implements View.OnClickListener, BaseView {
    /**
     * 初始化activity引用
     */
    public Activity hostActivity;
    /**
     * 标记activity是否已经创建
     */
    private boolean hasActivityCreated = false;
    /**
     * 标记是否首次可见
     */
    private boolean isFirstVisible = true;
    /**
     * 标记是否首次不可见
     */
    private boolean isFirstInvisible = true;
    /**
     * 视图id映射对象集合
     */
    private Map<Integer, View> viewCache = new HashMap<Integer, View>();

    /*P逻辑类*/
    public T presenter;
    /**
     * 根view
     */
    public View rootView;

    /**
     * 初始化操作
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured once here and used by the loading and message methods; it is null if those run
        // before onCreate.
        hostActivity = getActivity();
    }

    /**
     * 初始化布局
     *
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getLayoutResId() != 0) {
            // Inflated without a parent, so the size attributes of the layout root are not
            // applied; setDialogWidth sets the window size later.
            rootView = inflater.inflate(getLayoutResId(), null);
            // With isNoTitle at its default false, this branch runs and the title bar is removed;
            // an override that returns true keeps the title bar.
            if (!isNoTitle()) {
                getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            }
            // The default dialogFadeAnim style is applied; returning 0 skips it.
            if (getWindowAnimations() > 0) {
                getDialog().getWindow().getAttributes().windowAnimations=getWindowAnimations();
            }
            if (isTransparentBackground()){
                getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            // Uses the overridden isCancelable, false by default, so back presses and outside taps
            // do not close the dialog unless a subclass returns true.
            setCancelable(isCancelable());
        } else {
            rootView = super.onCreateView(inflater, container, savedInstanceState);
        }
        return rootView;
    }
    //动画
    public int getWindowAnimations(){
        return R.style.dialogFadeAnim;
    }

    //无标题
    public boolean isNoTitle(){
        return false;
    }
    //点外取消
    @Override
    public boolean isCancelable(){
        return false;
    }
    //透明背景
    public boolean isTransparentBackground(){
        return false;
    }

    //遮罩层颜色调节[0.0~1.0]
    public float getDimAmount(){
        // The negative default means no change, because onStart applies only values of 0 or more.
        return -1;
    }

    /**
     * 加载布局渲染
     *
     * @param view
     * @param savedInstanceState
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start: the width is 90% of the screen width, truncated, so 1080 px gives
        // 972, and the height wraps the content.
        setDialogWidth();
        float dimAmount = getDimAmount();
        if (dimAmount >= 0){
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.dimAmount = dimAmount;
            window.setAttributes(layoutParams);
        }
    }

    public void setDialogWidth() {
        Dialog dialog = getDialog();
        // A DialogFragment used without a dialog has none, and then no sizing happens.
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            dialog.getWindow().setLayout((int) (dm.widthPixels * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        tryLoadData();
    }

    /**
     * The first call only sets hasActivityCreated; the second call, from whichever of
     * onActivityCreated and the first visible hint comes later, runs loadData. The method is
     * synchronized, so the check and the set happen as one step.
     */
    private synchronized void tryLoadData() {
        if (hasActivityCreated) {
            loadData();
        } else {
            hasActivityCreated = true;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // For example, hints of true, false, true, false give a load attempt, then
        // onFirstInvisible, onVisible and onInvisible; loadData needs a true hint as well as
        // onActivityCreated.
        if (isVisibleToUser) {
            if (isFirstVisible) {
                isFirstVisible = false;
                tryLoadData();
            } else {
                onVisible();
            }
        } else if (isFirstInvisible) {
            isFirstInvisible = false;
            onFirstInvisible();
        } else {
            onInvisible();
        }
    }

    /**
     * Private and empty, so the first hidden hint only clears isFirstInvisible.
     */
    private void onFirstInvisible() {
    }

    /**
     * Frangment销毁, 只有Frangment销毁时才释放控件
     */
    @Override
    public void onDestroy() {
        // Subclass cleanup runs before the superclass teardown.
        onDestroyCleanup();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 根据id获取控件对象
     *
     * @param viewId
     * @param <T>
     * @return
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findCachedView(int viewId) {
        View cacheView = viewCache.get(viewId);
        if (cacheView == null) {
            // rootView must already be set by onCreateView; a missing id is cached as null and
            // searched again on the next call.
            cacheView = rootView.findViewById(viewId);
            viewCache.put(viewId, cacheView);
        }
        return (T) cacheView;
    }

    /**
     * 获取TextView
     *
     * @param viewId
     * @return
     */
    public TextView getTextView(int viewId) {
        return findCachedView(viewId);
    }

    /**
     * 获取Button
     *
     * @param viewId
     * @return
     */
    public Button getButton(int viewId) {
        return findCachedView(viewId);
    }

    /**
     * 获取ImageView
     *
     * @param viewId
     * @return
     */
    public ImageView getImageView(int viewId) {
        return findCachedView(viewId);
    }

    /**
     * 获取EditText
     *
     * @param viewId
     * @return
     */
    public EditText getEditText(int viewId) {
        return findCachedView(viewId);
    }

    public String getEditTextValue(int viewId){
        // The id must name an EditText under rootView.
        return ((EditText) findCachedView(viewId)).getText().toString();
    }

    /**
     * 获取LinearLayout
     *
     * @param viewId
     * @return
     */
    public LinearLayout getLinearLayout(int viewId) {
        return findCachedView(viewId);
    }

    public MyRecyclerView getRecyclerView(int viewId) {
        return findCachedView(viewId);
    }

    /**
     * 显示加载框
     */
    @Override
    public void showLoading() {
        AppHelper.showLoading(hostActivity);
    }

    /**
     * 隐藏加载框
     */
    @Override
    public void hideLoading() {
        AppHelper.dismissLoading(hostActivity);
    }

    /**
     * 提示信息
     *
     * @param msg
     */
    @Override
    public void showMessage(String msg) {
        CommonUtils.showToastIfNotEmpty(hostActivity, msg);
    }

    @Override
    public void showPointReward(PointRuleEnum ruleEnum, int pointNew) {

    }

    /**
     * 显示dialogFragment
     *
     * @param context
     * @param fragment
     */
    public void showFragment(final Activity context, final DialogFragment fragment) {
        // Does nothing for a finishing activity; commitAllowingStateLoss lets the add go through
        // even after state was saved, but the add may then be lost on restore.
        if (!context.isFinishing()) {
            FragmentTransaction transaction = context.getFragmentManager()
                    .beginTransaction();
            // Added with no container, since a dialog fragment needs none.
            transaction.add(fragment, fragment.getTag());
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * 取消fragment
     */
    public void dismissDialog() {
        // Without a live activity the dialog is dismissed directly; otherwise the fragment is
        // removed in a transaction, which also tears down its dialog.
        if (getActivity() == null || getActivity().isFinishing()) {
            if (getDialog() != null) {
                getDialog().dismiss();
            }
        } else {
            FragmentTransaction transaction = getActivity().getFragmentManager()
                    .beginTransaction();
            transaction.remove(this);
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    /**
     * 获取布局id
     *
     * @return
     */
    protected abstract int getLayoutResId();

    /**
     * 初始化视图
     */
    protected abstract void initViews(View rootView);

    /**
     * 加载fragment数据
     */
    protected abstract void loadData();

    /**
     * 设置可见
     */
    protected abstract void onVisible();

    /**
     * 设置不可见
     */
    protected abstract void onInvisible();

    /**
     * 销毁清除
     */
    protected abstract void onDestroyCleanup();

}
