/*
 * Backs the account settings form: the constructor loads the FXML layout, fetches the account from
 * BackendAPI, adjusts the fields for the configured persona and fills the controls through
 * loadAccountInfo. Saving runs getAccountInfo to rebuild an AccountInfo from the controls, sends
 * it with setAccountInfo, then notifies the listeners registered through onSave. Cancelling only
 * notifies the onCancel listeners, so closing the form is left to whoever hosts it. The persona
 * also decides how country and state are written back. A saved credit card table lists cards from
 * the backend, with a delete button on each row and an add dialog, and is reloaded after each
 * change.
 */
package com.cymefen.app.controllers;

import com.cymefen.app.Config;
import com.cymefen.applib.backend.AccountInfo;
import com.cymefen.applib.backend.BackendAPI;
import com.cymefen.applib.backend.Country;
import com.cymefen.applib.backend.SavedCreditCard;
import com.cymefen.applib.ui.CountryAndStateUI;
import com.cymefen.applib.ui.NewCreditCardForm;
import com.cymefen.lib.interfaces.IVoidCallback;
import com.cymefen.lib.ui.Alerts;
import com.cymefen.lib.ui.DraggableDialog;
import com.cymefen.lib.ui.FormLoader;
import com.cymefen.lib.ui.LimitedTextField;
import com.cymefen.lib.utility.AppLogger;

import java.util.ArrayList;
import java.util.List;

import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.RowConstraints;
import javafx.scene.layout.VBox;
import javafx.util.Callback;

public class AccountInfoController extends VBox 
{
	
	// cancel notification callbacks
	private final List<IVoidCallback> _cancelActions = new ArrayList<>();		
	/**
	 * Listeners are kept in registration order, and each cancel click calls every one of them.
	 */
	public void onCancel(IVoidCallback action)
	{
		_cancelActions.add(action);
	}
	
	/**
	 * 
	 * cancel dialog
	 * 
	 */
	@FXML
	private void cancelDialog(ActionEvent e)
	{
		// The controller closes nothing itself, so whatever hosts it must register a listener to
		// react to cancel.
		for(IVoidCallback action: _cancelActions)
			action.call();
	}
	
	/**
	 * 
	 * save notification callbacks
	 * 
	 */
	private final List<IVoidCallback> _saveActions = new ArrayList<>();
	public void onSave(IVoidCallback action)
	{
		_saveActions.add(action);
	}
	
	@FXML 
	private void saveInfo(ActionEvent e)
	{
		// Save listeners run after the update attempt whether or not it succeeded, because
		// updateAccountInfo reports failure only through an alert and returns nothing.
		updateAccountInfo();
		for(IVoidCallback action: _saveActions)
			action.call();
	}
	

	@FXML 
	private Label accountNumber;
	
	@FXML
	private Label firstNameLabel;
	@FXML
	private Label middleNameLabel;
	@FXML
	private Label lastNameLabel;
	
	@FXML
	private LimitedTextField firstName;
	@FXML
	private LimitedTextField middleName;
	@FXML
	private LimitedTextField lastName;
	@FXML
	private LimitedTextField email;
	@FXML
	private LimitedTextField phone;
	@FXML
	private LimitedTextField fax;
	@FXML
	private LimitedTextField studio;
	@FXML
	private LimitedTextField copyright;
	@FXML
	private LimitedTextField website;
	@FXML 
	private LimitedTextField photographerName; 
	
	@FXML
	private Label billingFirstNameLabel;
	@FXML 
	private LimitedTextField billingFirstName;
	@FXML
	private Label billingLastNameLabel;
	@FXML 
	private LimitedTextField billingLastName;
	
	@FXML
	private LimitedTextField billingStreet;
	@FXML
	private LimitedTextField billingStreet2;
	@FXML
	private LimitedTextField billingCity;
	@FXML
	private ChoiceBox<String> billingState;
	@FXML
	private LimitedTextField billingZip; 
	@FXML 
	private ChoiceBox<String> billingCountry;
	
	@FXML
	private Label shippingFirstNameLabel;
	@FXML 
	private LimitedTextField shippingFirstName;
	@FXML
	private Label shippingLastNameLabel;
	@FXML 
	private LimitedTextField shippingLastName;
	
	@FXML
	private LimitedTextField shippingStreet;
	@FXML
	private LimitedTextField shippingStreet2;
	@FXML
	private LimitedTextField shippingCity;
	@FXML
	private ChoiceBox<String> shippingState;
	@FXML 
	private LimitedTextField shippingZip; 
	@FXML 
	private ChoiceBox<String> shippingCountry;
	
	@FXML 
	private TableView<SavedCreditCard> savedCcTable;
	
	@FXML 
	private TableColumn<SavedCreditCard, String> ccHashColumn;
	
