package com.vellezo.DragonCall2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.Ugamehome.StillandWar.R;
import com.vellezo.DragonCall2.util.FactoryBean;
import com.vellezo.DragonCall2.util.WifiAndNetUtil;
import com.vellezo.DragonCall2.view.LuaGLSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameStartTest {

	static DragonCall2 launch() {
		Application app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return Robolectric.buildActivity(DragonCall2.class, launcher).setup().get();
	}

	@Test
	public void startShowsTheLuaViewAndHandsItselfToTheHelpers() {
		DragonCall2 game = launch();
		assertTrue(game.findViewById(android.R.id.content) != null);
		assertTrue(((android.view.ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0) instanceof LuaGLSurfaceView);
		assertSame(game, FactoryBean.getCocos2dxActivity());
		assertEquals(R.string.app_name, FactoryBean.getRValue("string.app_name"));
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(WifiAndNetUtil.class.getName(), service.getComponent().getClassName());
	}
}
