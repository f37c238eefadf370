/*
 * Reads and writes package sets through jOOQ on four tables: PACKAGESETS holds one row per set,
 * PACKAGES rows point to a set through SETREFERENCE, PACKAGEITEMS rows point to a package through
 * PACKAGEREF, and PACKAGESETDESIGNS rows hold a set's default designs through SETREF. Set id 0 is
 * the "no set" value: name lookups return 0 when nothing matches, and putPackageSet inserts a new
 * set for 0 and updates in place otherwise. Child rows are written by replacing them wholesale,
 * and deletes run children before parents. Cloning reads a set and its summary, writes the
 * packages back by name, then writes the copied defaults. Most methods catch and log exceptions
 * and return their default value.
 */
package com.cymefen.app.model.storage;

import com.cymefen.app.model.GroupDesignsModel;
import com.cymefen.app.model.PackageModel;
import com.cymefen.app.model.PackageSetDesignsModel;
import com.cymefen.app.model.ProductModel;
import com.cymefen.app.model.generated.Tables;
import com.cymefen.app.model.generated.tables.records.PackageitemsRecord;
import com.cymefen.app.model.generated.tables.records.PackagesRecord;
import com.cymefen.app.model.generated.tables.records.PackagesetdesignsRecord;
import com.cymefen.app.model.generated.tables.records.PackagesetsRecord;
import com.cymefen.lib.utility.AppLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.jooq.Record1;
import org.jooq.Result;

/**
 * Queries run on the _context inherited from StorageModel; SETID and PACKAGEID are Integer
 * columns, hence the toInteger calls, while the reference columns are compared with long values.
 */
public class PackageStorage extends StorageModel {
	/**
	 * Returns 0 when no set has this name or the query fails; with duplicate names fetchAny
	 * returns any one of the matches.
	 */
	private Long getPackageSetId(String setName) {
		Long setId = 0L;
		try {
			Record1<Integer> rec = _context
					.select(Tables.PACKAGESETS.SETID)
					.from(Tables.PACKAGESETS)
					.where(Tables.PACKAGESETS.SETNAME.eq(setName)).fetchAny();
			if(rec != null) {
				setId = rec.value1().longValue();
			}
		} catch (Exception e) {
			AppLogger.exception(e);
		}
		return setId;
	}

	public boolean PackageSetExists(String setName) {
		// Because missing sets yield 0, only ids of 1 and up count as existing.
		return getPackageSetId(setName) >= 1L;
	}

	public List<PackageModel.Package> getPackageSet(String setName) {
		// An unknown name resolves to 0, so the query then looks for packages whose set reference
		// is 0.
		Long setId = getPackageSetId(setName);
		return getPackageSet(setId);
	}

	public List<PackageModel.Package> getPackageSet(Long setId) {
		List<PackageModel.Package> result = new ArrayList<>();
		try {
			Result<PackagesRecord> recs = _context.selectFrom(Tables.PACKAGES)
					.where(Tables.PACKAGES.SETREFERENCE.eq(setId)).fetch();
			// If a row fails to load, the failure is logged and the packages built so far are
			// returned.
			for (PackagesRecord rec : recs) {
				result.add(getaPackage(rec));
			}
		} catch (Exception e) {
				AppLogger.exception(e);
		}
		return result;
	}

	public PackageModel.Package getPackage(Long packageId) {
		PackageModel.Package pkg = null;
		try {
			PackagesRecord rec = _context
					.selectFrom(Tables.PACKAGES)
					.where(Tables.PACKAGES.PACKAGEID.eq(toInteger(packageId)))
					.fetchAny();
			if(rec != null) {
				pkg = getaPackage(rec);
			}
		} catch (Exception e) {
			AppLogger.exception(e);
		}
		return pkg;
	}

