/*
 * Exercises the theme selector, the design list box, the crop tool and the image colour picker as
 * their callers drive them, on the JavaFX thread, with a DialogRobot answering modal dialogs.
 * Dialogs that block are opened through Platform.runLater, so the test thread can wait on the
 * robot or on a flag. Results are then read from the component, from the dialog or from storage.
 * setUp starts the web service, stores the design catalog and starts JavaFX once for the class.
 */
package com.cymefen.app.dialogs;

import static com.cymefen.DesignCatalog.designRadio;
import static com.cymefen.TestHome.waitFor;
import static com.cymefen.app.controllers.DialogRobot.button;
import static com.cymefen.app.controllers.DialogRobot.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cymefen.DesignCatalog;
import com.cymefen.TestHome;
import com.cymefen.TestWeb;
import com.cymefen.app.controllers.DialogRobot;
import com.cymefen.app.model.FrameModel;
import com.cymefen.app.model.GroupDesignsModel;
import com.cymefen.app.model.ImageModel;
import com.cymefen.app.model.PackageModel;
import com.cymefen.app.model.ProductCropping;
import com.cymefen.app.model.storage.CropStorage;
import com.cymefen.app.model.storage.FrameStorage;
import com.cymefen.app.model.storage.ImageStorage;
import com.cymefen.app.model.storage.OrderStorage;
import com.cymefen.app.model.storage.ProductStorage;
import com.cymefen.applib.ui.ColorComboBox;
import com.cymefen.applib.ui.CropTool;
import com.cymefen.applib.ui.DesignsListBox;
import com.cymefen.applib.ui.ImageColorPicker;
import com.cymefen.applib.ui.PackageManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javafx.application.Platform;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.paint.Color;
import javafx.scene.shape.Arc;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The design selector, the crop tool and the colour picker, each used as its callers use it.
 */
class DesignDialogsTest {

	@BeforeAll
	static void setUp() throws Exception {
		TestWeb.start();
		DesignCatalog.store();
		TestHome.fx();
	}

	/**
	 * A theme is chosen for a package set from its default designs: a theme with several colours
	 * can't be taken without a colour, then the chosen colour is kept and the theme becomes the
	 * set's default.
	 */
	@Test
	void designIsChosenInTheSelector() throws Exception {
		// Loads the selector with the Classic theme before the manager is built.
		DesignCatalog.loadSelector("THEME", "Classic");

		PackageManager manager = TestHome.onFx(() -> {
			PackageManager m = new PackageManager();
			show(m);
			return m;
		});
		// The design list box is found by its fx id inside the manager.
		DesignsListBox designs = (DesignsListBox) manager.lookup("#designsListBox");
		// Answers run in the order queued: DONE with Classic chosen but no colour, OK for the
		// refusal that follows, DONE again once Red is chosen, then YES to the last prompt.
		DialogRobot robot = new DialogRobot()
				.answer("DONE", root -> designRadio(root, "Classic").setSelected(true))
				.answer("OK")
				.answer("DONE", root -> colours(root, "Classic").setValue("Red"))
				.answer("YES");
		// The first Hyperlink in the design list opens the selector. fire is posted because the
		// selector blocks.
		Hyperlink changeTheme = find(designs, Hyperlink.class).get(0);
		Platform.runLater(changeTheme::fire);
		waitFor(robot::done);
		// The theme label joins the theme name and the colour name with " : ".
		waitFor(() -> TestHome.onFx(() -> ((Label) designs.lookup("#labelDesignTheme")).getText()).equals("Classic : Red"));
		assertTrue(robot.unexpected.isEmpty(), robot.unexpected.toString());

		PackageModel.PackageSetSummary.DesignDetails theme = manager.getPackageSetSummary().getDefaultDesign(GroupDesignsModel.DesignType.THEME);
		assertEquals("Classic", theme.getName());
		assertEquals("_CLS_", theme.getNumber());
		// The colour is stored as code and name joined by a colon, here RD:Red.
		assertEquals("RD:Red", theme.getColor());
		// Choosing the theme also sets the PRO default to the same number.
		assertEquals("_CLS_", manager.getPackageSetSummary().getDefaultDesign(GroupDesignsModel.DesignType.PRO).getNumber());
	}

