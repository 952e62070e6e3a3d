/*
 * Drives a RecyclerView with two view types: position 0 is a header with the user's avatar,
 * nickname and an action button, and each later position shows one class from clazzList at index
 * position - 1. The header adapts to the session user type, since types 2 and 4 create classes and
 * others join. It also adapts to whether a join application is pending, which applyState marks
 * with "1". Header views are cached in fields on first bind, so the host can reach them through
 * getCreateButton and getApplyStatusView. Every tap goes to one OnClazzActionListener, with row
 * positions converted to list indexes.
 */
package com.fensano.chinese.me.clazz.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fensano.chinese.R;
import com.fensano.chinese.SessionCache;
import com.fensano.chinese.framework.adapter.ItemViewHolder;
import com.fensano.chinese.framework.model.User;
import com.fensano.chinese.framework.utils.image.ImageLoadHelper;
import com.fensano.chinese.me.clazz.model.bean.ApplyStateBean;
import com.fensano.chinese.me.clazz.model.bean.ClazzListBean;

import java.util.List;

public class ClazzListAdapter extends RecyclerView.Adapter<ItemViewHolder> {

    private List<ClazzListBean> clazzList;
    private Context context;
    /**
     * applyState and homeworkCount are fixed at construction, so changing them needs a new
     * adapter.
     */
    private ApplyStateBean applyState;
    private User user;
    private Button btnCreate;
    private TextView tvApplyStatus;
    private TextView tvName;
    private TextView tvSchool;
    private TextView tvNickname;
    private TextView tvGuide;
    /**
     * 0 means not yet read; the type is loaded from SessionCache on first bind, together with
     * user, and then kept for the adapter's life.
     */
    private int userType = 0;
    private final int homeworkCount;
    private String studentName;

    public ClazzListAdapter(List<ClazzListBean> clazzList, ApplyStateBean applyStateBean, String studentName, Context context, int count) {
        this.clazzList = clazzList;
        this.context = context;
        this.applyState = applyStateBean;
        this.homeworkCount = count;
        this.studentName = studentName;
    }

    /**
     * Returns null until the header has been bound at least once.
     */
    public Button getCreateButton() {
        return btnCreate;
    }

