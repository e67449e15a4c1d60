// Stand-in for the Corona engine's CoronaLua helpers: event tables, runtime events, listener references.
package com.ansca.corona;

import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;

import java.util.LinkedHashMap;
import java.util.Map;

public final class CoronaLua {
	private static int nextRef = 1;

	private CoronaLua() {
	}

	/** Pushes a new event table whose name field is the given name. */
	public static void newEvent(LuaState L, String name) {
		Map<String, Object> event = new LinkedHashMap<>();
		event.put("name", name);
		L.push(event);
	}

	/** Pops the event table on top and hands it to the Runtime's listeners; they return nothing here. */
	@SuppressWarnings("unchecked")
	public static void dispatchRuntimeEvent(LuaState L, int nResults) {
		L.runtimeListener.accept((Map<String, Object>) L.pop());
	}

	/** A function, or a table holding a function under the event name. */
	public static boolean isListener(LuaState L, int index, String eventName) {
		Object v = L.get(index);
		return v instanceof JavaFunction || v instanceof Map && ((Map<?, ?>) v).get(eventName) instanceof JavaFunction;
	}

	/**
	 * Numbers only grow and are never reused after deleteRef, unlike luaL_ref.
	 */
	public static int newRef(LuaState L, int index) {
		int ref = nextRef++;
		L.setRef(ref, L.get(index));
		return ref;
	}

	public static void deleteRef(LuaState L, int ref) {
		L.setRef(ref, null);
	}
}
