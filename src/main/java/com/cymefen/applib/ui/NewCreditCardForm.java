/*
 * Collects a new credit card in a form loaded from creditCard.fxml. The getters turn choice box
 * selections into text, month numbers and years. validate runs its checks in order: card type,
 * card number, expiry, CVV, then a US zip code. At the first failure it shows an error alert and
 * returns false.
 */
package com.cymefen.applib.ui;

import com.cymefen.lib.ui.Alerts;
import com.cymefen.lib.ui.FormLoader;
import com.cymefen.lib.ui.LimitedTextField;

import java.util.Calendar;

import javafx.fxml.FXML;
import javafx.scene.control.ChoiceBox;
import javafx.scene.layout.VBox;

import org.apache.commons.validator.routines.CreditCardValidator;

public class NewCreditCardForm extends VBox {
	@FXML
	private ChoiceBox<String> cardType;
	@FXML
	private ChoiceBox<String> expireMonth;
	@FXML
	private ChoiceBox<String> expireYear;
	@FXML
	private LimitedTextField cardNumber;
	@FXML
	private LimitedTextField cvvNumber;
	@FXML
	private LimitedTextField billingZip;

	/**
	 * Returns "" instead of null when nothing is selected.
	 */
	private String getValueOrBlank(ChoiceBox<String> box)
	{
		String value = "";
		if (null != box.getSelectionModel().getSelectedItem())
			value = box.getSelectionModel().getSelectedItem();
		
		return value;
	}
	
	public String getCardType() {
		return getValueOrBlank(cardType);
	}

	public String getCardNumber() {
		return cardNumber.getTrimmedText();
	}

	public String getCvvNumber() {
		return cvvNumber.getTrimmedText();
	}

	public String getExpireMonthName() {
		return getValueOrBlank(expireMonth);
	}

	public int getExpireMonth() {
		// The index plus one gives months 1 to 12; with no selection the index is -1, giving 0.
		return expireMonth.getSelectionModel().getSelectedIndex() + 1;
	}

	public String getExpireYearName() {
		return getValueOrBlank(expireYear);
	}

	public int getExpireYear() {
		Calendar now = Calendar.getInstance();
		// The year items start at the current year, so index 0 is this year and index 3 is three
		// years on.
		int result = now.get(Calendar.YEAR) + expireYear.getSelectionModel().getSelectedIndex();
		return result;
	}

	public String getBillingZip() {
		return billingZip.getTrimmedText();
	}

	public boolean validate() {

		if (getCardType().startsWith("Please Select")) {
			Alerts.Error("Please select a credit card type");
			return false;
		}

		// An empty card number is rejected before the number check.
		if (getCardNumber().isEmpty()) {
			Alerts.Error("You must supply a credit card number");
			cardNumber.requestFocus();
			return false;
		}
		if (!getCardNumber().isEmpty()) {
			// the first card type choice is the "Please Select" prompt
			int index = cardType.getSelectionModel().getSelectedIndex() - 1;
			long[] cctypes = {CreditCardValidator.AMEX, CreditCardValidator.DISCOVER, CreditCardValidator.MASTERCARD,
					CreditCardValidator.VISA};
			CreditCardValidator validator = new CreditCardValidator(cctypes[index]);
			if (!validator.isValid(getCardNumber())) {
				Alerts.Error(String.format("%s not a valid %s card number", getCardNumber(), getCardType()));
				cardNumber.requestFocus();
				return false;
			}
		}

		Calendar now = Calendar.getInstance();
		// Ranks dates by year and then month (1-12, as getExpireMonth gives). 365 exceeds 12*30, so
		// any later year outranks every month of an earlier year.
		long thismonth = now.get(Calendar.YEAR) * 365 + (now.get(Calendar.MONTH) + 1) * 30;
		// For example, if the current month is 3 of year Y, then month 2 of Y scores 30 less and
		// is rejected, while month 3 of Y ties and passes.
		long selectedmonth = getExpireYear() * 365 + getExpireMonth() * 30;

		if (selectedmonth < thismonth) {
			Alerts.Error("Expiration date is not valid");
			return false;
		}

		if (getCvvNumber().isEmpty()) {
			Alerts.Error("You must supply a CVV number for the credit card");
			return false;
		}

		// Accepts 12345 or 12345-6789; 1234 and 12345-67 fail.
		if (!getBillingZip().matches("^[0-9]{5}(-[0-9]{4})?$")) {
			Alerts.Error("You must supply a valid US billing zip code");
			return false;
		}

		return true;
	}

	public NewCreditCardForm() throws Exception {
		FormLoader.load("creditCard.fxml", this);
		Calendar now = Calendar.getInstance();

		// Calendar.MONTH is 0-based, so it is used directly as the selection index, matching the
		// plus one in getExpireMonth.
		expireMonth.getSelectionModel().select(now.get(Calendar.MONTH));
		// Adds ten years, starting with the current one.
		for (int year = now.get(Calendar.YEAR); year < now.get(Calendar.YEAR) + 10; ++year)
			expireYear.getItems().add(String.format("%d", year));
		expireYear.getSelectionModel().select(0);
	}

}
