package com.cymefen.applib.ui;

import com.cymefen.app.model.ProductCropping;
import com.cymefen.app.model.ProductCropping.Cropping;
import com.cymefen.app.model.ProductCropping.Cropping.Orientation;
import com.cymefen.lib.ui.Alerts;
import com.cymefen.lib.ui.FormLoader;
import com.cymefen.lib.utility.Resources;

import java.util.List;

import javafx.application.Platform;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.geometry.Point2D;
import javafx.geometry.Rectangle2D;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.ScrollEvent;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.shape.Circle;
import javafx.scene.shape.Rectangle;

public class CropTool extends VBox {
	public enum ImageType { INDIVIDUAL, GROUP, ENVELOPE, OTHER }
	private ImageType _imageType = ImageType.INDIVIDUAL;
	private boolean dragging = false;
	
	ObjectProperty<Point2D> mousePoint = new SimpleObjectProperty<Point2D>();

	List<ProductCropping> crops;

	private enum Orientations { HORIZONTAL, VERTICAL };

	private static Image _roundOverlay = null;
	
	private final boolean _initialized = false;
	
	//
	// Here are all the UI controls we will use in this tool.
	// If you'd like to customize the window's appearance,
	// just use SceneBuilder and then copy & paste the new
	// code over the old stuff here!!!
	//
	
	// CROP TOOL UI ELEMENTS
    @FXML
    protected HBox InnerContainer;

    @FXML
    protected VBox InnerVBox;
    
    @FXML
    protected Label HeadsUpLabel;
	
	@FXML
	protected Canvas reticle;

    @FXML
    protected HBox toolbar;

    @FXML
    protected Button RotateLeftButton;

    @FXML
    protected Button RotateRightButton;

    @FXML
    protected Button OrientationHorizontalButton;

    @FXML
    protected Button OrientationVerticalButton;

    @FXML
    protected Button OverlayButton;

    @FXML
    protected VBox ThumbnailSection;

    @FXML
    protected ScrollPane ThumbnailScroller;

    @FXML
    protected FlowPane ThumbnailContainer;

    @FXML
    protected VBox WorkArea;

    @FXML
    protected VBox CropperContainer;

    @FXML
    protected StackPane CropStack;

    @FXML
    protected ImageView Cropper;

    @FXML
    protected ImageView Overlay;
    
    
	//
	// FXML Event Handlers:  Use gear button on each control in SceneBuilder
	// to specify which of these methods is the action handler!
	//
    @FXML
    void handleFill(ActionEvent event) {
    	fill();
    }

    @FXML
    void handleToggleOverlay(ActionEvent event) {
    	boolean showit=!Overlay.isVisible();
    	Overlay.setVisible(showit);
    	reticle.setVisible(showit);
    }

    @FXML
    void handleRotateLeft(ActionEvent event) {
    	// Java's % keeps the sign of the left operand, so rotation can go negative. For example,
    	// 0-90 gives -90 and 270+90 gives 0. -90 % 180 is still nonzero, so the quarter-turn tests
    	// elsewhere hold.
    	double angle=(_activeCrop.getCrop().getRotation()-90) % 360;
    	maybeRotate(angle);
    }

    @FXML
    void handleRotateRight(ActionEvent event) {
    	double angle=(_activeCrop.getCrop().getRotation()+90) % 360;
    	maybeRotate(angle);
    }

