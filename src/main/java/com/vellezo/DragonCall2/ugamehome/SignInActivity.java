/*
 * Keeps the Google+ sign-in state for the game in static fields: the Cocos2dx activity, the
 * PlusClient and the last failed ConnectionResult. All three are set from outside, and googleLogin
 * needs the activity and client set first. googleLogin always stores the Lua callback through
 * DragonCall2.setCallbackResult, then either calls DragonCall2.ggLogin at once when the client is
 * connected or, on the UI thread, checks Google Play services. If the services are missing it
 * shows a dialog, otherwise it resolves the stored failure or reconnects. googleLoginOut drops the
 * chosen account and reconnects the client.
 */
package com.vellezo.DragonCall2.ugamehome;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.IntentSender;
import android.util.Log;

import com.vellezo.DragonCall2.DragonCall2;
import com.vellezo.DragonCall2.util.Constant;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.plus.PlusClient;

import org.cocos2dx.lib.Cocos2dxActivity;

public class SignInActivity {
	/**
	 * The two request codes and the dialog id belong to separate namespaces, so the sign-in code
	 * and the dialog id can both be 1.
	 */
	private final static int REQUEST_CODE_SIGN_IN = 1;
	private final static int REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES = 2;
	private final static int DIALOG_GET_GOOGLE_PLAY_SERVICES = 1;

	/**
	 * googleLogin and onCreateDialog dereference this, so setContext must run before either is
	 * called.
	 */
	private static Cocos2dxActivity context;
	private static ConnectionResult mConnectionResult;
	private static PlusClient mPlusClient;

	public static void setContext(Cocos2dxActivity _context) {
		context = _context;
	}

	/** 设置PlusClient对象 */
	public static void setPlusClient(PlusClient plusClient) {
		mPlusClient = plusClient;
	}

	/** 设置连接失败时的ConnectionResult，用于跳到登录Activity */
	public static void setConnectionResult(ConnectionResult connectionResult) {
		mConnectionResult = connectionResult;
	}

 

	/** 谷歌登录 */
	protected static void googleLogin(int callback) {
		Log.i(Constant.DEBUG_TAG, "---------googleLogin--------" + callback);
		if (mPlusClient != null && mPlusClient.isConnected()) {
			Log.i(Constant.DEBUG_TAG, "mPlusClient != null");
			// The callback is stored before any login path starts, so whichever path finishes
			// later can report to it.
			DragonCall2.setCallbackResult(callback);
			DragonCall2.ggLogin();
		} else {
			DragonCall2.setCallbackResult(callback);
			// The dialog and the resolution activity are both started from the activity's UI
			// thread.
			context.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// 判断google play是否可用
					int available = GooglePlayServicesUtil
							.isGooglePlayServicesAvailable(context);
					Log.i(Constant.DEBUG_TAG, "googleLogin-available:"
							+ available);
					if (available != ConnectionResult.SUCCESS) {
						Log.i(Constant.DEBUG_TAG,
								"googleLogin-available != ConnectionResult.SUCCESS");
						// 如果Google
						// Play服务不能使用，请求用户启用它。显示一个对话框，让用户知道他们需要启用它。
						context.showDialog(DIALOG_GET_GOOGLE_PLAY_SERVICES);
					} else {
						try {
							System.out
									.println("======================startResolutionForResult========================");
							Log.i(Constant.DEBUG_TAG, "startResolutionForResult");
							// If no failed ConnectionResult was stored, the client connects
							// again, and onConnected hands the login on.
							if (mConnectionResult != null) {
								mConnectionResult
										.startResolutionForResult(context,
												REQUEST_CODE_SIGN_IN);
							} else if (mPlusClient != null) {
								mPlusClient.connect();
							}
						} catch (IntentSender.SendIntentException e) {
							System.out
									.println("======================connect========================");
							Log.i(Constant.DEBUG_TAG, "connect");
							mPlusClient.connect();
						}
					}
				}
			});
		}
	}

	/** 退出登录 */

	public static void googleLoginOut(String name) {
		Log.i(Constant.DEBUG_TAG, "googleLoginOut-name=" + name);
		System.out.println("googleLoginOut - name=" + name);
		// 退出Google+登录，断开连接后重新连接
		if (mPlusClient.isConnected()) {
			mPlusClient.clearDefaultAccount();
			mPlusClient.disconnect();
			mPlusClient.connect();
		}

	}

	/**
	 * Returns null when Play services are available, since then no dialog is needed. A
	 * user-recoverable error gets the Play services error dialog, which reports back under
	 * REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES. Any other error gets an empty cancelable AlertDialog.
	 * A different id is only printed and does not change the result.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog errorDialog;

		if (id != DIALOG_GET_GOOGLE_PLAY_SERVICES) {
			System.out.println("!!!!!!!!!!!!!!!>>>>>>>>>>>>>>>>>>");
		}

		int available = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(context);
		if (available == ConnectionResult.SUCCESS) {
			return null;
		}
		if (GooglePlayServicesUtil.isUserRecoverableError(available)) {
			errorDialog = GooglePlayServicesUtil.getErrorDialog(available,
					context, REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES);
		} else {
			errorDialog = new AlertDialog.Builder(context).setCancelable(true)
					.create();
		}

		return errorDialog;
	}
}
