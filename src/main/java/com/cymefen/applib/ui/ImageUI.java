package com.cymefen.applib.ui;

import com.cymefen.app.model.GroupModel;
import com.cymefen.app.model.ProductCropping;
import com.cymefen.app.model.storage.ImageFile;
import com.cymefen.app.model.storage.StorageModel;
import com.cymefen.lib.utility.AppLogger;
import com.cymefen.lib.utility.ImageUtility;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.SnapshotParameters;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.image.WritableImage;
import javafx.scene.input.DragEvent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.TransferMode;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;
import javafx.scene.text.TextAlignment;
import javafx.stage.FileChooser;
import javafx.stage.Window;

/**
 * Image helpers for the editor and the design dialogs: thumbnails, the clickable image boxes of the
 * editor's grids, image file choice, drop-target highlighting, crop previews and the numbers shown
 * for groups.
 */
public class ImageUI
{
	public static final int THUMBNAIL_WIDTH = 140;
	public static final int THUMBNAIL_HEIGHT = 140;

	/**
	 * Crop thumbnails show part of the image enlarged, so the image behind them is loaded at twice
	 * the thumbnail size.
	 */
	private static final int THUMBNAIL_IMAGE_WIDTH = THUMBNAIL_WIDTH * 2;
	private static final int THUMBNAIL_IMAGE_HEIGHT = THUMBNAIL_HEIGHT * 2;

	public interface IImageCallback
	{
		void call(Image img);
	}

	public interface IPrepImageBox
	{
		void call(OrderImageThumbnail thumb, ImageBox box);
	}

	public enum DropBoxHighlight { OFF, INACTIVE, ACCEPT, REJECT }

	/**
	 * One order image in the editor's grids: the image, its file name, the name entered for it and
	 * the number of its group. The labels follow the thumbnail's properties until removeListeners.
	 */
	public static class ImageBox extends VBox
	{
		private final OrderImageThumbnail _image;
		private final int _width;
		private final int _height;
		private final ImageView _view = new ImageView();
		private final Label _name = new Label();
		private final Label _dataName = new Label();
		private final Label _group = new Label();
		private final ChangeListener<Object> _listener = (observable, oldValue, newValue) -> {
			if (Platform.isFxApplicationThread())
				update();
			else
				Platform.runLater(this::update);
		};

		public ImageBox(OrderImageThumbnail image, int width, int height)
		{
			_image = image;
			_width = width;
			_height = height;
			getStyleClass().add("imagebox");
			setAlignment(Pos.TOP_CENTER);
			setSpacing(1);
			setPadding(new Insets(2));
			_view.setFitWidth(width);
			_view.setFitHeight(height);
			_view.setPreserveRatio(true);
			_view.setSmooth(true);
			StackPane frame = new StackPane(_view);
			frame.setMinSize(width, height);
			frame.setPrefSize(width, height);
			frame.setMaxSize(width, height);
			for (Label label : new Label[] { _name, _dataName, _group })
				label.setMaxWidth(width);
			_group.getStyleClass().add("boldtext");
			getChildren().addAll(frame, _name, _dataName, _group);
			_view.setImage(image.getThumbnailImage());
			image.getVisualGroupId().addListener(_listener);
			image.getImageName().addListener(_listener);
			image.getDataName().addListener(_listener);
			image.getIsGroup().addListener(_listener);
			update();
		}

		public OrderImageThumbnail getImage()
		{
			return _image;
		}

		/**
		 * Starts loading the image; the box shows the thumbnail's current image until it arrives.
		 */
		public void load()
		{
			_image.load(_width, _height, img -> {
				if (Platform.isFxApplicationThread())
					_view.setImage(img);
				else
					Platform.runLater(() -> _view.setImage(img));
			});
		}

		public void removeListeners()
		{
			_image.getVisualGroupId().removeListener(_listener);
			_image.getImageName().removeListener(_listener);
			_image.getDataName().removeListener(_listener);
			_image.getIsGroup().removeListener(_listener);
		}

		private void update()
		{
			_name.setText(_image.getImageName().getValue());
			_dataName.setText(_image.getDataName().getValue());
			int number = _image.getVisualGroupId().get();
			if (number <= 0)
				_group.setText("");
			else if (_image.isGroup())
				_group.setText("GROUP " + number);
			else
				_group.setText("MEMBER OF GROUP " + number);
		}
	}

