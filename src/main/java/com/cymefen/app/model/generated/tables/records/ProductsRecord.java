package com.cymefen.app.model.generated.tables.records;

import com.cymefen.app.model.generated.tables.Products;

import org.jooq.Record1;
import org.jooq.impl.UpdatableRecordImpl;

/**
 * The table has 25 columns, more than the 22 covered by jOOQ's typed Record1 to Record22
 * interfaces. This class therefore has no field1, value1, component1, fieldsRow, valuesRow or
 * values(...) methods. Columns are reached only through the named getters and setters or through
 * the table's fields.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class ProductsRecord extends UpdatableRecordImpl<ProductsRecord> {

	// Fixed at 1, so column changes do not alter the serialized-form check.
	private static final long serialVersionUID = 1L;

	/**
	 * Setter for <code>PRODUCTS.ITEMCODE</code>.
	 */
	public void setItemcode(String value) {
		set(0, value);
	}

	/**
	 * Getter for <code>PRODUCTS.ITEMCODE</code>.
	 */
	public String getItemcode() {
		// Indexes 0 to 24 follow the table's column order. Inserting or removing a column without
		// renumbering breaks the cast in every later getter.
		return (String) get(0);
	}

	/**
	 * Setter for <code>PRODUCTS.METALITEMCODE</code>.
	 */
	public void setMetalitemcode(String value) {
		set(1, value);
	}

	/**
	 * Getter for <code>PRODUCTS.METALITEMCODE</code>.
	 */
	public String getMetalitemcode() {
		return (String) get(1);
	}

	/**
	 * Setter for <code>PRODUCTS.DESCRIPTION</code>.
	 */
	public void setDescription(String value) {
		set(2, value);
	}

	/**
	 * Getter for <code>PRODUCTS.DESCRIPTION</code>.
	 */
	public String getDescription() {
		return (String) get(2);
	}

	/**
	 * Setter for <code>PRODUCTS.METALUPCHARGE</code>.
	 */
	public void setMetalupcharge(Double value) {
		set(3, value);
	}

	/**
	 * Getter for <code>PRODUCTS.METALUPCHARGE</code>.
	 */
	public Double getMetalupcharge() {
		// Null when the column is null. Unboxing into a double throws NullPointerException. The
		// same holds for every Double and Integer getter below.
		return (Double) get(3);
	}

	/**
	 * Setter for <code>PRODUCTS.PRODUCTTYPE</code>.
	 */
	public void setProducttype(String value) {
		set(4, value);
	}

	/**
	 * Getter for <code>PRODUCTS.PRODUCTTYPE</code>.
	 */
	public String getProducttype() {
		return (String) get(4);
	}

	/**
	 * Setter for <code>PRODUCTS.PRODUCTSUBTYPE</code>.
	 */
	public void setProductsubtype(String value) {
		set(5, value);
	}

	/**
	 * Getter for <code>PRODUCTS.PRODUCTSUBTYPE</code>.
	 */
	public String getProductsubtype() {
		return (String) get(5);
	}

	/**
	 * Setter for <code>PRODUCTS.PRODUCTCATEGORY</code>.
	 */
	public void setProductcategory(String value) {
		set(6, value);
	}

	/**
	 * Getter for <code>PRODUCTS.PRODUCTCATEGORY</code>.
	 */
	public String getProductcategory() {
		return (String) get(6);
	}

	/**
	 * Setter for <code>PRODUCTS.HASCALENDAR</code>.
	 */
	public void setHascalendar(String value) {
		set(7, value);
	}

	/**
	 * Getter for <code>PRODUCTS.HASCALENDAR</code>.
	 */
	public String getHascalendar() {
		// HASCALENDAR, the other HAS and IS columns, and PRICEDPERSET are Strings, not Booleans.
		// Their stored flag text is returned as is.
		return (String) get(7);
	}

	/**
	 * Setter for <code>PRODUCTS.HASPRODESIGN</code>.
	 */
	public void setHasprodesign(String value) {
		set(8, value);
	}

	/**
	 * Getter for <code>PRODUCTS.HASPRODESIGN</code>.
	 */
	public String getHasprodesign() {
		return (String) get(8);
	}

	/**
	 * Setter for <code>PRODUCTS.HASPROFIELDS</code>.
	 */
	public void setHasprofields(String value) {
		set(9, value);
	}

	/**
	 * Getter for <code>PRODUCTS.HASPROFIELDS</code>.
	 */
	public String getHasprofields() {
		return (String) get(9);
	}

	/**
	 * Setter for <code>PRODUCTS.ISTEAMITEM</code>.
	 */
	public void setIsteamitem(String value) {
		set(10, value);
	}

	/**
	 * Getter for <code>PRODUCTS.ISTEAMITEM</code>.
	 */
	public String getIsteamitem() {
		return (String) get(10);
	}

	/**
	 * Setter for <code>PRODUCTS.ISCOMPOSITEITEM</code>.
	 */
	public void setIscompositeitem(String value) {
		set(11, value);
	}

	/**
	 * Getter for <code>PRODUCTS.ISCOMPOSITEITEM</code>.
	 */
	public String getIscompositeitem() {
		return (String) get(11);
	}

	/**
	 * Setter for <code>PRODUCTS.ISSTANDARDPRINT</code>.
	 */
	public void setIsstandardprint(String value) {
		set(12, value);
	}

	/**
	 * Getter for <code>PRODUCTS.ISSTANDARDPRINT</code>.
	 */
	public String getIsstandardprint() {
		return (String) get(12);
	}

	/**
	 * Setter for <code>PRODUCTS.ISPROPRINT</code>.
	 */
	public void setIsproprint(String value) {
		set(13, value);
	}

	/**
	 * Getter for <code>PRODUCTS.ISPROPRINT</code>.
	 */
	public String getIsproprint() {
		return (String) get(13);
	}

	/**
	 * Setter for <code>PRODUCTS.PRODUCTWIDTH</code>.
	 */
	public void setProductwidth(Double value) {
		set(14, value);
	}

	/**
	 * Getter for <code>PRODUCTS.PRODUCTWIDTH</code>.
	 */
	public Double getProductwidth() {
		return (Double) get(14);
	}

	/**
	 * Setter for <code>PRODUCTS.PRODUCTHEIGHT</code>.
	 */
	public void setProductheight(Double value) {
		set(15, value);
	}

	/**
	 * Getter for <code>PRODUCTS.PRODUCTHEIGHT</code>.
	 */
	public Double getProductheight() {
		return (Double) get(15);
	}

	/**
	 * Setter for <code>PRODUCTS.INDWIDTH</code>.
	 */
	public void setIndwidth(Double value) {
		set(16, value);
	}

	/**
	 * Getter for <code>PRODUCTS.INDWIDTH</code>.
	 */
	public Double getIndwidth() {
		return (Double) get(16);
	}

	/**
	 * Setter for <code>PRODUCTS.INDHEIGHT</code>.
	 */
	public void setIndheight(Double value) {
		set(17, value);
	}

	/**
	 * Getter for <code>PRODUCTS.INDHEIGHT</code>.
	 */
	public Double getIndheight() {
		return (Double) get(17);
	}

	/**
	 * Setter for <code>PRODUCTS.TEAMWIDTH</code>.
	 */
	public void setTeamwidth(Double value) {
		set(18, value);
	}

	/**
	 * Getter for <code>PRODUCTS.TEAMWIDTH</code>.
	 */
	public Double getTeamwidth() {
		return (Double) get(18);
	}

	/**
	 * Setter for <code>PRODUCTS.TEAMHEIGHT</code>.
	 */
	public void setTeamheight(Double value) {
		set(19, value);
	}

	/**
	 * Getter for <code>PRODUCTS.TEAMHEIGHT</code>.
	 */
	public Double getTeamheight() {
		return (Double) get(19);
	}

	/**
	 * Setter for <code>PRODUCTS.VIPUNITS</code>.
	 */
	public void setVipunits(Double value) {
		set(20, value);
	}

	/**
	 * Getter for <code>PRODUCTS.VIPUNITS</code>.
	 */
	public Double getVipunits() {
		return (Double) get(20);
	}

	/**
	 * Setter for <code>PRODUCTS.VIPPRICE</code>.
	 */
	public void setVipprice(Double value) {
		set(21, value);
	}

	/**
	 * Getter for <code>PRODUCTS.VIPPRICE</code>.
	 */
	public Double getVipprice() {
		return (Double) get(21);
	}

	/**
	 * Setter for <code>PRODUCTS.SOLDINSETSOF</code>.
	 */
	public void setSoldinsetsof(Integer value) {
		set(22, value);
	}

	/**
	 * Getter for <code>PRODUCTS.SOLDINSETSOF</code>.
	 */
	public Integer getSoldinsetsof() {
		// An Integer, unlike the neighbouring Double columns. Null unboxes to
		// NullPointerException.
		return (Integer) get(22);
	}

	/**
	 * Setter for <code>PRODUCTS.PRICEDPERSET</code>.
	 */
	public void setPricedperset(String value) {
		set(23, value);
	}

	/**
	 * Getter for <code>PRODUCTS.PRICEDPERSET</code>.
	 */
	public String getPricedperset() {
		return (String) get(23);
	}

	/**
	 * Setter for <code>PRODUCTS.DISPLAYORDER</code>.
	 */
	public void setDisplayorder(Integer value) {
		set(24, value);
	}

	/**
	 * Getter for <code>PRODUCTS.DISPLAYORDER</code>.
	 */
	public Integer getDisplayorder() {
		return (Integer) get(24);
	}

	// -------------------------------------------------------------------------
	// Primary key information
	// -------------------------------------------------------------------------

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Record1<String> key() {
		// The key is a single String column. Which column it is comes from the table definition,
		// not from this cast. The cast fails if the key gains a second column.
		return (Record1) super.key();
	}

	// -------------------------------------------------------------------------
	// Constructors
	// -------------------------------------------------------------------------

	/**
	 * Create a detached ProductsRecord
	 */
	public ProductsRecord() {
		// Detached, with all 25 values null. It needs an attached configuration before store or
		// refresh.
		super(Products.PRODUCTS);
	}

	/**
	 * Create a detached, initialised ProductsRecord
	 */
	public ProductsRecord(String itemcode, String metalitemcode, String description, Double metalupcharge,
			String producttype, String productsubtype, String productcategory, String hascalendar, String hasprodesign,
			String hasprofields, String isteamitem, String iscompositeitem, String isstandardprint, String isproprint,
			Double productwidth, Double productheight, Double indwidth, Double indheight, Double teamwidth,
			Double teamheight, Double vipunits, Double vipprice, Integer soldinsetsof, String pricedperset,
			Integer displayorder) {
		// All 25 columns are taken by position. Ten consecutive Strings run from producttype to
		// isproprint, and eight consecutive Doubles run from productwidth to vipprice. Swapping
		// two of them still compiles.
		super(Products.PRODUCTS);

		// Each setter marks its field as changed even for null, so an insert writes all 25 columns
		// explicitly.
		setItemcode(itemcode);
		setMetalitemcode(metalitemcode);
		setDescription(description);
		setMetalupcharge(metalupcharge);
		setProducttype(producttype);
		setProductsubtype(productsubtype);
		setProductcategory(productcategory);
		setHascalendar(hascalendar);
		setHasprodesign(hasprodesign);
		setHasprofields(hasprofields);
		setIsteamitem(isteamitem);
		setIscompositeitem(iscompositeitem);
		setIsstandardprint(isstandardprint);
		setIsproprint(isproprint);
		setProductwidth(productwidth);
		setProductheight(productheight);
		setIndwidth(indwidth);
		setIndheight(indheight);
		setTeamwidth(teamwidth);
		setTeamheight(teamheight);
		setVipunits(vipunits);
		setVipprice(vipprice);
		setSoldinsetsof(soldinsetsof);
		setPricedperset(pricedperset);
		setDisplayorder(displayorder);
	}
}
