package com.cymefen.app.model.generated.tables.records;

import com.cymefen.app.model.generated.tables.Batch;

import org.jooq.Record1;
import org.jooq.impl.UpdatableRecordImpl;

/**
 * Batch has 29 columns, more than the 22 that jOOQ's typed RecordN interfaces cover. This class
 * therefore has no Record29, fieldsRow or valueN methods, and fields are reached only through the
 * named accessors or by index. As an UpdatableRecordImpl it can store, refresh and delete by its
 * primary key.
 */
public class BatchRecord extends UpdatableRecordImpl<BatchRecord> {

	/**
	 * Fixed at 1, so a change to the column list does not change the version that Java
	 * serialization checks.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Setter for <code>batch.batchid</code>.
	 */
	public void setBatchid(Integer value) {
		set(0, value);
	}

	/**
	 * Getter for <code>batch.batchid</code>.
	 */
	public Integer getBatchid() {
		// Index 0 to 28 in the accessors must follow the table's column order. A wrong index
		// throws ClassCastException or returns a neighbouring column of the same type. All getters
		// return boxed types, so a NULL column yields null, and unboxing that into a primitive
		// throws NullPointerException.
		return (Integer) get(0);
	}

	/**
	 * Setter for <code>batch.customernum</code>.
	 */
	public void setCustomernum(Long value) {
		set(1, value);
	}

	/**
	 * Getter for <code>batch.customernum</code>.
	 */
	public Long getCustomernum() {
		return (Long) get(1);
	}

	/**
	 * Setter for <code>batch.briorder</code>.
	 */
	public void setBriorder(Long value) {
		set(2, value);
	}

	/**
	 * Getter for <code>batch.briorder</code>.
	 */
	public Long getBriorder() {
		return (Long) get(2);
	}

	/**
	 * Setter for <code>batch.addresstype</code>.
	 */
	public void setAddresstype(String value) {
		set(3, value);
	}

	/**
	 * Getter for <code>batch.addresstype</code>.
	 */
	public String getAddresstype() {
		return (String) get(3);
	}

	/**
	 * Setter for <code>batch.shipmethod</code>.
	 */
	public void setShipmethod(String value) {
		set(4, value);
	}

	/**
	 * Getter for <code>batch.shipmethod</code>.
	 */
	public String getShipmethod() {
		return (String) get(4);
	}

	/**
	 * Setter for <code>batch.rushprocessing</code>.
	 */
	public void setRushprocessing(String value) {
		set(5, value);
	}

	/**
	 * Getter for <code>batch.rushprocessing</code>.
	 */
	public String getRushprocessing() {
		return (String) get(5);
	}

	/**
	 * Setter for <code>batch.customerprofile</code>.
	 */
	public void setCustomerprofile(String value) {
		set(6, value);
	}

	/**
	 * Getter for <code>batch.customerprofile</code>.
	 */
	public String getCustomerprofile() {
		return (String) get(6);
	}

	/**
	 * Setter for <code>batch.cardprofile</code>.
	 */
	public void setCardprofile(String value) {
		set(7, value);
	}

	/**
	 * Getter for <code>batch.cardprofile</code>.
	 */
	public String getCardprofile() {
		return (String) get(7);
	}

	/**
	 * Setter for <code>batch.adjustimages</code>.
	 */
	public void setAdjustimages(String value) {
		set(8, value);
	}

	/**
	 * Getter for <code>batch.adjustimages</code>.
	 */
	public String getAdjustimages() {
		return (String) get(8);
	}

	/**
	 * Setter for <code>batch.discountcode</code>.
	 */
	public void setDiscountcode(String value) {
		set(9, value);
	}

	/**
	 * Getter for <code>batch.discountcode</code>.
	 */
	public String getDiscountcode() {
		return (String) get(9);
	}

	/**
	 * Setter for <code>batch.photogreference</code>.
	 */
	public void setPhotogreference(String value) {
		set(10, value);
	}

