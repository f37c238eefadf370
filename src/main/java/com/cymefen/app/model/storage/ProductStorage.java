/*
 * Keeps a local database copy of the product catalogue and its tiered pricing, mapping PRODUCTS
 * and PRICING records to ProductModel objects and back, with boolean flags stored as "Y"/"N" text.
 * refreshProductCache pulls a fresh list from the web and hands it to putProductList, which swaps
 * out both tables in one transaction. A static flag shared by all instances stops two catalogue
 * replacements from overlapping; readers do not consult it.
 */
package com.cymefen.app.model.storage;

import com.cymefen.app.model.ProductData;
import com.cymefen.app.model.ProductModel;
import com.cymefen.app.model.generated.Tables;
import com.cymefen.app.model.generated.tables.records.PricingRecord;
import com.cymefen.app.model.generated.tables.records.ProductsRecord;
import com.cymefen.lib.internet.Helper;
import com.cymefen.lib.utility.AppLogger;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.jooq.DSLContext;
import org.jooq.Result;
import org.jooq.SelectConditionStep;
import org.jooq.impl.DSL;

public class ProductStorage extends StorageModel {
	/**
	 * Shared across instances and guarded by the class lock; a call to putProductList that finds
	 * it set returns at once, so the second update is dropped rather than queued.
	 */
	private static Boolean updateInProgress = false;

	public static enum ProductType {
		ALL, GROUP, INDIVIDUAL
	}

	/**
	 * Copies one product row into a model object without pricing; a flag counts as true only when
	 * the column is exactly "Y", so "N", "y" or any other text reads as false.
	 */
	private ProductModel.Product loadProductRow (ProductsRecord row) {
		ProductModel.Product p = new ProductModel.Product();
		p.setItemCode(row.getItemcode());
		p.setMetalItemCode(row.getMetalitemcode());
		p.setMetalUpcharge(row.getMetalupcharge());
		p.setDescription(row.getDescription());
		p.setProductType(row.getProducttype());
		p.setProductSubtype(row.getProductsubtype());
		p.setCategory(row.getProductcategory());
		p.setVipPrice(row.getVipprice());
		p.setVipUnits(row.getVipunits());
		p.setHasCalendar(row.getHascalendar().equals("Y"));
		p.setHasProDesign(row.getHasprodesign().equals("Y"));
		p.setHasProFields(row.getHasprofields().equals("Y"));
		p.setIsTeamItem(row.getIsteamitem().equals("Y"));
		p.setIsStandardPrint(row.getIsstandardprint().equals("Y"));
		p.setIsComposite(row.getIscompositeitem().equals("Y"));
		p.setProductWidth(row.getProductwidth());
		p.setProductHeight(row.getProductheight());
		p.setIndWidth(row.getIndwidth());
		p.setIndHeight(row.getIndheight());
		p.setTeamWidth(row.getTeamwidth());
		p.setTeamHeight(row.getTeamheight());
		p.setSoldInSetsOf(row.getSoldinsetsof());
		p.setPricedPerSet(row.getPricedperset().equals("Y"));
		return p;
	}

	private List<ProductModel.Product> convertProductTableToList (Result<ProductsRecord> table) {
		List<ProductModel.Product> list = new ArrayList<>();
		for (ProductsRecord tablerow : table) {
			ProductModel.Product p = loadProductRow(tablerow);
			list.add(p);
		}
		return list;
	}

	private List<ProductModel.Pricing> convertPricingTableToList (Result<PricingRecord> table) {
		List<ProductModel.Pricing> list = new ArrayList<>();
		for (PricingRecord row : table) {
			ProductModel.Pricing price = new ProductModel.Pricing();
			price.setTier(row.getTier());
			price.setPrice(row.getPrice());
			price.setHandlingFee(row.getHandlingfee());
			price.setIncludesPackaging(row.getIncludespackaging().equals("Y"));
			price.setQuantity(row.getQuantity());
			list.add(price);
		}
		return list;
	}

