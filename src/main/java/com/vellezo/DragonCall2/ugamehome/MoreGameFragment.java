/*
 * Static entry points that forward to the shared DragonCall2.chartboostDemo object; their string
 * arguments are ignored, and the activity that setContext stores is never read by them.
 */
package com.vellezo.DragonCall2.ugamehome;

import android.support.v4.app.Fragment;
import android.util.Log;

import com.vellezo.DragonCall2.DragonCall2;

import org.cocos2dx.lib.Cocos2dxActivity;

public class MoreGameFragment extends Fragment {
	private static Cocos2dxActivity context;
	public static void setContext(Cocos2dxActivity context_)
	{
		context=context_;
	}

	
	public static void showMoreApps(String  temp){
		DragonCall2.chartboostDemo.ShowMoreApps();
	}
	public static void showInterstitial(String temp)
	{
		Log.i("SDK", "showInterstitial");
		DragonCall2.chartboostDemo.ExitAPP();
	}
}
