// Stand-in for JNLua's LuaState (the Lua binding of the Corona engine): a value stack indexed from 1
// (negative from the top), library tables made by register(), a registry of references, and the
// host's calls into Lua functions. Lua tables are Maps, Lua functions are JavaFunctions.
package com.naef.jnlua;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public class LuaState {
	private List<Object> stack = new ArrayList<>();
	private final Map<String, Object> globals = new HashMap<>();
	private final Map<String, Object> loaded = new HashMap<>();
	private final Map<Integer, Object> registry = new HashMap<>();
	/** Receives each event table given to the Runtime (Lua's Runtime:addEventListener listeners). */
	public Consumer<Map<String, Object>> runtimeListener = event -> { };

	private int absIndex(int index) {
		return index > 0 ? index - 1 : stack.size() + index;
	}

	/** The value at index, or null (nil) when there is none. */
	public Object get(int index) {
		int i = absIndex(index);
		return i >= 0 && i < stack.size() ? stack.get(i) : null;
	}

	public void push(Object value) {
		stack.add(value);
	}

	public Object pop() {
		return stack.remove(stack.size() - 1);
	}

	public String toString(int index) {
		Object v = get(index);
		return v instanceof String || v instanceof Number ? String.valueOf(v) : null;
	}

	public int toInteger(int index) {
		Object v = get(index);
		if (v instanceof Number) {
			return ((Number) v).intValue();
		}
		try {
			return v instanceof String ? (int) Double.parseDouble((String) v) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public String checkString(int index) {
		String s = toString(index);
		if (s == null) {
			throw new IllegalArgumentException("bad argument #" + index + " (string expected, got " + (get(index) == null ? "no value" : "table")+ ")");
		}
		return s;
	}

	public void pushBoolean(boolean b) {
		push(b);
	}

	public void pushInteger(int n) {
		push(n);
	}

	public void pushString(String s) {
		push(s);
	}

	/** t[key] = top, where t is the table at index; pops the value. */
	@SuppressWarnings("unchecked")
	public void setField(int index, String key) {
		Map<String, Object> table = (Map<String, Object>) get(index);
		table.put(key, pop());
	}

	/** Keeps a value in the registry under ref; null drops it. */
	public void setRef(int ref, Object value) {
		if (value == null) {
			registry.remove(ref);
		} else {
			registry.put(ref, value);
		}
	}

	/** Makes a table of the functions, global under name and in package.loaded, and leaves it on the stack. */
	public void register(String name, NamedJavaFunction[] functions) {
		Map<String, Object> library = new LinkedHashMap<>();
		for (NamedJavaFunction f : functions) {
			library.put(f.getName(), f);
		}
		globals.put(name, library);
		loaded.put(name, library);
		push(library);
	}

	/** Lua's require(name) for a Java plug-in: the loader is called with the name as argument 1. */
	public Object require(String name, JavaFunction loader) {
		if (!loaded.containsKey(name)) {
			Object[] r = call(loader, name);
			loaded.put(name, r.length > 0 && r[0] != null ? r[0] : true);
		}
		return loaded.get(name);
	}

	/** Calls library.function(args...) as Lua does and returns its results. */
	@SuppressWarnings("unchecked")
	public Object[] call(String library, String function, Object... args) {
		Object lib = globals.get(library);
		Object f = lib instanceof Map ? ((Map<String, Object>) lib).get(function) : null;
		if (!(f instanceof JavaFunction)) {
			throw new IllegalArgumentException("attempt to call field '" + function + "' of " + library + " (a nil value)");
		}
		return call((JavaFunction) f, args);
	}

	/** Calls f on a fresh frame holding args at 1..n; the top n values it leaves are its results. */
	public Object[] call(JavaFunction f, Object... args) {
		List<Object> caller = stack;
		stack = new ArrayList<>(Arrays.asList(args));
		try {
			int n = f.invoke(this);
			return stack.subList(Math.max(0, stack.size() - n), stack.size()).toArray();
		} finally {
			stack = caller;
		}
	}
}
