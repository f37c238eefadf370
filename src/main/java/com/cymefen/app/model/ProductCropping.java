package com.cymefen.app.model;

import com.cymefen.app.model.storage.StorageModel;
import com.cymefen.applib.ui.CropTool;
import com.cymefen.lib.utility.AppLogger;

import javafx.geometry.Rectangle2D;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

public class ProductCropping {
	/**
	 * All values are fractions of the image size, with the centre measured from the upper left.
	 * The defaults cover the whole image, centred.
	 */
	public static class Cropping {
		public enum Orientation {HORIZONTAL,VERTICAL,UNKNOWN}
		private double centerX = 0.5;
		private double centerY = 0.5;
		private double width = 1.0;
		private double height = 1.0;
		private double rotation = 0.0;
		private Orientation orientation = Orientation.UNKNOWN;
		private boolean _isDefault = true;
		public double getCenterX() {
			return centerX;
		}
		public void setCenterX(double centerX) {
			this.centerX = centerX;
		}
		public double getCenterY() {
			return centerY;
		}
		public void setCenterY(double centerY) {
			this.centerY = centerY;
		}
		public double getWidth() {
			return width;
		}
		public void setWidth(double width) {
			this.width = width;
		}
		public double getHeight() {
			return height;
		}
		public void setHeight(double height) {
			this.height = height;
		}
		public double getRotation() {
			return rotation;
		}
		public void setRotation(double value) {
			// Java % keeps the sign, so 450 gives 90 and -90 stays -90.
			rotation = value % (360.0);
		}
		public Orientation getOrientation() {
			return orientation;
		}
		public String getOrientationCharacter() {
			if ( orientation == Orientation.HORIZONTAL) {
				return "H";
			} else if ( orientation == Orientation.VERTICAL) {
				return "V";
			}

			// UNKNOWN gives an empty string.
			return "";
		}
		public void setOrientation(Orientation value) {
			this.orientation = value;
		}
		public boolean isDefault() {
			return _isDefault;
		}
		public void setIsDefault(boolean value) {
			_isDefault = value;
		}
		/** format the cropping values as a readable string
		 *
		 * @return cropping description
		 */
		@Override
		public String toString() {
			String result="";
			// Upper-left corner: centre 0.5 with width 0.6 gives 0.2.
			Double left = getCenterX() - ( getWidth() / 2 );
			Double top =  getCenterY() - ( getHeight() / 2 );
			result = String.format("ulcx: %f, ulcy: %f, cx: %f, cy: %f, w: %f, h: %f, r: %f, o: %s",
				left,top,
				getCenterX(), getCenterY(),
				getWidth(),getHeight(),
				getRotation(),getOrientation().toString() );
			return result;
		}

	}
	private String _designCode = "";
	private final Cropping _cropping = new Cropping();
	private final ProductModel.Product _product;

	private double _maxWidthRatio = 1.0;
	private double _maxHeightRatio = 1.0;

	// image dimensions in pixels
	private int _imageWidth = 0;
	private int _imageHeight = 0;

	// image type, individual or group - determines what we are cropping to.
	private CropTool.ImageType _imageType = CropTool.ImageType.INDIVIDUAL;

	public String getDesignNumber() { return _designCode; }
	public void setDesignNumber( String value) { _designCode = value; }

	public double getProductWidth() { return _product == null ? 0 : _product.getProductWidth(); }
	private static final String _specialDesignRegex = "^(ASF|BAC|BET|BOW|EMR|FAL|FBA|FGC|FHA|FMB|MCS|MED|MLC|MLT|MSA|SOS|SSB|SSM|WEM|WRA|WOL|DMCS)$";
	/**
	 * Widths are in the product's own units. Without a product this is 5.0; otherwise it is the
	 * individual or team width, replaced below only for matching item codes whose design code also
	 * matches.
	 */
	public double getCropWidth() {
		double pWidth = 5.0;
		if(_product != null) {
			pWidth = _product.getIndWidth(); // individual cropping width
			if (_imageType == CropTool.ImageType.GROUP) {
				pWidth = _product.getTeamWidth(); // team or panoramic cropping width
			}

			// HC designs that need special handling
			// we don't really care if it's a GROUP photo, it's all the same for team or panoramic
			if (_product.getItemCode().matches("^(MT)?SC[0-9]+[A-D]?$" ) ||
							_product.getItemCode().matches("^PLQM[0-9]+(BLK|CHY)$")) {
				// Team or Panoramic group versions
				if (_imageType == CropTool.ImageType.INDIVIDUAL) {
					//individual print crop dimensions are quite different than GROUP.  Particularly SC_FLAT and SC_3D
					if (_designCode.matches("^(301|303|701)$")) {
						// SC_FLAT group shots
						pWidth = 5.0;
					} else if (_designCode.matches(_specialDesignRegex)) {
						pWidth = 3.050;
					} else if (_designCode.matches("^HC_(BSB|SFB)V$")) {
						// Superhero
						pWidth = 4.000;
					} else if (_designCode.matches("^PM_HC_.*V$")) {
						// photospheres
						pWidth = 2.763;
					}
				} else { // we don't really care if it's a GROUP photo, it's all the same for team or panoramic
					// Team or Panoramic group versions
					if (_designCode.matches(_specialDesignRegex)) {
						// Printable 3d
						pWidth = 7.177;
					} else if (_designCode.matches("^HC_[A-Z]+W$")) {
						// Superhero 3D
						pWidth = 9.327;
					} else if (_designCode.matches("^(AHS|CHS|USTACH|TB.+)$")) {
						//TB_1
						pWidth = 7.000;
					} else if (_designCode.matches("^PM_HC_.*V$")) {
						// photospheres
						pWidth = 7.205;
					}
				}
			}
		}
		return pWidth;
	}

