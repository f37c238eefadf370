/*
 * Checks that each product in each frame of an order has an acceptable design choice. call()
 * clears earlier results, loads the order's frames from storage and runs validateDesigns().
 * validateDesigns() gets per-frame lists of ProductDesignChoiceValidator from getValidators(),
 * runs each one and copies its messages. getValidators() also collects frames that resolve to no
 * group, and validateDesigns() reports those afterwards. Because getValidators() only rebuilds
 * while _validators is null, call() must null it first; before any call() it returns the empty map
 * from the field initialiser.
 */
package com.cymefen.app.validation;

import com.cymefen.app.model.FrameModel;
import com.cymefen.app.model.GroupDesignsModel;
import com.cymefen.app.model.ImageModel;
import com.cymefen.app.model.OrderModel.Order;
import com.cymefen.app.model.PackageModel;
import com.cymefen.app.model.storage.FrameStorage;
import com.cymefen.app.model.storage.GroupDesignsStorage;
import com.cymefen.app.model.storage.OrderStorage;
import com.cymefen.lib.utility.Validator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.util.Pair;

public class OrderDesignChoiceValidator extends Validator {
	
	private final Order          _order;
	private List<FrameModel.Frame>          _orderFrames;
	private Map<Long, List<ProductDesignChoiceValidator>> _validators = new HashMap<>();
	private List<FrameModel.Frame>          _missingGroupFrames = null;
	
	/**
	 * The frame's own group reference is used first. When it is 0 and the frame is not itself a
	 * group image, the individual image's group reference is used instead. The result stays 0 when
	 * there is no individual image.
	 */
	private long getGroupImageReference(FrameModel.Frame frame) {
		long groupImageRef = frame.getGroupImageRef();
		if(0L==groupImageRef && ! frame.isGroupImage()) {
			ImageModel.Image individual = frame.getIndividualImage();
			if(null != individual) {
				groupImageRef = individual.getGroupRef();
			}
		}
		return groupImageRef;
	}

	public Map<Long, List<ProductDesignChoiceValidator>> getValidators() {
		if(null == _validators) {
			_validators = new HashMap<>();
			_missingGroupFrames = new ArrayList<>();
			GroupDesignsStorage groupdesigns = new GroupDesignsStorage();
			for(FrameModel.Frame frame : _orderFrames) {
				boolean usesProDesigns = groupdesigns.usesProDesigns(_order.getOrderId(), getGroupImageReference(frame));
				for(PackageModel.ProductWithQuantityAndDesign product : frame.getAllFrameItems()) {
					long groupImageRef = getGroupImageReference(frame);
					// A positive group reference gets a validator built from the group's THEME
					// design plus the design matching this product's design type. A non-group
					// frame without a reference is recorded as missing a group. A group-image
					// frame without a reference is skipped.
					if(groupImageRef > 0L) {
						GroupDesignsModel groupTheme = groupdesigns.getDesign(_order.getOrderId(), groupImageRef, GroupDesignsModel.DesignType.THEME);
						GroupDesignsModel groupDesign = groupdesigns.getDesign(_order.getOrderId(), groupImageRef, product.getDesignType());
						ProductDesignChoiceValidator v = new ProductDesignChoiceValidator(product.getProduct(), groupTheme, groupDesign, null, usesProDesigns, frame);
						// Validators are keyed by frame id, and the list is created on the frame's
						// first product.
						if(! _validators.containsKey(frame.getId())) {
							_validators.put(frame.getId(), new ArrayList<ProductDesignChoiceValidator>());
						}
						_validators.get(frame.getId()).add(v);
					} else if(! frame.isGroupImage()) {
						// This branch runs once per product, so frames are compared by id to add
						// each frame only once.
						if(! _missingGroupFrames.stream().anyMatch(o -> o.getId() == frame.getId()) ) {
							_missingGroupFrames.add(frame);
						}
					}
				}
			}
		}
		return _validators;
	}
	
	private boolean validateDesigns() {
		boolean result = true;
		
		GroupDesignsStorage groupdesigns = new GroupDesignsStorage();

		Map<Long, List<ProductDesignChoiceValidator>> validators = getValidators();
		for(FrameModel.Frame frame : _orderFrames) {
			// Frames with no entry (no items, or no group) are skipped here; the missing-group
			// ones are reported in the loop below.
			if( ! validators.containsKey(frame.getId()) ) continue;
			for(ProductDesignChoiceValidator v : validators.get(frame.getId())) {
				// Every validator runs even after a failure, so all messages are gathered in one
				// pass.
				boolean test = v.call();
				if(! test) {
					result = false;
					getMessages().addAll(v.getMessages());
				}
			}
		}

		// _missingGroupFrames is only filled as a side effect of the getValidators() call above.
		for(FrameModel.Frame frame : _missingGroupFrames) {
			ImageModel.Image individual = frame.getIndividualImage();
			String msg = null == individual
					? String.format("Frame %s is not associated with a group!", frame.getId())
					: String.format("Individual image %s (%s) is not associated with a group!", individual.getFilename(), individual.personNameProperty.getValue());
			// Two frames that produce the same text, for example the same individual image, give a
			// single message keyed by that text.
			if( getMessages().stream().anyMatch(o -> msg.equals(o.getKey()))) {
				continue;
			}
			getMessages().add(new Pair(msg, frame));
			result = false;
		}
		
		return result;
	}
	
	@Override
	public boolean call() {
		boolean result = false;
        getMessages().clear();
		_missingGroupFrames = new ArrayList<>();
		// Nulling the map forces getValidators() to rebuild against the frames loaded next.
		_validators  = null;
		FrameStorage frames = new FrameStorage();
		_orderFrames = frames.getFramesForOrder(_order.getOrderId());
		if(validateDesigns()) result = true;
		return result;
	}
	
	public OrderDesignChoiceValidator(Order order) {
		_order = order;
	}
	
	/**
	 * Looks the order up by number through OrderStorage instead of taking it ready-made.
	 */
	public OrderDesignChoiceValidator(long ordernumber) {
		OrderStorage storage = new OrderStorage();
		_order = storage.getOrder(ordernumber);
	}
}
