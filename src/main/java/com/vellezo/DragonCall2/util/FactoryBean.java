/*
 * Stores the Cocos2dx activity and the app's R class name, and passes the activity on to the other
 * helpers in init. getRValue then resolves resource ids by name through reflection, so callers can
 * use resources without compiling against a fixed R class. init must run before getRValue or any
 * helper that uses its context.
 */
package com.vellezo.DragonCall2.util;

import android.util.Log;

import com.vellezo.DragonCall2.notify.ActionBroadCast;
import com.vellezo.DragonCall2.notify.LocalNotiInterface;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.utils.PSNetwork;

/**
 * 动态类，动态加载资源，动态加载文件属性
 */
public class FactoryBean {
	/** XXX$R，应用的R类名 */
	
	private static String RClassName = "";
	private static Cocos2dxActivity cocos2dxActivity;

	public static Cocos2dxActivity getCocos2dxActivity() {
		return cocos2dxActivity;
	}

	public static void init(Cocos2dxActivity _cocos2dxActivity, String _RClassName) {
		Log.d(Constant.DEBUG_TAG, "动态类初始化6");
		cocos2dxActivity = _cocos2dxActivity;
		RClassName = _RClassName;
		PSNetwork.init(_cocos2dxActivity);
		ExitUtil.setContext(_cocos2dxActivity);
		LocalNotiInterface.setContext(_cocos2dxActivity);
		ViewUtil.setContext(_cocos2dxActivity);
		ActionBroadCast.setContext(_cocos2dxActivity);
	}
	
	/**
	 * 获取R值
	 * @param fieldStr       "string.hello"格式字符串，.号前面为R类中的string，.号后面为String属性
	 * @return R.string.hello属性值
	 */
	public static int getRValue(String fieldStr) {
		int value = 0;
		if (RClassName == null) {
			Log.w(Constant.DEBUG_TAG,  "文件为空");
		} else {
			try {
				Class<?> beans = Class.forName(RClassName);
				String[] fieldStrs = fieldStr.split("\\.");
				if (fieldStrs.length > 1) {
					// For "string.prompt" the split gives ["string","prompt"]. A nested class
					// named like "pkg.R$string" splits on '$' to "string", which matches, and its
					// static field prompt is read. A name without a dot is read as a field
					// declared on R itself.
					Class<?> [] cs = beans.getDeclaredClasses();
						for(Class<?> c:cs){
							if(c.getName().split("\\$")[1].equals(fieldStrs[0])){
								value = (Integer) c.getField(fieldStrs[1]).get(null);
								break;
							}
						}
				}else{
					value = (Integer) beans.getDeclaredField(fieldStr).get(null);
				}
				
				
			} catch(Exception e) {
				Log.e(Constant.DEBUG_TAG, "获取动态文件属性值出错" + ",R=" + RClassName
						+ ";fieldStr=" + fieldStr);
			}
		}
		return value;
	}
}
