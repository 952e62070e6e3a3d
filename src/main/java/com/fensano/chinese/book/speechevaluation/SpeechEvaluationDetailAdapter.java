/*
 * Binds a RecyclerView of sentence rows. Each row shows text, an optional translation, a reader
 * avatar, a score badge and three progress-ring buttons for speech, evaluation and playback. Row
 * state comes from the item and from SpeechActivity flags through updateItem, which runs on normal
 * binding and also through refreshItem and updateProgress for rows already on screen. Taps are
 * forwarded by position to a SpeechActionListener. Unless readOnly, one SelectionTracker shared by
 * all rows keeps a single selected position whose button box is shown and background is white. It
 * moves that selection with background fades and height animations that re-measure the row,
 * animate its layout height, block recycling meanwhile and restore wrap-content at the end.
 */
package com.fensano.chinese.book.speechevaluation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fensano.chinese.App;
import com.fensano.chinese.R;
import com.fensano.chinese.book.speechevaluation.model.SpeechEvaluationDetailItem;
import com.fensano.chinese.framework.db.entity.SpokenInfo;
import com.fensano.chinese.framework.utils.CommonUtils;
import com.fensano.chinese.framework.widget.CircleProgressView;

import java.util.ArrayList;
import java.util.List;

public class SpeechEvaluationDetailAdapter extends RecyclerView.Adapter {

    /**
     * When true, rows hide their button box, get no click listeners and skip selection styling.
     */
    private final boolean readOnly;

    /**
     * Supplies the isShowTranslate and isRecite flags read on every bind, and is the context for
     * inflation, colors and toasts.
     */
    private SpeechActivity activity;
    /**
     * Holds the list object the caller passed in; reads go by position and setItem writes into the
     * same list.
     */
    private List<SpeechEvaluationDetailItem> items = new ArrayList<>();

    /**
     * Used to find the on-screen holder for a position in refreshItem and updateProgress.
     */
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * Avatar drawables keyed first by the reader's sex string ("1" or "2"), then by face index 0
     * or 1; filled once in the constructor and read by getSexImage.
     */
    private android.support.v4.util.ArrayMap<String, SparseIntArray> sexImages;

    /**
     * Holds the single selected position; it starts at 0, so the first row counts as selected
     * until another row is tapped.
     */
    private ItemBackgroundAnimations.SelectionTracker selectionTracker;

    private SpeechActionListener listener;

    /**
     * Each callback receives the position the row was bound at; none is called in readOnly mode.
     */
    public interface SpeechActionListener {
        void onItemClick(int position);
        void onSpeechClick(int position);
        void onEvaluationClick(int position);
        void onPlayClick(int position);
    }

    public SpeechEvaluationDetailAdapter(SpeechActivity activity, LinearLayoutManager layoutManager, RecyclerView recyclerView, List<SpeechEvaluationDetailItem> items, boolean readOnly, SpeechActionListener listener) {
        this.activity = activity;
        this.recyclerView = recyclerView;
        this.layoutManager = layoutManager;
        this.items = items;
        this.listener = listener;
        this.readOnly = readOnly;

        selectionTracker = new ItemBackgroundAnimations.SelectionTracker();

        sexImages = new android.support.v4.util.ArrayMap<>();
        SparseIntArray boy = new SparseIntArray();
        boy.put(0, R.drawable.icon_boy_new);
        boy.put(1, R.drawable.icon_boy_new_1);
        sexImages.put("1", boy);
        SparseIntArray girl = new SparseIntArray();
        girl.put(0, R.drawable.icon_girl_new);
        girl.put(1, R.drawable.icon_girl_new_1);
        sexImages.put("2", girl);
    }


