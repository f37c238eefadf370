/*
 * Lists saved orders in a table, filtered by a status string and an imported-only flag, and picks
 * one when the user clicks. The constructors store the filters before loading the FXML.
 * initialize() wires the columns and the date-formatting cells and then fills the table. Clicking
 * a selected row sets that order number on the panel and calls finish(). setOrderStatus swaps the
 * status filter and re-queries storage.
 */
package com.cymefen.app.controllers.orderedit;

import com.cymefen.app.model.OrderModel.OrderSummary;
import com.cymefen.app.model.storage.OrderStorage;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.util.Callback;

public class SelectOrderController extends OrderEditPanelBase {

    @FXML
    private TableView<OrderSummary> orderTable;
    @FXML
    private TableColumn<OrderSummary, Long> orderIdColumn;
	@FXML
	private TableColumn<OrderSummary, Long> labOrderNumberColumn;
    @FXML
    private TableColumn<OrderSummary, String> orderNameColumn;
    @FXML
	private TableColumn<OrderSummary, String> packageSetColumn;
    @FXML
    private TableColumn<OrderSummary, Long> imageCountColumn;
    @FXML
    private TableColumn<OrderSummary, Long> createdDateColumn;
    @FXML
    private TableColumn<OrderSummary, Long> editedDateColumn;
    @FXML
    private TableColumn<OrderSummary, Timestamp> statusColumn;

    /**
     * Passed unchanged to getOrderSummaries as its last argument.
     */
    private boolean _importedOnly = false;

    private Callback<TableColumn<OrderSummary, Long>, TableCell<OrderSummary, Long>> longDateFormatter = null;

    /**
     * Default status filter, which both constructors overwrite.
     */
    private String _orderStatus = "N|I";

    private void initView()
	{
		// bind the table size to the host view size.
		layoutBoundsProperty().addListener((observable, oldValue, newValue) -> {
			orderTable.setPrefWidth(newValue.getWidth());
			orderTable.setPrefHeight(newValue.getHeight());
		});

		orderTable.setPlaceholder(new Label("No Orders"));
		// PropertyValueFactory finds each value by property name, so "OrderName" reads the
		// summary's OrderName property or getter.
		orderNameColumn.setCellValueFactory(new PropertyValueFactory<OrderSummary, String>("OrderName"));
		labOrderNumberColumn.setCellValueFactory(new PropertyValueFactory<OrderSummary, Long>("LabOrderNumber"));
		packageSetColumn.setCellValueFactory(new PropertyValueFactory<OrderSummary, String>("PackageSetName"));
        orderIdColumn.setCellValueFactory(new PropertyValueFactory<OrderSummary, Long>("OrderNumber"));
        imageCountColumn.setCellValueFactory(new PropertyValueFactory<OrderSummary, Long>("ImageCount"));
        statusColumn.setCellValueFactory(new PropertyValueFactory<OrderSummary, Timestamp>("Status"));
        createdDateColumn.setCellValueFactory(new PropertyValueFactory<OrderSummary, Long>("CreatedDate"));
        editedDateColumn.setCellValueFactory(new PropertyValueFactory<OrderSummary, Long>("EditedDate"));

        // column date format formatters
        longDateFormatter = new Callback<TableColumn<OrderSummary, Long>, TableCell<OrderSummary, Long>>() {
            @Override
            public TableCell<OrderSummary, Long> call(TableColumn<OrderSummary, Long> param) {
                return new TableCell<OrderSummary, Long>() {
                    @Override
                    protected void updateItem(Long item, boolean empty) {
                        super.updateItem(item, empty);
                        // Empty or recycled rows get blank text, so no old date is left in a
                        // reused cell.
                        if (empty) {
                            setText("");
                        } else {
                            // The value is treated as epoch milliseconds. hh is a 12-hour hour
                            // shown with the a marker, so 1:05 PM renders as 01:05 PM.
                            DateFormat df = new SimpleDateFormat("MM/dd/yy hh:mm a");
                            Date stamp = new Date(item);
                            setText(df.format(stamp));
                        }
                    }
                };
            }
        };

        createdDateColumn.setCellFactory(longDateFormatter);
        editedDateColumn.setCellFactory(longDateFormatter);

		// Any click on the table picks whichever row is currently selected, and a click with
		// nothing selected does nothing.
		orderTable.setOnMouseClicked(e -> {
			OrderSummary summary = orderTable.getSelectionModel().getSelectedItem();
			if ( null != summary)
			{
				setOrderNumber(summary.getOrderNumber());
				finish();
			}
		});
    }

    public void refresh()
	{
		// initialize an observable list of order summaries for the table
		OrderStorage orders = new OrderStorage();
		// The second status filter is always "R|E", and each call replaces the table's items with
		// a fresh list.
		List<OrderSummary> summaries = orders.getOrderSummaries(_orderStatus, "R|E", _importedOnly);
		ObservableList<OrderSummary> _observables = FXCollections.observableArrayList(summaries);
		orderTable.setItems(_observables);
    }


	public void initialize()
	{
		initView();
		refresh();
	}

    /**
     * Changing the filter re-queries storage at once.
     */
    public void setOrderStatus(String status)
	{
	    _orderStatus = status;
	    refresh();
    }

	@Override
	protected void load() throws Exception
	{
		load("selectSavedOrder.fxml");
	}

	/**
	 * The filters are set before load(), so they are already in place whenever the table is first
	 * populated.
	 */
	public SelectOrderController(String forOrderStatus, boolean importedOnly) throws Exception
	{
		_orderStatus  = forOrderStatus;
		_importedOnly = importedOnly;
		load();
	}

	public SelectOrderController(String forOrderStatus) throws Exception
	{
		_orderStatus = forOrderStatus;
		_importedOnly = false;
		load();
	}


}