	public double getProductHeight() { return _product == null ? 0 : _product.getProductHeight(); }
	public double  getCropHeight() {
		// Without a product the fallback is 7 for individual and 4 for group. A product's
		// individual or team height replaces it, and matching item and design codes override that
		// below.
		double pHeight = 7;
		if(_imageType == CropTool.ImageType.GROUP) {
			pHeight = 4;
		}
		if( _product != null) {
			pHeight = _product.getIndHeight();
			if( _imageType == CropTool.ImageType.GROUP) {
				pHeight = _product.getTeamHeight();
			}
		}
		if(getProduct() != null && (getProduct().getItemCode().matches("^(MT)?SC[0-9]+[A-D]?$" ) ||
						getProduct().getItemCode().matches("^PLQM[0-9]+(BLK|CHY)$"))) {
			//HC designs that need special handling
			// Team or Panoramic group versions
			if (_imageType == CropTool.ImageType.INDIVIDUAL) {
				//individual print crop dimensions are quite different than GROUP.  Particularly SC_FLAT and SC_3D
				if (_designCode.matches("^(301|303|701)$")) {
					// SC_FLAT group shots
					pHeight = 5;
				} else if (_designCode.matches("^(ASF|BAC|BET|BOW|EMR|FAL|FBA|FGC|FHA|FMB|MCS|MED|MLC|MLT|MSA|SOS|SSB|SSM|WEM|WRA|WOL|DMCS)$")) {
					pHeight = 3.840;
				} else if (_designCode.matches("^HC_(BSB|SFB)V$")) {
					// Superhero
					pHeight = 5.000;
				} else  if(_designCode.matches("^PM_HC_.*V$")) {
					//photospheres
					pHeight = 3.462;
				}
			} else { // we don't really care if it's a GROUP photo, it's all the same for team or panoramic
				// Team or Panoramic group versions
				if (_designCode.matches("^(ASF|BAC|BET|BOW|EMR|FAL|FBA|FGC|FHA|FMB|MCS|MED|MLC|MLT|MSA|SOS|SSB|SSM|WEM|WRA|WOL|DMCS)$")) {
					// Printable 3D
					pHeight = 4.417;
				} else if (_designCode.matches("^HC_[A-Z]+W$")) {
					// Superhero 3d
					pHeight = 4.703;
				} else if (_designCode.matches("^(AHS|CHS|USTACH|TB.+)$")) {
					//TB_1
					pHeight = 5.000;
				} else if(_designCode.matches("^PM_HC_.*V$")) {
					//photospheres
					pHeight = 5.748;
				}
			}

		}
		return pHeight;
	}
	public double getProductAspect() {
		// With no product this is 0/0, which yields NaN.
		return getProductWidth() / getProductHeight();
	}

	public Cropping getCrop() { return _cropping; }
	public ProductModel.Product getProduct(){return _product;}

	/**
	 * Construct a cropping vector using the selected product.
	 * @param product		selected product
	 * @param imageWidth	image width in pixels
	 * @param imageHeight	image height in pixels
	 * @param kind			image type (group or individual)
	 */
	public ProductCropping(ProductModel.Product product,
						   int imageWidth,int imageHeight,
						   CropTool.ImageType kind,String designCode) {
		_product = product;
		_imageWidth = imageWidth;
		_imageHeight = imageHeight;
		_imageType = kind;
		// Orientation must be set before autoCrop, because setMaxFill reads it.
		if( kind == CropTool.ImageType.GROUP ) {
			_cropping.setOrientation( Cropping.Orientation.HORIZONTAL);
		} else {
			_cropping.setOrientation(Cropping.Orientation.VERTICAL);
		}
		_designCode = designCode;
		autoCrop();
	}

