/*
 * Loads an import configuration record, by id or by name and order, and builds two lookup maps
 * from its field records between our field names and the external source's names. The id, order
 * and name accessors read and write the loaded record directly.
 */
package com.cymefen.app.model;

import com.cymefen.app.model.storage.ImportStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * model for an import configuration (set of field mappings)
 */
public class ImportConfiguration {
    private ImportStorage.ImportConfigurationStorageRecord _configRec;
    private List<ImportStorage.ImportFieldRecord> _fields = new ArrayList<ImportStorage.ImportFieldRecord>();
    private long orderRef;

    public int getId() { return _configRec.getID(); }
    public void setId(int value) { _configRec.setID(value); }

    public long getOrderRef() { return _configRec.getOrderRef(); }
    public void setOrderRef(long value) { _configRec.setOrderRef(value); }

    public String getName() { return _configRec.getName(); }
    public void setName(String value) { _configRec.setName(value); }

    private Map<String, String> _standardFieldMap = new HashMap<>();
    /**
     * Returns the live map itself, so any edits a caller makes change this configuration.
     */
    public Map<String,String> getStandardFields() {
        return _standardFieldMap;
    }
    private Map<String, String> _jobFieldMap = new HashMap<>();
    public Map<String,String> getJobFields() {
        return _jobFieldMap;
    }

    /**
     * Both maps are cleared and rebuilt from the records stored under the loaded record's id, not
     * the constructor argument. A name repeated across records keeps only its last mapping: our
     * AGE mapped to their A and then to their B leaves AGE to B, while both A and B map back to
     * AGE.
     */
    private void getFieldMaps() {
        // get our definition for this import configuration
        ImportStorage storage = new ImportStorage();
        _standardFieldMap.clear();
        _jobFieldMap.clear();
        _fields = storage.getFieldsFor(_configRec.getID());
        for(ImportStorage.ImportFieldRecord frec: _fields) {
            _standardFieldMap.put(frec.getOurName(), frec.getTheirName());
            _jobFieldMap.put(frec.getTheirName(), frec.getOurName());
        }
    }

    // constructor from import record id
    public ImportConfiguration(int id) {
        ImportStorage storage = new ImportStorage();
        _configRec = storage.getConfiguration(id);
        // get the definition field/values
        getFieldMaps();
    }
    //constructor (name/orderid)
    public ImportConfiguration(String name, long orderRef) {
        ImportStorage storage = new ImportStorage();
        _configRec = storage.getConfiguration(name,orderRef);
        // get the definition field/values
        getFieldMaps();
    }
}
