/*
 * Stores one ship-to address per batch, replacing any earlier one, and when a batch has none
 * offers the address from the most recent batch as its default.
 */
package com.cymefen.app.model.storage;

import com.cymefen.app.model.ShipToModel;
import com.cymefen.app.model.generated.Tables;
import com.cymefen.app.model.generated.tables.records.ShiptoRecord;
import com.cymefen.lib.utility.AppLogger;
import org.jooq.DSLContext;
import org.jooq.impl.DSL;

public class ShipToStorage extends StorageModel {
		/**
		 * The fallback takes the row with the highest batch reference, but the returned model
		 * carries the requested batchId, so a batch shows that earlier address until one is saved
		 * for it; null when the table is empty or the query fails.
		 */
		public ShipToModel getShipToForBatch (long batchId) {
		ShipToModel address = null;
		try {
			ShiptoRecord rec = _context.selectFrom(Tables.SHIPTO)
					.where(Tables.SHIPTO.BATCHREF.eq(batchId))
					.fetchAny();
			if (null == rec) rec = _context.selectFrom(Tables.SHIPTO)
					.orderBy(Tables.SHIPTO.BATCHREF.desc())
					.fetchAny();
				if (null != rec) {
					ShipToModel shipTo = new ShipToModel();
					shipTo.setBatchRef(batchId);
					shipTo.setFirstName(rec.getFirstname());
					shipTo.setLastName(rec.getLastname());
					shipTo.setAddress1(rec.getAddress1());
					shipTo.setAddress2(rec.getAddress2());
					shipTo.setCity(rec.getCity());
					shipTo.setState(rec.getState());
					shipTo.setCountry(rec.getCountry());
					shipTo.setZip(rec.getZip());
					address = shipTo;
			}
		} catch (Exception e) {
			AppLogger.exception(e);
		}
		return address;
	}

	public ShipToModel putShipTo (ShipToModel shipto) {
		boolean isNew = true;
		try {
			String sql = "";
			// Delete then insert in one transaction keeps a single row per batch; if either step
			// fails the old row stays and the input is returned unchanged.
			_context.transaction(configuration -> {
				DSLContext ctx = DSL.using(configuration);
				ctx.deleteFrom(Tables.SHIPTO).where(Tables.SHIPTO.BATCHREF.eq(shipto.getBatchRef())).execute();
				ShiptoRecord rec = ctx.newRecord(Tables.SHIPTO);
				rec.setBatchref(shipto.getBatchRef());
				rec.setFirstname(shipto.getFirstName());
				rec.setLastname(shipto.getLastName());
				rec.setAddress1(shipto.getAddress1());
				rec.setAddress2(shipto.getAddress2());
				rec.setCity(shipto.getCity());
				rec.setState(shipto.getState());
				rec.setZip(shipto.getZip());
				rec.setCountry(shipto.getCountry());
				rec.insert();
			});

		} catch (Exception e) {
			AppLogger.exception(e);
		}
		return shipto;
	}

}
