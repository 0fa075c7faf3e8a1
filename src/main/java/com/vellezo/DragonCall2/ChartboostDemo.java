/*
 * Starts Chartboost when the game is created and shows its more-games screen and interstitial ads
 * at one location; the interstitial is skipped once the login reply marks the player as paying.
 */
package com.vellezo.DragonCall2;

import android.app.Activity;
import android.util.Log;

import com.chartboost.sdk.Chartboost;
import com.vellezo.DragonCall2.util.Constant;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chartboost广告
 */
public class ChartboostDemo {
	private static final String LOCATION = "Default";
	/** 付费玩家不弹插屏广告 */
	private volatile boolean payUser = false;

	public ChartboostDemo(Activity activity) {
		Chartboost.startWithAppId(activity, "YOUR_CHARTBOOST_APP_ID", "YOUR_CHARTBOOST_APP_SIGNATURE");
	}

	/** 更多游戏 */
	public void ShowMoreApps() {
		Chartboost.showMoreApps(LOCATION);
	}

	/** 插屏广告 */
	public void ExitAPP() {
		if (!payUser) {
			Chartboost.showInterstitial(LOCATION);
		}
	}

	/** rs为login_fb返回的json，"payuser":"1"表示付费玩家 */
	public void setPayUser(String rs) {
		try {
			// A missing key gives an empty string and so false, so only an exact "1" marks a
			// payer; unparsable JSON keeps the earlier value.
			payUser = "1".equals(new JSONObject(rs).optString("payuser"));
		} catch (JSONException e) {
			Log.w(Constant.DEBUG_TAG, "payuser解析失败：" + rs);
		}
	}
}