	/**
	 * Getter for <code>batch.photogreference</code>.
	 */
	public String getPhotogreference() {
		return (String) get(10);
	}

	/**
	 * Setter for <code>batch.ordernotes</code>.
	 */
	public void setOrdernotes(String value) {
		set(11, value);
	}

	/**
	 * Getter for <code>batch.ordernotes</code>.
	 */
	public String getOrdernotes() {
		return (String) get(11);
	}

	/**
	 * Setter for <code>batch.status</code>.
	 */
	public void setStatus(String value) {
		set(12, value);
	}

	/**
	 * Getter for <code>batch.status</code>.
	 */
	public String getStatus() {
		return (String) get(12);
	}

	/**
	 * Setter for <code>batch.rewardspointsused</code>.
	 */
	@Deprecated
	public void setRewardspointsused(Object value) {
		set(13, value);
	}

	/**
	 * Getter for <code>batch.rewardspointsused</code>.
	 */
	@Deprecated
	public Object getRewardspointsused() {
		// There is no cast because the column is typed Object, which jOOQ's generator emits,
		// together with @Deprecated, for a column type it cannot map. Callers must check the
		// runtime type of what comes back.
		return get(13);
	}

	/**
	 * Setter for <code>batch.discounttype</code>.
	 */
	public void setDiscounttype(Integer value) {
		set(14, value);
	}

	/**
	 * Getter for <code>batch.discounttype</code>.
	 */
	public Integer getDiscounttype() {
		return (Integer) get(14);
	}

	/**
	 * Setter for <code>batch.discountamount</code>.
	 */
	public void setDiscountamount(Double value) {
		set(15, value);
	}

	/**
	 * Getter for <code>batch.discountamount</code>.
	 */
	public Double getDiscountamount() {
		return (Double) get(15);
	}

	/**
	 * Setter for <code>batch.discountamounttype</code>.
	 */
	public void setDiscountamounttype(Integer value) {
		set(16, value);
	}

	/**
	 * Getter for <code>batch.discountamounttype</code>.
	 */
	public Integer getDiscountamounttype() {
		return (Integer) get(16);
	}

	/**
	 * Setter for <code>batch.taxable</code>.
	 */
	public void setTaxable(String value) {
		set(17, value);
	}

	/**
	 * Getter for <code>batch.taxable</code>.
	 */
	public String getTaxable() {
		return (String) get(17);
	}

	/**
	 * Setter for <code>batch.taxrate</code>.
	 */
	public void setTaxrate(Double value) {
		set(18, value);
	}

	/**
	 * Getter for <code>batch.taxrate</code>.
	 */
	public Double getTaxrate() {
		return (Double) get(18);
	}

	/**
	 * Setter for <code>batch.shiprate</code>.
	 */
	public void setShiprate(Double value) {
		set(19, value);
	}

	/**
	 * Getter for <code>batch.shiprate</code>.
	 */
	public Double getShiprate() {
		return (Double) get(19);
	}

	/**
	 * Setter for <code>batch.addtoseemyprints</code>.
	 */
	public void setAddtoseemyprints(String value) {
		set(20, value);
	}

	/**
	 * Getter for <code>batch.addtoseemyprints</code>.
	 */
	public String getAddtoseemyprints() {
		return (String) get(20);
	}

	/**
	 * Setter for <code>batch.extraidcards</code>.
	 */
	public void setExtraidcards(String value) {
		set(21, value);
	}

	/**
	 * Getter for <code>batch.extraidcards</code>.
	 */
	public String getExtraidcards() {
		return (String) get(21);
	}

	/**
	 * Setter for <code>batch.largeprintpackaging</code>.
	 */
	public void setLargeprintpackaging(String value) {
		set(22, value);
	}

	/**
	 * Getter for <code>batch.largeprintpackaging</code>.
	 */
	public String getLargeprintpackaging() {
		return (String) get(22);
	}

	/**
	 * Setter for <code>batch.trinketpackaging</code>.
	 */
	public void setTrinketpackaging(String value) {
		set(23, value);
	}

