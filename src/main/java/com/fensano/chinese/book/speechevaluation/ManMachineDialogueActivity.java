/*
 * Runs a two-round spoken dialogue drill. After a 3-2-1 countdown, nextLine walks detailItems in
 * order. Each line is either recorded and scored by the iFlytek evaluator, when its reader matches
 * currentRole, or voiced by the app from a saved file, a FileDownloader download or
 * text-to-speech. Every path ends in a callback (evaluator onResult, audio onComplete, synthesizer
 * onCompleted, the role swap's end) that calls nextLine again, so progress is a chain of callbacks
 * rather than a loop. The first round ends with a role-swap animation that sets currentRole to "A"
 * and replays the lines; the second ends by opening the result screen. currentIndex is the shared
 * state that the download and playback callbacks compare against to ignore events for lines no
 * longer shown.
 */
package com.fensano.chinese.book.speechevaluation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.cloud.EvaluatorListener;
import com.iflytek.cloud.EvaluatorResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechEvaluator;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;
import com.fensano.chinese.R;
import com.fensano.chinese.SessionCache;
import com.fensano.chinese.base.evaluation.ParagraphItem;
import com.fensano.chinese.base.evaluation.ReadRecordBase;
import com.fensano.chinese.base.evaluation.SyllableItem;
import com.fensano.chinese.book.homework.model.item.HomeworkSubmitItem;
import com.fensano.chinese.book.speechevaluation.model.SpeechEvaluationDetailItem;
import com.fensano.chinese.book.speechevaluation.model.SpeechEvaluationListUnitItem;
import com.fensano.chinese.framework.base.BaseActivity;
import com.fensano.chinese.framework.db.entity.SpokenInfo;
import com.fensano.chinese.framework.model.DownLoadFileDefine;
import com.fensano.chinese.framework.utils.CommonUtils;
import com.fensano.chinese.framework.utils.FileUtils;
import com.fensano.chinese.framework.utils.parser.JsonParser;
import com.fensano.chinese.framework.utils.audio.AudioEffects;
import com.fensano.chinese.framework.utils.audio.AudioPlayer;
import com.fensano.chinese.framework.utils.audio.AudioPlayerListener;
import com.fensano.chinese.framework.utils.image.ImageLoadHelper;
import com.fensano.chinese.framework.widget.CircleProgressView;
import com.fensano.chinese.message.AlertDialog;

import java.util.ArrayList;
import java.util.List;

public class ManMachineDialogueActivity extends BaseActivity {
  private String bookId;
  private SpeechEvaluationListUnitItem unitItem;
  private ArrayList<SpeechEvaluationDetailItem> detailItems;
  /**
   * True only when launched through createHomeworkIntent with the flag set; it gates building
   * homeworkSubmitItem and reading homeworkId.
   */
  private boolean doHomework;
  private String homeworkId;
  /**
   * Built in initViews from the SpokenInfo the items already carried on entry, then handed to the
   * result screen when the second round ends.
   */
  private HomeworkSubmitItem homeworkSubmitItem;
  private boolean fromResult; //是否从结果页创建

  private FrameLayout countdownLayout;
  private FrameLayout countdownBox;
  private TextView countdownText;
  private FrameLayout roleSwitch;
  private ImageView roleImage1;
  private ImageView roleImage2;
  private TextView roleTimeText;
  private CircleProgressView progressView;
  private ImageView dialogueImage;
  private ImageView dialogueButton;
  private LinearLayout dialogueBox;

  /**
   * Shows 3, 2, 1 across three one-second runCountdown passes before the first line appears.
   */
  private int countdownValue = 3;
  /**
   * Lowered on each repeat of the role-swap pulse, so the label goes 3 → 2 → 1 while the avatars
   * trade places.
   */
  private int roleCount = 3;
  /**
   * -1 means no line is shown yet; nextLine increments before reading.
   */
  private int currentIndex = -1;
  /**
   * Lines whose getReadPeople() equals this value are recorded from the user, and all others are
   * voiced by the app. It is "B" in the first round and "A" after the swap; reaching the end of
   * the lines while it is "A" opens the result screen.
   */
  private String currentRole = "B";  //当前轮训到的角色

  /**
   * One inflated row per entry of detailItems, at the same index, so showCurrentLine can fetch the
   * row for currentIndex directly.
   */
  private ArrayList<View> dialogueViews = new ArrayList<>();

  private AudioPlayer audioPlayer;
  private com.liulishuo.filedownloader.FileDownloadListener downloadListener;
  private SpeechSynthesizer synthesizer;
  private SpeechEvaluator evaluator;

  private Handler progressHandler = new Handler();
  private Runnable progressRunnable;
  /**
   * Milliseconds: each timer tick adds 100 and compares the total against readTime, which is taken
   * from the current line's getReadTime().
   */
  private int elapsedTime = 0;
  private int readTime = 0;
  /**
   * Consecutive evaluator failures on the current line; it is reset by a final result or when the
   * drill gives up after three retries.
   */
  private int retryCount = 0;



  /**
   * Plain practice launch: no homework extras are set, so initViews reads doHomework and
   * fromResult as false.
   */
  public static Intent createIntent(Context context, String bookId, SpeechEvaluationListUnitItem parent, ArrayList<SpeechEvaluationDetailItem> list) {
    Intent intent = new Intent(context, ManMachineDialogueActivity.class);
    Bundle bundle = new Bundle();
    intent.putExtra("bookId", bookId);
    bundle.putSerializable("item", parent);
    bundle.putParcelableArrayList("list", list);
    intent.putExtras(bundle);
    return intent;
  }

