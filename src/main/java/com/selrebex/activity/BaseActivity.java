/*
 * Gives subclasses a centred toast helper and one shared request dialog. showRequestDialog
 * dismisses any dialog still open before showing a new one, and closeRequestDialog clears the
 * field, so calling it twice does nothing.
 */
package com.selrebex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.widget.Toast;

import com.selrebex.utils.DialogFactory;

public class BaseActivity extends Activity {

	public Dialog mDialog = null;

	public void alert(String msg) {
		final Toast tastMessage = Toast.makeText(
				getApplicationContext(), msg, 1000);
		tastMessage.setGravity(Gravity.CENTER, 0, 0);
		tastMessage.show();
	}

	public void showRequestDialog(String title) {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogFactory.creatRequestDialog(this, title);
		mDialog.show();
	}

	public void closeRequestDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}
}
