/*
 * Wraps one stored image record, looked up by id, as a thumbnail entry with JavaFX properties for
 * its file name, display name, group flag and visual group id. Until load is first called, the
 * entry shows a shared placeholder image; load then asks ImageUI for the real image and passes the
 * loading callback along. Setters update the properties and fire named change events through a
 * PropertyChangeSupport. Visual group id changes are deferred to the JavaFX application thread.
 */
package com.cymefen.applib.ui;

import com.cymefen.app.model.GroupModel;
import com.cymefen.app.model.ImageModel;
import com.cymefen.app.model.IndividualModel;
import com.cymefen.app.model.storage.ImageFile;
import com.cymefen.app.model.storage.ImageStorage;
import com.cymefen.app.model.storage.StorageModel;
import com.cymefen.lib.utility.Resources;

import java.beans.PropertyChangeSupport;
import java.io.File;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.scene.image.Image;

public class OrderImageThumbnail
{
	/**
	 * Carries the isGroup, visualGroupId and dataName events that the setters fire.
	 */
	private PropertyChangeSupport _support = new PropertyChangeSupport(this);
	private ImageModel.Image _imageRecord;
	/**
	 * Holds the shared placeholder after init; load tests it by identity to tell whether the real
	 * image has been requested yet.
	 */
	private javafx.scene.image.Image _thumbnail = null;
	/**
	 * Callback given at construction; load falls back to it when its own callback argument is
	 * null.
	 */
	private ImageUI.IImageCallback _imageLoadedCallback = null;
	private final IntegerProperty _visualGroupIdProperty = new SimpleIntegerProperty();
	private final StringProperty _imageNameProperty = new SimpleStringProperty();
	private final StringProperty _dataNameProperty = new SimpleStringProperty();
	private final BooleanProperty _isGroupProperty = new SimpleBooleanProperty();
	public boolean NeedsToggle = true;

	public IntegerProperty getVisualGroupId() { return _visualGroupIdProperty; }
	public StringProperty getImageName() { return _imageNameProperty; }
	public StringProperty getDataName() { return _dataNameProperty; }
	public BooleanProperty getIsGroup() { return _isGroupProperty; }
	public javafx.scene.image.Image getThumbnailImage() { return _thumbnail; }
	
	/**
	 * One placeholder image shared by every instance, sized to ImageUI's thumbnail dimensions.
	 */
	private static Image _placeHolder = null;

	/**
	 * Loads the placeholder once, when the class is first initialised, with no load callback.
	 */
	static
	{
		File placeholderFile = new File(Resources.getPathToResource("images/loadingGen.gif", new Object()));
		_placeHolder = StorageModel.getImage(placeholderFile, ImageUI.THUMBNAIL_WIDTH, ImageUI.THUMBNAIL_HEIGHT, null);
	}

	/**
	 * Only the first call, while the thumbnail is still the placeholder, fetches the image. Later
	 * calls hand the current thumbnail straight to the callback. For example, the first call
	 * replaces the placeholder with whatever ImageUI.getImage returns and passes the callback to
	 * it, and a second call invokes the callback at once with that image. If both callbacks are
	 * null after the first call, nothing happens.
	 */
	public void load(int width, int height, ImageUI.IImageCallback callback)
	{
		if(callback == null)
			callback = _imageLoadedCallback;
		if(_thumbnail == _placeHolder)
		{
			File file = new ImageFile(_imageRecord.getPathname());
			_thumbnail = ImageUI.getImage(file, width, height, callback);
		}
		else if(callback != null)
			callback.call(_thumbnail);
	}
	public ImageModel.Image getImageRecord() { return _imageRecord; }

