/*
 * Checks the app's helper utilities under Robolectric. HttpUtil's GET and POST and
 * HttpClientUtil's GET run against the local game servers, and HttpUtil must return empty text
 * once those servers are gone. JsonUtil must build JSON strings and send statuses to Lua callback
 * ids. ToastUtil must show a toast whether it is called from a worker thread or from the UI
 * thread.
 */
package com.vellezo.DragonCall2.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.vellezo.DragonCall2.HttpClientUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.GameServers;
import stubs.ShadowLuaJavaBridge;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

	@Before
	public void setUp() throws Exception {
		// The HTTP test stops these servers partway through and restarts them in its finally
		// block, so every test begins with them running.
		GameServers.start();
	}

	@Test
	public void httpGetAndPostReachTheServerAndFailuresGiveEmptyText() throws Exception {
		HttpUtil http = new HttpUtil("UTF-8");
		String fbids = "[{\"appid\":\"A1\",\"fbid\":\"F9\"}]";
		String login = http.executeHttpGet("http://www.game.example/login_fb", Arrays.asList(new BasicNameValuePair("fbids", fbids)));
		// The same query is sent three ways: as a pair list, as a raw query string added to a URL
		// that already has one, and as a params map through HttpClientUtil. All three must give
		// the same login answer.
		assertEquals(login, http.executeHttpGet("http://www.game.example/login_fb?x=1", "fbids=" + java.net.URLEncoder.encode(fbids)));
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("fbids", fbids);
		assertEquals(login, new HttpClientUtil().getRequest("http://www.game.example/login_fb", params));

		assertEquals("{\"status\":\"success\"}", http.executeHttpPost("http://www.game.example/pay/plat/google",
				Arrays.asList(new BasicNameValuePair("uid", "U9"), new BasicNameValuePair("json", "{}"))));
		// Dropping the json field makes the payment endpoint answer status false.
		assertEquals("{\"status\":\"false\"}", http.executeHttpPost("http://www.game.example/pay/plat/google",
				Arrays.asList(new BasicNameValuePair("uid", "U9"))));
		GameServers.stop();
		// With the servers down, both calls are expected to return empty text rather than throw.
		try {
			assertEquals("", http.executeHttpGet("http://www.game.example/login_fb"));
			assertEquals("", http.executeHttpPost("http://www.game.example/pay/plat/google", Arrays.asList(new BasicNameValuePair("uid", "U9"))));
		} finally {
			GameServers.start();
		}
	}

	@Test
	public void jsonMessagesForLua() throws Exception {
		assertEquals("{\"a\":\"b\"}", JsonUtil.sendMsg("a", "b"));
		// A null value leaves the key out, so the result is an empty object.
		assertEquals("{}", JsonUtil.sendMsg("a", null));
		JsonUtil.sendStatus(71, "success", null);
		assertEquals("{\"status\":\"success\"}", ShadowLuaJavaBridge.await(71));
		JsonUtil.sendStatus(71, "success", "ok", new JSONObject("{\"k\":1}"));
		assertEquals("{\"status\":\"success\",\"msg\":\"ok\",\"params\":{\"k\":1}}", ShadowLuaJavaBridge.await(71));
		JsonUtil.sendStatus(71, null);
		assertEquals("{}", ShadowLuaJavaBridge.await(71));
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", "7");
		JsonUtil.sendStatus(71, map);
		assertEquals("{\"uid\":\"7\"}", ShadowLuaJavaBridge.await(71));
	}

	@Test
	public void toastFromAWorkerThreadAndFromTheUiThread() throws Exception {
		Thread worker = new Thread(() -> ToastUtil.show(RuntimeEnvironment.getApplication(), "Saved"));
		worker.setDaemon(true);
		worker.start();
		// The daemon flag and the timed join mean that a worker stuck in ToastUtil fails the next
		// assertion instead of hanging the run or the JVM.
		worker.join(10000);
		assertFalse(worker.isAlive());
		// The toast shows only after the main looper runs, so ToastUtil is expected to hand the
		// work to the UI thread.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Saved", ShadowToast.getTextOfLatestToast());
		ToastUtil.show(RuntimeEnvironment.getApplication(), "Sent");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Sent", ShadowToast.getTextOfLatestToast());
	}
}