	/**
	 * There is no try block here, so a failing item query or product lookup propagates to the
	 * caller's catch.
	 */
	private PackageModel.Package getaPackage(PackagesRecord row) {
		ProductStorage products = new ProductStorage();
		getPackageSetSummary(row.getSetreference());

		PackageModel.Package pkg = new PackageModel.Package();
		pkg.setId(row.getPackageid());
		pkg.setName(row.getName());
		pkg.setNumber(row.getPackagenumber());

		// get the contents of this package
		Result<PackageitemsRecord> recs = _context.selectFrom(Tables.PACKAGEITEMS)
				.where(Tables.PACKAGEITEMS.PACKAGEREF.eq(pkg.getId()))
				.fetch();

		for(PackageitemsRecord rec: recs){
			PackageModel.ProductWithQuantityAndDesign.PaperType paper = PackageModel.ProductWithQuantityAndDesign.PaperType.LUSTER;
			String itemcode = rec.getItemcode();
			// For codes that ProductModel.isMetallic accepts, the first two characters are dropped
			// before the product lookup.
			if(ProductModel.isMetallic(itemcode)) {
				itemcode = itemcode.substring(2);
			}
			ProductModel.Product p = products.getProduct(itemcode);
			// Each item gets empty design fields and LUSTER paper, whatever the stored theme
			// columns hold.
			String designName = "";
			String designNumber = "";
			String designColor = "";
			pkg.AddProduct(p, rec.getQuantity(), designName, designNumber, designColor, paper);
		}
		return pkg;
	}

	/**
	 * Returns an empty string when no set has this id or the query fails.
	 */
	public String getPackageSetName(long setId) {
		String name = "";
		try {
			Record1<String> namerec = _context
					.select(Tables.PACKAGESETS.SETNAME)
					.from(Tables.PACKAGESETS)
					.where(Tables.PACKAGESETS.SETID.eq(toInteger(setId)))
					.fetchAny();
			if(namerec != null) {
				name = namerec.value1();
			}
		} catch (Exception e) {
			AppLogger.exception(e);
		}
		return name;
	}

	/**
	 * There is no try block, so a failure here reaches removePackageSet's catch before any delete
	 * has run.
	 */
	private List<Long> getPackageIdsForPackageSet(long packageSetId) {
		return _context.select(Tables.PACKAGES.PACKAGEID).from(Tables.PACKAGES)
				.where(Tables.PACKAGES.SETREFERENCE.eq(packageSetId))
				.fetch()
				.stream()
				.map(a -> toLong(a.value1()))
				.collect(Collectors.toList());
	}

	public void removePackageSet(Long packageSetId) {
		try {
			// Items are found through the set's package ids, which are read from PACKAGES, so
			// items must be deleted before the package rows; the set row goes last. A failure at
			// any step is logged and the deletes already done stay done.
			_context.deleteFrom(Tables.PACKAGEITEMS)
					.where(Tables.PACKAGEITEMS.PACKAGEREF.in(getPackageIdsForPackageSet(packageSetId)))
					.execute();
			_context.deleteFrom(Tables.PACKAGES)
					.where(Tables.PACKAGES.SETREFERENCE.eq(packageSetId))
					.execute();
			_context.deleteFrom(Tables.PACKAGESETS).where(Tables.PACKAGESETS.SETID.eq(toInteger(packageSetId))).execute();
		} catch (Exception e) {
			AppLogger.exception(e);
		}
	}

	public void removePackageSet(String setName) {
		// An unknown name resolves to 0, so the removal then targets set id 0.
		Long setId = getPackageSetId(setName);
		removePackageSet(setId);
	}

	public long putPackageSet(String setName, Collection<PackageModel.Package> packagelist, long orderRef) {
		// If a set with this name exists, it is updated in place and keeps its stored order
		// reference; otherwise a new set is inserted with orderRef.
		Long setId = getPackageSetId(setName);
		return putPackageSet(setId, setName, packagelist, orderRef);
	}

	private void putPackageItems(long packageId, Collection<PackageModel.ProductWithQuantityAndDesign> items) {
		try {
			// All existing items of the package are deleted first, then one row per item is
			// inserted in a single batch with empty theme fields.
			_context.deleteFrom(Tables.PACKAGEITEMS)
					.where(Tables.PACKAGEITEMS.PACKAGEREF.eq(packageId))
					.execute();

			List<PackageitemsRecord> inserts = new ArrayList<>();
			for (PackageModel.ProductWithQuantityAndDesign item : items) {
				String itemcode = item.getProduct().getItemCode();
				PackageitemsRecord rec = _context.newRecord(Tables.PACKAGEITEMS);

				rec.setPackageref(packageId);
				rec.setItemcode(itemcode);
				rec.setQuantity(item.getQuantity());
				rec.setThemecolor("");
				rec.setThemename("");
				inserts.add(rec);
			}
			_context
					.batchInsert(inserts)
					.execute();
		} catch (Exception e) {
			AppLogger.exception(e);
		}
	}

