/*
 * Holds one IMPORTS row as three positional values: a Long ORDER_REF in slot 0 and two Strings,
 * XMLPATH and IMAGEMAP, in slots 1 and 2. Unlike a plain table record it extends
 * UpdatableRecordImpl, and key() exposes its primary key as a one-column Long record, which jOOQ
 * uses to target update, delete and refresh of this row. The Record3 methods all delegate to the
 * three typed getters and setters.
 */
package com.cymefen.app.model.generated.tables.records;

import com.cymefen.app.model.generated.tables.Imports;

import org.jooq.Field;
import org.jooq.Record1;
import org.jooq.Record3;
import org.jooq.Row3;
import org.jooq.impl.UpdatableRecordImpl;

public class ImportsRecord extends UpdatableRecordImpl<ImportsRecord> implements Record3<Long, String, String> {

	private static final long serialVersionUID = 1L;

	/**
	 * Setter for <code>IMPORTS.ORDER_REF</code>.
	 */
	public void setOrderRef(Long value) {
		set(0, value);
	}

	/**
	 * Getter for <code>IMPORTS.ORDER_REF</code>.
	 */
	public Long getOrderRef() {
		// ORDER_REF is the record's only Long slot, so it is the column the Record1<Long> key can
		// hold.
		return (Long) get(0);
	}

	/**
	 * Setter for <code>IMPORTS.XMLPATH</code>.
	 */
	public void setXmlpath(String value) {
		set(1, value);
	}

	/**
	 * Getter for <code>IMPORTS.XMLPATH</code>.
	 */
	public String getXmlpath() {
		return (String) get(1);
	}

	/**
	 * Setter for <code>IMPORTS.IMAGEMAP</code>.
	 */
	public void setImagemap(String value) {
		set(2, value);
	}

	/**
	 * Getter for <code>IMPORTS.IMAGEMAP</code>.
	 */
	public String getImagemap() {
		return (String) get(2);
	}

	// -------------------------------------------------------------------------
	// Primary key information
	// -------------------------------------------------------------------------

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Record1<Long> key() {
		// The superclass builds the key from the table's primary-key columns; the raw cast to
		// Record1 assumes exactly one such column, e.g. ORDER_REF 42 yields a key record holding
		// just 42.
		return (Record1) super.key();
	}

	// -------------------------------------------------------------------------
	// Record3 type implementation
	// -------------------------------------------------------------------------

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Row3<Long, String, String> fieldsRow() {
		// Narrowed unchecked to Row3<Long, String, String>; the three type arguments must stay in
		// step with field1() to field3().
		return (Row3<Long, String, String>) super.fieldsRow();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Row3<Long, String, String> valuesRow() {
		return (Row3<Long, String, String>) super.valuesRow();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Field<Long> field1() {
		return Imports.IMPORTS.ORDER_REF;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Field<String> field2() {
		return Imports.IMPORTS.XMLPATH;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Field<String> field3() {
		return Imports.IMPORTS.IMAGEMAP;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Long component1() {
		return getOrderRef();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String component2() {
		return getXmlpath();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String component3() {
		return getImagemap();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Long value1() {
		return getOrderRef();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String value2() {
		return getXmlpath();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String value3() {
		return getImagemap();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ImportsRecord value1(Long value) {
		// Changing ORDER_REF this way also changes the key value, so a later store may treat the
		// record as a different row rather than an update of the one it was loaded from.
		setOrderRef(value);
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ImportsRecord value2(String value) {
		setXmlpath(value);
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ImportsRecord value3(String value) {
		setImagemap(value);
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ImportsRecord values(Long value1, String value2, String value3) {
		// Sets the three slots in order through value1 to value3 and returns this again for
		// further chaining.
		value1(value1);
		value2(value2);
		value3(value3);
		return this;
	}

	// -------------------------------------------------------------------------
	// Constructors
	// -------------------------------------------------------------------------

	/**
	 * Create a detached ImportsRecord
	 */
	public ImportsRecord() {
		super(Imports.IMPORTS);
	}

	/**
	 * Create a detached, initialised ImportsRecord
	 */
	public ImportsRecord(Long orderRef, String xmlpath, String imagemap) {
		super(Imports.IMPORTS);

		// The values go through the setters, so ORDER_REF, XMLPATH and IMAGEMAP all start flagged
		// as changed.
		setOrderRef(orderRef);
		setXmlpath(xmlpath);
		setImagemap(imagemap);
	}
}
