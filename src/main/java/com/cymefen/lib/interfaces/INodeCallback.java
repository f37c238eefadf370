/*
 * Callback handed the JavaFX node that was selected.
 */
package com.cymefen.lib.interfaces;

import javafx.scene.Node;

public interface INodeCallback {
	public void call(Node selectedNode);
}
