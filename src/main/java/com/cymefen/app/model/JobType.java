/*
 * Loads a job type record by id or by name and builds two maps from its field definitions:
 * standard name to the job type's field name, and the reverse. The id and name accessors go
 * straight through to the loaded record.
 */
package com.cymefen.app.model;

import com.cymefen.app.model.storage.JobTypeStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * model for job types, each special job type may have unique data fields
 */
public class JobType {
    private JobTypeStorage.JobTypeRecord _jobTypeRec;
    private List<JobTypeStorage.JobTypeFieldStorageRecord> _fields = new ArrayList<JobTypeStorage.JobTypeFieldStorageRecord>();

    public int getId() { return _jobTypeRec.getID(); }
    public void setId(int value) { _jobTypeRec.setID(value); }
    public String getName() { return _jobTypeRec.getName(); }
    public void setName(String value) { _jobTypeRec.setName(value); }

    private Map<String, String> _standardFieldMap = new HashMap<>();
    /**
     * Hands out the map itself, not a copy.
     */
    public Map<String,String> getStandardFields() {
        return _standardFieldMap;
    }
    private Map<String, String> _jobFieldMap = new HashMap<>();
    public Map<String,String> getJobFields() {
        return _jobFieldMap;
    }

    /**
     * Fields are fetched with the loaded record's id, so a job type found by name still gets its
     * field list. When two records share a name, the later one wins in that map.
     */
    private void getFieldMaps() {
        // get our definition for this job type
        JobTypeStorage storage = new JobTypeStorage();
        _standardFieldMap.clear();
        _jobFieldMap.clear();
        _fields = storage.getFieldsFor(_jobTypeRec.getID());
        for(JobTypeStorage.JobTypeFieldStorageRecord frec: _fields) {
            _standardFieldMap.put(frec.getStandardName(), frec.getFieldname());
            _jobFieldMap.put(frec.getFieldname(), frec.getStandardName());
        }
    }

    // constructor from job record id
    public JobType(int id) {
        JobTypeStorage storage = new JobTypeStorage();
        _jobTypeRec = storage.getJobtype(id);
        // get the definition field/values
        getFieldMaps();

    }

    public JobType(String name) {
        JobTypeStorage storage = new JobTypeStorage();
        _jobTypeRec = storage.getJobtype(name);
        // get the definition field/values
        getFieldMaps();

    }
}
