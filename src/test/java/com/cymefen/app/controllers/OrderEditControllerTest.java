/*
 * Drives the order editor inside a shown Stage, as a user would, through its tabs and panels.
 * setUp runs once: it starts the web service, logs in, refreshes the catalog, swaps in a fresh
 * Main instance, loads the editor view and stores a one-package set that storedOrder clones into
 * each test order. Every UI step runs on the FX thread through act or fx. waitFor polls a
 * condition until the panel in the selected tab shows the expected state. DialogRobot answers must
 * be queued before the press that opens the dialog, and after each test noUnexpectedDialogs checks
 * that all were used. The tests share one editor and stage, so each leaves the editor open for the
 * next.
 */
package com.cymefen.app.controllers;

import static com.cymefen.app.controllers.DialogRobot.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cymefen.TestHome;
import com.cymefen.TestWeb;
import com.cymefen.app.Config;
import com.cymefen.app.Main;
import com.cymefen.app.controllers.orderedit.CartReviewController;
import com.cymefen.app.controllers.orderedit.DataImportController;
import com.cymefen.app.controllers.orderedit.GroupInfoController;
import com.cymefen.app.controllers.orderedit.GroupMembersController;
import com.cymefen.app.controllers.orderedit.GroupOperationsController;
import com.cymefen.app.controllers.orderedit.IdentifyGroupsController;
import com.cymefen.app.controllers.orderedit.IdentifyIndividualsController;
import com.cymefen.app.controllers.orderedit.IndividualInfoController;
import com.cymefen.app.controllers.orderedit.SelectImagesController;
import com.cymefen.app.model.GroupModel;
import com.cymefen.app.model.ImageModel;
import com.cymefen.app.model.OrderModel.CsvImporter;
import com.cymefen.app.model.OrderModel.Order;
import com.cymefen.app.model.OrderModel.OrderSummary;
import com.cymefen.app.model.PackageModel;
import com.cymefen.app.model.ProductModel;
import com.cymefen.app.model.storage.FrameStorage;
import com.cymefen.app.model.storage.GroupStorage;
import com.cymefen.app.model.storage.ImageStorage;
import com.cymefen.app.model.storage.ImportStorage;
import com.cymefen.app.model.storage.OrderStorage;
import com.cymefen.app.model.storage.PackageStorage;
import com.cymefen.app.model.storage.ProductStorage;
import com.cymefen.applib.backend.BackendAPI;
import com.cymefen.applib.ui.ImageUI;
import com.cymefen.applib.ui.OrderImageThumbnail;
import com.cymefen.lib.ui.FormLoader;
import com.cymefen.lib.ui.IntegerSpinner;
import com.cymefen.lib.utility.AppLogger;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.TextInputControl;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The order editor's jobs, run through its view and panels as a user clicks them; dialogs are
 * answered by a DialogRobot. Catalog data comes from the lab web stand-in.
 */
class OrderEditControllerTest {
	/**
	 * Shared by every test for the whole class; the editor and stage are created in setUp and
	 * closed in tearDown.
	 */
	static OrderEditController editor;
	static Stage stage;
	static Main app;
	static TabPane tabs;
	static DialogRobot robot;
	static File home;
	/**
	 * Id of the stored "Team Packages" set, which storedOrder clones into each order it makes.
	 */
	static long packageSetId;
	/**
	 * Copy-on-write list, because log records may be published from threads other than the one
	 * that reads and clears it.
	 */
	static final List<LogRecord> logged = new java.util.concurrent.CopyOnWriteArrayList<>();
	static final Handler logWatch = new Handler() {
		// Keeps only records that carry a throwable, so a test can assert that a step logged no
		// exception.
		public void publish(LogRecord r) { if (r.getThrown() != null) logged.add(r); }
		public void flush() {}
		public void close() {}
	};