    /**
     * Returns null unless the header was bound while the list was empty and an application was
     * pending.
     */
    public TextView getApplyStatusView() {
        return tvApplyStatus;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemViewHolder viewHolder;
        View view;
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == 0) {
            //返回头部布局
            view = inflater.inflate(R.layout.item_clazz_list_header, parent, false);
            viewHolder = new ItemViewHolder(context, view);
        } else {
            //返回列表布局
            view = inflater.inflate(R.layout.item_clazz_list, parent, false);
            viewHolder = new ItemViewHolder(context, view);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
        if (user == null) {
            user = SessionCache.getUser();
        }
        if (userType == 0) {
            userType = user.getType();
        }
        // Header views are cached only while still null, so the fields keep the views of the first
        // header holder bound and later binds reuse them.
        if (getItemViewType(position) == 0) {
            //绑定头部定义的数据
            if (btnCreate == null) {
                btnCreate = holder.getButton(R.id.btn_create);
            }
            if (tvName == null) {
                tvName = holder.getTextView(R.id.tv_name);
            }
            if (tvSchool == null) {
                tvSchool = holder.getTextView(R.id.tv_school);
            }
            if (tvNickname == null) {
                tvNickname = holder.getTextView(R.id.nickname);
            }
            if (tvGuide == null) {
                tvGuide = holder.getTextView(R.id.text_guide);
            }
            tvNickname.setVisibility(View.VISIBLE);

            // A null or empty list means the user is in no class; the guide text and button label
            // then depend on whether the user can create (types 2 and 4) or must join.
            if (clazzList == null || clazzList.isEmpty()) {
                tvGuide.setVisibility(View.VISIBLE);
                if (userType == 2 || userType == 4) {
                    btnCreate.setText("创建班级");
                    tvGuide.setText("请先创建班级(点击上方的创建班级按钮)");
                } else {
                    btnCreate.setText("加入班级");
                    tvGuide.setText("请先加入班级(点击上方的加入班级按钮)，班级号可咨询老师或同学");
                }
//              如果已经申请班级
                if (applyState != null && applyState.getApplyState().equals("1")) {
                    btnCreate.setText("取消申请");
                    tvApplyStatus = holder.getTextView(R.id.tv_school);
                    tvApplyStatus.setVisibility(View.VISIBLE);
                    tvApplyStatus.setText("您已申请班级，正在等待老师审核");
                }
            } else {
                tvGuide.setVisibility(View.GONE);
                // With classes present, users other than types 2 and 4 lose the button, and the
                // header shows the first class's school; the name is studentName for them and the
                // first class's teacher name for types 2 and 4.
                if (userType != 2 && userType != 4) {
                    btnCreate.setVisibility(View.GONE);
                }
                tvSchool.setVisibility(View.VISIBLE);
                tvSchool.setText("学校  " + clazzList.get(0).getSchoolName());
                tvName.setText("姓名  " + (((userType != 2) && (userType != 4)) ? studentName : clazzList.get(0).getTeacherName()));
                tvName.setVisibility(View.VISIBLE);
                tvNickname.setVisibility(View.GONE);
            }
            // The button's action is decided at tap time from applyState, matching the label
            // chosen above: "1" means cancel, any other value means create or join.
            btnCreate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        if (applyState != null && applyState.getApplyState().equals("1")) {
                            listener.onCancelApplyClick();
                        } else {
                            listener.onCreateOrJoinClick();
                        }
                    }
                }
            });

            // The avatar and nickname come from the session user, not from the class data; the
            // nickname text is set even when the line was hidden above because classes exist.
            ImageView iv = holder.getImageView(R.id.head);
            if (user != null) {
                if (iv != null) {
                    ImageLoadHelper.display(iv, user.getPhoto());
                } else {
                    iv.setImageResource(R.drawable.user_default);
                }
                tvNickname.setText(user.getNickName());
            }

        } else {
            //绑定列表定义的数据
            final ClazzListBean bean = clazzList.get(position - 1);
            // Data rows are offset by one for the header, e.g. adapter position 3 shows
            // clazzList.get(2).
            holder.getTextView(R.id.tv_school_name).setText(bean.getClazzName());
            holder.getTextView(R.id.tv_clazz_no).setText("班级号：" + bean.getClazzNo());

            // The click handlers capture the position from this bind, so the index passed out is
            // position - 1 as of that bind.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        //这里传进去的position为实际的数据索引位置
                        listener.onClazzClick(position - 1);
                    }
                }
            });

            // The badge is hidden explicitly when the count is 0 or less, so a recycled row
            // doesn't show another class's count.
            if (bean.getStudentApplyCount() > 0) {
                TextView tvApplyCount = holder.getTextView(R.id.tv_apply_count);
                tvApplyCount.setVisibility(View.VISIBLE);
                tvApplyCount.setText("+" + bean.getStudentApplyCount());

                tvApplyCount.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onApplyListClick(position - 1);
                        }
                    }
                });
            } else {
                holder.getTextView(R.id.tv_apply_count).setVisibility(View.GONE);
            }

            // The homework badge is only touched for users other than types 2 and 4; it shows the
            // single homeworkCount from the constructor on every class row, not a count per class.
            if ((user.getType() != 2) && (user.getType() != 4)) {

                TextView tvHomeworkCount = holder.getTextView(R.id.tv_homework_count);
                if (homeworkCount != 0) {
                    tvHomeworkCount.setText(homeworkCount + "");
                    tvHomeworkCount.setVisibility(View.VISIBLE);
                    tvHomeworkCount.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onHomeworkClick(position - 1);
                            }
                        }
                    });
                } else {
                    tvHomeworkCount.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header (type 0); onCreateViewHolder inflates the header layout
        // for 0 and the row layout otherwise.
        return position == 0 ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        // The count is always one more than the list size because of the header, so a null or
        // empty list still shows the header alone.
        return clazzList == null ? 1 : clazzList.size() + 1;
    }

    /**
     * Null until setListener is called; every tap handler checks it and does nothing without it.
     */
    private OnClazzActionListener listener;

    public void setListener(OnClazzActionListener listener) {
        this.listener = listener;
    }

    public interface OnClazzActionListener {
        void onCreateOrJoinClick();

        void onCancelApplyClick();

        void onClazzClick(int pos);

        void onApplyListClick(int pos);

        void onHomeworkClick(int pos);
    }

}
