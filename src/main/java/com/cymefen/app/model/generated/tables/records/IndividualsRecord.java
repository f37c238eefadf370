/*
 * Holds one INDIVIDUALS row as 21 positional values reached through typed getters and setters at
 * slots 0 to 20: an Integer in slot 0, a deprecated Object-typed NAME in slot 1, then height,
 * weight, age and jersey data as separate numeric and text columns, and a block of nine shipping
 * Strings in slots 12 to 20. The Record21 methods (fieldN, componentN, valueN and values) each
 * delegate to the getter or setter of slot N minus one. It extends UpdatableRecordImpl and exposes
 * a one-column Integer primary key through key(), so a loaded record can be updated or deleted by
 * that key.
 */
package com.cymefen.app.model.generated.tables.records;

import com.cymefen.app.model.generated.tables.Individuals;

import org.jooq.Field;
import org.jooq.Record1;
import org.jooq.Record21;
import org.jooq.Row21;
import org.jooq.impl.UpdatableRecordImpl;

public class IndividualsRecord extends UpdatableRecordImpl<IndividualsRecord>
		implements Record21<Integer, Object, String, Integer, Integer, String, Integer, String, Integer, Integer, String, String, String, String, String, String, String, String, String, String, String> {

	private static final long serialVersionUID = 1L;

	/**
	 * Setter for <code>INDIVIDUALS.ID</code>.
	 */
	public void setId(Integer value) {
		set(0, value);
	}

	/**
	 * Getter for <code>INDIVIDUALS.ID</code>.
	 */
	public Integer getId() {
		// Slot 0 is read back as Integer and is null on a fresh record until an id is set or
		// loaded.
		return (Integer) get(0);
	}

	/**
	 * Setter for <code>INDIVIDUALS.NAME</code>.
	 */
	@Deprecated
	public void setName(Object value) {
		set(1, value);
	}

	/**
	 * Getter for <code>INDIVIDUALS.NAME</code>.
	 */
	@Deprecated
	public Object getName() {
		// NAME is typed Object, so no cast is done here and callers get whatever value is stored
		// and must cast it themselves; the deprecation makes each use of this column raise a
		// compiler warning.
		return get(1);
	}

	/**
	 * Setter for <code>INDIVIDUALS.POSITION</code>.
	 */
	public void setPosition(String value) {
		set(2, value);
	}

	/**
	 * Getter for <code>INDIVIDUALS.POSITION</code>.
	 */
	public String getPosition() {
		// POSITION here is a String in slot 2, unlike the Integer POSITION of IMPORT_FIELDMAPS, so
		// values of the two cannot be passed across unchanged.
		return (String) get(2);
	}

	/**
	 * Setter for <code>INDIVIDUALS.WEIGHT</code>.
	 */
	public void setWeight(Integer value) {
		set(3, value);
	}

	/**
	 * Getter for <code>INDIVIDUALS.WEIGHT</code>.
	 */
	public Integer getWeight() {
		// WEIGHT in slot 3 and WEIGHTTEXT in slot 11 are stored independently; setting one does
		// not update the other, so callers must keep them consistent.
		return (Integer) get(3);
	}

	/**
	 * Setter for <code>INDIVIDUALS.AGE</code>.
	 */
	public void setAge(Integer value) {
		set(4, value);
	}

	/**
	 * Getter for <code>INDIVIDUALS.AGE</code>.
	 */
	public Integer getAge() {
		// AGE in slot 4 and AGETEXT in slot 5 are separate values, and this class does no
		// conversion between them.
		return (Integer) get(4);
	}

	/**
	 * Setter for <code>INDIVIDUALS.AGETEXT</code>.
	 */
	public void setAgetext(String value) {
		set(5, value);
	}

	/**
	 * Getter for <code>INDIVIDUALS.AGETEXT</code>.
	 */
	public String getAgetext() {
		return (String) get(5);
	}

	/**
	 * Setter for <code>INDIVIDUALS.JERSEYNUMBER</code>.
	 */
	public void setJerseynumber(Integer value) {
		set(6, value);
	}

	/**
	 * Getter for <code>INDIVIDUALS.JERSEYNUMBER</code>.
	 */
	public Integer getJerseynumber() {
		// JERSEYNUMBER in slot 6 holds only an Integer; JERSEYTEXT next to it in slot 7 is a
		// separate String and is not derived from the number.
		return (Integer) get(6);
	}

	/**
	 * Setter for <code>INDIVIDUALS.JERSEYTEXT</code>.
	 */
	public void setJerseytext(String value) {
		set(7, value);
	}

	/**
	 * Getter for <code>INDIVIDUALS.JERSEYTEXT</code>.
	 */
	public String getJerseytext() {
		return (String) get(7);
	}

	/**
	 * Setter for <code>INDIVIDUALS.HEIGHTFT</code>.
	 */
	public void setHeightft(Integer value) {
		set(8, value);
	}

	/**
	 * Getter for <code>INDIVIDUALS.HEIGHTFT</code>.
	 */
	public Integer getHeightft() {
		// Height is spread over HEIGHTFT in slot 8, HEIGHTIN in slot 9 and HEIGHTTEXT in slot 10,
		// and the class does no arithmetic across them, e.g. setHeightft(5) and setHeightin(14)
		// store exactly 5 and 14 and leave HEIGHTTEXT untouched.
		return (Integer) get(8);
	}

	/**
	 * Setter for <code>INDIVIDUALS.HEIGHTIN</code>.
	 */
	public void setHeightin(Integer value) {
		set(9, value);
	}

	/**
	 * Getter for <code>INDIVIDUALS.HEIGHTIN</code>.
	 */
	public Integer getHeightin() {
		return (Integer) get(9);
	}

	/**
	 * Setter for <code>INDIVIDUALS.HEIGHTTEXT</code>.
	 */
	public void setHeighttext(String value) {
		set(10, value);
	}

	/**
	 * Getter for <code>INDIVIDUALS.HEIGHTTEXT</code>.
	 */
	public String getHeighttext() {
		return (String) get(10);
	}

	/**
	 * Setter for <code>INDIVIDUALS.WEIGHTTEXT</code>.
	 */
	public void setWeighttext(String value) {
		set(11, value);
	}

	/**
	 * Getter for <code>INDIVIDUALS.WEIGHTTEXT</code>.
	 */
	public String getWeighttext() {
		return (String) get(11);
	}

	/**
	 * Setter for <code>INDIVIDUALS.SHIPNAME</code>.
	 */
	public void setShipname(String value) {
		set(12, value);
	}

	/**
	 * Getter for <code>INDIVIDUALS.SHIPNAME</code>.
	 */
	public String getShipname() {
		// Slots 12 to 20 hold the shipping columns in a fixed order from SHIPNAME to SHIPPHONE,
		// and field13() to field21() and component13() to component21() follow the same order.
		return (String) get(12);
	}

	/**
	 * Setter for <code>INDIVIDUALS.SHIPADDRESS1</code>.
	 */
	public void setShipaddress1(String value) {
		set(13, value);
	}

	/**
	 * Getter for <code>INDIVIDUALS.SHIPADDRESS1</code>.
	 */
	public String getShipaddress1() {
		// SHIPADDRESS1 and SHIPADDRESS2 are separate slots 13 and 14; nothing here moves text from
		// one to the other when one is empty.
		return (String) get(13);
	}

	/**
	 * Setter for <code>INDIVIDUALS.SHIPADDRESS2</code>.
	 */
	public void setShipaddress2(String value) {
		set(14, value);
	}

	/**
	 * Getter for <code>INDIVIDUALS.SHIPADDRESS2</code>.
	 */
	public String getShipaddress2() {
		return (String) get(14);
	}

	/**
	 * Setter for <code>INDIVIDUALS.SHIPCITY</code>.
	 */
	public void setShipcity(String value) {
		set(15, value);
	}

	/**
	 * Getter for <code>INDIVIDUALS.SHIPCITY</code>.
	 */
	public String getShipcity() {
		return (String) get(15);
	}

	/**
	 * Setter for <code>INDIVIDUALS.SHIPSTATE</code>.
	 */
	public void setShipstate(String value) {
		set(16, value);
	}

	/**
	 * Getter for <code>INDIVIDUALS.SHIPSTATE</code>.
	 */
	public String getShipstate() {
		// SHIPSTATE, SHIPZIP and SHIPCOUNTRY are plain Strings with no format check, so any text
		// is stored exactly as given.
		return (String) get(16);
	}

	/**
	 * Setter for <code>INDIVIDUALS.SHIPZIP</code>.
	 */
	public void setShipzip(String value) {
		set(17, value);
	}

	/**
	 * Getter for <code>INDIVIDUALS.SHIPZIP</code>.
	 */
	public String getShipzip() {
		return (String) get(17);
	}

	/**
	 * Setter for <code>INDIVIDUALS.SHIPCOUNTRY</code>.
	 */
	public void setShipcountry(String value) {
		set(18, value);
	}

	/**
	 * Getter for <code>INDIVIDUALS.SHIPCOUNTRY</code>.
	 */
	public String getShipcountry() {
		return (String) get(18);
	}

	/**
	 * Setter for <code>INDIVIDUALS.SHIPEMAIL</code>.
	 */
	public void setShipemail(String value) {
		set(19, value);
	}

	/**
	 * Getter for <code>INDIVIDUALS.SHIPEMAIL</code>.
	 */
	public String getShipemail() {
		// SHIPEMAIL is not checked here; the getter returns the String last set or loaded.
		return (String) get(19);
	}

	/**
	 * Setter for <code>INDIVIDUALS.SHIPPHONE</code>.
	 */
	public void setShipphone(String value) {
		set(20, value);
	}

	/**
	 * Getter for <code>INDIVIDUALS.SHIPPHONE</code>.
	 */
	public String getShipphone() {
		// SHIPPHONE is the last column, so 20 is the highest index this record passes to get and
		// set.
		return (String) get(20);
	}

	// -------------------------------------------------------------------------
	// Primary key information
	// -------------------------------------------------------------------------

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Record1<Integer> key() {
		// Raw cast to Record1: the superclass builds the key from the table's primary-key columns,
		// and this class assumes there is exactly one, of type Integer, e.g. a key value of 17
		// yields a Record1 holding 17.
		return (Record1) super.key();
	}

	// -------------------------------------------------------------------------
	// Record21 type implementation
	// -------------------------------------------------------------------------

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Row21<Integer, Object, String, Integer, Integer, String, Integer, String, Integer, Integer, String, String, String, String, String, String, String, String, String, String, String> fieldsRow() {
		// Narrows the superclass row to the full Row21 type list; the unchecked cast holds only
		// while its 21 type arguments match field1() to field21() in order, including Object at
		// position 2.
		return (Row21<Integer, Object, String, Integer, Integer, String, Integer, String, Integer, Integer, String, String, String, String, String, String, String, String, String, String, String>) super.fieldsRow();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Row21<Integer, Object, String, Integer, Integer, String, Integer, String, Integer, Integer, String, String, String, String, String, String, String, String, String, String, String> valuesRow() {
		// Same narrowing for the row of current values, which reflects whatever the setters last
		// stored.
		return (Row21<Integer, Object, String, Integer, Integer, String, Integer, String, Integer, Integer, String, String, String, String, String, String, String, String, String, String, String>) super.valuesRow();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Field<Integer> field1() {
		return Individuals.INDIVIDUALS.ID;
	}

	/**
	 * {@inheritDoc}
	 */
	@Deprecated
	@Override
	public Field<Object> field2() {
		// Deprecated along with NAME itself, so code that lists the fields by number still gets
		// the deprecation warning at position 2.
		return Individuals.INDIVIDUALS.NAME;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Field<String> field3() {
		return Individuals.INDIVIDUALS.POSITION;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Field<Integer> field4() {
		return Individuals.INDIVIDUALS.WEIGHT;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Field<Integer> field5() {
		return Individuals.INDIVIDUALS.AGE;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Field<String> field6() {
		return Individuals.INDIVIDUALS.AGETEXT;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Field<Integer> field7() {
		return Individuals.INDIVIDUALS.JERSEYNUMBER;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Field<String> field8() {
		return Individuals.INDIVIDUALS.JERSEYTEXT;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Field<Integer> field9() {
		return Individuals.INDIVIDUALS.HEIGHTFT;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Field<Integer> field10() {
		return Individuals.INDIVIDUALS.HEIGHTIN;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Field<String> field11() {
		return Individuals.INDIVIDUALS.HEIGHTTEXT;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Field<String> field12() {
		return Individuals.INDIVIDUALS.WEIGHTTEXT;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Field<String> field13() {
		return Individuals.INDIVIDUALS.SHIPNAME;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Field<String> field14() {
		return Individuals.INDIVIDUALS.SHIPADDRESS1;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Field<String> field15() {
		return Individuals.INDIVIDUALS.SHIPADDRESS2;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Field<String> field16() {
		return Individuals.INDIVIDUALS.SHIPCITY;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Field<String> field17() {
		return Individuals.INDIVIDUALS.SHIPSTATE;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Field<String> field18() {
		return Individuals.INDIVIDUALS.SHIPZIP;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Field<String> field19() {
		return Individuals.INDIVIDUALS.SHIPCOUNTRY;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Field<String> field20() {
		return Individuals.INDIVIDUALS.SHIPEMAIL;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Field<String> field21() {
		return Individuals.INDIVIDUALS.SHIPPHONE;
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
	@Deprecated
	@Override
	public Object component2() {
		// Returns the untyped Object from getName, so reading the record by components yields an
		// Object as the second component.
		return getName();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String component3() {
		return getPosition();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Integer component4() {
		return getWeight();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Integer component5() {
		return getAge();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String component6() {
		return getAgetext();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Integer component7() {
		return getJerseynumber();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String component8() {
		return getJerseytext();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Integer component9() {
		return getHeightft();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Integer component10() {
		return getHeightin();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String component11() {
		return getHeighttext();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String component12() {
		return getWeighttext();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String component13() {
		return getShipname();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String component14() {
		return getShipaddress1();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String component15() {
		return getShipaddress2();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String component16() {
		return getShipcity();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String component17() {
		return getShipstate();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String component18() {
		return getShipzip();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String component19() {
		return getShipcountry();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String component20() {
		return getShipemail();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String component21() {
		// componentN and valueN return the same values; both sets exist to satisfy the Record21
		// interface.
		return getShipphone();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Integer value1() {
		return getId();
	}

	/**
	 * {@inheritDoc}
	 */
	@Deprecated
	@Override
	public Object value2() {
		// Carries the deprecation like getName because it reads the same slot 1.
		return getName();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String value3() {
		return getPosition();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Integer value4() {
		return getWeight();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Integer value5() {
		return getAge();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String value6() {
		return getAgetext();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Integer value7() {
		return getJerseynumber();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String value8() {
		return getJerseytext();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Integer value9() {
		return getHeightft();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Integer value10() {
		return getHeightin();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String value11() {
		return getHeighttext();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String value12() {
		return getWeighttext();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String value13() {
		return getShipname();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String value14() {
		return getShipaddress1();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String value15() {
		return getShipaddress2();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String value16() {
		return getShipcity();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String value17() {
		return getShipstate();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String value18() {
		return getShipzip();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String value19() {
		return getShipcountry();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String value20() {
		return getShipemail();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String value21() {
		return getShipphone();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IndividualsRecord value1(Integer value) {
		// Overwriting the id through value1 changes the primary key value the record holds, which
		// a later store, update or delete uses to find the row.
		setId(value);
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Deprecated
	@Override
	public IndividualsRecord value2(Object value) {
		// Accepts any Object for NAME, and this method does no type check on it.
		setName(value);
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IndividualsRecord value3(String value) {
		setPosition(value);
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IndividualsRecord value4(Integer value) {
		setWeight(value);
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IndividualsRecord value5(Integer value) {
		setAge(value);
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IndividualsRecord value6(String value) {
		setAgetext(value);
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IndividualsRecord value7(Integer value) {
		setJerseynumber(value);
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IndividualsRecord value8(String value) {
		setJerseytext(value);
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IndividualsRecord value9(Integer value) {
		setHeightft(value);
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IndividualsRecord value10(Integer value) {
		setHeightin(value);
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IndividualsRecord value11(String value) {
		setHeighttext(value);
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IndividualsRecord value12(String value) {
		setWeighttext(value);
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IndividualsRecord value13(String value) {
		setShipname(value);
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IndividualsRecord value14(String value) {
		setShipaddress1(value);
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IndividualsRecord value15(String value) {
		setShipaddress2(value);
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IndividualsRecord value16(String value) {
		setShipcity(value);
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IndividualsRecord value17(String value) {
		setShipstate(value);
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IndividualsRecord value18(String value) {
		setShipzip(value);
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IndividualsRecord value19(String value) {
		setShipcountry(value);
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IndividualsRecord value20(String value) {
		setShipemail(value);
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IndividualsRecord value21(String value) {
		setShipphone(value);
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IndividualsRecord values(Integer value1, Object value2, String value3, Integer value4, Integer value5, String value6, Integer value7, String value8, Integer value9, Integer value10,
			String value11, String value12, String value13, String value14, String value15, String value16, String value17, String value18, String value19, String value20, String value21) {
		// Applies all 21 values in column order through value1 to value21; nulls are stored as
		// null, so passing null for a column clears it rather than keeping its old value.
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
		value11(value11);
		value12(value12);
		value13(value13);
		value14(value14);
		value15(value15);
		value16(value16);
		value17(value17);
		value18(value18);
		value19(value19);
		value20(value20);
		value21(value21);
		return this;
	}

	// -------------------------------------------------------------------------
	// Constructors
	// -------------------------------------------------------------------------

	/**
	 * Create a detached IndividualsRecord
	 */
	public IndividualsRecord() {
		// Creates an empty detached record bound to the INDIVIDUALS table, with every slot unset.
		super(Individuals.INDIVIDUALS);
	}

	/**
	 * Create a detached, initialised IndividualsRecord
	 */
	public IndividualsRecord(Integer id, Object name, String position, Integer weight, Integer age, String agetext, Integer jerseynumber, String jerseytext, Integer heightft, Integer heightin,
			String heighttext, String weighttext, String shipname, String shipaddress1, String shipaddress2, String shipcity, String shipstate, String shipzip, String shipcountry, String shipemail,
			String shipphone) {
		super(Individuals.INDIVIDUALS);

		// Each setter marks its column as changed, so a record built here has all 21 columns
		// flagged, ID included, and an insert sends the given id.
		setId(id);
		setName(name);
		setPosition(position);
		setWeight(weight);
		setAge(age);
		setAgetext(agetext);
		setJerseynumber(jerseynumber);
		setJerseytext(jerseytext);
		setHeightft(heightft);
		setHeightin(heightin);
		setHeighttext(heighttext);
		setWeighttext(weighttext);
		setShipname(shipname);
		setShipaddress1(shipaddress1);
		setShipaddress2(shipaddress2);
		setShipcity(shipcity);
		setShipstate(shipstate);
		setShipzip(shipzip);
		setShipcountry(shipcountry);
		setShipemail(shipemail);
		setShipphone(shipphone);
	}
}
