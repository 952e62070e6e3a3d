/*
 * Shows a message in a dismissable dialog. show() stores the text as the "msg" argument and
 * displays the fragment, and initViews reads it back into the text view. A tap on the text or on
 * the outer layout closes the dialog.
 */
package com.fensano.chinese.book.speechevaluation;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fensano.chinese.R;
import com.fensano.chinese.framework.base.BaseDialogFragment;

public class MyResultMsgDialog extends BaseDialogFragment {
    /**
     * The "msg" key must match the one initViews reads.
     */
    public static void show(Activity activity,String message){
        MyResultMsgDialog messageDialog = new MyResultMsgDialog();
        Bundle bundle = new Bundle();
        bundle.putString("msg",message);
        messageDialog.setArguments(bundle);
        messageDialog.showFragment(activity,messageDialog);
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.result_detail;
    }

    @Override
    protected void initViews(View view) {
        // Build this dialog through show(), because the arguments are read here without a null
        // check.
        Bundle bundle = getArguments();
        String message = bundle.getString("msg");// 接收数据

        TextView resultMsgTextView = getTextView( R.id.tv_result_msg );// 内容
        resultMsgTextView.setText(message);// 显示内容

        LinearLayout resultLayout = getLinearLayout( R.id.result_view );// 最外面的布局

        resultMsgTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyResultMsgDialog.this.dismissDialog();
            }
        });
        resultLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyResultMsgDialog.this.dismissDialog();
            }
        });

    }

    /**
     * Always reports the dialog as cancelable, whatever setCancelable was given.
     */
    @Override
    public boolean isCancelable() {
        return true;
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
}
