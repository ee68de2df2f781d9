/*
 * Shows the signed-in user's account details and lets them edit nickname, full name, gender and
 * avatar, sending each change to the server. initView reads the current values from BaseAppData's
 * user info. Each edit dialog first updates the label and the matching field. A modify method then
 * posts the value to Setting/SetUserInfo and, on reply Code 0, writes it to preferences and back
 * to the user info. The avatar goes through chained activity results: camera or gallery, then the
 * crop screen, then upLoadPicFile, whose reply reaches MessageHandler and refreshes the face
 * image; mCurrentPhotoFile carries the file between those steps.
 */
package com.selrebex.activity.set;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrebex.activity.AppApplication;
import com.selrebex.activity.BaseActivity;
import com.selrebex.activity.R;
import com.selrebex.image.SmartImageView;
import com.selrebex.image.WebImage;
import com.selrebex.model.BaseAppData;
import com.selrebex.utils.PreferencesUtils;
import com.selrebex.utils.StreamItem;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;
import com.selrebex.config.AppConfig;
import com.selrebex.config.ConstantsConfig;

public class MyAccountActivity extends BaseActivity {
	/**
	 * Request codes that onActivityResult dispatches on: CAMERA_WITH_DATA is used when launching
	 * the crop screen, PHOTO_PICKED_WITH_DATA for the gallery picker and CAMERA_DROP_DATA for the
	 * camera capture.
	 */
	private static final int CAMERA_WITH_DATA = 0;
	private static final int PHOTO_PICKED_WITH_DATA = 1;
	private static final int CAMERA_DROP_DATA = 2;

	/**
	 * Folder where camera shots are written, resolved once when the class loads from the external
	 * storage root.
	 */
	private static final File PHOTO_DIR = new File(
			Environment.getExternalStorageDirectory() + "/DCIM/Camera");

