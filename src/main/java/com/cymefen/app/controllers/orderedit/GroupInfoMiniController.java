/*
 * Compact form of GroupInfoController that keeps mainly the banner data. After the parent layout
 * loads, a task queued on the FX thread removes the image box, crop viewer, action buttons,
 * selected-products area, group year input and several accordion panes. It then expands the banner
 * pane and clears the validation.
 */
package com.cymefen.app.controllers.orderedit;

import javafx.application.Platform;
import javafx.scene.control.TitledPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

public class GroupInfoMiniController extends GroupInfoController {
	public GroupInfoMiniController() throws Exception {	}

	protected void load() throws Exception {
		super.load();
		Platform.runLater( () -> {
			VBox.setVgrow(DataAccordion,  Priority.NEVER);
			LeftPanel.getChildren().remove(ImageBox);
			PanelContainer.getChildren().remove(CropViewerPanel);
			this.getChildren().remove(ActionButtonBar);
			RightPanel.getChildren().remove(SelectedProductsLabel);
			RightPanel.getChildren().remove(SelectedProductsContainer);
			//remove the group year input
			GridPane p = (GridPane)GroupYearLabel.getParent();
			p.getChildren().remove(GroupYearLabel);
			p.getChildren().remove(GroupYear);
			DataAccordion.getPanes().removeAll(new TitledPane[]{GroupGraphicDataPane, CompositeDataPane, CalendarDataPane, OverlayDataPane});
			DataAccordion.setExpandedPane(BannerDataPane);
			// Clears validation after the inputs are removed.
			getValidation().clear();
		});
	}
}
