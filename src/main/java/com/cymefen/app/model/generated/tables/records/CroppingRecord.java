/*
 * Holds one row of the cropping table as a mutable jOOQ record of ten values at fixed positions:
 * imageref 0, frameref 1, itemcode 2, centerx 3, centery 4, width 5, height 6, rotation 7,
 * orientation 8 and isdefault 9. Typed getters and setters read and write those positions. The
 * Record10 methods map fieldN to the Cropping.CROPPING column constants, componentN and valueN to
 * the getters, and the one-argument valueN and values to the setters. Because it extends
 * TableRecordImpl, the record carries no primary key and has no key() method.
 */
package com.cymefen.app.model.generated.tables.records;

import com.cymefen.app.model.generated.tables.Cropping;

import org.jooq.Field;
import org.jooq.Record10;
import org.jooq.Row10;
import org.jooq.impl.TableRecordImpl;

/**
 * The generic order Long, Long, String, five Doubles, String, Integer must match positions 0 to 9;
 * several neighbours share a type, so a shifted index would still compile and swap values such as
 * width and height.
 */
public class CroppingRecord extends TableRecordImpl<CroppingRecord> implements Record10<Long, Long, String, Double, Double, Double, Double, Double, String, Integer> {

	/**
	 * A fixed serialVersionUID means Java serialization will not by itself detect layout changes
	 * to this class.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Setter for <code>cropping.imageref</code>.
	 */
	public void setImageref(Long value) {
		set(0, value);
	}

	/**
	 * Getter for <code>cropping.imageref</code>.
	 */
	public Long getImageref() {
		// Returns null when imageref was never set; a value of another type at position 0 would
		// throw ClassCastException.
		return (Long) get(0);
	}

	/**
	 * Setter for <code>cropping.frameref</code>.
	 */
	public void setFrameref(Long value) {
		set(1, value);
	}

	/**
	 * Getter for <code>cropping.frameref</code>.
	 */
	public Long getFrameref() {
		return (Long) get(1);
	}

	/**
	 * Setter for <code>cropping.itemcode</code>.
	 */
	public void setItemcode(String value) {
		set(2, value);
	}

	/**
	 * Getter for <code>cropping.itemcode</code>.
	 */
	public String getItemcode() {
		return (String) get(2);
	}

	/**
	 * Setter for <code>cropping.centerx</code>.
	 */
	public void setCenterx(Double value) {
		set(3, value);
	}

	/**
	 * Getter for <code>cropping.centerx</code>.
	 */
	public Double getCenterx() {
		// centerx and centery are stored as Double objects, so a caller unboxing a null into
		// double gets a NullPointerException.
		return (Double) get(3);
	}

	/**
	 * Setter for <code>cropping.centery</code>.
	 */
	public void setCentery(Double value) {
		set(4, value);
	}

	/**
	 * Getter for <code>cropping.centery</code>.
	 */
	public Double getCentery() {
		return (Double) get(4);
	}

	/**
	 * Setter for <code>cropping.width</code>.
	 */
	public void setWidth(Double value) {
		set(5, value);
	}

	/**
	 * Getter for <code>cropping.width</code>.
	 */
	public Double getWidth() {
		return (Double) get(5);
	}

	/**
	 * Setter for <code>cropping.height</code>.
	 */
	public void setHeight(Double value) {
		set(6, value);
	}

	/**
	 * Getter for <code>cropping.height</code>.
	 */
	public Double getHeight() {
		return (Double) get(6);
	}

	/**
	 * Setter for <code>cropping.rotation</code>.
	 */
	public void setRotation(Double value) {
		set(7, value);
	}

	/**
	 * Getter for <code>cropping.rotation</code>.
	 */
	public Double getRotation() {
		// Rotation is returned exactly as stored; nothing here limits or normalizes its range.
		return (Double) get(7);
	}

	/**
	 * Setter for <code>cropping.orientation</code>.
	 */
	public void setOrientation(String value) {
		set(8, value);
	}

	/**
	 * Getter for <code>cropping.orientation</code>.
	 */
	public String getOrientation() {
		return (String) get(8);
	}

	/**
	 * Setter for <code>cropping.isdefault</code>.
	 */
	public void setIsdefault(Integer value) {
		set(9, value);
	}

	/**
	 * Getter for <code>cropping.isdefault</code>.
	 */
	public Integer getIsdefault() {
		// isdefault is held as an Integer, not a Boolean, and may be null.
		return (Integer) get(9);
	}

