/*
 * Callback taking no arguments and returning a boolean to its caller.
 */
package com.cymefen.lib.interfaces;

public interface IBooleanCallback {
	public boolean call();
}