	/** The selector opened again on the theme keeps the chosen colour with its code, as choosing it did. */
	@Test
	void colourIsKeptWhenTheSelectorOpensOnItsTheme() throws Exception {
		DesignCatalog.loadSelector("THEME", "Classic");
		String colour = TestHome.onFx(() -> {
			// A first selector picks Classic and Red. A second selector created on Classic must
			// report that colour with its code.
			Parent root = ThemeSelectorDialog.create("THEME", "").getScene().getRoot();
			designRadio(root, "Classic").setSelected(true);
			colours(root, "Classic").setValue("Red");
			return ThemeSelectorDialog.create("THEME", "Classic").getSelectedColor();
		});
		assertEquals("RD:Red", colour);
	}

	/** With no theme chosen for the group, the theme slot reads that pro designs are used and the others read not set. */
	@Test
	void designListWithoutThemeUsesProDesigns() throws Exception {
		DesignsListBox designs = TestHome.onFx(() -> {
			DesignsListBox d = new DesignsListBox();
			d.setDesignCallback(type -> null);	// as GroupInfoController's lookup for a group without designs
			d.refresh();
			return d;
		});
		assertEquals("(use pro designs)", TestHome.onFx(() -> ((Label) designs.lookup("#labelDesignTheme")).getText()));
		assertEquals("not set", TestHome.onFx(() -> ((Label) designs.lookup("#labelTraderDesign")).getText()));
	}

	/** An individual image is turned and zoomed in the crop tool; the crop it hands back is stored and reads back the same. */
	@Test
	void imageIsCroppedAndTheCropKept() throws Exception {
		File file = DesignCatalog.image("crop.jpg");
		long orderId = new OrderStorage().newOrder("Crop test");
		ImageStorage images = new ImageStorage();
		// addOrderImage returns a list of ids; the first one is the image just added.
		long imageId = images.addOrderImage(orderId, file).get(0);
		ImageModel.Image image = images.getOrderImages(orderId).get(0);
		FrameModel.Frame frame = new FrameModel.Frame();
		frame.setOrderId(orderId);
		frame.setIndividualImageRef(imageId);
		// The frame ties the image to the order; frame.getId() is read later as the key the crops
		// are stored under.
		new FrameStorage().putFrame(frame);
		List<ProductCropping> start = new ArrayList<>();
		start.add(new ProductCropping(new ProductStorage().getProduct("810"), 300, 200, CropTool.ImageType.INDIVIDUAL, ""));
		// A one-element array, so the robot's lambda can record the width after the turn.
		double[] turnedWidth = new double[1];

		CropToolDialog dlg = TestHome.onFx(() -> {
			CropToolDialog d = new CropToolDialog();
			d.setImage(image, CropTool.ImageType.INDIVIDUAL);
			d.setCrops(start);
			return d;
		});
		// Inside the tool: turn once, record the crop width, zoom in twice, then CONTINUE closes
		// it.
		DialogRobot robot = new DialogRobot().answer("CONTINUE", root -> {
			button(root, "↻").fire();
			turnedWidth[0] = start.get(0).getCrop().getWidth();
			button(root, "+").fire();
			button(root, "+").fire();
		});
		// as IndividualInfoController does: show, then store the crops the tool hands back
		CropStorage crops = new CropStorage();
		ProductCropping.Cropping cropped = new ProductCropping.Cropping();
		AtomicBoolean stored = new AtomicBoolean();
		// showAndWait blocks, so it is posted. After it returns, the crops are stored and copied
		// into cropped, and stored tells the test thread they are ready.
		Platform.runLater(() -> {
			dlg.showAndWait();
			crops.putCrops(imageId, frame.getId(), dlg.getCrops());
			ProductCropping.Cropping c = dlg.getCrops().get(0).getCrop();
			cropped.setWidth(c.getWidth());
			cropped.setHeight(c.getHeight());
			cropped.setCenterX(c.getCenterX());
			cropped.setCenterY(c.getCenterY());
			cropped.setRotation(c.getRotation());
			cropped.setIsDefault(c.isDefault());
			stored.set(true);
		});
		waitFor(robot::done);
		waitFor(stored::get);
		assertTrue(robot.unexpected.isEmpty(), robot.unexpected.toString());

		// Zooming narrows the crop compared with its width after the turn. A single ↻ gives a
		// rotation of 90 and marks the crop as no longer the default.
		assertTrue(cropped.getWidth() < turnedWidth[0], "zoomed in");
		assertEquals(90.0, cropped.getRotation());
		assertFalse(cropped.isDefault());

		// Reads the crop back from CropStorage; size and centre must match within 1e-9.
		ProductCropping.Cropping kept = crops.getCrops(imageId, frame.getId()).get(0).getCrop();
		assertEquals(cropped.getWidth(), kept.getWidth(), 1e-9);
		assertEquals(cropped.getHeight(), kept.getHeight(), 1e-9);
		assertEquals(cropped.getCenterX(), kept.getCenterX(), 1e-9);
		assertEquals(cropped.getCenterY(), kept.getCenterY(), 1e-9);
		assertEquals(90.0, kept.getRotation());
	}