	public static ImageBox makeImageBox(OrderImageThumbnail img, int width, int height, IPrepImageBox prep, EventHandler<MouseEvent> onClick)
	{
		ImageBox box = new ImageBox(img, width, height);
		if (onClick != null)
			box.setOnMouseClicked(onClick);
		img.NeedsToggle = true;	// a new box carries no style yet, so the prepper must set it
		if (prep != null)
			prep.call(img, box);
		return box;
	}

	/*
	 * Group numbers: the groups of the open order are numbered 1, 2, 3... in the order they are
	 * first asked for.
	 */
	private static final Map<Long, Integer> _groupNumbers = new HashMap<>();

	public static synchronized void resetGroupUI()
	{
		_groupNumbers.clear();
	}

	public static synchronized int getGroupNumber(long groupId)
	{
		if (groupId <= 0)
			return 0;
		return _groupNumbers.computeIfAbsent(groupId, id -> _groupNumbers.size() + 1);
	}

	public static int getVisualGroupId(GroupModel.Group group)
	{
		return group == null ? 0 : getGroupNumber(group.getId());
	}

	/**
	 * Same as StorageModel.getImage: loads in the background through the memory cache, and calls
	 * back once the image is there.
	 */
	public static Image getImage(File file, int width, int height, IImageCallback callback)
	{
		return StorageModel.getImage(file, width, height, callback);
	}

	/**
	 * Loads a thumbnail into the memory cache, so the editor's grids find it there.
	 */
	public static void generateThumbnail(File image) throws IOException
	{
		Image img = StorageModel.getImage(new ImageFile(image.getAbsolutePath()), THUMBNAIL_WIDTH, THUMBNAIL_HEIGHT, false, null);
		if (img.isError())
			throw new IOException("Unable to load " + image.getAbsolutePath(), img.getException());
	}

	/**
	 * A small copy of an image, loaded at once, from a path, a file: URI or an http(s) URL (fetched
	 * through the image cache). It never throws: an image that can't be had gives a blank one.
	 */
	public static Image getThumbnailImage(String pathOrUrl)
	{
		Image img = null;
		try
		{
			if (pathOrUrl.matches("(?i)^https?://.*"))
				img = new StorageModel().getImage(pathOrUrl, THUMBNAIL_IMAGE_WIDTH, THUMBNAIL_IMAGE_HEIGHT);
			else
			{
				String path = pathOrUrl.regionMatches(true, 0, "file:", 0, 5) ? new File(new URI(pathOrUrl)).getPath() : pathOrUrl;
				img = StorageModel.getImage(new ImageFile(path), THUMBNAIL_IMAGE_WIDTH, THUMBNAIL_IMAGE_HEIGHT, false, null);
			}
		}
		catch (Exception e)
		{
			AppLogger.error("Unable to make a thumbnail of " + pathOrUrl + " : " + e.getMessage());
		}
		return img != null ? img : new WritableImage(1, 1);
	}

	public static Image textToImage(String text)
	{
		Text label = new Text(text);
		label.setFont(Font.font(null, FontWeight.BOLD, 16));
		label.setTextAlignment(TextAlignment.CENTER);
		StackPane pane = new StackPane(label);
		pane.setPadding(new Insets(8));
		pane.setStyle("-fx-background-color: white;");
		SnapshotParameters params = new SnapshotParameters();
		params.setFill(Color.WHITE);
		return pane.snapshot(params, null);
	}

	/**
	 * Multi-select chooser for jpg/png images; an empty list when cancelled.
	 */
	public static List<File> selectImageFiles(Window owner, String initialFolder)
	{
		List<File> files = imageChooser(initialFolder).showOpenMultipleDialog(owner);
		List<File> result = new ArrayList<>();
		if (files != null)
		{
			for (File file : files)
				if (ImageUtility.isImageFileAcceptable(file))
					result.add(file);
		}
		return result;
	}

	/**
	 * Single jpg/png image, or null when cancelled.
	 */
	public static File selectImageFile(Window owner, String initialFolder)
	{
		File file = imageChooser(initialFolder).showOpenDialog(owner);
		return (file != null && ImageUtility.isImageFileAcceptable(file)) ? file : null;
	}

