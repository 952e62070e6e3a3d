/*
 * Shows the result of a spoken dialogue challenge and lets the user replay, retry, share or hand
 * it in as homework. The unit, the per-sentence detail list and the homework flag come from intent
 * extras, so initListeners relies on the views and detailItems that initViews sets. If any scored
 * sentence is below 70 the challenge counts as failed, which picks the background, animated
 * trophy, word image and sound. The detail view plays each sentence's recording in turn: playNext
 * and the AudioPlayer callbacks share currentIndex. Sharing uploads the recordings and updates a
 * popup through uiHandler, while homework submission goes through the presenter and comes back
 * through the SpeechShowView callbacks.
 */
package com.fensano.chinese.book.speechevaluation;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fensano.chinese.R;
import com.fensano.chinese.SessionCache;
import com.fensano.chinese.base.ShareDialog;
import com.fensano.chinese.book.homework.model.item.HomeworkSpeechShowItem;
import com.fensano.chinese.book.homework.model.item.HomeworkSubmitItem;
import com.fensano.chinese.book.homework.presenter.HomeworkSubmitPresenter;
import com.fensano.chinese.book.homework.student.HomeworkReportActivity;
import com.fensano.chinese.book.homework.view.SpeechShowView;
import com.fensano.chinese.book.speechevaluation.model.SpeechEvaluationDetailItem;
import com.fensano.chinese.book.speechevaluation.model.SpeechEvaluationListUnitItem;
import com.fensano.chinese.book.speechevaluation.model.SpeechEvaluationManager;
import com.fensano.chinese.framework.base.BaseActivity;
import com.fensano.chinese.framework.db.entity.SpokenInfo;
import com.fensano.chinese.framework.utils.CommonUtils;
import com.fensano.chinese.framework.utils.audio.AudioEffects;
import com.fensano.chinese.framework.utils.audio.AudioPlayer;
import com.fensano.chinese.framework.utils.audio.AudioPlayerListener;
import com.fensano.chinese.message.ConfirmDialog;
import com.fensano.chinese.message.ProgressDialog;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.List;

/**
 * 人机对话-对话结果
 */
public class ManMachineDialogueResultActivity extends BaseActivity<HomeworkSubmitPresenter> implements SpeechShowView{

	/**
	 * When true, initViews swaps to the homework layout and hides the retry icon. Back and toolbar
	 * navigation then close the detail view before leaving the screen.
	 */
	private boolean doHomework;
	private RelativeLayout commonLayout;
	private LinearLayout homeworkLayout;
	private FrameLayout resultBox;
	private ImageView speechBg;
	private LinearLayout detailBox;
	private ListView resultListView;
	private ImageView playButton;
	private ImageView againIcon;
	private ImageView againButton;
	private Button reportButton;
	private Button shareButton;
	private ArrayList<SpeechEvaluationDetailItem> detailItems;
	private SpeechResultAdapter resultAdapter;
	private AudioPlayer audioPlayer;
	private SpeechEvaluationListUnitItem listUnitItem;
	private LinearLayout failLayout,successLayout;
	private ImageView failWordImage,successWordImage;
	private ImageView failIcon;
	private ImageView successIcon;
	/**
	 * Starts as true and is only cleared by the score scan in initListeners. If no item carries
	 * SpokenInfo, the challenge counts as passed.
	 */
	private boolean challengeSuccess = true;
	/**
	 * -1 means nothing is queued. playNext adds one before playing, so -1 leads to the first
	 * row.
	 */
	private int currentIndex = -1;

	// 上传弹出框
	private View uploadView;
	/**
	 * A new popup is built on each upload attempt, and the upload callbacks dismiss it.
	 */
	private PopupWindow uploadPopup;
	private ProgressBar uploadProgress;
	private TextView uploadText;
	/**
	 * Reset to 0 at the start of each upload and raised once per onUploadDone. uiHandler reads it
	 * to draw the popup.
	 */
	private int uploadedCount;
	private SpeechEvaluationManager speechUploadModel;
	/**
	 * An empty value means nothing has been uploaded yet. Once onSuccess stores an id, the share
	 * button skips the upload.
	 */
	private String recordId = "";
	private ShareDialog shareDialog;

