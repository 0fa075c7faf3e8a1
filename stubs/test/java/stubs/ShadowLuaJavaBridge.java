/*
 * Stand-in for the Lua VM of the cocos2d-x engine: a Robolectric shadow of LuaJavaBridge's native
 * call into Lua. It records each (handler, value) in order, prints "lua <handler> <- <value>", and
 * returns 0.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.vellezo.DragonCall2.util.LuaJavaBridge;

import java.util.AbstractMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(LuaJavaBridge.class)
public class ShadowLuaJavaBridge {
	/** Each call into Lua, in order: handler and value. */
	public static final List<Map.Entry<Integer, String>> calls = new CopyOnWriteArrayList<Map.Entry<Integer, String>>();

	@Implementation
	protected static int callLuaFunctionWithString(int handler, String value) {
		calls.add(new AbstractMap.SimpleImmutableEntry<Integer, String>(handler, value));
		System.out.println("lua " + handler + " <- " + value);
		return 0;
	}

	/**
	 * Runs the main looper until Lua's handler has been called, and takes out and returns the
	 * value of its first call; null if none comes within ten seconds.
	 */
	public static String await(int handler) {
		long deadline = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			for (Iterator<Map.Entry<Integer, String>> it = calls.iterator(); it.hasNext();) {
				Map.Entry<Integer, String> call = it.next();
				if (call.getKey() == handler) {
					calls.remove(call);
					return call.getValue();
				}
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return null;
			}
		}
		return null;
	}
}
