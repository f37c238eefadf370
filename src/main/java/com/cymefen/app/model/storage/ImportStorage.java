package com.cymefen.app.model.storage;

import static com.cymefen.app.model.generated.Tables.*;

import com.cymefen.app.model.ImportFieldMapping;
import com.cymefen.app.model.generated.tables.records.ImportConfigurationsRecord;
import com.cymefen.app.model.generated.tables.records.ImportFieldmapsRecord;
import com.cymefen.lib.utility.AppLogger;

import java.util.ArrayList;
import java.util.List;

import org.jooq.Result;

/**
 * Configurations with ORDERREF 0 are global. Field maps hang off a configuration through
 * IMPORTREF.
 */
public class ImportStorage extends StorageModel {
	public static class ImportConfigurationStorageRecord {
		private int ID, Jobtype;
		private String Name;
		private long OrderRef;
		public int getID() { return ID;}
		public void setID(int ID) { this.ID = ID;}
		public String getName() { return Name;}
		public void setName(String name) { Name = name; }
		public int getJobtype() { return Jobtype;}
		public void setJobtype(int value) { Jobtype = value;}
		public long getOrderRef() { return OrderRef;}
		public void setOrderRef(long value) { OrderRef = value ; }
		
	}
	
	private ImportConfigurationStorageRecord fromRecord(ImportConfigurationsRecord rec) {
		ImportConfigurationStorageRecord result = new ImportConfigurationStorageRecord();
		result.setID(rec.getId());
		result.setJobtype(rec.getJobtype());
		result.setName(rec.getName());
		result.setOrderRef(rec.getOrderref());
		return result;
	}
	
	public ImportConfigurationStorageRecord getConfiguration(int id) {
		ImportConfigurationStorageRecord result = null;
		try {
			ImportConfigurationsRecord rec = _context.selectFrom(IMPORT_CONFIGURATIONS).where(IMPORT_CONFIGURATIONS.ID.eq(id)).fetchAny();
			if (rec != null) result = fromRecord(rec);
		}
		catch(Exception ex) {
			AppLogger.exception(ex);
		}
		return result;
	}

	public ImportConfigurationStorageRecord getConfiguration(String name, long orderref) {
		ImportConfigurationStorageRecord result = null;
		try {
			ImportConfigurationsRecord rec = _context.selectFrom(IMPORT_CONFIGURATIONS).where(IMPORT_CONFIGURATIONS.NAME.eq(name))
					.and(IMPORT_CONFIGURATIONS.ORDERREF.eq(orderref)).
					fetchAny();
			if (rec != null) result = fromRecord(rec);
		}
		catch(Exception ex) {
			AppLogger.exception(ex);
		}
		return result;
	}

	/**
	 * If several configurations share an order, fetchAny returns any one of them.
	 */
	public ImportConfigurationStorageRecord getConfigurationForOrder(long orderref) {
		ImportConfigurationStorageRecord result = null;
		try {
			ImportConfigurationsRecord rec =
					_context.selectFrom(IMPORT_CONFIGURATIONS)
					.where(IMPORT_CONFIGURATIONS.ORDERREF.eq(orderref))
					.fetchAny();
			if (rec != null) result = fromRecord(rec);
		}
		catch(Exception ex) {
			AppLogger.exception(ex);
		}
		return result;
	}	

	/** gets imports with order reference of zero
	 * 
	 * @return
	 */
	public List<ImportConfigurationStorageRecord> getGlobalConfigurations(){
		List<ImportConfigurationStorageRecord> result = new ArrayList<>();
		try {
			Result<ImportConfigurationsRecord> recs = _context.selectFrom(IMPORT_CONFIGURATIONS).where(IMPORT_CONFIGURATIONS.ORDERREF.eq(0L)).fetch();
			for (ImportConfigurationsRecord rec : recs) {
				result.add(fromRecord(rec));
			}
			
		}
		catch(Exception ex) {
			AppLogger.exception(ex);
		}
		return result;
	}
	
