/*
 * Reads an Access database file through Jackcess, using the path given to the constructor. It
 * turns PackageDef rows into numbered package models and FrameData design columns into one design
 * entry per design type. Each import opens the file itself and closes it by try-with-resources.
 * Any exception ends that import quietly and returns whatever was collected so far. Item codes are
 * resolved through ProductStorage, and only products that come back with a description are added.
 */
package com.cymefen.applib.utility;

import com.cymefen.app.model.GroupDesignsModel;
import com.cymefen.app.model.PackageModel;
import com.cymefen.app.model.ProductModel;
import com.cymefen.app.model.storage.ProductStorage;
import com.cymefen.app.model.storage.ThemeStorage;
import com.healthmarketscience.jackcess.Database;
import com.healthmarketscience.jackcess.DatabaseBuilder;
import com.healthmarketscience.jackcess.Row;
import com.healthmarketscience.jackcess.Table;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SportsPixImporter {

	/**
	 * Set once by the constructor; both imports open this path again on each call.
	 */
	private String pathToMdb = "";

	public SportsPixImporter(String pathToSportsPixMdb) {
		pathToMdb = pathToSportsPixMdb;
	}
	
	/**
	 * Gives a trimmed value, or "" when the column is absent, null or unreadable, so callers can
	 * test length without a null check.
	 */
	private String getStringField(Row row, String fieldname) {
		String result = "";
		try { result = row.getString(fieldname); if (result == null) result = ""; 	} catch (Exception e) {} 
		return result.trim();
	}
	public List<PackageModel.Package> importPackages() {
		ProductStorage productStorage = new ProductStorage();
	    List<PackageModel.Package> packages = new LinkedList<PackageModel.Package>();
	    
	    try (Database db = DatabaseBuilder.open(new File(pathToMdb))) {
		    Table table = db.getTable("PackageDef"); // packageTableName
		    // Counts only the rows that are kept, so numbering stays contiguous (0, 1, 2…) even
		    // when blank-named rows are skipped.
		    int packageNumber = 0;
		    for (Row row : table) {
		    	PackageModel.Package pkg = new PackageModel.Package();
		    	String pkgName = getStringField(row, "sPkg"); // packageNameFieldName
		    	if (null == pkgName || pkgName.length() == 0) continue;
		    	pkg.setName(pkgName);
		    	pkg.setNumber(packageNumber);
		    	// Visits the slot pairs sItem1/iQty1 through sItem8/iQty8.
		    	for (int i=1; i<9; i++) {
		    		String itemCode = null;
		    		Short qshort = null;
		    		// If the code column reads but the quantity column throws, qshort stays null
		    		// and the slot is skipped like an absent one.
		    		try {
			    		itemCode = row.getString(String.format("sItem%d", i)); // itemPrefix
			    		qshort = row.getShort(String.format("iQty%d", i)); //   quantityPrefix
		    		} catch (Exception e) {}
		    		if (null == itemCode || null == qshort) { continue; }
		    		int quantity = qshort;
		    		// Blank codes and zero or negative quantities leave the slot unused.
		    		if (itemCode.trim().length() > 0 && quantity > 0) {
		    			// The code is trimmed for this suffix test and for the lookup below.
		    			if (itemCode.trim().endsWith("LAB PACK")) {
		    				// a lab pack's description lists its items as "CODE-QTY" separated by spaces
		    				ProductModel.Product product = productStorage.getProduct(itemCode.trim());
		    				// an unknown lab pack has no description, so no items to add
		    				if (product.getDescription().length() == 0) { continue; }
		    				String[] items = product.getDescription().split(" ");
		    				for (String itemdata: items) {
		    					String code = itemdata;
		    					int quant = 1;
		    					// Example: "ABC-3" gives code ABC and quantity 3, and "ABC" keeps
		    					// quantity 1. "ABC-" splits to one piece, so the code stays "ABC-"
		    					// with quantity 1.
		    					if (itemdata.contains("-")) {
		    						String[] bits = itemdata.split("\\-");
		    						if (bits.length > 1) {
		    							code = bits[0];
		    							// The leading "0" turns an empty piece into 0, so "A--2"
		    							// yields quantity 0. Non-digits throw
		    							// NumberFormatException, which ends the whole import.
		    							quant = Integer.parseInt("0" + bits[1]);
		    						}
		    					}
		    					addProductToPackage(productStorage, pkg, code, quant);
		    				}
		    			} else { // standard item
		    				addProductToPackage(productStorage, pkg, itemCode, quantity);
		    			}
		    		}
		    	}
		    	// A package is kept even when none of its items resolved to a product.
		    	packages.add(pkg);
		    	packageNumber++;
		    }
	    } catch (Exception e) {}
	    return packages;
	}

	/**
	 * Every product is added with LUSTER paper. A code that ProductModel reports as metallic loses
	 * its first two characters before lookup.
	 */
	private void addProductToPackage(ProductStorage productStorage, PackageModel.Package pkg, String itemCode, int quantity) {
		PackageModel.ProductWithQuantityAndDesign.PaperType paper = PackageModel.ProductWithQuantityAndDesign.PaperType.LUSTER;
		if (ProductModel.isMetallic(itemCode)) {
			itemCode = itemCode.substring(2);
		}
		ProductModel.Product product = productStorage.getProduct(itemCode);
		// getProduct answers an unknown code with a product that has only its code, no description
		if (product.getDescription().length() > 0) {
			pkg.AddProduct(product, quantity, paper);
		}
	}
	
	/**
	 * Gathers at most one design per design type from the FrameData design columns, the first
	 * found. Any exception stops the scan and returns what was gathered.
	 */
	public Map<GroupDesignsModel.DesignType, PackageModel.PackageSetSummary.DesignDetails> importDesigns() {
	    Map<GroupDesignsModel.DesignType, PackageModel.PackageSetSummary.DesignDetails> designs = new HashMap<GroupDesignsModel.DesignType, PackageModel.PackageSetSummary.DesignDetails>();
	    try (Database db = DatabaseBuilder.open(new File(pathToMdb))) {
	    	ThemeStorage themestore = new ThemeStorage();
		    Table table = db.getTable("FrameData"); // designsTableName
		    int packageNumber = 0;
		    // Keys must match DesignType constant names exactly, or valueOf throws
		    // IllegalArgumentException and the scan ends.
		    Map<String, String> designTypeFields = new HashMap<String, String>();
		    designTypeFields.put("PRO", "sProDesign");
		    designTypeFields.put("GROUP", "sTGDesign");
		    designTypeFields.put("BUTTON", "sPBDesign");
		    designTypeFields.put("MAGAZINE", "sMCDesign");
		    designTypeFields.put("THEME", "sDesignPackDesign");
		    designTypeFields.put("COMPOSITE", "sCompositeDesign");
		    designTypeFields.put("STADIUM", "sStadiumDesign");

		    for (Row row : table) {
		    	// HashMap order is unspecified, but each type is handled independently, so the
		    	// order does not change the result.
		    	for (String productType : designTypeFields.keySet()) {
			    	String value = getStringField(row, designTypeFields.get(productType));
			    	GroupDesignsModel.DesignType designType = GroupDesignsModel.DesignType.valueOf(productType);
			    	if (value.length() > 0) {
			    		// The first nonblank value seen for a type wins, and later rows never
			    		// overwrite it.
			    		if (!designs.containsKey(designType)) {
			    			PackageModel.PackageSetSummary.DesignDetails details = new PackageModel.PackageSetSummary.DesignDetails();
			    			details.setNumber(value);
			    			details.setName(themestore.getDesignName(value));
			    			designs.put(designType, details);
			    		}
			    	}
		    	}
	    		// Once all seven types are filled, no later row can add anything, so the scan
	    		// stops early.
	    		if (designs.size() == designTypeFields.size()) { return designs; }
		    }
	    } catch (Exception e) {}
    	return designs;
	}
	
	
}