	@BeforeAll
	static void setUp() throws Exception {
		TestWeb.start();
		home = TestHome.init();
		AppLogger.initialize("test", new File(home, "test.log").getPath());
		// Attached to the "test" logger, the name passed to AppLogger.initialize just above.
		Logger.getLogger("test").addHandler(logWatch);
		TestHome.fx();
		TestWeb.logIn(Config.getPersona(), "2000001", "demo");
		TestWeb.refreshCatalog();
		// the editor reports its start-up progress to the running application
		Field instance = Main.class.getDeclaredField("_instance");
		instance.setAccessible(true);
		// The running Main is saved in app, and tearDown puts it back after the fresh instance has
		// served the editor.
		app = (Main) instance.get(null);
		instance.set(null, new Main());
		robot = new DialogRobot();
		editor = TestHome.onFx(() -> {
			OrderEditController e = new OrderEditController();
			e.initialize();
			Parent view = FormLoader.load("OrderEditor.fxml", e);
			stage = new Stage();
			stage.setScene(new Scene(view, 1400, 950));
			stage.show();
			return e;
		});
		// OrderEditor.fxml sets every field of the editor
		com.cymefen.TestHome.assertFxmlFieldsSet(editor);
		// MainPane is the tab pane whose selected tab panel() reads.
		tabs = (TabPane) fieldOf(editor, "MainPane");

		// The package holds one of the first individual product, on luster paper.
		ProductModel.Product print = new ProductStorage().getProductList(ProductStorage.ProductType.INDIVIDUAL, false).get(0);
		PackageModel.Package pkg = new PackageModel.Package();
		pkg.setName("A");
		pkg.setNumber(1);
		pkg.AddProduct(print, 1, PackageModel.ProductWithQuantityAndDesign.PaperType.LUSTER);
		packageSetId = new PackageStorage().putPackageSet("Team Packages", List.of(pkg), 0);
	}

	@AfterAll
	static void tearDown() throws Exception {
		Logger.getLogger("test").removeHandler(logWatch);
		// The robot stops before the stage closes, then Main's instance is restored and the
		// session logged out.
		robot.stop();
		act(() -> stage.close());
		Field instance = Main.class.getDeclaredField("_instance");
		instance.setAccessible(true);
		instance.set(null, app);
		BackendAPI.getInstance().logout();
	}

	@AfterEach
	void noUnexpectedDialogs() {
		// Fails a test that left a queued answer unused or met a dialog no answer matched.
		assertTrue(robot.done() && robot.unexpected.isEmpty(), "dialogs: left " + !robot.done() + ", unexpected " + robot.unexpected);
	}

