/*
 * Loads the main window, start screen, dialog frame and About box with their controllers and
 * checks their @FXML fields, layout and a few handlers. UI work runs on the FX thread through
 * TestHome.onFx, and private fields are read by name through TestHome.field, so renaming a field
 * in a view or controller breaks these tests. Dialogs are answered by a DialogRobot whose answers
 * are queued before the call that opens them. Each test ends by checking that every queued answer
 * was used and that no dialog went unanswered.
 */
package com.cymefen.app.controllers;

import static com.cymefen.TestHome.assertFxmlFieldsSet;
import static com.cymefen.TestHome.field;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cymefen.TestHome;
import com.cymefen.TestWeb;
import com.cymefen.app.AppVersion;
import com.cymefen.app.Config;
import com.cymefen.app.dialogs.AboutBox;
import com.cymefen.app.model.OrderModel.Order;
import com.cymefen.app.model.storage.OrderStorage;
import com.cymefen.lib.ui.Alerts;
import com.cymefen.lib.ui.DraggableDialog;
import com.cymefen.lib.ui.FormLoader;
import com.cymefen.lib.utility.AppLogger;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javafx.event.Event;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.MenuBar;
import javafx.scene.control.TabPane;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.VBox;

import org.apache.commons.io.IOUtils;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The views of the main window, the start screen, the dialog frame and the About box load with
 * their controllers and set every @FXML field.
 */
class MainWindowViewsTest {

	@BeforeAll
	static void setUp() throws Exception {
		// Runs once for the class: the web service starts, the log goes into the home folder
		// TestHome.init prepares, and the FX toolkit starts before any view is built.
		TestWeb.start();
		AppLogger.initialize("test", new File(TestHome.init(), "shelltest.log").getPath());
		TestHome.fx();
	}

	/**
	 * The main window view, loaded into MasterFormController as the program does (without its
	 * initialize); fields and handlers are those of MasterFormController itself.
	 */
	@Test
	void masterFormSetsEveryFieldAndOffersEveryHandler() throws Exception {
		MasterFormController form = TestHome.onFx(TestHome::masterForm);
		assertFxmlFieldsSet(form);

		// The view is read as raw text. A handler is referenced as "#name" in quotes, so with the
		// closing quote "#nav" would not match "#navExpand".
		String view = IOUtils.toString(getClass().getResource("/fxml/masterform.fxml"), "UTF-8");
		List<String> unreachable = new ArrayList<>();
		// getDeclaredMethods covers only MasterFormController's own methods, not inherited ones.
		for (Method m : MasterFormController.class.getDeclaredMethods())
			if (m.isAnnotationPresent(FXML.class) && !view.contains("\"#" + m.getName() + "\""))
				unreachable.add(m.getName());
		assertTrue(unreachable.isEmpty(), "no control calls " + unreachable);

		// doScreenHeightSetup removes one header from stackBox, and the short layout removes the
		// section headers and trailers from their sections.
		VBox stackBox = (VBox) field(form, "stackBox");
		// Both headers are still children of stackBox because this form was never laid out for a
		// screen height.
		assertSame(stackBox, ((Node) field(form, "headerTall")).getParent());
		assertSame(stackBox, ((Node) field(form, "headerShort")).getParent());
		// Field names are built by joining strings, e.g. orderPrepSection, orderPrepHeader and
		// orderPrepTrailer.
		for (String section : new String[] {"orderPrep", "orderCreation", "orderTools"}) {
			Object box = field(form, section + "Section");
			assertSame(box, ((Node) field(form, section + "Header")).getParent(), section);
			assertSame(box, ((Node) field(form, section + "Trailer")).getParent(), section);
		}
		// The csmenu field must be one of the menus in the main menu bar.
		assertTrue(((MenuBar) field(form, "mainMenu")).getMenus().contains(field(form, "csmenu")));
	}

	@Test
	void dialogFrameSetsEveryFieldAndLetsButtonsAndResizeHandleGo() throws Exception {
		DraggableDialog dialog = TestHome.onFx(() -> {
			DraggableDialog d = new DraggableDialog();
			// hideButtons runs on the FX thread before the checks below.
			d.hideButtons();
			return d;
		});
		assertFxmlFieldsSet(dialog);
		// both are direct children of the frame, so hiding takes them out of the window
		assertNull(dialog.getButtonBar().getParent());
		assertNull(((Node) field(dialog, "resizeHandleContainer")).getParent());
	}