	// -------------------------------------------------------------------------
	// Record10 type implementation
	// -------------------------------------------------------------------------

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Row10<Long, Long, String, Double, Double, Double, Double, Double, String, Integer> fieldsRow() {
		// Unchecked cast relying on the superclass to build the row from the ten Cropping.CROPPING
		// fields in declared order.
		return (Row10<Long, Long, String, Double, Double, Double, Double, Double, String, Integer>) super.fieldsRow();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Row10<Long, Long, String, Double, Double, Double, Double, Double, String, Integer> valuesRow() {
		return (Row10<Long, Long, String, Double, Double, Double, Double, Double, String, Integer>) super.valuesRow();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Field<Long> field1() {
		// fieldN returns the column constant for position N-1; for example, field6 gives WIDTH,
		// the column getWidth reads at index 5.
		return Cropping.CROPPING.IMAGEREF;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Field<Long> field2() {
		return Cropping.CROPPING.FRAMEREF;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Field<String> field3() {
		return Cropping.CROPPING.ITEMCODE;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Field<Double> field4() {
		return Cropping.CROPPING.CENTERX;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Field<Double> field5() {
		return Cropping.CROPPING.CENTERY;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Field<Double> field6() {
		return Cropping.CROPPING.WIDTH;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Field<Double> field7() {
		return Cropping.CROPPING.HEIGHT;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Field<Double> field8() {
		return Cropping.CROPPING.ROTATION;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Field<String> field9() {
		return Cropping.CROPPING.ORIENTATION;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Field<Integer> field10() {
		// field10 is the last column; Record10 has no field11, so adding a column requires a
		// different record type.
		return Cropping.CROPPING.ISDEFAULT;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Long component1() {
		// componentN and valueN return the same getter result, so both reflect a value written
		// through any setter at once.
		return getImageref();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Long component2() {
		return getFrameref();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String component3() {
		return getItemcode();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Double component4() {
		return getCenterx();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Double component5() {
		return getCentery();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Double component6() {
		return getWidth();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Double component7() {
		return getHeight();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Double component8() {
		return getRotation();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String component9() {
		return getOrientation();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Integer component10() {
		return getIsdefault();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Long value1() {
		return getImageref();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Long value2() {
		return getFrameref();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String value3() {
		return getItemcode();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Double value4() {
		return getCenterx();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Double value5() {
		return getCentery();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Double value6() {
		return getWidth();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Double value7() {
		return getHeight();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Double value8() {
		return getRotation();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String value9() {
		return getOrientation();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Integer value10() {
		return getIsdefault();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public CroppingRecord value1(Long value) {
		// Each one-argument valueN writes through its setter and returns this, so calls can be
		// chained.
		setImageref(value);
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public CroppingRecord value2(Long value) {
		setFrameref(value);
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public CroppingRecord value3(String value) {
		setItemcode(value);
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public CroppingRecord value4(Double value) {
		// Writing centerx alone leaves centery unchanged; the two are independent positions 3 and
		// 4.
		setCenterx(value);
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public CroppingRecord value5(Double value) {
		setCentery(value);
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public CroppingRecord value6(Double value) {
		setWidth(value);
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public CroppingRecord value7(Double value) {
		setHeight(value);
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public CroppingRecord value8(Double value) {
		setRotation(value);
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public CroppingRecord value9(String value) {
		setOrientation(value);
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public CroppingRecord value10(Integer value) {
		// value10 sets isdefault at index 9, the last position, and values() calls it last.
		setIsdefault(value);
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public CroppingRecord values(Long value1, Long value2, String value3, Double value4, Double value5, Double value6, Double value7, Double value8, String value9, Integer value10) {
		// Applied in order one to ten; values(3L, 4L, "P", 0.5, 0.5, 1.0, 1.0, 0.0, null, 1) sets
		// every position and leaves orientation null.
		value1(value1);
		value2(value2);
		value3(value3);
		value4(value4);
		value5(value5);
		value6(value6);
		value7(value7);
		value8(value8);
		value9(value9);
		value10(value10);
		return this;
	}

	// -------------------------------------------------------------------------
	// Constructors
	// -------------------------------------------------------------------------

	/**
	 * Create a detached CroppingRecord
	 */
	public CroppingRecord() {
		// Starts with all ten values null and no configuration, so it must be attached before
		// database calls such as insert.
		super(Cropping.CROPPING);
	}

	/**
	 * Create a detached, initialised CroppingRecord
	 */
	public CroppingRecord(Long imageref, Long frameref, String itemcode, Double centerx, Double centery, Double width, Double height, Double rotation, String orientation, Integer isdefault) {
		// Arguments are written straight to positions 0 to 9 in parameter order; swapped width and
		// height arguments would compile, since both are Double.
		super(Cropping.CROPPING);

		set(0, imageref);
		set(1, frameref);
		set(2, itemcode);
		set(3, centerx);
		set(4, centery);
		set(5, width);
		set(6, height);
		set(7, rotation);
		set(8, orientation);
		set(9, isdefault);
	}
}
