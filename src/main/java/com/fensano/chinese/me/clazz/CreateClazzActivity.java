/*
 * Collects a person's name, school name, class name and optional class info, validates them, and
 * asks the server to create a class for the current session uid. createIntent can pre-fill the
 * name and school, and initListeners copies those into the fields and moves focus to the first
 * field still to fill. The done button runs its checks in order (name, school, class name present,
 * class name at least two characters) and stops at the first failure. It then shows a loading
 * indicator and calls createClazz, which on success returns result code 2 to the caller and
 * closes.
 */
package com.fensano.chinese.me.clazz;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fensano.chinese.R;
import com.fensano.chinese.SessionCache;
import com.fensano.chinese.framework.base.BaseActivity;
import com.fensano.chinese.framework.server.ApiClient;
import com.fensano.chinese.framework.server.BaseCallModel;
import com.fensano.chinese.framework.server.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建班级
 */
public class CreateClazzActivity extends BaseActivity {

    private Button btnDone;
    private EditText etName;
    private EditText etSchoolName;
    private EditText etClazzName;
    private EditText etClazzInfo;
    private TextView tvTitle;

    /**
     * Either argument may be null or empty; initListeners skips empty values, so the matching
     * field stays blank.
     */
    public static Intent createIntent(Context context, String name, String schoolName) {
        Intent intent = new Intent(context, CreateClazzActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("schoolName", schoolName);
        return intent;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_create_clazz;
    }

    @Override
    protected void initViews() {
        btnDone = getButton(R.id.btn_done);
        etName = getEditText(R.id.et_name);
        etSchoolName = getEditText(R.id.et_school_name);
        etClazzName = getEditText(R.id.et_clazz_name);
        etClazzInfo = getEditText(R.id.et_clazz_info);
        tvTitle = getTextView(R.id.tv_toolbar_title);
        btnDone.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
        String Name = getIntent().getStringExtra("name");
        String SchoolName = getIntent().getStringExtra("schoolName");
        // Focus moves step by step: a given name sends focus to the school field, and a given
        // school then moves it on to the class-name field, so with both present the cursor lands
        // on the class name.
        if (!TextUtils.isEmpty(Name)) {
            etName.setText(Name);
            etSchoolName.requestFocus();
        }
        if (!TextUtils.isEmpty(SchoolName)) {
            etSchoolName.setText(SchoolName);
            etClazzName.requestFocus();
        }
        tvTitle.setText("创建班级");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_done:
                String name = etName.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    showMessage("姓名不能为空！");
                    return;
                }

                String schoolName = etSchoolName.getText().toString().trim();
                if (TextUtils.isEmpty(schoolName)) {
                    showMessage("学校名称不能为空！");
                    return;
                }

                String clazzName = etClazzName.getText().toString().trim();
                if (TextUtils.isEmpty(clazzName)) {
                    showMessage("班级名称不能为空！");
                    return;
                }
                // Length is counted in chars after trimming, so a one-character name fails while
                // "一班" passes, and surrounding spaces never count toward the two.
                if (clazzName.length() < 2) {
                    showMessage("班级名称至少2个字！");
                    return;
                }

                // Info is the only optional field; an empty string is sent as is.
                String info = etClazzInfo.getText().toString().trim();
                //创建班级
                showLoading();
                // The loading indicator shown just before this call is hidden again in each of
                // createClazz's three callbacks, so every outcome clears it.
                createClazz(name, schoolName, clazzName, info);
                break;
        }
    }

    private void createClazz(String name, String schoolName, String clazzName, String info) {
        String uid = SessionCache.getUid();
        // The service takes clazzName before schoolName, the reverse of this method's own
        // parameter order, so the arguments are swapped here on purpose.
        ApiClient.getInstance().createService().createClazz(uid, name, clazzName, schoolName, info)
                .enqueue(new HttpCallback<JSONObject>() {
                    @Override
                    public void onSuccess(BaseCallModel baseCallModel) throws JSONException {
                        hideLoading();
                        // Result code 2 tells the launching screen that a class was created; it is
                        // set before finish so the caller receives it.
                        setResult(2);
                        showMessage("创建成功！");
                        finish();
                    }

                    @Override
                    public void onFail(BaseCallModel baseCallModel) {
                        hideLoading();
                        showMessage(baseCallModel.msg);
                    }

                    @Override
                    public void onError(String errorMessage) {
                        hideLoading();
                        showMessage(errorMessage);
                    }
                });
    }
}
