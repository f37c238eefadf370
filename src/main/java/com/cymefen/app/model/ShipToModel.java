/*
 * Holds the name and address that a checkout batch ships to, tied to the batch by batchRef, as
 * plain fields with getters and setters.
 */
package com.cymefen.app.model;

/**
 * Ship-to address of a checkout batch, one row of table SHIPTO.
 */
public class ShipToModel {

	/**
	 * This is 0 until set. The setter takes any value and does not check that it names a batch.
	 */
	private long batchRef = 0;
	/**
	 * Text fields start empty rather than null, so a new instance can be read without null checks.
	 * The setters still accept null, and the getters then return it as is.
	 */
	private String firstName = "";
	private String lastName = "";
	private String address1 = "";
	private String address2 = "";
	private String city = "";
	private String state = "";
	private String zip = "";
	private String country = "";

	public long getBatchRef() {
		return batchRef;
	}

	public void setBatchRef(long batchRef) {
		this.batchRef = batchRef;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getAddress1() {
		return address1;
	}

	public void setAddress1(String address1) {
		this.address1 = address1;
	}

	public String getAddress2() {
		return address2;
	}

	public void setAddress2(String address2) {
		this.address2 = address2;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}
}
