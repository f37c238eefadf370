/*
 * Shows the validation results for one order and lets the user put it in the cart, or update the
 * active lab order when customer-service mode is on for that order. setOrderNumber runs an
 * OrderValidation, flattens its validators into the message list, and rebuilds the summary and
 * price box. The cell factory from load gives each FrameValidator message a "Fix It..." button
 * that forwards to the callback registered through onValidationFix. load must run before
 * setOrderNumber because it fills the FXML fields, which is the order both constructors use.
 */
package com.cymefen.app.controllers.orderedit;

import com.cymefen.app.model.CustomerServiceModel;
import com.cymefen.app.model.OrderModel.Order;
import com.cymefen.app.model.OrderModel.OrderSummary;
import com.cymefen.app.model.storage.OrderStorage;
import com.cymefen.app.validation.FrameDataValidator;
import com.cymefen.app.validation.FrameValidator;
import com.cymefen.app.validation.OrderDataValidator;
import com.cymefen.app.validation.OrderDesignChoiceValidator;
import com.cymefen.app.validation.OrderValidation;
import com.cymefen.app.validation.ProductDesignChoiceValidator;
import com.cymefen.applib.ui.OrderPriceReviewBox;
import com.cymefen.lib.ui.Alerts;
import com.cymefen.lib.utility.Validation;
import com.cymefen.lib.utility.Validator;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.util.Callback;
import javafx.util.Pair;

public class CartReviewController extends OrderEditPanelBase {
	@FXML private Label reviewLabel;
	@FXML private Label statusLabel;
	@FXML private Label summaryLabel;
	@FXML private ListView<Validator> reviewMessages;
	@FXML private ScrollPane orderDetails;
	@FXML private VBox contentArea;

	@FXML private Button addButton;

	@FXML
	private void onContinue(ActionEvent event) { finish(); }

	@FXML
	private void onAddToCartButton(ActionEvent event) {
		// Set when the cart holds an order other than this one.
		Boolean incart = false;
		OrderStorage storage = new OrderStorage();

		List<OrderSummary> orders = storage.getOrderSummaries("C", null);

		// The summaries returned for "C" are treated as the cart contents. Any entry numbered
		// differently from this order blocks the add: a cart holding only order 12 lets order 12
		// through, while a cart holding order 7 blocks it.
		for(OrderSummary o:orders) {
			if(o.getOrderNumber() != this.getOrderNumber())
				incart = true;
		}

		if(incart) {
			Alerts.Error("There is already an order in the cart.  Please complete that order (or remove it from the cart) before sending this order.");
		}
		else if(this.getValidation().validate()) {
			long order = this.getOrderNumber();
			// This condition matches the one in setOrderNumber that labels the button "UPDATE LAB
			// ORDER", so the button text always matches the action taken.
			if(CustomerServiceModel.isActive() && CustomerServiceModel.getActiveOrderNumber() == order)
				CustomerServiceModel.updateLabOrder();
			else {
				Order testOrder = storage.getOrder(order);
				// An order whose status is Imported, or that has a positive import source, is
				// refused before storage is touched. The early return skips finish, so the panel
				// stays open.
				if(testOrder.getStatus() == Order.StatusCode.Imported || testOrder.getImportFrom() > 0)
				{
					Alerts.Error("This order was imported and cannot be added to the cart.");
					return;
				}
				storage.putOrderInCart(order);
			}
			this.finish();
		} else {
			Alerts.Error("Please resolve the issues shown before adding this order to your cart.");
		}
	}

	public void reset() {
		super.reset();
	}

	protected void load() throws Exception {
		load("cartReview.fxml");
		//pass a custom cell factory into the list view
		//this allows me to put additional buttons on here to get to a fix without having to search for all the users who need it:
		reviewMessages.setCellFactory(new Callback<ListView<Validator>, ListCell<Validator>>() {

			@Override
			public ListCell<Validator> call(ListView<Validator> param) {

				return new ListCell<Validator>() {
					@Override protected void updateItem(Validator item, boolean empty) {
						super.updateItem(item, empty);
						if(item != null && !empty) {
							// Every message key from the validator goes into one label, joined by
							// a line break plus a space.
							String message = String.join("\r\n ", item.getMessages().stream().map(Pair::getKey).collect(Collectors.toList()));
							//am I the product information?
							if (item instanceof FrameValidator)
							{

								try {
									// A design-choice message always names the group image. A
									// frame-data message names the group image or the individual
									// image, depending on the frame.
									if(item instanceof ProductDesignChoiceValidator) {
										FrameValidator fv = (FrameValidator)item;
										message += String.format(" (%s -- %s)", fv.getFrame().getGroupImage().getFilename(), fv.getFrame().getGroupImage().getGroup().getName2());
									}
									else if(item instanceof FrameDataValidator) {
										FrameValidator fv = (FrameValidator)item;
										String imagename = fv.getFrame().isGroupImage() ? fv.getFrame().getGroupImage().getFilename() : fv.getFrame().getIndividualImage().getFilename();
										String name = fv.getFrame().isGroupImage() ? fv.getFrame().getGroupImage().getGroup().getName2() : fv.getFrame().getIndividualImage().getIndividual().getName();
										message += String.format(" (%s -- %s)", imagename, name);
									}
								}
								catch(Exception e) {
									//an exception would be expected here -- some messages can't be for groups.
								}
								// The Fix It button is added even when the name suffix could not
								// be built, because the exception above only skips the suffix.
								final Label msg = new Label(message);
								HBox box = new HBox();
								VBox.setVgrow(box, Priority.SOMETIMES);
								final Button btn = new Button("Fix It...");
								btn.getStyleClass().add("flatbutton");
								btn.getStyleClass().add("shortbutton");
								// The item is captured as a FrameValidator and handed to whatever
								// callback onValidationFix registered.
								btn.setOnAction(ev -> FixValidatorProblem((FrameValidator)item));
								HBox.setHgrow(btn, Priority.NEVER);
								HBox.setHgrow(msg, Priority.ALWAYS);
								box.getChildren().add(btn);
								box.getChildren().add(msg);
								setGraphic(box);
							}
							else {
								final Label msg = new Label(message);
								setGraphic(msg);
							}
						}
						else {
							// Cells are reused as the list scrolls, so an empty cell must drop its
							// old graphic or it would show a stale message.
							setText("");
							setGraphic(null);
						}
					}
				};
			}
		});
	}

