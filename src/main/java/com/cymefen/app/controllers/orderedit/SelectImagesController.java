/*
 * Adds image files to an order and shows the order's name, image count and option labels. Files
 * come from a file chooser or a drag-and-drop, and each dropped folder is walked recursively once
 * the user confirms it. AddImagesToOrder stores the files, turns images sitting in a GROUP or
 * GROUPS folder into group images, and passes the new image ids to the registered callbacks. It
 * then builds thumbnails in a background service behind a modal progress dialog, and when that
 * closes it asks whether to add more images or move on. _addedImages collects the new ids across
 * batches until reset.
 */
package com.cymefen.app.controllers.orderedit;

import com.cymefen.app.Main;
import com.cymefen.app.dialogs.OrderDetailsDialog;
import com.cymefen.app.model.GroupModel;
import com.cymefen.app.model.ImageModel;
import com.cymefen.app.model.OrderModel.Order;
import com.cymefen.app.model.storage.GroupStorage;
import com.cymefen.app.model.storage.ImageStorage;
import com.cymefen.app.model.storage.OrderStorage;
import com.cymefen.app.model.storage.PackageStorage;
import com.cymefen.applib.ui.ImageUI;
import com.cymefen.lib.ui.Alerts;
import com.cymefen.lib.utility.AppLogger;
import com.cymefen.lib.utility.ImageUtility;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javafx.application.Platform;
import javafx.concurrent.Service;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.input.DragEvent;
import javafx.scene.input.Dragboard;
import javafx.scene.layout.VBox;
import javafx.stage.Modality;
import javafx.stage.Window;

import org.controlsfx.dialog.ProgressDialog;

public class SelectImagesController extends OrderEditPanelBase
{
	/**
	 * Each callback receives the ids of newly stored images once per added batch, before
	 * thumbnails are generated.
	 */
	List<IImagesAddedCallback> _callbacks = new ArrayList<>();

	public void onImagesAdded(IImagesAddedCallback callback)
	{
		_callbacks.add(callback);
	}

	/**
	 * Called with the new data-import flag, but only when the order details dialog actually
	 * changed it.
	 */
	List<IToggleCallback> _importCallbacks = new ArrayList<>();

	@FXML
	private Label orderNameLabel;

	@FXML
	private Label orderImageCount;
	@FXML
	private CheckBox UseShipToHome;
	@FXML
	private CheckBox UseDataImport;

	@FXML
	private VBox dropbox;

	@FXML
	private Label useShipToHomeLabel;
	@FXML
	private Label useDataImportLabel;
	@FXML
	private Label useClassCompositesLabel;
	@FXML
	private Label useStaffCompositesLabel;
	@FXML
	private Label useStudentIdCardsLabel;
	@FXML
	private Label useStudentDirectoryLabel;
	@FXML
	private Label useAdminStickersLabel;
	@FXML
	private Label useYearbookCdLabel;
	@FXML
	private Label packageSetName;

	public void onDataImportChanged(IToggleCallback callback)
	{
		_importCallbacks.add(callback);
	}

	/**
	 * Start folder for the chooser, updated from the parent of the first chosen or dropped image.
	 */
	private String _lastUsedFolder = "";

	@FXML
	private void onContinue(ActionEvent event)
	{
		ImageStorage storage = new ImageStorage();
		// The count comes from storage rather than _addedImages, so images added in earlier
		// sessions also allow continuing.
		long imageCount = storage.countOrderImages(_ordernumber);
		if ( 0 == imageCount )
		{
			Alerts.Error("Order has no images.  Please add images to the order before continuing.");
			return;
		}
		finish();
	}

	@FXML
	private void selectImageFilesClicked(ActionEvent action)
	{
		// The window of the clicked control becomes the chooser's owner.
		Window parent = ((Node)action.getTarget()).getScene().getWindow();
		selectImageFiles(parent);
	}

	// allow the user to select various image files.
	private void selectImageFiles(Window parent)
	{
		// A remembered folder that no longer exists is reset to empty before the chooser is
		// opened.
		File testfolder = new File(_lastUsedFolder);
		if ( !testfolder.exists())
			_lastUsedFolder = "";

		ArrayList<File> selectedFiles = new ArrayList<>(ImageUI.selectImageFiles(parent, _lastUsedFolder));
		if ( (null != selectedFiles) && (!selectedFiles.isEmpty()) )
		{
			_lastUsedFolder = selectedFiles.get(0).getParent();
			AddImagesToOrder(selectedFiles);
		}
	}