	private long putNewPackageSet(String setName, Collection<PackageModel.Package> packagelist, long orderRef) {
		long setId = 0L;
		try {
			// insert PACKAGESETS
			PackagesetsRecord pset = _context.newRecord(Tables.PACKAGESETS);
			pset.setSetname(setName);
			pset.setOrderref(orderRef);
			pset.insert();
			// The generated SETID is read back after the insert and becomes the parent reference
			// of each package row; the package's generated id is used the same way for its items.
			setId = pset.getSetid();

			// insert PACKAGES
			for(PackageModel.Package pkg : packagelist) {
				PackagesRecord pkgrec = _context.newRecord(Tables.PACKAGES);
				pkgrec.setSetreference(setId);
				pkgrec.setPackagenumber(pkg.getNumber());
				pkgrec.setName(pkg.getName());
				pkgrec.insert();
				putPackageItems(pkgrec.getPackageid(), pkg.getProducts());
			}
		} catch (Exception e) {
			// A failure after the set insert leaves the set and the packages written so far in
			// place, and their id is still returned; if the set insert fails, 0 is returned.
			AppLogger.exception(e);
		}
		return setId;
	}

	private void putUpdatedPackageSet(long setId, String setName, Collection<PackageModel.Package> packagelist) {
		try {
			// update PACKAGESETS
			_context.update(Tables.PACKAGESETS)
					.set(Tables.PACKAGESETS.SETNAME, setName)
					.where(Tables.PACKAGESETS.SETID.eq(toInteger(setId)))
					.execute();

			// update PACKAGES
			List<String> pkgList = new LinkedList<>();
			for(PackageModel.Package pkg : packagelist) {
				// Positive ids update the existing row, and SETREFERENCE is rewritten, so a
				// package id belonging to another set is moved into this one. Other ids are
				// inserted, and the new id is written back into the caller's Package object.
				if(pkg.getId() > 0L) {
					_context.update(Tables.PACKAGES)
							.set(Tables.PACKAGES.SETREFERENCE, setId)
							.set(Tables.PACKAGES.PACKAGENUMBER, pkg.getNumber())
							.set(Tables.PACKAGES.NAME, pkg.getName())
							.where(Tables.PACKAGES.PACKAGEID.eq(toInteger(pkg.getId())))
							.execute();
				} else {
					PackagesRecord rec =_context.newRecord(Tables.PACKAGES);
					rec.set(Tables.PACKAGES.NAME, pkg.getName());
					rec.set(Tables.PACKAGES.PACKAGENUMBER, pkg.getNumber());
					rec.set(Tables.PACKAGES.SETREFERENCE, setId);
					rec.insert();
					pkg.setId(rec.getPackageid());
				}
				// Every kept or newly inserted id is collected as text for the notIn filter below.
				pkgList.add(String.format("%d",pkg.getId()));

				putPackageItems(pkg.getId(), pkg.getProducts());
			}
			List<Integer> removedIds = new LinkedList<>();
			// Packages of this set that are absent from the incoming list are removed, items
			// first. For example, stored packages 5, 6 and 7 with incoming 5, 7 and one new
			// package leaves 6 to be deleted.
			Result<Record1<Integer>> recs = _context
					.select(Tables.PACKAGES.PACKAGEID)
					.from(Tables.PACKAGES)
					.where(Tables.PACKAGES.SETREFERENCE.eq(setId))
					.and(Tables.PACKAGES.PACKAGEID.notIn(pkgList))
					.fetch();

			for(Record1<Integer> rec : recs) {
				removedIds.add(rec.value1());
			}
			if(removedIds.size() > 0) {
				_context.deleteFrom(Tables.PACKAGEITEMS)
						.where(Tables.PACKAGEITEMS.PACKAGEREF.in(removedIds))
						.execute();
				_context.deleteFrom(Tables.PACKAGES)
						.where(Tables.PACKAGES.SETREFERENCE.eq(setId))
						.and(Tables.PACKAGES.PACKAGEID.in(removedIds))
						.execute();
			}
		} catch (Exception e) {
			AppLogger.exception(e);
		}
	}

	public long putPackageSet(Long setId, String setName, Collection<PackageModel.Package> packagelist, long orderRef) {
		long packageSetId = 0L;
		// 0 means the set does not exist yet; the new set's generated id, or 0 if its insert
		// failed, is returned.
		if(setId == 0L) {
			packageSetId = putNewPackageSet(setName, packagelist, orderRef);
		} else {
			putUpdatedPackageSet(setId, setName, packagelist);
			packageSetId = setId;
		}
		return packageSetId;
	}

