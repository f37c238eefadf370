/*
 * Holds one row of the PREFERENCES table as a jOOQ table record of six values, at positions 0 to
 * 5: a Long account number, a String card number, Integer card month, year and code, and a String
 * metric preference. Each named accessor reads or writes its fixed position. The Record6 methods
 * delegate to those accessors or return the matching column constant from Preferences.PREFERENCES,
 * so every view of the row agrees. It extends TableRecordImpl rather than UpdatableRecordImpl, so
 * unlike PackagesetsRecord it has no key() and is not addressed by a primary key.
 */
package com.cymefen.app.model.generated.tables.records;

import com.cymefen.app.model.generated.tables.Preferences;

import org.jooq.Field;
import org.jooq.Record6;
import org.jooq.Row6;
import org.jooq.impl.TableRecordImpl;

/**
 * Silences the unchecked warnings raised by the raw Row6 casts in fieldsRow() and valuesRow().
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class PreferencesRecord extends TableRecordImpl<PreferencesRecord>
		implements Record6<Long, String, Integer, Integer, Integer, String> {

	private static final long serialVersionUID = 1L;

	/**
	 * Setter for <code>PREFERENCES.ACCOUNT_NUMBER</code>.
	 */
	public void setAccountNumber(Long value) {
		set(0, value);
	}

	/**
	 * Getter for <code>PREFERENCES.ACCOUNT_NUMBER</code>.
	 */
	public Long getAccountNumber() {
		// Getters return boxed values that are null until set. Unboxing getAccountNumber() into a
		// long therefore throws NullPointerException for a row without an account number.
		return (Long) get(0);
	}

	/**
	 * Setter for <code>PREFERENCES.CCNUMBER</code>.
	 */
	public void setCcnumber(String value) {
		set(1, value);
	}

	/**
	 * Getter for <code>PREFERENCES.CCNUMBER</code>.
	 */
	public String getCcnumber() {
		// Because the value is kept as a String, the digits come back exactly as stored, leading
		// zeros included, which a numeric type would drop.
		return (String) get(1);
	}

	/**
	 * Setter for <code>PREFERENCES.CCMONTH</code>.
	 */
	public void setCcmonth(Integer value) {
		set(2, value);
	}

	/**
	 * Getter for <code>PREFERENCES.CCMONTH</code>.
	 */
	public Integer getCcmonth() {
		return (Integer) get(2);
	}

	/**
	 * Setter for <code>PREFERENCES.CCYEAR</code>.
	 */
	public void setCcyear(Integer value) {
		set(3, value);
	}

	/**
	 * Getter for <code>PREFERENCES.CCYEAR</code>.
	 */
	public Integer getCcyear() {
		return (Integer) get(3);
	}

	/**
	 * Setter for <code>PREFERENCES.CCCODE</code>.
	 */
	public void setCccode(Integer value) {
		set(4, value);
	}

	/**
	 * Getter for <code>PREFERENCES.CCCODE</code>.
	 */
	public Integer getCccode() {
		return (Integer) get(4);
	}

	/**
	 * Setter for <code>PREFERENCES.PREFERMETRIC</code>.
	 */
	public void setPrefermetric(String value) {
		set(5, value);
	}

	/**
	 * Getter for <code>PREFERENCES.PREFERMETRIC</code>.
	 */
	public String getPrefermetric() {
		// The preference is text, not a boolean, so callers get the stored string as-is and must
		// interpret it themselves.
		return (String) get(5);
	}

	// -------------------------------------------------------------------------
	// Record6 type implementation
	// -------------------------------------------------------------------------

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Row6<Long, String, Integer, Integer, Integer, String> fieldsRow() {
		// Columns come back in index order, so position 4 of this row is CCCODE, matching get(4).
		return (Row6) super.fieldsRow();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Row6<Long, String, Integer, Integer, Integer, String> valuesRow() {
		return (Row6) super.valuesRow();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Field<Long> field1() {
		// Returns the shared static column constant, so conditions built from it refer to the same
		// PREFERENCES column as queries built from the table.
		return Preferences.PREFERENCES.ACCOUNT_NUMBER;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Field<String> field2() {
		return Preferences.PREFERENCES.CCNUMBER;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Field<Integer> field3() {
		return Preferences.PREFERENCES.CCMONTH;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Field<Integer> field4() {
		return Preferences.PREFERENCES.CCYEAR;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Field<Integer> field5() {
		return Preferences.PREFERENCES.CCCODE;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Field<String> field6() {
		return Preferences.PREFERENCES.PREFERMETRIC;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Long component1() {
		// componentN and valueN both delegate to the same getter, so the two forms never disagree.
		return getAccountNumber();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String component2() {
		return getCcnumber();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Integer component3() {
		return getCcmonth();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Integer component4() {
		return getCcyear();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Integer component5() {
		return getCccode();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String component6() {
		return getPrefermetric();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Long value1() {
		return getAccountNumber();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String value2() {
		return getCcnumber();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Integer value3() {
		return getCcmonth();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Integer value4() {
		return getCcyear();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Integer value5() {
		return getCccode();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String value6() {
		return getPrefermetric();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public PreferencesRecord value1(Long value) {
		// Returns this so setters can chain, as in r.value1(42L).value3(6).
		setAccountNumber(value);
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public PreferencesRecord value2(String value) {
		setCcnumber(value);
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public PreferencesRecord value3(Integer value) {
		setCcmonth(value);
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public PreferencesRecord value4(Integer value) {
		setCcyear(value);
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public PreferencesRecord value5(Integer value) {
		setCccode(value);
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public PreferencesRecord value6(String value) {
		setPrefermetric(value);
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public PreferencesRecord values(Long value1, String value2, Integer value3, Integer value4, Integer value5,
			String value6) {
		// Assigns in column order through the valueN methods. For example, values(7L, null, 1,
		// 2030, 123, null) overwrites positions 1 and 5 with null rather than leaving their old
		// values.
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
	 * Create a detached PreferencesRecord
	 */
	public PreferencesRecord() {
		// Starts detached with all six values null, and it needs a configuration before insert()
		// can write it.
		super(Preferences.PREFERENCES);
	}

	/**
	 * Create a detached, initialised PreferencesRecord
	 */
	public PreferencesRecord(Long accountNumber, String ccnumber, Integer ccmonth, Integer ccyear, Integer cccode,
			String prefermetric) {
		super(Preferences.PREFERENCES);

		// Each argument passes through its setter, so the row holds exactly these six values,
		// nulls included.
		setAccountNumber(accountNumber);
		setCcnumber(ccnumber);
		setCcmonth(ccmonth);
		setCcyear(ccyear);
		setCccode(cccode);
		setPrefermetric(prefermetric);
	}
}
