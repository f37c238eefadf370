package com.cymefen.lib.utility;

/**
 * mixin interface for validation support
 */
public interface IValidatable {
    /**
     * Implemented by objects that carry a Validation set of checks.
     */
    Validation getValidation();
    void setValidation(Validation value);
}
