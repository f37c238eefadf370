package com.cymefen.lib.utility;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javafx.util.Pair;

/**
 * model of validation macro capturing and registering a series of lambdas
 */
public class Validation {
    /**
     * Validation represents the decls and implementation used to hold the
     * list of  validators
     */
    private Validator _failedValidator = null;

    private List<Validator> _validators = new ArrayList<>();
    public void add( Validator action ) {
        // Null validators are ignored.
        if( null != action ) _validators.add(action);
    }
    public void remove( Validator action ) {
        if( _validators.contains(action) ) _validators.remove(action);
    }
    public void clear() {
        _validators.clear();
    }
    /**
     * Runs validators in insertion order and stops at the first false, recording it as the failed
     * one. With no validators the result is true and nothing is recorded.
     */
    public boolean validate() {
        _failedValidator = null;
        for(Validator action : _validators) {
            if(!action.call()) {
                _failedValidator = action;
                return false;
            }
        }
        return true;
    }

    private boolean _mustValidate = false;

    /** when true the target of this validation must return true
     * in its validation to allow a save, or similar operation
     */
    public boolean mustValidate() { return _mustValidate; }
    public void mustValidate(boolean value) { _mustValidate = value; }

    public Validator getFailedValidator() {
        return _failedValidator;
    }

    /**
     * Returns the live list, so changes to it change what validate runs.
     */
    public List<Validator> getValidators() {
        return _validators;
    }

    /**
     * Gathers messages from every validator, not only the failed one.
     */
    public List<Pair<String,Object>> getAllMessages() {
        List<Pair<String,Object>> msgs = new LinkedList<>();
        for(Validator val: _validators) {
            msgs.addAll(val.getMessages());
        }
        return msgs;
    }

}
