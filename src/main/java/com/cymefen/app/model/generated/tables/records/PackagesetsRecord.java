/*
 * Holds one row of the PACKAGESETS table as a jOOQ updatable record with three values: an Integer
 * set id, a String name and a Long order reference, at positions 0, 1 and 2. The named getters and
 * setters read and write those positions. Every Record3 method either delegates to them or returns
 * a column constant from Packagesets.PACKAGESETS, so named, numbered and row-wise access see the
 * same values. Extending UpdatableRecordImpl gives the record a primary key, which key() exposes.
 */
package com.cymefen.app.model.generated.tables.records;

import com.cymefen.app.model.generated.tables.Packagesets;

import org.jooq.Field;
import org.jooq.Record1;
import org.jooq.Record3;
import org.jooq.Row3;
import org.jooq.impl.UpdatableRecordImpl;

/**
 * The raw casts in key(), fieldsRow() and valuesRow() are unchecked conversions, and this
 * annotation keeps them from raising compiler warnings.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class PackagesetsRecord extends UpdatableRecordImpl<PackagesetsRecord> implements Record3<Integer, String, Long> {

	private static final long serialVersionUID = 1L;

	/**
	 * Setter for <code>PACKAGESETS.SETID</code>.
	 */
	public void setSetid(Integer value) {
		set(0, value);
	}

	/**
	 * Getter for <code>PACKAGESETS.SETID</code>.
	 */
	public Integer getSetid() {
		// Index 0 must stay in step with SETID being first in fieldsRow(). The cast passes null
		// through unchanged when nothing has been stored.
		return (Integer) get(0);
	}

	/**
	 * Setter for <code>PACKAGESETS.SETNAME</code>.
	 */
	public void setSetname(String value) {
		set(1, value);
	}

	/**
	 * Getter for <code>PACKAGESETS.SETNAME</code>.
	 */
	public String getSetname() {
		return (String) get(1);
	}

	/**
	 * Setter for <code>PACKAGESETS.ORDERREF</code>.
	 */
	public void setOrderref(Long value) {
		set(2, value);
	}

	/**
	 * Getter for <code>PACKAGESETS.ORDERREF</code>.
	 */
	public Long getOrderref() {
		return (Long) get(2);
	}

	// -------------------------------------------------------------------------
	// Primary key information
	// -------------------------------------------------------------------------

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Record1<Integer> key() {
		// The superclass returns the primary key values as a generic record, and the raw cast
		// narrows it to a one-column Integer key.
		return (Record1) super.key();
	}

	// -------------------------------------------------------------------------
	// Record3 type implementation
	// -------------------------------------------------------------------------

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Row3<Integer, String, Long> fieldsRow() {
		return (Row3) super.fieldsRow();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Row3<Integer, String, Long> valuesRow() {
		return (Row3) super.valuesRow();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Field<Integer> field1() {
		return Packagesets.PACKAGESETS.SETID;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Field<String> field2() {
		return Packagesets.PACKAGESETS.SETNAME;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Field<Long> field3() {
		return Packagesets.PACKAGESETS.ORDERREF;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Integer component1() {
		return getSetid();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String component2() {
		return getSetname();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Long component3() {
		return getOrderref();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Integer value1() {
		return getSetid();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String value2() {
		return getSetname();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Long value3() {
		return getOrderref();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public PackagesetsRecord value1(Integer value) {
		setSetid(value);
		// Returning this lets value calls be chained, as in r.value1(5).value2("A").
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public PackagesetsRecord value2(String value) {
		setSetname(value);
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public PackagesetsRecord value3(Long value) {
		setOrderref(value);
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public PackagesetsRecord values(Integer value1, String value2, Long value3) {
		// Each value goes through its named setter, so values(1, "A", 7L) leaves getSetid() at 1,
		// getSetname() at "A" and getOrderref() at 7.
		value1(value1);
		value2(value2);
		value3(value3);
		return this;
	}

	// -------------------------------------------------------------------------
	// Constructors
	// -------------------------------------------------------------------------

	/**
	 * Create a detached PackagesetsRecord
	 */
	public PackagesetsRecord() {
		// The record starts with no configuration, so it must be attached before it can be stored
		// or refreshed.
		super(Packagesets.PACKAGESETS);
	}

	/**
	 * Create a detached, initialised PackagesetsRecord
	 */
	public PackagesetsRecord(Integer setid, String setname, Long orderref) {
		super(Packagesets.PACKAGESETS);

		setSetid(setid);
		setSetname(setname);
		setOrderref(orderref);
	}
}
