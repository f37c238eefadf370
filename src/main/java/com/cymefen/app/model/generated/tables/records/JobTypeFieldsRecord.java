/*
 * Holds one JOB_TYPE_FIELDS row as three positional values: an Integer JOBTYPEREF in slot 0 and
 * two Strings, FIELDNAME and STANDARDNAME, in slots 1 and 2. Like ImportFieldmapsRecord it extends
 * TableRecordImpl, so it defines no key() and supports insert but not key-based update or delete
 * from the record. Its Record3 methods delegate to the three typed getters and setters.
 */
package com.cymefen.app.model.generated.tables.records;

import com.cymefen.app.model.generated.tables.JobTypeFields;

import org.jooq.Field;
import org.jooq.Record3;
import org.jooq.Row3;
import org.jooq.impl.TableRecordImpl;

public class JobTypeFieldsRecord extends TableRecordImpl<JobTypeFieldsRecord> implements Record3<Integer, String, String> {

	private static final long serialVersionUID = 1L;

	/**
	 * Setter for <code>JOB_TYPE_FIELDS.JOBTYPEREF</code>.
	 */
	public void setJobtyperef(Integer value) {
		set(0, value);
	}

	/**
	 * Getter for <code>JOB_TYPE_FIELDS.JOBTYPEREF</code>.
	 */
	public Integer getJobtyperef() {
		// JOBTYPEREF has the same name and Integer type as the column in IMPORT_FIELDMAPS, but
		// this record enforces no link between the two tables.
		return (Integer) get(0);
	}

	/**
	 * Setter for <code>JOB_TYPE_FIELDS.FIELDNAME</code>.
	 */
	public void setFieldname(String value) {
		set(1, value);
	}

	/**
	 * Getter for <code>JOB_TYPE_FIELDS.FIELDNAME</code>.
	 */
	public String getFieldname() {
		return (String) get(1);
	}

	/**
	 * Setter for <code>JOB_TYPE_FIELDS.STANDARDNAME</code>.
	 */
	public void setStandardname(String value) {
		set(2, value);
	}

	/**
	 * Getter for <code>JOB_TYPE_FIELDS.STANDARDNAME</code>.
	 */
	public String getStandardname() {
		return (String) get(2);
	}

	// -------------------------------------------------------------------------
	// Record3 type implementation
	// -------------------------------------------------------------------------

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Row3<Integer, String, String> fieldsRow() {
		// Unchecked narrowing to Row3<Integer, String, String>; a change to the column types needs
		// this, field1() to field3() and the class header to change together.
		return (Row3<Integer, String, String>) super.fieldsRow();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Row3<Integer, String, String> valuesRow() {
		return (Row3<Integer, String, String>) super.valuesRow();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Field<Integer> field1() {
		// Returns the shared column object of the static JOB_TYPE_FIELDS instance, so it can be
		// used directly in queries against that table.
		return JobTypeFields.JOB_TYPE_FIELDS.JOBTYPEREF;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Field<String> field2() {
		return JobTypeFields.JOB_TYPE_FIELDS.FIELDNAME;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Field<String> field3() {
		return JobTypeFields.JOB_TYPE_FIELDS.STANDARDNAME;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Integer component1() {
		return getJobtyperef();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String component2() {
		return getFieldname();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String component3() {
		return getStandardname();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Integer value1() {
		return getJobtyperef();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String value2() {
		return getFieldname();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String value3() {
		return getStandardname();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public JobTypeFieldsRecord value1(Integer value) {
		setJobtyperef(value);
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public JobTypeFieldsRecord value2(String value) {
		setFieldname(value);
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public JobTypeFieldsRecord value3(String value) {
		setStandardname(value);
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public JobTypeFieldsRecord values(Integer value1, String value2, String value3) {
		// Sets slots 0, 1 and 2 in that order and returns this, e.g. values(3, "a", "b") gives
		// JOBTYPEREF 3, FIELDNAME "a" and STANDARDNAME "b".
		value1(value1);
		value2(value2);
		value3(value3);
		return this;
	}

	// -------------------------------------------------------------------------
	// Constructors
	// -------------------------------------------------------------------------

	/**
	 * Create a detached JobTypeFieldsRecord
	 */
	public JobTypeFieldsRecord() {
		super(JobTypeFields.JOB_TYPE_FIELDS);
	}

	/**
	 * Create a detached, initialised JobTypeFieldsRecord
	 */
	public JobTypeFieldsRecord(Integer jobtyperef, String fieldname, String standardname) {
		super(JobTypeFields.JOB_TYPE_FIELDS);

		// Routed through the setters, so all three columns are marked as changed and are included
		// if the record is inserted.
		setJobtyperef(jobtyperef);
		setFieldname(fieldname);
		setStandardname(standardname);
	}
}