	/**
	 * Returns the group flag as a boxed Boolean read from the property.
	 */
	public Boolean isGroup() {return _isGroupProperty.getValue();}
	public long getId() { return _imageRecord.getId(); }
	public long getPersonRef() { return _imageRecord.getPersonRef(); }
	public IndividualModel.Individual getIndividual() { return _imageRecord.getIndividual(); }
	public long getGroupRef() { return _imageRecord.getGroupRef(); }
	public GroupModel.Group getGroup() { return _imageRecord.getGroup(); }
	/**
	 * Changes only the record's group reference; the isGroup and visual group id properties are
	 * left as they are.
	 */
	public void setGroup(long groupRef) { _imageRecord.setGroupRef(groupRef); }
	public String getPathname() { return _imageRecord.getPathname(); }
	public String getFilename() { return _imageRecord.getFilename(); }

	/**
	 * Going from group to non-group resets the visual group id to 0. Any other transition leaves
	 * the id alone. Exceptions raised while updating are discarded.
	 */
	public void setIsGroup(boolean isGroup) {
		try
		{
			// Computed before the property is set, because it needs the old value.
			boolean unsetvgi = _isGroupProperty.getValue() && !isGroup;
			_isGroupProperty.setValue(isGroup);
			if(unsetvgi) // no longer a group, clear the visual id
				_visualGroupIdProperty.setValue(0);
			_support.firePropertyChange("isGroup", _isGroupProperty, isGroup);
		}
		catch(Exception ex) {}
	}

	public void setVisualGroupId(int gid)
	{
		// The update runs later on the JavaFX application thread, so reading getVisualGroupId
		// right after this call can still return the old id.
		Platform.runLater(() -> {
			try
			{
				_visualGroupIdProperty.setValue(gid);
				_support.firePropertyChange("visualGroupId", _visualGroupIdProperty, gid);
			}
			catch(Exception ex) {}
		});
	}
	public void setDataName(String name)
	{
		try
		{
			_dataNameProperty.setValue(name);
			_support.firePropertyChange("dataName", _dataNameProperty, name);
		}
		catch(Exception ex) {}
	}
	

	/**
	 * A group record yields its group's getName2 and any other record yields its individual's
	 * name. If the reference it needs is null, the result is "" and there is no fallback to the
	 * other kind of name.
	 */
	private String retrieveDataName()
	{
		if(_imageRecord.isGroup())
		{
			if(_imageRecord.getGroup() != null)
			{
				return _imageRecord.getGroup().getName2();
			}
		}
		else
		{
			if(_imageRecord.getIndividual() != null)
			{
				return _imageRecord.getIndividual().getName();
			}
		}
		return "";
	}

	/**
	 * The record returned for imageId is used at once, so the id must exist in storage. All
	 * properties are filled from the record before the thumbnail is set.
	 */
	private void init(long imageId, ImageUI.IImageCallback imageLoadedCallback)
	{
		_imageLoadedCallback = imageLoadedCallback;
		ImageStorage images = new ImageStorage();
		_imageRecord = images.getImage(imageId);
		_isGroupProperty.setValue(_imageRecord.isGroup());
		_imageNameProperty.setValue(_imageRecord.getFilename());
		_dataNameProperty.setValue(retrieveDataName());
		_visualGroupIdProperty.setValue(ImageUI.getVisualGroupId(_imageRecord.getGroup()));

		// Loads the placeholder here as well if the static initialiser left it null.
		if(_placeHolder == null)
		{
			File placeholderFile = new File(Resources.getPathToResource("images/loadingGen.gif", this));
			_placeHolder = StorageModel.getImage(placeholderFile, ImageUI.THUMBNAIL_WIDTH, ImageUI.THUMBNAIL_HEIGHT, null);
		}
		// Starting on the placeholder is what makes the first load call fetch the real image.
		_thumbnail = _placeHolder;
	}

	public OrderImageThumbnail(long imageId)
	{
		init(imageId, null);
	}

	public OrderImageThumbnail(long imageId, ImageUI.IImageCallback imageLoadedCallback)
	{
		init(imageId, imageLoadedCallback);
	}


}