	/**
	 * Loads every product with no filter, then runs one pricing query per item code, so 200
	 * products cost 201 queries; if the product query fails the error is logged and an empty list
	 * is returned.
	 */
	public List<ProductModel.Product> getProductList () {
		List<ProductModel.Product> list = new ArrayList<>();
		try {
			Result<ProductsRecord> recs = _context.selectFrom(Tables.PRODUCTS).fetch();
			list = convertProductTableToList(recs);
		} catch (Exception e) {
			AppLogger.exception(e);
		}

		for (ProductModel.Product p : list) {
			p.setPricing(getPricing(p.getItemCode()));
		}
		return list;
	}

	/**
	 * Rows are grouped by the packaging flag, with "N" sorting before "Y", then by tier; an
	 * unknown code or a query failure gives an empty list.
	 */
	public List<ProductModel.Pricing> getPricing (String itemcode) {
		List<ProductModel.Pricing> list = new ArrayList<>();
		try {
			Result<PricingRecord> recs =
					_context.selectFrom(Tables.PRICING)
							.where(Tables.PRICING.ITEMCODE.eq(itemcode))
							.orderBy(Tables.PRICING.INCLUDESPACKAGING, Tables.PRICING.TIER)
							.fetch();

			list = convertPricingTableToList(recs);
		} catch (Exception e) {
			AppLogger.exception(e);
		}
		return list;
	}

	/**
	 * ALL goes to the unfiltered method and comes back with pricing; GROUP and INDIVIDUAL return
	 * products without pricing, starting from rows other than item code "MONEY ENV" whose team
	 * flag is "Y" for GROUP and "N" for INDIVIDUAL.
	 */
	public List<ProductModel.Product> getProductList (ProductType whatkind, boolean includeComposites) {
		if (whatkind == ProductType.ALL) return getProductList();

		List<ProductModel.Product> list = new ArrayList<>();
		try {
			SelectConditionStep<ProductsRecord> qry = _context.selectFrom(Tables.PRODUCTS).where(Tables.PRODUCTS.ITEMCODE.ne("MONEY ENV"))
					.and(Tables.PRODUCTS.ISTEAMITEM.eq(whatkind == ProductType.GROUP ? "Y" : "N"));
			// For GROUP the composite test is OR-ed onto everything before it, so any composite
			// item is returned whatever its team flag; for INDIVIDUAL it is AND-ed, leaving only
			// composite non-team items; without composites both keep just non-composite rows.
			if (includeComposites) {
				if (whatkind == ProductType.GROUP) qry.or(Tables.PRODUCTS.ISCOMPOSITEITEM.eq("Y"));
				else qry.and(Tables.PRODUCTS.ISCOMPOSITEITEM.eq("Y"));
			} else qry.and(Tables.PRODUCTS.ISCOMPOSITEITEM.eq("N"));
			Result<ProductsRecord> recs = qry.fetch();
			list = convertProductTableToList(recs);
		} catch (Exception e) {
			AppLogger.exception(e);
		}

		return list;
	}

