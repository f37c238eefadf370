package com.cymefen.app.controllers.orderedit;

import com.cymefen.app.model.GroupModel;
import com.cymefen.app.model.ImageModel;
import com.cymefen.app.model.storage.GroupStorage;
import com.cymefen.applib.ui.ContentGridCellFactory;
import com.cymefen.applib.ui.ImageUI;
import com.cymefen.applib.ui.OrderImageThumbnail;
import com.cymefen.lib.ui.Alerts;
import com.cymefen.lib.utility.AppLogger;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.Observable;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;

import org.controlsfx.control.GridView;

/**
 * all steps where images are identified as individual or group or whatever.
 * these are generic controllers for images.  
 * 
 *  identifyGroups
 *  
 *  identifyGroupMembers
 * 
 * 	identifyIndividuals
 *
 */
public abstract class ImageIdentifyBaseController extends OrderEditPanelBase 
{
	@FXML void onContinueClicked(ActionEvent event) 
	{
		finish();
	}

	protected int ImageBoxWidth = 140;
	protected int ImageBoxHeight = 140;
	
	public enum ImageType { ALL, INDIVIDUAL, GROUP };
	
	/**
	 * allowToggleSelect
	 * allow a user to click on an ImageBox and toggle the 'selected' style.
	 */
	protected boolean _allowToggleSelect = false;

	/**
	 * Set allowToggleSelect
	 * @param allowit
	 */
	public void allowToggleSelect(boolean allowit)
	{
		_allowToggleSelect = allowit;
	}

	protected boolean _allowShiftClick = false;
	protected OrderImageThumbnail _lastSelected = null;

	/**
	 * set allow shift click to select a range of boxes.
	 * the images between the last selected imagebox and the shift-clicked one
	 * are also clicked.
	 * @param allowit
	 */
	public void allowShiftClick(boolean allowit)
	{
		_allowShiftClick = allowit;
	}
	
	@FXML
	protected Label ErrorMessage;
    
    @FXML
    protected GridView<OrderImageThumbnail> ContentGrid;
    
    /**
     * a list of operations, user defined, to run when a user clicks an image box
     */
    protected List<IImageOperation> imageOps = new LinkedList<>();
    
    /**
     * do a custom operation on imagebox click in the content grid.
     * 
     * this allows a class to do a bunch of stuff on click without having to
     * define a version of doOperations
     * 
     * @param op - a placeholder function that operates on a generic image
     */
    public void onImageOperation(IImageOperation op)
    {
    	imageOps.add(op);
    }
    
    /**
     * call all pre-defined operations when an image box is clicked
     * this doenst do anything other than call the defined routine
     * which is either a subroutine defined in the child control
     * or something defined by some client
     */
    protected void doOperations(OrderImageThumbnail image, Node imagenode)
    {
    	for(IImageOperation op : imageOps)
    	{
    		op.operate(image, imagenode);
    	}
    }
    
	/**
	 * base handling when an image is clicked
	 * 
	 * 		bringing this out here lets children change the way images are handled,
	 * 		so for example we can prevent children from toggling at this level,
	 * 		and all we have to do in some implementations is notify the user that
	 * 		they can't edit the image that they just selected.
	 * 
	 * @param image
	 * @param imagenode
	 */
    protected void handleImageClick(OrderImageThumbnail image, Node imagenode)
    {
		// The node is null when the call comes from range handling. The style toggle is then
		// skipped, but the operations still run.
		if(_allowToggleSelect && imagenode != null)
		{
			if(imagenode.getStyleClass().contains("selected"))
				imagenode.getStyleClass().remove("selected");
			else
				imagenode.getStyleClass().add("selected");
		}
		
		doOperations(image, imagenode);

    }
    
    /**
     * when a user shift-clicks, also click the images between the old selected and new selected.
     */
    protected void handleShiftClick(OrderImageThumbnail image, Node imagenode)
    {
		// edge case:
		//  first ever click, old selected is null
		// we will just do single handling then

		if(!_allowShiftClick || null == _lastSelected )// no last selected, so there is no range to select.
		{
			handleImageClick(image, imagenode);
			return;
		}
		else 
		{
			boolean selecting = false;
			// The walk follows list order and starts at whichever endpoint appears first, so
			// ranges work in both directions. It stops at the second endpoint. The anchor itself
			// is not handled again, since its own earlier click already handled it.
			for(OrderImageThumbnail thumb : _orderImageThumbnails)
			{
				if(selecting)
				{
					if (thumb.getId() != _lastSelected.getImageRecord().getId())
						handleImageClick(thumb, null); // toggle
					if(thumb.getId() == _lastSelected.getImageRecord().getId() ||
					   thumb.getId() == image.getImageRecord().getId() )
						return;
				}
				else if(thumb.getId() == _lastSelected.getImageRecord().getId() ||
						thumb.getId() == image.getImageRecord().getId())
				{
					if (thumb.getId() != _lastSelected.getImageRecord().getId())
						handleImageClick(thumb, null); // toggle
					selecting = true;
				}
			}
		}
    }
    
	public void updateImageData(ImageModel.Image image)
	{
		// Matches by id and updates only the first matching node. Nodes whose user data is not an
		// image are skipped.
		for(Node node : ContentGrid.getChildrenUnmodifiable())
		{
			if(!(node.getUserData() instanceof ImageModel.Image))
				continue;
			ImageModel.Image test = (ImageModel.Image)node.getUserData();
			if( test.getId() == image.getId())
			{
				test.setPersonRef(image.getPersonRef()); 
				test.setGroupRef(image.getGroupRef() );
				break;
			}
		}
	}
	
