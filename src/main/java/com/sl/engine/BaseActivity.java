/*
 * An abstract base activity that keeps process-wide static state: the most recently created
 * activity, screen size, location, account fields and a notification counter. Static helpers for
 * toasts, network checks and notifications work through BaseActivity.instance, so they act on
 * whichever activity last ran onCreate. Navigation goes through ActivityManager's screen stack,
 * and the back key pops the current screen there. A lazily built loading dialog is shown only when
 * a network is available. It is dismissed on back, on onDestroy, and by isHaveNet when no network
 * is found. Subclasses implement processReceiveMess.
 */
package com.sl.engine;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sl.chance.R;
import com.sl.chance.chat.ChattingActivity;

import java.io.File;

public abstract class BaseActivity extends Activity {
	/**
	 * Set by every onCreate and not cleared in onDestroy. Static helpers that use it throw
	 * NullPointerException if no activity has been created yet.
	 */
	public static BaseActivity instance;
	private Dialog mProgressDialog;
	public View mainView;
	/**
	 * Filled in onCreate as display pixels multiplied by density, not plain pixels.
	 */
	public static int WIDTH;
	public static int HEIGHT;

	public static final boolean isDebug = false;
	public static String token = "12345678901234567890123456789012";
	public static final String Version = "V1.0";

	public static Double mLatitude = 0.0;
	public static Double mLongitude = 0.0;
	public static String ChanceNo = null;
	public static String HeadUrl = null;

	public static final int MessType_AddFriend = 0;
	public static final int MessType_AddFriendAccept = 1;
	public static final int MessType_AddFriendRefuse = 2;
	public static final int MessType_MessageChat = 3;
	public static final int MessType_Info = 4;
	/**
	 * The static block below creates this folder, with its trailing slash, when the class is
	 * loaded. The result of mkdirs is not checked.
	 */
	public static String ALBUM_PATH = Environment.getExternalStorageDirectory()
			.getPath() + "/chance/";

	public static NotificationManager mNotificationManager;
	/**
	 * Incremented after each notification, so every message gets its own notification id and
	 * PendingIntent request code.
	 */
	public static int NOTIFICATION_ID = 0;

