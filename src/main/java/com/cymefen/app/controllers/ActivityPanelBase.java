/*
 * Base for panels that show their current activity in an optional label and carry a Validation
 * object for IValidatable.
 */
package com.cymefen.app.controllers;

import com.cymefen.lib.utility.IValidatable;
import com.cymefen.lib.utility.Validation;

import javafx.application.Platform;
import javafx.scene.control.Label;

public abstract class ActivityPanelBase implements IValidatable 
{
	private Label _activityLabel;
	private String _lastActivity;
	public void setActivityLabel(Label thelabel)
	{
		_activityLabel = thelabel;
	}
	
	/**
	 * 
	 * set the activity label
	 * 
	 */
	protected void setActivity(String activity)
	{
		// The text is stored even with no label attached, so refreshActivity can replay it later;
		// runLater lets callers on any thread update the label.
		_lastActivity = activity;
		if(null != _activityLabel)
		{
			Platform.runLater(()->{				
				_activityLabel.setText(activity);				
			});
		}
	}
	
	/**
	 * 
	 * set the activity label with the most recently set activity text
	 * 
	 */
	protected void refreshActivity()
	{
		setActivity(_lastActivity);
	}
	
    private Validation validation = new Validation();

    @Override
    public Validation getValidation() {
        return validation;
    }

    @Override
    public void setValidation(Validation value) {
        // A null value is replaced by a fresh Validation, so getValidation never returns null.
        validation = null == value ? new Validation(): value;
    }
	
	
}
