/*
 * Shows one teacher's home page as a list that starts with a profile row and may add a course
 * block and a lesson block below it. initViews creates the three presenters, reads the teacher id
 * and wires pull-to-refresh. initListeners asks for the profile, and onUserLoaded builds a fresh
 * adapter holding only the profile row before requesting lessons and courses. showCourseList and
 * showLessonList each append a spacer, a title and a list row once their response arrives. The
 * operation button appears only on the viewer's own home and opens LCTeacherHomeOperationDialog
 * with counts read from the adapter, which stays null until the first profile load.
 */
package com.fensano.chinese.learningcamp.teacher;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.fensano.chinese.R;
import com.fensano.chinese.UserSession;
import com.fensano.chinese.framework.base.BaseActivity;
import com.fensano.chinese.framework.base.HttpErrorItem;
import com.fensano.chinese.framework.model.User;
import com.fensano.chinese.framework.widget.rview.MRecyclerTipsItem;
import com.fensano.chinese.framework.widget.rview.MRecyclerView;
import com.fensano.chinese.framework.widget.rview.RecyclerViewListener;
import com.fensano.chinese.learningcamp.model.LearningCampGroupItem;
import com.fensano.chinese.learningcamp.model.LearningCampTopicItem;
import com.fensano.chinese.learningcamp.teacher.model.LCTeacherCoursePresenter;
import com.fensano.chinese.learningcamp.teacher.model.LCTeacherHomeItem;
import com.fensano.chinese.learningcamp.teacher.model.LCTeacherPresenter;
import com.fensano.chinese.me.user.UserInfoPresenter;
import com.fensano.chinese.me.user.UserInfoView;
import com.fensano.chinese.me.user.UserRealItem;

import java.util.ArrayList;
import java.util.List;

public class LCTeacherHomeActivity extends BaseActivity<LCTeacherPresenter> implements LCTeacherCourseView, LCTeacherLessonView, UserInfoView {
    /**
     * Id of the teacher whose home is shown, read from the intent; isOwnHome compares it with the
     * session user.
     */
    private String teacherId;
    private LCTeacherCoursePresenter coursePresenter;
    private UserInfoPresenter userPresenter;
    private MRecyclerView recyclerView;
    private LCTeacherHomeAdapter adapter;
    private View operationButton;
    /**
     * Dialog callbacks ignore the counts they receive; each click only routes to the matching add
     * method.
     */
    private LCTeacherHomeOperationDialog.OperationListener operationListener = new LCTeacherHomeOperationDialog.OperationListener() {
        @Override
        public void onCourseClick(int courseCount) {
            onAddCourse();
        }

        @Override
        public void onLessonClick(int lessonCount) {
            onAddLesson();
        }
    };
    /**
     * Taps on entries inside the course and lesson rows are only logged with the row position and
     * the entry position.
     */
    private LCTeacherHomeAdapter.OnChildClickListener childClickListener = new LCTeacherHomeAdapter.OnChildClickListener() {
        @Override
        public void onCourseClick(int parentIndex, int childIndex) {
            Log.d("test", "onCourseClick pos=" + parentIndex + " childPos=" + childIndex);
        }

        @Override
        public void onLessonClick(int parentIndex, int childIndex) {
            Log.d("test", "onLessonClick pos=" + parentIndex + " childPos=" + childIndex);
        }
    };

    /**
     * The "teacherId" extra key must match the one read in initViews, or the page opens with no id
     * and shows the empty state.
     */
    public static Intent createIntent(Context context, String teacherId) {
        Intent intent = new Intent(context, LCTeacherHomeActivity.class);
        intent.putExtra("teacherId", teacherId);
        return intent;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_lc_teacher_home;
    }

    /**
     * 表头: no title text; the base sets up the toolbar itself.
     */
    @Override
    protected int getTitleResId() {
        return 0;
    }

    @Override
    protected void initViews() {
        // All three presenters report back to this activity: the base presenter loads lessons, the
        // course presenter loads courses and the user presenter loads the profile.
        presenter = new LCTeacherPresenter(this, this);
        coursePresenter = new LCTeacherCoursePresenter(this, this);
        userPresenter = new UserInfoPresenter(this);
        // Null when the extra is missing; initListeners then shows the empty tip instead of
        // loading.
        teacherId = getIntent().getStringExtra("teacherId");
        // recyclerView
        recyclerView = (MRecyclerView) findCachedView(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setPullRefreshEnabled(true);
        // Pull-to-refresh and tapping a tip both rerun initListeners, which refetches the profile
        // and, through onUserLoaded, rebuilds the whole list.
        recyclerView.setRecyclerViewListener(new RecyclerViewListener() {
            @Override
            public void onRefresh() {
                initListeners();
            }

            @Override
            public void onLoadMore() {}

            @Override
            public void onTipsClick(MRecyclerTipsItem item) {
                initListeners();
            }
        });
        // 操作按钮
        operationButton = findCachedView(R.id.buttonOperation);
        // showOperationDialog checks the same condition again, so the dialog opens only on the
        // viewer's own home even when the click comes some other way.
        operationButton.setVisibility(isOwnHome() ? View.VISIBLE : View.GONE);
        operationButton.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
        // With no teacher id there is nothing to request, so the empty state is shown instead.
        // Otherwise only the profile is fetched here, and the course and lesson requests wait for
        // it in onUserLoaded.
        if (TextUtils.isEmpty(teacherId)) {
            recyclerView.showEmptyTip();
        } else {
            showLoading();
            userPresenter.loadUser(teacherId);
        }
    }

    /**
     * 添加空白间隔项
     */
    private void addSpaceItem() {
        LCTeacherHomeItem item = new LCTeacherHomeItem();
        // The index equals the current data count, which is also the insertion position, so the
        // row is appended at the end. This needs a non-null adapter, so it runs only after
        // onUserLoaded.
        item.setIndex(adapter.getDataCount());
        item.setType(LCTeacherHomeItem.TYPE_SPACE);
        adapter.addItem(adapter.getDataCount(), item);
    }

    /**
     * 添加标题项
     */
    private void addTitleItem(int res, int countRes, int count) {
        LCTeacherHomeItem item = new LCTeacherHomeItem();
        item.setIndex(adapter.getDataCount());
        item.setType(LCTeacherHomeItem.TYPE_TITLE);
        item.setTitle(getString(res));
        // String.format fills count into the format resource, so a list of 3 entries gives that
        // format applied to 3.
        item.setTitleCount(String.format(getString(countRes), count));
        adapter.addItem(adapter.getDataCount(), item);
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first; this method then handles only the operation button.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.buttonOperation:
                showOperationDialog();
                break;
        }
    }

