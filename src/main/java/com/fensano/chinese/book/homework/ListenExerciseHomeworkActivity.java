/*
 * Lets a user choose listening-exercise topics for a homework. initListeners fetches the unit's
 * questions; showCaptionList reduces them to distinct captions and shows each as a checkable row.
 * Row taps toggle the adapter's check state and the activity's selectedPositions, which drive the
 * button label. On confirm, onClick expands each chosen caption back into every question id that
 * carries it. It broadcasts a ListenExerciseHomeworkItem under "RECEIVER_Add_LISTEN_EXERCISE",
 * closes any ListenExerciseListActivity on the activity stack and finishes. The captions list is
 * shared by the adapter and onClick, so positions index the same data in both.
 */
package com.fensano.chinese.book.homework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.fensano.chinese.R;
import com.fensano.chinese.SessionCache;
import com.fensano.chinese.book.homework.model.item.ListenExerciseHomeworkItem;
import com.fensano.chinese.book.listenExercise.ListenExercise;
import com.fensano.chinese.book.listenExercise.ListenExerciseListActivity;
import com.fensano.chinese.framework.base.BaseActivity;
import com.fensano.chinese.framework.server.ApiClient;
import com.fensano.chinese.framework.server.BaseCallModel;
import com.fensano.chinese.framework.server.HttpCallback;
import com.fensano.chinese.framework.utils.ActivityCollector;
import com.fensano.chinese.framework.utils.CommonUtils;
import com.fensano.chinese.framework.widget.MyRecyclerView;
import com.fensano.chinese.framework.widget.rview.MyLinearLayoutManager;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class ListenExerciseHomeworkActivity extends BaseActivity {
    private MyRecyclerView recyclerView;
    private Button chooseButton;

    /**
     * Both come from the intent; the unit id is sent with the question request and, with the name,
     * copied into the broadcast item.
     */
    private String exerciseId;
    private String exerciseName;
    private String bookName;
    /**
     * Every question of the unit; several can share one caption.
     */
    private ArrayList<ListenExercise> exercises;
    /**
     * Distinct captions in order of first appearance; a row position is an index into this list.
     */
    private List<String> captions;
    private ListenExerciseAdapter adapter;
    /**
     * Holds the chosen row positions as Integer objects; onClick sorts it so that ids are gathered
     * in row order rather than tap order.
     */
    private Vector<Integer> selectedPositions = new Vector<>();

    /**
     * 听力练习
     * @param bookName 书名
     * @param moduleId 模块ID
     * @param exerciseId 单元ID
     * @param title 单元名称
     */
    public static Intent createIntent(Context context, String bookName,String moduleId,String exerciseId,String title){
        // The extra keys here must match the ones read in initListeners.
        Intent intent = new Intent(context,ListenExerciseHomeworkActivity.class);

        intent.putExtra("bookName",bookName);
        intent.putExtra("moduleId",moduleId);
        intent.putExtra("exerciseId",exerciseId);
        intent.putExtra("exerciseName",title);

        return intent;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_listen_exercise_homework;
    }

    @Override
    protected void initViews() {
        recyclerView = getRecyclerView(R.id.recyclerview);
        // The activity is the button's click listener, so a confirm ends up in onClick below.
        chooseButton = getButton(R.id.btn_choose);

        chooseButton.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
        exerciseId = getIntent().getStringExtra("exerciseId");
        exerciseName = getIntent().getStringExtra("exerciseName");
        bookName = getIntent().getStringExtra("bookName");

        setToolbarTitle(exerciseName);
        showLoading();
        ApiClient.getInstance().createService().getExerciseQuestions(SessionCache.getUid(),exerciseId).enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel baseCallModel) {
                hideLoading();
                // Reset before parsing so a null obj still leaves an empty, non-null list for
                // showCaptionList.
                exercises = new ArrayList<>();
                if(baseCallModel.obj != null){

                    exercises = (ArrayList<ListenExercise>) com.alibaba.fastjson.JSONObject.parseArray(baseCallModel.obj.toString(),ListenExercise.class);
                }
                // The list is built only on success; after a failure or error no adapter is set
                // and the button just reports that nothing was chosen.
                showCaptionList();
            }

            @Override
            public void onFail(BaseCallModel baseCallModel) {
                hideLoading();
                CommonUtils.showLongToast(ListenExerciseHomeworkActivity.this,baseCallModel.msg);
            }

            @Override
            public void onError(String error) {
                hideLoading();
                CommonUtils.showLongToast(ListenExerciseHomeworkActivity.this,error);
            }
        });



    }

    private void showCaptionList() {

        // Rebuilt on every call, so the rows always reflect the latest exercises. Example:
        // captions A, A, B in exercises give rows A and B.
        captions = new ArrayList<>();

        //获取去重后的标题
        if(exercises!= null && exercises.size() > 0){
            for (int i = 0; i < exercises.size(); i++) {

                String caption = exercises.get(i).getCaption();
                 // contains is a linear scan, so this dedup is quadratic in the number of
                 // questions, which keeps first-seen order.
                 if(!captions.contains(caption)){
                     captions.add(caption);
                 }
            }
        }

         adapter = new ListenExerciseAdapter(captions,this);


        // A change duration of 0 makes notifyItemChanged from toggleChecked redraw the checkbox at
        // once instead of cross-fading.
        RecyclerView.ItemAnimator animator = new DefaultItemAnimator();
        animator.setChangeDuration(0L);

        recyclerView.setItemAnimator(animator);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));

        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new ListenExerciseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Adapter state and selectedPositions are flipped together on each tap, so they
                // must be changed as a pair anywhere else too.
                adapter.toggleChecked(position);
                if(selectedPositions.contains(position)){
                    // Removes by value with Integer.valueOf; remove(int) would remove by index
                    // instead.
                    selectedPositions.remove(Integer.valueOf(position));
                }else{
                    selectedPositions.add(position);
                }
                if(selectedPositions.size() != 0){
                    // The label counts chosen captions, not questions; e.g. choosing A and B above
                    // shows 2 even though they cover 3 questions.
                    chooseButton.setText("已选" + selectedPositions.size() + " 题");
                }else{
                    chooseButton.setText("未选择");
                }
            }
        });
    }

    @Override
    public void onClick(View view) {

        if(view.getId() == R.id.btn_choose){
            // An empty selection only shows a prompt, which also keeps the substring below from
            // running on an empty builder.
            if(selectedPositions.size() == 0){
                showMessage("请选择题目");
            }else{
                Collections.sort(selectedPositions);
                StringBuilder builder = new StringBuilder();
                Iterator<Integer> iterator = selectedPositions.iterator();
                int littleExerciseCount = 0;
                while(iterator.hasNext()){

                   // Each selected position is turned back into its caption, and every question
                   // with that caption is collected. With rows A and B from questions A, A, B,
                   // choosing only A appends the first two ids and gives a littleExerciseCount of
                   // 2.
                   String caption =  captions.get(iterator.next());
                   for (int i = 0; i < exercises.size(); i++) {
                         if(exercises.get(i).getCaption().equals(caption)){
                             littleExerciseCount++;
                             builder.append(exercises.get(i).getId()).append(",");
                         }
                   }
                }
                String str = builder.toString();
                // Drops the trailing comma from the joined id list, e.g. "7,9," becomes "7,9".
                String itemListString = str.substring(0,str.length()-1);
                Intent intent = new Intent();
                intent.setAction("RECEIVER_Add_LISTEN_EXERCISE");
                Bundle bundle = new Bundle();

                ListenExerciseHomeworkItem workItem = new ListenExerciseHomeworkItem();
                // Listen times is fixed at 1 here; the subject count is the number of chosen
                // captions, while the little count is the number of question ids.
                workItem.setListenTimes(1);
                workItem.setMoudleId(26);
                workItem.setSubjectCount(selectedPositions.size());
                workItem.setItems(itemListString);
                workItem.setLittleCount(littleExerciseCount);
                workItem.setUnitId(exerciseId);
                workItem.setUnitName(exerciseName);
                bundle.putParcelable("item",workItem);

                intent.putExtras(bundle);
                // Delivered to whatever receiver registered for this action; the item is carried
                // in the extras under "item".
                sendBroadcast(intent);


                //关闭之前的activity
                for (int i = 0; i <ActivityCollector.INSTANCE.getStackList().size(); i++) {
                    Activity activity = ActivityCollector.INSTANCE.getStackList().get(i);
                    if(activity.getClass().getSimpleName().equals(ListenExerciseListActivity.class.getSimpleName())){
                        ActivityCollector.INSTANCE.killActivity(activity);
                        // If killActivity removes the entry, stepping i back keeps the next entry,
                        // now at the same index, from being skipped.
                        i--;
                    }
                }
                finish();
            }
        }

    }

     /**
      * Adapter for the caption rows. Check state lives in checkedStates keyed by position rather
      * than in the views, so recycled rows can be restored. Row clicks go through this adapter's
      * onClick, which reads the position stored in the row's tag.
      */
     private static class ListenExerciseAdapter extends RecyclerView.Adapter implements View.OnClickListener{

        private List<String> captions = new ArrayList<>();
        private ListenExerciseAdapter.OnItemClickListener listener;
        private Context context;

         /**
          * Always true here, so the checkbox is always visible.
          */
         private boolean showCheckbox = true;
         //用于记录每个CheckBox的选中状态
         private Map<Integer, Boolean> checkedStates = new HashMap<>();

        public ListenExerciseAdapter(List<String> captions,Context context){
            this.captions = captions;
            this.context = context;
            initCheckedStates();
        }

         private void initCheckedStates() {
             if(captions == null || captions.size() < 0){return;}
             for(int i = 0; i < captions.size(); i++) {
                 checkedStates.put(i, false);
             }
         }

         @Override
        public int getItemCount() {
             if(captions == null){
                 return 0;
             }
            return captions.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent,viewType);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            bindViewHolder((ListenExerciseViewHolder) holder,position);
        }


         /**
          * Re-tags the recycled row with its current position so that onClick reports the right
          * index.
          */
         public void bindViewHolder(ListenExerciseViewHolder holder, final int position) {
             if (showCheckbox) {
                 holder.checkBox.setVisibility(View.VISIBLE);
             } else {
                 holder.checkBox.setVisibility(View.GONE);
             }

             holder.view.setTag(position);

             // The listener is replaced before setChecked below, so the state restored here is
             // written back to this position and not to the one the recycled view showed before.
             holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                 @Override
                 public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                     checkedStates.put(position, isChecked);

                 }
             });

             //每次都重新设置状态，避免RecyclerView复用，导致错位
             if (checkedStates.get(position) == null) {
                 checkedStates.put(position, false);
             }
             holder.checkBox.setChecked(checkedStates.get(position));

             //数据绑定
             String caption = captions.get(position);
             holder.titleView.setText(caption);

         }

        public ListenExerciseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_listen_exercise_homework, parent, false);
            ListenExerciseViewHolder holder = new ListenExerciseViewHolder(view);
            // One listener per row view; the position itself comes from the tag set at bind time.
            view.setOnClickListener(this);
            return holder;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The tag is always an Integer set in bindViewHolder, so the cast holds for every
                // bound row.
                listener.onItemClick(v, (Integer) v.getTag());
            }
        }

        public void setOnItemClickListener(ListenExerciseAdapter.OnItemClickListener listener) {
            this.listener = listener;
        }

        /**
         * 选择和取消选择
         */
        public void toggleChecked(int position) {
            // Unboxing needs a stored value for this position, which initCheckedStates provides
            // for every index.
            if (checkedStates.get(position)) {
                checkedStates.put(position, false);
            } else {
                checkedStates.put(position, true);
            }
            // Rebinds only this row, which then shows the flipped state via setChecked.
            notifyItemChanged(position);
        }

         public interface OnItemClickListener {
            void onItemClick(View view, int position);
        }
    }

    /**
     * Caches the row's checkbox and title so that binding does not look them up again.
     */
    static class ListenExerciseViewHolder extends RecyclerView.ViewHolder {
        public View view;
        public CheckBox checkBox;
        public TextView titleView;

        public ListenExerciseViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;
            this.checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
            this.titleView = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }

}
