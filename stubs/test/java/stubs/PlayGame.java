/*
 * The start command's run (see README), not a test: Robolectric, standing in for the device,
 * launches DragonCall2 from its launcher intent with the game's servers running, then makes the
 * first calls that the Lua scripts make; the Lua stand-in prints what Lua receives.
 */
package stubs;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;

import com.vellezo.DragonCall2.DragonCall2;
import com.vellezo.DragonCall2.googlebilling.GoogleBilling;
import com.vellezo.DragonCall2.ugamehome.QuickLoginFragment;
import com.vellezo.DragonCall2.util.WifiAndNetUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlayGame {

	@Test
	public void play() throws Exception {
		GameServers.start();
		Application app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		DragonCall2 game = Robolectric.buildActivity(DragonCall2.class, launcher).setup().get();
		System.out.println("started " + game.getComponentName().flattenToShortString() + " showing "
				+ ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0).getClass().getSimpleName());

		WifiAndNetUtil.checkNetworkConnection(1);
		QuickLoginFragment.quickLogin("game", 2);
		String uid = new JSONObject(ShadowLuaJavaBridge.await(2)).getString("uid");
		GoogleBilling.googleLogin("player", uid, "2", "Hero", "1", "0", 3);
		ShadowLuaJavaBridge.await(3);
		GoogleBilling.onPayClick("sw_001", "2.99", 4);
		ShadowLuaJavaBridge.await(4);
	}
}