	/** A click on the red half of an image picks red; the pointer's averaged sample is what the click keeps. */
	@Test
	void colourIsPickedFromAnImage() throws Exception {
		File file = DesignCatalog.image("colours.jpg");
		ColorPickerDialog dlg = TestHome.onFx(ColorPickerDialog::new);
		// The image path is set before the dialog is shown.
		dlg.setImage(file.getAbsolutePath());
		TestHome.onFx(() -> {
			dlg.setColor(Color.WHITE);
			return null;
		});
		Platform.runLater(dlg::showAndWait);
		// Waits for a showing window that holds an ImageColorPicker.
		waitFor(() -> TestHome.onFx(() -> picker() != null));
		Parent root = TestHome.onFx(() -> picker().getScene().getRoot());
		ImageView image = (ImageView) root.lookup("#Cropper");
		Arc ring = TestHome.onFx(() -> find(picker(), Arc.class).get(0));
		TestHome.onFx(() -> {
			// A quarter of the way across and halfway down lies inside the red half of the image.
			double x = image.getBoundsInLocal().getWidth() * 0.25, y = image.getBoundsInLocal().getHeight() / 2;
			image.fireEvent(mouse(MouseEvent.MOUSE_MOVED, x, y));
			return null;
		});
		// The ring's stroke turning non-transparent shows that the move was sampled; the click
		// that follows keeps that sample.
		waitFor(() -> TestHome.onFx(() -> !Color.TRANSPARENT.equals(ring.getStroke())));
		TestHome.onFx(() -> {
			double x = image.getBoundsInLocal().getWidth() * 0.25, y = image.getBoundsInLocal().getHeight() / 2;
			image.fireEvent(mouse(MouseEvent.MOUSE_CLICKED, x, y));
			button(root, "CONTINUE").fire();
			return null;
		});
		// The picker window closing after CONTINUE ends the wait.
		waitFor(() -> TestHome.onFx(() -> picker() == null));

		assertFalse(dlg.isCancelled());
		Color picked = dlg.getColor();
		// The bounds of 0.8 and 0.2 leave room for the averaged sample instead of demanding pure
		// red.
		assertTrue(picked.getRed() > 0.8 && picked.getGreen() < 0.2 && picked.getBlue() < 0.2, picked.toString());
		assertNotEquals(Color.WHITE, picked);
	}

	/**
	 * Returns the first ImageColorPicker in any showing window, or null once none is open.
	 */
	private static ImageColorPicker picker() {
		for(Window w : Window.getWindows())
			if(w.isShowing() && w.getScene() != null) {
				List<ImageColorPicker> found = find(w.getScene().getRoot(), ImageColorPicker.class);
				if(!found.isEmpty())
					return found.get(0);
			}
		return null;
	}

	/**
	 * A synthesized event at the same local and screen point. A click carries the primary button
	 * and a count of 1; a move carries no button and a count of 0.
	 */
	private static MouseEvent mouse(javafx.event.EventType<MouseEvent> type, double x, double y) {
		return new MouseEvent(type, x, y, x, y, type == MouseEvent.MOUSE_CLICKED ? MouseButton.PRIMARY : MouseButton.NONE,
				type == MouseEvent.MOUSE_CLICKED ? 1 : 0, false, false, false, false, false, false, false, true, false, true, null);
	}

	/**
	 * Returns the colour combo box inside the ThemeSelectionBox whose theme has this name, or
	 * null.
	 */
	private static ColorComboBox colours(Parent root, String name) {
		for(ThemeSelectionBox box : find(root, ThemeSelectionBox.class))
			if(name.equals(box.getTheme().getName()))
				return find(box, ColorComboBox.class).get(0);
		return null;
	}

	/**
	 * Must be called on the FX thread, since it creates and shows a 1200 by 800 Stage.
	 */
	static void show(Parent content) {
		Stage stage = new Stage();
		stage.setScene(new Scene(content, 1200, 800));
		stage.show();
	}
}
