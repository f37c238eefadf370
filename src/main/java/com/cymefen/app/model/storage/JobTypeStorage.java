/*
 * Reads job types and the field definitions of each type from JOB_TYPES and JOB_TYPE_FIELDS
 * through the shared jOOQ context. Each row is copied into the plain JobTypeRecord or
 * JobTypeFieldStorageRecord holders, so callers never handle generated jOOQ records. Single
 * lookups return null when no row matches or the query fails, while list methods return an empty
 * list, and every error is logged with AppLogger rather than thrown. A field lookup by name first
 * resolves the job type's id and then reuses the id-based query.
 */
package com.cymefen.app.model.storage;

import static com.cymefen.app.model.generated.Tables.JOB_TYPES;
import static com.cymefen.app.model.generated.Tables.JOB_TYPE_FIELDS;

import com.cymefen.app.model.generated.tables.records.JobTypeFieldsRecord;
import com.cymefen.app.model.generated.tables.records.JobTypesRecord;
import com.cymefen.lib.utility.AppLogger;

import java.util.ArrayList;
import java.util.List;

import org.jooq.Result;

public class JobTypeStorage extends StorageModel {
    /**
     * Detached copy of one JOB_TYPES row, holding its id and name.
     */
    public static class JobTypeRecord {
        private int ID;
        private String Name;

        public int getID() {
            return ID;
        }

        public void setID(int ID) {
            this.ID = ID;
        }

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }
    }

    /**
     * Detached copy of one JOB_TYPE_FIELDS row; jobTypeRef holds the id of the owning job type,
     * matching JobTypeRecord.getID.
     */
    public static class JobTypeFieldStorageRecord {
        private int jobTypeRef;
        private String Fieldname;
        private String StandardName;

        public int getJobTypeRef() {return jobTypeRef;}
        public void setJobTypeRef(int jobtypeID) {jobTypeRef = jobtypeID; }

        public String getFieldname() {return Fieldname;}
        public void setFieldName(String name) {Fieldname = name;}

        public String getStandardName() {return StandardName;}
        public void setStandardName(String name) {StandardName = name;}
    }
    private JobTypeRecord jobTypeRecordFromRow(JobTypesRecord rec) {
        JobTypeRecord job = new JobTypeRecord();

        job.setID(rec.getId());
        job.setName(rec.getName());

        return job;
    }

    public JobTypeRecord getJobtype(int id) {
        JobTypeRecord result = null;

        try {
            JobTypesRecord rec = _context.selectFrom(JOB_TYPES).where(JOB_TYPES.ID.eq(id)).fetchAny();
            if(null != rec) {
                result = jobTypeRecordFromRow(rec);
            }
        } catch(Exception e) {
            AppLogger.exception(e);
        }

        return result;
    }

    /**
     * Matches the name exactly, unlike getFieldsFor(String), which ignores case; when several rows
     * match, fetchAny returns any one of them.
     */
    public JobTypeRecord getJobtype(String name) {
        JobTypeRecord result = null;

        try {
            JobTypesRecord rec = _context.selectFrom(JOB_TYPES).where(JOB_TYPES.NAME.eq(name)).fetchAny();
            if(null != rec) {
                result = jobTypeRecordFromRow(rec);
            }
        } catch(Exception e) {
            AppLogger.exception(e);
        }

        return result;
    }

    private JobTypeFieldStorageRecord fieldFromRow(JobTypeFieldsRecord rec) {
        JobTypeFieldStorageRecord field = new JobTypeFieldStorageRecord();

        field.setFieldName(rec.getFieldname());
        field.setJobTypeRef(rec.getJobtyperef());
        field.setStandardName(rec.getStandardname());

        return field;
    }

    public List<JobTypeFieldStorageRecord> getFieldsFor(int jobTypeId) {
        List<JobTypeFieldStorageRecord> result = new ArrayList<>();

        try {
            Result<JobTypeFieldsRecord> recs = _context.selectFrom(JOB_TYPE_FIELDS).where(JOB_TYPE_FIELDS.JOBTYPEREF.eq(jobTypeId)).fetch();
            for(JobTypeFieldsRecord rec : recs) {
                result.add(fieldFromRow(rec));
            }
        } catch(Exception e) {
            AppLogger.exception(e);
        }

        return result;
    }

    /**
     * Case-insensitive, so "Sports" and "sports" find the same type; if no type matches or the
     * lookup throws, the result stays the empty list.
     */
    public List<JobTypeFieldStorageRecord> getFieldsFor(String jobTypeName) {
        List<JobTypeFieldStorageRecord> result = new ArrayList<>();

        try {
            JobTypesRecord job = _context.selectFrom(JOB_TYPES).where(JOB_TYPES.NAME.equalIgnoreCase(jobTypeName)).fetchAny();

            if(null != job) {
                result = getFieldsFor(job.getId());
            }
        } catch(Exception e) {
            AppLogger.exception(e);
        }

        return result;
    }

    /**
     * Sorted by name in the database, so callers get the types in name order without sorting them
     * again.
     */
    public List<JobTypeRecord> getJobTypes() {
        List<JobTypeRecord> result = new ArrayList<>();

        try {
            Result<JobTypesRecord> recs = _context.selectFrom(JOB_TYPES).orderBy(JOB_TYPES.NAME).fetch();
            for(JobTypesRecord rec : recs) {
                result.add(jobTypeRecordFromRow(rec));
            }
        } catch(Exception e) {
            AppLogger.exception(e);
        }
        return result;
    }
}
