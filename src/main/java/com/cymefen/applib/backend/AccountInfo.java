/*
 * Carries a customer's account as JSON through Jackson. With field visibility ANY, Jackson reads
 * and writes the private fields directly, including stateId, countryId and vip, which lack a
 * normal getter. A nested address type holds the names, street lines, city, state, country and
 * zip, and the account embeds two of these. The getters return the stored objects themselves, so
 * edits made through getBillingAddress or getStreet change this account.
 */
package com.cymefen.applib.backend;

import java.util.ArrayList;
import java.util.List;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

/**
 * A customer's account at the lab, as the lab's web service reads and writes it. The JSON keys are
 * the field names. Text values start empty rather than null, and both addresses always exist.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class AccountInfo {

	/**
	 * A billing or shipping address. The street list holds one entry per street line.
	 */
	@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
	public static class AddressDetails {

		private String firstName = "";
		private String lastName = "";
		/**
		 * This starts as an empty mutable list. setStreet replaces it with the caller's list,
		 * which may be null or immutable.
		 */
		private List<String> street = new ArrayList<>();
		private String city = "";
		private String state = "";
		/**
		 * stateId and countryId have setters but no getters. Field visibility still lets Jackson
		 * write them out under these names.
		 */
		private String stateId = "";
		private String country = "";
		private String countryId = "";
		private String zip = "";

		public String getFirstName() {
			return firstName;
		}

		public void setFirstName(String value) {
			firstName = value;
		}

		public String getLastName() {
			return lastName;
		}

		public void setLastName(String value) {
			lastName = value;
		}

		public List<String> getStreet() {
			return street;
		}

		public void setStreet(List<String> value) {
			street = value;
		}

		public String getCity() {
			return city;
		}

		public void setCity(String value) {
			city = value;
		}

		public String getState() {
			return state;
		}

		public void setState(String value) {
			state = value;
		}

		public void setStateId(String value) {
			stateId = value;
		}

		public String getCountry() {
			return country;
		}

		public void setCountry(String value) {
			country = value;
		}

		public void setCountryId(String value) {
			countryId = value;
		}

		public String getZip() {
			return zip;
		}

		public void setZip(String value) {
			zip = value;
		}

		/**
		 * Jackson creates the address through this constructor and then fills its fields. Any key
		 * the JSON leaves out keeps its default.
		 */
		public AddressDetails() {
		}
	}

	/**
	 * Every text field defaults to empty, so an answer that omits a key leaves that field empty,
	 * not null.
	 */
	private String customerNumber = "";
	private String firstName = "";
	private String middleName = "";
	private String lastName = "";
	private String email = "";
	private String phone = "";
	private String fax = "";
	private String studio = "";
	private String copyright = "";
	private String website = "";
	private String photographerName = "";
	/**
	 * Set by the lab only; whether sales tax applies to this account.
	 */
	private boolean taxable = true;
	/**
	 * Set by the lab only; whether this account gets VIP pricing.
	 */
	private boolean vip = false;
	/**
	 * Both addresses exist from construction and have no setters. Jackson fills them through field
	 * access, and callers edit them through the getters.
	 */
	private AddressDetails billingAddress = new AddressDetails();
	private AddressDetails shippingAddress = new AddressDetails();

	public String getCustomerNumber() {
		return customerNumber;
	}

	public void setCustomerNumber(String value) {
		customerNumber = value;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String value) {
		firstName = value;
	}

	public String getMiddleName() {
		return middleName;
	}

	public void setMiddleName(String value) {
		middleName = value;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String value) {
		lastName = value;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String value) {
		email = value;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String value) {
		phone = value;
	}

	public String getFax() {
		return fax;
	}

	public void setFax(String value) {
		fax = value;
	}

	public String getStudio() {
		return studio;
	}

	public void setStudio(String value) {
		studio = value;
	}

	public String getCopyright() {
		return copyright;
	}

	public void setCopyright(String value) {
		copyright = value;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String value) {
		website = value;
	}

	public String getPhotographerName() {
		return photographerName;
	}

	public void setPhotographerName(String value) {
		photographerName = value;
	}

	public boolean isTaxable() {
		return taxable;
	}

	/**
	 * This method reads vip. Because its name is not a bean getter, Jackson serialises the field
	 * itself, and the JSON key stays vip.
	 */
	public boolean usesVipPricing() {
		return vip;
	}

	public AddressDetails getBillingAddress() {
		return billingAddress;
	}

	public AddressDetails getShippingAddress() {
		return shippingAddress;
	}

	/**
	 * Jackson builds accounts through this constructor, so the defaults above hold for any key
	 * missing from the JSON.
	 */
	public AccountInfo() {
	}

}