	@Test
	void newOrderFromImagesToCart() throws Exception {
		OrderStorage orders = new OrderStorage();
		orders.clearCart();
		orders.newOrder("Tigers");	// the name is taken, so the new order is "Tigers (1)"
		// The first answer matches only a dialog with a text field, types "Tigers" and presses OK.
		// The second selects and clicks the "Team Packages" row before pressing USE SELECTED
		// PACKAGE SET.
		robot.answer("OK", root -> !find(root, TextField.class).isEmpty(), root -> find(root, TextField.class).get(0).setText("Tigers"))
				.answer("USE SELECTED PACKAGE SET", root -> {
					TableView<PackageModel.PackageSetSummary> table = find(root, TableView.class).get(0);
					table.getSelectionModel().select(table.getItems().stream().filter(s -> s.getName().equals("Team Packages")).findFirst().get());
					table.fireEvent(click());
				});
		long id = fx(() -> editor.startNewOrder(false));
		assertEquals("Tigers (1)", orders.getOrderName(id));
		Order order = orders.getOrder(id);
		assertEquals(Order.StatusCode.NotSent, order.getStatus());
		assertTrue(panel() instanceof SelectImagesController);

		// a folder of images whose GROUP subfolder holds the group images
		File team = new File(home, "team");
		List<File> groups = images(new File(team, "GROUP"), "g1", "g2");
		List<File> people = images(team, "p1", "p2", "p3", "p4");
		ArrayList<File> all = new ArrayList<>(groups);
		all.addAll(people);
		robot.answer("CONTINUE TO NEXT STEP");
		// call looks up a method whose parameter type is exactly the argument's class, here
		// ArrayList, so AddImagesToOrder must take an ArrayList.
		act(() -> call(panel(), "AddImagesToOrder", all));
		// Six boxes are the two group images plus the four people.
		waitFor(() -> panel() instanceof IdentifyGroupsController && boxes().size() == 6);
		ImageStorage images = new ImageStorage();
		// Images in the GROUP subfolder become the order's group images.
		assertEquals(2, images.getOrderGroupImages(id).size());
		assertFalse(fx(() -> panel().lookup("#ErrorMessage").isVisible()));
		press("CONTINUE");

		// group members: g1 gets p1 and p2, g2 gets p3 and p4
		waitFor(() -> panel() instanceof GroupOperationsController && boxes().size() == 2);
		clickImage(image(id, groups.get(0)));
		waitFor(() -> panel() instanceof GroupMembersController && boxes().size() == 4);
		clickImage(image(id, people.get(0)));
		clickImage(image(id, people.get(1)));
		// Selection is read through waitFor, and selected() lists ids in grid order, so the
		// expected list is p1 then p2.
		waitFor(() -> selected().equals(List.of(image(id, people.get(0)), image(id, people.get(1)))));
		press("NEXT GROUP");
		clickImage(image(id, people.get(2)));
		clickImage(image(id, people.get(3)));
		waitFor(() -> selected().equals(List.of(image(id, people.get(2)), image(id, people.get(3)))));
		press("PREVIOUS GROUP");	// members already in the group show selected
		waitFor(() -> selected().equals(List.of(image(id, people.get(0)), image(id, people.get(1)))));
		press("NEXT GROUP");
		// The first press moves from g1 to g2, and the second passes the last group and returns to
		// the group list.
		press("NEXT GROUP");
		waitFor(() -> panel() instanceof GroupOperationsController);
		// p4 now shares g2's group reference.
		assertEquals(images.load(image(id, groups.get(1))).getGroupRef(), images.load(image(id, people.get(3))).getGroupRef());
		press("CONTINUE");

		// group information for both groups
		waitFor(() -> panel() instanceof GroupOperationsController && ((Label) panel().lookup("#InstructionsLabel")).getText().contains("INFORMATION"));
		clickImage(image(id, groups.get(0)));
		// Clicking g1 starts at the first group, and each NEXT GROUP moves on, so Red Team goes to
		// g1 and Blue Team to g2.
		for (String name : new String[] {"Red Team", "Blue Team"}) {
			waitFor(() -> panel() instanceof GroupInfoController);
			for (String field : new String[] {"GroupText1", "CompositeName1", "CompositeText1", "OverlayText1", "CalendarText1"})
				type(field, "2024 " + name);
			type("GroupName2", name);
			act(() -> {
				((ChoiceBox<String>) panel().lookup("#CalendarMonth")).setValue("March");
				((ComboBox<String>) panel().lookup("#OverlayTextColor")).setValue("Black");	// overlay text needs its colour
				((ComboBox<String>) panel().lookup("#OverlayFont")).setValue("Block");
			});
			press("NEXT GROUP");
		}
		waitFor(() -> panel() instanceof GroupOperationsController);
		assertEquals("Blue Team", images.load(image(id, groups.get(1))).getGroup().getName2());
		assertEquals("March", images.load(image(id, groups.get(0))).getGroup().getCalendarMonth());
		assertEquals("Block", images.load(image(id, groups.get(0))).getGroup().getOverlayFont());
		press("CONTINUE");

		// individual information: the first person's package is copied to everyone, then names
		waitFor(() -> panel() instanceof IdentifyIndividualsController && boxes().size() == 4);
		clickImage(image(id, people.get(0)));
		waitFor(() -> panel() instanceof IndividualInfoController);
		AtomicBoolean stillMarkedOrdered = new AtomicBoolean();
		// The CHOOSE PACKAGES dialog is answered by stepping the first quantity through 1, 2 and
		// 0, recording whether its table row still has the rowordered class, and leaving it at 2.
		// The next three answers serve the COPY SELECTIONS dialogs.
		robot.answer("CONTINUE", root -> {
					IntegerSpinner quantity = find(root, IntegerSpinner.class).get(0);
					// raised step by step, then set back to none: the row is no longer marked ordered
					for (int n : new int[] {1, 2, 0})
						quantity.getValueFactory().setValue(n);
					Parent row = quantity.getParent();
					while (!(row instanceof TableRow))
						row = row.getParent();
					stillMarkedOrdered.set(row.getStyleClass().contains("rowordered"));
					quantity.getValueFactory().setValue(2);
				})
				.answer("YES").answer("ALL INDIVIDUALS").answer("OK");
		press("CHOOSE PACKAGES...");
		assertFalse(stillMarkedOrdered.get());
		// Cleared here so only exceptions logged while copying are counted.
		logged.clear();
		press("COPY SELECTIONS...");
		assertTrue(logged.isEmpty(), "copying logged " + logged.stream().map(r -> String.valueOf(r.getThrown())).toList());	// people without a record yet
		// People are named in grid order p1 to p4; NEXT PERSON after each moves on, and after the
		// last it returns to the list.
		for (String name : new String[] {"ANN LEE", "BOB RAY", "CAL DEE", "DAN FOX"}) {
			waitFor(() -> panel() instanceof IndividualInfoController);
			type("Name", name);
			press("NEXT PERSON");
		}
		waitFor(() -> panel() instanceof IdentifyIndividualsController);
		ImageModel.Image last = images.load(image(id, people.get(3)));
		assertEquals("DAN FOX", last.getIndividual().getName());
		// The quantity of 2 chosen for p1 has been copied to p4's frame.
		assertEquals(2, new FrameStorage().getFrameForIndividualImage(last.getId()).getPackages().get(0).getQuantity());
		press("CONTINUE");

		// review and add to cart
		waitFor(() -> panel() instanceof CartReviewController);
		assertEquals("No errors found!", fx(() -> ((Label) panel().lookup("#statusLabel")).getText()));
		press("ADD TO CART");
		// The status change is polled for, not read once.
		waitFor(() -> orders.getOrder(id).getStatus() == Order.StatusCode.InCart);
		// The cart is emptied again so later tests start with none.
		orders.clearCart();
	}

