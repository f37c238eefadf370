/*
 * Base validator that holds the single frame a subclass checks; the frame can be replaced with
 * setFrame after construction.
 */
package com.cymefen.app.validation;

import com.cymefen.app.model.FrameModel;
import com.cymefen.lib.utility.Validator;

public class FrameValidator extends Validator {
    protected FrameModel.Frame _frame;

    public FrameModel.Frame getFrame() {
        return _frame;
    }

    public void setFrame( FrameModel.Frame value ) {
        _frame = value;
    }

    public FrameValidator( FrameModel.Frame frame ) {
        _frame = frame;
    }


}
