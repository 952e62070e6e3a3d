/*
 * Screen for adding a star rating and a text comment to a dubbing item. The item, an optional user
 * and a position arrive in the launching Intent. The submit menu item reads both inputs, rejects
 * empty text and posts the comment through ApiClient while a loading indicator is shown. On
 * success the screen returns the launching Intent, tagged with "type" "0", to its caller and
 * closes; on failure or error it shows the message and stays open.
 */
package com.fensano.chinese.book.peiyin;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.RatingBar;

import com.fensano.chinese.AppHelper;
import com.fensano.chinese.R;
import com.fensano.chinese.SessionCache;
import com.fensano.chinese.dubbing.model.EvaluateListModel;
import com.fensano.chinese.dubbing.model.KanTuPeiYinListItem;
import com.fensano.chinese.dubbing.model.KanTuPeiYinUserItem;
import com.fensano.chinese.framework.base.BaseActivity;
import com.fensano.chinese.framework.server.ApiClient;
import com.fensano.chinese.framework.server.BaseCallModel;
import com.fensano.chinese.framework.server.HttpCallback;
import com.fensano.chinese.framework.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class KanTuPeiYinEvaluateAddActivity extends BaseActivity {

    @Override
    protected boolean isHomeAsUpEnabled() {
        return true;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_kan_tu_pei_yin_evaluate_add;
    }


    private int position;
    private KanTuPeiYinListItem listItem;
    private KanTuPeiYinUserItem userItem;

    /**
     * Created lazily on the first submit rather than in initViews.
     */
    private EvaluateListModel evaluateModel;



    private Menu menu;

    private RatingBar ratingBar;
    private EditText contentEditText;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_pinglun_add, menu);
        this.menu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Only the submit item is handled here, but every item still reaches super, so the
        // home-as-up action keeps working.
        if (itemId == R.id.menu_item_submit) {
            submitEvaluate();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initViews() {


        final Intent intent = super.getIntent();
        // Defaults to 0 when the caller passes no position.
        position = intent.getIntExtra("position", 0);
        // listItem must be in the Intent, because submitting reads listItem.getId(); without
        // userItem the evaluation is of the material itself.
        listItem = (KanTuPeiYinListItem)intent.getParcelableExtra("listItem");
        // userItem is read as a Serializable while listItem is read as a Parcelable, so callers
        // must put each extra in that form or the lookup will not return it.
        userItem = (KanTuPeiYinUserItem)intent.getSerializableExtra("userItem");


        setToolbarTitle("添加评论");

        findInputViews();
    }

    @Override
    protected void initListeners() {

    }

    private void findInputViews()
    {
        ratingBar = (RatingBar)findViewById(R.id.ktpy_evaluate_add_ratingbar);
        contentEditText = (EditText)findViewById(R.id.ktpy_evaluate_add_content);
    }

    private void submitEvaluate()
    {
        if (evaluateModel == null) {
            evaluateModel = new EvaluateListModel(this);
        }

        String content = contentEditText.getText().toString();
        // The rating is truncated toward zero, so 3.5 stars becomes 3 and is sent as the string
        // "3".
        int starNum = (int)ratingBar.getRating();

        // Only an empty string is rejected; text made only of spaces is still submitted.
        if(content.length()==0)
        {
            CommonUtils.showToastIfNotEmpty(this,"请输入您的评论~");
        }
        else
        {
            // Each of the three callbacks below dismisses this indicator, so it is closed
            // whichever way the request ends.
            AppHelper.showLoading(this);
            // The user id is sent as null when no userItem was passed, which posts the comment
            // without a target user.
            ApiClient.getInstance().createService().addEvaluate(SessionCache.getUid(),userItem == null ? null : userItem.getUserId(),listItem.getId(),"" + starNum, content).enqueue(new HttpCallback<JSONObject>() {
                @Override
                public void onSuccess(BaseCallModel model) throws JSONException {
                    AppHelper.dismissLoading(KanTuPeiYinEvaluateAddActivity.this);

                    // Result code 0 has the same value as Activity.RESULT_CANCELED. The returned
                    // Intent is the launching one, so its position and item extras travel back
                    // with the added "type".
                    setResult(0,getIntent().putExtra("type","0"));//把数据再传回去
                    finish();//结束当前活动
                }

                @Override
                public void onFail(BaseCallModel model) {
                    AppHelper.dismissLoading(KanTuPeiYinEvaluateAddActivity.this);
                    // The server's message from the response model is shown, and the screen stays
                    // open so the user can retry.
                    CommonUtils.showToastIfNotEmpty(KanTuPeiYinEvaluateAddActivity.this,model.msg);
                }

                @Override
                public void onError(String msg) {
                    AppHelper.dismissLoading(KanTuPeiYinEvaluateAddActivity.this);
                    CommonUtils.showToastIfNotEmpty(KanTuPeiYinEvaluateAddActivity.this,msg);
                }
            });
        }
    }


}
