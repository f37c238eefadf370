/*
 * Edits a direct-to-home shipping address in a form loaded from direct2Home.fxml: load copies a
 * Direct2HomeAddress into the fields, the getters read them back trimmed, and clear resets them.
 * The country and state choice boxes are linked through CountryAndStateUI, so load and clear
 * refill the state list after they pick a country. The city, state and zip last read through the
 * getters are kept in static fields shared by every instance, and load uses them to fill blanks.
 */
package com.cymefen.applib.ui;

import com.cymefen.app.model.Direct2HomeAddress;
import com.cymefen.lib.ui.FormLoader;
import com.cymefen.lib.ui.LimitedTextField;

import javafx.fxml.FXML;
import javafx.scene.control.ChoiceBox;
import javafx.scene.layout.VBox;

public class Direct2HomeDetails extends VBox
{
	@FXML private LimitedTextField  ShipName;
	@FXML private LimitedTextField  ShipAddress1;
	@FXML private LimitedTextField  ShipAddress2;
	@FXML private LimitedTextField  ShipCity;
	@FXML private ChoiceBox<String> ShipState;
	@FXML private LimitedTextField  ShipZip;
	@FXML private ChoiceBox<String> ShipCountry;
	@FXML private LimitedTextField  ShipEmail;
	@FXML private LimitedTextField  ShipPhone;
	
	private CountryAndStateUI shippingRegion = null;

	public String getShipName()
	{
		return ShipName.getTrimmedText();
	}
	
	public String getShipAddress1()
	{
		return ShipAddress1.getTrimmedText();
	}

	public String getShipAddress2()
	{
		return ShipAddress2.getTrimmedText();
	}
	
	/**
	 * Static, so a city read by getShipCity on any instance is reused by a later load whose
	 * address has an empty city.
	 */
	private static String lastShipCity = "";
	public String getShipCity()
	{
		lastShipCity = ShipCity.getTrimmedText();
		return lastShipCity;
	}
	
	/**
	 * Set on each getShipState call and may hold null when nothing is selected, which is why load
	 * checks for null before reusing it.
	 */
	private static String lastShipState = "";
	public String getShipState()
	{
		lastShipState = ShipState.getSelectionModel().getSelectedItem();
		return lastShipState;
	}
	
	private static String lastShipZip= "";
	public String getShipZip()
	{
		lastShipZip = ShipZip.getTrimmedText();
		return lastShipZip;
	}

	public String getShipCountry()
	{
	  return ShipCountry.getSelectionModel().getSelectedItem();
	}

	public String getShipEmail()
	{
		return ShipEmail.getTrimmedText();
	}
	
	public String getShipPhone()
	{
		return ShipPhone.getTrimmedText();
	}
	
	public void load(Direct2HomeAddress address)
	{
		ShipName.setText(address.getShipName());
		ShipAddress1.setText(address.getShipAddress1());
		ShipAddress2.setText(address.getShipAddress2());
		ShipCity.setText(address.getShipCity());
		ShipZip.setText(address.getShipZip());
		ShipEmail.setText(address.getShipEmail());
		ShipPhone.setText(address.getShipPhone());
		// These run after the address values are set, so a blank city or zip is replaced by the
		// last value read through the getters.
		if(address.getShipCity().isEmpty()){ShipCity.setText(lastShipCity);}
		if(address.getShipZip().isEmpty()){ShipZip.setText(lastShipZip);}
		
		if(address.getShipCountry().length() > 0) {
		  ShipCountry.getSelectionModel().select(address.getShipCountry());
		} else {
		  ShipCountry.getSelectionModel().select("United States");		  
		}
		// States are filled for the chosen country before any state is selected below.
		shippingRegion.fillStates(ShipCountry.getSelectionModel().getSelectedItem());

		if(address.getShipState().length() > 0)
		{
			ShipState.getSelectionModel().select(address.getShipState());
		}
		else if(lastShipState != null && !lastShipState.isEmpty() )
		{
		   ShipState.getSelectionModel().select(lastShipState);
		}
		else
        {
            ShipState.getSelectionModel().clearSelection();
        }  
	}
	
	public void clear()
	{
		ShipName.setText("");
		ShipAddress1.setText("");
		ShipAddress2.setText("");
		ShipCity.setText("");
		ShipZip.setText("");
		ShipState.getSelectionModel().clearSelection();

		// A reset always lands on United States with its states loaded, and the country box is
		// then disabled.
		ShipCountry.getSelectionModel().select("United States"); 
		shippingRegion.fillStates("United States");
		ShipCountry.setDisable(true);
	}
	
	public Direct2HomeDetails() throws Exception
	{
		FormLoader.load("direct2Home.fxml", this);
		// Needs the @FXML fields injected by FormLoader.load, and must exist before clear, which
		// calls fillStates on it.
		shippingRegion = new CountryAndStateUI(ShipCountry, ShipState);
		clear();
	}
	
}
