package com.cymefen.app.controllers;

import static com.cymefen.TestHome.field;
import static com.cymefen.app.controllers.DialogRobot.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cymefen.DesignCatalog;
import com.cymefen.TestHome;
import com.cymefen.TestWeb;
import com.cymefen.app.model.FrameModel;
import com.cymefen.app.model.GroupDesignsModel;
import com.cymefen.app.model.ImageModel;
import com.cymefen.app.model.OrderModel.EnvelopeOrder;
import com.cymefen.app.model.OrderModel.Order;
import com.cymefen.app.model.OrderModel.OrderSummary;
import com.cymefen.app.model.PackageModel;
import com.cymefen.app.model.ProductCropping;
import com.cymefen.app.model.storage.CropStorage;
import com.cymefen.app.model.storage.FrameStorage;
import com.cymefen.app.model.storage.GroupDesignsStorage;
import com.cymefen.app.model.storage.ImageStorage;
import com.cymefen.app.model.storage.OrderStorage;
import com.cymefen.app.model.storage.ProductStorage;
import com.cymefen.applib.ui.CropTool;
import com.cymefen.lib.ui.IntegerSpinner;

import java.io.File;
import java.text.NumberFormat;
import java.util.List;

import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;
import javafx.scene.input.ScrollEvent;
import javafx.stage.Stage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Money envelope orders: made with an image and 100 envelopes at the tier price, and edited from the
 * envelope designer as the order editor's "edit envelope" opens it.
 */
class EnvelopeOrderTest {

	@BeforeAll
	static void setUp() throws Exception {
		TestWeb.start();
		DesignCatalog.store();
		TestHome.fx();
	}

	@Test
	void envelopeOrderIsMadeWithItsPrice() throws Exception {
		// The designer is built on the FX thread, and its spinner and label are used there too.
		EnvelopeImageController designer = TestHome.onFx(EnvelopeImageController::new);
		TestHome.onFx(() -> {
			((IntegerSpinner) field(designer, "quantity")).getValueFactory().setValue(100);
			return null;
		});
		// 100 envelopes reach the second tier, 0.40 each
		String cost = NumberFormat.getCurrencyInstance().format(40.0);
		// 100 envelopes at 0.40 gives the 40.00 the cost label must show.
		assertEquals(cost, TestHome.onFx(() -> ((Label) field(designer, "envelopeCost")).getText()));

		File image = DesignCatalog.image("envelope.jpg");
		Order order = EnvelopeOrder.createOrder(image.getAbsolutePath(), envelopeCrop(), 100, "Stars");
		long id = order.getOrderId();
		assertEquals("E", order.getOrderType());

		// The new order must appear among the summaries asked for with "C" and "E", priced at the
		// same 40.00.
		OrderSummary inCart = new OrderStorage().getOrderSummaries("C", "E").stream().filter(s -> s.getOrderNumber() == id).findFirst().orElseThrow();
		assertEquals(40.0, inCart.getPricing(true).getTotalActualPrice(), 0.001);

		List<FrameModel.Frame> frames = new FrameStorage().getFramesForOrder(id);
		assertEquals(1, frames.size());
		// The order's single frame carries the envelopes as its first add-on, with the MONEY ENV
		// product and quantity 100.
		PackageModel.ProductWithQuantityAndDesign envelopes = new FrameStorage().getFrameAddons(frames.get(0).getId()).get(0);
		assertEquals("MONEY ENV", envelopes.getProduct().getItemCode());
		assertEquals(100, envelopes.getQuantity());
		ImageModel.Image img = new ImageStorage().getOrderImages(id).get(0);
		assertEquals(image.getAbsolutePath(), img.getPathname());
		assertEquals("Stars", new GroupDesignsStorage().getDesign(id, img.getGroupRef(), GroupDesignsModel.DesignType.ENVELOPE).getDesign());
		// Exactly one crop is stored for the image on that frame.
		assertEquals(1, new CropStorage().getCrops(img.getId(), frames.get(0).getId()).size());
	}

