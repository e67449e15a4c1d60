// Stand-in for JNLua's NamedJavaFunction (the Lua binding of the Corona engine): a JavaFunction with its Lua name.
package com.naef.jnlua;

public interface NamedJavaFunction extends JavaFunction {
	String getName();
}