    private boolean _warnedAboutRotation=false;
    private void maybeRotate(double angle) {
    	boolean proceed=true;

    	double w=Cropper.getImage().getWidth();
    	double h=Cropper.getImage().getHeight();
    	// For a quarter turn, swap w and h so the orientation checks see the rotated shape. For
    	// example, 1200x1800 turned 90 degrees is checked as 1800x1200.
    	if (angle %180 != 0) {
    		//
    		// if we are rotating 90 or 270 (or -90 (270) ) 
    		// degrees, just reverse w and h 
    		//
    		h=Cropper.getImage().getWidth();
    		w=Cropper.getImage().getHeight();
    	}

       	if ( null != _activeCrop ) {
       		// && binds tighter than ||, so item codes TM and MTTM always prompt, whatever the
       		// image type or shape.
       		if (_imageType.equals(ImageType.GROUP) && _activeCrop.getProduct().getHasProDesign() && w < h 
       				|| _activeCrop.getProduct().getItemCode().matches("^(MT)?TM$")) {
       			// Only the first qualifying rotation for a selected crop asks. After that the flag
       			// is set whatever the answer, and later rotations proceed. Selecting a thumbnail
       			// clears the flag.
       			if (_warnedAboutRotation) proceed=true;
       			else proceed=Alerts.Confirm("Note that Pro Group Items are ALWAYS in horizontal orientation, and your image must be oriented to match or it will NOT print correctly.  Are you sure you want to rotate?","WARNING","YES","NO");
       			_warnedAboutRotation=true;
       		}
       		if (!_imageType.equals(ImageType.GROUP) && _activeCrop.getProduct().getHasProDesign() && (_activeCrop.getProduct().getItemCode().startsWith("SMPOF") ? w < h : h < w)) {
       			if (_warnedAboutRotation) proceed=true;
       			else {
       				if (_activeCrop.getProduct().getItemCode().startsWith("SMPOF") && h>w) {
       					proceed=Alerts.Confirm("Note that field ornaments are ALWAYS in horizontal orientation, and your image must be oriented to match or it will NOT print correctly.  Are you sure you want to rotate?","WARNING","YES","NO");
       				}
       				else proceed=Alerts.Confirm("Note that Pro Individual Items are ALWAYS in vertical orientation, and your image must be oriented to match or it will NOT print correctly.  Are you sure you want to rotate?","WARNING","YES","NO");
       			}
       			_warnedAboutRotation=true;
       		}

       		// Order matters. Set the rotation, let autoCrop refit the crop, push it to the
       		// viewport, then resize the container with the current product sides. That last step
       		// runs updateClipping, which swaps the fit size for quarter turns.
       		if (proceed) {
        		_activeCrop.getCrop().setRotation(angle);
        		_activeCrop.autoCrop();
        		loadCropping();
        		constrainAspect(_currentWidth,_currentHeight);
       		}
    	}
    }

    @FXML
    void handleZoomIn(ActionEvent event) {
    	// A negative delta is used for zoom in and a positive one for zoom out.
    	changeZoom(-0.05,new Point2D(Cropper.getViewport().getMinX()+Cropper.getViewport().getWidth()/2,Cropper.getViewport().getMinY()+Cropper.getViewport().getHeight()/2));
    }

    @FXML
    void handleZoomOut(ActionEvent event) {
    	changeZoom(.05,new Point2D(Cropper.getViewport().getMinX()+Cropper.getViewport().getWidth()/2,Cropper.getViewport().getMinY()+Cropper.getViewport().getHeight()/2));
    }

    @FXML
    void handleOrientationHorizontal(ActionEvent event) {
    	changeProductOrientation(Orientations.HORIZONTAL,false,true);
    }

    @FXML
    void handleOrientationVertical(ActionEvent event) {
    	changeProductOrientation(Orientations.VERTICAL,false,true);
    }

    /////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////////////

    private void handleMousePressed(MouseEvent event) {
    	// The press point is kept in image coordinates so drag deltas share the viewport's space.
    	Point2D mousePress=translatePoint(new Point2D(event.getX(),event.getY()));
        mousePoint.set(mousePress);
    }

    private void handleMouseReleased(MouseEvent event) {
    	dragging=false;
    }
    
    private void handleMouseDrag(MouseEvent event) {
    	// Skips a drag event that arrives while the previous one is still being applied.
    	if (dragging) return;
    	dragging=true;
    	Point2D eventPoint=new Point2D(event.getX(),event.getY());
    	Point2D dragPoint=translatePoint(eventPoint);
    	Point2D delta=dragPoint.subtract(mousePoint.get());
    	// Dragging right gives a positive delta, and shiftImage subtracts it from the viewport
    	// origin, so the image follows the pointer.
    	shiftImage(delta);
    	// Translate the event point again after the shift, because translatePoint depends on the
    	// viewport origin that just moved. The next drag delta is then measured against the new
    	// viewport.
    	mousePoint.set(translatePoint(eventPoint));
    	dragging=false;
    }

    /**
     * update the scale/crop/position/rotation info for the current thumbnail (the one corresponding to the current crop only),
     * and mark it as an approved crop.
     * 
     * Note - this is called basically every time the image is moved/changed/etc.
     */
    private void updateThumbnailCropping() {
    	Rectangle2D viewport=Cropper.getViewport();
    	for ( Node node : ThumbnailContainer.getChildren() ) {
    		// Matched by identity, so only the thumbnail built for this exact crop object is
    		// touched.
    		if ( node.getUserData() == _activeCrop )  {
    			VBox box=(VBox)node;
    			// This runs on every move, so check first to avoid adding the class again.
    			if (!box.getStyleClass().contains("approvedCrop")) box.getStyleClass().add("approvedCrop");
    			for (Node inner : box.getChildren() ) {
    				if ( inner instanceof ImageView) {
    					ImageView img = (ImageView)inner;
    					Image thumbnailImage=img.getImage();
    					img.setFitWidth(ImageUI.THUMBNAIL_WIDTH);
    					img.setFitHeight(ImageUI.THUMBNAIL_HEIGHT);    					
        			   	img.setRotate(Cropper.getRotate());
     					
        			   	//
        			   	// the viewport coordinates are in terms of the cropper's image,
        			   	// so scale them by the ratio of the thumbnail image size
        			   	// to the cropper image size.
        			   	//
        			   	double xfactor=thumbnailImage.getWidth()/Cropper.getImage().getWidth();
        			   	double yfactor=thumbnailImage.getHeight()/Cropper.getImage().getHeight();
        			   	double minx=viewport.getMinX()*xfactor;
        			   	double miny=viewport.getMinY()*yfactor;
        			   	double w=viewport.getWidth()*xfactor;
        			   	double h=viewport.getHeight()*yfactor;
    					img.setViewport(new Rectangle2D(minx, miny, w, h));
    				}
    			}
    		}
    	}   	
    }
    