	/**
	 * A null data object or a null or empty product list returns before the guard is taken, so it
	 * never clears the tables.
	 */
	public void putProductList (ProductData pdata) {
		if (null == pdata) return;
		List<ProductModel.Product> products = pdata.getProducts();

		if (null == products || products.isEmpty()) return;
		// Check and set happen under one lock so only one caller proceeds; the flag is cleared
		// after the transaction whether it committed or its failure was logged.
		synchronized (ProductStorage.class) {
			if (updateInProgress) return;
			updateInProgress = true;
		}

		try {
			List<ProductsRecord> productInserts = new LinkedList<>();
			List<PricingRecord> pricingInserts = new LinkedList<>();
			for (ProductModel.Product product : products) {
				try {
					ProductsRecord p = _context.newRecord(Tables.PRODUCTS);
					p.setItemcode(product.getItemCode());
					p.setMetalitemcode(product.getMetalItemCode());
					p.setDescription(product.getDescription().toUpperCase());
					p.setMetalupcharge(product.getMetalUpcharge());
					p.setProducttype(product.getProductType());
					p.setProductsubtype(product.getProductSubtype());
					p.setProductcategory(product.getCategory());
					p.setHascalendar(product.getHasCalendar() ? "Y" : "N");
					p.setHasprodesign(product.getHasProDesign() ? "Y" : "N");
					p.setHasprofields(product.getHasProFields() ? "Y" : "N");
					p.setIsteamitem(product.getIsTeamItem() ? "Y" : "N");
					p.setIscompositeitem(product.getIsComposite() ? "Y" : "N");
					p.setIsstandardprint(product.getIsStandardPrint() ? "Y" : "N");
					// Derived flag: hasProDesign true with isStandardPrint false is stored as "Y";
					// every other combination gives "N".
					p.setIsproprint(product.getHasProDesign() && !product.getIsStandardPrint() ? "Y" : "N");
					p.setProductwidth(product.getProductWidth());
					p.setProductheight(product.getProductHeight());
					p.setIndwidth(product.getIndWidth());
					p.setIndheight(product.getIndHeight());
					p.setTeamwidth(product.getTeamWidth());
					p.setTeamheight(product.getTeamHeight());
					p.setVipprice(product.getVipPrice());
					p.setVipunits(product.getVipUnits());
					p.setSoldinsetsof(product.getSoldInSetsOf());
					p.setPricedperset(product.getPricedPerSet() ? "Y" : "N");
					p.setDisplayorder(product.getDisplayOrder());
					productInserts.add(p);

					for (ProductModel.Pricing price : product.getPricing()) {
						PricingRecord pr = _context.newRecord(Tables.PRICING);
						pr.setItemcode(product.getItemCode());
						pr.setTier(price.getTier());
						pr.setIncludespackaging(price.getIncludesPackaging() ? "Y" : "N");
						pr.setPrice(price.getPrice());
						pr.setQuantity(price.getQuantity());
						pr.setHandlingfee(price.getHandlingFee());
						pricingInserts.add(pr);
					}
				} catch (Exception se) {
					if (se.getMessage() != null && se.getMessage().contains("primary key violation")) continue;
					AppLogger.exception(se);
				}
			}
			// Both tables are cleared so the new list replaces the old one rather than merging
			// with it; products are inserted before pricing, each as one batch. If any of it
			// fails, the old rows stay.
			_context.transaction(configuration -> {
				DSLContext ctx = DSL.using(configuration);
				ctx.deleteFrom(Tables.PRODUCTS).execute();
				ctx.deleteFrom(Tables.PRICING).execute();
				ctx.batchInsert(productInserts).execute();
				ctx.batchInsert(pricingInserts).execute();
			});
		} catch (Exception e) {
			AppLogger.exception(e);
		}
		synchronized (ProductStorage.class) {
			updateInProgress = false;
		}
	}

	/**
	 * Tries the item code, then the metal item code; when neither matches or the query fails, the
	 * result is a bare product carrying only the requested code, not null, and no PRICING rows are
	 * queried here.
	 */
	public ProductModel.Product getProduct (String itemcode) {
		ProductModel.Product product = new ProductModel.Product();
		product.setItemCode(itemcode);

		try {
			boolean loaded = false;
			ProductsRecord rec = _context.selectFrom(Tables.PRODUCTS).where(Tables.PRODUCTS.ITEMCODE.eq(itemcode)).fetchAny();
			if (rec != null) {
				product = loadProductRow(rec);
			} else {
				// check for metal item code
				rec = _context.selectFrom(Tables.PRODUCTS).where(Tables.PRODUCTS.METALITEMCODE.eq(itemcode)).fetchAny();
				if (rec != null) product = loadProductRow(rec);
			}
			product.getPricing();
		} catch (Exception e) {
			AppLogger.exception(e);
		}
		return product;
	}


	/**
	 * This hits the web to load a product list and load it into the database
	 */
	public void refreshProductCache () {
		// If either check fails, or the download yields null or an empty list, the cached tables
		// stay as they are.
		if (Helper.isInternetAvailable() && Helper.isBriWebsiteAvailable()) {
			this.putProductList(ProductModel.getUpdatedProductList());
		}
	}

}
