/*
 * Holds one row of the frames table as a mutable jOOQ record of six values: ID at position 0,
 * orderref 1, frametype 2, framenumber 3, individualimageref 4 and groupimageref 5. Typed getters
 * and setters read and write those positions. The Record6 methods map fieldN to the Frames.FRAMES
 * column constants, and componentN, valueN and values to the accessors. Unlike a plain table
 * record it extends UpdatableRecordImpl and exposes key(), so once attached to a configuration it
 * can be stored, updated or deleted by its primary key.
 */
package com.cymefen.app.model.generated.tables.records;

import com.cymefen.app.model.generated.tables.Frames;

import org.jooq.Field;
import org.jooq.Record1;
import org.jooq.Record6;
import org.jooq.Row6;
import org.jooq.impl.UpdatableRecordImpl;

/**
 * The Record6 type arguments must follow positions 0 to 5; the three Long columns at 1, 4 and 5
 * would still compile if their indices were mixed up.
 */
public class FramesRecord extends UpdatableRecordImpl<FramesRecord> implements Record6<Integer, Long, String, Integer, Long, Long> {

	private static final long serialVersionUID = 1L;

	/**
	 * Setter for <code>frames.ID</code>.
	 */
	public void setId(Integer value) {
		set(0, value);
	}

	/**
	 * Getter for <code>frames.ID</code>.
	 */
	public Integer getId() {
		// ID is read as Integer while the other references are Long; an unset ID comes back as
		// null.
		return (Integer) get(0);
	}

	/**
	 * Setter for <code>frames.orderref</code>.
	 */
	public void setOrderref(Long value) {
		set(1, value);
	}

	/**
	 * Getter for <code>frames.orderref</code>.
	 */
	public Long getOrderref() {
		return (Long) get(1);
	}

	/**
	 * Setter for <code>frames.frametype</code>.
	 */
	public void setFrametype(String value) {
		set(2, value);
	}

	/**
	 * Getter for <code>frames.frametype</code>.
	 */
	public String getFrametype() {
		return (String) get(2);
	}

	/**
	 * Setter for <code>frames.framenumber</code>.
	 */
	public void setFramenumber(Integer value) {
		set(3, value);
	}

	/**
	 * Getter for <code>frames.framenumber</code>.
	 */
	public Integer getFramenumber() {
		return (Integer) get(3);
	}

	/**
	 * Setter for <code>frames.individualimageref</code>.
	 */
	public void setIndividualimageref(Long value) {
		set(4, value);
	}

	/**
	 * Getter for <code>frames.individualimageref</code>.
	 */
	public Long getIndividualimageref() {
		return (Long) get(4);
	}

	/**
	 * Setter for <code>frames.groupimageref</code>.
	 */
	public void setGroupimageref(Long value) {
		set(5, value);
	}

	/**
	 * Getter for <code>frames.groupimageref</code>.
	 */
	public Long getGroupimageref() {
		return (Long) get(5);
	}

	// -------------------------------------------------------------------------
	// Primary key information
	// -------------------------------------------------------------------------

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Record1<Integer> key() {
		// The raw cast assumes the table's primary key is a single Integer column; the element
		// type is not checked here, so a mismatch would surface only where the key value is read.
		return (Record1) super.key();
	}

	// -------------------------------------------------------------------------
	// Record6 type implementation
	// -------------------------------------------------------------------------

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Row6<Integer, Long, String, Integer, Long, Long> fieldsRow() {
		// Unchecked cast relying on the superclass building the row from the six Frames.FRAMES
		// fields in declared order.
		return (Row6<Integer, Long, String, Integer, Long, Long>) super.fieldsRow();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Row6<Integer, Long, String, Integer, Long, Long> valuesRow() {
		return (Row6<Integer, Long, String, Integer, Long, Long>) super.valuesRow();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Field<Integer> field1() {
		// field1 returns Frames.FRAMES.ID, the column getId reads at position 0.
		return Frames.FRAMES.ID;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Field<Long> field2() {
		return Frames.FRAMES.ORDERREF;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Field<String> field3() {
		return Frames.FRAMES.FRAMETYPE;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Field<Integer> field4() {
		return Frames.FRAMES.FRAMENUMBER;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Field<Long> field5() {
		return Frames.FRAMES.INDIVIDUALIMAGEREF;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Field<Long> field6() {
		return Frames.FRAMES.GROUPIMAGEREF;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Integer component1() {
		return getId();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Long component2() {
		return getOrderref();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String component3() {
		return getFrametype();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Integer component4() {
		return getFramenumber();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Long component5() {
		return getIndividualimageref();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Long component6() {
		return getGroupimageref();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Integer value1() {
		// value1 and component1 both return getId, so they change as soon as setId or
		// value1(Integer) writes a new ID.
		return getId();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Long value2() {
		return getOrderref();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String value3() {
		return getFrametype();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Integer value4() {
		return getFramenumber();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Long value5() {
		return getIndividualimageref();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Long value6() {
		return getGroupimageref();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public FramesRecord value1(Integer value) {
		// Writes ID at position 0 and returns this for chaining.
		setId(value);
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public FramesRecord value2(Long value) {
		setOrderref(value);
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public FramesRecord value3(String value) {
		setFrametype(value);
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public FramesRecord value4(Integer value) {
		setFramenumber(value);
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public FramesRecord value5(Long value) {
		setIndividualimageref(value);
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public FramesRecord value6(Long value) {
		setGroupimageref(value);
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public FramesRecord values(Integer value1, Long value2, String value3, Integer value4, Long value5, Long value6) {
		// Applies the arguments in order; for example, values(5, 100L, "S", 1, 7L, null) sets ID
		// 5, orderref 100, frametype S, framenumber 1 and individualimageref 7, and leaves
		// groupimageref null.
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
	 * Create a detached FramesRecord
	 */
	public FramesRecord() {
		// All six values start null and no configuration is attached, so store, update and delete
		// need the record attached first.
		super(Frames.FRAMES);
	}

	/**
	 * Create a detached, initialised FramesRecord
	 */
	public FramesRecord(Integer id, Long orderref, String frametype, Integer framenumber, Long individualimageref, Long groupimageref) {
		// Arguments are written to positions 0 to 5 in parameter order, with id going to position
		// 0.
		super(Frames.FRAMES);

		set(0, id);
		set(1, orderref);
		set(2, frametype);
		set(3, framenumber);
		set(4, individualimageref);
		set(5, groupimageref);
	}
}
