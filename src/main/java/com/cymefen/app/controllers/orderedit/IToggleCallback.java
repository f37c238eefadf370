/*
 * Callback that receives a single toggle state as a boxed Boolean value.
 */
package com.cymefen.app.controllers.orderedit;

public interface IToggleCallback {
	public void call(Boolean toggleState);
}
