/*
 * Drives the package-set designer through its JavaFX controls the way a user would, then checks
 * the results on screen and in PackageStorage. Each test loads packageDesigner.fxml into a new
 * PackageSetDesignerController shown in its own Stage, and reaches private controls by field name
 * through TestHome.field. A DialogRobot answers the dialogs that product clicks, duplicates and
 * deletes open. Plain control work runs on the FX thread through TestHome.onFx. Clicks that open a
 * modal dialog are posted with Platform.runLater instead, so the test thread stays free to wait on
 * the robot while the dialog blocks. Each test uses its own set name because summary returns the
 * first stored set with a matching name.
 */
package com.cymefen.app.controllers;

import static com.cymefen.DesignCatalog.designRadio;
import static com.cymefen.TestHome.waitFor;
import static com.cymefen.app.controllers.DialogRobot.button;
import static com.cymefen.TestHome.field;
import static com.cymefen.app.controllers.DialogRobot.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cymefen.DesignCatalog;
import com.cymefen.TestHome;
import com.cymefen.TestWeb;
import com.cymefen.app.model.GroupDesignsModel;
import com.cymefen.app.model.PackageModel;
import com.cymefen.app.model.storage.PackageStorage;
import com.cymefen.applib.ui.PackageManager;
import com.cymefen.lib.ui.FormLoader;
import com.cymefen.lib.ui.IntegerSpinner;

import java.util.List;
import java.util.Optional;

import javafx.application.Platform;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.TreeCell;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The package designer as a new user works it: two packages with a pro design are made from the
 * product tree and saved, the set is reopened, a new set is started, and the set is duplicated and
 * the copy deleted from the list.
 */
class PackageSetDesignerTest {

	@BeforeAll
	static void setUp() throws Exception {
		// Runs once before any test; every designer in this class is loaded only after the web
		// service, the design catalog and JavaFX have been started here.
		TestWeb.start();
		DesignCatalog.store();
		TestHome.fx();
	}