	@FXML 
	private TableColumn<SavedCreditCard, String> ccRemoveColumn;
	
	@FXML 
	private GridPane AccountGridPane;
	
	@FXML 
	private GridPane BillingGridPane;
	
	@FXML 
	private GridPane ShippingGridPane;
	
	// hide or show a node 
	private void hideOrShow(Node node, boolean isShown)
	{
		// Clearing managed as well as visible stops the parent layout from reserving space for a
		// hidden node.
		node.setVisible(isShown);
		node.setManaged(isShown);
	}
	
	// hide a node 
	private void hide(Node node)
	{
		hideOrShow(node, false);
	}
	
	// show a node
	private void show(Node node)
	{
		hideOrShow(node, true);
	}
	
	// collapse a grid row to zero height or restore it
	private void toggleGridRow(GridPane grid, int row, boolean showIt) 
	{
		// A shown row gets 30 for both its minimum and preferred height and a hidden row gets 0,
		// so hidden fields leave no gap; the row index must already exist in the grid's row
		// constraints or get throws.
		int height = showIt ? 30: 0;
		ObservableList<RowConstraints> rows = grid.getRowConstraints();
		rows.get(row).setMinHeight(height);
		rows.get(row).setPrefHeight(height);
	}
	

	/**
	 * Stays BRI until the constructor applies Config.getPersona(); getAccountInfo reads it to
	 * choose how country and state are stored.
	 */
	private Config.Personas _persona = Config.Personas.BRI;
	public void setPersona(Config.Personas target)
	{
		_persona = target;
		// Any persona other than BRI gets the single-name layout: one field labelled Account Name,
		// with middle and last names and the billing and shipping last names hidden and their grid
		// rows collapsed.
		if(_persona == Config.Personas.BRI) {
			firstNameLabel.setText("First Name");
			show(middleNameLabel);
			show(middleName);
			show(lastNameLabel);
			show(lastName);
			billingFirstNameLabel.setText("First Name");
			show(billingLastNameLabel);
			show(billingLastName);			
			shippingFirstNameLabel.setText("First Name");
			show(shippingLastNameLabel);
			show(shippingLastName);			
			toggleGridRow(AccountGridPane,  2, true);
			toggleGridRow(AccountGridPane,  3, true);
			toggleGridRow(BillingGridPane,  1, true);
			toggleGridRow(ShippingGridPane, 1, true);
		}
		else
		{
			firstNameLabel.setText("Account Name");
			hide(middleNameLabel);
			hide(middleName);
			hide(lastNameLabel);
			hide(lastName);
			billingFirstNameLabel.setText("Account Name");
			hide(billingLastNameLabel);
			hide(billingLastName);			
			shippingFirstNameLabel.setText("Account Name");
			hide(shippingLastNameLabel);
			hide(shippingLastName);
			toggleGridRow(AccountGridPane,  2, false);
			toggleGridRow(AccountGridPane,  3, false);
			toggleGridRow(BillingGridPane,  1, false);
			toggleGridRow(ShippingGridPane, 1, false);
		}
	}

	/**
	 * Created in the constructor after setPersona and before loadAccountInfo, which calls
	 * setSelection on both; each ties a country choice box to its state choice box.
	 */
	private CountryAndStateUI _billingRegion = null;
	private CountryAndStateUI _shippingRegion = null;

	
	
	private void updateAccountInfo()
	{
		BackendAPI api = BackendAPI.getInstance();
		AccountInfo account = getAccountInfo();
		if (api.setAccountInfo(account))
			Alerts.Info("Account Information has been updated.");
		else
			Alerts.Error("Unable to update account information.");
	}
	