	/**
	 * Depth-first walk that skips subdirectories whose names start with "." and keeps only files
	 * ImageUtility accepts. It returns an empty list when listFiles gives null, for example when
	 * the path is not a directory.
	 */
	private List<File> getRecursiveImageFileList(File folder)
	{
		List<File> images = new LinkedList<>();
		File[] files = folder.listFiles();
		if (files == null)
			return images;
		for (File f : files)
		{
			if (f.isDirectory() && !f.getName().startsWith("."))
				images.addAll(getRecursiveImageFileList(f));
			else if (ImageUtility.isImageFileAcceptable(f))
				images.add(f);
		}
		return images;
	}

	// handles image files dragged to the order window - checks for folders as well.
	@FXML
	void OnAddImagesDragDrop(DragEvent event)
	{
		Dragboard drag = event.getDragboard();
		if (drag.hasFiles())
		{
			ArrayList<File> imagefiles = new ArrayList<>();
			List<File> filelist = drag.getFiles();
			// The drop is marked complete and the highlight turned off before any folder
			// confirmation dialogs appear.
			event.setDropCompleted(true);
			event.consume();
			ImageUI.setDropBoxHighlight(dropbox, ImageUI.DropBoxHighlight.OFF);
			// When the dropped list fails this check, nothing is collected and nothing is added.
			if (ImageUtility.areImageFilesAcceptable(filelist, true))
			{
				for(File testfile:filelist)
				{
					if (testfile.isDirectory())
					{
						// Each dropped folder gets its own prompt, and answering NO skips only
						// that folder.
						if ( Alerts.Confirm("Add images in folder " + testfile.getName() + " (including any subfolders)?", "Add Folder", "YES", "NO"))
						{
							List<File> thelist = getRecursiveImageFileList(testfile);
							imagefiles.addAll(thelist);
						}
					}
					else
					{
						imagefiles.add(testfile);
					}
				}
				if ( imagefiles.size() > 0 )
				{
					// For a folder drop this may be a nested subfolder, because the first
					// collected image can come from deep in the walk.
					_lastUsedFolder = imagefiles.get(0).getParent();
				}
			}
			if ( imagefiles.size() > 0 )
				AddImagesToOrder(imagefiles);
		}
	}

	@FXML
	void OnAddImagesDragExit(DragEvent event)
	{
		// Leaving the drop box sets the highlight to INACTIVE, while a finished drop sets it to
		// OFF.
		ImageUI.setDropBoxHighlight(dropbox, ImageUI.DropBoxHighlight.INACTIVE);
	}

	@FXML
	void onAddImagesDragOver(DragEvent event)
	{
		ImageUI.checkDragAndHighlight(event, dropbox, true);
	}


	@FXML
	void changeOrderOptions(ActionEvent action)
	{
		// Runs later on the FX thread, so the modal dialog opens after the current action event is
		// done.
		Platform.runLater(() -> {
			try
			{
				OrderStorage orders = new OrderStorage();
				// The order is read before and after the dialog so that only a real change in the
				// data-import flag fires the import callbacks.
				Order orderBefore = orders.getOrder(_ordernumber);
				OrderDetailsDialog dlg = new OrderDetailsDialog(_ordernumber);
				dlg.showAndWait();
				if (!dlg.isCancelled())
				{
					Order orderAfter = orders.getOrder(_ordernumber);
					if ( orderAfter.getUseDataImport() != orderBefore.getUseDataImport() )
					{
						for(IToggleCallback cb:_importCallbacks)
							cb.call(orderAfter.getUseDataImport());
					}
					updateOrderDisplay();
				}
			}
			catch (Exception e)
			{
				AppLogger.exception(e);
			}
			// The display is refreshed even after a cancel or an exception.
			updateOrderDisplay();
		});
	}

