/*
 * A modal dialog for choosing an order with a given status, inspecting its price summary, and then
 * sending or re-sending it. The send and detail buttons appear only after the embedded controller
 * finishes a selection. A confirmed send writes resendStatus to storage, clears the selection,
 * hides both buttons, refreshes the list, and then calls every handler registered with onResend.
 */
package com.cymefen.app.dialogs;

import com.cymefen.app.Config;
import com.cymefen.app.controllers.orderedit.SelectOrderController;
import com.cymefen.app.model.OrderModel.OrderSummary;
import com.cymefen.app.model.storage.OrderStorage;
import com.cymefen.applib.ui.OrderPriceReviewBox;
import com.cymefen.lib.interfaces.IVoidCallback;
import com.cymefen.lib.ui.Alerts;
import com.cymefen.lib.ui.DraggableDialog;
import com.cymefen.lib.utility.AppLogger;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.stage.Modality;

/**
 * Dialog to select an order, review its details and (re-)send it to the lab
 *
 */
public class SentOrderReviewDialog extends DraggableDialog
{
  private SelectOrderController _orderController = null;
  private long _selectedOrder = 0;
  /**
   * Called with no arguments after each confirmed send, once the list has already been refreshed.
   */
  private final List<IVoidCallback> _resendActions = new ArrayList<>();

  public void onResend(IVoidCallback callback) { _resendActions.add(callback); }

  public SentOrderReviewDialog(String status, String title, String resendStatus) throws Exception
  {
    super(1280, 400);

    initModality(Modality.APPLICATION_MODAL);

    VBox box = new VBox();
    ButtonBar buttons = new ButtonBar();
    // The status "N" switches the caption and later the confirmation text to a first send; every
    // other status is treated as a re-send.
    Button resendButton = new Button(status.equals("N")?"SEND ORDER":"RE-SEND ORDER" );
    Button reviewButton = new Button("DETAILS");
    resendButton.getStyleClass().addAll("flatbutton", "redbutton2");
    resendButton.setOnAction( event ->
    {
      OrderStorage storage = new OrderStorage();
      String orderName = storage.getOrderName(_selectedOrder);

      // If storage has no name for the order, the confirmation text falls back to a generic phrase
      // instead of showing null.
      if (null == orderName)
        orderName = "this order";

      String message = String.format("Send '%s' again -- are you sure?  (This does not create a new order or create aI would " +
              " new charge, just re-sends this order to the %s lab.)", orderName,  Config.getLabName());

      String msgtitle = "Re-Send Order";

      // The default text and title apply to re-sends; for status "N", both are replaced.
      if (status.equals("N"))
      {
        msgtitle="Send Order";
        message = String.format("Check out to send order '%s' now?", orderName);
      }

      if (Alerts.Confirm(message, msgtitle, "YES, SEND IT", "NO, DON'T SEND"))
      {
        storage.setOrderStatus(_selectedOrder, resendStatus, null);
        // Resetting the number and hiding both buttons forces the user to make a fresh selection
        // before sending again.
        _selectedOrder = 0;
        resendButton.setVisible(false);
        reviewButton.setVisible(false);
        _orderController.refresh();
        for (IVoidCallback callback : _resendActions)
          callback.call();
      }
    });
    resendButton.setVisible(false);

    reviewButton.getStyleClass().addAll("flatbutton", "redbutton2");
    reviewButton.setOnAction( event ->
    {
      OrderStorage storage = new OrderStorage();
      // The summary is fetched outside the try block, so only failures in building or showing the
      // details dialog are caught and reported.
      OrderSummary summary = storage.getOrderSummary(_selectedOrder);

      try
      {
        // A separate dialog sized 750 by 650 that shows the price review for the summary;
        // showAndWait blocks until the user closes it.
        DraggableDialog dlg = new DraggableDialog(750, 650);
        dlg.setTitle(String.format("Order Details for: %s", summary.getOrderName()));
        VBox sbox = new VBox();
        sbox.setFillWidth(true);
        VBox.setVgrow(sbox, Priority.ALWAYS);
        sbox.setFillWidth(true);
        sbox.getChildren().add(new OrderPriceReviewBox(summary));
        dlg.setContent(sbox);
        dlg.showAndWait();
      }

      catch (Exception e)
      {
        AppLogger.exception(e);
        Alerts.Error("Unable to show order details.  Please restart and try again.");
      }
    });
    reviewButton.setVisible(false);

    Button closeButton = new Button("CLOSE");
    closeButton.getStyleClass().addAll("flatbutton", "blueActionButton");
    closeButton.setOnAction( event -> this.close());

    // Only the status filter is given here, with no importedOnly flag.
    _orderController = new SelectOrderController(status);
    _orderController.onFinished(() ->
    {
      _selectedOrder = _orderController.getOrderNumber();
      resendButton.setVisible(true);
      reviewButton.setVisible(true);
    });

    buttons.getButtons().addAll(resendButton, reviewButton, closeButton);
    box.getChildren().addAll(_orderController, buttons);

    setVgrow(_orderController, Priority.ALWAYS);
    setContent(box);
    hideButtons();
    setTitle(title);
  }
}
