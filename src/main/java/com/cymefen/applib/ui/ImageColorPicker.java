/*
 * Turns the crop tool into a color picker: an image, or the bundled spectrum.jpg, is shown with
 * most crop controls removed. Moving the pointer averages the pixels around it and shows the
 * result in a ring that follows the pointer. A click takes that sample, and a palette ColorPicker
 * in a side panel can set the color too; both go through setColor, which keeps the picker, the
 * preview square and getColor in step. Sampling runs on a background thread, one run at a time,
 * and the sample radius comes from a slider saved in user preferences.
 */
package com.cymefen.applib.ui;

import com.cymefen.app.model.ProductCropping;
import com.cymefen.app.model.ProductModel;
import com.cymefen.app.model.storage.ImageFile;
import com.cymefen.lib.utility.AppLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

import javafx.application.Platform;
import javafx.geometry.Point2D;
import javafx.geometry.Pos;
import javafx.scene.Cursor;
import javafx.scene.control.ColorPicker;
import javafx.scene.control.Label;
import javafx.scene.control.Slider;
import javafx.scene.image.Image;
import javafx.scene.image.PixelReader;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.shape.Arc;
import javafx.scene.shape.Line;
import javafx.scene.shape.Rectangle;
import javafx.scene.shape.StrokeLineCap;
import javafx.scene.shape.StrokeType;

/**
 * lets the user pick a color by sampling an image or from a palette
 */
public class ImageColorPicker extends CropTool
{
  private final AnchorPane     _donutPane = new AnchorPane();
  private Arc                  _donut     = null;
  private Line                 _xhairX    = null;
  private Line                 _xhairY    = null;
  /**
   * Given the image's size in setImage so the crop tool has one crop built from the image's pixel
   * size.
   */
  private final ProductModel.Product _dummyProduct = new ProductModel.Product();
  private final List<ProductCropping> _dummyCrops = new ArrayList<>();
  
  private PixelReader _pixels  = null;
  private Color _selectedColor = Color.WHITE;
  /**
   * Last averaged color; written on the sampling thread and applied by a click.
   */
  private Color _sampleColor   = Color.WHITE;
  private Image _img = null;
  
  /**
   * An empty path, or any exception while reading, makes this call itself again with the bundled
   * spectrum.jpg path and an image already loaded from it. A given img is used as is. Images
   * taller than wide get INDIVIDUAL, and all others, squares included, get GROUP.
   */
  public void setImage(String imagepath, Image img)
  {
	  boolean loaded = false;
	  if(imagepath.length() > 0)
	  {
	      try
	      {
	          File imgfile = new ImageFile(imagepath);
	          if(img == null)
	          {
	        	  _img         = new Image(imgfile.toURI().toString());
	          }
	          else
	          {
	        	  _img = img;
	          }
	          privSetImage(_img, ImageUI.getThumbnailImage(imagepath), imagepath, _img.getHeight() > _img.getWidth() ? ImageType.INDIVIDUAL :  ImageType.GROUP);
	          loaded = true;
	      }
	      catch(Exception e)
	      {
              AppLogger.exception(e);
	      }
	  }

	  if(! loaded)
	  {
	        final File placeholderFile = new File(com.cymefen.lib.utility.Resources.getPathToResource("/images/spectrum.jpg",this));
	        setImage(placeholderFile.getAbsolutePath(), new Image(com.cymefen.lib.utility.Resources.getPathToResource("/images/spectrum.jpg",this)));
	  }
  }
  
  private void privSetImage(Image img, Image thumb, String imagepath, ImageType imgtype)
  {
	  this.setImage(img, thumb, imagepath, imgtype);
  }
  