	@Test
	void savedOrderReopens() throws Exception {
		long id = storedOrder("Saved Order", "saved", "s1", "s2", "s3");
		// This setting makes the image step show the INCLUDE STAFF COMPOSITES label checked below.
		new OrderStorage().setServiceItemFacultyComposites(id, true, 1);
		open(id);
		waitFor(() -> panel() instanceof SelectImagesController
				&& "Saved Order".equals(((Label) panel().lookup("#orderNameLabel")).getText())
				&& "(3 images)".equals(((Label) panel().lookup("#orderImageCount")).getText())
				&& panel().lookup("#useStaffCompositesLabel").isVisible()
				&& "INCLUDE STAFF COMPOSITES".equals(((Label) panel().lookup("#useStaffCompositesLabel")).getText()));
		// The order shows seven tabs, with no DATA IMPORT tab.
		assertEquals(7, fx(() -> tabs.getTabs().size()));

		refusedAtCart();	// the order has no packages
	}

	@Test
	void reorderStartsFromSentOrder() throws Exception {
		OrderStorage orders = new OrderStorage();
		long other = storedOrder("Open Import Order", "openimport", "o1");
		// An order with data import is opened first, so its DATA IMPORT tab shows and the reorder
		// must remove it.
		orders.setUseDataImport(other, true);
		open(other);
		waitFor(() -> panel() instanceof SelectImagesController && tabs.getTabs().stream().anyMatch(t -> t.getText().equals("DATA IMPORT")));
		long sent = storedOrder("Sent Order", "sent", "r1", "r2");
		FrameStorage frames = new FrameStorage();
		for (ImageModel.Image img : new ImageStorage().getOrderImages(sent))
			frames.putFrame(frames.getFrameForIndividualImage(img.getId()));	// people visited, nothing chosen
		orders.setOrderStatus(sent, "S", "");
		// Status "S" is set before reorder, which returns the id of the new order named after the
		// sent one.
		long id = orders.reorder(sent);
		act(() -> {
			editor.editOrder(id, true);
		});
		assertEquals("REORDER 1 of Sent Order", orders.getOrderName(id));
		waitFor(() -> panel() instanceof IdentifyIndividualsController && boxes().size() == 2
				&& boxes().stream().allMatch(b -> b.getImage().getImageRecord().getOrdernumber() == id));
		assertEquals(7, fx(() -> tabs.getTabs().size()));	// the open order's data import tab is gone
		refusedAtCart();	// nothing is chosen
	}