	/**
	 * 
	 * convert the account information model to the visible fxml controls
	 * 
	 */
	private void loadAccountInfo(AccountInfo account)
	{
		// A null account leaves every control as the layout loaded it.
		if(null==account)
			return;
		
		firstName.setText(account.getFirstName());		
		middleName.setText(account.getMiddleName());
		lastName.setText(account.getLastName());
		email.setText(account.getEmail());
		phone.setText(account.getPhone());
		fax.setText(account.getFax());
		studio.setText(account.getStudio());
		copyright.setText(account.getCopyright());
		website.setText(account.getWebsite());
		photographerName.setText(account.getPhotographerName());
		
		// The customer number goes into a label, not an editable field; getAccountInfo reads it
		// back so the saved record keeps the same number.
		accountNumber.setText(account.getCustomerNumber());
		
		AccountInfo.AddressDetails billing = account.getBillingAddress();
		
		billingFirstName.setText(billing.getFirstName());
		billingLastName.setText(billing.getLastName());			
		// The street list fills at most two lines: an empty list blanks both, a one-entry list
		// blanks line two, and entries past the second are not shown.
		billingStreet.setText(billing.getStreet().size() > 0 ? billing.getStreet().get(0) : "");
		billingStreet2.setText(billing.getStreet().size() > 1 ? billing.getStreet().get(1) : "");
		billingCity.setText(billing.getCity());
		_billingRegion.setSelection(billing.getCountry(), billing.getState());
		billingZip.setText(billing.getZip());
		
		AccountInfo.AddressDetails shipping = account.getShippingAddress();
		
		shippingFirstName.setText(shipping.getFirstName());
		shippingLastName.setText(shipping.getLastName());			
		shippingStreet.setText(shipping.getStreet().size() > 0 ? shipping.getStreet().get(0) : "");
		shippingStreet2.setText(shipping.getStreet().size() > 1 ? shipping.getStreet().get(1) : "");
		shippingCity.setText(shipping.getCity());
		_shippingRegion.setSelection(shipping.getCountry(), shipping.getState());
		shippingZip.setText(shipping.getZip());
		
		// Saved cards come from a separate backend call, not from the account object, and replace
		// any rows already in the table.
		savedCcTable.getItems().clear();
		BackendAPI api = BackendAPI.getInstance();
		savedCcTable.getItems().addAll(api.getSavedCreditCards());
	}	
	
	

	/**
	 * 
	 * convert the fxml controls to a datamodel
	 * 
	 */
	private AccountInfo getAccountInfo()
	{
		// Builds a fresh AccountInfo instead of editing the loaded one, so only values held in the
		// controls are sent.
		AccountInfo account = new AccountInfo();
		account.setFirstName(firstName.getTrimmedText());
		account.setMiddleName(middleName.getTrimmedText());
		account.setLastName(lastName.getTrimmedText());
		
		account.setEmail(email.getTrimmedText());
		account.setPhone(phone.getTrimmedText());
		account.setFax(fax.getTrimmedText());
		account.setStudio(studio.getTrimmedText());
		account.setCopyright(copyright.getTrimmedText());
		account.setWebsite(website.getTrimmedText());
		account.setPhotographerName(photographerName.getTrimmedText());
		
		account.setCustomerNumber(accountNumber.getText());
		
		AccountInfo.AddressDetails billing = account.getBillingAddress();
		
		billing.setFirstName(billingFirstName.getTrimmedText());
		billing.setLastName(billingLastName.getTrimmedText());			
		// The first street line is always stored, even when blank; the second is added only when
		// it has non-space text, so a one-line address yields a one-entry list.
		billing.getStreet().clear();
		billing.getStreet().add(billingStreet.getTrimmedText());
		if(!billingStreet2.getTrimmedText().trim().isEmpty()) // add second street line if it exists
			billing.getStreet().add(billingStreet2.getTrimmedText());
		billing.setCity(billingCity.getTrimmedText());
		Country billCountry = _billingRegion.getCountry();
		// For BAY, both country and countryId hold the country code, and both state and stateId
		// hold the state abbreviation; other personas store the country name with the code as its
		// id, and the state name with a separate state id.
		if(_persona == Config.Personas.BAY)
		{
			billing.setCountry(billCountry.getCode());
			billing.setCountryId(billCountry.getCode());
			billing.setState(_billingRegion.getStateAbbreviation());
			billing.setStateId(_billingRegion.getStateAbbreviation());
		}
		else
		{
			billing.setCountry(billCountry.getName());
			billing.setCountryId(billCountry.getCode());
			billing.setState(_billingRegion.getState());				
			billing.setStateId(_billingRegion.getStateId());
		}
		billing.setZip(billingZip.getTrimmedText());
		
		AccountInfo.AddressDetails shipping = account.getShippingAddress();
		
		shipping.setFirstName(shippingFirstName.getTrimmedText());
		shipping.setLastName(shippingLastName.getTrimmedText());			
		shipping.getStreet().clear();
		shipping.getStreet().add(shippingStreet.getTrimmedText());
		if(!shippingStreet2.getTrimmedText().trim().isEmpty()) // add second street line if it exists
			shipping.getStreet().add(shippingStreet2.getTrimmedText());
		shipping.setCity(shippingCity.getTrimmedText());
		
		Country shipCountry = _shippingRegion.getCountry();
		if(_persona == Config.Personas.BAY)
		{
			shipping.setCountry(shipCountry.getCode());
			shipping.setCountryId(shipCountry.getCode());
			shipping.setState(_shippingRegion.getStateAbbreviation());
			shipping.setStateId(_shippingRegion.getStateAbbreviation());
		}
		else
		{		
			shipping.setCountry(shipCountry.getName());
			shipping.setCountryId(shipCountry.getCode());
			shipping.setState(_shippingRegion.getState());				
			shipping.setStateId(_shippingRegion.getStateCode());
		}		
		shipping.setZip(shippingZip.getTrimmedText());
		return account;
	}	
	
	
	private void initCcTable()
	{
		// PropertyValueFactory looks up the cc_hash property on each SavedCreditCard by
		// reflection.
		ccHashColumn.setCellValueFactory(new PropertyValueFactory<>("cc_hash"));
		// The remove column has no value factory, so its cells only show a delete button on each
		// non-empty row.
		ccRemoveColumn.setCellFactory(new Callback<TableColumn<SavedCreditCard, String>, TableCell<SavedCreditCard, String>>()
		{
			@Override
			public TableCell<SavedCreditCard, String> call(TableColumn<SavedCreditCard, String> param) 
			{
				return new TableCell<SavedCreditCard, String>()
				{
					@Override
					protected void updateItem(String item, boolean empty) 
					{
						super.updateItem(item, empty);
						
						// Cells are reused while scrolling, so an empty cell must drop any button
						// left from a previous row.
						if (empty) 
						{
							setText("");
							setGraphic(null);
						}
						else 
						{
							// button for deleting a saved credit card
							Button delbutton = new Button();					
							
							delbutton.setText("DELETE");
							delbutton.getStyleClass().addAll("flatbutton", "redbutton2", "smallbutton");
							
							delbutton.setOnAction(event -> {
								// The row is found at click time from the cell's current index,
								// since the same cell may now show a different card than when the
								// button was built.
								SavedCreditCard card = getTableView().getItems().get(getIndex());
								String message = String.format("Are you sure you want to delete saved credit card %s from your BRI profile?", card.getCcHash());
								if(Alerts.Confirm(message, "Remove Credit Card", "YES", "NO"))
								{
									BackendAPI api = BackendAPI.getInstance();
									api.removeSavedCreditCard(card);
									// The table is reloaded from the backend after removal rather
									// than losing just the one row, so it shows what the backend
									// still holds.
									getTableView().getItems().setAll(api.getSavedCreditCards());
								}
							});
							setGraphic(delbutton);
						}
					}
				};
			}
		});			
		
	}
	