    /**
     * whenever we are panning, zooming, rotating, etc the cropped image, 
     * the crop info (center, size relative to the image, and rotation) needs to be saved.
     * 
     * This saves that info
     */
    private void saveCropping() {
    	if (null==_activeCrop) return;
    	
    	Rectangle2D viewport=Cropper.getViewport();
    	Point2D center=new Point2D(viewport.getMinX()+viewport.getWidth()/2,viewport.getMinY()+viewport.getHeight()/2);

    	// The crop is stored as fractions of the image size, independent of display size. For
    	// example, a 4000x3000 image with viewport (1000,500,2000,1500) gives center 0.5/0.4167
    	// and size 0.5/0.5.
    	_activeCrop.getCrop().setCenterX(center.getX()/Cropper.getImage().getWidth());
    	_activeCrop.getCrop().setCenterY(center.getY()/Cropper.getImage().getHeight());
    	_activeCrop.getCrop().setWidth(viewport.getWidth()/Cropper.getImage().getWidth());
    	_activeCrop.getCrop().setHeight(viewport.getHeight()/Cropper.getImage().getHeight());
    	_activeCrop.getCrop().setRotation(Cropper.getRotate());  

    	//
    	// just update the cropping for the current crop's thumbnail
    	//
    	updateThumbnailCropping();
    } 
 
    /**
     * after the crop has changed (different image selected, orientation changed, etc)
     * snap it to the saved data
     */
    private void loadCropping() {
    	//
    	// in order to set the viewport, we need to calculate the minx, width, height etc
    	//
    	Rectangle2D viewport=Cropper.getViewport();
    	// Passing loadOnly=true with forceUpdate=false only restyles the buttons and resizes the
    	// container. It does not reload, so this cannot recurse back into loadCropping.
    	if (_activeCrop.getCrop().getOrientation()==Cropping.Orientation.HORIZONTAL)
    		changeProductOrientation(Orientations.HORIZONTAL, true,false);
    	else changeProductOrientation(Orientations.VERTICAL, true,false);
    	
    	// This is the inverse of saveCropping, turning fractions back into pixel coordinates of
    	// the image. The origin is not clamped here.
    	double width=_activeCrop.getCrop().getWidth()*Cropper.getImage().getWidth();
    	double height=_activeCrop.getCrop().getHeight()*Cropper.getImage().getHeight();
    	double centerX=_activeCrop.getCrop().getCenterX()*Cropper.getImage().getWidth();
    	double centerY=_activeCrop.getCrop().getCenterY()*Cropper.getImage().getHeight();
    	double minX=centerX-width/2;
    	double minY=centerY-height/2;
    	    	
    	Cropper.setViewport(new Rectangle2D(minX,minY,width,height));

    	//
    	// NOTE: rotation is not applied when calculating w/h or centerX/centerY;
    	// it rotates the entire image instead.
    	//
    	Cropper.setRotate(_activeCrop.getCrop().getRotation() );
        updateThumbnailCropping();    	
    }
    
    

    private void changeZoom(double delta,Point2D aroundPoint) {
    	_activeCrop.changeZoom(delta,aroundPoint.getX(),aroundPoint.getY());
		loadCropping();
		// A zero shift clamps the reloaded viewport back inside the image and saves it.
		shiftImage(new Point2D(0,0));    	
    }

    private void handleScroll(ScrollEvent event) {
    	// For example, deltaY 40, image height 2000 and crop height 0.5 give (0.02-0.5)*0.05 =
    	// -0.024, the same sign as zoom in. A negative deltaY flips it to +0.024.
    	if (null==_activeCrop) return;
    	double delta=Math.abs(event.getDeltaY())/Cropper.getImage().getHeight() - _activeCrop.getCrop().getHeight();
    	if (event.getDeltaY()<0) delta*=-1;
    	delta*=0.05;
    	changeZoom(delta,translatePoint(new Point2D(event.getX(),event.getY())));
        updateThumbnailCropping();
    }
    
