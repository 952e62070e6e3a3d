package com.fensano.chinese.learningcamp.teacher;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.fensano.chinese.AppUtils;
import com.fensano.chinese.R;
import com.fensano.chinese.framework.adapter.BaseAdapter2;
import com.fensano.chinese.framework.adapter.ItemViewHolder;
import com.fensano.chinese.framework.utils.image.ImageLoadHelper;
import com.fensano.chinese.framework.widget.rview.BaseRecyclerAdapter;
import com.fensano.chinese.learningcamp.model.LearningCampGroupItem;
import com.fensano.chinese.learningcamp.model.LearningCampTopicItem;
import com.fensano.chinese.learningcamp.teacher.model.LCTeacherHomeItem;

import java.util.List;

/**
 * Rows of the teacher home page: the teacher's profile, spaces, section titles, and the course
 * and lesson lists. A click inside a list reports the row index and the index inside the list.
 */
public class LCTeacherHomeAdapter extends BaseAdapter2<LCTeacherHomeItem> {

    private OnChildClickListener onChildClickListener;

    public interface OnChildClickListener {
        void onCourseClick(int parentIndex, int childIndex);

        void onLessonClick(int parentIndex, int childIndex);
    }

    public LCTeacherHomeAdapter(Context context, List<LCTeacherHomeItem> list) {
        super(context, list);
    }

    public void setOnChildClickListener(OnChildClickListener onChildClickListener) {
        this.onChildClickListener = onChildClickListener;
    }

    public int getDataCount() {
        return getItemCount();
    }

    public void addItem(int position, LCTeacherHomeItem item) {
        insert(position, item);
    }

    /**
     * Number of entries in the course or lesson list rows of this type; 0 when there is none.
     */
    public int getChildCountOfType(int type) {
        int count = 0;
        for (LCTeacherHomeItem item : getItems()) {
            if (item.getType() == type) {
                if (type == LCTeacherHomeItem.TYPE_COURSE_LIST && item.getCourseList() != null) {
                    count += item.getCourseList().size();
                } else if (type == LCTeacherHomeItem.TYPE_LESSON_LIST && item.getLessonList() != null) {
                    count += item.getLessonList().size();
                }
            }
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getType();
    }

    @Override
    public int getItemLayout(int viewType) {
        switch (viewType) {
            case LCTeacherHomeItem.TYPE_USER:
                return R.layout.item_lc_teacher_home_user;
            case LCTeacherHomeItem.TYPE_SPACE:
                return R.layout.item_lc_teacher_home_space;
            case LCTeacherHomeItem.TYPE_TITLE:
                return R.layout.item_lc_teacher_home_title;
            default:
                return R.layout.item_lc_teacher_home_list;
        }
    }

    @Override
    public void bindItem(ItemViewHolder holder, final int position, LCTeacherHomeItem item) {
        switch (item.getType()) {
            case LCTeacherHomeItem.TYPE_USER:
                if (item.getUser() != null) {
                    holder.getImageView(R.id.imageFace).setImageResource(R.drawable.pic_default);
                    ImageLoadHelper.displayPic(holder.getImageView(R.id.imageFace), AppUtils.getImageUrl(item.getUser().getPhoto()));
                    holder.getTextView(R.id.textName).setText(item.getUser().getNickName());
                }
                break;
            case LCTeacherHomeItem.TYPE_TITLE:
                holder.getTextView(R.id.textTitle).setText(item.getTitle());
                holder.getTextView(R.id.textTitleCount).setText(item.getTitleCount());
                break;
            case LCTeacherHomeItem.TYPE_COURSE_LIST: {
                RecyclerView recyclerView = holder.getRecyclerView(R.id.recyclerview);
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
                recyclerView.setNestedScrollingEnabled(false);
                CourseAdapter courseAdapter = new CourseAdapter(context, item.getCourseList());
                courseAdapter.setOnItemClickListener((view, index) -> {
                    if (onChildClickListener != null) onChildClickListener.onCourseClick(position, index);
                });
                recyclerView.setAdapter(courseAdapter);
                break;
            }
            case LCTeacherHomeItem.TYPE_LESSON_LIST: {
                RecyclerView recyclerView = holder.getRecyclerView(R.id.recyclerview);
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
                recyclerView.setNestedScrollingEnabled(false);
                LessonAdapter lessonAdapter = new LessonAdapter(context, item.getLessonList());
                lessonAdapter.setOnItemClickListener((view, index) -> {
                    if (onChildClickListener != null) onChildClickListener.onLessonClick(position, index);
                });
                recyclerView.setAdapter(lessonAdapter);
                break;
            }
            default:
                break;
        }
    }

    static class CourseAdapter extends BaseRecyclerAdapter<LearningCampGroupItem> {

        CourseAdapter(Context context, List<LearningCampGroupItem> list) {
            super(context, list);
        }

        @Override
        public int getItemLayoutId(int position) {
            return R.layout.item_lc_teacher_course;
        }

        @Override
        public void bindItemView(ItemViewHolder holder, int position, LearningCampGroupItem item) {
            holder.getImageView(R.id.imageSurface).setImageResource(R.drawable.pic_default);
            ImageLoadHelper.displayPic(holder.getImageView(R.id.imageSurface), AppUtils.getImageUrl(item.getSurface()));
            holder.getTextView(R.id.textName).setText(item.getName());
            holder.getTextView(R.id.textSummary).setText(item.getSummary());
        }
    }

    static class LessonAdapter extends BaseRecyclerAdapter<LearningCampTopicItem> {

        LessonAdapter(Context context, List<LearningCampTopicItem> list) {
            super(context, list);
        }

        @Override
        public int getItemLayoutId(int position) {
            return R.layout.item_lc_teacher_lesson;
        }

        @Override
        public void bindItemView(ItemViewHolder holder, int position, LearningCampTopicItem item) {
            holder.getImageView(R.id.imageSurface).setImageResource(R.drawable.pic_default);
            ImageLoadHelper.displayPic(holder.getImageView(R.id.imageSurface), AppUtils.getImageUrl(item.getSurface()));
            holder.getTextView(R.id.textName).setText(item.getName());
        }
    }
}