	@Test
	void packageSetIsMadeSavedReopenedDuplicatedAndDeleted() throws Exception {
		// Prepares the design selector with the PRO type and the Slam design, which package B
		// picks later in this test.
		DesignCatalog.loadSelector("PRO", "Slam");

		PackageSetDesignerController designer = new PackageSetDesignerController();
		// The loaded view is kept so that row() can search the set list's table rows in it later.
		Parent view = TestHome.onFx(() -> {
			Parent v = FormLoader.load("packageDesigner.fxml", designer);
			Stage stage = new Stage();
			stage.setScene(new Scene(v, 1400, 900));
			stage.show();
			return v;
		});
		// Controls are read from private fields by name, so renaming a field in the controller,
		// the manager or the fxml breaks these lookups.
		TabPane tabs = (TabPane) field(designer, "packageDesignerTabs");
		Tab editTab = (Tab) field(designer, "editPackageTab"), listTab = (Tab) field(designer, "packageSetTab"), newTab = (Tab) field(designer, "newPackageTab");
		PackageManager manager = (PackageManager) field(designer, "_packageManager");
		TextField name = (TextField) field(manager, "packageSetName");
		TreeView<?> tree = (TreeView<?>) field(manager, "productTree");
		// The product tree fills only after the view is shown; a click made before its root is set
		// would find no leaves.
		waitFor(() -> TestHome.onFx(() -> tree.getRoot() != null));

		// package A: two 8x10 prints
		TestHome.onFx(() -> {
			name.setText("Team Pack");
			return null;
		});
		// The robot is armed before the click. It answers the product dialog with ADD after
		// setting its first IntegerSpinner to 2, which is the quantity the stored 8x10 product is
		// later checked to hold.
		DialogRobot robot = new DialogRobot().answer("ADD", root -> find(root, IntegerSpinner.class).get(0).getValueFactory().setValue(2));
		clickProduct(tree, "8X10 PRINT");
		// Waits until the robot reports done before touching the next control.
		waitFor(robot::done);
		TestHome.onFx(() -> {
			// Closes package A, so the next product starts package B.
			button(manager, "ADD ANOTHER PACKAGE").fire();
			return null;
		});
		// package B: trader cards with the "Slam" design
		robot.answer("SET A DEFAULT DESIGN").answer("DONE", root -> designRadio(root, "Slam").setSelected(true)).answer("ADD");
		clickProduct(tree, "PRO TRADER CARDS");
		waitFor(robot::done);
		// The product table shows only the package being made, so a single row means B holds just
		// its trader cards.
		waitFor(() -> TestHome.onFx(() -> ((TableView<?>) field(manager, "packageProductTable")).getItems().size() == 1));
		TestHome.onFx(() -> {
			button(manager, "SAVE & EXIT").fire();
			return null;
		});
		assertTrue(robot.unexpected.isEmpty(), robot.unexpected.toString());

		PackageStorage storage = new PackageStorage();
		// orElseThrow fails the test here if saving stored no set under this name.
		PackageModel.PackageSetSummary saved = summary("Team Pack").orElseThrow();
		assertEquals(2L, saved.getPackageCount());
		List<PackageModel.Package> packages = storage.getPackageSet(saved.getId());
		// Packages are named A and B in the order they were made.
		assertEquals(List.of("A", "B"), packages.stream().map(PackageModel.Package::getName).toList());
		// 810 is the item code stored for the 8X10 PRINT leaf, and 2 is the quantity set in its
		// dialog.
		assertEquals("810", packages.get(0).getProducts().get(0).getProduct().getItemCode());
		assertEquals(2, packages.get(0).getProducts().get(0).getQuantity());
		assertEquals("PTC", packages.get(1).getProducts().get(0).getProduct().getItemCode());
		// The Slam choice is stored as the set's PRO default under the number D100.
		assertEquals("D100", storage.getPackageSetSummary(saved.getId()).getDefaultDesign(GroupDesignsModel.DesignType.PRO).getNumber());
		assertEquals("", TestHome.onFx(name::getText), "after saving the editor starts a new set");

		// reopen it from the list
		TestHome.onFx(() -> {
			tabs.getSelectionModel().select(listTab);
			return null;
		});
		TestHome.onFx(() -> {
			// The row is selected and then sent click(), a single primary click, which opens that
			// set. row returns null if the set is not listed, so this step then throws.
			TableRow<?> row = row(view, "Team Pack");
			row.getTableView().getSelectionModel().select(row.getIndex());
			row.getTableView().fireEvent(click());
			return null;
		});
		// The test waits until both stored packages appear in the package table before reading the
		// editor.
		waitFor(() -> TestHome.onFx(() -> ((TableView<?>) field(manager, "packageTable")).getItems().size() == 2));
		assertEquals("Team Pack", TestHome.onFx(name::getText));
		assertEquals(editTab, tabs.getSelectionModel().getSelectedItem());
		// The design list box inside the manager shows the trader design by its name.
		assertEquals("Slam", TestHome.onFx(() -> ((Label) field(field(manager, "designsListBox"), "labelTraderDesign")).getText()));

		// while a stored set is open, the new-set tab starts a blank one
		assertTrue(tabs.getTabs().contains(newTab));
		TestHome.onFx(() -> {
			// Selecting the new-set tab clears the editor, removes that tab and returns to the
			// edit tab, as the checks that follow require.
			tabs.getSelectionModel().select(newTab);
			return null;
		});
		waitFor(() -> TestHome.onFx(() -> !tabs.getTabs().contains(newTab)));
		assertEquals("", TestHome.onFx(name::getText));
		assertEquals(0, TestHome.onFx(() -> ((TableView<?>) field(manager, "packageTable")).getItems().size()));
		assertEquals(editTab, tabs.getSelectionModel().getSelectedItem());

		// duplicate it under a new name; the copy opens for editing
		TestHome.onFx(() -> {
			tabs.getSelectionModel().select(listTab);
			return null;
		});
		// The duplicate dialog's first text field is given the copy's name before OK.
		robot.answer("OK", root -> find(root, TextField.class).get(0).setText("Team Pack Copy"));
		// DUPLICATE is looked up inside the Team Pack row. The click is posted because it opens
		// the name dialog.
		Platform.runLater(() -> button(row(view, "Team Pack"), "DUPLICATE").fire());
		// The copy opening in the editor under its new name is the sign that duplication finished.
		waitFor(() -> TestHome.onFx(() -> name.getText().equals("Team Pack Copy")));
		PackageModel.PackageSetSummary copy = summary("Team Pack Copy").orElseThrow();
		// A different id shows the copy is a new set. Its two packages and D100 default show that
		// the contents were carried over.
		assertNotEquals(saved.getId(), copy.getId());
		assertEquals(2, storage.getPackageSet(copy.getId()).size());
		assertEquals("D100", storage.getPackageSetSummary(copy.getId()).getDefaultDesign(GroupDesignsModel.DesignType.PRO).getNumber());

		// delete the copy from the list: the set and its packages are gone, the original stays
		TestHome.onFx(() -> {
			tabs.getSelectionModel().select(listTab);
			return null;
		});
		// YES confirms the delete prompt.
		robot.answer("YES");
		// The row's delete control is its Button with the package_deleteicon style class.
		Platform.runLater(() -> find(row(view, "Team Pack Copy"), Button.class).stream()
				.filter(b -> b.getStyleClass().contains("package_deleteicon")).findFirst().orElseThrow().fire());
		waitFor(robot::done);
		// Storage is polled until the copy's summary is gone.
		waitFor(() -> summary("Team Pack Copy").isEmpty());
		assertTrue(storage.getPackageSet(copy.getId()).isEmpty());
		assertEquals(2, storage.getPackageSet(saved.getId()).size());
		assertTrue(robot.unexpected.isEmpty(), robot.unexpected.toString());
		assertFalse(TestHome.onFx(() -> row(view, "Team Pack Copy") != null));
	}