    private void shiftImage(Point2D delta) {
    	Rectangle2D viewport=Cropper.getViewport();

    	double totalWidth=Cropper.getImage().getWidth();
    	double totalHeight=Cropper.getImage().getHeight();
    	double displayedWidth=viewport.getWidth();
    	double displayedHeight=viewport.getHeight();

    	// The viewport origin is kept between 0 and the space left over in the image. If the
    	// viewport is larger than the image, maxLeft is negative.
    	double maxLeft=totalWidth-displayedWidth;
    	double maxTop=totalHeight-displayedHeight;
    	
    	double left=clamp(viewport.getMinX()-delta.getX(),0,maxLeft);
    	double top=clamp(viewport.getMinY()-delta.getY(),0,maxTop);
    	
    	// The viewport is replaced only when it moved, but saveCropping always runs, so the
    	// thumbnail is marked approved even for a zero shift.
    	if (left != viewport.getMinX() || top != viewport.getMinY() ) 
    		Cropper.setViewport(new Rectangle2D(left,top,viewport.getWidth(),viewport.getHeight()));
    	saveCropping();
    }
    
    /**
     * clamp the value to the min and max values (ie if it is w/in that range, return value,
     * otherwise return either min or max (whichever is closest)
     * @param value
     * @param min
     * @param max
     * @return the clamped value
     */
    protected double clamp(double value, double min, double max) {
    	if (value<min) return min;
    	if (value>max) return max;
    	return value;
    }
    

   /**
    *  auto-crop the active crop to fill the product, then reload it into the cropper.
    */
    private void fill() {
    		_activeCrop.autoCrop();
    		loadCropping();
    }
    
    /////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////////////
   	
	///////////////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////////////

	
    protected ProductCropping _activeCrop=null;

   /**
    * constrain the cropper's aspect to the crop's product size, swapping width and height
    * to match the crop's orientation.
    * does NOT reload the crop based on the values; need to call loadCropping()
    * @param crop
    */
    private void constrainToCrop(ProductCropping crop) {
    	double pWidth=crop.getCropWidth();
    	double pHeight=crop.getCropHeight();
  
    	double w=pWidth;
    	double h=pHeight;
    	if (crop.getCrop().getOrientation() == Cropping.Orientation.VERTICAL && w>h) {
    		w=pHeight; h=pWidth;
    	} else 
    	if (crop.getCrop().getOrientation() == Cropping.Orientation.HORIZONTAL && h>w) {
    		w=pHeight; h=pWidth;
    	}
    	constrainAspect(w,h);
    }

	/**
	 * @param crop
	 */	
	private void setActiveCrop(ProductCropping crop) {
    	_activeCrop=crop;
    	// Marks the crop as touched, so refreshThumbnails styles it as approved.
    	crop.getCrop().setIsDefault(false);
    	// Unknown orientation is taken from the product sides. A square product becomes vertical.
    	if (crop.getCrop().getOrientation() == Cropping.Orientation.UNKNOWN) {
    		if (crop.getCropWidth() > crop.getCropHeight())
    			crop.getCrop().setOrientation(Cropping.Orientation.HORIZONTAL);
    		else 
    			crop.getCrop().setOrientation(Cropping.Orientation.VERTICAL);			
    	}
    	// Both buttons are shown first, and the forcing rules below hide the one that is barred.
    	OrientationHorizontalButton.setVisible(true);
    	OrientationVerticalButton.setVisible(true);
    	Orientations orient=(crop.getCrop().getOrientation()==Cropping.Orientation.VERTICAL ? Orientations.VERTICAL : Orientations.HORIZONTAL);
    	//
    	// this section forces the orientation based on the product underlying the crop.
    	//
    	// firstly, is this a group product (multi-photo) or a single photo product?
    	//
    	Orientations forceOrient=null;
       	// The first matching branch wins: pro or TM group items, then composites, then pro
       	// individual items, then money envelopes.
       	if (_imageType.equals(ImageType.GROUP) && (_activeCrop.getProduct().getHasProDesign() || _activeCrop.getProduct().getItemCode().matches("^(MT)?TM$"))) {
    		//
    		// if it's a group -- always horizontal.
    		//
    		OrientationVerticalButton.setVisible(false);
    		forceOrient=Orientations.HORIZONTAL;
    	} else if (_activeCrop.getProduct().getIsComposite() ) {
    		//
    		// composite products have their own orientation rules
    		//
    		if (_imageType==ImageType.GROUP) {
    			//
    			// group composites are horizontal
    			//
    			OrientationVerticalButton.setVisible(false);
    			forceOrient=Orientations.HORIZONTAL;
    		} else {
    			//
    			// non-group composites are vertical
    			//
    			OrientationHorizontalButton.setVisible(false);
    			forceOrient=Orientations.VERTICAL;    			
    		}
    	} else if (! _imageType.equals(ImageType.GROUP) && _activeCrop.getProduct().getHasProDesign() ) {
   			//
			// pro individual items are vertical, except field ornaments which are horizontal
			//
			if (_activeCrop.getProduct().getItemCode().startsWith("SMPOF")) {
				OrientationVerticalButton.setVisible(false);
				forceOrient=Orientations.HORIZONTAL;
			} else {
				OrientationHorizontalButton.setVisible(false);
				forceOrient=Orientations.VERTICAL;
			}
		} else if  (_activeCrop.getProduct().getItemCode().equals("MONEY ENV") ) {
			OrientationHorizontalButton.setVisible(false);
			forceOrient=Orientations.VERTICAL;
		}
      	//
    	// apply the forced orientation, if any.
    	//
    	if (forceOrient != null) {
    		orient=forceOrient;
    		if (forceOrient==Orientations.HORIZONTAL)
    			crop.getCrop().setOrientation(Cropping.Orientation.HORIZONTAL);
    		else 
    			crop.getCrop().setOrientation(Cropping.Orientation.VERTICAL);    		
    	}
    	// forceUpdate applies the orientation even if the button already shows selected.
    	// loadOnly=false also changes the crop's orientation and reloads it.
    	changeProductOrientation(orient,false,true);
		// Re-sizes from the product's own sides, not from the long and short sides sorted above.
		constrainToCrop(crop);
    	loadCropping();
		highlightThumbnail();
		//
		// set the overlay -- either provided by the product or the global (round) overlay 
		//
		if ( crop.getProduct().getItemCode().matches("^(MT)?P?PB$") ) 
			setOverlay(_roundOverlay);
		else 
			setOverlay(crop.getOverlay());
	}

private void highlightThumbnail() {
	if (ThumbnailContainer==null) return;
	Platform.runLater( () -> {
		for ( Node node : ThumbnailContainer.getChildren() ) {
			if ( node.getUserData() == _activeCrop ) { if (!node.getStyleClass().contains("activethumb")) node.getStyleClass().add("activethumb"); }
			else node.getStyleClass().remove("activethumb");
		}
	  }
	);
}

