/*
 * Collects a shipping address and exchanges one GoodsItem for points. initViews reads the goods
 * and sign point info from the arguments, builds a MallPresenter and requests any saved shipping
 * info. showShippingInfo then uses that info to prefill the form and region. The region comes from
 * RegionDialog through regionListener, which writes the six province, city and district fields;
 * the exchange button sends those fields with the form text to exchangeGoods. On success the
 * result is passed to the host activity and the dialog closes, while errors only show their
 * message.
 */
package com.fensano.chinese.point;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.fensano.chinese.R;
import com.fensano.chinese.dubbing.RegionDialog;
import com.fensano.chinese.framework.base.BaseDialogFragment;
import com.fensano.chinese.framework.base.HttpErrorItem;
import com.fensano.chinese.point.model.GoodsItem;
import com.fensano.chinese.point.model.MallItem;
import com.fensano.chinese.point.model.MallPresenter;
import com.fensano.chinese.point.model.MallView;
import com.fensano.chinese.point.model.ProductLogItem;
import com.fensano.chinese.point.model.ShippingInfo;
import com.fensano.chinese.point.model.SignPointInfo;

import java.util.List;

public class ShippingAddressDialog extends BaseDialogFragment<MallPresenter> implements MallView {

    /**
     * Codes start as empty strings and names as null. They keep those values in an exchange
     * request if neither saved info nor RegionDialog supplies a region.
     */
    private String provinceCode = "", cityCode = "", districtCode = "", provinceName, cityName, districtName;

    /**
     * The bundle keys "item" and "signPoint" must match the ones initViews reads back.
     */
    public static ShippingAddressDialog newInstance(GoodsItem goodsItem, SignPointInfo signPointInfo) {
        ShippingAddressDialog mDialog = new ShippingAddressDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("item", goodsItem);
        bundle.putParcelable("signPoint", signPointInfo);
        mDialog.setArguments(bundle);
        return mDialog;
    }

    public static void show(Activity activity, GoodsItem goodsItem, SignPointInfo signPointInfo) {
        ShippingAddressDialog dialog = newInstance(goodsItem, signPointInfo);
        FragmentManager fm = activity.getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(dialog, "ShippingAddressDialog");
        // Committing with state loss allowed lets the dialog be added even after the activity
        // saved its state, though such an add may be lost if the activity is restored.
        ft.commitAllowingStateLoss();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.shipping_address_dialog;
    }

    @Override
    public boolean isCancelable() {
        return true;
    }

    @Override
    protected void initViews(View view) {
        goodsItem = getArguments().getParcelable("item");
        signPointInfo = getArguments().getParcelable("signPoint");
        presenter = new MallPresenter(signPointInfo, this);
        getButton(R.id.address_close).setOnClickListener(this);
        getButton(R.id.exchange_btn).setOnClickListener(this);
        getButton(R.id.shipping_main).setOnClickListener(this);
        getButton(R.id.shipping_box).setOnClickListener(this);
        regionView = getTextView(R.id.exchange_region);
        regionView.setOnClickListener(this);
        // The saved shipping info is fetched by the goods id.
        presenter.loadShippingInfo(goodsItem.getId());
    }

    TextView regionView;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.address_close:
                dismissDialog();
                break;
            case R.id.exchange_region:
                // The current three codes are handed to RegionDialog along with regionListener,
                // which receives the picks.
                RegionDialog.show(hostActivity, provinceCode, cityCode, districtCode, regionListener);
                break;
            case R.id.exchange_btn:
                presenter.exchangeGoods(goodsItem, getEditTextValue(R.id.exchange_receiver), provinceName, provinceCode,
                        cityName, cityCode, districtName, districtCode, getEditTextValue(R.id.exchange_address),
                        getEditTextValue(R.id.exchange_tel), getEditTextValue(R.id.exchange_message));
                break;
            case R.id.shipping_main:
            case R.id.shipping_box:
                // Tapping the dialog background hides the soft keyboard, using this fragment's
                // view window token.
                InputMethodManager imm = (InputMethodManager) getActivity().
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                break;
            default:
                break;
        }
    }
    private RegionDialog.RegionSelectListener regionListener = new RegionDialog.RegionSelectListener() {
        @Override
        public void onProvinceSelected(String code, String name) {
            provinceName = name;
            provinceCode = code;
        }

        @Override
        public void onCitySelected(String code, String name) {
            cityName = name;
            cityCode = code;
        }

        // The label is only rewritten once a county with a non-empty name arrives, so picking just
        // a province or city changes the codes but not the text shown.
        @Override
        public void onCountySelected(String code, String name) {
            districtName = name;
            districtCode = code;
            if (!TextUtils.isEmpty(districtName)) {
                regionView.setText(provinceName + " " + cityName + " " + districtName);
            }
        }
    };

    /**
     * Does nothing, because the shipping info request starts in initViews.
     */
    @Override
    protected void loadData() {
    }

    @Override
    protected void onVisible() {

    }

    @Override
    protected void onInvisible() {

    }

    @Override
    protected void onDestroyCleanup() {

    }

    /**
     * The list callbacks of MallView are left empty; this dialog only acts on the shipping info,
     * exchange and error callbacks.
     */
    @Override
    public void showMallItems(List<MallItem> mallItems) {

    }

    @Override
    public void showGoods(List<GoodsItem> goodsList) {

    }

    @Override
    public void appendGoods(List<GoodsItem> goodsList) {

    }

    @Override
    public void showProductLogs(List<ProductLogItem> productLogItems) {

    }

    @Override
    public void appendProductLogs(List<ProductLogItem> productLogItems) {

    }

    @Override
    public void onExchangeSuccess(GoodsItem goodsItem, boolean hasAddress) {
        showMessage("兑换成功");
        ((MallView) hostActivity).onExchangeSuccess(goodsItem, hasAddress);
        dismissDialog();
    }

    @Override
    public void showShippingInfo(ShippingInfo shippingInfo) {
        if (shippingInfo != null) {
            getEditText(R.id.exchange_receiver).setText(shippingInfo.getReceiver());
            getEditText(R.id.exchange_address).setText(shippingInfo.getAddress());
            getEditText(R.id.exchange_tel).setText(shippingInfo.getPhone());
            getEditText(R.id.exchange_message).setText(shippingInfo.getNote());
            // Saved codes and names replace the region fields, so a later exchange sends them
            // unless the user picks another region.
            provinceCode = shippingInfo.getProvinceCode();
            provinceName = shippingInfo.getProvinceName();
            cityCode = shippingInfo.getCityCode();
            cityName = shippingInfo.getCityName();
            districtName = shippingInfo.getDistrictName();
            districtCode = shippingInfo.getDistrictCode();
            if (!TextUtils.isEmpty(districtName)) {
                regionView.setText(provinceName + " " + cityName + " " + districtName);
            }
        }
    }

    /**
     * signPointInfo and goodsItem are set from the arguments in initViews and passed to the
     * presenter.
     */
    SignPointInfo signPointInfo;

    GoodsItem goodsItem;

    @Override
    public void showError(HttpErrorItem item) {
        showMessage(item.getMsg());
    }
}