	/** A product removed from a package not yet added keeps that package, and the next package follows it. */
	@Test
	void productRemovedFromANewPackage() throws Exception {
		// Both products below go into package A, which has not been added yet.
		PackageManager manager = newSet("Trim Pack");
		TreeView<?> tree = (TreeView<?>) field(manager, "productTree");
		TableView<?> products = (TableView<?>) field(manager, "packageProductTable");
		DialogRobot robot = new DialogRobot().answer("ADD");
		clickProduct(tree, "8X10 PRINT");
		waitFor(() -> TestHome.onFx(() -> products.getItems().size() == 1));
		robot.answer("ADD");
		clickProduct(tree, "MONEY ENVELOPES");
		waitFor(() -> TestHome.onFx(() -> products.getItems().size() == 2));
		// remove the prints with their delete button
		robot.answer("Yes");
		// The 810 row is found by the item behind the TableRow, and its Button with the deleteicon
		// style class is fired.
		Platform.runLater(() -> find(products, TableRow.class).stream()
				.filter(r -> r.getItem() instanceof PackageModel.ProductWithQuantityAndDesign p && p.getProduct().getItemCode().equals("810"))
				.flatMap(r -> find(r, Button.class).stream()).filter(b -> b.getStyleClass().contains("deleteicon")).findFirst().orElseThrow().fire());
		// The table empties after the removal, yet MONEY ENV stays in package A, so the next print
		// starts package B.
		waitFor(() -> TestHome.onFx(() -> products.getItems().isEmpty()));
		robot.answer("ADD");
		clickProduct(tree, "8X10 PRINT");
		waitFor(() -> TestHome.onFx(() -> products.getItems().size() == 1));
		TestHome.onFx(() -> {
			button(manager, "SAVE & EXIT").fire();
			return null;
		});
		assertTrue(robot.unexpected.isEmpty(), robot.unexpected.toString());

		List<PackageModel.Package> packages = new PackageStorage().getPackageSet(summary("Trim Pack").orElseThrow().getId());
		// A holds only the envelopes, and B holds only the prints added after the removal.
		assertEquals(List.of("A", "B"), packages.stream().map(PackageModel.Package::getName).toList());
		assertEquals(List.of("MONEY ENV"), packages.get(0).getProducts().stream().map(p -> p.getProduct().getItemCode()).toList());
		assertEquals(List.of("810"), packages.get(1).getProducts().stream().map(p -> p.getProduct().getItemCode()).toList());
	}

