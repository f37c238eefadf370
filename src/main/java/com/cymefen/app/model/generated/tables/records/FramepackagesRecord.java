/*
 * Holds one row of the framepackages table as a mutable jOOQ record of three values: frameref at
 * position 0, packageref at 1 and quantity at 2. The getters and setters read and write those
 * positions, and the Record3 methods delegate to them or to the Framepackages.FRAMEPACKAGES column
 * constants. It extends TableRecordImpl, so it has no primary key and no key() method.
 */
package com.cymefen.app.model.generated.tables.records;

import com.cymefen.app.model.generated.tables.Framepackages;

import org.jooq.Field;
import org.jooq.Record3;
import org.jooq.Row3;
import org.jooq.impl.TableRecordImpl;

/**
 * Two adjacent Long type arguments mean swapped frameref and packageref indices would still
 * compile, so the order must match the set and get positions.
 */
public class FramepackagesRecord extends TableRecordImpl<FramepackagesRecord> implements Record3<Long, Long, Integer> {

	private static final long serialVersionUID = 1L;

	/**
	 * Setter for <code>framepackages.frameref</code>.
	 */
	public void setFrameref(Long value) {
		set(0, value);
	}

	/**
	 * Getter for <code>framepackages.frameref</code>.
	 */
	public Long getFrameref() {
		return (Long) get(0);
	}

	/**
	 * Setter for <code>framepackages.packageref</code>.
	 */
	public void setPackageref(Long value) {
		set(1, value);
	}

	/**
	 * Getter for <code>framepackages.packageref</code>.
	 */
	public Long getPackageref() {
		return (Long) get(1);
	}

	/**
	 * Setter for <code>framepackages.quantity</code>.
	 */
	public void setQuantity(Integer value) {
		set(2, value);
	}

	/**
	 * Getter for <code>framepackages.quantity</code>.
	 */
	public Integer getQuantity() {
		// Returns the boxed Integer, which is null when unset; callers unboxing it to int need a
		// null check.
		return (Integer) get(2);
	}

	// -------------------------------------------------------------------------
	// Record3 type implementation
	// -------------------------------------------------------------------------

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Row3<Long, Long, Integer> fieldsRow() {
		// Unchecked cast relying on the superclass building the row from the three table fields in
		// declared order.
		return (Row3<Long, Long, Integer>) super.fieldsRow();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Row3<Long, Long, Integer> valuesRow() {
		return (Row3<Long, Long, Integer>) super.valuesRow();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Field<Long> field1() {
		return Framepackages.FRAMEPACKAGES.FRAMEREF;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Field<Long> field2() {
		return Framepackages.FRAMEPACKAGES.PACKAGEREF;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Field<Integer> field3() {
		return Framepackages.FRAMEPACKAGES.QUANTITY;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Long component1() {
		return getFrameref();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Long component2() {
		return getPackageref();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Integer component3() {
		return getQuantity();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Long value1() {
		return getFrameref();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Long value2() {
		return getPackageref();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Integer value3() {
		return getQuantity();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public FramepackagesRecord value1(Long value) {
		setFrameref(value);
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public FramepackagesRecord value2(Long value) {
		setPackageref(value);
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public FramepackagesRecord value3(Integer value) {
		setQuantity(value);
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public FramepackagesRecord values(Long value1, Long value2, Integer value3) {
		// Applies the arguments in order and returns this; for example, values(10L, 20L, 3) sets
		// frameref 10, packageref 20 and quantity 3.
		value1(value1);
		value2(value2);
		value3(value3);
		return this;
	}

	// -------------------------------------------------------------------------
	// Constructors
	// -------------------------------------------------------------------------

	/**
	 * Create a detached FramepackagesRecord
	 */
	public FramepackagesRecord() {
		// All three values start null and no configuration is attached, so database calls need the
		// record attached first.
		super(Framepackages.FRAMEPACKAGES);
	}

	/**
	 * Create a detached, initialised FramepackagesRecord
	 */
	public FramepackagesRecord(Long frameref, Long packageref, Integer quantity) {
		// Arguments go directly to positions 0, 1 and 2 in parameter order.
		super(Framepackages.FRAMEPACKAGES);

		set(0, frameref);
		set(1, packageref);
		set(2, quantity);
	}
}
