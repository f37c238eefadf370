/*
 * A modal dialog for picking one order and opening one of four reports on it. The choice box sends
 * a fixed status string to the embedded SelectOrderController to narrow its list. When the
 * controller signals a finished selection, the order number is cached and the four report buttons
 * are enabled. Each report button loads that order from the shared OrderStorage, wraps it in the
 * matching report, and hands it to showReport.
 */
package com.cymefen.app.dialogs;

import com.cymefen.app.controllers.orderedit.SelectOrderController;
import com.cymefen.app.model.storage.OrderStorage;
import com.cymefen.app.reports.CostSummaryReport;
import com.cymefen.app.reports.InvoiceDetailReport;
import com.cymefen.app.reports.OrderDetailsReport;
import com.cymefen.app.reports.PackageSummaryReport;
import com.cymefen.app.reports.ReportBase;
import com.cymefen.lib.ui.Alerts;
import com.cymefen.lib.ui.DraggableDialog;
import com.cymefen.lib.utility.AppLogger;

import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ChoiceBox;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.stage.Modality;

public class ReportsDialog extends DraggableDialog
{
    /**
     * Assigned in the constructor before the choice box's first selection fires, so the status
     * listener always has a controller to call.
     */
    private SelectOrderController _orderController = null;
    /**
     * Holds the order number from the last finished selection. It is read only by the report
     * buttons, which stay disabled until it has been set.
     */
    private long _selectedOrder = 0;
    private final OrderStorage _storage = new OrderStorage();

    /**
     * Opens the report in a blocking viewer owned by this dialog's stage, so control returns here
     * only after the viewer closes. Any failure while building or showing the viewer is logged and
     * reported to the user instead of being propagated to the button handler.
     */
    private void showReport(ReportBase report)
    {
        try
        {
            ReportViewerDialog viewer = new ReportViewerDialog(report);
            viewer.initOwner(_stage);
            viewer.showAndWait();
        }
        catch (Exception e)
        {
            AppLogger.exception(e);
            Alerts.Error("Unable to show report.  Please restart and retry.");
        }
    }

    public ReportsDialog() throws Exception
    {
        super(1280, 400);
        initModality(Modality.APPLICATION_MODAL);

        VBox box = new VBox();
	    HBox hbox = new HBox();
	    ChoiceBox<String> orderTypeBox = new ChoiceBox<>();
	    orderTypeBox.getItems().addAll("All Orders", "Sent to Lab", "Not Sent to Lab Yet");
	    // Each of the three labels maps to its own status string, and any other value falls
	    // through to the broadest one. The listener runs on every selection change, including the
	    // initial select(0) at the end of the constructor.
	    orderTypeBox.getSelectionModel().selectedItemProperty().addListener( (event, oldvalue, newvalue) ->
      {
          if (newvalue.equals("Not Sent to Lab Yet"))
              _orderController.setOrderStatus("N|C");
          else if (newvalue.equals("Sent to Lab"))
              _orderController.setOrderStatus("S|U");
          else
              _orderController.setOrderStatus("N|S|U|C");
      });


        ButtonBar buttons = new ButtonBar();
	    Button costSummaryButton = new Button("COST SUMMARY");
	    Button packageSummaryButton = new Button("PACKAGE SUMMARY");
	    Button invoiceDetailsButton = new Button("INVOICE DETAILS");
	    Button orderDetailsButton = new Button("ORDER DETAILS");
	    costSummaryButton.getStyleClass().addAll("flatbutton", "redbutton2");
	    // Each report button starts disabled so that no report can be built for the initial order
	    // number 0.
	    costSummaryButton.setDisable(true);
	    costSummaryButton.setOnAction( event ->
      {
        CostSummaryReport report = new CostSummaryReport(_storage.getOrder(_selectedOrder));
        showReport(report);
      });
	    packageSummaryButton.getStyleClass().addAll("flatbutton", "redbutton2");
	    packageSummaryButton.setDisable(true);
	    packageSummaryButton.setOnAction( event ->
        {
            PackageSummaryReport report = new PackageSummaryReport(_storage.getOrder(_selectedOrder));
            showReport(report);
        });
	    invoiceDetailsButton.getStyleClass().addAll("flatbutton", "redbutton2");
	    invoiceDetailsButton.setDisable(true);
	    invoiceDetailsButton.setOnAction( event ->
        {
            InvoiceDetailReport report = new InvoiceDetailReport(_storage.getOrder(_selectedOrder));
            showReport(report);
        });
	    orderDetailsButton.getStyleClass().addAll("flatbutton", "redbutton2");
	    orderDetailsButton.setDisable(true);
	    orderDetailsButton.setOnAction( event ->
        {
            // The first option, "By Image", keeps the default order. Any other result from the
            // confirmation sets sortByGroup before the report is built.
            boolean sortByGroup = false;
            if (!Alerts.Confirm("Should the report be sorted by image, or by group (group appears first ,then members of the group)?",
                    "Order Details Report", "By Image", "By Group"))
                sortByGroup = true;
            OrderDetailsReport report = new OrderDetailsReport(_storage.getOrder(_selectedOrder), sortByGroup);
            showReport(report);
        });

        Button closeButton = new Button("CLOSE");
        closeButton.getStyleClass().addAll("flatbutton", "blueActionButton");
        closeButton.setOnAction( event ->  this.close());


        _orderController = new SelectOrderController("");
        // Runs each time the controller finishes a selection. It refreshes the cached order number
        // and enables all four report buttons together.
        _orderController.onFinished(() ->
        {
            _selectedOrder = _orderController.getOrderNumber();
            costSummaryButton.setDisable(false);
            packageSummaryButton.setDisable(false);
            invoiceDetailsButton.setDisable(false);
            orderDetailsButton.setDisable(false);
        });

        buttons.getButtons().addAll(costSummaryButton, packageSummaryButton, invoiceDetailsButton, orderDetailsButton, closeButton);

	    hbox.getChildren().addAll(orderTypeBox,buttons);
        box.getChildren().addAll(_orderController, hbox);

        // Lets the order list take up the dialog's extra vertical height, while the row of filter
        // and buttons keeps its natural size.
        setVgrow(_orderController, Priority.ALWAYS);
	    HBox.setHgrow(buttons, Priority.ALWAYS);
        setContent(box);
        hideButtons();
        setTitle("View Reports");
	    // Done last, after the controller exists, so the listener's first call applies the "All
	    // Orders" filter.
	    orderTypeBox.getSelectionModel().select(0);
    }
}