	/** Deleting the package before the one being made keeps the products of the one being made. */
	@Test
	void packageBeforeTheNewOneIsDeleted() throws Exception {
		PackageManager manager = newSet("Cut Pack");
		TreeView<?> tree = (TreeView<?>) field(manager, "productTree");
		TableView<?> products = (TableView<?>) field(manager, "packageProductTable");
		DialogRobot robot = new DialogRobot().answer("ADD");
		clickProduct(tree, "8X10 PRINT");
		waitFor(() -> TestHome.onFx(() -> products.getItems().size() == 1));
		TestHome.onFx(() -> {
			button(manager, "ADD ANOTHER PACKAGE").fire();
			return null;
		});
		robot.answer("ADD");
		clickProduct(tree, "MONEY ENVELOPES");
		// The table now shows only package B, hence one row again.
		waitFor(() -> TestHome.onFx(() -> products.getItems().size() == 1));
		// delete package A while B is being made
		TableView<?> packageTable = (TableView<?>) field(manager, "packageTable");
		robot.answer("Yes");
		// The only package_deleteicon button in the package table belongs to A, the one package
		// added so far; the wait below for an empty table confirms it is gone.
		Platform.runLater(() -> find(packageTable, Button.class).stream()
				.filter(b -> b.getStyleClass().contains("package_deleteicon")).findFirst().orElseThrow().fire());
		waitFor(() -> TestHome.onFx(() -> packageTable.getItems().isEmpty()));
		TestHome.onFx(() -> {
			button(manager, "SAVE & EXIT").fire();
			return null;
		});
		assertTrue(robot.unexpected.isEmpty(), robot.unexpected.toString());

		List<PackageModel.Package> packages = new PackageStorage().getPackageSet(summary("Cut Pack").orElseThrow().getId());
		// B, the package still being made when A was deleted, is stored under the name A with its
		// MONEY ENV product.
		assertEquals(List.of("A"), packages.stream().map(PackageModel.Package::getName).toList());
		assertEquals("MONEY ENV", packages.get(0).getProducts().get(0).getProduct().getItemCode());
	}

	/** Opens the designer in a window of its own, waits for the product tree and names the new set. */
	private static PackageManager newSet(String name) throws Exception {
		// Unlike the first test, the view is not kept, since these tests never call row().
		PackageSetDesignerController designer = new PackageSetDesignerController();
		TestHome.onFx(() -> {
			Stage stage = new Stage();
			stage.setScene(new Scene(FormLoader.load("packageDesigner.fxml", designer), 1400, 900));
			stage.show();
			return null;
		});
		PackageManager manager = (PackageManager) field(designer, "_packageManager");
		TreeView<?> tree = (TreeView<?>) field(manager, "productTree");
		waitFor(() -> TestHome.onFx(() -> tree.getRoot() != null));
		TestHome.onFx(() -> {
			((TextField) field(manager, "packageSetName")).setText(name);
			return null;
		});
		return manager;
	}

	/**
	 * Returns the first stored set whose name equals this one, or empty; waitFor polls it after a
	 * delete.
	 */
	private static Optional<PackageModel.PackageSetSummary> summary(String name) {
		return new PackageStorage().getPackageSetSummaryList().stream().filter(s -> name.equals(s.getName())).findFirst();
	}

	/** Expands the tree and clicks the product's leaf, as the user does; the click opens the product dialog, so it is not waited for. */
	private static void clickProduct(TreeView<?> tree, String description) throws Exception {
		// Expanding and laying out happen in one FX call. The leaf search is posted afterwards
		// with another applyCss and layout, because a TreeView makes cells only for rows it has
		// laid out.
		TestHome.onFx(() -> {
			expand(tree.getRoot());
			tree.layout();
			return null;
		});
		Platform.runLater(() -> {
			tree.applyCss();
			tree.layout();
			// Only a leaf whose cell text matches exactly is clicked. The AssertionError is thrown
			// on the FX thread, not on the test thread.
			for(TreeCell<?> cell : find(tree, TreeCell.class))
				if(cell.getTreeItem() != null && cell.getTreeItem().isLeaf() && cell.getText().equals(description)) {
					cell.fireEvent(click());
					return;
				}
			throw new AssertionError("no product " + description);
		});
	}

	/**
	 * Recursively expands every descendant so that deep leaves get cells.
	 */
	private static void expand(TreeItem<?> item) {
		item.setExpanded(true);
		for(TreeItem<?> child : item.getChildren())
			expand(child);
	}

	/**
	 * Returns the first table row anywhere in the view whose item is the set summary with this
	 * name, or null.
	 */
	private static TableRow<?> row(Parent view, String setName) {
		for(TableRow<?> row : find(view, TableRow.class))
			if(row.getItem() instanceof PackageModel.PackageSetSummary s && setName.equals(s.getName()))
				return row;
		return null;
	}

	/**
	 * A synthesized primary-button single click at (5,5) in both local and screen coordinates,
	 * with the primary button down and stillSincePress set, and no pick result.
	 */
	private static MouseEvent click() {
		return new MouseEvent(MouseEvent.MOUSE_CLICKED, 5, 5, 5, 5, MouseButton.PRIMARY, 1, false, false, false, false, true, false, false, true, false, true, null);
	}
}
