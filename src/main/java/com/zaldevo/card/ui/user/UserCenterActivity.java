/*
 * Shows the signed-in user's profile in a form and, in edit mode, sends the edited fields and a
 * new head picture back to the server. onCreate builds the views, queues a loading window, and
 * fetches the profile by the account name held in UserManager; the reply fills the form. Tapping
 * the head icon opens a popup that starts either a gallery pick or a camera capture, and
 * onActivityResult decodes the result into mHeadBitmap. The commit button copies every field into
 * the static User fields and posts them, and a success pushes the name and image bytes to
 * UserManager's listeners.
 */
package com.zaldevo.card.ui.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldevo.card.BaseActivity;
import com.zaldevo.card.R;
import com.zaldevo.card.bean.User;
import com.zaldevo.card.listener.OnResponseListener;
import com.zaldevo.card.net.ServiceApi;
import com.zaldevo.card.tool.ImageCacheUtil;
import com.zaldevo.card.tool.Toaster;
import com.zaldevo.card.tool.Tools;

import java.io.File;
import java.io.IOException;

public class UserCenterActivity extends BaseActivity {
	public static final String MODE_STATE_EDIT = "edit"; // 修改
	public static final String MODE_STATE_NORMAL = "normal"; // 查看
	/**
	 * Intent extra key. When its value equals MODE_STATE_NORMAL the form opens read-only; any
	 * other value, or no extra at all, leaves it editable.
	 */
	public static final String INTENT_NAME = "intent_name";
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult; they
	 * only need to differ from each other.
	 */
	public static final int CAMERA_WITH_DATA = 1001;
	public static final int PHOTO_PICKED_WITH_DATA = 1002;
	private PopupWindow mPopupWindow;
	private ImageView mHeadIconCiv;
	private EditText mNameEt;
	private EditText mEmailEt;
	private EditText mAgeEt;
	private EditText mPlaceEt;
	private EditText mPersonalEt;
	private EditText mSexEt;
	private EditText mSchoolEt;
	private EditText mSchoolingrecordEt;
	private EditText mSchoolYearEt;
	private EditText mPhoneEt;
	private EditText mProfessionalEt;
	private View mParentView;
	/**
	 * The newly chosen picture. Each new pick or capture recycles the old one, and onDestroy
	 * recycles the last. It stays null until the user picks one, and then a commit sends the image
	 * bytes already stored.
	 */
	private Bitmap mHeadBitmap = null;
	private Uri mSelectedImageUri;
	/**
	 * Absolute path of the file the camera app writes into. It is set before the capture starts
	 * and read back in onActivityResult, and it is empty when no external storage is mounted.
	 */
	private String mPhotoPathFromCamera;
	/**
	 * Set from the fetch reply or created on the first commit; updateUserInfo sends it as the
	 * request body.
	 */
	private User mUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_user);
		initView();
		// Going through the decor view's queue opens the loading window after onCreate has
		// returned rather than inside it.
		getWindow().getDecorView().post(new Runnable() {

			@Override
			public void run() {
				showLoadingWindow();
			}
		});
		ServiceApi.getUserInfo(UserManager.getInstance().getUserName(),
				new OnResponseListener<User>() {

					@Override
					public void onResponse(User user) {
						// Every callback checks isFinishing because the reply can arrive after the
						// user has left the screen. A null user leaves the form empty.
						if (!isFinishing() && user != null) {
							mUser = user;
							prepareUserInfo(mUser);
						}
					}

					@Override
					public void onFinish() {
						if (!isFinishing()) {
							dismissLoadingWindow();
						}
					}

					@Override
					public void onError(String errorTip) {
						if (!isFinishing()) {
							Toaster.toast(errorTip);
						}

					}
				});
		// The popup is built before any click can reach the head icon listener, so mPopupWindow is
		// always set when that listener calls it.
		initPopWindow();
	}

	private void initView() {
		View commitlayout = findViewById(R.id.view_commit_user);
		TextView titleTv = (TextView) findViewById(R.id.tv_title_user);
		mEmailEt = (EditText) findViewById(R.id.et_email_usercenter);
		mNameEt = (EditText) findViewById(R.id.et_name_usercenter);
		mAgeEt = (EditText) findViewById(R.id.et_age_usercenter);
		mSexEt = (EditText) findViewById(R.id.et_sex_usercenter);
		mPersonalEt = (EditText) findViewById(R.id.et_personal_usercenter);
		mPhoneEt = (EditText) findViewById(R.id.et_phone_usercenter);
		mPlaceEt = (EditText) findViewById(R.id.et_place_usercenter);
		mProfessionalEt = (EditText) findViewById(R.id.et_professional_usercenter);
		mSchoolEt = (EditText) findViewById(R.id.et_school_usercenter);
		mSchoolingrecordEt = (EditText) findViewById(R.id.et_schoolingrecord_usercenter);
		mSchoolYearEt = (EditText) findViewById(R.id.et_schoolyear_usercenter);
		mParentView = findViewById(R.id.view_user);
		mHeadIconCiv = (ImageView) findViewById(R.id.user_center_icon_cv);
		mHeadIconCiv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPopupWindow.showAtLocation(mParentView, Gravity.CENTER, 0, 0);
			}
		});
		findViewById(R.id.btn_commit_user).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						updateUserInfo();
					}
				});
		findViewById(R.id.layout_back_user).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
		// Read-only mode hides the commit bar and disables every input and the head icon, so the
		// picture popup cannot open either.
		String intentValue = getIntent().getStringExtra(INTENT_NAME);
		if (MODE_STATE_NORMAL.equals(intentValue)) {
			titleTv.setText("个人资料");
			commitlayout.setVisibility(View.GONE);
			mEmailEt.setEnabled(false);
			mNameEt.setEnabled(false);
			mAgeEt.setEnabled(false);
			mPersonalEt.setEnabled(false);
			mPhoneEt.setEnabled(false);
			mPlaceEt.setEnabled(false);
			mProfessionalEt.setEnabled(false);
			mSchoolEt.setEnabled(false);
			mSchoolingrecordEt.setEnabled(false);
			mSchoolYearEt.setEnabled(false);
			mSexEt.setEnabled(false);
			mHeadIconCiv.setEnabled(false);
		}
	}

	/**
	 * Builds the picture-source popup once. Each choice dismisses it before starting its activity,
	 * and focusable plus outside-touchable let a tap outside close it.
	 */
	private void initPopWindow() {
		View popView = LayoutInflater.from(this).inflate(
				R.layout.image_upload_dialog, null);
		popView.findViewById(R.id.phone_image_view).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						mPopupWindow.dismiss();
						onImageFromPhoto();
					}
				});
		popView.findViewById(R.id.phone_camera_view).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						mPopupWindow.dismiss();
						onImageFromCamera();

					}
				});
		popView.findViewById(R.id.close_view_upload).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						mPopupWindow.dismiss();
					}
				});
		mPopupWindow = new PopupWindow(popView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(true);
	}

	/**
	 * Asks for any image through ACTION_GET_CONTENT wrapped in a chooser. The result comes back
	 * under PHOTO_PICKED_WITH_DATA with the content Uri in the data intent.
	 */
	public void onImageFromPhoto() {
		Intent pickIntent = new Intent();
		pickIntent.setType("image/*");
		pickIntent.setAction(Intent.ACTION_GET_CONTENT);
		Intent chooserIntent = Intent.createChooser(pickIntent, "选择图片");
		startActivityForResult(chooserIntent, PHOTO_PICKED_WITH_DATA);
	}

	/**
	 * Creates an empty jpg under a temp folder on external storage and gives its file Uri to the
	 * camera as EXTRA_OUTPUT, so the full image lands in that file rather than in the result
	 * intent.
	 */
	public void onImageFromCamera() {
		File path = null;
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			File dir = null;
			try {
				String state = Environment.getExternalStorageDirectory()
						+ "/temp";
				dir = new File(state);
				if (!dir.exists()) {
					dir.mkdir();
				}
				// The file is named by the current millisecond, so each capture gets a new file
				// unless two start within the same millisecond.
				mPhotoPathFromCamera = state + "/" + System.currentTimeMillis()
						+ ".jpg";
				path = new File(mPhotoPathFromCamera);
				if (!path.exists()) {
					path.createNewFile();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			Intent captureIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			captureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(path));
			startActivityForResult(captureIntent, CAMERA_WITH_DATA);
		} else {
			// Clearing the path makes the camera branch of onActivityResult skip decoding.
			mPhotoPathFromCamera = "";
			Toast.makeText(this, "内存卡不存在", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * All values come from the static fields of User, the same ones updateUserInfo writes and
	 * UserManager reads. The head image is stored as bytes and decoded only when present;
	 * otherwise the layout's own icon stays.
	 */
	private void prepareUserInfo(User user) {
		mEmailEt.setText(User.email);
		mNameEt.setText(User.name);
		mAgeEt.setText(User.age);
		mSexEt.setText(User.sex);
		mPersonalEt.setText(User.selfIntroduction);
		mPhoneEt.setText(User.phone);
		mPlaceEt.setText(User.nativePlace);
		mProfessionalEt.setText(User.subject);
		mSchoolEt.setText(User.school);
		mSchoolingrecordEt.setText(User.education);
		mSchoolYearEt.setText(User.schoolYear);
		if (User.image != null) {
			mHeadIconCiv.setImageBitmap(Tools.Bytes2Bitmap(User.image));
		}
	}

	/**
	 * Copies every trimmed field into the static User fields, overwriting the fetched values, and
	 * sends mUser under User.id. The image bytes are replaced only when a new picture was picked;
	 * otherwise the previously fetched bytes are sent.
	 */
	private void updateUserInfo() {
		showLoadingWindow();
		if (mUser == null) {
			mUser = new User();
		}
		if (mHeadBitmap != null) {
			User.image = Tools.Bitmap2Bytes(mHeadBitmap);
		}
		User.name = mNameEt.getText().toString().trim();
		User.email = mEmailEt.getText().toString().trim();
		User.age = mAgeEt.getText().toString().trim();
		User.sex = mSexEt.getText().toString().trim();
		User.selfIntroduction = mPersonalEt.getText().toString().trim();
		User.phone = mPhoneEt.getText().toString().trim();
		User.nativePlace = mPlaceEt.getText().toString().trim();
		User.subject = mProfessionalEt.getText().toString().trim();
		User.school = mSchoolEt.getText().toString().trim();
		User.schoolYear = mSchoolYearEt.getText().toString().trim();
		User.education = mSchoolingrecordEt.getText().toString().trim();
		ServiceApi.updateUserInfo(User.id, mUser,
				new OnResponseListener<String>() {

					@Override
					public void onResponse(String result) {
						// This runs even when the screen is finishing, so other registered screens
						// still get the new name and icon.
						UserManager.getInstance().notifyUserInfo(User.name, User.image);
						if (!isFinishing()) {
							Toaster.toast("修改成功");
						}
					}

					@Override
					public void onFinish() {
						if (!isFinishing()) {
							dismissLoadingWindow();
						}
					}

					@Override
					public void onError(String errorTip) {
						if (!isFinishing()) {
							Toaster.toast(errorTip);
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled; a cancelled or failed pick falls through and keeps the current
		// image.
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			case CAMERA_WITH_DATA:
				// A camera result replaces any earlier gallery Uri. The old bitmap is recycled
				// before the new decode so two full images are not held at once.
				mSelectedImageUri = null;
				if (mHeadBitmap != null && (mHeadBitmap.isRecycled() == false)) {
					mHeadBitmap.recycle();
				}
				if (!TextUtils.isEmpty(mPhotoPathFromCamera)) {
					WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
					DisplayMetrics displayMetrics = new DisplayMetrics();
					wm.getDefaultDisplay().getMetrics(displayMetrics);
					// The photo is decoded with the screen's pixel width and height as bounds,
					// then rotated by the angle Tools.getImageAngle returns for that file.
					int angle = Tools.getImageAngle(mPhotoPathFromCamera);
					mHeadBitmap = Tools.rotateBitmap(
							angle,
							Tools.getBitmap(mPhotoPathFromCamera,
									displayMetrics.widthPixels,
									displayMetrics.heightPixels));
					mHeadIconCiv.setImageBitmap(mHeadBitmap);
				}
				break;
			case PHOTO_PICKED_WITH_DATA:
				mSelectedImageUri = null;
				if (mHeadBitmap != null && (mHeadBitmap.isRecycled() == false)) {
					mHeadBitmap.recycle();
				}
				mSelectedImageUri = data.getData();
				if (mSelectedImageUri != null) {
					WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
					DisplayMetrics displayMetrics = new DisplayMetrics();
					wm.getDefaultDisplay().getMetrics(displayMetrics);
					// Unlike the camera branch, the gallery image is resized by ImageCacheUtil
					// with a fixed size argument of 400 instead of the screen metrics.
					mHeadBitmap = ImageCacheUtil
							.getResizedBitmap(
									null,
									null,
									UserCenterActivity.this,
									data.getData(),
									(400),
									false);
					mHeadIconCiv.setImageBitmap(mHeadBitmap);
				}
				break;
			default:
				break;
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Recycling here frees the pixel memory now instead of waiting for garbage collection. The
		// isRecycled check lets this run safely after a result handler has already recycled the
		// bitmap.
		if (mHeadBitmap != null && (mHeadBitmap.isRecycled() == false)) {
			mHeadBitmap.recycle();
			mHeadBitmap = null;
		}
		super.onDestroy();
	}
}