	private void refreshThumbnails() { 
    	double scalefactor=1.0;
    	int maxsize=ImageUI.clippedMaxSize(scalefactor);

    	ImageUI.clearAllChildImages(ThumbnailContainer); // make sure we don't "reuse" (by mistake) any of the snaps
    	ThumbnailContainer.getChildren().clear();
    	for (ProductCropping crop : crops) {
    		Node mask=null;
    		// These item codes get no thumbnail, so they cannot be selected from the thumbnail
    		// strip.
    		if ( crop.getProduct().getItemCode().matches("^(M57S?|57 FOLDER|80 FOLDER|PL57|P80)$") ) continue; 
    		if ( crop.getProduct().getItemCode().matches("^(MT)?P?PB$") ) {
    			// maxsize is an int, so this halves with integer division, for example 301 gives
    			// 150.
    			double halfWidth = maxsize / 2; 
    			mask=new Circle ( halfWidth , halfWidth, halfWidth); // center x-y plus radius
    		}
    		VBox node=ImageUI.makeThumbnail(_thumbImage,crop,scalefactor, event -> {
    			_warnedAboutRotation=false; // reset the rotation warning for the newly selected crop
                setActiveCrop(crop);
                highlightThumbnail();
    		}, mask );    		
    		if (!crop.getCrop().isDefault()) node.getStyleClass().add("approvedCrop");
    		ThumbnailContainer.getChildren().add(node);
    	}
    	
	}
    
    /////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////////////

    protected Point2D translatePoint(Point2D point) {
    	// Maps a point in the cropper's local coordinates to image pixels through the viewport.
    	// For example, width 400, viewport minX 1000 and width 2000, x=100 gives 1500.
    	double xRatio = point.getX() / Cropper.getBoundsInLocal().getWidth();
    	double yRatio = point.getY() / Cropper.getBoundsInLocal().getHeight();
    	Rectangle2D viewport=Cropper.getViewport();
    	return new Point2D(viewport.getMinX()+xRatio*viewport.getWidth(), viewport.getMinY()+yRatio*viewport.getHeight());
     }

    private void setOrientationButtons(Button selected, Button deselected) {
    	// Clearing drops every style class on both buttons, not just the selection class.
    	deselected.getStyleClass().clear();
    	deselected.getStyleClass().add("toolbutton");
    	selected.getStyleClass().clear();
    	selected.getStyleClass().add("toolbutton");
    	selected.getStyleClass().add("selectedOrientation");
    	
    }

