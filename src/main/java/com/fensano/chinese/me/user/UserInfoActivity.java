/*
 * Profile screen that lists the cached session user's avatar, nickname, optional email, gender and
 * optional change-password rows in a recycler view. Tapping a row opens an edit screen or an
 * action sheet, and each edit is sent through UserInfoPresenter. The avatar flow runs through
 * onActivityResult request codes: 1 is the camera and 2 the gallery, and both lead to a system
 * crop with code 3, whose output file is decoded and uploaded. Code 4 returns from the email
 * screen and rebuilds the list, and onInfoSaved does the same after a presenter save.
 */
package com.fensano.chinese.me.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;

import com.baoyz.actionsheet.ActionSheet;
import com.fensano.chinese.AppHelper;
import com.fensano.chinese.R;
import com.fensano.chinese.SessionCache;
import com.fensano.chinese.base.SimpleEditActivity;
import com.fensano.chinese.framework.adapter.BaseAdapter2;
import com.fensano.chinese.framework.base.BaseActivity;
import com.fensano.chinese.framework.model.DownLoadFileDefine;
import com.fensano.chinese.framework.model.User;
import com.fensano.chinese.framework.utils.CommonUtils;
import com.fensano.chinese.framework.utils.FileUtils;
import com.fensano.chinese.framework.widget.MyRecyclerView;
import com.fensano.chinese.framework.widget.rview.DividerItemDecoration;
import com.fensano.chinese.framework.widget.rview.MyLinearLayoutManager;
import com.fensano.chinese.me.ChangeEmailActivity;
import com.fensano.chinese.me.ChangePasswordActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户个人信息编辑
 *
 */
public class UserInfoActivity extends BaseActivity<UserInfoPresenter> implements UserInfoView {

	public static Intent createIntent(Context context) {
		return new Intent(context, UserInfoActivity.class);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.simple_recycler_view_new;
	}

	@Override
	protected int getTitleResId() {
		return R.string.user_info_title;
	}

	@Override
	protected Permission[] getPermissions() {
		return new Permission[]{Permission.CAMERA};
	}

	@Override
	protected void onPermissionResult(boolean granted) {
		// A denial sets cameraDenied for the rest of this activity's life; a later granted result
		// never clears it, so takePhoto then does nothing.
		if(!granted){
			cameraDenied = true;
		}
	}

	private MyRecyclerView recyclerView;

	private UserInfoAdapter adapter;

	/**
	 * cropOutputUri is the fixed file the crop writes to, sourceUri is the image being cropped,
	 * and cameraUri is where the camera was told to save.
	 */
	private Uri cropOutputUri, sourceUri, cameraUri;
	private User user;

	//相机权限被拒绝后不再打开相机
	private boolean cameraDenied = false;
	
	@Override
	protected void initViews() {
		presenter = new UserInfoPresenter(this);

		recyclerView = getRecyclerView(R.id.recyclerview);
		recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
		recyclerView.addItemDecoration(new DividerItemDecoration(this, 0));

	}