	private String homeworkId;
	private HomeworkSubmitItem homeworkItem;
	private ProgressDialog progressDialog;
	private String bookId;

	public void setChallengeSuccess(boolean challengeSuccess) {
		this.challengeSuccess = challengeSuccess;
	}

	/**
	 * The extra keys must match the ones initViews reads. bookId and homeworkId go directly on the
	 * intent, and the rest travel in a bundle merged by putExtras. listUnitItem must be
	 * Serializable and the list items Parcelable.
	 */
	public static Intent createIntent(Context context, String bookId,SpeechEvaluationListUnitItem listUnitItem, ArrayList<SpeechEvaluationDetailItem> list,HomeworkSubmitItem submitItem,boolean doHomework,String homeworkId) {
		Intent intent = new Intent(context, ManMachineDialogueResultActivity.class);

		Bundle bundle = new Bundle();
		intent.putExtra("bookId",bookId);
		bundle.putSerializable("item",listUnitItem);
		bundle.putParcelableArrayList("list",list);
		bundle.putParcelable("homeworkItem",submitItem);
		intent.putExtra("homeworkId",homeworkId);
		bundle.putBoolean("isDoHomework",doHomework);
		intent.putExtras(bundle);

		return intent;
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_man_machine_dialogue_result;
	}

	@Override
	protected void initViews() {
		// The "list" extra is required, because initListeners iterates detailItems without a null
		// check.
		Intent intent = getIntent();
		bookId = intent.getStringExtra("bookId");
		listUnitItem = (SpeechEvaluationListUnitItem) intent.getSerializableExtra("item");

		homeworkItem = intent.getParcelableExtra("homeworkItem");
		detailItems = intent.getParcelableArrayListExtra("list");
		doHomework = intent.getBooleanExtra("isDoHomework",false);
		setToolbarTitle("挑战结果");

		commonLayout = getRelativeLayout(R.id.rl_common);
		homeworkLayout = getLinearLayout(R.id.ll_do_homework);

		getButton(R.id.btn_report).setOnClickListener(this);
		getButton(R.id.btn_save_homework).setOnClickListener(this);

		resultBox = (FrameLayout) findCachedView(R.id.speech_result_box);
		speechBg = getImageView(R.id.speech_bg);// 背景图
		detailBox = (LinearLayout) findViewById(R.id.speech_result_detail_box);// 结果详情布局容器
		resultListView = (ListView) findViewById(R.id.speech_result_listview);// 一个句子列表
		playButton = (ImageView) findViewById(R.id.speech_result_btn_play);// 播放按钮
		againIcon = (ImageView) findViewById(R.id.speech_result_btn_again);// 再次挑战图标
		playButton.setOnClickListener(this);
		againIcon.setOnClickListener(this);

		againButton = (ImageView) findViewById(R.id.speech_result_again);// 再次挑战按钮
		reportButton = (Button) findViewById(R.id.speech_result_report);// 分数详情按钮
		againButton.setOnClickListener(this);
		reportButton.setOnClickListener(this);

		shareButton = (Button) findViewById(R.id.speech_result_share);// 完成提交
		shareButton.setOnClickListener(this);

		failWordImage = (ImageView) findViewById(R.id.iv_fail_word);
		successWordImage = (ImageView) findViewById(R.id.iv_success_word);// 胜利文字图片

		failIcon = (ImageView) findViewById(R.id.iv_fail);// 失败奖杯图片
		successIcon = (ImageView) findViewById(R.id.iv_success);// 胜利奖杯图片

		failLayout = (LinearLayout) findViewById(R.id.ll_challenge_fail);// 失败布局
		successLayout = (LinearLayout) findViewById(R.id.ll_challenge_success);// 成功布局

		// homeworkId is read only in homework mode, so it stays null otherwise.
		if(doHomework){
			//作业模式
			homeworkId = intent.getStringExtra("homeworkId");
			commonLayout.setVisibility(View.GONE);
			homeworkLayout.setVisibility(View.VISIBLE);
			againIcon.setVisibility(View.GONE);// 作业模式没有再次挑战按钮
		}

		presenter = new HomeworkSubmitPresenter(this);
		// The player reports back through playerCallback, and the tag array set in playNext
		// returns to it as the row index.
		audioPlayer = new AudioPlayer(this,playerCallback);
		audioPlayer.setProgressInterval(100);
	}

