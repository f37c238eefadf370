/*
 * Holds one row of the addons table as a mutable jOOQ record whose five values sit at fixed
 * positions: frameref 0, itemcode 1, quantity 2, design 3, color 4. The typed getters and setters
 * read and write those positions. Every Record5 method delegates either to them or to the matching
 * Addons.ADDONS column constant, so the index chosen in each accessor decides what all the other
 * accessors return. As a TableRecordImpl it has no primary key, so it offers no key().
 */
package com.cymefen.app.model.generated.tables.records;

import com.cymefen.app.model.generated.tables.Addons;

import org.jooq.Field;
import org.jooq.Record5;
import org.jooq.Row5;
import org.jooq.impl.TableRecordImpl;

/**
 * The type arguments of Record5 must follow the same order as the positions used by set and get,
 * or the Row5 casts below would mislabel columns.
 */
public class AddonsRecord extends TableRecordImpl<AddonsRecord> implements Record5<Long, String, Integer, String, String> {

	private static final long serialVersionUID = 1L;

	/**
	 * Setter for <code>addons.frameref</code>.
	 */
	public void setFrameref(Long value) {
		set(0, value);
	}

	/**
	 * Getter for <code>addons.frameref</code>.
	 */
	public Long getFrameref() {
		// Position 0 must hold a Long or null; null comes back as is, and any other type fails
		// here with ClassCastException.
		return (Long) get(0);
	}

	/**
	 * Setter for <code>addons.itemcode</code>.
	 */
	public void setItemcode(String value) {
		set(1, value);
	}

	/**
	 * Getter for <code>addons.itemcode</code>.
	 */
	public String getItemcode() {
		return (String) get(1);
	}

	/**
	 * Setter for <code>addons.quantity</code>.
	 */
	public void setQuantity(Integer value) {
		set(2, value);
	}

	/**
	 * Getter for <code>addons.quantity</code>.
	 */
	public Integer getQuantity() {
		return (Integer) get(2);
	}

	/**
	 * Setter for <code>addons.design</code>.
	 */
	public void setDesign(String value) {
		set(3, value);
	}

	/**
	 * Getter for <code>addons.design</code>.
	 */
	public String getDesign() {
		return (String) get(3);
	}

	/**
	 * Setter for <code>addons.color</code>.
	 */
	public void setColor(String value) {
		set(4, value);
	}

	/**
	 * Getter for <code>addons.color</code>.
	 */
	public String getColor() {
		return (String) get(4);
	}

	// -------------------------------------------------------------------------
	// Record5 type implementation
	// -------------------------------------------------------------------------

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Row5<Long, String, Integer, String, String> fieldsRow() {
		// Unchecked cast that relies on the superclass building its row from the five
		// Addons.ADDONS fields in the declared order.
		return (Row5<Long, String, Integer, String, String>) super.fieldsRow();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Row5<Long, String, Integer, String, String> valuesRow() {
		return (Row5<Long, String, Integer, String, String>) super.valuesRow();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Field<Long> field1() {
		return Addons.ADDONS.FRAMEREF;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Field<String> field2() {
		return Addons.ADDONS.ITEMCODE;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Field<Integer> field3() {
		return Addons.ADDONS.QUANTITY;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Field<String> field4() {
		return Addons.ADDONS.DESIGN;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Field<String> field5() {
		return Addons.ADDONS.COLOR;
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
	public String component2() {
		return getItemcode();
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
	public String component4() {
		return getDesign();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String component5() {
		return getColor();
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
	public String value2() {
		return getItemcode();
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
	public String value4() {
		return getDesign();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String value5() {
		return getColor();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public AddonsRecord value1(Long value) {
		setFrameref(value);
		// Returning this allows chaining: new AddonsRecord().value1(7L).value3(2) sets frameref 7
		// and quantity 2 and leaves the other three null.
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public AddonsRecord value2(String value) {
		setItemcode(value);
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public AddonsRecord value3(Integer value) {
		setQuantity(value);
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public AddonsRecord value4(String value) {
		setDesign(value);
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public AddonsRecord value5(String value) {
		setColor(value);
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public AddonsRecord values(Long value1, String value2, Integer value3, String value4, String value5) {
		// Applies the arguments one to five through the setters, so values(1L, "A", 2, null, null)
		// writes all five positions, including the two nulls.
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
	 * Create a detached AddonsRecord
	 */
	public AddonsRecord() {
		// Every value starts as null and no configuration is attached, so database calls such as
		// insert need the record attached to a context first.
		super(Addons.ADDONS);
	}

	/**
	 * Create a detached, initialised AddonsRecord
	 */
	public AddonsRecord(Long frameref, String itemcode, Integer quantity, String design, String color) {
		// Arguments must be passed in column order, since each one is written straight to its
		// position.
		super(Addons.ADDONS);

		set(0, frameref);
		set(1, itemcode);
		set(2, quantity);
		set(3, design);
		set(4, color);
	}
}