	/** A removed person gives way to the next one. */
	@Test
	void removedPersonGivesWayToTheNext() throws Exception {
		long id = storedOrder("Remove Order", "remove", "m1", "m2", "m3");
		act(() -> editor.editOrder(id, true));
		waitFor(() -> panel() instanceof IdentifyIndividualsController && boxes().size() == 3
				&& boxes().stream().allMatch(b -> b.getImage().getImageRecord().getOrdernumber() == id));
		clickImage(image(id, new File(home, "remove/m1.jpg")));
		waitFor(() -> panel() instanceof IndividualInfoController);
		robot.answer("YES");
		press("REMOVE INDIVIDUAL");
		// Waits until the YES answer for the removal confirmation has been used.
		waitFor(() -> robot.done());
		assertTrue(fx(() -> panel() instanceof IndividualInfoController), "back at the list");
		// After m1 is removed, the info panel shows m2.
		assertEquals("m2.jpg", fx(() -> ((Label) panel().lookup("#IndividualFilename")).getText()));
	}

	@Test
	void csvImportsIntoOrder() throws Exception {
		OrderStorage orders = new OrderStorage();
		long id = storedOrder("Import Order", "import", "i1", "i2", "team");
		// another order's image, and empty groups until the group the import makes gets its id
		long otherImage = image(storedOrder("Other Order", "other", "o1"), new File(home, "other/o1.jpg"));
		while (new GroupStorage().makeNewGroup().getId() < otherImage - 1);
		File csv = new File(home, "names.csv");
		// A header row and two people, both pointing at team.jpg as their group image.
		Files.writeString(csv.toPath(), "File Name,First Name,Last Name,Weight,Group Image\ni1.jpg,Ann,Lee,120,team.jpg\ni2.jpg,Bob,Ray,185,team.jpg\n");
		orders.setUseDataImport(id, true);
		orders.setImportFilename(id, csv.getAbsolutePath());
		open(id);
		waitFor(() -> panel() instanceof SelectImagesController);
		act(() -> {
			tabs.getSelectionModel().select(tabs.getTabs().stream().filter(t -> t.getText().equals("DATA IMPORT")).findFirst().get());
		});
		waitFor(() -> panel() instanceof DataImportController);
		act(() -> {
			((ChoiceBox<?>) panel().lookup("#JobTypeChoiceBox")).getSelectionModel().select(0);
		});
		// Answers the confirmation that AUTOMAP opens.
		robot.answer("YES, DO IT");
		press("AUTOMAP");
		// leaving the editor saves the panel that shows: the field map is kept for the order
		fx(() -> editor.save());
		assertTrue(new ImportStorage().getFieldMapForOrder(id).stream().anyMatch(m -> m.UserFieldsProperty().get().contains("First Name")));
		robot.answer("OK");
		press("IMPORT DATA");
		waitFor(() -> robot.done());
		ImageStorage images = new ImageStorage();
		assertEquals("Ann Lee", images.getImageByFileName(id, "i1.jpg").getIndividual().getName());
		assertEquals("Bob Ray", images.getImageByFileName(id, "i2.jpg").getIndividual().getName());
		assertEquals("120", images.getImageByFileName(id, "i1.jpg").getIndividual().getWeightText());
		// the members join the team's group; the other order's image of the same id stays out
		long group = images.getImageByFileName(id, "team.jpg").getGroupRef();
		assertEquals(otherImage, group);
		assertEquals(group, images.getImageByFileName(id, "i2.jpg").getGroupRef());
		// The other order's image, whose id equals the new group's, gets no group reference.
		assertEquals(0, images.getImage(otherImage).getGroupRef());
		// a file gone since it was chosen is reported, not imported as nothing
		csv.delete();
		// doImport on a deleted file returns a non-empty list of problems.
		assertFalse(new CsvImporter(id, csv.getAbsolutePath()).doImport().isEmpty());
	}

