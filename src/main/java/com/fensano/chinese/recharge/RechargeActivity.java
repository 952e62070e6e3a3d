/*
 * Shows a two-tab recharge screen with a balance line above it: one tab lists recharge options and
 * the other lists the user's recharge records, each as a fragment in R.id.fragmentContainer.
 * initViews wires the tab labels, registers a broadcast receiver, builds both fragments, shows tab
 * 0 and then writes the stored point balance. A "BroadCast_UserPointUpdated" broadcast redraws the
 * balance from the intent's point extra and asks the records fragment to reload. The receiver
 * registered in initViews is unregistered in onDestroy.
 */
package com.fensano.chinese.recharge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.fensano.chinese.R;
import com.fensano.chinese.framework.base.BaseActivity;
import com.fensano.chinese.framework.utils.CommonUtils;
import com.fensano.chinese.recharge.model.RechargePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值界面
 */

public class RechargeActivity extends BaseActivity<RechargePresenter> implements View.OnClickListener{

    public static Intent createIntent(Context context){
        return new Intent(context,RechargeActivity.class);
    }

    private TextView balanceText;
    private TextView rechargeTab;
    private TextView recordTab;
    /**
     * -1 means no tab is shown yet, so the first switchTab(0) passes the currentTab != tab check.
     */
    private int currentTab = -1;

    private List<Fragment> fragments;
    private RechargeListFragment listFragment;
    private RechargeRecordFragment recordFragment;
    /**
     * Index i here matches index i in fragments, so switchTab can bold tab i and show fragment i
     * using the same number.
     */
    private TextView[] tabViews;

    private BroadcastReceiver pointReceiver;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_recharge;
    }

    @Override
    protected void initViews() {
        setTitleRes(R.string.moduleRecharge);

        balanceText = findCachedView(R.id.textBalance);
        rechargeTab = findCachedView(R.id.textRecharge);
        rechargeTab.setOnClickListener(this);
        recordTab = findCachedView(R.id.textRecord);
        recordTab.setOnClickListener(this);

        tabViews = new TextView[2];
        tabViews[0] = rechargeTab;
        tabViews[1] = recordTab;

        // balanceText and tabViews must be assigned before this point, because initFragments calls
        // switchTab, which styles tabViews, and initListeners writes to balanceText.
        initReceiver();
        initFragments();
        initListeners();
    }

    private void initFragments(){
        fragments = new ArrayList<>();

        listFragment = new RechargeListFragment();
        recordFragment = new RechargeRecordFragment();

        fragments.add(listFragment);
        fragments.add(recordFragment);

        switchTab(0);
    }

    @Override
    protected void initListeners() {
        showBalance(CommonUtils.getUserPoint(this));
    }

    private void initReceiver(){
        pointReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if("BroadCast_UserPointUpdated".equals(intent.getAction())){
                    // If the extra is missing, the value is 0 and a zero balance is shown.
                    int point = intent.getIntExtra("BroadCast_Value_UserPoint",0);
                    showBalance(point);

                    //更新充值记录
                    recordFragment.tryLoadData();
                }
            }
        };
        // The filter admits only this action, and onReceive checks the same action name again.
        registerReceiver(pointReceiver, new IntentFilter("BroadCast_UserPointUpdated"));
    }

    private void showBalance(int point){
        // rechargeBalance is a format string and point fills its placeholder; for example, 120
        // yields that text with 120 in it.
        balanceText.setText(String.format(getString(R.string.rechargeBalance),point));
    }

    @Override
    public void onClick(View v) {
        // The base class's click handling runs first; then the two tab ids select index 0 or 1,
        // and any other id is ignored.
        super.onClick(v);
        switch (v.getId()){
            case R.id.textRecharge:
                switchTab(0);
                break;
            case R.id.textRecord:
                switchTab(1);
                break;
            default:

                break;
        }
    }

    /**
     * An out-of-range index or the already active tab does nothing, so clicking the current tab
     * commits no transaction. Otherwise the chosen label is made bold and the others normal, every
     * added fragment is hidden, and the target is added on first use (tagged with its simple class
     * name) or shown after that. Fragments are hidden rather than removed, so their views and
     * loaded data survive tab switches.
     */
    private void switchTab(int tab){
        if(tab >= 0 && tab < fragments.size()){
            if(currentTab != tab && tab < tabViews.length){
                currentTab = tab;

                for(int i = 0;i < tabViews.length;i ++){
                    tabViews[i].setTypeface(Typeface.defaultFromStyle(i == currentTab ? Typeface.BOLD : Typeface.NORMAL));
                }

                Fragment fragment = fragments.get(tab);

                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                // Hiding everything first and then showing the target in the same transaction
                // leaves only the target visible. For example, the first switch from 0 to 1 hides
                // the list fragment and adds the record fragment.
                hideFragments(ft);
                if(!fragment.isAdded()){
                    ft.add(R.id.fragmentContainer,fragment,fragment.getClass().getSimpleName());
                }else{
                    ft.show(fragment);
                }
                ft.commit();
            }
        }
    }

    /**
     * Fragments not yet added are skipped, since there is nothing to hide.
     */
    private void hideFragments(FragmentTransaction ft){
        for(int i = 0;i < fragments.size();i ++){
            if(fragments.get(i).isAdded()){
                ft.hide(fragments.get(i));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // This pairs with the registerReceiver call in initReceiver.
        unregisterReceiver(pointReceiver);
    }
}