  /**
   * Ignores thumb and hands the full image to the base class as both image and thumbnail, then
   * keeps a PixelReader for sampling. Sizes are pixels divided by 300, so a 3000 x 2400 image
   * gives 10 x 8 for each width and height pair.
   */
  @Override
  public void setImage(Image img, Image thumb, String imagepath, ImageType imgtype)
  {
	  _img         = img;
      super.setImage(_img, _img, imagepath, imgtype);
      _pixels      = _img.getPixelReader();
      _dummyProduct.setProductWidth(_img.getWidth()/300.0);
      _dummyProduct.setProductHeight(_img.getHeight()/300.0);
      _dummyProduct.setIndWidth(_img.getWidth()/300.0);
      _dummyProduct.setIndHeight(_img.getHeight()/300.0);
      _dummyProduct.setTeamWidth(_img.getWidth()/300.0);
      _dummyProduct.setTeamHeight(_img.getHeight()/300.0);
      ProductCropping crop = new ProductCropping(_dummyProduct, (int)_img.getWidth(), (int)_img.getHeight(), imgtype, "");
      _dummyCrops.clear();
      _dummyCrops.add(crop);
      setCrops(_dummyCrops); 
      
      HeadsUpLabel.setText("USE DROPDOWN OR CLICK ON IMAGE TO SELECT COLOR");
  }
  
  private boolean _sampling  = false;
  private boolean _needsSample  = false;
  
  /**
   * A call that arrives during a run only sets _needsSample, and the finishing thread starts one
   * more run. A burst of mouse moves therefore costs at most one extra pass, and that pass reads
   * the newest _x, _y and _radius.
   */
  private synchronized void showColorSample()
  {
      if(_sampling)
      {
          //prevent floodgates from opening
          _needsSample = true;
          return;
      }
      
      _sampling = true;
      Thread t = new Thread(()-> {

          try
          {
              // The radius is read once, so a slider change during a run does not move the bounds
              // partway through.
              int radiusadjust = _radius;
              //average the pixels within the sample radius
              int minx = (int)clamp(_x - radiusadjust, 0, _img.getWidth() - 1);
              int maxx = (int)clamp(_x + radiusadjust, 0, _img.getWidth() - 1);

              int miny = (int)clamp(_y - radiusadjust, 0, _img.getHeight() - 1);
              int maxy = (int)clamp(_y + radiusadjust, 0, _img.getHeight() - 1);

              double red = 0, green = 0, blue = 0;
              long samples = 0;
              for(int x = minx; x <= maxx; ++x)
              {
                  for(int y = miny; y <= maxy; ++y)
                  {
                      Color c = _pixels.getColor(x,y);
                      red += c.getRed();
                      green += c.getGreen();
                      blue += c.getBlue();
                      ++samples;
                  }
              }

              _sampleColor = new Color(red/samples, green/samples, blue/samples, 1.0);
              // Changes to the scene graph must happen on the JavaFX application thread, so the
              // ring's stroke is set through Platform.runLater.
              Platform.runLater(()->_donut.setStroke(_sampleColor));
          }

          finally
          {
            // Inside the lambda, this is the ImageColorPicker, so this block takes the same lock
            // as the synchronized showColorSample, and the flags cannot change between the check
            // and the reset.
            synchronized(this)
            {
            _sampling = false;
            if(_needsSample)
            {
          	  _needsSample = false;               
          	  showColorSample();
            }
            }
          }

      });
      t.start();      
      
  }

  private int      _radius = 4;   //sample radius in pixels around the mouse position
  
  /**
   * -1 until the pointer first moves over Cropper; after that they hold the translated pointer
   * position.
   */
  private long      _x   = -1;
  private long      _y   = -1;
  
  private Label    _radiusLabel    = null;
  private Rectangle _selectedColorBox = null;
  private final Color _color = Color.WHITE;
  
