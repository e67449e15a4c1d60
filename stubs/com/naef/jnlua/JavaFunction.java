// Stand-in for JNLua's JavaFunction (the Lua binding of the Corona engine): a Java function Lua can call.
package com.naef.jnlua;

public interface JavaFunction {
	/** Called with the arguments at stack index 1..n; returns how many values on top of the stack are its results. */
	int invoke(LuaState luaState);
}