	//take an arbitrary list of validators, and resolve them down to the level where each can be edited.
	//effectively, if it is an order data validator, get out all the messages; if it is a product choices validator, get out the messages.
	private void addValidationMessages(List<Validator> validators) {
		// Only validators that report messages are used. OrderDataValidator is replaced by its
		// children and never listed itself. OrderDesignChoiceValidator lists the children from
		// every map entry first and then itself. Any other validator is listed directly.
		for(Validator v: validators) {
			if(v.getMessages().size() > 0) {
				if (v instanceof OrderDataValidator ov)
				{
					List<Validator> vv = new ArrayList<Validator>();
					vv.addAll(ov.getValidators());
					addValidationMessages(vv);
				} else if (v instanceof OrderDesignChoiceValidator choiceValidator)
				{
					List<Validator> vv = new ArrayList<Validator>();
					for(long l : choiceValidator.getValidators().keySet())
						vv.addAll(choiceValidator.getValidators().get(l));
					addValidationMessages(vv);
					reviewMessages.getItems().add(v);
				} else
				{
					reviewMessages.getItems().add(v);
				}
			}
		}
	}

	public void setOrderNumber(long ordernumber) {
		super.setOrderNumber(ordernumber);

		if(CustomerServiceModel.isActive() && CustomerServiceModel.getActiveOrderNumber() == ordernumber) {
			addButton.setText("UPDATE LAB ORDER");
		}else {
			addButton.setText("ADD TO CART");
		}

		// The list is pinned to a 30-pixel minimum and preferred height in both branches below.
		final int msgHeight = 30;
		if(ordernumber > 0) {
			this.setValidation(new OrderValidation(ordernumber));
			Boolean isValidated = getValidation().validate();
			// Cleared before refilling so that refresh does not duplicate entries.
			reviewMessages.getItems().clear();
			if(isValidated) {
				statusLabel.setText("No errors found!");
				statusLabel.getStyleClass().remove("redtext");
			} else {
				List<Validator> vals = getValidation().getValidators();
				addValidationMessages(vals);
				// The count is list entries, not messages: one validator carrying three messages
				// counts as one issue.
				statusLabel.setText(String.format("%d issues found", reviewMessages.getItems().size()));
				statusLabel.getStyleClass().add("redtext");
			}
			OrderStorage orders = new OrderStorage();
			OrderSummary summary = orders.getOrderSummary(ordernumber);
			summaryLabel.setText(summary.getProductSummary());
			// The old price box is removed and a new one for this order is appended to the end of
			// contentArea.
			contentArea.getChildren().remove(orderDetails);
			orderDetails = new OrderPriceReviewBox(ordernumber);
			orderDetails.setFitToWidth(true);
			orderDetails.setFitToHeight(true);
			contentArea.getChildren().add(orderDetails);
		}
		else {
			// A number of zero or less gets an empty Validation and clears the panel instead.
			this.setValidation(new Validation());
			reviewMessages.getItems().clear();
			summaryLabel.setText("");
			contentArea.getChildren().remove(orderDetails);
		}
		reviewMessages.setMinHeight(msgHeight);
		reviewMessages.setPrefHeight(msgHeight);
	}

	public interface IValidatorCallback {
		void call(FrameValidator validator);
	}
	private IValidatorCallback _validatorCallback = null;
	public void onValidationFix(IValidatorCallback action) { _validatorCallback = action; }
	/**
	 * Does nothing when no callback is registered, so the Fix It button is inert until
	 * onValidationFix is called.
	 */
	private void FixValidatorProblem(FrameValidator v) {
		if(_validatorCallback != null)
			_validatorCallback.call(v);
	}

	/**
	 * Rebuilds everything by re-running setOrderNumber with the stored number.
	 */
	public void refresh() { setOrderNumber(_ordernumber); }

	public CartReviewController() throws Exception { load(); }
	public CartReviewController(long ordernumber) throws Exception {
		load();
		setOrderNumber(ordernumber);
	}
}
