/*
 * Holds one ship-to address as nine string fields, each starting as an empty string, with plain
 * getters and setters. An address is filled either by copying another one through the copy
 * constructor or by reading every field from a Direct2HomeDetails form through populate.
 */
package com.cymefen.app.model;

import com.cymefen.applib.ui.Direct2HomeDetails;

public class Direct2HomeAddress
{

	private String _shipName="";
	private String _shipAddress1="";
	private String _shipAddress2="";
	private String _shipCity="";
	private String _shipState="";
	private String _shipZip="";
	private String _shipCountry="";
	private String _shipEmail="";
	private String _shipPhone="";
	
	
	public String getShipName() {
		return _shipName;
	}
	public void setShipName(String _shipName) {
		this._shipName = _shipName;
	}
	public String getShipAddress1() {
		return _shipAddress1;
	}
	public void setShipAddress1(String _shipAddress1) {
		this._shipAddress1 = _shipAddress1;
	}
	public String getShipAddress2() {
		return _shipAddress2;
	}
	public void setShipAddress2(String _shipAddress2) {
		this._shipAddress2 = _shipAddress2;
	}
	public String getShipCity() {
		return _shipCity;
	}
	public void setShipCity(String _shipCity) {
		this._shipCity = _shipCity;
	}
	public String getShipState() {
		// A null state is read back as an empty string; every other getter returns whatever was
		// stored, null included.
		return (_shipState==null)?"":_shipState;
	}
	public void setShipState(String _shipState) {
		this._shipState = _shipState;
	}
	public String getShipZip() {
		return _shipZip;
	}
	public void setShipZip(String _shipZip) {
		this._shipZip = _shipZip;
	}
	public String getShipCountry() {
		return _shipCountry;
	}
	public void setShipCountry(String _shipCountry) {
		this._shipCountry = _shipCountry;
	}
	public String getShipEmail() {
		return _shipEmail;
	}
	public void setShipEmail(String shipEmail) {
		_shipEmail = shipEmail;
	}
	public String getShipPhone() {
		return _shipPhone;
	}
	public void setShipPhone(String shipPhone) {
		_shipPhone = shipPhone;
	}

	public Direct2HomeAddress() {
	}

	/**
	 * copy constructor.
	 * @param copyFrom
	 */
	public Direct2HomeAddress(Direct2HomeAddress copyFrom) {
		_shipName = copyFrom.getShipName();
		_shipAddress1 = copyFrom.getShipAddress1();
		_shipAddress2 =copyFrom.getShipAddress2();
		_shipCity=copyFrom.getShipCity();
		// The state is copied through its getter, so a null state in the source becomes an empty
		// string here, while any other null field is copied as null.
		_shipState=copyFrom.getShipState();
		_shipCountry=copyFrom.getShipCountry();
		_shipZip=copyFrom.getShipZip();
		_shipEmail=copyFrom.getShipEmail();
		_shipPhone=copyFrom.getShipPhone();
	}
	
	/**
	 * copies the shipping fields from the ui into the address.
	 * @param address
	 * @param ui
	 */
	public static void populate(Direct2HomeAddress address, Direct2HomeDetails ui)
	{
		// Overwrites all nine fields with the form's current values, so fields left blank on the
		// form replace any earlier values in the address.
		address.setShipName(		ui.getShipName());
		address.setShipAddress1(	ui.getShipAddress1());
		address.setShipAddress2(	ui.getShipAddress2());
		address.setShipCity(		ui.getShipCity());
		address.setShipState(		ui.getShipState());
		address.setShipZip(			ui.getShipZip());
		address.setShipCountry(		ui.getShipCountry());
		address.setShipEmail(       ui.getShipEmail());
		address.setShipPhone(       ui.getShipPhone());
	}

	

}