	/** Group information shown for a group without a calendar month, after one with March, leaves its month empty. */
	@Test
	void groupInfoTakesNoMonthFromTheGroupBefore() throws Exception {
		long id = storedOrder("Two Teams", "twoteams", "t1", "t2");
		ImageStorage images = new ImageStorage();
		List<Long> teams = new ArrayList<>();
		for (ImageModel.Image team : images.getOrderImages(id)) {
			images.setImageAsGroup(team);
			teams.add(team.getId());
		}
		GroupModel.Group first = images.load(teams.get(0)).getGroup();
		first.setCalendarMonth("March");
		new GroupStorage().putGroup(first);
		act(() -> {
			GroupInfoController info = new GroupInfoController();
			info.setOrderNumber(id);
			info.setGroupImage(new OrderImageThumbnail(teams.get(0)));
			// The second group is shown after the March one; save then writes the second group,
			// whose month must stay empty.
			info.setGroupImage(new OrderImageThumbnail(teams.get(1)));
			info.save();
		});
		assertEquals("", images.load(teams.get(1)).getGroup().getCalendarMonth());
	}

	/** Review lists the order's issues and refuses to add it to the cart; a second check lists them once. */
	static void refusedAtCart() throws Exception {
		act(() -> tabs.getSelectionModel().select(tabs.getTabs().stream().filter(t -> t.getText().startsWith("REVIEW")).findFirst().get()));
		waitFor(() -> panel() instanceof CartReviewController);
		robot.answer("OK");
		press("ADD TO CART");
		// Collects, for each validator, the keys of its messages.
		List<List<String>> messages = fx(() -> ((CartReviewController) panel()).getValidation().getValidators().stream()
				.map(v -> v.getMessages().stream().map(m -> m.getKey()).toList()).toList());
		// At least one validator reports something, and no validator lists the same key twice.
		assertTrue(messages.stream().anyMatch(m -> !m.isEmpty()) && messages.stream().allMatch(m -> m.size() == m.stream().distinct().count()), messages.toString());
	}

	/** Edit a saved order: the order list, then a click on the order's row. */
	static void open(long id) throws Exception {
		// askEditOrder shows the order list as the selected panel; the row for id is then selected
		// and clicked.
		act(() -> editor.askEditOrder());
		act(() -> {
			TableView<OrderSummary> table = (TableView<OrderSummary>) panel().lookup("#orderTable");
			table.getSelectionModel().select(table.getItems().stream().filter(s -> s.getOrderNumber() == id).findFirst().get());
			table.fireEvent(click());
		});
	}

