/*
 * Holds the shared "SDK" log tag and two mutable static settings.
 */
package com.vellezo.DragonCall2.util;

/**
 * 常量
 */
public class Constant {
	
	/** 日志标签 */
	public static final String DEBUG_TAG = "SDK";
	
	/**
	 * 是否需要动态加载头文件
	 */
	public static boolean IS_HEAD = false;
	
	public static String storageStr = "notifyTitle";
}