	public void putPackageSetDefaults(Long packageSetId,
									  Map<GroupDesignsModel.DesignType, PackageModel.PackageSetSummary.DesignDetails> details) {
		// Set id 0 and an empty map both return before anything is written, so an empty map leaves
		// the stored defaults untouched.
		if(packageSetId == 0L) return;
		if(details.isEmpty()) return;
		try {
			// Stored rows are cleared only for ids of 1 and up; the new rows then replace them,
			// one per map entry, with the type stored as the enum's toString.
			if(packageSetId >= 1L) {
				_context.deleteFrom(Tables.PACKAGESETDESIGNS)
						.where(Tables.PACKAGESETDESIGNS.SETREF.eq(packageSetId))
						.execute();
			}
			List<PackagesetdesignsRecord> inserts = new ArrayList<>();
			for (GroupDesignsModel.DesignType designType : details.keySet()) {
				PackageModel.PackageSetSummary.DesignDetails design = details.get(designType);
				PackagesetdesignsRecord psd = _context.newRecord(Tables.PACKAGESETDESIGNS);
				psd.setSetref(packageSetId);
				psd.setDesigntype(designType.toString());
				psd.setDesign(design.getNumber());
				psd.setColor(design.getColor());
				inserts.add(psd);
			}
			_context
					.batchInsert(inserts)
					.execute();
		} catch(Exception e) {
			AppLogger.exception(e);
		}
	}

	public void putPackageSetDefaults(PackageModel.PackageSetSummary summary) {
		if(null == summary) return;
		putPackageSetDefaults(summary.getId(), summary.getDefaultDesigns());
	}

	public PackageModel.PackageSetSummary getPackageSetSummary(long setId) {
		ThemeStorage themes = new ThemeStorage();
		// For set id 0 no query runs and a summary holding only id 0 and an empty name is
		// returned; the result is never null.
		PackageModel.PackageSetSummary summary = new PackageModel.PackageSetSummary(setId, "");
		if(setId != 0L) {
			try {
				PackagesetsRecord pkgrec = _context.selectFrom(Tables.PACKAGESETS)
						.where(Tables.PACKAGESETS.SETID.eq(toInteger(setId)))
						.fetchAny();
				// A missing set row keeps the empty name, but the count and the designs are still
				// queried.
				if(pkgrec != null) {
					summary.setName(pkgrec.getSetname());
					summary.setOrderRef(pkgrec.getOrderref());
				}

				// get the package count
				int count = _context.fetchCount(_context.
						selectFrom(Tables.PACKAGES)
						.where(Tables.PACKAGES.SETREFERENCE.eq(setId)));

				summary.setPackageCount((long) count);

				// get the default designs for this package set

				Result<PackagesetdesignsRecord> recs = _context
						.selectFrom(Tables.PACKAGESETDESIGNS)
						.where(Tables.PACKAGESETDESIGNS.SETREF.eq(setId))
						.and(Tables.PACKAGESETDESIGNS.DESIGNTYPE.eq("THEME"))
						.fetch();

				for (PackagesetdesignsRecord rec : recs) {
					if(rec.getDesigntype().trim().isEmpty()) continue;
					// The stored type text must match a DesignType constant name; otherwise
					// valueOf throws and the catch returns the summary filled so far.
					summary.setDefaultDesign(GroupDesignsModel.DesignType.valueOf(rec.getDesigntype()), themes.getDesignName(rec.getDesign()), rec.getDesign(), rec.getColor(), false);
				}

				Result<PackagesetdesignsRecord> drecs = _context
						.selectFrom(Tables.PACKAGESETDESIGNS)
						.where(Tables.PACKAGESETDESIGNS.SETREF.eq(setId))
						.and(Tables.PACKAGESETDESIGNS.DESIGNTYPE.ne("THEME"))
						.fetch();

				for (PackagesetdesignsRecord drec : drecs) {
					if(drec.getDesigntype().trim().isEmpty()) continue;
					summary.setDefaultDesign(GroupDesignsModel.DesignType.valueOf(drec.getDesigntype()), themes.getDesignName(drec.getDesign()), drec.getDesign(), drec.getColor(), false);
				}
			} catch (Exception e) {
				AppLogger.exception(e);
			}
		}
		return summary;
	}

