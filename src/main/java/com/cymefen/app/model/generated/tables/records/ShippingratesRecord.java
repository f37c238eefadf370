/*
 * Holds one row of the SHIPPINGRATES table as a jOOQ table record, at positions 0 to 3: a String
 * method followed by three Doubles, a lower limit, an upper limit and a price. Each named getter
 * and setter works on its fixed position. The Record4 methods delegate to those accessors or
 * return the column constants on Shippingrates.SHIPPINGRATES. The class extends TableRecordImpl,
 * so it offers no primary key through key().
 */
package com.cymefen.app.model.generated.tables.records;

import com.cymefen.app.model.generated.tables.Shippingrates;

import org.jooq.Field;
import org.jooq.Record4;
import org.jooq.Row4;
import org.jooq.impl.TableRecordImpl;

/**
 * Covers the unchecked raw Row4 casts in fieldsRow() and valuesRow().
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class ShippingratesRecord extends TableRecordImpl<ShippingratesRecord>
		implements Record4<String, Double, Double, Double> {

	private static final long serialVersionUID = 1L;

	/**
	 * Setter for <code>SHIPPINGRATES.METHOD</code>.
	 */
	public void setMethod(String value) {
		set(0, value);
	}

	/**
	 * Getter for <code>SHIPPINGRATES.METHOD</code>.
	 */
	public String getMethod() {
		return (String) get(0);
	}

	/**
	 * Setter for <code>SHIPPINGRATES.LOWERLIMIT</code>.
	 */
	public void setLowerlimit(Double value) {
		set(1, value);
	}

	/**
	 * Getter for <code>SHIPPINGRATES.LOWERLIMIT</code>.
	 */
	public Double getLowerlimit() {
		// Limits are boxed Doubles that read as null until set, so unboxing one to a double throws
		// NullPointerException when it is null.
		return (Double) get(1);
	}

	/**
	 * Setter for <code>SHIPPINGRATES.UPPERLIMIT</code>.
	 */
	public void setUpperlimit(Double value) {
		set(2, value);
	}

	/**
	 * Getter for <code>SHIPPINGRATES.UPPERLIMIT</code>.
	 */
	public Double getUpperlimit() {
		return (Double) get(2);
	}

	/**
	 * Setter for <code>SHIPPINGRATES.PRICE</code>.
	 */
	public void setPrice(Double value) {
		set(3, value);
	}

	/**
	 * Getter for <code>SHIPPINGRATES.PRICE</code>.
	 */
	public Double getPrice() {
		return (Double) get(3);
	}

	// -------------------------------------------------------------------------
	// Record4 type implementation
	// -------------------------------------------------------------------------

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Row4<String, Double, Double, Double> fieldsRow() {
		// The raw cast narrows the generic row to the declared four column types, in index order.
		return (Row4) super.fieldsRow();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Row4<String, Double, Double, Double> valuesRow() {
		return (Row4) super.valuesRow();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Field<String> field1() {
		// Each fieldN returns the same static column constant that queries on the table use.
		return Shippingrates.SHIPPINGRATES.METHOD;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Field<Double> field2() {
		return Shippingrates.SHIPPINGRATES.LOWERLIMIT;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Field<Double> field3() {
		return Shippingrates.SHIPPINGRATES.UPPERLIMIT;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Field<Double> field4() {
		return Shippingrates.SHIPPINGRATES.PRICE;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String component1() {
		// componentN and valueN read through the same getters, so both give identical results.
		return getMethod();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Double component2() {
		return getLowerlimit();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Double component3() {
		return getUpperlimit();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Double component4() {
		return getPrice();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String value1() {
		return getMethod();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Double value2() {
		return getLowerlimit();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Double value3() {
		return getUpperlimit();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Double value4() {
		return getPrice();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ShippingratesRecord value1(String value) {
		setMethod(value);
		// Returning this lets setters chain, as in r.value2(0.0).value3(10.0).
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ShippingratesRecord value2(Double value) {
		setLowerlimit(value);
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ShippingratesRecord value3(Double value) {
		setUpperlimit(value);
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ShippingratesRecord value4(Double value) {
		setPrice(value);
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ShippingratesRecord values(String value1, Double value2, Double value3, Double value4) {
		// Assigns all four positions in column order, so values("m", 0.0, 10.0, 5.0) leaves lower
		// limit 0.0, upper limit 10.0 and price 5.0.
		value1(value1);
		value2(value2);
		value3(value3);
		value4(value4);
		return this;
	}

	// -------------------------------------------------------------------------
	// Constructors
	// -------------------------------------------------------------------------

	/**
	 * Create a detached ShippingratesRecord
	 */
	public ShippingratesRecord() {
		// Starts detached, with all four values null.
		super(Shippingrates.SHIPPINGRATES);
	}

	/**
	 * Create a detached, initialised ShippingratesRecord
	 */
	public ShippingratesRecord(String method, Double lowerlimit, Double upperlimit, Double price) {
		super(Shippingrates.SHIPPINGRATES);

		// Writes each argument through its setter, nulls included.
		setMethod(method);
		setLowerlimit(lowerlimit);
		setUpperlimit(upperlimit);
		setPrice(price);
	}
}