	/**
	 * one stored mapping of a client field name to a standard field
	 *
	 */
	
	public static class ImportFieldRecord {
		private int importRef;
		private int jobTypeRef;
		private String TheirName;
		private String OurName;
		private int Position;
		public int getImportRef() { return importRef;}
		public void setImportRef(int importId) { importRef = importId ;};
		public int getJobTypeRef() { return jobTypeRef;} 
		public void setJobTypeRef(int jobtypeID) { jobTypeRef = jobtypeID ;};
		public String getTheirName() { return TheirName;} 
		public void setTheirName(String name) { TheirName = name ;};
		public String getOurName() { return OurName;} 
		public void setOurName(String name) { OurName = name ;};
		public int getPosition() { return Position;} 
		public void setPosition(int pos) { Position = pos ;};
		
	}
	
	/**
	 * returns a list of the client fields to be linked to DB standard fields
	 * @param configId
	 * @return
	 */
	public List<ImportFieldRecord> getFieldsFor(int configId){
		List<ImportFieldRecord> result = new ArrayList<>();
		try {
			Result<ImportFieldmapsRecord> recs = _context.selectFrom(IMPORT_FIELDMAPS).
						where(IMPORT_FIELDMAPS.IMPORTREF.eq(configId))
						.orderBy(IMPORT_FIELDMAPS.OURNAME, IMPORT_FIELDMAPS.POSITION)
						.fetch();
			for (ImportFieldmapsRecord rec : recs) {
				ImportFieldRecord field = new ImportFieldRecord();
				field.setImportRef(rec.getImportref());
				field.setJobTypeRef(rec.getJobtyperef());
				field.setPosition(rec.getPosition());
				field.setOurName(rec.getOurname());
				field.setTheirName(rec.getTheirname());
				result.add(field);
			}
		}
		catch(Exception ex) {
			AppLogger.exception(ex);
		}
		return result;
	}

	public List<ImportFieldRecord> getFieldsForOrder(long orderId){
		List<ImportFieldRecord> result = new ArrayList<>();
		ImportConfigurationStorageRecord config = getConfigurationForOrder(orderId);
		if (config != null) {
			result = getFieldsFor(config.ID);
		}
		return result;
		
	}
	
	/**
	 * fetches configuration of user's local import settings for mapping to the standard fields.
	 * 
	 * @param orderID				order number for which to fetch settings
	 * @return
	 */
	public List<ImportFieldMapping> getFieldMapForOrder(long orderID) {
		List<ImportFieldMapping> result = new ArrayList<ImportFieldMapping>();
		ImportConfigurationStorageRecord config = getConfigurationForOrder(orderID);
		if (config != null) result = getFieldMapForConfig(config.getID());
		return result;
	}
	

	public List<ImportFieldMapping> getFieldMapForConfig(int configID) {
		
		List<ImportFieldMapping> result = new ArrayList<ImportFieldMapping>();
		List<ImportFieldRecord> fields = getFieldsFor(configID);
		JobTypeStorage jobstorage = new JobTypeStorage();
		
		// With no stored fields, the result is an empty list rather than unmapped job-type fields.
		if (!fields.isEmpty()) {  // build mappings only if the database search found any fields.

			// The job type is taken from the first field only, so all fields of one configuration
			// are expected to share it.
			List<JobTypeStorage.JobTypeFieldStorageRecord> jobFields = jobstorage.getFieldsFor(fields.get(0).jobTypeRef);
			for (JobTypeStorage.JobTypeFieldStorageRecord rec : jobFields){
				ImportFieldMapping mapper = new ImportFieldMapping(rec);
				for (ImportFieldRecord field : fields) {
					// Names match case-insensitively. Every job-type field gets a mapper, even one
					// with no user fields.
					if (field.OurName.equalsIgnoreCase(rec.getStandardName())) 
						mapper.addUserField(field.getTheirName());
				}
				result.add(mapper);
			}
		}
		return result;
	
	}
	