	@Override
	protected void initListeners() {
		// Runs again after saves and after the email screen. Each run rebuilds every row and a new
		// adapter from the cached user, so changed values appear. The email row is added only when
		// type is 1, and the password row only when loginType is empty.
		user = SessionCache.getUser();
		List<UserInfoItem> datas = new ArrayList<>();
		// The avatar must stay first, because UserInfoAdapter picks the photo layout by position 0
		// and not by id.
		datas.add(new UserInfoItem(0, "", user.getPhoto(), true));	//头像
		datas.add(new UserInfoItem(1, getString(R.string.nickname), user.getNickName(), true));		//昵称
		if(user.getType() == 1) {
			datas.add(new UserInfoItem(2, getString(R.string.email), user.getEmail(), true));		//邮箱
		}
		datas.add(new UserInfoItem(4, getString(R.string.gender), AppHelper.codeToGender(user.getSex()), true));
		if(TextUtils.isEmpty(user.getLoginType())) {
			datas.add(new UserInfoItem(10, getString(R.string.me_list_changepwd), "", true));
		}

		adapter = new UserInfoAdapter(this, datas);
		adapter.setOnItemClickListener(new BaseAdapter2.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// Disabled rows ignore clicks.
				if (!adapter.getItem(position).isEnable()) {
					return;
				}
				// Switches on the row id, not the position, because the optional email and
				// password rows shift positions from user to user.
				switch (adapter.getItem(position).getId()){
					case 0:
						// Built only on the first avatar tap and reused for every later crop. For
						// uid 42 it is the head-image directory path followed by "42.png".
						if(cropOutputUri == null){
							String path = DownLoadFileDefine.buildPath("", DownLoadFileDefine.eDownLoadFileName.eHeadImage);
							path += user.getUid() + ".png";
	                        File f = new File(path);
	                        cropOutputUri = Uri.fromFile(f);
						}
						ActionSheet.createBuilder(UserInfoActivity.this, getSupportFragmentManager())
	                        .setCancelButtonTitle(getString(R.string.btn_cancel))
	                        .setOtherButtonTitles(getString(R.string.attach_take_pic), getString(R.string.album))
	                        .setCancelableOnTouchOutside(true)
	                        .setListener(new ActionSheet.ActionSheetListener() {
								@Override
								public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

								}

								@Override
								public void onOtherButtonClick(ActionSheet actionSheet, int index) {
									// Index 0 is the first extra button, take photo; any other
									// index opens the album.
									if (index == 0) {
										//相机
										takePhoto();
									} else {
										//相册
										pickPhoto();
									}
								}
							}).show();
						break;
					case 1:
						startActivity(SimpleEditActivity.createIntent(UserInfoActivity.this, getString(R.string.changeNickname), user.getNickName(), getString(R.string.changeNicknameTips), nicknameEditor));
						break;
					case 2:
						startActivityForResult(ChangeEmailActivity.createIntent(UserInfoActivity.this), 4);
						break;
					case 3:
						startActivity(SimpleEditActivity.createIntent(UserInfoActivity.this, getString(R.string.changeMobilePhone), user.getPhone(), "", phoneEditor));
						break;
					case 4:
						ActionSheet.createBuilder(UserInfoActivity.this, getSupportFragmentManager())
								.setCancelButtonTitle(getString(R.string.btn_cancel))
								.setOtherButtonTitles(getString(R.string.male), getString(R.string.female), getString(R.string.secretGender))
								.setCancelableOnTouchOutside(true)
								.setListener(new ActionSheet.ActionSheetListener() {
									@Override
									public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

									}

									@Override
									public void onOtherButtonClick(ActionSheet actionSheet, int index) {
										// Buttons map to codes as index+1: male (index 0) sends
										// "1", female sends "2", and the secret option sends "3".
										presenter.updateSex(user.getUid(), (index+1) + "", user.getPass());
									}
								}).show();
						break;
					case 5:
						if(SessionCache.getUser().applyAble()) {
							ActionSheet.createBuilder(UserInfoActivity.this, getSupportFragmentManager())
									.setCancelButtonTitle(getString(R.string.btn_cancel))
									.setOtherButtonTitles("申请教师身份", "申请家长身份")
									.setCancelableOnTouchOutside(true)
									.setListener(new ActionSheet.ActionSheetListener() {
										@Override
										public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

										}

										@Override
										public void onOtherButtonClick(ActionSheet actionSheet, int index) {

										}
									}).show();
						}
						
