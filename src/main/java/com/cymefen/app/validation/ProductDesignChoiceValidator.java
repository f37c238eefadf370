/*
 * Decides whether one product's design choice is acceptable. The constructors reduce three
 * different design models to the same state: hasTheme, hasDesign and themeNumber, where a specific
 * design's number is preferred over the theme's. call() then checks compatibility. For item code
 * "PPTC" it rejects themes flagged traders-pro-only; for other products it asks ThemeStorage
 * whether the design is available for the product's design type. Without a dialog, failures become
 * messages. With a dialog, either the dialog's selected theme is rechecked or an error alert is
 * shown.
 */
package com.cymefen.app.validation;

import com.cymefen.app.dialogs.ProductDetailsDialog;
import com.cymefen.app.model.FrameModel;
import com.cymefen.app.model.GroupDesignsModel;
import com.cymefen.app.model.PackageModel;
import com.cymefen.app.model.PackageSetDesignsModel;
import com.cymefen.app.model.ProductModel;
import com.cymefen.app.model.ThemeModel;
import com.cymefen.app.model.storage.ThemeStorage;
import com.cymefen.lib.ui.Alerts;

import javafx.util.Pair;

public class ProductDesignChoiceValidator extends FrameValidator {

	private   boolean                hasTheme = false;
	private   boolean                hasDesign = false;
	private   boolean                needsDesign = false;
	private   ProductDetailsDialog   detailsDialog = null;
	private   ProductModel.Product   _product = null;
	private   String                 themeNumber = "";

	@Override
	public boolean call() {
		// if we don't need one, return true
		if( ! needsDesign) return true;
		boolean result = true;
		boolean incompatibleDesign = false;
		String designName = "";
		ThemeStorage themes = new ThemeStorage();
		// PPTC products can't use designs flagged traders-pro-only.
		if(_product.getItemCode().equals("PPTC")) {
			ThemeModel.Theme testtheme = themes.getTheme(themeNumber);
			incompatibleDesign = testtheme.getTradersProOnly();
			if(incompatibleDesign) {
				designName = testtheme.getName();
				// Clearing both flags makes the missing-design condition below true as well, so
				// the incompatible path is taken regardless.
				needsDesign = true;
				hasTheme = false;
				hasDesign = false;
			}
		} else {
			if(!ThemeStorage.isDesignAvailableOn(themeNumber, _product.getDesignType())) {
				incompatibleDesign = true;
			}
		}
		// Example: a product needing a design, with neither theme nor design set and an available
		// design, still fails through the second clause.
		if( incompatibleDesign || (needsDesign && !hasTheme && !hasDesign) ) {
			if( null == detailsDialog ) {
				result = false;
				// designName is only already filled when the PPTC branch found an incompatible
				// theme.
				if(designName.isEmpty()) {
					ThemeModel.Theme testtheme = themes.getTheme(themeNumber);
					designName = testtheme.getName();
				}
				if(incompatibleDesign) {
					getMessages().add(new Pair("Selected design '" + designName + "' not available for " + _product.getDescription(), _product));
				} else { 
					getMessages().add(new Pair("No theme or pro design chosen for " + _product.getDescription(), _product));
				}
			} else if ( null != detailsDialog.getSelectedTheme() && !detailsDialog.getSelectedTheme().isEmpty()) {
				if(_product.getItemCode().equals("PPTC")) {
					ThemeModel.Theme testtheme = themes.getTheme(detailsDialog.getSelectedTheme().getDesignNumber());
					if(testtheme.getTradersProOnly()) {
						getMessages().add(new Pair("Selected design '" + testtheme.getName() + "' not available for " + _product.getDescription(), _product));
						result = false;
					}
				}
			} else {
				// Here a dialog is present but has no selection, so the user gets an alert instead
				// of a collected message.
				if(incompatibleDesign) {
					Alerts.Error("Selected design '" + designName + "' not available for " + _product.getDescription() + ".  Please choose a different design.");
				} else { 
					Alerts.Error("You must choose a default design for this product.");
				}
				result = false;
			}
		}
		return result;
	}
	
	public ProductDesignChoiceValidator(ProductModel.Product product, GroupDesignsModel theme, GroupDesignsModel design, ProductDetailsDialog dlg, boolean usesProDesigns, FrameModel.Frame frame) {
		super(frame);
		_product = product;
		// A design number of "0" counts as no choice, the same as null or empty.
		hasTheme = (null != theme && !theme.isEmpty() && ! "0".equals(theme.getDesignNumber()));
		hasDesign = (null != design && !design.isEmpty() && ! "0".equals(design.getDesignNumber()));
		// Products without a pro-design flag make call() return true immediately.
		needsDesign = product.getHasProDesign();
		// Example: theme "12" and design "0" give hasDesign false, so themeNumber becomes "12".
		if(hasDesign) themeNumber = design.getDesignNumber();
		else if(hasTheme) themeNumber = theme.getDesignNumber();
		detailsDialog = dlg;
		_frame = frame;
	}
	
	/**
	 * Same derivation as the group-design constructor, for a Theme and a package-set design.
	 */
	public ProductDesignChoiceValidator(ProductModel.Product product, ThemeModel.Theme theme, PackageSetDesignsModel design, ProductDetailsDialog dlg, boolean usesProDesigns, FrameModel.Frame frame) {
		super(frame);
		_product = product;
		hasTheme = (null != theme && !theme.isEmpty() && ! "0".equals(theme.getDesignNumber()));
		hasDesign = (null != design && !design.isEmpty() && ! "0".equals(design.getDesignNumber()));
		needsDesign = product.getHasProDesign();
		if(hasDesign) themeNumber = design.getDesignNumber();
		else if(hasTheme) themeNumber = theme.getDesignNumber();
		detailsDialog = dlg;
		_frame = frame;
	}
	
	/**
	 * Same derivation again, reading getNumber() from package-set design details.
	 */
	public ProductDesignChoiceValidator(ProductModel.Product product, PackageModel.PackageSetSummary.DesignDetails theme, PackageModel.PackageSetSummary.DesignDetails design, ProductDetailsDialog dlg, boolean usesProDesigns, FrameModel.Frame frame) {
		super(frame);
		_product = product;
		hasTheme = (null != theme && !theme.isEmpty() && ! "0".equals(theme.getNumber()));
		hasDesign = (null != design && !design.isEmpty() && ! "0".equals(design.getNumber()));
		needsDesign = product.getHasProDesign();
		if(hasDesign) themeNumber = design.getNumber();
		else if(hasTheme) themeNumber = theme.getNumber();
		detailsDialog = dlg;
		_frame = frame;
	}

}
