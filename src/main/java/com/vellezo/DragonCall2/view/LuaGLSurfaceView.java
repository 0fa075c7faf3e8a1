/*
 * The cocos2d-x GL view that DragonCall2 creates for the game; code holding the view can reach the
 * game activity through it as a GameService.
 */
package com.vellezo.DragonCall2.view;

import android.content.Context;

import com.vellezo.DragonCall2.service.GameService;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * 游戏视图
 */
public class LuaGLSurfaceView extends Cocos2dxGLSurfaceView {

	public LuaGLSurfaceView(Context context) {
		super(context);
	}

	/** 上下文即游戏时返回它，否则为null */
	public GameService getGameService() {
		// DragonCall2 implements GameService and passes itself as the context, so a view it
		// creates returns the activity; callers must handle null for any other context.
		if (getContext() instanceof GameService) {
			return (GameService) getContext();
		}
		return null;
	}
}