	/**
	 *  this is a workaround to get unique fieldmap entries without a unique key on the table,
	 * and because multiple client field names can map to a single standard field
	 * 
	 * @param configName
	 * @param orderID
	 */
	private void deleteFieldMapForOrder(String configName, long orderID)  {
		
		// The configuration is looked up by both name and order, and all of its mappings are
		// removed.
		ImportConfigurationStorageRecord  config = getConfiguration(configName, orderID);
		if (config != null) {
			try {
				_context.deleteFrom(IMPORT_FIELDMAPS).where(IMPORT_FIELDMAPS.IMPORTREF.eq(config.ID)).execute();
			}
			catch(Exception ex) {
				AppLogger.exception(ex);
			}
		}
	}
	
	/**
	 * 1. get or create import configuration record for new or updated setting
	 * 2. delete existing field mappings in DB for update
	 * 3. go through the in memory maps and insert appropriate records.
	 * @param orderID - pass zero for global config
	 * @param configName
	 * @param fieldmap
	 */
	public Boolean  putFieldMapForOrder(long orderID, String configName,  List<ImportFieldMapping> fieldmap) {
		// A global configuration (order 0) needs a name. configName must not be null, because this
		// check runs outside the try.
		if (orderID == 0 && configName.isEmpty()) return false;
		
		Boolean result = false;
		try {
			// A global configuration is found by name and order; any other is found by order alone,
			// so an existing one for the order is renamed to configName. Mappings are then deleted
			// by name and order.
			ImportConfigurationStorageRecord config = orderID == 0 ? getConfiguration(configName, orderID) : getConfigurationForOrder(orderID);
			if (config == null) { // add a new record
				
				ImportConfigurationsRecord rec = _context.newRecord(IMPORT_CONFIGURATIONS);
				rec.setName(configName);
				rec.setOrderref(orderID);
				rec.setJobtype(0);
				rec.insert();
				// re-read the config record to get its id for the inserts below
				config = orderID == 0 ? getConfiguration(configName, orderID) : getConfigurationForOrder(orderID);
			}
			else {  // update an existing record
				_context.update(IMPORT_CONFIGURATIONS)
					.set(IMPORT_CONFIGURATIONS.NAME, configName)
					.where(IMPORT_CONFIGURATIONS.ID.eq(config.ID))
					.execute();
			}
			
			// TODO there's a state where some of the mappings are updated but others may not be.

			deleteFieldMapForOrder(configName, orderID);  // remove *all* individual field records which match the order and config reference
			
			// generate insert batch
			List<ImportFieldmapsRecord> inserts = new ArrayList<>();
			for (ImportFieldMapping field : fieldmap) {
				// pos restarts for each standard field and numbers its user fields in list order,
				// so ["Last", "Surname"] get positions 0 and 1. getFieldsFor sorts by OURNAME then
				// POSITION to restore that order.
				int pos = 0;
				for (String theirField : field.UserFieldsProperty().get()) {
					ImportFieldmapsRecord rec = _context.newRecord(IMPORT_FIELDMAPS);
					rec.setImportref(config.ID);
					rec.setJobtyperef(field.getTargetField().getJobTypeRef());
					rec.setTheirname(theirField);
					rec.setOurname(field.getTargetField().getStandardName());
					rec.setPosition(pos++);
					inserts.add(rec);
					
				}
			}
			// An empty fieldmap skips the batch, so the configuration is left with no mappings
			// after the delete.
			if (!inserts.isEmpty())_context.batchInsert(inserts).execute();
			
			// true is returned only if every step completed without an exception.
			result = true;
			
			
		}
		catch (Exception ex) {
			AppLogger.exception(ex);
		}
		return result;
	}
}
