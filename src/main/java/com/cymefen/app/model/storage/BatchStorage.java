/*
 * Maps rows of the BATCH table to BatchModel objects and back through _context, the query context
 * inherited from StorageModel. getLatest and getBatch fetch a row and hand it to fromRecord, while
 * putBatch copies a model onto a fetched or new row and then inserts or updates it. Both lookups
 * log any exception and return null, so null means either no row or a failed query. The discount
 * types and the vendor are stored as integers, so the reading and writing sides must stay in step.
 */
package com.cymefen.app.model.storage;

import com.cymefen.app.Config;
import com.cymefen.app.model.BatchModel;
import com.cymefen.app.model.generated.tables.records.BatchRecord;
import com.cymefen.lib.utility.AppLogger;

import static com.cymefen.app.model.generated.Tables.BATCH;

public class BatchStorage extends StorageModel {
    /**
     * Reads the same columns that putBatch writes; a column added on only one side will not
     * survive a save and reload.
     */
    private BatchModel fromRecord(BatchRecord rec){
        BatchModel batch = new BatchModel();
        batch.setBatchId(rec.getBatchid());
        batch.setAddressType(rec.getAddresstype());
        batch.setAddToSeeMyPrints(rec.getAddtoseemyprints());
        batch.setAdjustImages(rec.getAdjustimages());
        batch.setAuthCode(rec.getAuthcode());
        batch.setAuthReference(rec.getAuthreference());
        batch.setBrandedShipping(rec.getBrandedshipping());
        batch.setBriOrder(rec.getBriorder());
        batch.setCardProfile(rec.getCardprofile());
        batch.setCustomernum(rec.getCustomernum());
        batch.setCustomerProfile(rec.getCustomerprofile());
        batch.setDiscountAmount(rec.getDiscountamount());
        // Both discount types are stored from ordinal(), so reordering those enum constants would
        // change the meaning of existing rows.
        batch.setDiscountAmountType(BatchModel.getDiscountAmountType(rec.getDiscountamounttype()));
        batch.setDiscountCode(rec.getDiscountcode());
        batch.setDiscountType(BatchModel.getDiscountType(rec.getDiscounttype()));
        batch.setExtraIdCards(rec.getExtraidcards());
        batch.setIncludePackaging(rec.getIncludepackaging());
        batch.setLargePrintPackaging(rec.getLargeprintpackaging());
        batch.setOrderNotes(rec.getOrdernotes());
        batch.setPhotogReference(rec.getPhotogreference());
        batch.setRewardsPointsUsed(toLong(rec.getRewardspointsused()));
        batch.setRushProcessing(rec.getRushprocessing());
        batch.setShipMethod(rec.getShipmethod());
        batch.setShipRate(rec.getShiprate());
        batch.setStatus(rec.getStatus());
        batch.setTaxable(rec.getTaxable());
        batch.setTrinketPackaging(rec.getTrinketpackaging());
        batch.setTaxRate(rec.getTaxrate());
        // The vendor is written as the persona's ordinal and is turned back into a persona here.
        batch.setVendor(Config.getPersona(rec.getVendor()));
        return batch;
    }


    public BatchModel getLatest() {
        BatchModel batch = null;
        try {
            // Descending id order makes the first row the one with the highest id, such as 42 when
            // rows 40, 41 and 42 exist; an empty table gives null.
            BatchRecord test = _context.selectFrom(BATCH).orderBy(BATCH.BATCHID.desc()).fetchAny();
            if (null != test)
                batch = fromRecord(test);
        } catch (Exception e) {
            AppLogger.exception(e);
        }

        return batch;
    }


    public BatchModel getBatch(long batchId) {
        BatchModel batch = null;
        BatchRecord test;
        try {
            // fetchAny yields the first matching row or null, so an unknown id returns null.
            test = _context.selectFrom(BATCH).where(BATCH.BATCHID.eq(toInteger(batchId))).fetchAny();
            if (null != test)
                batch = fromRecord(test);
        } catch (Exception e) {
            AppLogger.exception(e);
        }

        return batch;
    }

    /**
     * Inserts or updates by id and returns the same model. An id of 0 or less always means a new
     * row, which gets a new id.
     * On failure the error is logged and the model comes back unchanged, so callers cannot tell a
     * failed save from a good one.
     */
    public BatchModel putBatch(BatchModel batch) {
        boolean isNew = false;
        BatchRecord storable = null;
        // Ids of 0 or less skip the lookup; this query sits outside the try, so its exceptions
        // reach the caller instead of the log.
        if (batch.getBatchId() > 0) {
            storable = _context.selectFrom(BATCH).where(BATCH.BATCHID.eq(toInteger(batch.getBatchId()))).fetchAny();
        }
        // A positive id with no matching row is inserted under that same id.
        if (storable == null) {
            isNew = true;
            storable = _context.newRecord(BATCH);
        }

        try {
            // For an id of 0 or less the id column stays unset, so the insert does not supply one.
            if (batch.getBatchId() > 0) storable.setBatchid(toInteger(batch.getBatchId()));
            storable.setAddresstype(batch.getAddressType());
            storable.setAddtoseemyprints(batch.getAddToSeeMyPrints());
            storable.setAdjustimages(batch.getAdjustImages());
            storable.setAuthcode(batch.getAuthCode());
            storable.setAuthreference(batch.getAuthReference());
            storable.setBrandedshipping(batch.getBrandedShipping());
            storable.setBriorder(batch.getBriOrder());
            storable.setCardprofile(batch.getCardProfile());
            storable.setCustomernum(batch.getCustomernum());
            storable.setCustomerprofile(batch.getCustomerProfile());
            storable.setDiscountamount(batch.getDiscountAmount());
            // A null discount type, discount amount type or vendor throws in these setters; the
            // catch logs it and no insert or update runs.
            storable.setDiscountamounttype(batch.getDiscountAmountType().ordinal());
            storable.setDiscountcode(batch.getDiscountCode());
            storable.setDiscounttype(batch.getDiscountType().ordinal());
            storable.setExtraidcards(batch.getExtraIdCards());
            storable.setIncludepackaging(batch.getIncludePackaging());
            storable.setLargeprintpackaging(batch.getLargePrintPackaging());
            storable.setOrdernotes(batch.getOrderNotes());
            storable.setPhotogreference(batch.getPhotogReference());
            storable.setRewardspointsused(toLong(batch.getRewardsPointsUsed()));
            storable.setRushprocessing(batch.getRushProcessing());
            storable.setShipmethod(batch.getShipMethod());
            storable.setShiprate(batch.getShipRate());
            storable.setStatus(batch.getStatus());
            storable.setTaxable(batch.getTaxable());
            storable.setTrinketpackaging(batch.getTrinketPackaging());
            storable.setTaxrate(batch.getTaxRate());
            storable.setVendor(batch.getVendor().ordinal());
            if (isNew) {
                storable.insert();
                // Copying the inserted row's id into the caller's model makes a second putBatch
                // with that model update the row instead of inserting it again.
                batch.setBatchId(storable.getBatchid());
            } else
                storable.update();

        } catch (Exception e) {
            AppLogger.exception(e);
        }

        return batch;

    }
}