	private static FileChooser imageChooser(String initialFolder)
	{
		FileChooser chooser = new FileChooser();
		chooser.setTitle("Select Images");
		chooser.getExtensionFilters().add(new FileChooser.ExtensionFilter("Images (jpg, png)",
				"*.jpg", "*.jpeg", "*.png", "*.JPG", "*.JPEG", "*.PNG"));
		if (initialFolder != null && !initialFolder.isEmpty() && new File(initialFolder).isDirectory())
			chooser.setInitialDirectory(new File(initialFolder));
		return chooser;
	}

	/**
	 * The border of a drop target, in the style of the data import's field table.
	 */
	public static void setDropBoxHighlight(Node target, DropBoxHighlight state)
	{
		switch (state)
		{
			case INACTIVE:
				target.setStyle("-fx-border-color: darkgray;-fx-border-width: 1;-fx-border-style: solid;");
				break;
			case ACCEPT:
				target.setStyle("-fx-border-color: green;-fx-border-width: 3;-fx-border-style: solid;");
				break;
			case REJECT:
				target.setStyle("-fx-border-color: red;-fx-border-width: 3;-fx-border-style: solid;");
				break;
			default:
				target.setStyle("");
		}
	}

	/**
	 * While files are dragged over a drop target: accepts a copy when they are all jpg/png images
	 * (or folders, when allowed), and highlights the target to match.
	 */
	public static void checkDragAndHighlight(DragEvent event, Node target, boolean allowFolders)
	{
		Dragboard drag = event.getDragboard();
		if (drag.hasFiles() && !drag.getFiles().isEmpty() && ImageUtility.areImageFilesAcceptable(drag.getFiles(), allowFolders))
		{
			event.acceptTransferModes(TransferMode.COPY);
			setDropBoxHighlight(target, DropBoxHighlight.ACCEPT);
		}
		else
			setDropBoxHighlight(target, DropBoxHighlight.REJECT);
		event.consume();
	}

	/**
	 * Releases the images shown anywhere under root.
	 */
	public static void clearAllChildImages(Parent root)
	{
		for (Node node : Utility.getAllNodes(root))
		{
			if (node instanceof ImageView)
				((ImageView) node).setImage(null);
		}
	}

	/**
	 * Largest side of a crop thumbnail at the given scale.
	 */
	public static int clippedMaxSize(double scalefactor)
	{
		return (int) Math.round(Math.max(THUMBNAIL_WIDTH, THUMBNAIL_HEIGHT) * scalefactor);
	}

	/**
	 * A crop thumbnail: the cropped part of the image over the product's name. The box's user data
	 * is the crop; mask, when given, clips the image.
	 */
	public static VBox makeThumbnail(Image thumb, ProductCropping crop, double scalefactor, EventHandler<MouseEvent> onClick, Node mask)
	{
		ImageView view = new ImageView(thumb);
		view.setPreserveRatio(true);
		view.setSmooth(true);
		view.setFitWidth(THUMBNAIL_WIDTH * scalefactor);
		view.setFitHeight(THUMBNAIL_HEIGHT * scalefactor);
		ProductCropping.setCrop(view, crop.getCrop());
		view.setRotate(crop.getCrop().getRotation());
		if (mask != null)
			view.setClip(mask);
		Label name = new Label(crop.getProduct() == null ? "" : crop.getProduct().getDescription());
		name.setMaxWidth(clippedMaxSize(scalefactor));
		VBox box = new VBox(view, name);
		box.setAlignment(Pos.CENTER);
		box.setSpacing(2);
		box.setPadding(new Insets(4));
		box.setUserData(crop);
		if (onClick != null)
			box.setOnMouseClicked(onClick);
		return box;
	}

	/**
	 * One preview per product crop of the image.
	 */
	public static void showCropping(FlowPane viewer, List<ProductCropping> crops, String imagePath)
	{
		clearCroppingPreviews(viewer);
		if (crops == null || crops.isEmpty())
			return;
		Image thumb = getThumbnailImage(imagePath);
		for (ProductCropping crop : crops)
			viewer.getChildren().add(makeThumbnail(thumb, crop, 1.0, null, null));
	}

	public static void clearCroppingPreviews(FlowPane viewer)
	{
		clearAllChildImages(viewer);
		viewer.getChildren().clear();
	}
}
