/*
 * Builds one order through the storage classes and checks the HTML of the cost summary, invoice
 * detail, order details and package summary reports, then drives the reports dialog until a
 * WebView shows one of them. The @BeforeAll makes a package set cloned onto the order, three blank
 * images, a group with two members, the members' frame packages and one add-on. Every test reads
 * the order through order(), which reloads it from storage. costSummary and invoiceDetail each set
 * the batch reference themselves before rendering.
 */
package com.cymefen.app.reports;

import static org.junit.jupiter.api.Assertions.*;

import com.cymefen.TestHome;
import com.cymefen.TestWeb;
import com.cymefen.app.Config;
import com.cymefen.app.controllers.DialogRobot;
import com.cymefen.app.dialogs.ReportsDialog;
import com.cymefen.app.model.BatchModel;
import com.cymefen.app.model.FrameModel;
import com.cymefen.app.model.GroupModel;
import com.cymefen.app.model.ImageModel;
import com.cymefen.app.model.IndividualModel;
import com.cymefen.app.model.OrderModel.Order;
import com.cymefen.app.model.OrderModel.OrderSummary;
import com.cymefen.app.model.PackageModel;
import com.cymefen.app.model.storage.BatchStorage;
import com.cymefen.app.model.storage.FrameStorage;
import com.cymefen.app.model.storage.GroupStorage;
import com.cymefen.app.model.storage.ImageStorage;
import com.cymefen.app.model.storage.IndividualStorage;
import com.cymefen.app.model.storage.OrderStorage;
import com.cymefen.app.model.storage.PackageStorage;
import com.cymefen.app.model.storage.ProductStorage;
import com.cymefen.app.model.storage.ShippingRateStorage;
import com.cymefen.lib.utility.AppLogger;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import javafx.application.Platform;
import javafx.scene.control.Button;
import javafx.scene.control.TableView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.web.WebView;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The four reports for an order made through the storage classes in the order the editor makes
 * it (package set, images, a group with its year texts and members, people with packages and an
 * add-on), with the stand-in's catalog. The order has no batch until a test gives it one.
 */
class ReportsTest {
	/**
	 * Id of the order made in makeOrder, read by every test.
	 */
	static long order;
	/**
	 * Currency format of the JVM's default locale, used to build the expected discount text.
	 */
	static final NumberFormat money = NumberFormat.getCurrencyInstance();

	@BeforeAll
	static void makeOrder() throws Exception {
		TestWeb.start();
		File home = TestHome.init();
		AppLogger.initialize("test", new File(home, "reports.log").getPath());
		TestHome.fx();
		TestWeb.logIn(Config.getPersona(), "2000001", "demo");
		// the lab's products and shipping rates (refreshAll would also cache design images on a thread of its own)
		ProductStorage products = new ProductStorage();
		// Products must be cached before getProduct is called for the package contents below.
		products.refreshProductCache();
		new ShippingRateStorage().refreshShippingRates();

		PackageModel.Package a = new PackageModel.Package();
		a.setName("A");
		a.setNumber(1);
		a.AddProduct(products.getProduct("810"), 2, PackageModel.ProductWithQuantityAndDesign.PaperType.LUSTER);
		a.AddProduct(products.getProduct("W8"), 1, PackageModel.ProductWithQuantityAndDesign.PaperType.LUSTER);
		PackageModel.Package b = new PackageModel.Package();
		b.setName("B");
		b.setNumber(2);
		b.AddProduct(products.getProduct("57"), 1, PackageModel.ProductWithQuantityAndDesign.PaperType.LUSTER);
		// The saved set holds both packages; the order is then given the clone returned by
		// clonePackageSetToOrder as its package set.
		long set = new PackageStorage().putPackageSet("Report Packages", List.of(a, b), 0);

		OrderStorage orders = new OrderStorage();
		order = orders.newOrder("Report Order");
		orders.setOrderPackageSet(order, new PackageStorage().clonePackageSetToOrder(set, order));
		File folder = new File(home, "reportimages");
		folder.mkdirs();
		List<File> files = new ArrayList<>();
		for(String name : new String[] {"team", "ann", "bob"}) {
			File f = new File(folder, name + ".jpg");
			// Blank 60x80 JPEGs are enough, since the reports only list the files and make
			// thumbnails from them.
			ImageIO.write(new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB), "jpg", f);
			files.add(f);
		}
		ImageStorage images = new ImageStorage();
		images.addOrderImages(order, files);

		// identify the group, name it and give it different pro and group years
		ImageModel.Image team = images.getImageByFilePath(order, files.get(0));
		// setImageAsGroup gives the image a group, which is then read back from the image and
		// saved with its name and years.
		images.setImageAsGroup(team);
		GroupModel.Group group = team.getGroup();
		group.setName2("Tigers");
		group.setProYear("2024");
		group.setGroupYear("2023");
		new GroupStorage().putGroup(group);