	public List<PackageModel.PackageSetSummary> getPackageSetSummaryList() {
		List<PackageModel.PackageSetSummary> summaries = new ArrayList<>();
		try {
			// Only sets with order reference 0 are listed, sorted by name; each one costs its own
			// getPackageSetSummary queries.
			Result<PackagesetsRecord> sets = _context.selectFrom(Tables.PACKAGESETS)
					.where(Tables.PACKAGESETS.ORDERREF.eq((long)0))
					.orderBy(Tables.PACKAGESETS.SETNAME)
					.fetch();
			for(PackagesetsRecord row : sets){
				PackageModel.PackageSetSummary summary = getPackageSetSummary(row.getSetid());
				summaries.add(summary);
			}
		} catch(Exception e) {
			AppLogger.exception(e);
		}
		return summaries;
	}

	public long clonePackageSetToOrder(long packageSetId, long orderRef) {
		return clonePackageSetToOrder(packageSetId, orderRef, null);
	}

	public long clonePackageSetToOrder(long packageSetId, long orderRef, String newSetName) {
		long newId = 0L;

		PackageModel.PackageSetSummary summary = getPackageSetSummary(packageSetId);
		if(null != summary) {
			List<PackageModel.Package> packages = getPackageSet(packageSetId);
			PackageModel.PackageSetSummary.DesignDetails theme = summary.getDefaultDesign(GroupDesignsModel.DesignType.THEME);
			Map<GroupDesignsModel.DesignType, PackageModel.PackageSetSummary.DesignDetails> designs = summary.getDefaultDesigns();
			if(null == newSetName) {
				// The default name appends the order reference, so "Spring" with orderRef 42
				// becomes "Spring (42)".
				newSetName = String.format("%s (%d)", summary.getName(), orderRef);
			}
			// The source ids are cleared so a clone into another set inserts fresh rows; under the
			// source's own name the source keeps its packages.
			if(getPackageSetId(newSetName) != packageSetId) {
				for (PackageModel.Package pkg : packages) {
					pkg.setId(0);
				}
			}
			// The packages are written by name: if another set already has newSetName, its
			// packages are replaced with these and its order reference stays as stored; otherwise
			// a new set is inserted with orderRef.
			newId = putPackageSet(newSetName, packages, orderRef);
			// The summary is read again under the returned id so that the source's defaults are
			// attached to the target set.
			PackageModel.PackageSetSummary newSummary = getPackageSetSummary(newId);
			newSummary.setDefaultDesign(GroupDesignsModel.DesignType.THEME, theme.getName(), theme.getNumber(), theme.getColor());
			for (GroupDesignsModel.DesignType key : designs.keySet()) {
				// the theme is set above; set again after a type's own design it would replace that design
				if (key == GroupDesignsModel.DesignType.THEME) continue;
				PackageModel.PackageSetSummary.DesignDetails details = new PackageModel.PackageSetSummary.DesignDetails();
				if(designs.containsKey(key)) {
					details = designs.get(key);
				}
				newSummary.setDefaultDesign(key, details.getName(), details.getNumber(), details.getColor());
			}
			// The copied defaults replace any defaults the target set already had.
			putPackageSetDefaults(newSummary);
		}
		return newId;
	}

	public long clonePackageSet(long packageSetId, String newSetName) {
		// Order reference 0 makes the clone appear in getPackageSetSummaryList.
		return clonePackageSetToOrder(packageSetId, 0L, newSetName);
	}

	public PackageSetDesignsModel getPackageSetDesign(long packageset, String designType) {
		PackageSetDesignsModel design = new PackageSetDesignsModel();
		try {
			PackagesetdesignsRecord rec = _context.selectFrom(Tables.PACKAGESETDESIGNS)
					.where(Tables.PACKAGESETDESIGNS.SETREF.eq(packageset))
					.and(Tables.PACKAGESETDESIGNS.DESIGNTYPE.eq(designType))
					.fetchAny();
			if(rec != null) {
				design.setPackageSetRef(packageset);
				design.setDesign(rec.getDesign());
				design.setDesignType(rec.getDesigntype());
				design.setColor(rec.getColor());
			}

		} catch (Exception e) {
			// Unlike the other readers, this returns null on failure; when no row matches, it
			// returns an empty model.
			design = null;
		}
		return design;
	}

}
