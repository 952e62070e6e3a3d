/*
 * Asks the server to email a registration form to an address the user types, on behalf of the
 * session user. The send button checks the address format locally first. It then shows a loading
 * indicator and posts the request. Success shows a confirmation and closes the dialog; a failure
 * or error keeps the dialog open and shows the returned message. On cleanup, the soft keyboard
 * opened for the email field is hidden.
 */
package com.fensano.chinese.dubbing;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.fensano.chinese.R;
import com.fensano.chinese.SessionCache;
import com.fensano.chinese.framework.base.BaseDialogFragment;
import com.fensano.chinese.framework.server.ApiClient;
import com.fensano.chinese.framework.server.BaseCallModel;
import com.fensano.chinese.framework.server.HttpCallback;
import com.fensano.chinese.framework.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DubbingEmailDialog extends BaseDialogFragment {

	@Override
	protected int getLayoutResId() {
		return R.layout.dubbing_email_dialog;
	}

	@Override
	protected void initViews(View rootView) {
        getButton(R.id.dubbing_email_btn).setOnClickListener(this);
        getImageView(R.id.btn_close).setOnClickListener(this);
	}
	
	@Override
	protected void loadData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
            case R.id.btn_close:
                dismissDialog();
                break;
            case R.id.dubbing_email_btn:
                sendEmail();
                break;
		}
	}

    @Override
    public boolean isCancelable() {
        return true;
    }

    @Override
	protected void onDestroyCleanup() {
        // The email field's window token is used to hide the keyboard, so it does not stay on
        // screen after the dialog is gone.
        InputMethodManager imm = (InputMethodManager) hostActivity.getSystemService(hostActivity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getEditText(R.id.dubbing_email_et).getWindowToken(),0);
    }

    @Override
    protected void onVisible() {
    }

    @Override
    protected void onInvisible() {

    }

    private void sendEmail() {
        final String email = getEditTextValue(R.id.dubbing_email_et);
        // An invalid address stops here, before the loading indicator or any request.
        if (!CommonUtils.isEmail(email)) {
            showMessage("请输入正确的邮箱地址");
            return;
        }

        showLoading();
        ApiClient.getInstance().createService()
                .sendEmail(SessionCache.getUid(), email)
                .enqueue(new HttpCallback<JSONObject>() {
                    @Override
                    public void onSuccess(BaseCallModel model) throws JSONException {
                        // Each of the three callbacks hides the loading indicator first, so it is
                        // cleared whatever the outcome.
                        DubbingEmailDialog.this.hideLoading();
                        showMessage("参赛登记表已发送");
                        DubbingEmailDialog.this.dismissDialog();
                    }

                    @Override
                    public void onFail(BaseCallModel model) {
                        DubbingEmailDialog.this.hideLoading();
                        showMessage(model.msg);
                    }

                    @Override
                    public void onError(String errorMessage) {
                        DubbingEmailDialog.this.hideLoading();
                        showMessage(errorMessage);
                    }
                });
    }

}