		// members with packages: Ann one A and a key fob, Bob two A
		FrameStorage frames = new FrameStorage();
		List<PackageModel.Package> orderPackages = new PackageStorage().getPackageSet(orders.getOrder(order).getPackageSetRef());
		// n starts at 1. It picks the two files after the team image, and it also sets each
		// member's quantity of package A: one for Ann and two for Bob.
		int n = 1;
		for(String name : new String[] {"ANN LEE", "BOB RAY"}) {
			ImageModel.Image img = images.getImageByFilePath(order, files.get(n));
			images.setImageGroupReference(img, team.getGroupRef());
			// The image is linked to the group, and the member's frame is linked to the team
			// image.
			frames.updateGroupReferenceForIndividual(img.getId(), team.getId());
			IndividualModel.Individual person = new IndividualModel.Individual();
			person.setName(name);
			// putIndividual gives the person an id, which the image reference on the next line
			// needs.
			new IndividualStorage().putIndividual(person);
			images.setImagePersonReference(img.getId(), person.getId());
			FrameModel.Frame frame = frames.getFrameForIndividualImage(img.getId());
			frame.getPackages().add(new PackageModel.PackageWithQuantity(orderPackages.get(0), n));
			// Only Ann, at n == 1, gets the key fob add-on.
			if(n == 1)
				frame.getAddOns().add(new PackageModel.ProductWithQuantityAndDesign(products.getProduct("KEYFOB"), 1, "", "", "",
						PackageModel.ProductWithQuantityAndDesign.PaperType.LUSTER));
			frames.putFrame(frame);
			n++;
		}
	}

	static Order order() {
		return new OrderStorage().getOrder(order);
	}

	/** A batch as checkout leaves it: standard shipping, taxable, and reward points spent. */
	static void giveBatch(long points) {
		BatchModel batch = new BatchModel();
		batch.isTaxable(true);
		batch.setTaxRate(0.05);
		batch.setRewardsPointsUsed(points);
		new BatchStorage().putBatch(batch);
		new OrderStorage().setOrderBatchReference(order, batch.getBatchId());
	}

	@Test
	void costSummary() {
		// Setting the reference to 0 clears the batch, so the cost summary is built for an order
		// without one.
		new OrderStorage().setOrderBatchReference(order, 0);
		String html = new CostSummaryReport(order()).getHtml();
		assertTrue(html.contains("<h1>Report Order</h1>"), html);
		// packages A (three ordered) and B (none), the key fob a la carte
		assertTrue(html.contains("<td align=center>A</td><td align=center>3</td>"), html);
		assertTrue(html.contains("<td align=center>B</td><td align=center>0</td>"), html);
		assertTrue(html.contains("<td>PHOTO KEY FOBS</td><td align=center>1</td>"), html);
		assertTrue(html.contains("Order Total"), html);
	}

	@Test
	void costSummaryRowOfPackageNamedWithPercent() {
		PackageModel.Package pkg = new PackageModel.Package();
		pkg.setName("10% Off");
		pkg.AddProduct(new ProductStorage().getProduct("57"), 1, PackageModel.ProductWithQuantityAndDesign.PaperType.LUSTER);
		// The row is rendered directly for a package outside the order, with quantity 2; the % in
		// the name must reach the row as written.
		String row = new CostSummaryReport(order()).renderPackageTableRow4Columns(new PackageModel.PackageWithQuantity(pkg, 2));
		assertTrue(row.contains("<td align=center>10% Off</td><td align=center>2</td>"), row);
	}

	@Test
	void invoiceDetail() {
		// 2500 reward points on a taxable batch at a 5% rate; each call makes a new batch row and
		// points the order at it.
		giveBatch(2500);
		String html = new InvoiceDetailReport(order()).getHtml();
		// 810: 2 per package x 3 packages, W8: 3, key fob: 1
		assertTrue(html.contains("<tr><td>810</td><td>8X10 PRINT</td><td align=center>6</td>"), html);
		// Ten is 6 of 810, 3 of W8 (one per package A) and 1 key fob.
		assertTrue(html.contains("Total quantity of all items ordered: 10"), html);
		assertTrue(html.contains("Sales Tax"), html);
		// 2500 points at 0.001 each, as checkout charges them
		assertTrue(html.contains("Rewards Points Discount</td><td align=right>(" + money.format(2.5) + ")"), html);
	}

	@Test
	void orderDetailsByGroup() {
		// true asks for the by-group layout, the same choice the dialog test makes with its By
		// Group button.
		String html = new OrderDetailsReport(order(), true).getHtml();
		assertTrue(html.contains("<td>Year (Pro Products):</td><td>2024</td>"), html);
		assertTrue(html.contains("<td>Year (Group Products):</td><td>2023</td>"), html);
		// the group first, then its members with what they ordered
		int team = html.indexOf("team.jpg"), ann = html.indexOf("ANN LEE"), bob = html.indexOf("BOB RAY");
		// indexOf returns -1 when the text is missing, so requiring team >= 0 with ann and bob
		// after it also proves that all three appear, in that order.
		assertTrue(team >= 0 && team < ann && ann < bob, html);
		assertTrue(html.contains("Packages Ordered: A(2)"), html);
		// Thumbnails are embedded as base64 data URIs.
		assertTrue(html.contains("data:image/jpg;charset=utf-8;base64"), "thumbnails");
	}

	@Test
	void packageSummary() {
		String html = new PackageSummaryReport(order()).getHtml();
		// Package rows show quantities per package rather than order totals: 810 is 2 here, while
		// the invoice shows 6.
		assertTrue(html.contains("<td>A</td><td>8X10 PRINT</td><td align=center>2</td>"), html);
		assertTrue(html.contains("<td>WALLETS (SET OF 8)</td><td align=center>1</td>"), html);
		assertTrue(html.contains("<td>B</td><td>5X7 PRINT</td><td align=center>1</td>"), html);
	}

	/** Like add-ons are totalled into one line however often a report totals the frame. */
	@Test
	void likeAddOnsAreTotalledOnce() {
		FrameModel.Frame frame = new FrameModel.Frame();
		for(int i = 0; i < 2; i++)
			frame.getAddOns().add(new PackageModel.ProductWithQuantityAndDesign(new ProductStorage().getProduct("KEYFOB"), 1, "", "", "",
					PackageModel.ProductWithQuantityAndDesign.PaperType.LUSTER));
		// The first result is discarded. The second must still report 2, so totalling the frame
		// twice must not double the two like add-ons to 4.
		frame.getAllFrameItems();
		assertEquals(2, frame.getAllFrameItems().get(0).getQuantity());
	}

	/** Reports menu: pick the order, ORDER DETAILS by group, and the viewer shows the report. */
	@Test
	@SuppressWarnings("unchecked")
	void reportsDialogShowsReport() throws Exception {
		// The dialog is built and shown on the FX thread, and the order's row is selected in its
		// table before the click.
		ReportsDialog dialog = TestHome.onFx(() -> {
			ReportsDialog d = new ReportsDialog();
			d.show();
			TableView<OrderSummary> table = DialogRobot.find(d.getStage().getScene().getRoot(), TableView.class).get(0);
			table.getSelectionModel().select(table.getItems().stream().filter(s -> s.getOrderNumber() == order).findFirst().get());
			// A single primary-button click, with click count 1, fired on the table.
			table.fireEvent(new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, MouseButton.PRIMARY, 1, false, false, false, false,
					true, false, false, true, false, false, null));
			return d;
		});
		// The button is fired through runLater, not onFx. It opens a question dialog that can hold
		// the FX thread until answered, and this thread must stay free to answer it in the loop
		// below.
		Platform.runLater(() -> button(dialog.getStage(), "ORDER DETAILS").fire());
		// the sort question, then the viewer
		String shown = "";
		// Polls up to 100 times at 100 ms, about 10 seconds, until the viewer text shows the
		// group-year line. Each pass presses By Group if that question is showing, then reads the
		// text of the first WebView whose document has loaded.
		for(int i = 0; i < 100 && !shown.contains("Year (Group Products)"); i++) {
			Thread.sleep(100);
			shown = TestHome.onFx(() -> {
				// The loop walks a copy of the window list, because firing a button can open or
				// close windows while the list is being walked.
				for(Window w : new ArrayList<>(Window.getWindows())) {
					if(w.getScene() == null)
						continue;
					DialogRobot.find(w.getScene().getRoot(), Button.class).stream().filter(b -> "By Group".equals(b.getText()))
							.findFirst().ifPresent(Button::fire);
					for(WebView view : DialogRobot.find(w.getScene().getRoot(), WebView.class))
						if(view.getEngine().getDocument() != null)
							return (String) view.getEngine().executeScript("document.body.innerText");
				}
				return "";
			});
		}
		assertTrue(shown.contains("Tigers") && shown.contains("ANN LEE"), shown);
		// Each viewer window is closed through its CLOSE button, then the dialog itself, so no
		// windows remain open for later tests.
		TestHome.onFx(() -> {
			for(Window w : new ArrayList<>(Window.getWindows()))
				if(w.getScene() != null && !DialogRobot.find(w.getScene().getRoot(), WebView.class).isEmpty())
					button((Stage) w, "CLOSE").fire();
			dialog.close();
			return null;
		});
	}

	/**
	 * Returns the first button with exactly this text; get() throws if there is none, which fails
	 * the test.
	 */
	static Button button(Stage stage, String text) {
		return DialogRobot.find(stage.getScene().getRoot(), Button.class).stream().filter(b -> text.equals(b.getText())).findFirst().get();
	}
}