    /**
     * switch the orientation to either horizontal or vertical.
     * @param which one to set the product for
     * @param loadOnly load only (don't change the crop's orientation or reload/save the crop)
     * @param forceUpdate apply even if already selected or not allowed for the product
     */
    private void changeProductOrientation(Orientations which, boolean loadOnly,boolean forceUpdate) {
    	// Without forceUpdate, requests are ignored when the orientation is already selected or
    	// when it is barred for the active product by these rules.
    	if (!forceUpdate) {
	    	if ( Orientations.VERTICAL == which && OrientationVerticalButton.getStyleClass().contains("selectedOrientation") ) return;
	    	if ( Orientations.HORIZONTAL == which && OrientationHorizontalButton.getStyleClass().contains("selectedOrientation") ) return;
	    	if ( null != _activeCrop ) {
	    		if (_imageType.equals(ImageType.GROUP) && _activeCrop.getProduct().getHasProDesign() && which == Orientations.VERTICAL ) return; 
	    		if (!_imageType.equals(ImageType.GROUP) && _activeCrop.getProduct().getHasProDesign() && which == Orientations.HORIZONTAL ) return; 
	    		if (_activeCrop.getProduct().getItemCode().equals("PKC") && which == Orientations.HORIZONTAL) return;
	    		if (_activeCrop.getProduct().getItemCode().endsWith("MTDEB812") && which == Orientations.HORIZONTAL) return;;
	    		if (_activeCrop.getProduct().getItemCode().endsWith("MTDEB128") && which == Orientations.VERTICAL) return;;
	    	}
    	}
     	//
    	// sort the current width/height into long and short sides before the constraints
    	// are applied, so the aspect follows the requested orientation
    	//
    	double longside=_currentHeight>_currentWidth ? _currentHeight : _currentWidth;
        double shortside=_currentWidth<_currentHeight ? _currentWidth : _currentHeight;

    	boolean reload=false;
   		if ( Orientations.HORIZONTAL == which ) {
   			setOrientationButtons(OrientationHorizontalButton,OrientationVerticalButton);
   			constrainAspect(longside,shortside);
   			if ( !loadOnly && null != _activeCrop)  {
   				_activeCrop.changeOrientation(Cropping.Orientation.HORIZONTAL);
   				reload=true;
   			}
   		} else {
   			setOrientationButtons(OrientationVerticalButton, OrientationHorizontalButton);
   			constrainAspect(shortside,longside);
   			if ( !loadOnly && null != _activeCrop)  {
   				_activeCrop.changeOrientation(Cropping.Orientation.VERTICAL);
   				reload=true;
   			}
   		}
   		_currentOrientation=which;
   		if (!loadOnly) {
   			if ( null != _activeCrop) reload=true;
   			if (reload) loadCropping();
   			saveCropping();
    	}
   		updateThumbnailCropping();
		if ( null != _activeCrop) {
			if ( _activeCrop.getProduct().getItemCode().matches("^(MT)?P?PB$") ) 
				setOverlay(_roundOverlay);
			else 
				setOverlay(_activeCrop.getOverlay());
		}
   	}
    
    /**
     * Starting at 1.0 keeps the aspect ratio defined before any product is set.
     */
    private double _currentWidth=1.0;
    private double _currentHeight=1.0;
    private Orientations _currentOrientation;
    
    /**
     * Fit the product aspect to the work area's height first. If that is too wide, fit to the
     * width minus a 4 px margin. For example, 800x600 with 10x8 gives 750x600, while 16x9 gives
     * 1066.7, which is too wide, so 796x447.75.
     */
    private void constrainAspect(double productWidth, double productHeight) {
    	double ratio=productWidth/productHeight;
    	double newWidth=WorkArea.getHeight()*ratio;
    	double newHeight=WorkArea.getHeight();
    	if ( newWidth >= WorkArea.getWidth() - 4 ) {
    		ratio=productHeight/productWidth;
    		newWidth=WorkArea.getWidth()-4;
    		newHeight=newWidth*ratio;
    	}
    	// Pref, min and max are all set so layout cannot stretch the container off the product
    	// aspect.
    	CropperContainer.setPrefSize(newWidth,newHeight);
    	CropperContainer.setMinSize(newWidth,newHeight);
    	CropperContainer.setMaxSize(newWidth,newHeight);
    	// These product sides are kept for changeProductOrientation, which sorts them into long
    	// and short sides.
    	_currentWidth=productWidth;
    	_currentHeight=productHeight;
    	// The container's width and height may not reflect the new preferred size until the next
    	// layout pass. The layoutBounds listener in the constructor runs updateClipping again
    	// then.
    	updateClipping();
	}   	


    ///////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////////

	public void showThumbnails() {
		// A node may appear only once among a parent's children, hence the contains check. Index 0
		// puts the thumbnails first.
		if (! InnerContainer.getChildren().contains(ThumbnailScroller) ) InnerContainer.getChildren().add(0,ThumbnailScroller);
		ThumbnailScroller.setVisible(true);
		if (! InnerVBox.getChildren().contains(ThumbnailSection) ) InnerVBox.getChildren().add(0,ThumbnailSection);
		ThumbnailSection.setVisible(true);
	}