	@Test
	void aboutBoxSetsEveryFieldAndShowsTheVersion() throws Exception {
		AboutBox about = TestHome.onFx(AboutBox::new);
		assertFxmlFieldsSet(about);
		// The aboutContents node must be placed directly in the box's content.
		assertSame(about.getContent(), ((Node) field(about, "aboutContents")).getParent());
		assertEquals(AppVersion.getVersion(), ((Label) field(about, "versionLabel")).getText());
		// The company label shows the lab name from Config.
		assertEquals(Config.getLabName(), ((Label) field(about, "lblCompany")).getText());
	}

	@Test
	void startScreenSetsEveryFieldAndDropsTheVipTab() throws Exception {
		StartScreenController start = new StartScreenController();
		Parent view = TestHome.onFx(() -> FormLoader.load("startscreen.fxml", start));
		assertNotNull(view);
		assertFxmlFieldsSet(start);
		TabPane tabs = (TabPane) field(start, "StartScreenTabs");
		// vipTab is set from the view, but the controller has taken it out of the tab pane.
		assertFalse(tabs.getTabs().contains(field(start, "vipTab")));
		// The first stylesheet of the loaded view must be the one ending in events.css.
		assertTrue(view.getStylesheets().get(0).endsWith("events.css"));
	}

	/** Callers pass "" or null for a confirmation with one button only. */
	@Test
	void confirmWithoutNoTextShowsOneButton() throws Exception {
		// The button count is set inside the robot's callback, so it is held in an AtomicInteger.
		AtomicInteger buttons = new AtomicInteger();
		// Answers are used in the order queued: the first dialog counts its buttons before
		// "Continue" is pressed, and the second is answered "OK".
		DialogRobot robot = new DialogRobot()
				.answer("Continue", root -> buttons.set(DialogRobot.find(root, Button.class).size()))
				.answer("OK");
		// Confirm returns true here after the robot presses the only button.
		assertTrue(TestHome.onFx(() -> Alerts.Confirm("Cannot cancel", "Cancel Failed", "Continue", "")));
		assertEquals(1, buttons.get());
		assertTrue(TestHome.onFx(() -> Alerts.Confirm(new Label("notes"), "Release Notes", "OK", null)));
		// done() is true once every queued answer is used, and unexpected lists dialogs that
		// matched none.
		assertTrue(robot.done() && robot.unexpected.isEmpty(), "" + robot.unexpected);
	}

	/**
	 * Clear Cart takes the orders out of the cart, Clear Uploads marks the queued ones sent, and the
	 * navigation panel collapses and expands, each through its main-window handler.
	 */
	@Test
	void cartAndUploadsAreClearedAndNavigationFolds() throws Exception {
		OrderStorage orders = new OrderStorage();
		// One order goes into the cart and the other is queued to send, giving each clear handler
		// something to act on.
		long inCart = orders.newOrder("Cart order");
		orders.putOrderInCart(inCart);
		long queued = orders.newOrder("Queued order");
		orders.queueOrderToSend(queued, 0);
		// The two YES answers serve the Clear Cart and Clear Uploads confirmations, in that order.
		DialogRobot robot = new DialogRobot().answer("YES").answer("YES");
		TestHome.onFx(() -> {
			MasterFormController form = TestHome.masterForm();
			TestHome.masterFormMethod("doScreenHeightSetup").invoke(form);
			// Handlers are invoked by reflection with null events, so these four must not read
			// their event.
			TestHome.masterFormMethod("askClearCart", Event.class).invoke(form, (Event) null);
			TestHome.masterFormMethod("askClearUploads", Event.class).invoke(form, (Event) null);

			Node floating = (Node) field(form, "navigationPanelFloating");
			TestHome.masterFormMethod("navCollapse", MouseEvent.class).invoke(form, (MouseEvent) null);
			assertFalse(floating.isVisible());
			// The collapsed fixed navigation panel is 50 wide.
			assertEquals(50, ((VBox) field(form, "navigationPanelFixed")).getPrefWidth());
			TestHome.masterFormMethod("navExpand", Event.class).invoke(form, (Event) null);
			assertTrue(floating.isVisible());
			return null;
		});
		assertEquals(0, orders.countOrdersInCart());
		assertFalse(orders.getUploadableOrderNumbers().contains(queued));
		// Clearing uploads leaves the queued order with status Sent rather than removing it.
		assertEquals(Order.StatusCode.Sent, orders.getOrder(queued).getStatus());
		// The cart order is deleted; the sent order is left in storage.
		orders.deleteOrder(inCart);
		assertTrue(robot.done() && robot.unexpected.isEmpty(), "" + robot.unexpected);
	}
}