	@Override
	protected void initListeners() {
		// The adapter shares the detailItems list, and playback reads each row's evaluation path
		// from it.
		resultAdapter = new SpeechResultAdapter(this,resultListView,detailItems);
		resultListView.setAdapter(resultAdapter);

		// 列表
		resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Stopping first keeps the old row from finishing and advancing the queue on its
				// own.
				audioPlayer.stop();
				// Step back one because playNext adds one before playing. Tapping row 3 sets
				// 2, and row 3 then plays.
				currentIndex = position - 1;
				playNext();
			}
		});// 列表监听

		// The scan stops at the first sentence scoring below 70, and rows without SpokenInfo are
		// ignored. For example, scores 85, 69, 90 fail on the second row.
		for(int i = 0;i< detailItems.size();i++){
			// 判断是否通关
			SpokenInfo spokenInfo = detailItems.get(i).getSpokenInfo();
			if(spokenInfo!=null){
				if(spokenInfo.getScore() < 70) {
					setChallengeSuccess(false);
					break;
				}
			}

		}

		if(!challengeSuccess){
			//挑战失败

			failLayout.setVisibility(View.VISIBLE);

			// inSampleSize 2 decodes the background at half its width and height, which is a
			// quarter of the pixels.
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 2;

			Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.challenge_fail_bg,options);
			speechBg.setImageBitmap(bitmap);

			// DiskCacheStrategy.DATA makes Glide cache the original GIF data rather than
			// transformed frames.
			Glide.with(this).asGif().load(R.drawable.challenge_fail)
					.diskCacheStrategy(DiskCacheStrategy.DATA).into(failIcon);

			failWordImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.challenge_fail_word));

			AudioEffects.playFailSound();

		}else {
			//挑战成功

			successLayout.setVisibility(View.VISIBLE);

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 2;

			Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.challenge_success_bg,options);
			speechBg.setImageBitmap(bitmap);

			Glide.with(this).asGif().load(R.drawable.challenge_success)
					.diskCacheStrategy(DiskCacheStrategy.DATA).into(successIcon);

			successWordImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.challenge_success_word));

			AudioEffects.playSuccessSound();

		}
	}

	@Override
	public void onClick(View view) {
		// Both report buttons open the sentence list and call playNext. From -1 that plays the
		// first row, and if a row is already queued it moves on to the following one.
		switch (view.getId()) {
			case R.id.speech_result_report:
			case R.id.btn_report:// 详细评分
			{
				detailBox.setVisibility(View.VISIBLE);
				speechBg.setVisibility(View.GONE);
				resultBox.setVisibility(View.GONE);
				setToolbarTitle("单句得分");
				// 播放
				playNext();

			}
			break;
			// -1 means nothing has been queued yet, so playback starts at the first row. Otherwise
			// the button pauses or resumes the current row.
			case R.id.speech_result_btn_play:{
				if(currentIndex == -1){
					playNext();
				}else {
					if(audioPlayer.isPlaying()) {
						audioPlayer.pause();
					} else {
						audioPlayer.play();
					}
				}
			}
			break;
			case R.id.speech_result_btn_again:
			case R.id.speech_result_again:
			//重新开始挑战
			{
				// The same unit and detail list are passed back to the dialogue screen. This
				// screen finishes so it does not stay on the back stack.
				Intent dialogueIntent = ManMachineDialogueActivity.createIntent(ManMachineDialogueResultActivity.this,bookId,listUnitItem,detailItems);
				finish();
				startActivity(dialogueIntent);

			}
			break;
			// 提交作业
			case R.id.btn_save_homework: {
				// The left button only closes the dialog. The right one submits with status "1"
				// and empty voicetest and challenge counts.
				ConfirmDialog.show(this, "提示", "确认提交作业吗？(提交之后不可再次提交)", new ConfirmDialog.ConfirmCallback() {
					@Override
					public boolean onLeftClick() {
						return true;
					}

					@Override
					public boolean onRightClick() {
						submitHomework(SessionCache.getUid(),homeworkId,listUnitItem.getOralunitId(),"","","1");
						return true;
					}
				});
			}
			break;
			// 完成，上传录音并分享
			case R.id.speech_result_share: {
				uploadAndShare();
			}
			break;
		}
	}// 按钮点击事件

	/**
	 * In homework mode, back while the sentence list is showing returns to the result view and
	 * stops audio instead of leaving. In normal mode back always leaves.
	 */
	@Override
	public void onBackPressed() {
		if(doHomework) {
			if (detailBox.getVisibility() != View.VISIBLE) {
				super.onBackPressed();
			} else {
				detailBox.setVisibility(View.GONE);
				speechBg.setVisibility(View.VISIBLE);
				resultBox.setVisibility(View.VISIBLE);
				setToolbarTitle("挑战结果");

				if(audioPlayer.isPlaying()) {
					audioPlayer.stop();
				}
			}
		}else{
			super.onBackPressed();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Mirrors onBackPressed for toolbar items. Returning true consumes the item when only the
		// detail view is closed.
		if(doHomework) {
			if (detailBox.getVisibility() != View.VISIBLE) {
				return super.onOptionsItemSelected(item);
			} else {
				detailBox.setVisibility(View.GONE);
				speechBg.setVisibility(View.VISIBLE);
				resultBox.setVisibility(View.VISIBLE);
				setToolbarTitle("挑战结果");

				if(audioPlayer.isPlaying()) {
					audioPlayer.stop();
				}
				return true;
			}
		}else{
			return super.onOptionsItemSelected(item);
		}
	}

	// 监听播放
	private AudioPlayerListener playerCallback = new AudioPlayerListener() {
		@Override
		public void onLoading(Object... params) {}
		@Override
		public void onPrepared(Object... params){}
		@Override
		public void onBufferingUpdate(int percent, int totalTime, Object... params) {}// 缓冲进度

		@Override
		public void onStart(Object... params){
			// Scrolls the list so the row that has just started playing is visible.
			resultListView.setSelection(currentIndex);
			playButton.setImageResource(R.drawable.icon_pause4);
			// 标记为正在播放
			int index = (Integer) params[0];
			SpeechEvaluationDetailItem item = resultAdapter.getSpeechItem(index);
			item.setPlayAudio(true);
			resultAdapter.setSpeechItem(index,item);
			resultAdapter.refreshItem(index);
		}

		@Override
		public void onPause(Object... params) {
			playButton.setImageResource(R.drawable.icon_play4);
		}

		@Override
		public void onProgress(int duration, double progress, Object... params) {
			// Progress updates are ignored until the player knows a positive duration. A progress
			// of 0.37 is stored as 37.
			if(!isFinishing() && params.length > 0) {
				if(audioPlayer.getDuration() <= 0){
					return;
				}
				int index = (Integer) params[0];
				SpeechEvaluationDetailItem item = resultAdapter.getSpeechItem(index);
				item.setPlayProgress((int) (progress*100));
				resultAdapter.setSpeechItem(index,item);
				resultAdapter.updateProgress(index);
			}
		}

		@Override
		public void onComplete(Object... object) {
			// After the row's playing mark is cleared, playNext advances to the next row. After
			// the last row it resets currentIndex to -1, so the play button starts over.
			if(!isFinishing() && object.length > 0) {
				// 播放完毕
				int index = (Integer) object[0];
				playButton.setImageResource(R.drawable.icon_play4);
				SpeechEvaluationDetailItem item = resultAdapter.getSpeechItem(index);
				item.setPlayAudio(false);
				resultAdapter.setSpeechItem(index,item);
				resultAdapter.refreshItem(index);

				// 播放下一条
				playNext();
			}
		}// 播放完成

		@Override
		public void onError(int what, int extra, Object... object) {
			// Handled like completion, so a recording that fails to play is skipped and the queue
			// continues.
			if(!isFinishing() && object.length > 0) {
				// 异常
				int index = (Integer) object[0];
				playButton.setImageResource(R.drawable.icon_play4);
				SpeechEvaluationDetailItem item = resultAdapter.getSpeechItem(index);
				item.setPlayAudio(false);
				resultAdapter.setSpeechItem(index,item);
				resultAdapter.refreshItem(index);

				playNext();
			}
		}// 播放异常
	};// 监听播放

	// 播放下一条
	private void playNext(){
		// This moves to the next row. Past the end it resets to -1 and plays nothing.
		currentIndex += 1;
		if(currentIndex > resultAdapter.getCount()-1){
			currentIndex = -1;
		}else{
			// Rows with an empty evaluation path are skipped by recursing. With three rows and row
			// 1 empty, a call at index 0 skips 1 and plays 2. Depth is bounded by the row count.
			if(!TextUtils.isEmpty(resultAdapter.getSpeechItem(currentIndex).getEvaluationPath())){
				audioPlayer.setAudioPath(resultAdapter.getSpeechItem(currentIndex).getEvaluationPath());
				audioPlayer.setTags(new Object[]{currentIndex});
				audioPlayer.play();
			}else{
				playNext();
			}
		}
	}

	@Override
	protected void onDestroy() {
	    // The player is stopped, released and nulled so later callbacks cannot reuse it.
	    if (audioPlayer != null) {
            audioPlayer.stop();
            audioPlayer.release();
            audioPlayer = null;
        }
		super.onDestroy();
	}

	// 点击完成
	private void uploadAndShare() {
		// The current sentence is paused so it does not keep playing under the upload popup.
		if (audioPlayer.isPlaying()) {
			audioPlayer.pause();
		}

		if(!TextUtils.isEmpty(recordId)) {
			showShareDialog();
		} else {
			if (speechUploadModel == null) {
				// 初始化
				speechUploadModel = new SpeechEvaluationManager(this);
			}

			// uploadedCount is reset so the popup counts from zero on each new attempt.
			uploadedCount = 0;
			// 弹出文件上传提示框

			uploadView = LayoutInflater.from(this).inflate(R.layout.view_speech_upload, null);
			uploadProgress = (ProgressBar) uploadView.findViewById(R.id.speech_upload_progress);
			uploadText = (TextView) uploadView.findViewById(R.id.speech_upload_tv);

			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			// The popup is 90% of the screen width, for example 972 pixels on a 1080-pixel
			// display.
			uploadPopup = new PopupWindow(uploadView, (int) (dm.widthPixels * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT, false);

			// The background is set twice, and the later white drawable is the one in effect.
			uploadPopup.setBackgroundDrawable(new ColorDrawable());
			uploadPopup.setOutsideTouchable(false);
			uploadPopup.setFocusable(false);
			uploadPopup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
			// On dismiss the window alpha returns to 1, undoing the dimming applied before
			// showAtLocation.
			uploadPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					WindowManager.LayoutParams params = getWindow().getAttributes();
					params.alpha = 1f;
					getWindow().setAttributes(params);
				}
			});

			// The window alpha and dim amount of 0.4 dim the activity behind the popup while files
			// upload.
			WindowManager.LayoutParams enterParams = getWindow().getAttributes();
			enterParams.alpha = 0.4f;
			enterParams.dimAmount = 0.4f;
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			getWindow().setAttributes(enterParams);
			uploadPopup.showAtLocation(detailBox, Gravity.CENTER, 0, 0);

			// Each finished file posts message 1 to uiHandler, so the popup text and bar are
			// updated on the main looper.
			speechUploadModel.uploadEvaluation(listUnitItem.getOralunitId(), SessionCache.getUid(), detailItems, new SpeechEvaluationManager.UploadCallback() {
				@Override
				public void onUploadDone() {
					uploadedCount += 1;
					Message msg = new Message();
					msg.what = 1;
					uiHandler.sendMessage(msg);
				}

				@Override
				public void onSuccess(String newRecordId) {
					// Stored so later taps on share go straight to showShareDialog.
					recordId = newRecordId;
					uploadPopup.dismiss();
					showShareDialog();
				}

				@Override
				public void onFailure(String message) {
					// The popup is dismissed only while the activity is alive and the popup
					// exists. The message is shown as a toast if it is not empty.
					if(!isFinishing() && uploadPopup != null){
						uploadPopup.dismiss();
					}
					CommonUtils.showToastIfNotEmpty(ManMachineDialogueResultActivity.this, message);
				}

				@Override
				public void onError(String message) {
					if(!isFinishing() && uploadPopup != null){
						uploadPopup.dismiss();
					}
					CommonUtils.showToastIfNotEmpty(ManMachineDialogueResultActivity.this, message);
				}
			});
		}
	}// 点击完成

	// 申请分享
	private void showShareDialog(){
		// The title is the unit name and the subtitle names the current user. The link carries
		// recordId, so this must run only after an upload has stored one.
		shareDialog = ShareDialog.newInstance(listUnitItem.getName(), "挑战人："+ SessionCache.getUser().getName(),
				"http://res.example//oralunitRecord.html?recordId="+recordId, "", new IUiListener() {
					@Override
					public void onComplete(Object o) {

					}

					@Override
					public void onError(UiError uiError) {

					}

					@Override
					public void onCancel() {

					}
		});
		// 分享
		shareDialog.showFragment(this, shareDialog);

	}// 申请分享

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwards results to the share dialog so its share flow can finish.
		if(shareDialog != null) {
			shareDialog.onActivityResult(requestCode,resultCode,data);
		}
	}