  private ColorPicker _picker = null;
  private void addSidePanel()
  {
    _picker = new ColorPicker();
    _picker.getCustomColors().addAll(ColorComboBox.getStandardColors().values());
    
    _picker.valueProperty().addListener((sender,oldvalue,newvalue)->
    {
        // Rebuilds the color with opacity 1.0. setColor writes it back into the picker, which can
        // fire this listener once more, but an equal value fires no further change, so the calls
        // stop.
        setColor(new Color(newvalue.getRed(), newvalue.getGreen(), newvalue.getBlue(), 1.0));
    });
      final VBox sidebar = new VBox();
      sidebar.setAlignment(Pos.CENTER_LEFT);
      HBox.setHgrow(sidebar,Priority.SOMETIMES);
      final VBox content = new VBox();
      VBox.setVgrow(content,Priority.NEVER);
      
      final VBox box2 = new VBox();
      box2.setAlignment(Pos.TOP_CENTER);
      VBox.setVgrow(box2,Priority.NEVER);
      box2.getChildren().add(new Label("SELECTED"));
      box2.getChildren().add(new Label("COLOR"));
      _selectedColorBox = new Rectangle(100, 100);
      _selectedColorBox.setStroke(Color.BLACK);
      _selectedColorBox.setFill(Color.TRANSPARENT);
      box2.getChildren().add(_selectedColorBox);
      content.getChildren().add(box2);
      
      final VBox box1 = new VBox();
      VBox.setVgrow(box1,Priority.ALWAYS);
      sidebar.setSpacing(20);
      box1.getChildren().add(new Label(" "));
      box1.getChildren().add(new Label("Choose a color from your image"));
      
      
      HBox.setHgrow(sidebar, Priority.NEVER);
      VBox.setVgrow(sidebar,Priority.NEVER);
      
      box1.getChildren().add(new Label(" "));
      box1.getChildren().add(new Label("Sample Radius"));
      Slider sensitivity = new Slider(1,20,_radius);
      sensitivity.valueProperty().addListener((source,oldvalue,newvalue)->
      {
          // intValue truncates, so a slider at 7.8 gives a radius of 7.
          _radius = newvalue.intValue();
          showColorSample();
          _radiusLabel.setText(String.format("%d pixels",_radius));
          
          final Preferences pref = Preferences.userRoot().node("SEPColorPicker");
          // Stores the Double's text, for example 7.0.
          pref.put("SampleRadius", newvalue.toString());
      });
      _radiusLabel = new Label(String.format("%d pixels",_radius));
      _radiusLabel.setAlignment(Pos.CENTER);
      box1.getChildren().add(sensitivity);
      box1.getChildren().add(_radiusLabel);
      box1.getChildren().add(new Label(" "));
      box1.getChildren().add(new Label("OR choose a color from a palette"));
      box1.getChildren().add(new Label(" "));
      box1.getChildren().add(_picker);
      
      content.getChildren().add(box1);
      sidebar.getChildren().add(content);
      InnerContainer.getChildren().add(sidebar);      
      
  }
  
  /**
   * Needs addSidePanel to have run, because _picker and _selectedColorBox are created there.
   */
  public void setColor(Color color)
  {
      _selectedColor = color;
      _picker.setValue(color);
      _selectedColorBox.setFill(color);
  }
  
  public Color getColor()
  {
    return _selectedColor;
  }