	/**
	 * 
	 * Add a saved credit card
	 * 
	 */
	@FXML
	private void addCreditCard()
	{
		try
		{
			DraggableDialog dlg = new DraggableDialog(500, 300);
			NewCreditCardForm form = new NewCreditCardForm(); 
			dlg.setTitle("Add a credit card");
			dlg.setContent(form);
			dlg.showButtons();
			dlg.addValidator(() -> form.validate());
			// The dialog reopens with the same form after each failed add so the entry can be
			// corrected; the loop ends on success through the return, or when the user cancels.
			while(!dlg.isCancelled())		
			{
				dlg.showAndWait();
				if(!dlg.isCancelled()) 
				{
					BackendAPI api = BackendAPI.getInstance();
					BackendAPI.AddResponse result = api.addSavedCreditCard (
							form.getCardType(),
							form.getCardNumber(), 
							form.getExpireMonth(), 
							form.getExpireYear(),
							form.getCvvNumber(), 
							form.getBillingZip(),
							true);
					if(result.getSuccess())
					{
						savedCcTable.getItems().setAll(api.getSavedCreditCards());
						Alerts.Info("Credit Card Added");
						return;
					}
					// The backend's message is shown first, followed by a fixed line saying the
					// card could not be added.
					Alerts.Error(String.format("%s.\nUnable to add the credit card.", result.getMessage()));
				}
			}
		}
		catch(Exception e)
		{
			// Any exception from the dialog or the backend ends the attempt with a logged error
			// and a generic alert.
			AppLogger.exception(e);
			Alerts.Error("A problem occurred adding a credit card.  Please restart and retry.");
		}		
		
	}
	
	
	
	/**
	 * 
	 * Constructor
	 * 
	 */
	public AccountInfoController(long customer) throws Exception
	{
		// The layout must be loaded into this object first, because setPersona, the region helpers
		// and initCcTable all use the @FXML controls it fills in.
		FormLoader.load("accountInfo.fxml", this);
		
		 
		BackendAPI api = BackendAPI.getInstance();
		AccountInfo account = null;
		// A failed fetch is only logged, and the form still opens with empty fields.
		try {
			account = api.getAccountInfo();
		}catch (Exception e) {
			AppLogger.exception("Unable to get account details ", e);
		}
		setPersona(Config.getPersona());		
		_billingRegion = new CountryAndStateUI(billingCountry, billingState);
		_shippingRegion = new CountryAndStateUI(shippingCountry, shippingState);
		initCcTable();
		
		if(null!=account) // convert the account object into ui elements
			loadAccountInfo(account);
	}

	
}