	private RelativeLayout set_myface, set_username, set_fullname, set_sex,
			set_pwd, set_children;
	private SmartImageView mMyface;
	private TextView mTvFullName, mTvSex, mTvChildren, mTvUserName;
	private Button mBtnBack;
	/**
	 * Working copies of the editable values; the dialogs change these first and the modify methods
	 * send them, so they can run ahead of the stored user info until the server accepts.
	 */
	private String mFullName, mNickName;
	/**
	 * Holds 1 for the first gender choice and 2 for the second, sent as text in the Gender
	 * parameter.
	 */
	private int mGender;
	/**
	 * Shared by the avatar steps: set before the camera starts or from the gallery pick, and read
	 * again when the camera returns to hand the file to the crop screen.
	 */
	File mCurrentPhotoFile;
	private Handler messageHandler;
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.set_account);
		AppApplication.getInstance().addActivity(this);
		// onCreate runs on the UI thread, so this is the main looper and upload replies are
		// handled on that thread, where views may be touched.
		Looper looper = Looper.myLooper();
		messageHandler = new MessageHandler(looper);
		initView();
	}

	private void initView() {
		set_myface = (RelativeLayout) findViewById(R.id.set_myface);
		set_username = (RelativeLayout) findViewById(R.id.set_username);
		set_fullname = (RelativeLayout) findViewById(R.id.set_fullname);
		set_sex = (RelativeLayout) findViewById(R.id.set_sex);
		set_pwd = (RelativeLayout) findViewById(R.id.set_pwd);
		set_children = (RelativeLayout) findViewById(R.id.set_children);

		mMyface = (SmartImageView) findViewById(R.id.set_account_face);
		mTvUserName = (TextView) findViewById(R.id.set_account_username);
		mTvFullName = (TextView) findViewById(R.id.set_account_fullname);
		mTvSex = (TextView) findViewById(R.id.set_account_sex);
		mTvChildren = (TextView) findViewById(R.id.set_account_children);
		mBtnBack = (Button) findViewById(R.id.reback_btn);
		// Fields are seeded from the shared user info so each dialog opens with the current value.
		mFullName = BaseAppData.getInstance().getUserInfo().getFullName();
		mNickName = BaseAppData.getInstance().getUserInfo().getNickname();
		mGender = BaseAppData.getInstance().getUserInfo().getGender();
		mTvUserName.setText(mNickName);
		mTvFullName.setText(mFullName);
		// Any gender value other than 1 shows the second label.
		mTvSex.setText(mGender == 1 ? "男" : "女");
		mMyface.setImageUrl(BaseAppData.getInstance().getUserInfo()
				.getUserFace(), R.drawable.mini_avatar,
				R.drawable.mini_avatar);
		// The children row appears only for the PAEENT user type with a children string that is
		// non-null, non-empty and not the literal text null; otherwise it is hidden and gets no
		// click listener.
		if (BaseAppData.getInstance().getUserInfo().getUserType() == ConstantsConfig.UserType.PAEENT) {
			String strChildren = BaseAppData.getInstance().getUserInfo()
					.getChildren();
			if (strChildren != null && !strChildren.equals("")
					&& !strChildren.equals("null")) {
				set_children.setVisibility(View.VISIBLE);
				mTvChildren.setText(BaseAppData.getInstance().getUserInfo()
						.getChildren());
				set_children.setOnClickListener(listener);
			} else {				
				set_children.setVisibility(View.GONE);
			}			
		} else {
			set_children.setVisibility(View.GONE);
		}

		set_myface.setOnClickListener(listener);
		set_username.setOnClickListener(listener);
		set_fullname.setOnClickListener(listener);
		set_sex.setOnClickListener(listener);
		set_pwd.setOnClickListener(listener);
		mBtnBack.setOnClickListener(listener);
	}

	/**
	 * One listener serves every row and the back button, dispatching on the clicked view's id.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {			
			case R.id.reback_btn:
				finish();
				break;
			case R.id.set_myface:
				new AlertDialog.Builder(MyAccountActivity.this)
						.setTitle("头像")
						.setIcon(android.R.drawable.ic_dialog_info)
						.setItems(new String[] { "拍照", "从手机相册选择" },
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										switch (which) {
										// Index 0 takes a new photo; index 1 opens whatever app
										// answers ACTION_GET_CONTENT for images, and its result
										// comes back under PHOTO_PICKED_WITH_DATA.
										case 0:
											getPicFromCapture();
											break;
										case 1:											
											Intent i = new Intent();
											i.setType("image/*");
											i.setAction(Intent.ACTION_GET_CONTENT);
											startActivityForResult(i,
													PHOTO_PICKED_WITH_DATA);
											break;

										default:
											break;
										}
									}
								})
						.setNegativeButton("取消", null).show();
				break;
			case R.id.set_username:
				final EditText userNameEdit = new EditText(
						MyAccountActivity.this);
				userNameEdit.setText(mNickName);
				new AlertDialog.Builder(MyAccountActivity.this)
						.setTitle("提示")
						.setIcon(android.R.drawable.ic_dialog_info)
						.setView(userNameEdit)
						.setPositiveButton("确认",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Order matters: the label takes the edit box text,
										// mNickName is read back from the label, and only then
										// does modifyNickName send it.
										dialog.dismiss();
										mTvUserName.setText(userNameEdit
												.getText());
										mNickName = mTvUserName.getText()
												.toString();
										modifyNickName();
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).show();
				break;
			case R.id.set_fullname:
				final EditText fullNameEdit = new EditText(
						MyAccountActivity.this);
				fullNameEdit.setText(mFullName);
				new AlertDialog.Builder(MyAccountActivity.this)
						.setTitle("提示")
						.setIcon(android.R.drawable.ic_dialog_info)
						.setView(fullNameEdit)
						.setPositiveButton("确认",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Same order as the nickname dialog, so modifyFullName
										// sends the text just entered.
										dialog.dismiss();
										mTvFullName
												.setText(fullNameEdit.getText());
										mFullName = mTvFullName.getText()
												.toString();
										modifyFullName();
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).show();
				break;
			case R.id.set_sex:
				// Only mGender 2 preselects the second item; every other value preselects the
				// first.
				int selectMapIndex = 0;
				if (mGender == 2) {
					selectMapIndex = 1;
				} else {
					selectMapIndex = 0;
				}
				new AlertDialog.Builder(MyAccountActivity.this)
						.setTitle("请选择")
						.setIcon(android.R.drawable.ic_dialog_info)
						.setSingleChoiceItems(new String[] { "男", "女" },
								selectMapIndex,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										switch (which) {
										case 0:
											mTvSex.setText("男");
											mGender = 1;
											break;
										case 1:
											mTvSex.setText("女");
											mGender = 2;
											break;
										default:
											break;
										}
										// Choosing any item, even the one already selected, sends
										// the gender at once and closes the dialog.
										modifyGender();
										dialog.dismiss();
									}
								}).setNegativeButton("取消", null).show();
				break;
			case R.id.set_children:
				Intent childrenIntent = new Intent(MyAccountActivity.this,
						ChildrenInfoActivity.class);
				startActivity(childrenIntent);
				break;
			case R.id.set_pwd:
				Intent password = new Intent(MyAccountActivity.this,
						ModifyPwdActivity.class);
				startActivity(password);
				break;

			default:
				break;
			}

		}

	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// Only RESULT_OK is handled; a cancelled camera, picker or crop ends the avatar flow with
		// no upload.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CAMERA_WITH_DATA:
				Bitmap photo = (Bitmap) intent.getExtras().get("data");//得到的是裁剪过的图片
				StreamItem cropped = new StreamItem(); // 上传裁剪后的图片，不是原图
				// bitmapToFIle and getPicturePath give the path that upLoadPicFile sends, while
				// the face view shows the bitmap at once, before the server answers.
				cropped.bitmapToFIle(photo);
				String imgPath = cropped.getPicturePath();
				upLoadPicFile(imgPath);
				mMyface.setImageBitmap(photo);
				break;
			case PHOTO_PICKED_WITH_DATA:
				Uri uri = intent.getData();
				try {
					// The content URI is turned into a file path through the MediaStore DATA
					// column of its first row; a null cursor does nothing, and any exception, such
					// as a missing column, shows the invalid-file alert.
					String[] pojo = { MediaStore.Images.Media.DATA };
					Cursor cursor = managedQuery(uri, pojo, null, null, null);
					if (cursor != null) {
						int colunm_index = cursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						cursor.moveToFirst();
						String path = cursor.getString(colunm_index);
						File imgFile = new File(path);
						mCurrentPhotoFile = imgFile;
						// Files of 1,048,576 bytes or more are rejected: a 2,000,000-byte photo
						// gets the size alert, a 300,000-byte one goes on to the extension test.
						if (imgFile.length() < 1024 * 1024) {
							// The test runs on the lowercased path, so photo.JPG passes, while a
							// .webp or extensionless file gets the invalid-file alert.
							String lowerPath = path.toLowerCase();
							if (lowerPath.endsWith("jpg") || lowerPath.endsWith("png")
									|| lowerPath.endsWith("jpeg")
									|| lowerPath.endsWith("gif")) {
								doCropPhoto(imgFile);
							} else {
								new AlertDialog.Builder(this).setTitle("提示")
										.setMessage("您选择的不是有效的图片文件")
										.setPositiveButton("确认", null).show();
							}
						} else {
							new AlertDialog.Builder(this).setTitle("提示")
									.setMessage("图片大小不能超过512KB")
									.setPositiveButton("确认", null).show();
						}

					}
				} catch (Exception e) {
					alert("您选择的不是有效的图片文件");
				}
				break;
			case CAMERA_DROP_DATA:
				// The camera wrote the full image into mCurrentPhotoFile through EXTRA_OUTPUT, so
				// that file now goes to the crop screen.
				doCropPhoto(mCurrentPhotoFile);
				break;

			}
		}
	}

	/**
	 * 从照相机获取图片
	 */
	private void getPicFromCapture() {
		// Capture needs mounted external storage; otherwise an alert shows and no camera starts.
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			PHOTO_DIR.mkdir(); // 创建照片的存储目录
			// The target file is fixed before launch so the CAMERA_DROP_DATA branch can find it
			// later.
			mCurrentPhotoFile = new File(PHOTO_DIR, getPhotoFileName()); // 给新照的照片文件命名
			final Intent intent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(mCurrentPhotoFile));
			startActivityForResult(intent, CAMERA_DROP_DATA);
		} else {
			alert("没有sd卡");
		}
	}

	/** 使用当前系统时间作为上传图片的名称 */
	private String getPhotoFileName() {
		// Builds IMG_ plus the date as yyyyMMdd and the time as HHmmss, then .jpg; the quotes make
		// IMG literal text. Two shots in the same second get the same name.
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	/**
	 * 调用系统裁剪界面裁剪照片
	 */
	protected void doCropPhoto(File file) {
		// Launch failures, such as no app handling the crop action, are only logged, so the avatar
		// flow stops without a message.
		try {
			Intent intent = getCropImageIntent(Uri.fromFile(file));
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the crop intent with a square 1:1 frame and a 96 by 96 output, asking for the result
	 * as a bitmap in the returned extras. onActivityResult reads that bitmap under
	 * CAMERA_WITH_DATA.
	 */
	public static Intent getCropImageIntent(Uri photoUri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(photoUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 96);
		intent.putExtra("outputY", 96);
		intent.putExtra("return-data", true);
		return intent;
	}

	/**
	 * Posts the auth token and mGender to Setting/SetUserInfo. If the JSON reply has Code 0, the
	 * gender is stored as text in preferences and in the shared user info; any other code shows
	 * the reply's Msg. A transport failure shows the error message and closes the request dialog.
	 * The label was already changed in the dialog and stays either way.
	 */
	public void modifyGender() {
		try {
			AsyncHttpClient client = AppApplication.getInstance()
					.getAsynClient();
			RequestParams params = new RequestParams();
			params.put("AuthToken", BaseAppData.getInstance().getUserInfo()
					.getAuthToken());
			params.put("Gender", "" + mGender);
			client.post(AppConfig.REQUEST_URL + "Setting/SetUserInfo",
					params, new AsyncHttpResponseHandler() {
						@Override
						public void onStart() {

						}

						@Override
						public void onSuccess(String result) {
							try {
								JSONObject obj = new JSONObject(result);
								if (obj.getInt("Code") == 0) {
									PreferencesUtils.setStringPreferences(
											MyAccountActivity.this, "Gender",
											"" + mGender);
									BaseAppData.getInstance().getUserInfo()
											.setGender(mGender);
								} else {
									alert(obj.getString("Msg"));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(Throwable error) {
							alert(error.getMessage());
							closeRequestDialog();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same exchange as modifyGender, sending the NickName parameter, with the request tied to this
	 * activity as its context.
	 */
	public void modifyNickName() {
		try {
			AsyncHttpClient client = AppApplication.getInstance()
					.getAsynClient();
			RequestParams params = new RequestParams();
			params.put("AuthToken", BaseAppData.getInstance().getUserInfo()
					.getAuthToken());
			params.put("NickName", mNickName);
			client.post(this,
					AppConfig.REQUEST_URL + "Setting/SetUserInfo",
					params, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String result) {
							try {
								JSONObject obj = new JSONObject(result);
								if (obj.getInt("Code") == 0) {
									PreferencesUtils.setStringPreferences(
											MyAccountActivity.this, "NickName",
											mNickName);
									BaseAppData.getInstance().getUserInfo()
											.setNickname(mNickName);
								} else {
									alert(obj.getString("Msg"));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(Throwable error) {
							alert(error.getMessage());
							closeRequestDialog();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same exchange for the FullName parameter, sending the value the dialog copied into
	 * mFullName.
	 */
	public void modifyFullName() {
		try {
			AsyncHttpClient client = AppApplication.getInstance()
					.getAsynClient();
			RequestParams params = new RequestParams();
			params.put("AuthToken", BaseAppData.getInstance().getUserInfo()
					.getAuthToken());
			params.put("FullName", mFullName);
			client.post(this,
					AppConfig.REQUEST_URL + "Setting/SetUserInfo",
					params, new AsyncHttpResponseHandler() {
						@Override
						public void onStart() {

						}

						@Override
						public void onSuccess(String result) {
							try {
								JSONObject obj = new JSONObject(result);
								if (obj.getInt("Code") == 0) {
									PreferencesUtils.setStringPreferences(
											MyAccountActivity.this, "FullName",
											mFullName);
									BaseAppData.getInstance().getUserInfo()
											.setFullName(mFullName);
								} else {
									alert(obj.getString("Msg"));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(Throwable error) {
							alert(error.getMessage());
							closeRequestDialog();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 用Post方法上传图片文件以及token
	private void upLoadPicFile(final String picPath) {
				// The message is obtained before the request and filled only on success, then
				// passed to messageHandler, which parses the reply; failures alert directly.
				final Message message = Message.obtain();
				try {
					File file = new File(picPath);
					RequestParams params = new RequestParams();
					params.put("AuthToken", BaseAppData.getInstance()
							.getUserInfo().getAuthToken());
					// If the file cannot be opened, the error is only logged and the request still
					// goes out with the token alone.
					try {
						params.put("Avatar", file);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}

					AsyncHttpClient client = AppApplication.getInstance()
							.getAsynClient();
					client.post(
							AppConfig.REQUEST_URL + "Setting/ChangeAvater",
							params, new AsyncHttpResponseHandler() {
								@Override
								public void onSuccess(String content) {
									try {
										message.obj = content;
										messageHandler.sendMessage(message);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}

								@Override
								public void onFailure(Throwable error) {								
									alert(error.getMessage());
									closeRequestDialog();
								}

								@Override
								public void onFinish() {
									super.onFinish();
								}
							});
				} catch (Exception e) {
					alert("图片上传失败");
					e.printStackTrace();
				}
	}

	/**
	 * Reloads the avatar from the URL now in the shared user info. That URL is first dropped from
	 * WebImage's cache so the view is set from it again, with the mini avatar as fallback.
	 */
	private void setUserFace() {
		String url = BaseAppData.getInstance().getUserInfo().getUserFace();
		WebImage.removeFromCache(url);
		mMyface.setImageUrl(url, R.drawable.mini_avatar, R.drawable.mini_avatar);
	}

	/**
	 * Handles the avatar upload reply on the handler's looper. On Code 0 the UserFace URL from
	 * Data is saved to preferences and the user info before setUserFace refreshes the view. Other
	 * codes show Msg, and a null or empty reply is ignored.
	 */
	class MessageHandler extends Handler {

		public MessageHandler(Looper looper) {
			super(looper);
		}

		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			String result = (String) msg.obj;
			if (result != null && !result.equals("")) {
				try {
					JSONObject obj = new JSONObject(result);
					if (obj.getInt("Code") == 0) {
						// Data is read as text and parsed again. org.json's getString turns a
						// nested object into its JSON text, so this works whether the server sends
						// an object or an encoded string.
						JSONObject data = new JSONObject(obj.getString("Data"));
						PreferencesUtils.setStringPreferences(
								MyAccountActivity.this, "UserFace",
								data.getString("UserFace"));
						BaseAppData.getInstance().getUserInfo()
								.setUserFace(data.getString("UserFace"));
						setUserFace();
					} else {
						alert(obj.getString("Msg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

}
