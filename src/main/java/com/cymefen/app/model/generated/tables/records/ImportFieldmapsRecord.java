/*
 * Holds one IMPORT_FIELDMAPS row in memory as five positional values: two Integers, two Strings
 * and a final Integer, each read and written by a typed getter or setter that uses a fixed slot
 * index. The Record5 methods (fieldN, componentN, valueN and the values setter) all route back
 * through those same getters and setters, so slot order 0 to 4 must match the column order of the
 * IMPORT_FIELDMAPS table object. The class extends TableRecordImpl rather than
 * UpdatableRecordImpl, so it exposes no primary key and offers no key-based update or delete from
 * the record itself.
 */
package com.cymefen.app.model.generated.tables.records;

import com.cymefen.app.model.generated.tables.ImportFieldmaps;

import org.jooq.Field;
import org.jooq.Record5;
import org.jooq.Row5;
import org.jooq.impl.TableRecordImpl;

public class ImportFieldmapsRecord extends TableRecordImpl<ImportFieldmapsRecord> implements Record5<Integer, Integer, String, String, Integer> {

	private static final long serialVersionUID = 1L;

	/**
	 * Setter for <code>IMPORT_FIELDMAPS.IMPORTREF</code>.
	 */
	public void setImportref(Integer value) {
		set(0, value);
	}

	/**
	 * Getter for <code>IMPORT_FIELDMAPS.IMPORTREF</code>.
	 */
	public Integer getImportref() {
		// The cast relies on slot 0 holding an Integer, so a value of another type put there
		// through untyped set calls would fail here with a ClassCastException; on a fresh record
		// the slot reads as null.
		return (Integer) get(0);
	}

	/**
	 * Setter for <code>IMPORT_FIELDMAPS.JOBTYPEREF</code>.
	 */
	public void setJobtyperef(Integer value) {
		set(1, value);
	}

	/**
	 * Getter for <code>IMPORT_FIELDMAPS.JOBTYPEREF</code>.
	 */
	public Integer getJobtyperef() {
		return (Integer) get(1);
	}

	/**
	 * Setter for <code>IMPORT_FIELDMAPS.THEIRNAME</code>.
	 */
	public void setTheirname(String value) {
		set(2, value);
	}

	/**
	 * Getter for <code>IMPORT_FIELDMAPS.THEIRNAME</code>.
	 */
	public String getTheirname() {
		return (String) get(2);
	}

	/**
	 * Setter for <code>IMPORT_FIELDMAPS.OURNAME</code>.
	 */
	public void setOurname(String value) {
		set(3, value);
	}

	/**
	 * Getter for <code>IMPORT_FIELDMAPS.OURNAME</code>.
	 */
	public String getOurname() {
		return (String) get(3);
	}

	/**
	 * Setter for <code>IMPORT_FIELDMAPS.POSITION</code>.
	 */
	public void setPosition(Integer value) {
		set(4, value);
	}

	/**
	 * Getter for <code>IMPORT_FIELDMAPS.POSITION</code>.
	 */
	public Integer getPosition() {
		// Slot 4 pairs with field5(), component5() and value5(); each accessor in this class uses
		// an index one less than its RecordN number.
		return (Integer) get(4);
	}

	// -------------------------------------------------------------------------
	// Record5 type implementation
	// -------------------------------------------------------------------------

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Row5<Integer, Integer, String, String, Integer> fieldsRow() {
		// Narrows the untyped row built by the superclass to Row5 so callers keep the five column
		// types; the cast is unchecked and holds only while the class's type parameters match the
		// table's columns.
		return (Row5<Integer, Integer, String, String, Integer>) super.fieldsRow();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Row5<Integer, Integer, String, String, Integer> valuesRow() {
		return (Row5<Integer, Integer, String, String, Integer>) super.valuesRow();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Field<Integer> field1() {
		// Returns the column object of the shared static IMPORT_FIELDMAPS table instance rather
		// than anything held by this record, so the same Field is used wherever that table is
		// referenced.
		return ImportFieldmaps.IMPORT_FIELDMAPS.IMPORTREF;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Field<Integer> field2() {
		return ImportFieldmaps.IMPORT_FIELDMAPS.JOBTYPEREF;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Field<String> field3() {
		return ImportFieldmaps.IMPORT_FIELDMAPS.THEIRNAME;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Field<String> field4() {
		return ImportFieldmaps.IMPORT_FIELDMAPS.OURNAME;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Field<Integer> field5() {
		return ImportFieldmaps.IMPORT_FIELDMAPS.POSITION;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Integer component1() {
		// componentN and valueN read through the same getters, so both agree with getImportref for
		// any record.
		return getImportref();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Integer component2() {
		return getJobtyperef();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String component3() {
		return getTheirname();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String component4() {
		return getOurname();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Integer component5() {
		return getPosition();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Integer value1() {
		return getImportref();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Integer value2() {
		return getJobtyperef();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String value3() {
		return getTheirname();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String value4() {
		return getOurname();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Integer value5() {
		return getPosition();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ImportFieldmapsRecord value1(Integer value) {
		// Returning this lets calls chain, e.g. new ImportFieldmapsRecord().value1(7).value5(2)
		// leaves IMPORTREF 7 and POSITION 2, with the other three slots unset.
		setImportref(value);
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ImportFieldmapsRecord value2(Integer value) {
		setJobtyperef(value);
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ImportFieldmapsRecord value3(String value) {
		setTheirname(value);
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ImportFieldmapsRecord value4(String value) {
		setOurname(value);
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ImportFieldmapsRecord value5(Integer value) {
		setPosition(value);
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ImportFieldmapsRecord values(Integer value1, Integer value2, String value3, String value4, Integer value5) {
		// Assigns the five values strictly in column order through the single-value setters; a
		// null argument is stored as null, not skipped.
		value1(value1);
		value2(value2);
		value3(value3);
		value4(value4);
		value5(value5);
		return this;
	}

	// -------------------------------------------------------------------------
	// Constructors
	// -------------------------------------------------------------------------

	/**
	 * Create a detached ImportFieldmapsRecord
	 */
	public ImportFieldmapsRecord() {
		// Binds the record to the IMPORT_FIELDMAPS table with every slot empty; it is detached, so
		// it has no database connection until one is attached.
		super(ImportFieldmaps.IMPORT_FIELDMAPS);
	}

	/**
	 * Create a detached, initialised ImportFieldmapsRecord
	 */
	public ImportFieldmapsRecord(Integer importref, Integer jobtyperef, String theirname, String ourname,
			Integer position) {
		super(ImportFieldmaps.IMPORT_FIELDMAPS);

		// Each setter goes through set, which in jOOQ also marks the column as changed, so a
		// record built this way has all five columns flagged for a later insert.
		setImportref(importref);
		setJobtyperef(jobtyperef);
		setTheirname(theirname);
		setOurname(ourname);
		setPosition(position);
	}
}
