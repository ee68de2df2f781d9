/*
 * Account-settings tests: the face picture taken from the gallery or the camera, cropped and
 * uploaded; names and gender; the children list; password change; and feedback. The picture tests
 * drive activity results by hand. chooseFace opens the dialog and takes the Intent it starts, the
 * test writes a file where the app will look for the photo and returns RESULT_OK, crop answers the
 * crop request with a 96x96 bitmap, and assertUploaded checks the server, the preferences and the
 * in-memory user. On ApiServer the signed-in parent is user 21, whose face starts as face.png.
 */
package com.selrebex.activity.set;

import static com.selrebex.activity.SettingTest.confirm;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;

import com.selrebex.AppTest;
import com.selrebex.activity.AppApplication;
import com.selrebex.activity.R;
import com.selrebex.activity.SettingActivity;
import com.selrebex.cache.ConfigCache;
import com.selrebex.config.AppConfig;
import com.selrebex.model.BaseAppData;
import com.selrebex.model.ChidrenInfoEntity;
import com.selrebex.stub.ApiServer;
import com.selrebex.utils.PreferencesUtils;
import com.selrebex.utils.StringUtils;
import com.selrebex.widget.XListView;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTest {

	/**
	 * The account is signed in before launch, so the activity opens on that user's data.
	 */
	private MyAccountActivity openAccount(String userName) {
		signIn(userName);
		return launch(MyAccountActivity.class, null);
	}

	/** 头像对话框里选第 item 项，返回启动的相机或相册 */
	private static IntentForResult chooseFace(MyAccountActivity acc, int item) {
		// In the picture dialog, item 0 leads to the camera (request code 2) and item 1 to the
		// gallery (request code 1). The crop that follows uses request code 0.
		click(acc, R.id.set_myface);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		return shadowOf(acc).getNextStartedActivityForResult();
	}

	/** 相机拍一张：照片写到它给的位置，返回这张照片 */
	private static File shoot(MyAccountActivity acc) throws Exception {
		IntentForResult camera = chooseFace(acc, 0);
		assertEquals(2, camera.requestCode);
		// The camera Intent names its output file through EXTRA_OUTPUT as a file Uri. Nothing else
		// creates that file, so the test writes bytes there itself. The bytes need not be an
		// image, because only the crop result is uploaded and checked.
		File shot = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		shot.getParentFile().mkdirs();
		Files.write(shot.toPath(), "camera".getBytes());
		shadowOf(acc).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
		return shot;
	}

	/** 裁剪界面交回 96x96 的图 */
	private static void crop(MyAccountActivity acc, File photo) {
		IntentForResult crop = shadowOf(acc).getNextStartedActivityForResult();
		assertEquals(0, crop.requestCode);
		assertEquals(Uri.fromFile(photo), crop.intent.getData());
		// The crop result carries the image as a "data" bitmap extra. Its 96x96 size is what
		// assertUploaded later looks for on the server.
		Intent data = new Intent().putExtra("data", Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888));
		shadowOf(acc).receiveResult(crop.intent, Activity.RESULT_OK, data);
	}

	/** 服务器换上了裁剪后的 96x96 图，界面记下它的地址 */
	private void assertUploaded() throws Exception {
		// The upload runs asynchronously. It has finished once the server's stored face name is no
		// longer the initial face.png.
		waitFor(() -> !"face.png".equals(ApiServer.user(21).face));
		String url = ApiServer.url() + "files/" + ApiServer.user(21).face;
		// Downloading the stored file and finding it 96 pixels wide shows that the cropped bitmap
		// was uploaded, not the raw photo.
		assertEquals(96, BitmapFactory.decodeStream(new URL(url).openStream()).getWidth());
		// The preference "UserFace" and the user model must both end up holding the full download
		// URL.
		waitFor(() -> url.equals(PreferencesUtils.getStringPreference(app, "UserFace", "")));
		assertEquals(url, BaseAppData.getInstance().getUserInfo().getUserFace());
	}

	@Test
	public void faceFromGalleryIsCroppedAndUploaded() throws Exception {
		MyAccountActivity acc = openAccount("chenjun");
		IntentForResult gallery = chooseFace(acc, 1);
		assertEquals(1, gallery.requestCode);
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
		// 相册里的一张图：媒体库给出它的文件路径，照片放在那里
		ContentValues picture = new ContentValues();
		// A MediaStore row is inserted and its DATA column is read back for the file path. The
		// photo is then written to that path, so the app finds a real file when it resolves the
		// content Uri.
		picture.put(MediaStore.Images.Media.DISPLAY_NAME, "gallery.png");
		Uri uri = acc.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picture);
		Cursor row = acc.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		row.moveToFirst();
		File photo = new File(row.getString(0));
		photo.getParentFile().mkdirs();
		Files.write(photo.toPath(), "gallery".getBytes());
		// The gallery result carries only the content Uri, not a path.
		shadowOf(acc).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(uri));
		crop(acc, photo);
		assertUploaded();
	}

	@Test
	public void faceFromCameraIsCroppedAndUploaded() throws Exception {
		MyAccountActivity acc = openAccount("chenjun");
		File shot = shoot(acc);
		crop(acc, shot);
		assertUploaded();
	}

	@Test
	public void failedUploadIsReported() throws Exception {
		MyAccountActivity acc = openAccount("chenjun");
		File shot = shoot(acc);
		// With the server stopped, the upload started by the crop result gets a refused
		// connection.
		ApiServer.stop();
		crop(acc, shot);
		// 连接被拒：onFailure 把错误提示出来
		waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("refused"));
		// After the failed upload the server still has the old face name.
		assertEquals("face.png", ApiServer.user(21).face);
	}

	@Test
	public void namesAndGenderChangeOnServerAndScreen() {
		signIn("chenjun");
		SettingActivity set = launch(SettingActivity.class, null);
		click(set, R.id.set_myaccount);
		// The settings screen starts the account screen for a result. Launching with that same
		// Intent lets the test return the result to settings later.
		IntentForResult toAccount = shadowOf(set).getNextStartedActivityForResult();
		MyAccountActivity acc = launch(MyAccountActivity.class, toAccount.intent);
		click(acc, R.id.set_username);
		((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("雨爸");
		// confirm comes from SettingTest and accepts the open dialog.
		confirm();
		click(acc, R.id.set_fullname);
		((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("陈小军");
		confirm();
		click(acc, R.id.set_sex);
		// Gender item 1 is stored on the server as gender 2 and shown as 女.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// The three edits reach the user model asynchronously, so the test waits until all three
		// are present.
		waitFor(() -> BaseAppData.getInstance().getUserInfo().getGender() == 2
				&& "陈小军".equals(BaseAppData.getInstance().getUserInfo().getFullName())
				&& "雨爸".equals(BaseAppData.getInstance().getUserInfo().getNickname()));
		assertEquals("雨爸", ApiServer.user(21).nickName);
		assertEquals("陈小军", ApiServer.user(21).fullName);
		assertEquals(2, ApiServer.user(21).gender);
		assertEquals("雨爸", text(acc, R.id.set_account_username));
		assertEquals("陈小军", text(acc, R.id.set_account_fullname));
		assertEquals("女", text(acc, R.id.set_account_sex));
		// The settings screen must show the new nickname even though the result comes back
		// canceled and with null data.
		shadowOf(set).receiveResult(toAccount.intent, Activity.RESULT_CANCELED, null);
		assertEquals("雨爸", text(set, R.id.item_username));
	}

	@Test
	public void parentSeesChildrenTeacherDoesNot() {
		MyAccountActivity acc = openAccount("chenjun");
		// A parent's children are shown as one comma-joined line.
		assertEquals("陈小雨,陈小明", text(acc, R.id.set_account_children));
		click(acc, R.id.set_children);
		Intent next = shadowOf(acc).getNextStartedActivity();
		assertEquals(ChildrenInfoActivity.class.getName(), next.getComponent().getClassName());
		XListView list = launch(ChildrenInfoActivity.class, next).findViewById(R.id.lv_children);
		waitFor(() -> list.getAdapter() != null);
		// XListView wraps its adapter in a HeaderViewListAdapter, so the test reads the wrapped
		// adapter to skip header and footer rows. Item 1 is the second child.
		HeaderViewListAdapter rows = (HeaderViewListAdapter) list.getAdapter();
		assertEquals(2, rows.getWrappedAdapter().getCount());
		assertEquals("陈小明", ((ChidrenInfoEntity) rows.getWrappedAdapter().getItem(1)).getFullName());
		// A teacher account hides the children row.
		assertEquals(View.GONE, openAccount("wangli").findViewById(R.id.set_children).getVisibility());
	}

	/** A children list the server refused once (the sign-in had lapsed) is not kept: the next visit loads it. */
	@Test
	public void refusedChildrenListIsLoadedAgain() {
		signIn("chenjun");
		String url = AppConfig.REQUEST_URL + "Setting/ParentChildList";
		// Signing in loads the children list and caches it under its URL. The test waits for that
		// entry, then deletes the file named by replaceUrlWithPlus(url), so the next visit has to
		// ask the server.
		waitFor(() -> ConfigCache.getUrlCache(url) != null);
		new File(AppApplication.gSdcardDataDir, StringUtils.replaceUrlWithPlus(url)).delete(); // aged out
		String token = BaseAppData.getInstance().getUserInfo().getAuthToken();
		// With a token the server does not accept, the request is refused.
		BaseAppData.getInstance().getUserInfo().setAuthToken("lapsed");
		launch(ChildrenInfoActivity.class, null);
		// settle gives the refused request time to finish before the real token is put back.
		settle(1500);
		BaseAppData.getInstance().getUserInfo().setAuthToken(token);
		// The adapter appears only if this second visit fetched the list again instead of reusing
		// the refused reply.
		XListView list = launch(ChildrenInfoActivity.class, null).findViewById(R.id.lv_children);
		waitFor(() -> list.getAdapter() != null);
	}

	@Test
	public void rightOldPasswordChangesLogon() {
		click(openAccount("chenjun"), R.id.set_pwd);
		ModifyPwdActivity pwd = launch(ModifyPwdActivity.class, shadowOf(app).getNextStartedActivity());
		// The arguments are the old password, the new one and its repeat.
		fill(pwd, "123456", "654321", "654321");
		waitFor(pwd::isFinishing);
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		// Signing in with the new password shows the server stored it.
		signIn("chenjun", "654321");
	}

	@Test
	public void passwordMistakesAreRefused() {
		signIn("chenjun");
		ModifyPwdActivity pwd = launch(ModifyPwdActivity.class, null);
		fill(pwd, "123456", "654321", "654322");
		// The mismatch is caught on the device, so the toast is already present without any
		// waiting.
		assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
		fill(pwd, "111111", "654321", "654321");
		// A wrong old password is rejected by the server reply, so the test must wait for the
		// toast.
		waitFor(() -> "原密码不正确".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(pwd.isFinishing());
		// Neither failed attempt changed the password on the server.
		assertEquals("123456", ApiServer.user(21).password);
	}

	/**
	 * Fills the three password fields in order and presses save.
	 */
	private static void fill(ModifyPwdActivity pwd, String old, String new1, String new2) {
		((EditText) pwd.findViewById(R.id.set_pwd_currentPwd)).setText(old);
		((EditText) pwd.findViewById(R.id.set_pwd_newPwd)).setText(new1);
		((EditText) pwd.findViewById(R.id.set_pwd_newPwd2)).setText(new2);
		click(pwd, R.id.btn_save);
	}

	@Test
	public void feedbackNeedsTextAndReachesServer() {
		signIn("chenjun");
		FeedBackActivity fb = launch(FeedBackActivity.class, null);
		click(fb, R.id.btn_save);
		// With empty text, save shows no progress dialog, and no request is made.
		assertNull(fb.mDialog);
		((EditText) fb.findViewById(R.id.txt_feedback)).setText("希望能看到成绩走势");
		click(fb, R.id.btn_save);
		waitFor(() -> "您的反馈已收到，谢谢使用".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("希望能看到成绩走势", ApiServer.feedback().get(0).content);
		assertEquals(21, ApiServer.feedback().get(0).userId);
	}
}