	/**
	 * The image count and order name are read on the calling thread, and the labels are set later
	 * on the FX thread. The order itself is fetched inside that deferred block.
	 */
	private void updateOrderDisplay()
	{
		ImageStorage storage = new ImageStorage();
		OrderStorage orders = new OrderStorage();
		PackageStorage pkgs = new PackageStorage();
		long imageCount = storage.countOrderImages(_ordernumber);
		String orderName = orders.getOrderName(_ordernumber);
		Platform.runLater(() -> {
			orderImageCount.setText(String.format("(%d images)", imageCount));
			orderNameLabel.setText(orderName);
			Order ord = orders.getOrder(_ordernumber);
			if ( ord != null )
			{
				// The "DO NOT " prefix is dropped when the flag is set, so ship-to-home true gives
				// "USE DIRECT 2 HOME FOR THIS ORDER".
				String header = "DO NOT ";
				if (ord.getShipToHome())
					header = "";
				useShipToHomeLabel.setText(header + "USE DIRECT 2 HOME FOR THIS ORDER");
				header = "DO NOT ";
				if (ord.getUseDataImport())
					header = "";
				useDataImportLabel.setText(header + "USE DATA IMPORT FOR THIS ORDER");
				packageSetName.setText(pkgs.getPackageSetName(ord.getPackageSetRef()));
			}

			// Every service label is first reset to hidden with its negative text, so an item
			// removed from the order leaves no stale label. The student ID card label is never
			// hidden and only changes its text.
			useClassCompositesLabel.setVisible(false);
			useStaffCompositesLabel.setVisible(false);
			useStudentIdCardsLabel.setText("DO NOT INCLUDE STUDENT ID CARDS");
			useStudentDirectoryLabel.setVisible(false);
			useAdminStickersLabel.setVisible(false);
			useYearbookCdLabel.setVisible(false);
			useClassCompositesLabel.setText("DO NOT INCLUDE CLASS COMPOSITES");
			useStaffCompositesLabel.setText("DO NOT INCLUDE STAFF COMPOSITES");
			useStudentIdCardsLabel.setText("DO NOT INCLUDE STUDENT ID CARDS");
			useStudentDirectoryLabel.setText("DO NOT INCLUDE STUDENT DIRECTORIES");
			useAdminStickersLabel.setText("DO NOT INCLUDE ADMIN STICKERS");
			useYearbookCdLabel.setText("DO NOT INCLUDE YEARBOOK CDS");
			if ( ord != null )
			{
				// Each item code that matches a case turns its label positive, and any other code
				// matches no case and is ignored.
				for (Order.ServiceItem s : ord.getServiceItems())
				{
					switch (s.getItemCode())
					{
						case "SICLASSCOMPOSITE":
							useClassCompositesLabel.setText("INCLUDE CLASS COMPOSITES");
							useClassCompositesLabel.setVisible(true);
							break;
						case "SIFACULTYCOMPOSITE":
							useStaffCompositesLabel.setText("INCLUDE STAFF COMPOSITES");
							useStaffCompositesLabel.setVisible(true);
							break;
						case "SISTUDENTDIR":
							useStudentDirectoryLabel.setText("INCLUDE STUDENT DIRECTORY");
							useStudentDirectoryLabel.setVisible(true);
							break;
						case "SIADMINSTICKERS":
							useAdminStickersLabel.setText("INCLUDE ADMIN STICKERS");
							useAdminStickersLabel.setVisible(true);
							break;
						case "SIYEARBOOKCD":
							useYearbookCdLabel.setText("INCLUDE YEARBOOK CD");
							useYearbookCdLabel.setVisible(true);
							break;
						case "SISTUDENTIDCARDS":
							useStudentIdCardsLabel.setText("INCLUDE STUDENT ID CARDS");
							break;
					}
				}
			}
		});
	}

	/**
	 * Ids of images stored by this panel, kept across batches until reset().
	 */
	private final List<Long> _addedImages = new LinkedList<>();