  public ImageColorPicker() throws Exception {
      super();
      final double DONUTRADIUS = 20.;
      final Preferences pref = Preferences.userRoot().node("SEPColorPicker");
      
      String radius    = pref.get("SampleRadius", "4");
      // A saved value such as 7.0 is not an int, so it is parsed as a float and floored; 4 is used
      // when nothing is saved.
      _radius = (int)Math.floor(Float.parseFloat(radius));
      
      toolbar.getChildren().remove(OrientationHorizontalButton);
      toolbar.getChildren().remove(OrientationVerticalButton);
      toolbar.getChildren().remove(RotateLeftButton);
      toolbar.getChildren().remove(RotateRightButton);
      toolbar.getChildren().remove(OverlayButton);
      WorkArea.getChildren().add(0, new Label("EXACT COLOR MATCH CAN BE SELECTED FROM GROUP IMAGE"));
      HeadsUpLabel.setText("SELECT COLOR");
      InnerContainer.getChildren().remove(ThumbnailScroller);
      
      _dummyProduct.setItemCode("XX99");
      _dummyProduct.setIsStandardPrint(true);
      _dummyProduct.setProductType("PHOTOGRAPHIC PRINTS");
      _dummyProduct.setDescription("Color Picker Photo");
      
      this.hideOverlay();
      // Must run before any setColor call, including the one a click makes.
      addSidePanel();
      
      Cropper.setOnMouseMoved(event -> {
		  Point2D mouse = translatePoint(new Point2D(event.getX(), event.getY()));
          _x = (long)mouse.getX();
          _y = (long)mouse.getY();
          this.showColorSample();
		  if(_donut.isVisible())
		  {
			  // With radius 20 and an outside stroke of 20, the ring reaches 40 from its centre.
			  // The centre sits 10 left of and 40 above the pointer, so the lowest point of the
			  // ring is level with the pointer.
			  double cx = event.getSceneX()-_donut.getRadiusX()/2.;
			  double cy = event.getSceneY()-(_donut.getRadiusY()+_donut.getStrokeWidth());
			  _donut.setCenterX(cx);
			  _donut.setCenterY(cy);
			  // The crosshair lines reach 20 on each side of the centre, which fills the ring's
			  // empty middle.
			  _xhairX.setStartX(cx - DONUTRADIUS);
			  _xhairX.setEndX(cx + DONUTRADIUS);
			  _xhairX.setStartY(cy);
			  _xhairX.setEndY(cy);
			  
			  _xhairY.setStartX(cx);
			  _xhairY.setEndX(cx);
			  _xhairY.setStartY(cy - DONUTRADIUS);
			  _xhairY.setEndY(cy + DONUTRADIUS);
		  }
      });
      
      Cropper.layoutBoundsProperty().addListener((ev,oldvalue,newvalue)->{
    	  double w = newvalue.getWidth();
    	  double h = newvalue.getHeight();
      });
	  
      // Applies the latest finished sample, which can lag the pointer while a sampling run is
      // still going.
      Cropper.setOnMouseClicked(event -> { 
          setColor(_sampleColor);
      });
      
      // The system cursor is hidden, and the ring and crosshair take its place.
      Cropper.setCursor(Cursor.NONE);
      
      _xhairX = new Line(20,20,30,10);
	  _xhairY = new Line(20,20,20,40);
      // A full 360 degree arc with no fill, drawn as a hollow ring by its stroke, which stays
      // transparent until the first sample.
      _donut  = new Arc(20,20,DONUTRADIUS,DONUTRADIUS,0,360);
      _donut.setStrokeWidth(20);
      _donut.setStrokeType(StrokeType.OUTSIDE);
      _donut.setStroke(Color.TRANSPARENT);
      _donut.setStrokeLineCap(StrokeLineCap.BUTT);
      _donut.setFill(null);
      _donut.setMouseTransparent(true);
      _donutPane.setLayoutX(0);
      _donutPane.setLayoutY(0);
	  _donutPane.getChildren().addAll(_xhairX, _xhairY, _donut);
      // Mouse transparent so moves and clicks reach Cropper underneath, and hidden until the
      // pointer enters Cropper.
      _donutPane.setMouseTransparent(true);
      _donutPane.setVisible(false);
	  ((StackPane)this.getChildren().get(0)).getChildren().add(_donutPane);
      
      
      Cropper.setOnMouseEntered(ev -> _donutPane.setVisible(true));
      Cropper.setOnMouseExited(ev -> _donutPane.setVisible(false));
      
      final File placeholderFile = new File(com.cymefen.lib.utility.Resources.getPathToResource("/images/spectrum.jpg",this));
      
      // Starts with the bundled spectrum image so there is an image to sample.
      setImage(placeholderFile.getPath(), new Image(com.cymefen.lib.utility.Resources.getPathToResource("/images/spectrum.jpg",this)));
      
  }
  
  
}
