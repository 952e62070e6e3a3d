/*
 * A text-input dialog. show stores the labels, an input type and a Chinese-only flag in the
 * arguments bundle. initViews applies them, hides an empty description and focuses the input 500
 * ms later through focusInput, which also opens the soft keyboard. Cancel asks canCancel. Send and
 * the keyboard's Done action pass the trimmed text to onSubmit, and its boolean result decides
 * whether the dialog closes.
 */
package com.fensano.chinese.message;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.chinese.text.ChineseCharChecker;
import com.fensano.chinese.R;
import com.fensano.chinese.framework.base.BaseDialogFragment;

public class EditTextDialog extends BaseDialogFragment {
    private TextView titleView;
    private TextView contentView;
    private EditText inputView;
    private Button cancelButton;
    private Button sendButton;

    /**
     * Uses the btn_cancel and btn_sure strings for the two buttons.
     */
    public static void show(Activity cont, String title, String desc,int inputType, boolean chinese, InputCallback callback) {
        String leftbtn = cont.getResources().getString(R.string.btn_cancel);
        String rightbtn = cont.getResources().getString(R.string.btn_sure);
        show(cont,title,desc,leftbtn,rightbtn,inputType,chinese,callback);
    }
    public static void show(Activity cont, String title, String desc,String left,String right,int inputType, boolean chinese, InputCallback callback) {
        EditTextDialog dialog = new EditTextDialog();
        Bundle bundle = new Bundle();
        bundle.putString("title",title);
        bundle.putString("context",desc);
        bundle.putString("leftbtn",left);
        bundle.putString("rightbtn",right);
        // When true, initViews limits the field to Chinese characters, at most six.
        bundle.putBoolean("justChinese",chinese);
        bundle.putInt("inputType",inputType);
        dialog.callback = callback;
        dialog.setArguments(bundle);
        dialog.showFragment(cont, dialog);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.edittext_dialog;
    }

    @Override
    protected void initViews(View root) {
        getDialog().getWindow().setBackgroundDrawableResource(R.color.colorTranslucent);
        titleView = getTextView(R.id.tv_title);
        contentView = getTextView(R.id.tv_content);
        cancelButton = getButton(R.id.btn_cancel);
        inputView = getEditText(R.id.edit);
        sendButton = getButton(R.id.btn_send);
        cancelButton .setOnClickListener(this);
        sendButton.setOnClickListener(this);
        Bundle bundle = getArguments();
        String title = bundle.getString("title");
        titleView.setText(title);
        String txt = bundle.getString("context");
        // A null or empty description sets the content view to GONE, so it takes no space.
        if(TextUtils.isEmpty(txt)){
            contentView.setVisibility(View.GONE);
        }else {
            contentView.setText(txt);
        }
        cancelButton.setText(bundle.getString("leftbtn"));
        sendButton.setText(bundle.getString("rightbtn"));
        int type = bundle.getInt("inputType");
        // The stored int goes straight to setInputType, so callers pass the platform's InputType
        // flags.
        inputView.setInputType(type);
        if(bundle.getBoolean("justChinese")){
            // The filters run in array order. A chunk containing any non-Chinese character is
            // dropped first, and LengthFilter(6) then caps the text, so typing eight Chinese
            // characters keeps six. Without the flag no filters are set, so this code applies no
            // length limit.
            inputView.setFilters(new InputFilter[]{ chineseFilter ,new InputFilter.LengthFilter(6) });
        }
        // Calls focusInput 500 ms after initViews returns, on the looper of the thread that
        // created the Handler.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                focusInput();
            }
        },500);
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
    private EditTextDialog.InputCallback callback;

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_cancel:
                // Without a callback (e.g. after recreation) the dialog closes. If canCancel
                // returns false, the dialog stays open.
                if(callback == null || callback.canCancel()){
                    dismissDialog();
                }
                break;
            case R.id.btn_send:
                // Send passes the trimmed text to onSubmit, so "  abc " arrives as "abc".
                if(callback == null || callback.onSubmit(inputView.getText().toString().trim())){
                    dismissDialog();
                }
                break;
        }
    }

    @Override
    protected void onDestroyCleanup() {

    }

    /**
     * Tests every inserted character with ChineseCharChecker.isChinese. A single failure rejects the whole inserted chunk
     * by returning "", so pasting three characters where one fails inserts none. Returning null
     * keeps the input as typed.
     */
    InputFilter chineseFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            for(int i=start;i<end;i++){
                if(!ChineseCharChecker.isChinese(source.charAt(i))){
                    return "";
                }
            }
            return null;
        }
    };

    // Focuses the input, shows the soft keyboard and submits the text on the "done" action
    public void focusInput() {
        // Makes the field focusable, requests focus and asks the input method to show the keyboard
        // for it.
        if (inputView != null) {
            inputView.setFocusable(true);
            inputView.setFocusableInTouchMode(true);
            inputView.requestFocus();
            InputMethodManager inputManager =
                    (InputMethodManager) inputView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(inputView, 0);
        }
        // The Done listener is installed here rather than in initViews, so Done is only handled
        // once the delayed focusInput has run.
        inputView.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
                // Done hides the keyboard and submits, and a true onSubmit result dismisses the
                // dialog. Returning true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager inputManager =
                            (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager .hideSoftInputFromWindow(v.getWindowToken(), 0);
                    // With no callback, Done only hides the keyboard and leaves the dialog open,
                    // whereas the Send button closes it.
                    if (callback != null && callback.onSubmit(inputView.getText().toString().trim())) {
                        dismissDialog();
                    }
                    return true;
                }
                return false;
            }

        });
    }

    /**
     * canCancel and onSubmit each return true to let the dialog close. onSubmit receives the
     * trimmed input.
     */
    public interface InputCallback{
        boolean canCancel();
        boolean onSubmit(String text);
    }
}
