/*
 * Shows a class's members and lets users of type 2 or 4 delete some of them. ClazzMemberPresenter
 * loads members by class number into showMember, which builds a MemberListAdapter on the members
 * list. A PopupWindow under the toolbar offers a sort toggle and, for those user types, a delete
 * option. Delete turns on edit mode: taps toggle rows and are recorded in selectedPositions, and
 * the top-right button then asks to remove the selected members by class id. After a removal,
 * onMemberRemoved leaves edit mode and reloads. Back and up close edit mode before they close the
 * screen.
 */
package com.fensano.chinese.me.clazz;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fensano.chinese.R;
import com.fensano.chinese.SessionCache;
import com.fensano.chinese.framework.base.BaseActivity;
import com.fensano.chinese.framework.utils.CommonUtils;
import com.fensano.chinese.framework.widget.MyRecyclerView;
import com.fensano.chinese.framework.widget.rview.DividerItemDecoration;
import com.fensano.chinese.framework.widget.rview.MyLinearLayoutManager;
import com.fensano.chinese.me.clazz.adapter.MemberListAdapter;
import com.fensano.chinese.me.clazz.model.bean.ClazzMemberBean;
import com.fensano.chinese.me.clazz.presenter.ClazzMemberPresenter;
import com.fensano.chinese.me.clazz.view.ClazzMemberView;
import com.fensano.chinese.message.ConfirmDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

/**
 * 班级成员列表，可以删除成员
 */

public class ClazzMembersActivity extends BaseActivity implements ClazzMemberView {

    private static final String TAG = ClazzMembersActivity.class.getSimpleName();
    /**
     * Public static flag. In this file it is only set to false, in initViews.
     */
    public static boolean isActive = false;
    private MyRecyclerView recyclerView;
    private TextView sortText;
    private LinearLayout deleteLayout;
    private List<ClazzMemberBean.ListBean> members;
    /**
     * Holds the server order taken just before a name sort, so the next toggle can restore it.
     */
    private List<ClazzMemberBean.ListBean> originalMembers; //原始数据，列表排序时需要备份原始数据
    private MemberListAdapter adapter;
    private PopupWindow popupWindow;
    private ImageButton moreButton;
    private ClazzMemberPresenter memberPresenter;   //获取和删除班级成员
    private String clazzNo;
    private boolean editMode;
    /**
     * Positions in the order they were tapped. A position is removed when the same row is tapped
     * again.
     */
    private Vector<Integer> selectedPositions = new Vector<>(); //选中的位置参数
    /**
     * When true, the next sort tap sorts by name. When false, it restores the saved order.
     */
    private boolean sortByName = true; //为true时点击按姓名排序

    /**
     * clazzNo is used to load the members. clazzId is read only when members are deleted.
     */
    public static Intent createIntent(Context context, String clazzNo, String id) {
        Intent intent = new Intent(context, ClazzMembersActivity.class);
        intent.putExtra("clazzNo", clazzNo);
        intent.putExtra("clazzId", id);
        return intent;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_clazz_members;
    }

