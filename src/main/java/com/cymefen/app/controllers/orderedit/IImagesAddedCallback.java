/*
 * Receives ids of newly added images; adding a placeholder group passes a one-element list with
 * its image id.
 */
package com.cymefen.app.controllers.orderedit;

import java.util.List;

public interface IImagesAddedCallback {
	public void call(List<Long> imageIds);
}
