package com.cymefen.app.model;

import com.cymefen.app.model.storage.JobTypeStorage;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;

/**
 * relationship of a target field (database field) to a user-defined field (spreadsheet or objectledger field)
 * simple property class with an observable target field and list of usere fields (supports multi - mapping)
 */
public class ImportFieldMapping {
    private final SimpleStringProperty targetFieldName = new SimpleStringProperty();
    /**
     * The property holds a mutable list, and changing its contents fires no change event. Edits
     * therefore set the value to null and back to notify listeners.
     */
    private final SimpleObjectProperty<List<String>> userFields = new SimpleObjectProperty<>();

    private final List<String> _fields = new ArrayList<>();
    private JobTypeStorage.JobTypeFieldStorageRecord targetField=null;

    public SimpleStringProperty TargetFieldNameProperty() {
        return targetFieldName;
    }
    public SimpleObjectProperty<List<String>> UserFieldsProperty() { return userFields; }

    public JobTypeStorage.JobTypeFieldStorageRecord getTargetField() { return targetField; }
    /**
     * The record must not be null, since its field name feeds the bound property.
     */
    public void setTargetField(JobTypeStorage.JobTypeFieldStorageRecord value) { targetField = value; targetFieldName.setValue(value.getFieldname()); }

    public Boolean hasUserField(String value) { return userFields.get().contains(value); }
    public void addUserField(String value) {
        // There is no duplicate check here. Callers use hasUserField first if each name should
        // appear once.
        userFields.get().add(value);
        List<String> thelist = userFields.get();
        userFields.set(null);
        userFields.set(thelist);
    }
    public void removeUserField(String value) {
        // Removes only the first matching entry.
        userFields.get().remove(value);
        // get the list, set to null, re-add to update the listing
        List<String> thelist = userFields.get();
        userFields.set(null);
        userFields.set(thelist);
    }
    public void clearUserFields() {
        // This also restores the internal list as the property value, even if another list was set
        // through the property.
        userFields.set(null);
        _fields.clear();
        userFields.set(_fields);
    }

    public ImportFieldMapping(JobTypeStorage.JobTypeFieldStorageRecord target) {
        targetField=target;
        targetFieldName.setValue(target.getFieldname());
        userFields.set(_fields);
    }
}