// 更新弹出框进度
    private Handler uiHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:{
                    // 更新弹框界面
					uploadText.setText("已上传：" + uploadedCount + "; 剩余：" + (detailItems.size() - uploadedCount) + " 个文件");
					// While files remain, the bar shows the uploaded fraction: 3 of 8 gives 0.375,
					// drawn as 37. When all are done it is set to 100 directly.
					if(detailItems.size() != uploadedCount) {
						double temp = ((double) uploadedCount / detailItems.size());
						uploadProgress.setProgress((int) (temp * 100));
					}else{
						uploadProgress.setProgress(100);
					}
                }
				break;
				case 2:{
					// arg1 and arg2 become text such as "2/5", and obj holds the percentage.
					if(progressDialog != null) {
						progressDialog.setLeftText(msg.arg1+"/"+msg.arg2);
						progressDialog.setProgressPercent((Integer) msg.obj);
					}
				}
				break;
            }
        }
    };

	/**
	 * The item is submitted in every case. Files, detail ids, scores and the progress dialog are
	 * added only when a homework item came with the intent. The progress dialog is created once
	 * and reused.
	 */
	public void submitHomework(String userId,String homeworkId,String resourceId,String voicetestTimes,String challengeTimes,String status) {
		HomeworkSubmitItem item = new HomeworkSubmitItem();
		item.setUserId(userId);
		item.setHomeworkId(homeworkId);
		item.setResourceId(resourceId);
		item.setStatus(status);
		item.setVoicetestTimes(voicetestTimes);
		item.setChallengeTimes(challengeTimes);
		if(homeworkItem != null){
			item.setUnitId(listUnitItem.getOralunitId());
			item.setMp3Files(homeworkItem.getMp3Files());
			item.setUnitDetailIds(homeworkItem.getUnitDetailIds());
			item.setScores(homeworkItem.getScores());

			if(progressDialog == null) {
				progressDialog = ProgressDialog.newInstance("上传作业", null);
			}
			progressDialog.showFragment(this, progressDialog);
		}
		presenter.submitHomework(item);
	}

	/**
	 * 发送列表刷新广播
	 */
	private void sendRefreshBroadcast() {
		// Sends the "REFRESH_LIST" broadcast for receivers that reload their lists.
		Intent intent = new Intent("REFRESH_LIST");
		intent.setAction("REFRESH_LIST");
		sendBroadcast(intent);
	}

	@Override
	public void showSpeechShow(List<HomeworkSpeechShowItem> list) {

	}

	@Override
	public void showProgress(String name, int ret, int total, int progress) {
		Message msg = new Message();
		msg.what = 2;
		msg.obj = progress;
		msg.arg1 = ret;
		msg.arg2 = total;
		uiHandler.sendMessage(msg);
	}

	@Override
	public void onHomeworkSubmitted(boolean isResult) {
		if(progressDialog != null) {
			progressDialog.dismissDialog();
		}
		showMessage("提交成功");
		if(isResult){
			sendRefreshBroadcast();
		}else{
			startActivity(HomeworkReportActivity.newIntentWithDoHomework(this,homeworkId,true));
		}
		finish();
	}

	@Override
	public void onRequestError(String message) {
		// Closes the progress dialog and shows the error message.
		if(progressDialog != null) {
			progressDialog.dismissDialog();
		}
		CommonUtils.showToastIfNotEmpty(this, message);
	}
}
