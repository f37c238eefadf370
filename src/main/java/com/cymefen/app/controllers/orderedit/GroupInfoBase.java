/*
 * Base panel that shows one group image with its thumbnail, filename, visual group number and
 * second group name. setGroupImage stores the thumbnail, resets the fields, loads the image scaled
 * to the ImageView's fit size, and looks up the group record to fill the name field. Subclasses
 * supply the FXML layout.
 */
package com.cymefen.app.controllers.orderedit;

import com.cymefen.app.model.GroupModel;
import com.cymefen.app.model.storage.GroupStorage;
import com.cymefen.app.model.storage.ImageFile;
import com.cymefen.app.model.storage.StorageModel;
import com.cymefen.applib.ui.ImageUI;
import com.cymefen.applib.ui.OrderImageThumbnail;

import java.io.File;

import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.image.ImageView;
import javafx.scene.layout.VBox;

public abstract class GroupInfoBase extends OrderEditPanelBase {

	protected OrderImageThumbnail _groupImage;

	@FXML protected TextField GroupName2;
	@FXML protected VBox LeftPanel;
	@FXML protected ImageView GroupImage;
	@FXML private Label GroupFilename;
	@FXML private Label GroupNumber;

	public void reset() {
		super.reset();

		GroupImage.setImage(null);
		GroupFilename.setText("");
		GroupName2.setText("");
	}

	public void setGroupImage(OrderImageThumbnail image) {
		_groupImage = image;
		// reset is overridable, so a subclass's reset also runs here before the fields are filled.
		// GroupMembersController uses this to set its button to "CANCEL".
		reset();
		File file = new ImageFile(image.getImageRecord().getPathname());
		GroupImage.setImage(null);
		GroupImage.setImage(StorageModel.getImage(file, (int)GroupImage.getFitWidth(), (int)GroupImage.getFitHeight(), null));
		GroupFilename.setText(image.getImageName().getValue());
		// Not every layout has this label, so it is filled only when present.
		if(GroupNumber != null) {
			GroupNumber.setText("");
			if(image.getImageRecord().getGroup() != null)
				GroupNumber.setText(String.format("%d", ImageUI.getVisualGroupId(image.getImageRecord().getGroup())));
			// Left padding depends on digit count so the number sits centred: "5" gets 7px, "12"
			// gets 3px, and three or more digits get none.
			if(GroupNumber.getText().length() == 1)
				GroupNumber.setStyle("-fx-padding: 0 0 0 7px");
			else if(GroupNumber.getText().length() == 2)
				GroupNumber.setStyle("-fx-padding: 0 0 0 3px");
			else
				GroupNumber.setStyle("-fx-padding: 0 0 0 0px");
		}

		GroupStorage storage = new GroupStorage();
		// A group ref of zero or less means no group record exists, so the name field stays empty.
		if(image.getImageRecord().getGroupRef() > 0) {
			GroupModel.Group group = storage.getGroup(image.getImageRecord().getGroupRef());
			if(null != group) {
				GroupName2.setText(group.getName2());
			}
		}
	}

	public OrderImageThumbnail getGroupImage() { return _groupImage; }
}