						break;
					case 10://修改密码
						startActivity(ChangePasswordActivity.createIntent(UserInfoActivity.this));
						break;
					default:
						break;
				}
			}
		});

		recyclerView.setAdapter(adapter);
	}

	/**
	 * Each capture goes to a new timestamped file, so earlier captures are never overwritten.
	 * Nothing happens after a camera denial, and a message is shown when external storage is not
	 * mounted.
	 */
	private void takePhoto() {

		if(!cameraDenied){
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				showMessage(getString(R.string.noSDCard));
			} else {
				Intent intent;

				// mkdirs below creates this directory on first use.
				File fileDir = new File(Environment.getExternalStorageDirectory() + "/StudyApp" + "/capture");

				// 图片名
				File dest = new File(fileDir, "avatar_" + System.currentTimeMillis() + ".png");

				if (!dest.getParentFile().exists()) {
					dest.getParentFile().mkdirs();
				}

				intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

				// 照片保存位置
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					// The authority string must match a FileProvider declared for the app, or
					// getUriForFile throws. From Android N on, a content URI is used, because the
					// camera app then reads the file through a granted URI and not a file path.
					cameraUri = FileProvider.getUriForFile(this, getResources().getString(R.string.fileprovider_authority), dest);
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
				}else{
					cameraUri = Uri.fromFile(dest);
				}

				intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
				// Request code 1 sends the result to the camera case of onActivityResult, which
				// crops cameraUri.
				startActivityForResult(intent, 1);
			}
		}
	}

	private void pickPhoto() {
		try {
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(intent, 2);
		} catch (Exception e) {
			// Starting the picker fails, for example when no app handles ACTION_PICK, so a message
			// is shown and the activity does not crash.
			showMessage(getString(R.string.noAlbum));
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed result is ignored for every request code, so an aborted crop
		// uploads nothing.
		if (resultCode == Activity.RESULT_OK) {

			switch (requestCode) {
			case 1: // 相机回调
				// The image is read from cameraUri, the file passed as EXTRA_OUTPUT, and not from
				// data.
				sourceUri = cameraUri;
				startCrop(sourceUri, 3);
				break;
			case 2: // 相册
				// A gallery result without a URI stops here, before any crop starts.
				if (data == null || data.getData() == null) {
					showMessage(getString(R.string.selectPicFailed));
					return;
				}
				sourceUri = data.getData();

				startCrop(sourceUri, 3);
				break;
			case 3:
				if (sourceUri == null) {
					showMessage(getString(R.string.selectPicFailed));
					return;
				}

				// The crop was told to write to cropOutputUri with return-data false, so the
				// result is read from that file and not from data.
				String path = cropOutputUri.getPath();

				if (FileUtils.isPathExisting(path)) {
					Bitmap bitmap = BitmapFactory.decodeFile(path);
					presenter.uploadAvatar(user.getUid(), bitmap);
				} else {
					showMessage(getString(R.string.noPicture));
				}

				break;
			case 4:
				// Rebuilds the rows so the email now held in the session cache is shown.
				initListeners();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onCertificationSubmitted() {}

	/**
	 * 裁剪图片方法实现
	 * 
	 */
	private void startCrop(Uri uri, int requestCode) {
		// Uses the crop action with a 1:1 aspect ratio and a 300x300 output, written to
		// cropOutputUri. The read grant lets the crop app open content URIs such as the
		// FileProvider camera file.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.putExtra("crop", "true");
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);

		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);

		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cropOutputUri);
		intent.putExtra("return-data", false);

		startActivityForResult(intent, requestCode);
	}

	@Override
	public void onPasswordChanged(String password) {
	}

	@Override
	public void onInfoSaved(int type) {
		initListeners();
		// Result code 20 is set after every successful save, so a screen that started this one for
		// a result can see the profile changed.
		setResult(20);
	}
	@Override
	public void onRealInfoLoaded(UserRealItem realItem) {}
	@Override
	public void onUserDataReceived(String userData) {}

	/**
	 * A nickname must be non-empty. A passing input is sent with the cached user's uid and
	 * password.
	 */
	private SimpleEditActivity.EditListener nicknameEditor = new SimpleEditActivity.EditListener() {
		@Override
		public boolean validate(String input) {
			return !TextUtils.isEmpty(input);
		}

		@Override
		public void onSubmit(String input) {
			presenter.updateNickname(user.getUid(), input, user.getPass());
		}
	};

	/**
	 * A phone number must pass CommonUtils.isPhoneNumber before updatePhone is called.
	 */
	private SimpleEditActivity.EditListener phoneEditor = new SimpleEditActivity.EditListener() {
		@Override
		public boolean validate(String input) {
			return CommonUtils.isPhoneNumber(input);
		}

		@Override
		public void onSubmit(String input) {
			presenter.updatePhone(user.getUid(), input, user.getPass());
		}
	};

	
}
