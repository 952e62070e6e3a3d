/*
 * Bottom-anchored dialog for choosing a region through three linked NumberPickers for province,
 * city and county, filled from RegionDatabase. show passes the starting codes as arguments.
 * initViews fills the provinces and calls loadCities, which in turn calls loadCounties. Changing
 * one picker reloads the pickers below it. Save reports the chosen code and name pairs to the
 * listener in province, city, county order, using empty strings for a level that has no entries.
 */
package com.fensano.chinese.dubbing;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.NumberPicker;

import com.fensano.chinese.R;
import com.fensano.chinese.framework.base.BaseDialogFragment;
import com.fensano.chinese.framework.utils.region.RegionDatabase;
import com.fensano.chinese.framework.utils.region.RegionItem;

import java.util.Collections;
import java.util.List;

public class RegionDialog extends BaseDialogFragment {

    private NumberPicker provincePicker;
    private NumberPicker cityPicker;
    private NumberPicker countyPicker;
    /**
     * Codes from the arguments, used only to pick the starting entry of each picker. They are not
     * updated as the user scrolls.
     */
    private String provinceCode, cityCode, countyCode;

    private RegionDatabase regionLoader;

    /**
     * These lists run parallel to the pickers, so picker value i refers to list entry i. onClick
     * reads them by the current picker values.
     */
    List<RegionItem> provinces;
    List<RegionItem> cities;
    List<RegionItem> counties;

    /**
     * Set only by show and not stored in the arguments. When it is null, save just closes the
     * dialog.
     */
    private RegionSelectListener selectListener;

    /**
     * Starting codes travel in the arguments bundle, where initViews reads them.
     */
    public static void show(Activity activity, String provinceCode, String cityCode, String countyCode, RegionSelectListener listener) {
        RegionDialog dialog = new RegionDialog();
        dialog.selectListener = listener;

        Bundle bundle = new Bundle();
        bundle.putString("provinceCode", provinceCode);
        bundle.putString("cityCode", cityCode);
        bundle.putString("countyCode", countyCode);

        dialog.setArguments(bundle);

        dialog.showFragment(activity, dialog);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.region_dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Uses the BottomDialog style with the window pinned to the bottom edge at full width.
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        return dialog;
    }

    @Override
    public int getWindowAnimations() {
        return R.style.dialogUpDownAnim;
    }

    @Override
    public void setDialogWidth() {
        // Sizes the window to the full screen width and lets the height follow its content.
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            dialog.getWindow().setLayout(dm.widthPixels, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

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
    protected void initViews(View view) {
        provincePicker = (NumberPicker) findCachedView(R.id.region_province);
        cityPicker = (NumberPicker) findCachedView(R.id.region_city);
        countyPicker = (NumberPicker) findCachedView(R.id.region_county);
        findCachedView(R.id.region_cancel).setOnClickListener(this);
        findCachedView(R.id.region_save).setOnClickListener(this);

        this.provinceCode = getArguments().getString("provinceCode");
        if (TextUtils.isEmpty(provinceCode)) {
            // With no province code given, the picker starts on the entry whose code is "430000",
            // or on the first entry if none matches.
            provinceCode = "430000";
        }
        this.cityCode = getArguments().getString("cityCode");
        this.countyCode = getArguments().getString("countyCode");

        /** 设置number picker为不可编辑 */
        provincePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        cityPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        countyPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        /** 设置number picker默认起始值 */
        provincePicker.setMinValue(0);
        cityPicker.setMinValue(0);
        countyPicker.setMinValue(0);

        /** 设置number picker的滚动是否循环 */
        provincePicker.setWrapSelectorWheel(false);
        cityPicker.setWrapSelectorWheel(false);
        countyPicker.setWrapSelectorWheel(false);

        regionLoader = new RegionDatabase(hostActivity);

        /** 初始化省份下拉列表 */
        provinces = regionLoader.getProvinces();
        // Stays 0 when no code matches. If several codes match, the last one wins.
        int selectProvince = 0;
        String[] names = new String[provinces.size()];
        for (int i = 0; i < provinces.size(); i++) {
            if (provinces.get(i).getCode().equals(provinceCode)) {
                selectProvince = i;
            }
            names[i] = provinces.get(i).getName();
        }
        // Displayed values are cleared before the range changes, because NumberPicker rejects a
        // displayed-values array shorter than its range.
        provincePicker.setDisplayedValues(null);
        provincePicker.setMaxValue(names.length - 1);
        provincePicker.setDisplayedValues(names);
        provincePicker.setValue(selectProvince);

        // setValue does not fire this listener, which is why loadCities is also called directly at
        // the end of initViews.
        provincePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                /** 初始化市的数据 */
                loadCities(newVal);
            }
        });

        cityPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                loadCounties(newVal);
            }
        });

        // 加载市列表
        loadCities(selectProvince);
    }

    /**
     * Rebuilds the city picker for the province at provinceIndex and tries to select the original
     * cityCode. When the province has changed, no city usually matches and the first city is
     * selected. It then rebuilds the counties for the selected city.
     */
    private void loadCities(int provinceIndex) {
        cityPicker.setDisplayedValues(null);
        cities = regionLoader.getCities(provinces.get(provinceIndex).getCode());
        // With no cities, the city and county pickers are reduced to a single unnamed entry and the
        // county list is cleared.
        if (cities.size() == 0) {
            cityPicker.setMaxValue(0);
            countyPicker.setDisplayedValues(null);
            countyPicker.setMaxValue(0);
            counties = Collections.emptyList();
            return;
        }

        String[] names = new String[cities.size()];
        int selectItem = 0;

        for (int i = 0; i < cities.size(); i++) {
            if (cities.get(i).getCode().equals(cityCode)) {
                selectItem = i;
            }
            names[i] = cities.get(i).getName();
        }

        // The range is set before the names, in the same order as for the province picker.
        cityPicker.setMaxValue(names.length - 1);
        cityPicker.setDisplayedValues(names);
        cityPicker.setValue(selectItem);

        // setValue does not notify the city listener, so the counties are loaded here directly.
        loadCounties(selectItem);
    }

    /**
     * Rebuilds the county picker for the city at cityIndex and selects the entry matching the
     * original countyCode, or index 0 if none matches.
     */
    private void loadCounties(int cityIndex) {
        countyPicker.setDisplayedValues(null);
        counties = regionLoader.getCounties(cities.get(cityIndex).getCode());
        // An empty county list leaves counties empty, so save reports an empty code and name for
        // the county.
        if (counties.size() == 0) {
            countyPicker.setMaxValue(0);
            return;
        }

        String[] names = new String[counties.size()];
        int selectItem = 0;

        for (int i = 0; i < counties.size(); i++) {
            if (counties.get(i).getCode().equals(countyCode)) {
                selectItem = i;
            }
            names[i] = counties.get(i).getName();
        }

        countyPicker.setMaxValue(names.length - 1);
        countyPicker.setDisplayedValues(names);
        countyPicker.setValue(selectItem);
    }

    @Override
    public boolean isCancelable() {
        return true;
    }

    @Override
    protected void onDestroyCleanup() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.region_save:
                if (selectListener == null) {
                    dismissDialog();
                    break;
                }
                // The province always resolves. The city and county resolve only when their lists
                // are non-empty, so a province with no cities reports empty strings for both of
                // them.
                RegionItem provinceItem = provinces.get(provincePicker.getValue());
                RegionItem cityItem = cities.isEmpty() ? null : cities.get(cityPicker.getValue());
                RegionItem countyItem = counties.isEmpty() ? null : counties.get(countyPicker.getValue());
                selectListener.onProvinceSelected(provinceItem.getCode(), provinceItem.getName());
                selectListener.onCitySelected(cityItem == null ? "" : cityItem.getCode(), cityItem == null ? "" : cityItem.getName());
                selectListener.onCountySelected(countyItem == null ? "" : countyItem.getCode(), countyItem == null ? "" : countyItem.getName());
                dismissDialog();
                break;
            case R.id.region_cancel:
                dismissDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Save calls these in order: province, then city, then county. Each receives a code and a
     * name.
     */
    public interface RegionSelectListener {
        void onProvinceSelected(String value, String name);

        void onCitySelected(String value, String name);

        void onCountySelected(String value, String name);
    }
}