    private void showOperationDialog() {
        if (isOwnHome()) {
            int courseCount = 0, lessonCount = 0;
            // Before the first profile load there is no adapter, so the dialog opens with both
            // counts at zero.
            if (adapter != null) {
                courseCount = adapter.getChildCountOfType(LCTeacherHomeItem.TYPE_COURSE_LIST);
                lessonCount = adapter.getChildCountOfType(LCTeacherHomeItem.TYPE_LESSON_LIST);
            }
            LCTeacherHomeOperationDialog.show(this, courseCount, lessonCount, operationListener);
        }
    }

    @Override
    public void onUserLoaded(User user) {
        hideLoading();
        // Ends the pull-refresh indicator when this load was started by a pull.
        recyclerView.refreshComplete();
        // 基本信息
        LCTeacherHomeItem firstItem = new LCTeacherHomeItem();
        // The profile row is always the first row, at index 0.
        firstItem.setIndex(0);
        firstItem.setType(LCTeacherHomeItem.TYPE_USER);
        firstItem.setUser(user);
        List<LCTeacherHomeItem> list = new ArrayList<>();
        list.add(firstItem);
        // adapter
        adapter = new LCTeacherHomeAdapter(this, list);
        adapter.setOnChildClickListener(childClickListener);
        recyclerView.setAdapter(adapter);

        // 获取主页数据
        presenter.loadLessonList(teacherId);
        coursePresenter.loadCourseList("0", teacherId);
    }

    @Override
    public void showCourseList(List<LearningCampGroupItem> list) {
        // An empty list adds nothing. A non-empty one appends three rows: a spacer, a title
        // carrying list.size() and one row holding the whole list. With only the profile row
        // present, these get indices 1, 2 and 3.
        if (list.size() > 0) {
            // 特色专栏
            addSpaceItem();
            addTitleItem(R.string.specialColumn, R.string.lcTeacherHomeTitleCount, list.size());
            LCTeacherHomeItem courseListItem = new LCTeacherHomeItem();
            courseListItem.setIndex(adapter.getDataCount());
            courseListItem.setType(LCTeacherHomeItem.TYPE_COURSE_LIST);
            courseListItem.setCourseList(list);
            adapter.addItem(adapter.getDataCount(), courseListItem);
        }
    }

    @Override
    public void showLessonList(List<LearningCampTopicItem> list) {
        // Same pattern as the course block: if lessons arrive after a course block, with 4 rows
        // already present, the new rows get indices 4, 5 and 6.
        if (list.size() > 0) {
            // 主题课
            addSpaceItem();
            addTitleItem(R.string.lesson, R.string.lcTeacherHomeTitleCount, list.size());
            LCTeacherHomeItem lessonListItem = new LCTeacherHomeItem();
            lessonListItem.setIndex(adapter.getDataCount());
            lessonListItem.setType(LCTeacherHomeItem.TYPE_LESSON_LIST);
            lessonListItem.setLessonList(list);
            adapter.addItem(adapter.getDataCount(), lessonListItem);
        }
    }

    /**
     * 是否是自己的主页
     */
    private boolean isOwnHome() {
        // When teacherId is null, equals returns false and the page is treated as another
        // teacher's.
        return UserSession.getUserId().equals(teacherId);
    }

    /**
     * Errors from either list request only leave that block off the page; the loading indicator
     * was already hidden when the profile arrived.
     */
    @Override
    public void onCourseListError(HttpErrorItem errorItem) {}

    @Override
    public void onLessonListError(HttpErrorItem errorItem) {}

    @Override
    public void showCourseCount(int courseCount) {}

    @Override
    public void onRealInfoLoaded(UserRealItem item) {}

    @Override
    public void onCertificationSubmitted() {}

    @Override
    public void onInfoSaved(int type) {}

    @Override
    public void onPasswordChanged(String password) {}

    @Override
    public void onUserDataReceived(String userData) {}

    private void onAddCourse() {
    }

    private void onAddLesson() {
    }
}