	// adds list of images to the order and spawns a background task to preload the thumbnails.
	private void AddImagesToOrder(ArrayList<File> images) {
		if (images.size() > 0)
		{
			ImageStorage storage = new ImageStorage();
			// The returned files are used only to count the "already on the order" part of the
			// closing message.
			List<File> duplicates = storage.removeDuplicates(_ordernumber, images);
			List<Long> newimages = storage.addOrderImages(_ordernumber, images);
			_addedImages.addAll(newimages);
			Platform.runLater(() -> updateOrderDisplay());
			GroupStorage gstorage = new GroupStorage();
			for (File imagefile : images)
			{
				// images in a GROUP or GROUPS folder each become a new group image
				String parentfolder = imagefile.getParentFile().getName().toUpperCase();
				if ( (parentfolder.equals("GROUP")) || (parentfolder.equals("GROUPS")) )
				{
					ImageModel.Image img = storage.getImageByFilePath(_ordernumber, imagefile);
					GroupModel.Group group = gstorage.makeNewGroup();
					storage.setImageAsGroup(img.getId(), group.getId(), true);
				}
			}

			// notify the observers that there are new images.
			for(IImagesAddedCallback callback : _callbacks)
				callback.call(newimages);

			// spawn a background task to load the thumbnails into the cache.
			final Service<Void> service = new Service<Void>()
			{
				@Override
				protected Task<Void> createTask()
				{
					return new Task<Void>()
					{
						@Override
						protected Void call()
						{
							int counter = 0;
							for (File img : images)
							{
								try
								{
									ImageUI.generateThumbnail(img);
									this.updateMessage("Loaded " + img.getName());
									counter++;
									// A failed thumbnail skips its update, so with 10 files and
									// one failure the progress ends at 9 of 10.
									this.updateProgress(counter, images.size());
								} catch (Exception e)
								{
								}
							}
							return null;
						}
					};
				}
			};

			// The dialog follows the service's progress and message, is modal to the whole
			// application and is owned by the primary stage.
			ProgressDialog progDiag = new ProgressDialog(service);
			Alerts.setBriStyle(progDiag);
			progDiag.setTitle("One Moment Please");
			progDiag.initOwner(Main.getPrimaryStage());
			progDiag.setHeaderText("Loading images");
			progDiag.initModality(Modality.APPLICATION_MODAL);
			// The default stylesheets are cleared so that only events.css styles the dialog pane.
			progDiag.getDialogPane().getStylesheets().clear();
			progDiag.getDialogPane().getStylesheets().add("/fxml/events.css");
			// When the dialog closes, a summary is shown. With 12 new images and 3 duplicates it
			// reads "Added 12 images." followed by " and ignored 3 images already on the order".
			// Choosing CONTINUE TO NEXT STEP makes Confirm return false and calls finish().
			progDiag.setOnCloseRequest(event -> {
				Platform.runLater(() -> {
					String addmessage = String.format("Added %d images.", newimages.size());
					String dupemessage = (duplicates.size() > 0) ? String.format(" and ignored %d images already on the order", duplicates.size()) : "";
					String message = String.format("Added %d images%s.  Do you want to add more images now, or continue to the next step?", newimages.size(), dupemessage);
					VBox box = new VBox();
					Label addlabel = new Label(addmessage);
					addlabel.setStyle("-fx-font-size:20px;-fx-font-weight:bold;");
					box.getChildren().addAll(addlabel, new Label(dupemessage), new Label(message));
					if (!Alerts.Confirm(box, "Images Added", "ADD MORE IMAGES", "CONTINUE TO NEXT STEP"))
						finish();
				});
			});
			// The service starts only after the dialog and its close handler are wired to it.
			service.start();
		}
	}

	@Override
	public void reset()
	{
		super.reset();
		_addedImages.clear();
	}

	public List<Long> getAddedImageIds()
	{
		// Returns the live list, so later adds and reset() show through to whoever holds it.
		return _addedImages;
	}


	@Override
	protected void load() throws Exception
	{
		load("selectImages.fxml");
	}

	@Override
	public void setOrderNumber(long ordernumber)
	{
		super.setOrderNumber(ordernumber);
		// Refreshes the labels for the newly set order.
		updateOrderDisplay();
	}

	private void InitUI() throws Exception
	{
		load();
	}

	public SelectImagesController() throws Exception
	{
		InitUI();
	}

	/**
	 * The FXML is loaded first, so the labels exist before setOrderNumber updates them.
	 */
	public SelectImagesController(long ordernumber) throws Exception
	{
		InitUI();
		setOrderNumber(ordernumber);
	}

}