	public void hideThumbnails() {
		InnerContainer.getChildren().remove(ThumbnailScroller);
		ThumbnailScroller.setVisible(false);
		InnerVBox.getChildren().remove(ThumbnailSection);
		ThumbnailSection.setVisible(false);
	}

	private Image _thumbImage=null;
	/**
     * Sets the image to edit, and sizes the cropper to the first crop's product size
     * (or the image size if there is none).
     *  
	 * @param image - the image we are resizing
	 * @param thumbImage - the image to put in thumbnails
	 * @param pathOrUrl  - the path or URL of the original image
	 * @param kindOfImage - is this an individual or group of image ... need to know to determine orientation.
	 */
	public void setImage(Image image,Image thumbImage,String pathOrUrl,ImageType kindOfImage) {
		if (image==null) return;
		_imageType=kindOfImage; // this is used to determine whether we're using individual or group item constraints
		_thumbImage=thumbImage;
		Cropper.setImage(image);
    	Rectangle2D imagesize = new Rectangle2D(0, 0, image.getWidth(), image.getHeight());
    	Cropper.setViewport(imagesize);

    	double width=image.getWidth();
    	double height=image.getHeight();
    	// Crops must be set before the image for the first product's size to be used. Otherwise
    	// the image size is used.
    	if ( null != crops && crops.size() > 0 ) {
    		width=crops.get(0).getCropWidth();
    		height=crops.get(0).getCropHeight();
    	}
		//
    	// but if it's bad data (ie zero'd out -- use the image info)
		//
    	if ( width==0.0 || height==0.0 ) {
			width=image.getWidth();
			height=image.getHeight();
		}	
    	// 
		// even if we have bad values for width/height ... (like if this is a crop for a product w/o product info, then
		// at SOME STAGE width and height must be "really" set!!!
		//
		if ( width > 0 && height > 0 ) {
	    	constrainAspect(width,height);
	    	// Equal width and height leave the orientation as it is.
	    	if (width>height && _currentOrientation != Orientations.HORIZONTAL )
	    		changeProductOrientation(Orientations.HORIZONTAL,false,true);
	    	else if (width<height && _currentOrientation != Orientations.VERTICAL )
	    		changeProductOrientation(Orientations.VERTICAL,false,true);
		}
		if (null == _activeCrop && null != crops && crops.size() > 0 )
			setActiveCrop(crops.get(0));
	}
	
	
	public void setOverlay(Image image) {		
		Overlay.setImage(image);
	}
	
	public void showOverlay() {
		Overlay.setVisible(true);
	}
	
	public void hideOverlay() {
		Overlay.setVisible(false);
	}
	
	public List<ProductCropping> getCrops() {
		return crops;
	}

	public void selectFirst() {
		if ( crops.size() > 0 ) {
			setActiveCrop(crops.get(0));			
			if ( crops.get(0).getCrop().getOrientation() == Orientation.VERTICAL ) 
				changeProductOrientation(Orientations.VERTICAL, false, true);
			else if ( crops.get(0).getCrop().getOrientation() == Orientation.HORIZONTAL )
				changeProductOrientation(Orientations.HORIZONTAL, false,true);
		}
	}

	public void setCrops(List<ProductCropping> value) {
		// An active crop is kept. The first crop is chosen only when none is active and an image is set.
		crops=value;
		if (null == _activeCrop && crops.size() > 0 && null != Cropper.getImage() )
			setActiveCrop(crops.get(0));		
		refreshThumbnails();
	}
    
    private final Rectangle _clipRectangle = new Rectangle();
    private void updateClipping() {
    	double fitwidth=CropperContainer.getWidth()-( CropperContainer.getInsets().getLeft()+CropperContainer.getInsets().getRight() );
    	double fitheight=CropperContainer.getHeight()-( CropperContainer.getInsets().getTop()+CropperContainer.getInsets().getBottom() );
    	// setRotate turns the node about its center, so for 90 or 270 the unrotated fit box must
    	// be the container's transpose. For example, a 400x500 interior fits at 500x400 and then
    	// shows as 400 wide by 500 tall.
    	if (null != _activeCrop && _activeCrop.getCrop().getRotation() % 180 != 0) {
    		double t=fitwidth;
    		fitwidth=fitheight;
    		fitheight=t;
    	}
    	Cropper.setFitWidth(fitwidth);
    	Cropper.setFitHeight(fitheight);
    	_clipRectangle.setWidth(CropperContainer.getWidth());
    	_clipRectangle.setHeight(CropperContainer.getHeight());
    	Overlay.setFitWidth(CropperContainer.getWidth());
    	Overlay.setFitHeight(CropperContainer.getHeight());
    	Overlay.setX(Cropper.getX());
    	Overlay.setY(Cropper.getY());
    }