	public ProductCropping(ProductModel.Product product,
						   Cropping crop,
						   int imageWidth,int imageHeight,
						   CropTool.ImageType	kind,
						   String		designCode) {
		// Values are copied, so later edits to this cropping leave the caller's object untouched.
		// setMaxFill only recomputes the limits and keeps the copied size.
		_product = product;
		_cropping.setCenterX( crop.getCenterX());
		_cropping.setCenterY( crop.getCenterY());
		_cropping.setHeight( crop.getHeight());
		_cropping.setWidth( crop.getWidth());
		_cropping.setRotation( crop.getRotation());
		_cropping.setOrientation( crop.getOrientation());
		_cropping.setIsDefault( crop.isDefault());
		_imageWidth = imageWidth;
		_imageHeight = imageHeight;
		_imageType = kind;
		_designCode = designCode;
		setMaxFill();
	}

	// set the viewport of the image to the crop
	public static void setCrop(ImageView img, Cropping crop) {
		if( (img == null) || (crop == null)) { return; }
		if ( img.getImage() == null ) {return;}

		double imageWidth = img.getImage().getWidth();
		double imageHeight = img.getImage().getHeight();

		// Converts fractions to pixels: on a 1000 px wide image, centre 0.5 and width 0.6 give a
		// 600 px viewport starting at x 200.
		double centerX = img.getImage().getWidth() * crop.getCenterX();
		double centerY = img.getImage().getHeight() * crop.getCenterY();
		double cropWidth = imageWidth * crop.getWidth();
		double cropHeight = imageHeight * crop.getHeight();
		double left = centerX - (cropWidth / 2.0);
		double top = centerY - (cropHeight / 2.0);
		img.setViewport( new Rectangle2D( left,top,cropWidth,cropHeight ));
	}

	/**
	 * Fills to the largest crop of the product's aspect, then recenters.
	 */
	public void autoCrop(){
		setMaxFill();

		_cropping.setWidth(_maxWidthRatio);
		_cropping.setHeight(_maxHeightRatio);
		centerCrop();
	}

	private double findHorizontalRatio(double verticalPercentage,
								  double productWidth,
								  double productHeight){
		// normalize the height percentage to the aspect of the product
		double density = (_imageHeight * verticalPercentage) / productHeight;
		double targetpixels = productWidth * density;
		double horizontalPercentage = targetpixels / _imageWidth;
		return horizontalPercentage;
	}

	private double findVerticalRatio(double horizontalPercentage,
								  double productWidth,
								  double productHeight){
		//avoid dividing by zero
		if(productWidth < 0.01){productWidth = 1.0;}
		if(productHeight < 0.01){productHeight = 1.0;}

		// normalize the width percentage to the aspect of the product
		double density = (_imageWidth * horizontalPercentage) / productWidth;
		double targetpixels = productHeight * density;
		double verticalPercentage = targetpixels / _imageHeight;
		return verticalPercentage;
	}

	private void setMaxFill(){
		try {
			double cropWidth = getCropWidth();
			double cropHeight = getCropHeight();
			// Swap so the crop's long side follows the chosen orientation. This must run before
			// the rotation swap, because both flip the same pair.
			if( ( _cropping.getOrientation() == Cropping.Orientation.HORIZONTAL  ) && ( cropHeight > cropWidth ) ||
					( _cropping.getOrientation() == Cropping.Orientation.VERTICAL ) && ( cropWidth > cropHeight ) ) {
				double s = cropWidth;
				cropWidth = cropHeight;
				cropHeight = s;
			}
			// adjust for rotation
			if( ( _cropping.getRotation() % 180.0 != 0 )) {
				double t = cropHeight;
				cropHeight = cropWidth;
				cropWidth = t;
			}

			double imageHeight = _imageHeight;
			double imageWidth = _imageWidth;
			double verticalRatio = cropHeight / imageHeight;
			double horizontalRatio = cropWidth / imageWidth;

			// Same test as image aspect > crop aspect. Example: a 1500x1000 image (1.5) with a 5x7
			// crop (0.714) fills full height, giving width 0.476.
			boolean useHeight = ( verticalRatio * imageWidth ) > cropWidth;

			if( useHeight ){
				//image is taller relative to the vertical dimensions - fill based on height, then adjust width
				verticalRatio = 1.0;
				horizontalRatio = findHorizontalRatio(verticalRatio,cropWidth,cropHeight);
			} else if(verticalRatio <= horizontalRatio ){
				// filling based on width, results in more or less consistent fit of the vertical
				horizontalRatio = 1.0;
				verticalRatio = findVerticalRatio(horizontalRatio, cropWidth, cropHeight);
			} else {
				horizontalRatio = 1.0;
				verticalRatio = 1.0;
			}
			_maxWidthRatio = horizontalRatio;
			_maxHeightRatio = verticalRatio;
		} catch(Exception e) {
			AppLogger.exception(e);
		}
	}