	protected boolean _isRefreshing = false;
	
	/**
	 * refresh after user makes a change.
	 * 
	 * children override this to update their own state.
	 */
	public void refresh()
	{
		// The base has no refresh work of its own. Subclasses override this to update their state.
		if( !_isRefreshing)
		{
			_isRefreshing = true;
			_isRefreshing = false;
		}
	}
	
	protected ImageUI.ImageBox getImageBox(OrderImageThumbnail image, int width, int height, ImageUI.IPrepImageBox prep, EventHandler<MouseEvent> clickAction)
	{
		return ImageUI.makeImageBox(image, width, height, prep, clickAction);
	}

	private void fit(double width, double height)
	{
		ContentGrid.setPrefWidth(width);
		ContentGrid.setMinWidth(width);
		ContentGrid.setMinHeight(height);
        HBox.setHgrow(ContentGrid, Priority.ALWAYS);
	}
	
	public void initialize()
	{
        // Shift state picks range or single handling. Exceptions are logged here so a failing
        // operation does not escape into FX event dispatch.
        ContentGridCellFactory cellFactory = new ContentGridCellFactory(
        		this::prepImagebox,
        		
                event -> {
                	try
                	{
	                    ImageUI.ImageBox imagenode = (ImageUI.ImageBox) event.getSource();
	                    OrderImageThumbnail clickedImage = imagenode.getImage();
	                    if(event.isShiftDown())
	                    {
	                    	handleShiftClick(clickedImage, imagenode);
	                    }
	                    else
	                    {
            				handleImageClick(clickedImage, imagenode);
	                    }
                    	// Recorded after handling, so the next shift-click uses this click as its
                    	// range anchor.
                    	_lastSelected = clickedImage;
                	}
                	catch(Exception e)
                	{
                		AppLogger.exception(e);
                	}
                });
        ContentGrid.setCellFactory(cellFactory);
        ContentGrid.cellFactoryProperty().set(cellFactory);
        
		// Refits the grid whenever this panel's layout bounds change. The initial fit below may
		// see zero size before the first layout pass.
		layoutBoundsProperty().addListener(
				(observable, oldValue, newValue) -> {
					fit(ContentGrid.getBoundsInParent().getWidth(), ContentGrid.getBoundsInParent().getHeight());
				});
		fit(ContentGrid.getBoundsInParent().getWidth(), ContentGrid.getBoundsInParent().getHeight());
		refresh();
	}
	
	@Override
	public void setOrderNumber(long ordernumber)
	{
		super.setOrderNumber(ordernumber);
		refresh();
	}
	
	/**
	 * ALL is the default until a subclass narrows it.
	 */
	private ImageType _acceptImageType = ImageType.ALL;
	
	public void setImageType(ImageType whatkind)
	{
		_acceptImageType = whatkind;
		refresh();
	}

	/**
	 * empty list set on the grid before the real list, to force a rebuild of the grid items
	 */
	ObservableList<OrderImageThumbnail> _emptyList = FXCollections.observableList(new ArrayList<>(), t -> new Observable[]{t.getVisualGroupId(), t.getImageName(), t.getDataName(), t.getIsGroup()});
	@Override
	public void setOrderImageThumbnails(ObservableList<OrderImageThumbnail> thelist)
	{
		// Deferred to the FX thread, so callers on other threads can use this.
		Platform.runLater (() -> 
		{
			super.setOrderImageThumbnails(thelist);
			// actually REBUILD the gridview items model
			ContentGrid.setItems(_emptyList);
			ContentGrid.setItems(thelist);
			refresh();
		});
	}
	
	//lambda callback to prep an imagebox for display
	protected void prepImagebox(OrderImageThumbnail thumb, ImageUI.ImageBox box)
	{
	}
		
	/**
	 * callbacks that get the ids of images added to the order
	 */
	List<IImagesAddedCallback> _callbacks = new ArrayList<IImagesAddedCallback>();
	
	public void onImagesAdded(IImagesAddedCallback callback)
	{
		_callbacks.add(callback);
	}

	protected void onAddPlaceholderGroup()
	{
		if(Alerts.Confirm("This will add a placeholder group image to use for individuals without a group image. "
				+ "You may add multiple placeholders if needed. Individuals must be assigned to the group placeholder "
				+ "just as if it is a normal group image. Proceed?", "Add Group", "YES, DO IT", "NO, CANCEL"))
		{
			GroupStorage groups = new GroupStorage();
			GroupModel.Group newgroup = groups.addPlaceholderGroup(_ordernumber);
			// A null group means the add failed. Only the error is shown, and no callbacks run.
			if(null == newgroup)
			{
				Alerts.Error("An error has prevented adding the placeholder group image.");
			}
			else
			{
				// On success every callback gets a one-element list holding the new placeholder
				// image id.
				List<Long> addedimages = new ArrayList<Long>();
				addedimages.add(newgroup.getImage(_ordernumber).getId());
				for(IImagesAddedCallback callback : _callbacks)
				{
					callback.call(addedimages);
				}
				refresh();
			}
		}
	}

}