    // Return the size of the dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return items.size();
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Every row uses the same item_speech layout, so viewType is ignored.
        return createSpeechHolder(parent, viewType);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // The cast holds because onCreateViewHolder only ever creates SpeechViewHolder instances.
        bindSpeechHolder((SpeechViewHolder) holder, position);
    }

    public SpeechViewHolder createSpeechHolder(ViewGroup parent, int viewType) {
        // create a new view
        return new SpeechViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_speech, parent, false));
    }

    /**
     * Caches the row's child views and exposes the speech box and button box, so
     * ItemBackgroundAnimations can style the row without knowing its layout.
     */
    public class SpeechViewHolder extends RecyclerView.ViewHolder implements ItemBackgroundAnimations.AnimatedHolder {

        LinearLayout speechBox;
        LinearLayout contentBox;
        TextView contentText;
        LinearLayout buttonBox;
        CircleProgressView speechProgress;
        CircleProgressView evaluationProgress;
        CircleProgressView playProgress;

        ImageView headImage;
        ImageView speechImage;
        ImageView evaluationImage;
        ImageView playImage;
        TextView speechText;
        TextView evaluationText;
        FrameLayout scoreBox;
        TextView scoreText;
        TextView translationText;
        ImageView scoreImage;

        public SpeechViewHolder(View itemView) {
            super(itemView);

            speechBox = (LinearLayout)itemView.findViewById(R.id.speech_box);
            contentBox = (LinearLayout)itemView.findViewById(R.id.speech_content_box);
            contentText = (TextView) itemView.findViewById(R.id.speech_content);

            buttonBox = (LinearLayout)itemView.findViewById(R.id.speech_btn_box);

            // All three rings start empty; the evaluation and playback rings get fixed colors
            // here, while the speech ring's color is set per bind in updateItem.
            speechProgress = (CircleProgressView) itemView.findViewById(R.id.speech_btn_speech);
            speechProgress.setProgress(0);
            evaluationProgress = (CircleProgressView) itemView.findViewById(R.id.speech_btn_evaluation);
            evaluationProgress.setProgress(0);
            evaluationProgress.setpColor(ContextCompat.getColor(activity, R.color.orange_new_2));
            playProgress = (CircleProgressView) itemView.findViewById(R.id.speech_btn_play);
            playProgress.setProgress(0);
            playProgress.setpColor(ContextCompat.getColor(activity, R.color.orange_new_1));

            headImage = (ImageView) itemView.findViewById(R.id.speech_headimage);
            speechImage = (ImageView) itemView.findViewById(R.id.speech_image_speech);
            evaluationImage = (ImageView) itemView.findViewById(R.id.speech_image_evaluation);
            playImage = (ImageView) itemView.findViewById(R.id.speech_image_play);
            speechText = (TextView) itemView.findViewById(R.id.speech_text_speech);
            evaluationText = (TextView) itemView.findViewById(R.id.speech_text_evaluation);
            scoreBox = (FrameLayout) itemView.findViewById(R.id.speech_score_box);
            scoreText = (TextView) itemView.findViewById(R.id.speech_score);
            translationText = (TextView) itemView.findViewById(R.id.speech_translation);
            scoreImage = (ImageView) itemView.findViewById(R.id.speech_score_image);
        }

        @Override
        public View getSpeechBox() {
            return speechBox;
        }

        @Override
        public View getButtonBox() {
            return buttonBox;
        }
    }

    /**
     * Content is bound first, then selection styling is applied without animation, so a recycled
     * row shows the selected look only if its position equals the tracker's selected position.
     */
    public void bindSpeechHolder(final SpeechViewHolder holder, final int position) {

        updateItem(holder, position);
        if (!readOnly)
            selectionTracker.updateSelection(holder, position);
    }

    /**
     * Rebuilds every part of a row from the item at position and returns silently if the position
     * is out of range. Because refreshItem also calls it, it reattaches the click listeners each
     * time, and they capture this position and this item.
     */
    private void updateItem(final SpeechViewHolder holder, final int position) {

        final SpeechEvaluationDetailItem item = getItem(position);
        if (item == null)
            return;

        if (readOnly) {
            holder.buttonBox.setVisibility(View.GONE);
        }

        if (activity.isShowTranslate()) {
            holder.translationText.setVisibility(View.VISIBLE);
        } else {
            holder.translationText.setVisibility(View.GONE);
        }
        holder.translationText.setText(item.getTranslate());

        // The speech icon shows pause while the item's audio plays and play otherwise.
        if (item.isPlayAudio()) {
            holder.speechImage.setImageResource(R.drawable.icon_pause_new_120);
        } else {
            holder.speechImage.setImageResource(R.drawable.icon_play_new_120);
        }

        if (item.isPlayEvaluation()) {
            holder.playImage.setImageResource(R.drawable.icon_playback_new);
        } else {
            holder.playImage.setImageResource(R.drawable.icon_playback_new);
        }

        // While evaluating, the ring shows the item's evaluation progress, with the text label in
        // place of the icon; otherwise the icon returns and the ring is emptied.
        if (item.isEvaluation()) {
            holder.evaluationImage.setVisibility(View.GONE);
            holder.evaluationText.setVisibility(View.VISIBLE);
            holder.evaluationProgress.setProgress(item.getEvaluationProgress());
        } else {
            holder.evaluationImage.setVisibility(View.VISIBLE);
            holder.evaluationText.setVisibility(View.GONE);
            holder.evaluationProgress.setProgress(0);
        }

        // For example, sex "2" with face 1 gives icon_girl_new_1, while an unknown sex or face 2
        // gives 0.
        holder.headImage.setImageResource(getSexImage(item.getReadSex(), item.getReadFace()));

        // download status of the item
        switch (item.getDownLoadStatus()) {
            case -3:
            case 0:
                holder.speechImage.setVisibility(View.VISIBLE);
                holder.speechText.setVisibility(View.GONE);
                holder.speechProgress.setpColor(ContextCompat.getColor(activity, R.color.orange_new_1));
                holder.speechProgress.setProgress(item.getSpeechProgress());
                break;
            case -2:
                holder.speechImage.setVisibility(View.VISIBLE);
                holder.speechText.setVisibility(View.GONE);
                break;
            case 1:
                holder.speechImage.setVisibility(View.GONE);
                holder.speechText.setVisibility(View.VISIBLE);
                holder.speechProgress.setpColor(ContextCompat.getColor(activity, R.color.orange_new_1));
                break;
            case 3:
                holder.speechImage.setVisibility(View.GONE);
                holder.speechText.setVisibility(View.VISIBLE);
                holder.speechProgress.setpColor(ContextCompat.getColor(activity, R.color.orange_new_1));
                holder.speechProgress.setProgress(item.getDownLoadProgress());
                break;
            case -1:
                holder.speechImage.setVisibility(View.VISIBLE);
                holder.speechText.setVisibility(View.GONE);
                holder.speechProgress.setpColor(ContextCompat.getColor(activity, R.color.orange_new_1));
                CommonUtils.showToastIfNotEmpty(activity, item.getMsg());
                break;
        }

        holder.playProgress.setProgress(item.getPlayProgress());

        if (!readOnly) {
            // Tapping the content selects the row only when it is not already selected, so
            // repeated taps on the selected row do not call onItemClick again.
            holder.contentBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (selectionTracker.getSelectedPosition() != position) {
                        selectionTracker.select(holder, position);
                        listener.onItemClick(position);
                    }
                }
            });

            holder.speechImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onSpeechClick(position);
                }
            });

            holder.evaluationImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onEvaluationClick(position);
                }
            });
            // The ring forwards taps only while the item is evaluating; otherwise evaluationImage
            // is visible and its own listener handles the tap.
            holder.evaluationProgress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (item.isEvaluation())
                        listener.onEvaluationClick(position);
                }
            });

            holder.playImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onPlayClick(position);
                }
            });
        }

        // For example, a score of 85 shows "85" on the blue background, while 60 replaces the
        // number with the fightting string on the yellow background. The item's spannable text is
        // used only when a score exists.
        if (item.getSpokenInfo() != null) {
            holder.scoreBox.setVisibility(View.VISIBLE);
            SpokenInfo spokenInfo = item.getSpokenInfo();
            holder.scoreText.setText(spokenInfo.getScore() + "");
            if (spokenInfo.getScore() < 70) {
                holder.scoreText.setText(App.getAppContext().getString(R.string.fightting));
                holder.scoreImage.setImageResource(R.drawable.score_yellow_bg);
            }
            else {
                holder.scoreImage.setImageResource(R.drawable.score_blue_bg);
            }

            // With no spannable, contentText shows the plain text in textPrimary.
            if (item.getContextSpannable() != null) {
                holder.contentText.setText(item.getContextSpannable());
            } else {
                holder.contentText.setTextColor(ContextCompat.getColor(activity, R.color.textPrimary));
                holder.contentText.setText(item.getText());
            }
        } else {

            // Without a score, the badge is hidden and the plain text is drawn in textPrimary.
            holder.contentText.setTextColor(ContextCompat.getColor(activity, R.color.textPrimary));
            holder.contentText.setText(item.getText());

            holder.scoreBox.setVisibility(View.GONE);
        }

        if (activity.isShowTranslate()) {
            holder.translationText.setVisibility(View.VISIBLE);
        } else {
            holder.translationText.setVisibility(View.GONE);
        }

        // Recite mode uses INVISIBLE rather than GONE, so the hidden text still takes its space
        // and the row keeps its height.
        if (activity.isRecite()) {
            holder.contentText.setVisibility(View.INVISIBLE);
        } else {
            holder.contentText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebinds a row in place instead of notifying the adapter, so RecyclerView runs no change
     * animation for it. Rows not currently laid out are skipped and pick up the item's state on
     * their next bind.
     */
    public void refreshItem(int position) {
        SpeechViewHolder holder = (SpeechViewHolder)recyclerView.findViewHolderForAdapterPosition(position);
        if (holder != null) {

            updateItem(holder, position);
        }
    }

    /**
     * Updates only the progress ring whose view id is given, without rebinding the rest of the
     * row. Out-of-range positions, rows not on screen and other ids are ignored.
     */
    public void updateProgress(int position, int id) {
        SpeechViewHolder holder = (SpeechViewHolder)recyclerView.findViewHolderForAdapterPosition(position);
        SpeechEvaluationDetailItem item = getItem(position);
        if (item == null || holder == null)
            return;

        switch (id) {
            case R.id.speech_btn_speech:
                // Matches updateItem: status 3 shows the download progress on the speech ring, and
                // every other status shows the speech progress.
                if (item.getDownLoadStatus() == 3)
                    holder.speechProgress.setProgress(item.getDownLoadProgress());
                else
                    holder.speechProgress.setProgress(item.getSpeechProgress());
                break;
            case R.id.speech_btn_evaluation:
                holder.evaluationProgress.setProgress(item.getEvaluationProgress());
                break;
            case R.id.speech_btn_play:
                holder.playProgress.setProgress(item.getPlayProgress());
                break;
        }
    }

    /**
     * Returns null instead of throwing for positions outside the list, such as -1 or items.size().
     */
    public SpeechEvaluationDetailItem getItem(int position) {
        if (position >= 0 && position < items.size())
            return items.get(position);
        else
            return null;
    }

    /**
     * Replaces the entry in the shared list without notifying RecyclerView, so call refreshItem or
     * a notify method for the row to show the change. List.set throws for an index outside the
     * list.
     */
    public void setItem(int position, SpeechEvaluationDetailItem item) {
        items.set(position, item);
    }

    /**
     * Looks up the avatar by sex, then by face, and returns 0 when the sex has no entry or face is
     * not below that entry's size. A negative face reaches SparseIntArray.get, which returns 0 for
     * a missing key.
     */
    private int getSexImage(String sex, int face) {

        SparseIntArray cur = sexImages.get(sex);
        return (cur != null && face < cur.size()) ? cur.get(face) : 0;
    }

    /**
     * Static helpers that change a row's background color and button-box visibility, either
     * animated or at once; SelectionTracker decides which rows get which.
     */
    public static class ItemBackgroundAnimations {

        public interface AnimatedHolder {
            View getSpeechBox();
            View getButtonBox();
        }

        /**
         * When animated, the background goes from windowBg to white over 500 ms with deceleration.
         * ArgbEvaluator is needed because ofInt alone would interpolate the packed color ints as
         * plain numbers and pass through unrelated colors. Without animation, the white resource
         * is set at once.
         */
        public static void fadeInBackground(RecyclerView.ViewHolder holder, final View view, boolean animate) {

            if (animate) {
                ObjectAnimator bgFade = ObjectAnimator.ofInt(view, "backgroundColor",
                        new int[]{
                                ContextCompat.getColor(view.getContext(), R.color.windowBg),
                                ContextCompat.getColor(view.getContext(), R.color.white)
                        });

                bgFade.setInterpolator(new DecelerateInterpolator());
                bgFade.setDuration(500);
                bgFade.setEvaluator(new ArgbEvaluator());
                bgFade.start();
            }
            else {
                view.setBackgroundResource(R.color.white);
            }

        }

        /**
         * Reverse of fadeInBackground: white fades to windowBg, or windowBg is set directly.
         */
        public static void fadeOutBackground(RecyclerView.ViewHolder holder, final View view, boolean animate) {
            if (animate) {
                ObjectAnimator bgFade = ObjectAnimator.ofInt(view, "backgroundColor",
                        new int[]{
                                ContextCompat.getColor(view.getContext(), R.color.white),
                                ContextCompat.getColor(view.getContext(), R.color.windowBg),
                        });

                bgFade.setInterpolator(new DecelerateInterpolator());
                bgFade.setDuration(500);
                bgFade.setEvaluator(new ArgbEvaluator());
                bgFade.start();
            }
            else {
                view.setBackgroundResource(R.color.windowBg);
            }
        }

        /**
         * The view is made visible before the height animator is built, so the re-measure in
         * createHeightAnimator includes it and the row grows from its old height to the new one.
         */
        public static void showWithAnimation(RecyclerView.ViewHolder holder, final View view, boolean animate) {

            if (animate) {
                view.setVisibility(View.VISIBLE);
                Animator va = ItemHeightAnimations.createHeightAnimator(holder);
                va.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                    }
                });
                va.start();
            } else {
                view.setVisibility(View.VISIBLE);
            }
        }

        /**
         * The view is hidden first, so the re-measure leaves it out and the row shrinks. For
         * example, a 200 px row with an 80 px button box animates down to 120 px.
         */
        public static void hideWithAnimation(RecyclerView.ViewHolder holder, final View view, boolean animate) {

            if (animate) {
                view.setVisibility(View.GONE);
                Animator va = ItemHeightAnimations.createHeightAnimator(holder);
                va.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                    }
                });
                va.start();
            } else {
                view.setVisibility(View.GONE);
            }
        }

        /**
         * Tracks one selected position for holders that expose a speech box and a button box.
         */
        public static class SelectionTracker<VH extends RecyclerView.ViewHolder & AnimatedHolder> {
            private int selectedPosition;

            public SelectionTracker() {
                this.selectedPosition = 0;
            }

            public int getSelectedPosition() {
                return selectedPosition;
            }

            /**
             * Applies styling at once, without animation, for use on bind: the selected position
             * gets its buttons shown and a white background, and every other position hides them
             * and gets windowBg.
             */
            public void updateSelection(VH holder, int position) {

                if (position == selectedPosition) {
                    showWithAnimation(holder, holder.getButtonBox(), false);
                    fadeInBackground(holder, holder.getSpeechBox(), false);
                } else {
                    hideWithAnimation(holder, holder.getButtonBox(), false);
                    fadeOutBackground(holder, holder.getSpeechBox(), false);
                }
            }

            /**
             * Moves the selection with animation, styling the new row first. The old row is found
             * through the RecyclerView that parents the tapped row and is animated only if it is
             * still laid out; otherwise updateSelection styles it when it is bound again.
             * Selecting the current position does nothing.
             */
            public void select(VH holder, int position) {
                if (selectedPosition != position) {
                    int preSelectedPosition = selectedPosition;
                    selectedPosition = position;
                    showWithAnimation(holder, holder.getButtonBox(), true);
                    fadeInBackground(holder, holder.getSpeechBox(), true);

                    // The tapped row's itemView must be attached to the RecyclerView here, because
                    // its parent is cast and used directly.
                    RecyclerView recyclerView = (RecyclerView) holder.itemView.getParent();
                    VH preSelectedHolder = (VH) recyclerView.findViewHolderForAdapterPosition(preSelectedPosition);
                    if (preSelectedHolder != null) {
                        hideWithAnimation(preSelectedHolder, preSelectedHolder.getButtonBox(), true);
                        fadeOutBackground(holder, preSelectedHolder.getSpeechBox(), true);
                    }
                }
            }
        }
    }

    public static class ItemHeightAnimations {

        /**
         * Takes the row's current measured height as the start. It re-measures the row, at most as
         * wide as its parent and with unbounded height, to get the content height as the target.
         * It returns an unstarted animator between the two, with listeners that block recycling
         * and reset the layout size. A row with no parent throws IllegalStateException.
         */
        public static Animator createHeightAnimator(final RecyclerView.ViewHolder holder) {

            View childView = holder.itemView;
            View parent = (View) childView.getParent();
            if (parent == null) {
                throw new IllegalStateException("Cannot animate the layout of a view that has no parent");
            }

            // Re-measure the item with its content height to get the animation target.
            int initialHeight = childView.getMeasuredHeight();
            // This measure call overwrites the row's measured size, so initialHeight has to be
            // read before it.
            childView.measure(
                    View.MeasureSpec.makeMeasureSpec(parent.getMeasuredWidth(), View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int targetHeight = childView.getMeasuredHeight();

            Animator.AnimatorListener holderAnimatorListener = new HolderAnimatorListener(holder);
            Animator.AnimatorListener layoutSizeListener = new LayoutSizeListener(childView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            Animator va = HeightAnimatorFactory.createHeightAnimator(childView, initialHeight, targetHeight);
            va.addListener(holderAnimatorListener);
            va.addListener(layoutSizeListener);
            return va;
        }

        /**
         * Keeps RecyclerView from recycling the holder while its height animates, and makes it
         * recyclable again on end or on cancel so it is not held back for good.
         */
        public static class HolderAnimatorListener implements Animator.AnimatorListener {

            RecyclerView.ViewHolder holder;

            public HolderAnimatorListener(RecyclerView.ViewHolder holder) {

                this.holder = holder;
            }

            @Override
            public void onAnimationStart(Animator animator) {
                holder.setIsRecyclable(false);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                holder.setIsRecyclable(true);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                holder.setIsRecyclable(true);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {}
        }

        /**
         * At the end, sets the view's layout size back to the given width and height (here
         * MATCH_PARENT by WRAP_CONTENT). This stops the fixed pixel height from the last frame
         * from sticking, so later content changes resize the row.
         */
        public static class LayoutSizeListener extends AnimatorListenerAdapter {
            private final View view;
            private final int width;
            private final int height;

            public LayoutSizeListener(View view, int width, int height) {
                this.view = view;
                this.width = width;
                this.height = height;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.width = width;
                layoutParams.height = height;
                view.setLayoutParams(layoutParams);
            }
        }

        public static class HeightAnimatorFactory {

            /**
             * Animates from startValue to endValue pixels with the animator's default duration and
             * interpolator, applying each value as the view's layout height.
             */
            public static Animator createHeightAnimator(final View view, int startValue, int endValue) {

                ValueAnimator va = ValueAnimator.ofInt(startValue, endValue);
                ValueAnimator.AnimatorUpdateListener valueAnimatorListener = new HeightUpdateListener(view);
                va.addUpdateListener(valueAnimatorListener);
                return va;
            }

            public static class HeightUpdateListener implements ValueAnimator.AnimatorUpdateListener {
                private final View view;

                public HeightUpdateListener(View view) {
                    this.view = view;
                }

                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    // Each frame writes the animated int into layoutParams.height and reassigns
                    // the params, which requests a new layout.
                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    layoutParams.height = (Integer) valueAnimator.getAnimatedValue();
                    view.setLayoutParams(layoutParams);
                }
            }
        }
    }
}