	/** An order made in storage, with the team package set and images in its own folder. */
	static long storedOrder(String name, String folder, String... files) throws Exception {
		OrderStorage orders = new OrderStorage();
		long id = orders.newOrder(name);
		// Each order gets its own clone of the team package set.
		orders.setOrderPackageSet(id, new PackageStorage().clonePackageSetToOrder(packageSetId, id));
		new ImageStorage().addOrderImages(id, images(new File(home, folder), files));
		return id;
	}

	static List<File> images(File folder, String... names) throws Exception {
		folder.mkdirs();
		List<File> files = new ArrayList<>();
		for (String name : names) {
			BufferedImage img = new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB);
			img.setRGB(0, 0, 0xff0000);
			File f = new File(folder, name + ".jpg");
			ImageIO.write(img, "jpg", f);
			files.add(f);
		}
		return files;
	}

	static long image(long order, File file) {
		// Images are found by full path within the order.
		return new ImageStorage().getImageByFilePath(order, file).getId();
	}

	interface Action {
		void run() throws Exception;
	}

	static void act(Action work) throws Exception {
		TestHome.onFx(() -> {
			work.run();
			return null;
		});
	}

	static <T> T fx(Callable<T> work) throws Exception {
		return TestHome.onFx(work);
	}

	static Node panel() {
		Tab tab = tabs.getSelectionModel().getSelectedItem();
		// Null when no tab is selected.
		return tab == null ? null : tab.getContent();
	}

	/** The image boxes the panel shows (grids keep spare cells hidden). */
	static List<ImageUI.ImageBox> boxes() {
		return find((Parent) panel(), ImageUI.ImageBox.class).stream().filter(b -> {
			// A box counts only if it and every ancestor is visible.
			for (Node n = b; n != null; n = n.getParent())
				if (!n.isVisible())
					return false;
			return true;
		}).toList();
	}

	/** Ids of the shown image boxes marked selected, in grid order. */
	static List<Long> selected() {
		return boxes().stream().filter(b -> b.getStyleClass().contains("selected")).map(b -> b.getImage().getId()).toList();
	}

	static MouseEvent click() {
		// A single primary-button click with the primary button marked down.
		return new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, MouseButton.PRIMARY, 1,
				false, false, false, false, true, false, false, false, false, false, null);
	}

	/** Clicks the image's box in the grid of the panel that shows. */
	static void clickImage(long imageId) throws Exception {
		// Waits until the box shows, because panels fill their grids after the step that opens
		// them.
		waitFor(() -> boxes().stream().anyMatch(b -> b.getImage().getId() == imageId));
		act(() -> {
			boxes().stream().filter(b -> b.getImage().getId() == imageId).findFirst().get().fireEvent(click());
		});
	}

	static void press(String text) throws Exception {
		act(() -> {
			// Only a visible button with exactly this text is pressed; get() throws when none
			// matches.
			find((Parent) panel(), Button.class).stream().filter(b -> text.equals(b.getText()) && b.isVisible()).findFirst().get().fire();
		});
	}

	static void type(String fxid, String text) throws Exception {
		act(() -> {
			((TextInputControl) panel().lookup("#" + fxid)).setText(text);
		});
	}

	static void call(Object target, String method, Object arg) throws Exception {
		Method m = target.getClass().getDeclaredMethod(method, arg.getClass());
		m.setAccessible(true);
		m.invoke(target, arg);
	}

	static Object fieldOf(Object target, String name) throws Exception {
		Field f = target.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(target);
	}

	static void waitFor(Callable<Boolean> condition) throws Exception {
		// The condition is checked on the FX thread every 100 ms for up to 30 seconds.
		long end = System.currentTimeMillis() + 30000;
		while (!Boolean.TRUE.equals(fx(condition))) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out on " + fx(() -> panel() == null ? null : panel().getClass().getSimpleName() + " with " + boxes().size() + " images")
						+ "; unexpected dialogs " + robot.unexpected);
			Thread.sleep(100);
		}
	}
}