  /**
   * Adds the homework flags to the same extras as createIntent; the keys must match those read
   * back in initViews and initListeners.
   */
  public static Intent createHomeworkIntent(Context context, String bookId, SpeechEvaluationListUnitItem parent,
                                            ArrayList<SpeechEvaluationDetailItem> list, boolean doHomework,
                                            String homeworkId, boolean fromResult) {
    Intent intent = new Intent(context, ManMachineDialogueActivity.class);
    Bundle bundle = new Bundle();
    intent.putExtra("bookId", bookId);
    intent.putExtra("homeworkId", homeworkId);
    intent.putExtra("isFromResult", fromResult);
    bundle.putSerializable("item", parent);
    bundle.putParcelableArrayList("list", list);
    bundle.putBoolean("isDoHomework", doHomework);
    intent.putExtras(bundle);
    return intent;
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.activity_man_machine_dialogue;
  }

  @Override
  protected boolean isToolbarVisible() {
    return true;
  }

  @Override
  protected void initViews() {
    // Keeps the display awake, since a round can run a long time with no touches while audio plays
    // or the microphone listens.
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    Intent intent = getIntent();
    bookId = intent.getStringExtra("bookId");
    unitItem = (SpeechEvaluationListUnitItem) intent.getSerializableExtra("item");
    detailItems = intent.getParcelableArrayListExtra("list");
    doHomework = intent.getBooleanExtra("isDoHomework", false);
    fromResult = intent.getBooleanExtra("isFromResult", false);
    setToolbarTitle("人机对话");

    if (doHomework) {
      List<String> unitDetailIds = new ArrayList<>();
      List<String> filePaths = new ArrayList<>();
      List<String> scores = new ArrayList<>();
      SpeechEvaluationDetailItem item;
      SpokenInfo spokenInfo;
      // The three lists grow together, and only for items that already hold a SpokenInfo, so entry
      // i of each list refers to the same line.
      for (int i = 0; i < detailItems.size(); i++) {
        item = detailItems.get(i);
        spokenInfo = item.getSpokenInfo();
        if (spokenInfo != null) {
          unitDetailIds.add(item.getId());
          filePaths.add(spokenInfo.getSpeakFilePath());
          scores.add("" + spokenInfo.getScore());
        }
      }
      homeworkSubmitItem = new HomeworkSubmitItem();
      // With no earlier recordings the submit item keeps its fields unset instead of receiving
      // empty joined strings.
      if (unitDetailIds.size() > 0) {
        homeworkSubmitItem.setMp3Files(filePaths.toArray(new String[filePaths.size()]));
        homeworkSubmitItem.setUnitDetailIds(CommonUtils.joinStrings(unitDetailIds.toArray(new String[unitDetailIds.size()])));
        homeworkSubmitItem.setScores(CommonUtils.joinStrings(scores.toArray(new String[scores.size()])));
      }
    }

    countdownLayout = (FrameLayout) findViewById(R.id.countdown);
    countdownBox = (FrameLayout) findViewById(R.id.countdown_box);
    countdownText = (TextView) findViewById(R.id.countdown_text);

    roleSwitch = (FrameLayout) findViewById(R.id.role_switch);
    roleImage1 = (ImageView) findViewById(R.id.role_image1);
    roleImage2 = (ImageView) findViewById(R.id.role_image2);
    ImageLoadHelper.display(roleImage2, SessionCache.getUser().getPhoto());
    roleTimeText = (TextView) findViewById(R.id.role_time);

    progressView = (CircleProgressView) findViewById(R.id.dialogue_progress);
    progressView.setProgress(0);
    progressView.setpColor(ContextCompat.getColor(this, R.color.green2));
    dialogueImage = (ImageView) findViewById(R.id.dialogue_image);
    dialogueButton = (ImageView) findViewById(R.id.dialogue_btn);
    dialogueButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // While recording, a tap ends the recording early; the evaluator then delivers its final
        // result and onResult moves on to the next line.
        if (evaluator.isEvaluating()) {
          evaluator.stopEvaluating();
        } else {
          // Extras hold {currentIndex} while a line's file is loaded and are emptied in
          // onComplete, so this toggle works only during file playback; synthesized speech is not
          // paused from here.
          if (audioPlayer.getExtras() != null && audioPlayer.getExtras().length > 0) {
            if (audioPlayer.isPlaying()) {
              audioPlayer.pause();
            } else {
              audioPlayer.play();
            }
          }
        }
      }
    });

    dialogueBox = (LinearLayout) findViewById(R.id.dialogue_box);

    audioPlayer = new AudioPlayer(this, audioListener);
    // Makes onProgress report about every 100 ms, matching the 100 ms step of the recording ring
    // timer.
    audioPlayer.setProgressInterval(100);

    // The SDK is initialised with the app id before the evaluator and synthesizer are created, and
    // setEvaluatorLanguage and initVoice need those engines, so this order cannot be changed.
    String appId = "appid=" + getResources().getString(R.string.iflytek_appid);
    SpeechUtility.createUtility(this, appId);
    initEvaluator();
    initSynthesizer();

    setEvaluatorLanguage(unitItem.getLanguage());

    initVoice();

    // Must exist before nextLine can start a download with it.
    createDownloadListener();

    buildDialogueViews();
  }

  @Override
  protected void initListeners() {
    // Waits 500 ms before the countdown starts; the rest of the drill is driven from the
    // countdown's end.
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        runCountdown();
      }
    }, 500);
    if (doHomework) {
      homeworkId = getIntent().getStringExtra("homeworkId");
    }
  }

  /**
   * Advances currentIndex and decides who voices the line. It shows the row, then either starts
   * recording for the user or plays the other speaker's audio. At the end of the list it either
   * starts the role swap (first round) or opens the results (second round). Every playback or
   * recording it starts eventually calls back into this method.
   */
  private void nextLine() {
    SpeechEvaluationDetailItem detailItem = null;
    progressView.setProgress(0);

    currentIndex++;

    // Requires detailItems to be non-empty; get(0) throws on an empty list.
    if (currentIndex == 0) { //初始化，显示第一句话
      detailItem = detailItems.get(currentIndex);
      showCurrentLine();
    } else {
      if (currentIndex < detailItems.size()) {
        detailItem = detailItems.get(currentIndex);
        showCurrentLine();
      } else {
        // currentRole is still "B" only in the first round, because runRoleCountdown sets it to
        // "A" before replaying.
        if (currentRole.equals("B")) { //对话的第一轮，展示角色A和角色B互相转换
          roleSwitch.setVisibility(View.VISIBLE);
          new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
              runRoleCountdown();
              animateRoleSwitch(roleImage1, roleImage2, 1);  //A沿上弧线移到B的位置
              animateRoleSwitch(roleImage2, roleImage1, -1); //B沿下弧线移到A的位置
            }
          }, 500);
        } else {
          // Second round finished: the result screen receives the items with the SpokenInfo
          // written by onResult, and this screen is finished so back does not return to the ended
          // drill.
          Intent intent = ManMachineDialogueResultActivity.createIntent(this,bookId, unitItem, detailItems,
                  homeworkSubmitItem, doHomework, homeworkId);
          finish();
          startActivity(intent);
        }
      }
    }

    // detailItem stays null at the end of a round, so nothing is played or recorded while the swap
    // or the result screen takes over.
    if (detailItem != null) {
      if (currentRole.equals(detailItem.getReadPeople())) { //轮到用户朗读，开始评测
        flipSpeakerImage(true, detailItem);
        // Feeds the progress ring timer that starts in onBeginOfSpeech.
        readTime = detailItem.getReadTime();
        if (evaluator.isEvaluating()) {
          evaluator.stopEvaluating();
        } else {
          startEvaluation(detailItem);
        }
      } else { //读对方的
        flipSpeakerImage(false, detailItem);
        // Audio sources are tried in order: a file saved by an earlier download, a download of the
        // line's mp3 URL, then a synthesized file cached on disk, and finally new synthesis.
        if (!TextUtils.isEmpty(detailItem.getSaveFilePath())) {
          if(audioPlayer != null){
            audioPlayer.setSource(detailItem.getSaveFilePath());
            // Marks audio as loaded for the tap handler, which checks that extras are non-empty.
            audioPlayer.setExtras(new Object[]{currentIndex});
            audioPlayer.play();
          }
        } else if (detailItem.getDownLoadStatus() == 3) {
          FileDownloader.getImpl().pause(detailItem.getDownLoadId());
        } else if (!TextUtils.isEmpty(detailItem.getMp3File())) { //有下载的资源
          String savePath = getDownloadedPath(detailItem.getId(), detailItem.getMp3File());
          // The tag carries the line index so the listener can ignore callbacks for a line that is
          // no longer current. The identity Accept-Encoding asks the server for an uncompressed
          // body.
          FileDownloader.getImpl().create(detailItem.getMp3File())
                  .setListener(downloadListener)
                  .addHeader("Accept-Encoding", "identity")
                  .setCallbackProgressTimes(100)
                  .setPath(savePath)
                  .setTag(Integer.valueOf(currentIndex))
                  .start();
        } else { //无录音资源
          String filePath = getSynthesizerPath(detailItem.getId());
          if (FileUtils.isPathExisting(filePath)) { //已经合成了，播放
            detailItem.setFilePath(filePath);
            if(audioPlayer != null){
              audioPlayer.setSource(detailItem.getFilePath());
              audioPlayer.setExtras(new Object[]{currentIndex});
              audioPlayer.play();
            }
          } else { //新合成
            // Synthesis writes to the same path getSynthesizerPath returns, so the next time this
            // line is voiced the existence check above finds the file and plays it.
            setSynthesizerOutputPath(detailItem.getId());
            synthesizer.startSpeaking(detailItem.getText(), synthListener);
          }
        }
      }

    }
  }

  /**
   * Inflates one row per line with a null parent, so each row takes the LayoutParams passed in
   * showCurrentLine. Removing all children first detaches the old rows, and the fresh rows carry
   * none of the dimming applied in the last round.
   */
  private void buildDialogueViews() {
    dialogueBox.removeAllViews();
    dialogueViews = new ArrayList<>();
    SpeechEvaluationDetailItem item;
    for (int i = 0; i < detailItems.size(); i++) {
      item = detailItems.get(i);
      View view = getLayoutInflater().inflate(R.layout.item_speech_dialogue, null);
      TextView dialogueText = (TextView) view.findViewById(R.id.dialogue_text);

      dialogueText.setText(item.getText());
      dialogueViews.add(view);
    }
  }

  /**
   * Keeps at most two rows on screen: the current line at full size and the previous one dimmed.
   */
  private void showCurrentLine() {

    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
    );


    switch (dialogueBox.getChildCount()){
      case 0:{
        View view = dialogueViews.get(currentIndex);
        dialogueBox.addView(view, params);
        fadeInView(view);
        break;
      }
      case 1:{
        View view1 = dialogueBox.getChildAt(0);
        View view2 = dialogueViews.get(currentIndex);
        dialogueBox.addView(view2, params);
        dimView(view1);
        fadeInView(view2);
        break;
      }
      case 2:{
        dialogueBox.removeViewAt(0);
        View view1 = dialogueBox.getChildAt(0);
        View view2 = dialogueViews.get(currentIndex);
        dialogueBox.addView(view2, params);
        dimView(view1);
        fadeInView(view2);
        break;
      }
      default:{

      }
    }

  }

  /**
   * Mutable x/y pair for the start, end and control points of the swap curve.
   */
  public class Position {
    float x = 0;
    float y = 0;
  }

  /**
   * Shared by both animateRoleSwitch calls that run at once; each update callback writes them and
   * uses them immediately.
   */
  float animX = 0;
  float animY = 0;

  /**
   * Moves image1 from its own position to image2's along a quadratic Bézier over one second. sign
   * picks the arc: 1 bends it upward, -1 downward. Positions are read once when the call starts.
   */
  private void animateRoleSwitch(final ImageView image1, final ImageView image2, final int sign){
    final Position p1 = new Position();
    p1.x = image1.getX();
    p1.y = image1.getY();
    final Position p2 = new Position();
    p2.x = image2.getX();
    p2.y = image2.getY();
    final Position p3 = new Position();
    p3.x = image1.getX() + (p2.x - p1.x) / 2;
    // Control point: halfway across in x, and two image heights above (sign 1) or below (sign -1)
    // the start, since screen y grows downward. Example: start (0,100), end (200,100), height 40,
    // sign 1 gives control (100,20). At t 0.5 the point is x 100, y 0.25·100 + 0.5·20 + 0.25·100 =
    // 60, so the arc peaks at half the control offset.
    p3.y = image1.getY() - image1.getHeight() * 2 * sign;

    ObjectAnimator animator = new ObjectAnimator();
    animator.setFloatValues(0.0f, 1.0f);  //变化从0-1，通过下面的addUpdateListener计算得到点
    animator.setDuration(1000);  //设置在时间内完成
    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        // 根据二次贝塞尔曲线坐标公式计算x,y坐标
        // （二次贝塞尔曲线公式:
        // 二次Bezier 的公式：B(t)=(1-t)^2*P0+2*t*(1-t)*P1+t^2*P2,0≤t≤1
        // P0为起始点，P1为控制点，P2为终点）
        float t = (float) animation.getAnimatedValue();
        animX = (1 - t) * (1 - t) * p1.x + 2 * t * (1 - t) * p3.x + t * t * p2.x;
        animY = (1 - t) * (1 - t) * p1.y + 2 * t * (1 - t) * p3.y + t * t * p2.y;
        //设置X，Y坐标
        image1.setX(animX);
        image1.setY(animY);
      }
    });
    animator.setTarget(1);
    animator.start();
  }

  /**
   * Pulses roleTimeText's size 100→60→100 once plus two repeats, three seconds in all, counting
   * the label down each repeat. When the pulse ends it begins round two.
   */
  private void runRoleCountdown(){
    ObjectAnimator animator = new ObjectAnimator();
    ValueAnimator mStartAnimator = ObjectAnimator.ofFloat(roleTimeText, "textSize",100,60,100);
    mStartAnimator.setDuration(1000);
    mStartAnimator.setRepeatCount(2); //倒计时重复两次，每次重复时数字减一
    mStartAnimator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationRepeat(Animator animation) {
        super.onAnimationRepeat(animation);
        roleCount--;
        roleTimeText.setText(roleCount + "");
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        // The guard keeps a closing activity from starting round two.
        if (!isFinishing()){
          currentRole = "A";
          roleSwitch.setVisibility(View.GONE);
          // Back to -1 so the next nextLine call increments to 0 and starts the second round from
          // the first line.
          currentIndex = -1;
          buildDialogueViews();
          nextLine();
        }
      }
    });
    mStartAnimator.start();
  }

  private void runCountdown() {
    AnimatorSet set = new AnimatorSet();
    ObjectAnimator animator = new ObjectAnimator();
    ObjectAnimator animator2 = new ObjectAnimator();
    ObjectAnimator animator3 = new ObjectAnimator();
    animator = ObjectAnimator.ofFloat(countdownBox, "scaleX", 1, 0.5f, 1);
    animator2 = ObjectAnimator.ofFloat(countdownBox, "scaleY", 1, 0.5f, 1);
    animator3 = ObjectAnimator.ofFloat(countdownText, "textSize", 100, 80, 100);

    set.setDuration(1000);
    set.play(animator).with(animator2).with(animator3);
    set.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        if (!isFinishing()) {
          if (countdownValue > 1) {
            countdownValue--;
            countdownText.setText(countdownValue + "");
            runCountdown();
          } else {
            countdownLayout.setVisibility(View.GONE);
            nextLine();
          }
        }
      }
    });
    set.start();
  }

  /**
   * Animates alpha to 1 from whatever value the view has over one second.
   */
  private void fadeInView(View view) {
    ObjectAnimator animator = new ObjectAnimator();
    animator = ObjectAnimator.ofFloat(view, View.ALPHA, 1);

    animator.setDuration(1000);
    animator.start();
  }

  /**
   * Marks the row as the previous line: its text shrinks from 25 to 15 and the whole row fades to
   * 30% alpha over half a second.
   */
  private void dimView(View view) {
    TextView dialogueText = (TextView) view.findViewById(R.id.dialogue_text);
    AnimatorSet set = new AnimatorSet();
    ObjectAnimator animator = new ObjectAnimator();
    ObjectAnimator animator2 = new ObjectAnimator();
    animator = ObjectAnimator.ofFloat(dialogueText, "textSize", 25, 15);
    animator2 = ObjectAnimator.ofFloat(view, View.ALPHA, 0.3f);

    set.setDuration(500);
    set.play(animator).with(animator2);
    set.start();
  }

  /**
   * Turns the speaker image edge-on and back over 500 ms. The user's photo is shown for the user's
   * lines; otherwise the boy icon is shown when getReadSex() is "A" and the girl icon for anything
   * else.
   */
  private void flipSpeakerImage(final boolean self, final SpeechEvaluationDetailItem item) {
    ObjectAnimator animator = new ObjectAnimator();
    animator = ObjectAnimator.ofFloat(dialogueImage, "rotationY", 0, self ? 90 : -90, 0);

    animator.setDuration(500);
    animator.start();
    // The swap happens at 250 ms, halfway through the turn, when the image is edge-on, so the
    // change of picture is hidden.
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        if (self) {
          ImageLoadHelper.display(dialogueImage, SessionCache.getUser().getPhoto());
        } else {
          if ("A".equals(item.getReadSex())) {
            dialogueImage.setImageResource(R.drawable.icon_boy);
          } else {
            dialogueImage.setImageResource(R.drawable.icon_girl);
          }
        }
      }
    }, 250);
  }

  /**
   * Colours each scored syllable found in the line's text, green at a score of at least 3.5 and
   * red below. It matches syllables in order, searching only after the previous match.
   */
  private SpannableString buildHighlightedText(SpeechEvaluationDetailItem item, ReadRecordBase record) {
    SpannableString buildES = null;
    int position = 0;
    int start = 0;
    int end = 0;

    try {
      buildES = new SpannableString(item.getText());

      for (int itemIndex = 0; itemIndex < record.items.size(); itemIndex++) {
        ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.textPrimary));
        ParagraphItem paragraph = record.items.get(itemIndex);

        for (int syllIndex = 0; syllIndex < paragraph.syllables.size(); syllIndex++) {
          SyllableItem syllableItem = paragraph.syllables.get(syllIndex);

          // Offsets are found in getLowercaseText() but the span is set on getText(), so the two
          // must line up character for character.
          start = item.getLowercaseText().indexOf(syllableItem.pinyin, position);
          if (start == -1) { //处理轻音“'”标注为“’”的情况
            // A syllable whose apostrophe appears as a right single quotation mark (U+2019) in the
            // text is searched again in that form; the length is unchanged, so end stays correct.
            start = item.getLowercaseText().indexOf(syllableItem.pinyin.replaceAll("'", "\u2019"), position);
          }
          // A syllable that is not found is skipped and position does not move.
          if (start == -1) {
            continue;
          }
          // Example: text "ni hao", ni scored 4.0 and hao scored 2.0: ni covers 0–2 in green, then
          // the search from 2 finds hao at 3–6 and colours it red.
          if (syllableItem.score >= 3.5) {
            span = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.green9));
          } else {
            span = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.red));
          }
          end = start + syllableItem.pinyin.length();
          buildES.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
          // Moving past each match makes a repeated syllable colour its next occurrence rather
          // than the first one again.
          position = end;
        }
      }
    } catch (Exception e) {
      // On any failure the message is shown and the spans built so far are returned, or null if
      // the SpannableString itself was never made.
      CommonUtils.showToastIfNotEmpty(this, e.getMessage());
      e.printStackTrace();
    }

    return buildES;
  }

  /**
   * The ticking Runnable is created once and reused. Each start resets elapsedTime, and the ring
   * then fills by elapsedTime/readTime every 100 ms until readTime is reached.
   */
  private void startProgressTimer() {
    if (progressRunnable == null) {
      progressRunnable = new Runnable() {
        @Override
        public void run() {
          // 每100毫秒更新进度
          if (elapsedTime < readTime) {
            elapsedTime += 100;
            // Example: readTime 5000, after 20 ticks elapsedTime is 2000, the ratio is 0.4 and the
            // ring shows 40.
            double progressVal = (double) elapsedTime / readTime; // 计算进度值
            progressView.setProgress((int) (progressVal * 100)); // 更新CircleProgressView的进度
            progressHandler.postDelayed(this, 100); // 每100毫秒更新一次进度
          }
        }
      };
    }
    // 重置已经过的时间计数器
    elapsedTime = 0;
    // 启动进度更新
    progressHandler.postDelayed(progressRunnable, 100);
  }

  /**
   * Cancels only the pending tick; the count is reset by the next start.
   */
  private void stopProgressTimer() {
    // 停止进度更新
    progressHandler.removeCallbacks(progressRunnable);
  }

  /**
   * Every callback reads the line index from the task tag and updates the UI only when it equals
   * currentIndex.
   */
  private void createDownloadListener() {
    downloadListener = new com.liulishuo.filedownloader.FileDownloadListener() {
      @Override
      protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        int position = (int) task.getTag();
        if (currentIndex == position) {
          dialogueButton.setImageResource(R.drawable.icon_play3);
          progressView.setProgress(0);
        }
      }

      @Override
      protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {

      }

      @Override
      protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        if (task != null) {
          int position = (int) task.getTag();
          if (currentIndex == position) { //只更新当前播放进度，其它都是下载完成
            // Example: 512 of 2048 bytes gives 0.25, so the ring shows 25.
            double percent = (double) soFarBytes / totalBytes;
            if (progressView != null) {
              progressView.setProgress((int) (percent * 100));
            }
          }
        }

      }

      @Override
      protected void blockComplete(BaseDownloadTask task) {

      }

      @Override
      protected void retry(BaseDownloadTask task, Throwable e, int soFarBytes, int totalBytes) {

      }

      @Override
      protected void completed(BaseDownloadTask task) {
        int position = (int) task.getTag();
        if (currentIndex == position) {
          dialogueButton.setImageResource(R.drawable.icon_play3);
          progressView.setProgress(0);
          // Storing the save path makes the first branch of nextLine play the file directly
          // when this line comes back in the second round.
          SpeechEvaluationDetailItem detailItem = detailItems.get(position);
          detailItem.setSaveFilePath(getDownloadedPath(detailItem.getId(), detailItem.getMp3File()));
          detailItems.set(position, detailItem);
          if (audioPlayer != null) {
            audioPlayer.setSource(detailItem.getSaveFilePath());
            audioPlayer.setExtras(new Object[]{currentIndex});
            audioPlayer.play();
          }
        }
      }

      @Override
      protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        int localId = (int) task.getTag();
        if (currentIndex == localId) {
          dialogueButton.setImageResource(R.drawable.icon_pause3);
        }
      }

      @Override
      protected void error(BaseDownloadTask task, Throwable e) {
        Log.e("DownLoad", String.valueOf(e.getMessage()));
        // When the current line's download fails, the drill falls back to speaking its text.
        int localId = (int) task.getTag();
        if (currentIndex == localId) {
          CommonUtils.showToastIfNotEmpty(ManMachineDialogueActivity.this, "音频加载失败");
          if (!isFinishing()) {
            SpeechEvaluationDetailItem detailItem = detailItems.get(localId);
            // Synthesis ends in onCompleted, which calls nextLine, so the dialogue keeps going
            // after a failed download.
            setSynthesizerOutputPath(detailItem.getId());
            synthesizer.startSpeaking(detailItem.getText(), synthListener);
          }
        }
      }

      @Override
      protected void warn(BaseDownloadTask task) {

      }
    };

  }

  /**
   * Uses the cloud engine at the fixed speed and volume set here; the voice is set later by
   * initVoice and the output file per line by setSynthesizerOutputPath.
   */
  protected void initSynthesizer() { //声音合成
    synthesizer = SpeechSynthesizer.createSynthesizer(this, null);

    synthesizer.setParameter("speed", "0");
    synthesizer.setParameter("volume", "80");
    //设置使用云端引擎
    synthesizer.setParameter("engine_type", "cloud");
  }

  /**
   * Sets defaults for the evaluator; startEvaluation replaces speech_timeout, vad_bos and vad_eos
   * with each line's read time.
   */
  private void initEvaluator() { //语音评测
    evaluator = SpeechEvaluator.createEvaluator(this, null);
    evaluator.setParameter("text_encoding", "utf-8");
    evaluator.setParameter("vad_bos", "5000");
    evaluator.setParameter("vad_eos", "1800");
    evaluator.setParameter("speech_timeout", "-1"); //录音时长
    evaluator.setParameter("result_level", "complete");
  }

  //合成监听器
  private SynthesizerListener synthListener = new SynthesizerListener() {

    @Override
    public void onSpeakBegin() {
      dialogueButton.setImageResource(R.drawable.icon_pause3);
      progressView.setProgress(0);
    }

    @Override
    public void onSpeakPaused() {
      dialogueButton.setImageResource(R.drawable.icon_play3);
    }

    @Override
    public void onSpeakResumed() {
      dialogueButton.setImageResource(R.drawable.icon_pause3);
    }

    @Override
    public void onBufferProgress(int percent, int beginPos, int endPos, String info) {

    }

    @Override
    public void onSpeakProgress(int percent, int beginPos, int endPos) {
      progressView.setProgress(percent);
    }

    @Override
    public void onCompleted(SpeechError error) {
      if (isFinishing()) {
        return;
      }
      dialogueButton.setImageResource(R.drawable.icon_play3);
      progressView.setProgress(0);

      nextLine();
    }

    @Override
    public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

    }
  };

  /**
   * Prepares the evaluator for one line and starts recording 500 ms later. The cue sound from
   * AudioEffects plays right away, so it comes before the recording.
   */
  private void startEvaluation(SpeechEvaluationDetailItem detailItem) {
    //设置参数
    setEvaluatorCategory(detailItem.getType());
    setEvaluatorAudioPath(getEvaluatorPath(detailItem.getId()));
    String text = detailItem.getText();
    //对于单词，需要增加标识 [word]
    if (evaluator.getParameter("category").equals("read_word")) {
      text = "[word]\n" + text;
    }
    // 评测用的文字将连字符作为空格读
    String finalText = text.replaceAll("-", " ");
    // The same per-line read time is used for all three timing values.
    evaluator.setParameter("speech_timeout", detailItem.getReadTime() + "");
    evaluator.setParameter("vad_bos", detailItem.getReadTime() + "");
    evaluator.setParameter("vad_eos", detailItem.getReadTime() + "");

    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        // The guard skips recording if the activity is closing during the delay.
        if (!isFinishing()) {
          evaluator.startEvaluating(finalText, null, evaluatorListener);
        }
      }
    }, 500);
    AudioEffects.play();
  }

  //设置合成音频的保存格式和路径
  private void setSynthesizerOutputPath(String itemId) {
    synthesizer.setParameter("audio_format",
            getResources().getString(R.string.saveVoiceType)); //保存音频格式
    String path = getSynthesizerPath(itemId);
    synthesizer.setParameter("tts_audio_path", path);  //保存音频路径
  }


  //评测监听器
  private EvaluatorListener evaluatorListener = new EvaluatorListener() {
    @Override
    public void onVolumeChanged(int i, byte[] bytes) {
    }


    @Override
    public void onBeginOfSpeech() {
      dialogueButton.setImageResource(R.drawable.icon_microphone);
      progressView.setProgress(0);
      startProgressTimer();
    }

    @Override
    public void onEndOfSpeech() {
      dialogueButton.setImageResource(R.drawable.icon_microphone);
      progressView.setProgress(0);
      stopProgressTimer();
    }

    @Override
    public void onResult(EvaluatorResult Result, boolean isLast) {
      // Only the final chunk is handled; partial results are ignored.
      if (isLast) {
        retryCount = 0;
        stopProgressTimer();
        String evaluator_result = Result.getResultString();
        JsonParser parser = new JsonParser();
        ReadRecordBase result = parser.parse(evaluator_result);
        // currentIndex still points at the recorded line, because nextLine is called only at the
        // end of this block.
        SpeechEvaluationDetailItem item = detailItems.get(currentIndex);

        item.setEvaluationProgress(0);
        item.setEvaluation(false);

        SpannableString highlightedText = buildHighlightedText(item, result);
        item.setContextSpannable(highlightedText);
        item.setEvaluationPath(getEvaluatorPath(item.getId()));
        SpokenInfo spokenInfo = item.getSpokenInfo();
        // The first recording of a line creates its SpokenInfo; later recordings overwrite result,
        // score and path on the same object.
        if (spokenInfo == null) {
          spokenInfo = new SpokenInfo(item.getId(), unitItem.getOralunitId(), 0, 1, 0, "");
        }
        spokenInfo.setResult(Result.getResultString());
        // Example: an evaluator score of 4.3 gives round(86.0) = 86.
        spokenInfo.setScore(Math.round(result.score * 20));
        spokenInfo.setSpeakFilePath(getEvaluatorPath(item.getId()));
        item.setSpokenInfo(spokenInfo);

        nextLine();
      }
    }

    @Override
    public void onError(SpeechError error) {
      String msg = "评测失败：" + error.getPlainDescription(true);
      switch (error.getErrorCode()) {
        case 11401:
          msg = "无语音或音量太小";
          break;
        case 11402:
          msg = "信噪比低或有效语音过短";
          break;
        case 11403:
          msg = "评测失败";
          break;
        case 11404:
          msg = "单词格式错误";
          break;
        case 11405:
        case 11406:
        case 11407:
          msg = "评测失败";
          break;
        case 11408:
          msg = "该内容无法评测";
          break;
      }
      CommonUtils.showToastIfNotEmpty(ManMachineDialogueActivity.this, msg + "，5秒后重试~");

      final SpeechEvaluationDetailItem detailItem = detailItems.get(currentIndex);

      if (retryCount < 3) {
        new Handler().postDelayed(new Runnable() {
          @Override
          public void run() {
            if (!isFinishing()) {
              startEvaluation(detailItem);
            }
          }
        }, 5000);
        retryCount++;
      } else {
        retryCount = 0;
        AlertDialog.show(ManMachineDialogueActivity.this, "提示", "评测失败，退出挑战", new AlertDialog.AlertCallback() {
          @Override
          public boolean canDismiss() {
            finish();
            return true;
          }
        });
      }
    }

    @Override
    public void onEvent(int i, int i1, int i2, Bundle bundle) {
    }
  };

  /**
   * The language string is used as an index into ise_language_values, so "1" picks the second
   * entry; a non-numeric value throws NumberFormatException.
   */
  private void setEvaluatorLanguage(String language) { //评测语言
    String[] languageArray = getResources().getStringArray(R.array.ise_language_values);
    evaluator.setParameter("language", languageArray[Integer.parseInt(language)]);
  }

  /**
   * Same scheme as the language: the item's type string indexes category_values, and
   * startEvaluation reads the chosen value back.
   */
  private void setEvaluatorCategory(String category) { //评测题型
    String[] cateogryArray = getResources().getStringArray(R.array.category_values);
    evaluator.setParameter("category", cateogryArray[Integer.parseInt(category)]);
  }

  /**
   * The recording is saved in saveVoiceType format at the path later stored in the line's
   * SpokenInfo.
   */
  private void setEvaluatorAudioPath(String path) { //评测录音
    evaluator.setParameter("audio_format",
            getResources().getString(R.string.saveVoiceType));
    evaluator.setParameter("ise_audio_path",
            path);
  }

  /**
   * Cached synthesis goes in the unit's "synthesizerShow" folder as id plus the saveVoiceType
   * extension; setSynthesizerOutputPath and the cache check in nextLine both use this path.
   */
  private String getSynthesizerPath(String id) { //合成音频存储路径
    String suffix = DownLoadFileDefine.buildPath(bookId,
            DownLoadFileDefine.eDownLoadFileName.eDownLoadYuYinPingCe, unitItem.getOralunitId(), "synthesizerShow");
    String path = suffix + id + "." + getResources().getString(R.string.saveVoiceType);
    return path;
  }

  /**
   * Returns the unit's "synthesizerShow" folder plus the item id, with no extension; the same
   * value serves as the download target and as saveFilePath after completion.
   */
  private String getDownloadedPath(String id, String filePath) { //下载音频存储路径
    int length = filePath.lastIndexOf(".");
    String suffix = filePath.substring(length);

    String path = DownLoadFileDefine.buildPath(bookId, DownLoadFileDefine.eDownLoadFileName.eDownLoadYuYinPingCe, unitItem.getOralunitId(), "synthesizerShow");
    String realPath = path + id;

    return realPath;
  }

  /**
   * Recordings go in a separate "evaluatorShow" folder, named by item id with the saveVoiceType
   * extension.
   */
  private String getEvaluatorPath(String id) { //评测音频存储路径
    String suffix = DownLoadFileDefine.buildPath(bookId,
            DownLoadFileDefine.eDownLoadFileName.eDownLoadYuYinPingCe, unitItem.getOralunitId(),
            "evaluatorShow");
    String path = suffix + id + "." + getResources().getString(R.string.saveVoiceType);
    return path;
  }

  private void setVoiceName(String value) {
    synthesizer.setParameter("voice_name", value);
  }

  /**
   * Language "1" selects the US voice list and any other value the Chinese list; the first value
   * of the chosen list is always used.
   */
  private void initVoice() {
    String[] voiceEntries = null;
    String[] voiceValues = null;
    if (unitItem.getLanguage().equals("1")) { //英文
      voiceEntries = getResources().getStringArray(R.array.voicer_us_cloud_entries);
      voiceValues = getResources().getStringArray(R.array.voicer_us_cloud_values);
    } else {
      voiceEntries = getResources().getStringArray(R.array.voicer_cn_cloud_entries);
      voiceValues = getResources().getStringArray(R.array.voicer_cn_cloud_values);
    }
    String voiceName = "".length() == 0 ? voiceValues[0] : "";
    setVoiceName(voiceName);
  }

  /**
   * Drives the button and ring for file playback; onComplete clears the loaded marker and advances
   * the dialogue.
   */
  private AudioPlayerListener audioListener = new AudioPlayerListener() {
    @Override
    public void onPrepared(Object... args) {

    }

    @Override
    public void onLoading(Object... args) {

    }

    @Override
    public void onStart(Object... args) {
      dialogueButton.setImageResource(R.drawable.icon_pause3);
      progressView.setProgress(0);
    }

    @Override
    public void onPause(Object... args) {
      dialogueButton.setImageResource(R.drawable.icon_play3);
    }

    @Override
    public void onError(int i, int i1, Object... args) {

    }

    @Override
    public void onProgress(int i, double v, Object... args) {
      if (!isFinishing()) {
        // The ratio v becomes a percentage only once a duration is known.
        if (audioPlayer.getDuration() > 0) {
          progressView.setProgress((int) (100 * v));
        }
      }
    }

    @Override
    public void onStop(Object... args) {
    }

    @Override
    public void onComplete(Object... args) {
      if (!isFinishing()) {
        dialogueButton.setImageResource(R.drawable.icon_play3);
        progressView.setProgress(0);

        // Clearing extras stops the tap handler from toggling a finished clip.
        audioPlayer.setExtras(new Object[0]);
        nextLine();
      }
    }
  };

  @Override
  protected void onDestroy() {
    // Set to null so the null checks before play in nextLine and the download listener skip
    // playback after destroy.
    if (audioPlayer != null) {
      audioPlayer.stop();
      audioPlayer.release();
      audioPlayer = null;
    }
    //销毁语音评测
    if(evaluator != null){
      evaluator.destroy();
      evaluator = null;
    }
    if (synthesizer != null) {
      synthesizer.stopSpeaking();
      synthesizer.destroy();
      synthesizer = null;
    }

    super.onDestroy();
  }

  @Override
  protected void onPause() {
    super.onPause();
    if(audioPlayer != null){
      audioPlayer.pause();
    }
  }
}
