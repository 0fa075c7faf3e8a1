/*
 * JNI declarations for calling Lua, either through an integer function handle or by global name,
 * always with one string argument; the bodies are native.
 */
package com.vellezo.DragonCall2.util;

/**
 * lua-java工具类
 */
public class LuaJavaBridge {
	
	 /**
     * 调用Lua的原生方法
     * @param handler           回调函数ID
     * @param value             传递给Lua的参数
     */
	public static native int callLuaFunctionWithString(int handler, String value);
	public static native int releaseLuaFunction(int handler);
	public static native int retainLuaFunction(int handler);
	public static native int callLuaGlobalFunctionWithString(String functionName , String value);
	
}