	static {
		// make sure the album folder exists
		File file = new File(ALBUM_PATH);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseActivity.instance = this;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		float density = dm.density;
		// For example, a 720×1280 display with density 2.0 gives WIDTH 1440 and HEIGHT 2560.
		WIDTH = (int) (screenWidth * density);
		HEIGHT = (int) (screenHeight * density);
		// Reset here so that showProgressDialog can show the dialog again on this activity.
		isDestroyed = false;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * superStart and superFinish push and pop the given activity on ActivityManager's stack.
	 * Screens must be pushed for the back key's popCurrActivity to act on them.
	 */
	public void superFinish(Activity ac) {
		ActivityManager.getScreenManager().popActivity(ac);
	}

	public void superStart(Activity ac) {
		ActivityManager.getScreenManager().pushActivity(ac);
	}

	public void popAllActivity() {
		ActivityManager.getScreenManager().popAllActivityExceptOne();
	}

	/**
	 * Only the first back press, with repeat count 0, is handled here and returns true. Held-back
	 * repeats and all other keys go to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			ActivityManager.getScreenManager().popCurrActivity();
			if (mProgressDialog != null && mProgressDialog.isShowing())
				mProgressDialog.dismiss();
		} else
			flag = super.onKeyDown(keyCode, event);
		return flag;
	}

	public static void startAnimation(Context context, View vi, int animId,
			Interpolator i, Animation.AnimationListener li) {
		Animation an = AnimationUtils.loadAnimation(context, animId);
		if (li != null) {
			an.setAnimationListener(li);
		}
		if (i != null) {
			an.setInterpolator(i);
		}
		vi.startAnimation(an);
	}

	public static void ToastInfoShort(String f) {
		try {
			// Any message containing this marker text is replaced by a fixed short message.
			// Exceptions, including from a null f or a null instance, are swallowed.
			if (f.indexOf("网络异常") != -1) {
				Toast.makeText(BaseActivity.instance, "网络异常!", Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(BaseActivity.instance, f, Toast.LENGTH_SHORT)
						.show();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Unlike ToastInfoShort, this has no catch block, so a null instance throws.
	 */
	public static void ToastInfoLong(String f) {
		Toast.makeText(BaseActivity.instance, f, Toast.LENGTH_LONG).show();
	}

	public void showProgressDialog() {
		ConnectivityManager connectivity = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		// The dialog is shown only when a network is available, and it is built once on this
		// screen.
		if (info != null && info.isAvailable()) {
			if (mProgressDialog == null) {
				mProgressDialog = BaseActivity.createLoadingDialog(
						this, "数据请求中……");
			}
			// The isDestroyed check keeps the dialog from being shown on an activity that has
			// already gone through onDestroy.
			if (!isDestroyed&&!mProgressDialog.isShowing())
				mProgressDialog.show();
		}
	}
	
	public void dismissProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing())
			mProgressDialog.dismiss();
	}

	/**
	 * Static, so it checks connectivity through instance. When no network is available it also
	 * dismisses that activity's loading dialog, so callers need not close it themselves.
	 */
	public static boolean isHaveNet() {
		ConnectivityManager connectivity = (ConnectivityManager) instance
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean result;
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		if (info != null && info.isAvailable()) {
			result = true;
		} else {
			instance.dismissProgressDialog();
			result = false;
		}
		return result;
	}

	public boolean isDestroyed;

	@Override
	protected void onDestroy() {
		isDestroyed = true;
		if (mProgressDialog != null && mProgressDialog.isShowing())
			mProgressDialog.dismiss();
		super.onDestroy();
	}

	public void hiddenKeyboard() {
		if (getCurrentFocus() != null) {
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Builds a cancelable dialog in the loading_dialog style from the loading_dialog layout. It
	 * starts the loading animation on its image and shows msg as the tip text.
	 */
	public static Dialog createLoadingDialog(Context context, String msg) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.loading_dialog, null);
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);

		ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);
		TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);

		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
				context, R.anim.loading_animation);

		spaceshipImage.startAnimation(hyperspaceJumpAnimation);
		tipTextView.setText(msg);
		// 注册自定义的Layout并传入我们想要的样式
		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
		loadingDialog.setCancelable(true);
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		return loadingDialog;
	}

	/**
	 * Subclasses decide how an incoming message from the given sender, with its time and service
	 * id, is handled while they are in front.
	 */
	public abstract void processReceiveMess(String from, String msg,
			String time, int serviceId);

	/**
	 * Posts a sound, auto-cancel notification whose tap opens ChattingActivity with CLEAR_TOP. The
	 * notification carries taChanceNo, content and time as extras. The same NOTIFICATION_ID serves
	 * as both the PendingIntent request code and the notify id, and then increments. For example,
	 * the first message uses 0 and the next uses 1, so earlier notifications are not replaced.
	 */
	public void notificationMsg(String taChanceNo, String content,
			String dateTime, int serviceId) {
		Notification mNotification = new Notification(R.drawable.ic_launcher,
				"您有了新的消息！", System.currentTimeMillis());
		mNotification.defaults = Notification.DEFAULT_SOUND;
		mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
		mNotificationManager = (NotificationManager) BaseActivity.instance
				.getSystemService(NOTIFICATION_SERVICE);
		Bundle b = new Bundle();
		b.putString("taChanceNo", taChanceNo);
		b.putString("content", content);
		b.putString("time", dateTime);
		Intent mIntent = new Intent(instance, ChattingActivity.class);
		mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mIntent.putExtras(b);
		PendingIntent mContentIntent = PendingIntent.getActivity(
				BaseActivity.instance, BaseActivity.NOTIFICATION_ID, mIntent,
				0);
		mNotification.setLatestEventInfo(BaseActivity.instance, "收到来自"
				+ taChanceNo + "新消息", content, mContentIntent);

		mNotificationManager.notify(BaseActivity.NOTIFICATION_ID++,
				mNotification);
	}
}
