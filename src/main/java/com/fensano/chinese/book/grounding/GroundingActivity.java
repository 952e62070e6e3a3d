/*
 * Shows a book's cover with two entries, one opening the answers screen and one opening the
 * listening material screen for a result. The book item, id and title come from the extras that
 * createIntent writes and initListeners reads back. A result code of 2001 with data marks the book
 * as bought, sets this activity's own result to 2001 with a success flag, and reads the extras
 * again to redraw the title and cover.
 */
package com.fensano.chinese.book.grounding;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fensano.chinese.R;
import com.fensano.chinese.book.book.BookInfoItem;
import com.fensano.chinese.book.grounding.presenter.BasePresenter;
import com.fensano.chinese.book.grounding.presenter.impl.DetailPresenter;
import com.fensano.chinese.book.grounding.callback.GroundingMarker;
import com.fensano.chinese.framework.base.BaseActivity;
import com.fensano.chinese.framework.utils.image.ImageLoadHelper;

/**
 * Clicks on both entry layouts arrive in this activity's onClick, because initViews registers the
 * activity itself as their listener.
 */
public class GroundingActivity extends BaseActivity implements GroundingMarker {
    private final static String TAG = GroundingActivity.class.getSimpleName();
    RelativeLayout answerLayout;
    RelativeLayout materialLayout;
    ImageView coverImage;

    private BasePresenter detailPresenter;
    private String bookId, moduleId;
    private BookInfoItem bookItem;

    /**
     * bookItem travels as a Serializable in the extras and must not be null, because initListeners
     * calls its getters without a check.
     */
    public static Intent createIntent(Context context, String bookId, String modelId, String title,
                                      BookInfoItem bookItem) {
        Intent intent = new Intent(context, GroundingActivity.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("modelId", modelId);
        intent.putExtra("title", title);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bookItem", bookItem);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_grounding;
    }

    @Override
    protected void initViews() {
        answerLayout = (RelativeLayout) findViewById(R.id.rl_answer);
        materialLayout = (RelativeLayout) findViewById(R.id.rl_material);
        coverImage = (ImageView) findViewById(R.id.iv_book_pic);
        answerLayout.setOnClickListener(this);
        materialLayout.setOnClickListener(this);

        detailPresenter = new DetailPresenter(this);

    }

    @Override
    protected void initListeners() {

        // Reads the launching intent's extras each time this runs, including when onActivityResult
        // runs it again.
        Intent intent = super.getIntent();

        String title = intent.getStringExtra("title");
        moduleId = intent.getStringExtra("moduleId");
        bookId = intent.getStringExtra("bookId");
        bookItem = (BookInfoItem) intent.getSerializableExtra("bookItem");
        setToolbarTitle(title);
        // set image
        if (!TextUtils.isEmpty(bookItem.getImageTrain())) {
            ImageLoadHelper.displayBook(coverImage, bookItem.getImageTrain());
        } else {
            ImageLoadHelper.displayBook(coverImage, bookItem.getImage());
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_answer:
                openAnswer();
                break;
            case R.id.rl_material:
                // Starts the listening material screen with request code 2001, the same number
                // onActivityResult checks as a result code.
                startActivityForResult(ListenerMaterialActivity.newIntent(this, bookItem), 2001);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Branches on the result code, not the request code, so only a screen that finishes with
        // 2001 and returns data triggers the update.
        switch (resultCode) {
            case 2001:
                if (data != null) {
                    // Returns the activity's own launch intent with "success" set to true as its
                    // result, so the screen that opened this one also sees code 2001.
                    setResult(2001, getIntent().putExtra("success", true));
                    bookItem.setBuyTrain(true);
                    // Running the setup again refreshes the title and cover from the extras.
                    initListeners();
                }
                break;
            default:
                break;
        }
    }

    private void openAnswer() {
        // Opens the answers screen for this book, using the book's name as its title.
        startActivity(AnswerActivity.createIntent(this, bookId, bookItem.getName()));

    }
}
