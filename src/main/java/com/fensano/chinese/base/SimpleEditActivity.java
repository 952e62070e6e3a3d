/*
 * A single-field edit screen for a text value. createIntent puts the title, starting value and
 * hint into extras and stores the caller's listener in a static field. initListeners fills the
 * toolbar, label, text and hint, moves the cursor to the end and shows the keyboard 200 ms later.
 * The submit button, the IME done action and a hardware Enter all call submit, which finishes the
 * screen only after the listener validates the text and receives it.
 */
package com.fensano.chinese.base;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fensano.chinese.R;
import com.fensano.chinese.framework.base.BaseActivity;

public class SimpleEditActivity extends BaseActivity {

    public interface EditListener{
       boolean validate(String content);
       void onSubmit(String content);
    }
    /**
     * Static, so it is shared by every instance, the latest createIntent call wins, and nothing
     * here clears it after the screen closes.
     */
    private static EditListener editListener;
    private TextView labelView;
    private EditText editText;
    private Button submitButton;

    public static Intent createIntent(Context context, String title, String value, String tips, EditListener editListener){
        Intent intent = new Intent(context, SimpleEditActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("value", value);
        intent.putExtra("tips", tips);
        SimpleEditActivity.editListener = editListener;
        return intent;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.simple_activity_edit;
    }

    @Override
    protected void initViews() {
        labelView = (TextView) findViewById(R.id.edit_lable);
        editText = (EditText) findViewById(R.id.edit);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Hardware Enter counts only on key-down, so one
                // press submits once. Returning true consumes every editor action, submitted or
                // not.
                if (actionId==EditorInfo.IME_ACTION_DONE || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && KeyEvent.ACTION_DOWN == event.getAction())) {
                    submit();
                }
                return true;
            }
        });
        submitButton = (Button) findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);
    }
    /**
     * Holds the tips extra, which is null when the caller passed none.
     */
    String hint="";

    @Override
    protected void initListeners() {
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        setToolbarTitle(title);
        labelView.setText(title);
        editText.setText(intent.getStringExtra("value"));

        hint = intent.getStringExtra("tips");
        editText.setHint(hint);

        // Puts the cursor after the existing text, so a value of "abc" gets selection 3.
        editText.setSelection(editText.getText().length());
        // The Handler is bound to the UI thread's looper, so the toggle runs there 200 ms after
        // setup; showFlags 0 shows the keyboard as a normal, hideable request.
        new Handler().postDelayed(new Runnable(){
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 200);
    }

    @Override
    protected boolean isHomeAsUpEnabled() {
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_submit:
                submit();
                break;
        }
    }

    private void submit() {
        String text = editText.getText().toString();
        // The raw text, spaces included, goes to validate. Without a listener, or when validation
        // fails, nothing happens and the screen stays open.
        if(editListener!=null && editListener.validate(text)) {
            editListener.onSubmit(text);
            finish();
        }
    }
}
