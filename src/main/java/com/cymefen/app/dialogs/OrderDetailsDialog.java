package com.cymefen.app.dialogs;

import com.cymefen.app.Main;
import com.cymefen.app.controllers.orderedit.OrderDetailsController;
import com.cymefen.lib.ui.DraggableDialog;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.stage.Modality;

/**
 * implementation of a popup dialog displaying order details
 * 
 *
 */
@SuppressWarnings("restriction")
public class OrderDetailsDialog extends DraggableDialog {

	private long _oprderid = 0;
	
	/**
	 * get the order id of the order being edited
	 * after post close, editor will have updated order with 
	 * a new or existing id
	 * 
	 * @return
	 */
	public long getOrderId() { return _oprderid; }
	
	
	/**
	 * constructor
	 * 
	 * @param orderId
	 * @throws Exception
	 */
	public OrderDetailsDialog(final long orderId) throws Exception
	{
		super(1000,600);
		
		this._oprderid = orderId;
		
		this.initModality(Modality.APPLICATION_MODAL);
		
		OrderDetailsController controller = new OrderDetailsController(this._oprderid);
		this.setContent(controller);
			
		// The id is read back after save, so getOrderId reports the id the controller holds once
		// saved. Until then it returns the id passed in.
		this.ContinueButton.setOnAction( ev -> { 
			controller.save(); 	
			_oprderid = controller.getOrderId();
			
			this.close();
		});
		this.setTitle("");
		
	}

	/**
	 * open the release notes
	 * 
	 * @param e
	 */
	@FXML
	public void viewReleaseNotesClicked(ActionEvent e)
	{
		final Main app = Main.getInstance();
		app.viewReleaseNotes();
	}

}
