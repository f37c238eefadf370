/*
 * Callback taking no arguments and returning nothing.
 */
package com.cymefen.lib.interfaces;

public interface IVoidCallback {
	public void call();
}