    @Override
    protected void initViews() {
        isActive=false;
        //初始化PopupWindowViews(实际上是菜单)
        initPopupViews();
        //初始化RecyclerView
        recyclerView = getRecyclerView(R.id.recyclerview);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 0));
        setToolbarTitle("班级成员");
        moreButton = getImageButton(R.id.ib_more);
        moreButton.setVisibility(View.VISIBLE);
        moreButton.setOnClickListener(this);
        memberPresenter = new ClazzMemberPresenter(this);
    }

    /**
     * 加载班级成员
     */
    @Override
    protected void initListeners() {
        //开始获取数据
        clazzNo = getIntent().getStringExtra("clazzNo");
        showLoading();
        // The result arrives in showMember or showError.
        memberPresenter.loadMember(clazzNo);

        // Created here so the first sort tap has a list to fill.
        originalMembers = new ArrayList<>();
        showEmptyView(recyclerView, null, "暂无班级成员");
    }

    /**
     * 初始化右上角排序和删除弹出菜单
     */
    private void initPopupViews() {
        //加载布局
        View view = getLayoutInflater().inflate(R.layout.popupwindow, null);
        sortText = (TextView) view.findViewById(R.id.tv_sort);
        //给排序文字LinearLayout添加监听事件
        view.findViewById(R.id.ll_rank).setOnClickListener(this);
        //删除成员的LinearLayout
        deleteLayout = (LinearLayout) view.findViewById(R.id.ll_delete);
        //用户类型不是2或4时隐藏删除按钮
        Integer type = SessionCache.getUser().getType();
        // The delete row is hidden for every user type except 2 and 4. The listener below is still
        // attached.
        if (type != 2 && type != 4)
            deleteLayout.setVisibility(View.GONE);
        //给LinearLayout添加监听事件
        deleteLayout.setOnClickListener(this);
        //初始化弹出框
        initPopupWindow(view);
    }

    /**
     * 初始化弹出框,即模仿Menu
     */
    private void initPopupWindow(View view) {
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The focusable and outside-touchable settings, together with the transparent background
        // drawable, let a touch outside the popup dismiss it.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.update();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //排序监听
            case R.id.ll_rank:
                // The first tap copies the current order and sorts members in place by the natural
                // order of ListBean. The next tap restores that copy. Both branches change the
                // same list that showMember passed to the adapter, and then refresh it.
                if (members != null) {
                    if (sortByName) {
                        //原始数据备份
                        originalMembers.clear();
                        originalMembers.addAll(members);
                        //按姓名排序
                        Collections.sort(members);
                        sortText.setText("按加入时间排序");
                    } else {
                        //按原始数据排序
                        members.clear();
                        members.addAll(originalMembers);
                        sortText.setText("按姓名拼音排序");
                    }
                    adapter.refresh();
                    //排序标记取反
                    sortByName = !sortByName;
                }
                popupWindow.dismiss();
                break;
            case R.id.ll_delete:
                // Before the first load there is no adapter, so the tap only closes the menu.
                if (adapter == null) {
                    popupWindow.dismiss();
                    break;
                }
                //进入编辑模式，多项选择
                adapter.toggleSelectionMode();
                moreButton.setBackgroundResource(R.drawable.delete);
                //标记进入编辑模式
                editMode = true;
                //adapter添加OnMemberClickListener
                adapter.setListener(new MemberListAdapter.OnMemberClickListener() {
                    @Override
                    public void onItemClick(View v, int position) {
                        adapter.toggleChecked(position);
                        //记录选择状态
                        if (selectedPositions.contains(position)) {
                            // The Integer cast makes Vector remove the matching value rather than
                            // the element at that index.
                            selectedPositions.remove((Integer) position);
                        } else {
                            selectedPositions.add(position);
                        }
                    }
                });
                if (popupWindow != null)
                    popupWindow.dismiss();
                break;
            //右上角按钮点击
            case R.id.ib_more:
                //编辑模式下删除所选成员
                if (editMode) {
                    if (selectedPositions.size() != 0) {
                        showDeleteConfirm();
                    }
                    break;
                }
                //默认状态下显示toolbar右上角MENU弹出框
                showMoreMenu();
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // In edit mode the up button only leaves edit mode, and the event is consumed.
        if (editMode) {
            exitEditMode();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        if (editMode)
            exitEditMode();
        else
            super.onBackPressed();
    }

    /**
     * 退出编辑模式
     */
    private void exitEditMode() {
        //移除adapter的OnMemberClickListener
        adapter.setListener((MemberListAdapter.OnMemberClickListener) null);
        // The listener is removed first so no tap is recorded while the selection mode toggles
        // off. The checks are then cleared.
        adapter.toggleSelectionMode();
        moreButton.setBackgroundResource(R.drawable.more);
        editMode = false;
        //重置状态
        resetSelection();
    }

    /**
     * 取消所有选择状态
     */
    private void resetSelection() {
        if (members != null) {
            //重置状态
            for (int i = 0; i < members.size(); i++) {
                // Clears the checked state of every index from 0 to the list size minus 1, then
                // empties the selection and refreshes.
                adapter.getCheckedStates().put(i, false);
            }
            selectedPositions.clear();
            adapter.refresh();

        }
    }

    /**
     * 显示右上角弹出菜单
     */
    public void showMoreMenu() {
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        // The x offset is the screen width minus the popup's reported width, and the popup is
        // raised by 10 dp so it overlaps the toolbar.
        int xOffset = point.x - popupWindow.getWidth();
        int yOffset = CommonUtils.dpToPx(this, 10);
        popupWindow.showAsDropDown(toolbar, xOffset, -yOffset);
    }

    //确认删除所选班级成员
    public void showDeleteConfirm() {
        ConfirmDialog.show(this, "提示", "确认删除所选" + selectedPositions.size() + "人吗?",
                new ConfirmDialog.ConfirmCallback() {
                    @Override
                    public boolean onLeftClick() {
                        return true;
                    }

                    @Override
                    public boolean onRightClick() {
                        //提交删除
                        showLoading();
                        //获取要删除班级成员的id
                        StringBuilder builder = new StringBuilder();
                        // Builds a comma-separated list of ids in tap order. For example, tapping
                        // positions 3 and then 0 produces "id3,id0", with no trailing comma.
                        for (int i = 0; i < selectedPositions.size(); i++) {
                            //以逗号拼接成员id
                            builder.append(members.get(selectedPositions.get(i)).getId());
                            if (i < selectedPositions.size() - 1) {
                                builder.append(",");
                            }
                        }
                        //获取班级Id
                        String clazzId = getIntent().getStringExtra("clazzId");
                        memberPresenter.removeMember(clazzId, builder.toString());
                        return true;
                    }
                });
    }

    @Override
    public void showError(String msg) {
        hideLoading();
        showMessage(msg);
    }

    @Override
    public void showMember(ClazzMemberBean bean) {
        // Fresh data arrives in server order, so the sort flag and label are reset to name
        // sorting.
        members = bean.getList();
        //重置排序标志
        sortByName = true;
        sortText.setText("按姓名拼音排序");
        adapter = new MemberListAdapter(members, this);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        SimpleItemAnimator animator =
                (SimpleItemAnimator) recyclerView.getItemAnimator();
        // Turning off change animations lets toggled checks redraw without the default crossfade.
        animator.setSupportsChangeAnimations(false);
        // The title count comes from the bean, not from the size of the list.
        setToolbarTitle("班级成员(" + bean.getCount() + ")");
        //关闭加载页面
        hideLoading();
    }

    @Override
    public void onMemberRemoved() {
        hideLoading();
        showMessage("删除成功！");
        // Leaving edit mode clears positions that would no longer match after the reload.
        // showMember then replaces the list and the adapter.
        exitEditMode();
        setResult(0);
        sortByName = true;
        sortText.setText("按姓名拼音排序");
        memberPresenter.loadMember(clazzNo);
    }
}
