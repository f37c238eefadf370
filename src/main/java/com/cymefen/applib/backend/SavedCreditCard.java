/*
 * Holds a saved card's payment profile id, customer profile id and card hash. Each value has
 * camelCase and underscore-named accessors that reach the same field. The hash lives in a JavaFX
 * StringProperty, exposed under two method names, so UI code can bind to it.
 */
package com.cymefen.applib.backend;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

public class SavedCreditCard {
	
	private String paymentProfileId;
	private String customerProfileId;
	/**
	 * The property object is final and setters only change its value, so existing bindings stay
	 * attached.
	 */
	private final SimpleStringProperty ccHash = new SimpleStringProperty();
	
	public String getPaymentProfileId() {
		return paymentProfileId;
	}
	
	public void setPaymentProfileId(String paymentProfileId) {
		this.paymentProfileId = paymentProfileId;
	}
	
    public String getPayment_profile_id() {
        return paymentProfileId;
    }

    public void setPayment_profile_id(String paymentProfileId) {
        this.paymentProfileId = paymentProfileId;
    }

    public String getCustomerProfileId() {
        return customerProfileId;
    }

    public void setCustomerProfileId(String customerProfileId) {
        this.customerProfileId = customerProfileId;
    }

    public String getCustomer_profile_id() {
        return customerProfileId;
    }

    public void setCustomer_profile_id(String customerProfileId) {
        this.customerProfileId = customerProfileId;
    }

    public String getCcHash() {
		return ccHash.get();
	}

	public void setCcHash(String value) {
		ccHash.set(value);
	}
	
    public String getCc_hash() {
        return ccHash.get();
    }

    public void setCc_hash(String value) {
        ccHash.set(value);
    }
    
	public StringProperty getCcHashProperty() {
		return ccHash;
	}
	
	public StringProperty ccHashProperty() {
		return ccHash;
	}
	
	/**
	 * All three values start as empty strings rather than null.
	 */
	public SavedCreditCard() {
		paymentProfileId = "";
		customerProfileId = "";
		ccHash.setValue("");
	}
	
}
