/*
 * Holds one row of the PRICING table as a jOOQ table record, at positions 0 to 5: a String item
 * code, an Integer tier, a String packaging flag, an Integer quantity, and a Double price and
 * handling fee. Named accessors read and write those positions. The Record6 methods delegate to
 * them or return the column constants on Pricing.PRICING, keeping positional and named access in
 * step. As a TableRecordImpl it declares no primary key, so rows are not located by key through
 * this class.
 */
package com.cymefen.app.model.generated.tables.records;

import com.cymefen.app.model.generated.tables.Pricing;

import org.jooq.Field;
import org.jooq.Record6;
import org.jooq.Row6;
import org.jooq.impl.TableRecordImpl;

/**
 * Covers the unchecked raw Row6 casts in fieldsRow() and valuesRow().
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class PricingRecord extends TableRecordImpl<PricingRecord>
		implements Record6<String, Integer, String, Integer, Double, Double> {

	private static final long serialVersionUID = 1L;

	/**
	 * Setter for <code>PRICING.ITEMCODE</code>.
	 */
	public void setItemcode(String value) {
		set(0, value);
	}

	/**
	 * Getter for <code>PRICING.ITEMCODE</code>.
	 */
	public String getItemcode() {
		// Index 0 is ITEMCODE, the same slot that field1() and component1() report, so changing
		// one index without the others would mix up columns.
		return (String) get(0);
	}

	/**
	 * Setter for <code>PRICING.TIER</code>.
	 */
	public void setTier(Integer value) {
		set(1, value);
	}

	/**
	 * Getter for <code>PRICING.TIER</code>.
	 */
	public Integer getTier() {
		return (Integer) get(1);
	}

	/**
	 * Setter for <code>PRICING.INCLUDESPACKAGING</code>.
	 */
	public void setIncludespackaging(String value) {
		set(2, value);
	}

	/**
	 * Getter for <code>PRICING.INCLUDESPACKAGING</code>.
	 */
	public String getIncludespackaging() {
		// The packaging flag is stored as text, and this returns the stored string unchanged for
		// callers to interpret.
		return (String) get(2);
	}

	/**
	 * Setter for <code>PRICING.QUANTITY</code>.
	 */
	public void setQuantity(Integer value) {
		set(3, value);
	}

	/**
	 * Getter for <code>PRICING.QUANTITY</code>.
	 */
	public Integer getQuantity() {
		return (Integer) get(3);
	}

	/**
	 * Setter for <code>PRICING.PRICE</code>.
	 */
	public void setPrice(Double value) {
		set(4, value);
	}

	/**
	 * Getter for <code>PRICING.PRICE</code>.
	 */
	public Double getPrice() {
		// Price is a boxed Double that is null until set, so unboxing it to double for arithmetic
		// needs a null check first.
		return (Double) get(4);
	}

	/**
	 * Setter for <code>PRICING.HANDLINGFEE</code>.
	 */
	public void setHandlingfee(Double value) {
		set(5, value);
	}

	/**
	 * Getter for <code>PRICING.HANDLINGFEE</code>.
	 */
	public Double getHandlingfee() {
		return (Double) get(5);
	}

	// -------------------------------------------------------------------------
	// Record6 type implementation
	// -------------------------------------------------------------------------

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Row6<String, Integer, String, Integer, Double, Double> fieldsRow() {
		return (Row6) super.fieldsRow();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Row6<String, Integer, String, Integer, Double, Double> valuesRow() {
		// Returns the current six values as a row, in the same column order as fieldsRow().
		return (Row6) super.valuesRow();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Field<String> field1() {
		// Returns the shared column constant, so expressions built through the record use the same
		// PRICING column as queries built from the table.
		return Pricing.PRICING.ITEMCODE;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Field<Integer> field2() {
		return Pricing.PRICING.TIER;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Field<String> field3() {
		return Pricing.PRICING.INCLUDESPACKAGING;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Field<Integer> field4() {
		return Pricing.PRICING.QUANTITY;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Field<Double> field5() {
		return Pricing.PRICING.PRICE;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Field<Double> field6() {
		return Pricing.PRICING.HANDLINGFEE;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String component1() {
		return getItemcode();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Integer component2() {
		// componentN and valueN read through the same getter, so both always return the same
		// value.
		return getTier();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String component3() {
		return getIncludespackaging();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Integer component4() {
		return getQuantity();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Double component5() {
		return getPrice();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Double component6() {
		return getHandlingfee();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String value1() {
		return getItemcode();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Integer value2() {
		return getTier();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String value3() {
		return getIncludespackaging();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Integer value4() {
		return getQuantity();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Double value5() {
		return getPrice();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Double value6() {
		return getHandlingfee();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public PricingRecord value1(String value) {
		// Each valueN(x) returns this, letting r.value4(100).value5(4.5) set quantity and price in
		// one chain.
		setItemcode(value);
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public PricingRecord value2(Integer value) {
		setTier(value);
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public PricingRecord value3(String value) {
		setIncludespackaging(value);
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public PricingRecord value4(Integer value) {
		setQuantity(value);
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public PricingRecord value5(Double value) {
		setPrice(value);
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public PricingRecord value6(Double value) {
		setHandlingfee(value);
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public PricingRecord values(String value1, Integer value2, String value3, Integer value4, Double value5,
			Double value6) {
		// Assigns positions 0 to 5 in order through the named setters, so passing null for value6
		// clears any handling fee already set.
		value1(value1);
		value2(value2);
		value3(value3);
		value4(value4);
		value5(value5);
		value6(value6);
		return this;
	}

	// -------------------------------------------------------------------------
	// Constructors
	// -------------------------------------------------------------------------

	/**
	 * Create a detached PricingRecord
	 */
	public PricingRecord() {
		// Starts detached, with every value null until set.
		super(Pricing.PRICING);
	}

	/**
	 * Create a detached, initialised PricingRecord
	 */
	public PricingRecord(String itemcode, Integer tier, String includespackaging, Integer quantity, Double price,
			Double handlingfee) {
		super(Pricing.PRICING);

		// Each argument is written through its setter in column order, so the record is fully
		// populated on return.
		setItemcode(itemcode);
		setTier(tier);
		setIncludespackaging(includespackaging);
		setQuantity(quantity);
		setPrice(price);
		setHandlingfee(handlingfee);
	}
}