	public void centerCrop() {
		// Uses the fill limit, not the current height. For panorama codes this puts the top edge
		// at 0.
		_cropping.setCenterX(0.5);
		_cropping.setCenterY(0.5);

		// if this is a panorama, keep the crop at the top of the photo
        if( _product != null && _product.getItemCode().matches("^(MT)?P?PB$")){
            _cropping.setCenterY( _maxHeightRatio / 2.0);
        }
	}

	/**
	 * Delta is a fraction of the image; positive grows the crop. Only the driving side is clamped,
	 * to between 0.01 and 1.0. The other side follows the product aspect. The centre is not moved.
	 */
	public void changeZoom(double delta, double aroundX,double aroundY) {
		if(delta == 0.0) { return; }
		double newWidth = _cropping.getWidth();
		double newHeight = _cropping.getHeight();
		// zoom along the dimension with the larger maximum fill ratio
		boolean useVertical = (_maxHeightRatio > _maxWidthRatio);
		double productWidth = getCropWidth();
		double productHeight = getCropHeight();
		if( ( _cropping.getOrientation() == Cropping.Orientation.HORIZONTAL  ) && ( productHeight > productWidth ) ||
				( _cropping.getOrientation() == Cropping.Orientation.VERTICAL ) && ( productWidth > productHeight ) ) {
			productWidth = getCropHeight();
			productHeight = getCropWidth();
		}
		// adjust for rotation
		if( ( _cropping.getRotation() % 180.0 != 0 )) {
			double t = productWidth;
			productWidth = productHeight;
			productHeight = t;
		}

		if(delta > 0.0) {
			if(useVertical) {
				// are we going to be overzoomed (>100%)?
				if (newHeight + delta > 1.0) {
					// reset delta to the amount it takes to max out the vertical zoom - if the delta is greater than that, we have to not change the delta
					delta = 1.0 - newHeight;
					if (delta <= 0.0) {return;}
				}
				newHeight += delta;
				newWidth = findHorizontalRatio(newHeight, productWidth, productHeight);
			} else {
				// are we going to be overzoomed (>100%)?
				if (newWidth + delta > 1.0) {
					// reset delta to the amount it takes to max out the horizontal zoom - if the delta is greater than that, we have to not change the delta
					delta = 1.0 - newWidth;
					if (delta <= 0.0){return;}
				}
				newWidth += delta;
				newHeight = findVerticalRatio(newWidth, productWidth, productHeight);
			}
		} else {
			if(useVertical) {
				if (newHeight + delta < 0.01) {
					delta = -1.0 * (newHeight - 0.01);
				}
				newHeight += delta;
				newWidth = findHorizontalRatio(newHeight, productWidth, productHeight);
			} else {
				if (newWidth + delta < 0.01) {
					delta = -1.0 * (newWidth - 0.01);
				}
				newWidth += delta;
				newHeight = findVerticalRatio(newWidth, productWidth, productHeight);
			}
		}
		double deltaX = _cropping.getWidth() - newWidth;
		double deltaY = _cropping.getHeight() - newHeight;

		_cropping.setWidth(newWidth);
		_cropping.setHeight(newHeight);
	}

	public void changeOrientation(Cropping.Orientation orient) {
		if ( _cropping.getOrientation() == orient) {return;}
		// The first assignment from UNKNOWN keeps the current size. Later changes refit to the
		// full fill and recenter, discarding any zoom or position.
		if ( _cropping.getOrientation() == Cropping.Orientation.UNKNOWN ){
			// this is for initial population of the orientation
			_cropping.setOrientation(orient);
			return;
		}
		// change the orientation
		_cropping.setOrientation(orient);
		setMaxFill();
		_cropping.setHeight(_maxHeightRatio);
		_cropping.setWidth(_maxWidthRatio);
		centerCrop();
	}

	public Image getOverlay() {
		StorageModel st = new StorageModel();
		Image img = null;
		try {
			String url = com.cymefen.app.Config.localUrl("https://www.photo-lab.example/SportsEventsPlus/overlays/") + getProduct().getItemCode().replace(" ", "%20");
			// Horizontal overlays carry an H suffix after the item code.
			if (getCrop().getOrientation() == Cropping.Orientation.HORIZONTAL) {
				url = url + "H";
			}
			url = url + ".png";
			img = st.getImage(url);
		} catch ( Exception ex) {
			// do nothing with this - it just means there isn't an overlay
		}
		// Null when loading throws.
		return img;
	}
}
