/*
 * Shows the agreement screen: the base activity takes the layout and title from the resource ids
 * returned here and shows an up arrow, and no views or listeners are wired.
 */
package com.fensano.chinese.base;

import com.fensano.chinese.R;
import com.fensano.chinese.framework.base.BaseActivity;

public class AgreementActivity extends BaseActivity {

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_agreement;
    }

    @Override
    protected int getTitleResId() {
        return R.string.agreement;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected boolean isHomeAsUpEnabled() {
        return true;
    }

}
