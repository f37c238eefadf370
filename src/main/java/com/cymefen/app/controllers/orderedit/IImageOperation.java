package com.cymefen.app.controllers.orderedit;

import com.cymefen.applib.ui.OrderImageThumbnail;

import javafx.scene.Node;

/**
 * custom operation to run when a user clicks a thumbnail in the content grid.
 * set by a used defined subroutine
 * specific pages will just use specific operations
 * this is an interface, and a lambda can use this.
 * when a subroutine needs to interact with an image after a user clicks on it
 * in the content grid, it sends the image and the node (so box styles can be
 * altered) that the user clicked on.
 * 
 *
 */

public interface IImageOperation {
	/**
	 * Called once for each registered operation, in the order they were registered; imagenode can
	 * be null when the call comes from range (shift-click) handling.
	 */
	public void operate(OrderImageThumbnail image, Node imagenode);
}
