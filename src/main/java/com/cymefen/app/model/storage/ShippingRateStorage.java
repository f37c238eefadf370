/*
 * Caches shipping rate bands locally and prices shipping from them. refreshShippingRates downloads
 * the bands as JSON from the backend and hands them to putShippingRates, which replaces the whole
 * table in one transaction. findRate then picks the band whose limits enclose an order total for a
 * given method.
 */
package com.cymefen.app.model.storage;

import com.cymefen.app.Config;
import com.cymefen.app.model.ShippingRate;
import com.cymefen.app.model.generated.Tables;
import com.cymefen.app.model.generated.tables.records.ShippingratesRecord;
import com.cymefen.applib.backend.BackendAPI;
import com.cymefen.lib.internet.Helper;
import com.cymefen.lib.utility.AppLogger;
import com.cymefen.lib.utility.CollectionsTypeFactory;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedInputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.jooq.DSLContext;
import org.jooq.Record1;
import org.jooq.Result;
import org.jooq.impl.DSL;

public class ShippingRateStorage extends StorageModel {

	/**
	 * Shared by all instances; while one replacement runs, a second call to putShippingRates
	 * returns without writing anything, and the flag is cleared once the transaction commits or
	 * its failure is logged.
	 */
	private static Boolean _updateInProgress = false;

	public void putShippingRates(List<ShippingRate> rates) {
		synchronized (ShippingRateStorage.class) {
			if (_updateInProgress) return;
			_updateInProgress = true;
		}
		try {
			// The delete and the inserts share one transaction, so a failure leaves the previous
			// rates in place rather than an empty table.
			_context.transaction(configuration -> {
				DSLContext ctx = DSL.using(configuration);
				List<ShippingratesRecord> toInsert = new ArrayList<>();
				ctx.deleteFrom(Tables.SHIPPINGRATES).execute();
				for (ShippingRate rate : rates) {
					ShippingratesRecord rec = ctx.newRecord(Tables.SHIPPINGRATES);
					rec.setMethod(rate.getMethod());
					rec.setLowerlimit(rate.getLowerLimit());
					rec.setUpperlimit(rate.getUpperLimit());
					rec.setPrice(rate.getPrice());
					toInsert.add(rec);
				}
				ctx.batchInsert(toInsert).execute();
			});
		} catch (Exception e) {
			AppLogger.exception(e);
		}
		synchronized (ShippingRateStorage.class) {
			_updateInProgress = false;
		}
	}

	public List<ShippingRate> getShippingRates() {
		List<ShippingRate> rates = new LinkedList<>();
		try {
			Result<ShippingratesRecord> recs = _context.selectFrom(Tables.SHIPPINGRATES)
					.orderBy(Tables.SHIPPINGRATES.METHOD, Tables.SHIPPINGRATES.LOWERLIMIT)
					.fetch();
			for (ShippingratesRecord rec : recs) {
				ShippingRate rate = new ShippingRate();
				rate.setMethod(rec.getMethod());
				rate.setPrice(rec.getPrice());
				rate.setLowerLimit(rec.getLowerlimit());
				rate.setUpperLimit(rec.getUpperlimit());
				rates.add(rate);
			}
		} catch (Exception e) {
			AppLogger.exception(e);
		}
		return rates;
	}

	/**
	 * Bounds are inclusive at both ends: with bands 0 to 50 at 5.00 and 50 to 100 at 8.00, a total
	 * of 75 gives 8.00, while exactly 50 matches both and fetchAny returns either. No match or a
	 * query error gives 0.0, the same as a free method; method must be non-null because it is
	 * lowercased before the try.
	 */
	public double findRate(double total, String method) {
		// return 0 for methods starting with "p", otherwise check the database for an appropriate rate
		double rate = 0.0;
		if (method.toLowerCase().startsWith("p")) {
			return 0.0;
		}

		try {
			Record1<Double> rec = _context.select(Tables.SHIPPINGRATES.PRICE)
					.from(Tables.SHIPPINGRATES)
					.where(Tables.SHIPPINGRATES.METHOD.eq(method))
					.and(Tables.SHIPPINGRATES.LOWERLIMIT.le(total))
					.and(Tables.SHIPPINGRATES.UPPERLIMIT.ge(total))
					.fetchAny();
			if (rec != null)
				rate =  rec.value1();
		} catch (Exception e) {
		}
		return rate;
	}

	private List<ShippingRate> getUpdatedShippingRates() {
		List<ShippingRate> rates = null;
		// Returns null when the stream cannot be opened or the JSON fails to parse.
		BufferedInputStream inputStream = Helper.openUrlStream(BackendAPI.getBaseApiUrl(Config.Personas.BRI) + "/shippingrates.php");
		if (null != inputStream) {
			try {
				ObjectMapper mapper = new ObjectMapper();
				// Lets JSON keys match ShippingRate properties regardless of case.
				mapper.configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, true);
				rates = mapper.readValue(inputStream, CollectionsTypeFactory.listOf(ShippingRate.class));
				inputStream.close();
			} catch (Exception e) {
				AppLogger.exception(e);
			}
		}
		return rates;
	}

	/**
	 * load shipping rates from the website and update the local cache
	 */
	public void refreshShippingRates() {
		// A failed download returns null and is skipped, so the cached rates are kept.
		if (Helper.isInternetAvailable() && Helper.isBriWebsiteAvailable()) {
			List<ShippingRate> rates = getUpdatedShippingRates();
			if (rates != null) this.putShippingRates(rates);
		}
	}


}
