/*
 * Robolectric tests of game start-up and of the exit, restart, network and browser helpers. Each
 * test launches DragonCall2 through the package's launcher intent, so onCreate gives the helpers
 * the activity. The exits that end the process run with ShadowEndingProcess. It turns killProcess
 * into a ProcessEnded exception that the test catches, so isFinishing and started intents can be
 * checked afterwards.
 */
package com.vellezo.DragonCall2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.ViewGroup;

import com.Ugamehome.StillandWar.R;
import com.vellezo.DragonCall2.util.ExitUtil;
import com.vellezo.DragonCall2.util.FactoryBean;
import com.vellezo.DragonCall2.util.ViewUtil;
import com.vellezo.DragonCall2.util.WifiAndNetUtil;
import com.vellezo.DragonCall2.view.LuaGLSurfaceView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;

import stubs.ShadowLuaJavaBridge;

@RunWith(RobolectricTestRunner.class)
public class GameStartTest {
	private Application app;

	/** The process ends at killProcess, as on a device: nothing after it runs. */
	@Implements(android.os.Process.class)
	public static class ShadowEndingProcess extends ShadowProcess {
		/**
		 * Throwing here stops the caller at killProcess, so a test sees only the steps taken
		 * before it, such as finish or startActivity.
		 */
		@Implementation
		protected static void killProcess(int pid) {
			throw new ProcessEnded();
		}
	}

	/**
	 * Unchecked, so it passes through code that does not declare it and reaches the test's catch.
	 */
	static class ProcessEnded extends RuntimeException {
	}
	private DragonCall2 game;

	@Before
	public void launch() {
		app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		game = Robolectric.buildActivity(DragonCall2.class, launcher).setup().get();
	}

	@Test
	public void startShowsTheLuaViewAndHandsItselfToTheHelpers() {
		// The LuaGLSurfaceView from onCreateView must be the first child of the content view.
		assertTrue(((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0) instanceof LuaGLSurfaceView);
		assertSame(game, FactoryBean.getCocos2dxActivity());
		// getRValue looks up "type.name" in the R class given to FactoryBean.init; an unknown
		// name, or one with no type part, gives 0.
		assertEquals(R.string.app_name, FactoryBean.getRValue("string.app_name"));
		assertEquals(R.drawable.icon, FactoryBean.getRValue("drawable.icon"));
		assertEquals(0, FactoryBean.getRValue("string.no_such_text"));
		assertEquals(0, FactoryBean.getRValue("app_name"));
		// onCreate starts WifiAndNetUtil as a service, so it is the next started service recorded.
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(WifiAndNetUtil.class.getName(), service.getComponent().getClassName());
	}

	@Test
	public void exitGoesToLuaWhenItHasAHandler() {
		// With a Lua exit callback set, both onExit and exit send "1" to that callback instead of
		// asking the player.
		ExitUtil.setExitCallback(31);
		ExitUtil.onExit();
		assertEquals("1", ShadowLuaJavaBridge.await(31));
		ExitUtil.exit();
		assertEquals("1", ShadowLuaJavaBridge.await(31));
	}

	@Test
	@Config(shadows = ShadowEndingProcess.class)
	public void exitWithoutHandlerAsksAndQuitsTheGame() {
		// Callback 0 means no Lua handler, so onExit shows the confirmation dialog.
		ExitUtil.setExitCallback(0);
		ExitUtil.onExit();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ShadowAlertDialog shadow = shadowOf(dialog);
		assertEquals("Prompt", shadow.getTitle().toString());
		assertEquals("Exit the game?", shadow.getMessage().toString());
		assertEquals("Cancel", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		try {
			// Confirming ends the process; the looper is idled in case the click's work is posted,
			// and reaching fail means the process lived on.
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			fail("the process lives on");
		} catch (ProcessEnded expected) {
		}
		// isFinishing is true, so finish ran before killProcess.
		assertTrue(game.isFinishing());
	}

	@Test
	@Config(shadows = ShadowEndingProcess.class)
	public void exitGameAndRestart() {
		try {
			ExitUtil.exitGame();
			fail("the process lives on");
		} catch (ProcessEnded expected) {
		}
		assertTrue(game.isFinishing());
		try {
			// The restart intent is recorded even though killProcess threw, so reStart starts it
			// with FLAG_ACTIVITY_CLEAR_TOP before ending the process.
			ExitUtil.reStart(new Intent(game, DragonCall2.class));
			fail("the process lives on");
		} catch (ProcessEnded expected) {
		}
		Intent restart = shadowOf(game).getNextStartedActivity();
		assertEquals(DragonCall2.class.getName(), restart.getComponent().getClassName());
		assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	@Test
	public void networkStateGoesToLuaAndTheServiceForwardsChanges() {
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// An active Wi-Fi network is reported to callback 41 as "1".
		WifiAndNetUtil.checkNetworkConnection(41);
		assertEquals("1", ShadowLuaJavaBridge.await(41));

		// Creating the service registers the connectivity receiver, which sends each change to the
		// callback given to checkNetworkConnection: a mobile network as "2" and no active network
		// as "0".
		Robolectric.buildService(WifiAndNetUtil.class).create();
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertEquals("2", ShadowLuaJavaBridge.await(41));
		shadowOf(connectivity).setActiveNetworkInfo(null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertEquals("0", ShadowLuaJavaBridge.await(41));
	}

	@Test
	public void browserOpensThePageAndCanLeaveTheGame() {
		// openBrowser starts an ACTION_VIEW intent for the URL and keeps the game running;
		// openBrowserAndExitGame does the same and then finishes the activity.
		ViewUtil.openBrowser("http://www.game.example/news");
		Intent view = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://www.game.example/news", view.getDataString());
		assertTrue(!game.isFinishing());

		ViewUtil.openBrowserAndExitGame("http://www.game.example/update");
		assertEquals("http://www.game.example/update", shadowOf(game).getNextStartedActivity().getDataString());
		assertTrue(game.isFinishing());
	}
}