	/** Opened from the editor, the designer shows the order; a new quantity and a zoomed crop are stored by continue. */
	@Test
	void envelopeOrderIsUpdatedFromTheDesigner() throws Exception {
		File image = DesignCatalog.image("envelope.jpg");
		long id = EnvelopeOrder.createOrder(image.getAbsolutePath(), envelopeCrop(), 100, "Stars").getOrderId();
		long imageId = new ImageStorage().getOrderImages(id).get(0).getId();
		long frameId = new FrameStorage().getFramesForOrder(id).get(0).getId();
		// Kept so that the test can later show the zoom changed the stored crop.
		double storedWidth = new CropStorage().getCrops(imageId, frameId).get(0).getCrop().getWidth();

		EnvelopeImageController designer = TestHome.onFx(() -> {
			EnvelopeImageController d = new EnvelopeImageController();
			// as MasterFormController joins the designer's continue to the envelope order
			d.onContinue(() -> EnvelopeOrder.updateOrder(d.getOrderNumber(), d.getImagePath(), d.getCrop(), d.getQuantity(), d.getDesign()));
			// setOrderId loads the order; the asserts after this block check its quantity, design
			// and image path.
			d.setOrderId(id);
			Stage stage = new Stage();
			stage.setScene(new Scene(d, 1100, 750));
			// The designer is shown in an 1100 by 750 stage so it is laid out before the scroll
			// below reaches the cropper.
			stage.show();
			return d;
		});
		assertEquals(100, designer.getQuantity());
		assertEquals("Stars", designer.getDesign());
		assertEquals(image.getAbsolutePath(), designer.getImagePath());

		TestHome.onFx(() -> {
			((IntegerSpinner) field(designer, "quantity")).getValueFactory().setValue(150);
			ImageView cropper = (ImageView) designer.lookup("#Cropper");
			// A scroll with deltaY 40 over the cropper at (10, 10) zooms it, which changes the
			// crop width.
			cropper.fireEvent(new ScrollEvent(ScrollEvent.SCROLL, 10, 10, 10, 10, false, false, false, false, false, false, 0, 40, 0, 40,
					ScrollEvent.HorizontalTextScrollUnits.NONE, 0, ScrollEvent.VerticalTextScrollUnits.NONE, 0, 0, null));
			// CONTINUE runs the onContinue callback, which stores quantity, crop and design
			// through updateOrder.
			find(designer, Button.class).stream().filter(b -> "CONTINUE".equals(b.getText())).findFirst().orElseThrow().fire();
			return null;
		});

		FrameStorage frames = new FrameStorage();
		// The update keeps one frame with the same id, whose add-on now counts 150 and whose crop
		// width differs from before.
		assertEquals(1, frames.getFramesForOrder(id).size());
		assertEquals(150, frames.getFrameAddons(frameId).get(0).getQuantity());
		ProductCropping.Cropping kept = new CropStorage().getCrops(imageId, frameId).get(0).getCrop();
		assertNotEquals(storedWidth, kept.getWidth(), 1e-6);
		// The order is still found with "C" and "E" after the update.
		assertTrue(new OrderStorage().getOrderSummaries("C", "E").stream().anyMatch(s -> s.getOrderNumber() == id));
	}

	/** An update with no new image path changes only the quantity and the design. */
	@Test
	void envelopeOrderIsUpdatedWithoutANewImage() throws Exception {
		File image = DesignCatalog.image("envelope.jpg");
		long id = EnvelopeOrder.createOrder(image.getAbsolutePath(), envelopeCrop(), 100, "Stars").getOrderId();
		EnvelopeOrder.updateOrder(id, "", null, 200, "Moons");

		long frameId = new FrameStorage().getFramesForOrder(id).get(0).getId();
		assertEquals(200, new FrameStorage().getFrameAddons(frameId).get(0).getQuantity());
		ImageModel.Image img = new ImageStorage().getOrderImages(id).get(0);
		assertEquals("Moons", new GroupDesignsStorage().getDesign(id, img.getGroupRef(), GroupDesignsModel.DesignType.ENVELOPE).getDesign());
	}

	private static ProductCropping envelopeCrop() {
		// One crop for the MONEY ENV product, shared by all three tests, so each order starts from
		// the same crop.
		return new ProductCropping(new ProductStorage().getProduct("MONEY ENV"), 300, 200, CropTool.ImageType.OTHER, "");
	}

}