	/**
	 * Getter for <code>batch.trinketpackaging</code>.
	 */
	public String getTrinketpackaging() {
		return (String) get(23);
	}

	/**
	 * Setter for <code>batch.brandedshipping</code>.
	 */
	public void setBrandedshipping(String value) {
		set(24, value);
	}

	/**
	 * Getter for <code>batch.brandedshipping</code>.
	 */
	public String getBrandedshipping() {
		return (String) get(24);
	}

	/**
	 * Setter for <code>batch.vendor</code>.
	 */
	public void setVendor(Integer value) {
		set(25, value);
	}

	/**
	 * Getter for <code>batch.vendor</code>.
	 */
	public Integer getVendor() {
		return (Integer) get(25);
	}

	/**
	 * Setter for <code>batch.includepackaging</code>.
	 */
	public void setIncludepackaging(String value) {
		set(26, value);
	}

	/**
	 * Getter for <code>batch.includepackaging</code>.
	 */
	public String getIncludepackaging() {
		return (String) get(26);
	}

	/**
	 * Setter for <code>batch.authcode</code>.
	 */
	public void setAuthcode(String value) {
		set(27, value);
	}

	/**
	 * Getter for <code>batch.authcode</code>.
	 */
	public String getAuthcode() {
		return (String) get(27);
	}

	/**
	 * Setter for <code>batch.authreference</code>.
	 */
	public void setAuthreference(String value) {
		set(28, value);
	}

	/**
	 * Getter for <code>batch.authreference</code>.
	 */
	public String getAuthreference() {
		return (String) get(28);
	}

	// -------------------------------------------------------------------------
	// Primary key information
	// -------------------------------------------------------------------------

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Record1<Integer> key() {
		// The primary key is a single Integer column. Under jOOQ's default settings, changing the
		// key on a fetched record makes store() insert a new row instead of updating the fetched
		// one.
		return (Record1) super.key();
	}

	// -------------------------------------------------------------------------
	// Constructors
	// -------------------------------------------------------------------------

	/**
	 * Create a detached BatchRecord
	 */
	public BatchRecord() {
		// Detached means no Configuration. The record must be attached, or made through a
		// DSLContext, before store, refresh or delete can run.
		super(Batch.BATCH);
	}

	/**
	 * Create a detached, initialised BatchRecord
	 */
	public BatchRecord(Integer batchid, Long customernum, Long briorder, String addresstype, String shipmethod, String rushprocessing, String customerprofile, String cardprofile, String adjustimages, String discountcode, String photogreference, String ordernotes, String status, Object rewardspointsused, Integer discounttype, Double discountamount, Integer discountamounttype, String taxable, Double taxrate, Double shiprate, String addtoseemyprints, String extraidcards, String largeprintpackaging, String trinketpackaging, String brandedshipping, Integer vendor, String includepackaging, String authcode, String authreference) {
		// Takes 29 positional arguments, written by index 0 to 28 in column order. Many
		// neighbouring arguments share a type, such as the long run of Strings and the three
		// Doubles, so passing two of them in swapped order compiles without error.
		super(Batch.BATCH);

		set(0, batchid);
		set(1, customernum);
		set(2, briorder);
		set(3, addresstype);
		set(4, shipmethod);
		set(5, rushprocessing);
		set(6, customerprofile);
		set(7, cardprofile);
		set(8, adjustimages);
		set(9, discountcode);
		set(10, photogreference);
		set(11, ordernotes);
		set(12, status);
		set(13, rewardspointsused);
		set(14, discounttype);
		set(15, discountamount);
		set(16, discountamounttype);
		set(17, taxable);
		set(18, taxrate);
		set(19, shiprate);
		set(20, addtoseemyprints);
		set(21, extraidcards);
		set(22, largeprintpackaging);
		set(23, trinketpackaging);
		set(24, brandedshipping);
		set(25, vendor);
		set(26, includepackaging);
		set(27, authcode);
		set(28, authreference);
	}
}
