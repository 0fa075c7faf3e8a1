/*
 * The cocos2d-x activity that runs the game. onCreate gives the activity to the helper classes
 * through their static setters, starts Chartboost and MAT tracking, builds the Google+ client and
 * starts the network service. The client connects in onStart and disconnects in onStop. A Google
 * login from Lua stores its callback id through setCallbackResult, and when the client connects,
 * ggLogin sends the account name to that callback once.
 */
package com.vellezo.DragonCall2;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.plus.PlusClient;
import com.mobileapptracker.MobileAppTracker;
import com.vellezo.DragonCall2.googlebilling.GoogleBilling;
import com.vellezo.DragonCall2.service.GameService;
import com.vellezo.DragonCall2.ugamehome.FacebookFragment;
import com.vellezo.DragonCall2.ugamehome.MoreGameFragment;
import com.vellezo.DragonCall2.ugamehome.QuickLoginFragment;
import com.vellezo.DragonCall2.ugamehome.SignInActivity;
import com.vellezo.DragonCall2.util.Constant;
import com.vellezo.DragonCall2.util.FactoryBean;
import com.vellezo.DragonCall2.util.JsonUtil;
import com.vellezo.DragonCall2.util.WifiAndNetUtil;
import com.vellezo.DragonCall2.view.LuaGLSurfaceView;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * 游戏主Activity
 */
public class DragonCall2 extends Cocos2dxActivity implements GameService,
		PlusClient.ConnectionCallbacks, PlusClient.OnConnectionFailedListener {
	/** 与SignInActivity的登录请求码一致 */
	private static final int REQUEST_CODE_SIGN_IN = 1;
	/**
	 * Static so other classes can reach the ad helper without holding the activity; it is replaced
	 * each time the activity is created.
	 */
	public static ChartboostDemo chartboostDemo;
	private static PlusClient mPlusClient;
	/** 等待谷歌登录结果的Lua回调，0表示没有 */
	private static int callbackResult = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The R class is named as a string; FactoryBean resolves "type.name" keys such as
		// "string.app_name" against it.
		FactoryBean.init(this, "com.Ugamehome.StillandWar.R");
		// FactoryBean不设置的上下文
		GoogleBilling.setContext(this);
		FacebookFragment.setContext(this);
		MoreGameFragment.setContext(this);
		QuickLoginFragment.setContext(this);
		SignInActivity.setContext(this);
		WifiAndNetUtil.setContext(this);

		chartboostDemo = new ChartboostDemo(this);
		MobileAppTracker.init(this, "YOUR_MAT_ADVERTISER_ID", "YOUR_MAT_CONVERSION_KEY");
		// The activity is both the connection listener and the failure listener, so onConnected
		// and onConnectionFailed below get this client's events; SignInActivity is given the same
		// instance.
		mPlusClient = new PlusClient.Builder(this, this, this).build();
		SignInActivity.setPlusClient(mPlusClient);
		// 网络状态的接收器在服务中注册
		startService(new Intent(this, WifiAndNetUtil.class));
	}

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		return new LuaGLSurfaceView(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Each successful connect leads to onConnected, which is where a pending login is
		// answered.
		mPlusClient.connect();
	}

	@Override
	protected void onStop() {
		super.onStop();
		mPlusClient.disconnect();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 选择账号后重新连接
		if (requestCode == REQUEST_CODE_SIGN_IN && resultCode == RESULT_OK) {
			mPlusClient.connect();
		}
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		Log.i(Constant.DEBUG_TAG, "google onConnected");
		// With no pending request (id 0) a connect only logs, so ordinary restarts send nothing to
		// Lua.
		if (callbackResult != 0) {
			ggLogin();
		}
	}

	@Override
	public void onDisconnected() {
		Log.i(Constant.DEBUG_TAG, "google onDisconnected");
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		Log.i(Constant.DEBUG_TAG, "google onConnectionFailed: " + result);
		// Nothing is sent to Lua here, so the stored callback stays pending until a later connect.
		SignInActivity.setConnectionResult(result);
	}

	/** 设置谷歌登录的Lua回调 */
	public static void setCallbackResult(int callback) {
		callbackResult = callback;
	}

	/** 谷歌登录结果返回Lua */
	public static void ggLogin() {
		int callback = callbackResult;
		// Clearing before sending makes the reply one-shot: with callback 7, Lua gets the account
		// name once, and the next onConnected finds 0 and does nothing.
		callbackResult = 0;
		JsonUtil.sendStatus(callback, "success", mPlusClient.getAccountName());
	}

	/** MAT统计充值 */
	public static void showMATPurchase(String uid, String productId, String price, double orderId) {
		double revenue = 0;
		try {
			// "2.99" parses to 2.99; null or text such as "free" throws and leaves revenue at 0.
			revenue = Double.parseDouble(price);
		} catch (Exception e) {
			// 非数字的价格按0处理
		}
		MobileAppTracker mat = MobileAppTracker.getInstance();
		mat.setUserId(uid);
		// The order id goes through String.valueOf, so a whole number such as 12345 is reported as
		// "12345.0".
		mat.measureAction("purchase", productId, revenue, "USD", String.valueOf(orderId));
	}

	@Override
	public void quitGame() {
		// Only finishes this activity; it does not end the process.
		finish();
	}
}
