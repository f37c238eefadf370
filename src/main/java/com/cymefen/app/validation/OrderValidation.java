/*
 * Groups three validators for one order number: design choices, order data and a non-empty check,
 * added in that order. The nested validator fails an order with no packages, add-ons or service
 * items.
 */
package com.cymefen.app.validation;

import com.cymefen.app.model.OrderModel.Order;
import com.cymefen.app.model.storage.OrderStorage;
import com.cymefen.lib.utility.Validation;
import com.cymefen.lib.utility.Validator;

import javafx.util.Pair;

public class OrderValidation extends Validation {
	
	public static class OrderNotEmptyValidator extends Validator {
		
		private long _ordernumber = 0L;

	    @Override
	    public boolean call() {
	    	getMessages().clear();
	    	// The inherited check runs first, and the counts are only queried when it passes.
	    	boolean result = super.call();
	    	if(result) {
		    	OrderStorage storage = new OrderStorage();
		    	// Counts are tried in turn: packages, then add-ons, then service items. The first
		    	// non-zero count passes, so later queries are skipped.
		    	long totalcount = storage.countTotalPackages(_ordernumber);
		    	if(totalcount == 0L) {
		    		totalcount = storage.countTotalAddOns(_ordernumber);
		    	}
		    	if(totalcount == 0L) {
		    		Order order = storage.getOrder(_ordernumber);
		    		totalcount = order.getServiceItems().size();
		    	}
		    	if(totalcount == 0L) {
		    		result = false;
		            // The message has no associated object, unlike the frame-level messages.
		            getMessages().add(new Pair("Error: There are no packages, items, or service items selected to order.", null));
		    	}
	    	}
	    	return result;
	    }
	    
	    public OrderNotEmptyValidator(long ordernumber) {
	    	_ordernumber = ordernumber;
	    }
	}
	
	public OrderValidation(long ordernumber) {
		add(new OrderDesignChoiceValidator(ordernumber));
		add(new OrderDataValidator(ordernumber));
		add(new OrderNotEmptyValidator(ordernumber));
	}

}