	public void hideToolbar() {
		InnerVBox.getChildren().remove(toolbar);
		toolbar.setVisible(false);
	}
	public void showToolbar() {
		// The toolbar goes after the thumbnail section when that is visible.
		int index=(ThumbnailSection.isVisible()) ? 1 : 0;
		if (! InnerVBox.getChildren().contains(toolbar) ) InnerVBox.getChildren().add(index,toolbar);
		toolbar.setVisible(true);
	}
	protected void drawReticle() {
		Platform.runLater(() -> {
			GraphicsContext gc=reticle.getGraphicsContext2D();
			double w=reticle.getWidth();
			double h=reticle.getHeight();
			gc.clearRect(0, 0, w, h);
			double thirdHeight=h/3;
			double thirdWidth=w/3;
			gc.setStroke(Color.WHITE);
			// Draws the rule-of-thirds grid plus a 16 px crosshair at the center.
			gc.setLineDashes(2,4);
			gc.setLineWidth(1);
			gc.strokeLine(thirdWidth,0,thirdWidth,h);
			gc.strokeLine(2*thirdWidth,0,2*thirdWidth,h);
			gc.strokeLine(0,thirdHeight,w,thirdHeight);
			gc.strokeLine(0,2*thirdHeight,w,2*thirdHeight);
			gc.strokeLine(w/2-8,h/2,w/2+8,h/2);
			gc.strokeLine(w/2,h/2-8,w/2,h/2+8);
		});	
		// Makes the reticle and its children ignore the mouse so presses, drags and scrolls reach
		// the cropper.
		turnOffPickOnBoundsFor(reticle);
	}
    private boolean _isShown=false;
    public void setIsShowing(boolean value) { _isShown=value; }


	private void turnOffPickOnBoundsFor(Node n) {
		n.setPickOnBounds(false);
		n.setMouseTransparent(true);
		if ( n instanceof Parent ) {
			for ( Node c : ((Parent)n).getChildrenUnmodifiable()) {
				turnOffPickOnBoundsFor(c);
			}
		}
	}
		
	public CropTool() throws Exception {	

		// The @FXML fields are injected by this load, so every use below must come after it.
		FormLoader.load("cropTool.fxml",this);

		CropperContainer.layoutBoundsProperty().addListener((observable, oldValue, newValue) -> { 
			updateClipping();
        	updateThumbnailCropping();
		});
		Cropper.setPreserveRatio(true);
		Cropper.setSmooth(true);
		Cropper.setCache(true);

		Overlay.setPreserveRatio(true);
		Overlay.setSmooth(true);
		Overlay.setCache(true);
		Overlay.setMouseTransparent(true);
		Overlay.setPickOnBounds(false);
		
		Cropper.setOnScroll(event -> handleScroll(event));
		Cropper.setOnMousePressed(event -> handleMousePressed(event));
        Cropper.setOnMouseReleased(event -> handleMouseReleased(event));
        Cropper.setOnMouseDragged(event -> handleMouseDrag(event));
  
        CropperContainer.setClip(_clipRectangle);

       	// CropStack's size is tied to the container so the overlay and reticle layers match the
       	// crop area.
       	CropStack.prefHeightProperty().bind(CropperContainer.heightProperty());
    	CropStack.prefWidthProperty().bind(CropperContainer.widthProperty());
    	CropStack.minHeightProperty().bind(CropperContainer.heightProperty());
    	CropStack.minWidthProperty().bind(CropperContainer.widthProperty());
    	CropStack.maxHeightProperty().bind(CropperContainer.heightProperty());
    	CropStack.maxWidthProperty().bind(CropperContainer.widthProperty());

    	// While shown, only the aspect is refitted. Otherwise the whole selection runs again,
    	// including the orientation rules and the reload.
    	WorkArea.layoutBoundsProperty().addListener((observable, oldvalue, newvalue) -> {
    		if (_isShown && _activeCrop != null ) constrainToCrop(_activeCrop);
        	else if ( null != _activeCrop) setActiveCrop(_activeCrop);
    	});
    	
		// The round overlay is static and loaded by the first instance, then shared by all.
		if ( null == _roundOverlay )
	    	_roundOverlay = new Image(Resources.getPathToResource("/images/ButtonMaskWhite.png",this));

		reticle.widthProperty().bind(CropperContainer.widthProperty());
		reticle.heightProperty().bind(CropperContainer.heightProperty());
		// Canvas content does not scale, so redraw whenever the bound size changes.
		reticle.layoutBoundsProperty().addListener((observable, oldvalue, newvalue) -> {
			drawReticle();
		});
		drawReticle();
	}
}
