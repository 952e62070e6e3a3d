package com.fensano.chinese.dubbing;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fensano.chinese.AppHelper;
import com.fensano.chinese.R;
import com.fensano.chinese.SessionCache;
import com.fensano.chinese.contest.writingcontest.WritingContestPhotoSubmitActivity;
import com.fensano.chinese.dubbing.model.KanTuPeiYinListItem;
import com.fensano.chinese.framework.base.BaseDialogFragment;
import com.fensano.chinese.framework.server.ApiClient;
import com.fensano.chinese.framework.server.BaseCallModel;
import com.fensano.chinese.framework.server.HttpCallback;

/**
 * Contact information form (name, phone, region, address, guide teacher, school) that a user
 * fills in before joining a competition: a dubbing competition (showWithItem) or a writing
 * contest grade (showWithGrade). Saved information is loaded into the form first. After saving,
 * a dubbing host opens its recording screen, and a writing contest host gets the photo submit
 * screen started with the given request code.
 */
public class DubbingContactInfoDialog extends BaseDialogFragment {

    private String provinceCode = "", cityCode = "", districtCode = "", provinceName, cityName, districtName;
    private KanTuPeiYinListItem dubbingItem;
    private String gradeId;
    private int requestCode;
    private TextView regionView;

    public static void showWithItem(Activity activity, KanTuPeiYinListItem dubbingItem, int requestCode) {
        DubbingContactInfoDialog dialog = new DubbingContactInfoDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("item", dubbingItem);
        bundle.putInt("requestCode", requestCode);
        dialog.setArguments(bundle);
        show(activity, dialog);
    }

    public static void showWithGrade(Activity activity, String gradeId, int requestCode) {
        DubbingContactInfoDialog dialog = new DubbingContactInfoDialog();
        Bundle bundle = new Bundle();
        bundle.putString("gradeId", gradeId);
        bundle.putInt("requestCode", requestCode);
        dialog.setArguments(bundle);
        show(activity, dialog);
    }

    private static void show(Activity activity, DubbingContactInfoDialog dialog) {
        FragmentManager fm = activity.getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(dialog, "DubbingContactInfoDialog");
        ft.commitAllowingStateLoss();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dubbing_contact_info_dialog;
    }

    @Override
    public boolean isCancelable() {
        return true;
    }

    @Override
    protected void initViews(View view) {
        dubbingItem = getArguments().getParcelable("item");
        gradeId = getArguments().getString("gradeId");
        requestCode = getArguments().getInt("requestCode");

        getButton(R.id.contact_close).setOnClickListener(this);
        getButton(R.id.contact_submit_btn).setOnClickListener(this);
        getButton(R.id.contact_main).setOnClickListener(this);
        getButton(R.id.contact_box).setOnClickListener(this);
        regionView = getTextView(R.id.contact_region);
        regionView.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        ApiClient.getInstance().createService().getDubbingUserContactInfo(SessionCache.getUid())
                .enqueue(new HttpCallback<org.json.JSONObject>() {
                    @Override
                    public void onSuccess(BaseCallModel model) {
                        if (model.obj != null && !TextUtils.isEmpty(model.obj.toString())) {
                            showContactInfo(JSON.parseObject(model.obj.toString()));
                        }
                    }

                    @Override
                    public void onFail(BaseCallModel model) {

                    }

                    @Override
                    public void onError(String error) {

                    }
                });
    }

    /**
     * Fills the form from saved contact information; the region label changes only when a
     * district name is present.
     */
    private void showContactInfo(JSONObject info) {
        if (info == null || getView() == null) {
            return;
        }
        getEditText(R.id.contact_name).setText(info.getString("name"));
        getEditText(R.id.contact_phone).setText(info.getString("phone"));
        getEditText(R.id.contact_address).setText(info.getString("address"));
        getEditText(R.id.contact_teacher).setText(info.getString("guideTeacher"));
        getEditText(R.id.contact_school).setText(info.getString("schoolName"));
        provinceCode = info.getString("provinceCode");
        provinceName = info.getString("provinceName");
        cityCode = info.getString("cityCode");
        cityName = info.getString("cityName");
        districtCode = info.getString("districtCode");
        districtName = info.getString("districtName");
        if (!TextUtils.isEmpty(districtName)) {
            regionView.setText(provinceName + " " + cityName + " " + districtName);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.contact_close:
                dismissDialog();
                break;
            case R.id.contact_region:
                RegionDialog.show(hostActivity, provinceCode, cityCode, districtCode, regionListener);
                break;
            case R.id.contact_submit_btn:
                submit();
                break;
            case R.id.contact_main:
            case R.id.contact_box:
                // Tapping the background hides the soft keyboard.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                break;
            default:
                break;
        }
    }

    private void submit() {
        String name = getEditTextValue(R.id.contact_name);
        String phone = getEditTextValue(R.id.contact_phone);
        String address = getEditTextValue(R.id.contact_address);
        String teacher = getEditTextValue(R.id.contact_teacher);
        String school = getEditTextValue(R.id.contact_school);
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(districtName)
                || TextUtils.isEmpty(address) || TextUtils.isEmpty(school)) {
            showMessage(getString(R.string.contactInfoIncomplete));
            return;
        }
        AppHelper.showLoading(hostActivity);
        HttpCallback<org.json.JSONObject> callback = new HttpCallback<org.json.JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel model) {
                AppHelper.dismissLoading(hostActivity);
                onSaved();
            }

            @Override
            public void onFail(BaseCallModel model) {
                AppHelper.dismissLoading(hostActivity);
                showMessage(model.msg);
            }

            @Override
            public void onError(String error) {
                AppHelper.dismissLoading(hostActivity);
                showMessage(error);
            }
        };
        if (dubbingItem != null) {
            ApiClient.getInstance().createService().addDubbingUserContactInfo(SessionCache.getUid(), name, phone,
                    provinceCode, provinceName, cityCode, cityName, districtCode, districtName, address, teacher,
                    school, dubbingItem.getDubbingId()).enqueue(callback);
        } else {
            ApiClient.getInstance().createService().addActivityNotifyUser(SessionCache.getUid(), name, phone,
                    provinceCode, provinceName, cityCode, cityName, districtCode, districtName, address, teacher,
                    school, gradeId).enqueue(callback);
        }
    }

    private void onSaved() {
        Activity host = hostActivity;
        dismissDialog();
        if (dubbingItem != null) {
            if (host instanceof DubbingdActivity) {
                ((DubbingdActivity) host).startDubbing();
            }
        } else if (host != null) {
            host.startActivityForResult(WritingContestPhotoSubmitActivity.createIntent(host, gradeId, null, false), requestCode);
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

        @Override
        public void onCountySelected(String code, String name) {
            districtName = name;
            districtCode = code;
            if (!TextUtils.isEmpty(districtName)) {
                regionView.setText(provinceName + " " + cityName + " " + districtName);
            }
        }
    };

    @Override
    protected void onVisible() {

    }

    @Override
    protected void onInvisible() {

    }

    @Override
    protected void onDestroyCleanup() {

    }
}
