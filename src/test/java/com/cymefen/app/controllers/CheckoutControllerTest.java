package com.cymefen.app.controllers;

import static com.cymefen.app.controllers.DialogRobot.button;
import static com.cymefen.TestHome.assertFxmlFieldsSet;
import static com.cymefen.TestHome.field;
import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.cymefen.DesignCatalog;
import com.cymefen.TestHome;
import com.cymefen.TestOrders;
import com.cymefen.TestWeb;
import com.cymefen.app.Config;
import com.cymefen.app.model.BatchModel;
import com.cymefen.app.model.OrderModel.Order;
import com.cymefen.app.model.OrderModel.OrderSummary;
import com.cymefen.app.model.storage.BatchStorage;
import com.cymefen.app.model.storage.OrderStorage;
import com.cymefen.applib.backend.AccountInfo;
import com.cymefen.applib.backend.BackendAPI;
import com.cymefen.applib.backend.SavedCreditCard;
import com.cymefen.applib.ui.Direct2HomeDetails;
import com.cymefen.applib.ui.NewCreditCardForm;
import com.cymefen.lib.ui.LimitedTextField;
import com.cymefen.lib.utility.AppLogger;

import java.io.File;
import java.nio.file.Files;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.Label;
import javafx.scene.control.Labeled;
import javafx.scene.control.Slider;
import javafx.scene.control.TableView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import stubs.LabWebServer;

/**
 * Account info and the cart against the lab web stand-in, through the controllers and their views,
 * logged in as the demo customer (taxable, ships to Missouri) unless a test says otherwise.
 */
@SuppressWarnings("unchecked")
class CheckoutControllerTest {

	private static final BackendAPI api;

	static {
		try {
			TestHome.init();
			// Runs before BackendAPI.getInstance below and before any test touches Config, which
			// reads the host setting once when it is loaded.
			TestWeb.start();
		} catch(Exception e) {
			// A static initializer cannot throw checked exceptions, so the failure is wrapped and
			// the class fails to initialize.
			throw new IllegalStateException(e);
		}
		api = BackendAPI.getInstance();
	}

	private DialogRobot _robot;
	/**
	 * Static so that the static cartOrder can record each order it makes; logOut deletes them and
	 * clears the list.
	 */
	private static final List<Long> _orders = new ArrayList<>();

	@BeforeAll
	static void setUp() throws Exception {
		AppLogger.initialize("test", new File(TestHome.init(), "checkouttest.log").getPath());
		DesignCatalog.store();
		TestHome.fx();
	}

	@BeforeEach
	void logIn() throws Exception {
		_robot = new DialogRobot();
		// Orders left in the cart would add to the prices the tests compare.
		new OrderStorage().clearCart();
		login("2000001", "demo");
	}

	@AfterEach
	void logOut() throws Exception {
		// Only the approved-payment test sets this to true, so no later test inherits approved
		// payments.
		LabWebServer.approvePayments = false;
		api.logout();
		// leave nothing in the cart or queued for the tests that follow
		for(long order : _orders)
			new OrderStorage().deleteOrder(order);
		_orders.clear();
		// a robot left running would dismiss the dialogs of later tests
		_robot.stop();
		assertTrue(_robot.done(), "a dialog the test expected never showed");
		// unexpected holds the label texts of each modal that no step answered and that the robot
		// dismissed with its first button.
		assertEquals(List.of(), _robot.unexpected);
	}

	/** A remembered login ("Keep me logged in"), so no login dialog shows. */
	private static void login(String user, String password) {
		// logIn returns the customer number the lab accepted, so comparing it with the user name
		// shows that the login worked.
		assertEquals(Long.parseLong(user), TestWeb.logIn(Config.Personas.BRI, user, password));
		Config.setPersona(api.getProvider());
	}

	@Test
	void viewsSetEveryField() throws Exception {
		// An order in the cart means the checkout view is built with something to show before its
		// fields are checked.
		cartOrder("Views order");
		for(Object view : TestHome.onFx(() -> List.of(new AccountInfoController(api.getCustomerNumber()), new CheckoutController(),
				new NewCreditCardForm(), new Direct2HomeDetails())))
			assertFxmlFieldsSet(view);
		// the card form's lists come from its view: the prompt first and selected, then the validator's order
		NewCreditCardForm form = TestHome.onFx(NewCreditCardForm::new);
		ChoiceBox<?> types = (ChoiceBox<?>)field(form, "cardType");
		assertEquals(List.of("Please Select...", "AMEX", "Discover", "MasterCard", "Visa"), types.getItems());
		assertEquals(0, types.getSelectionModel().getSelectedIndex());
		assertEquals(12, ((ChoiceBox<?>)field(form, "expireMonth")).getItems().size());
	}

	@Test
	void accountEditedAndSavedAtTheLab() throws Exception {
		// The OK step checks the confirmation text before clicking, so a save that shows any other
		// message leaves the dialog to be dismissed as unexpected.
		_robot.answer("OK", root -> assertTrue(texts(root).contains("Account Information has been updated.")));
		TestHome.onFx(() -> {
			AccountInfoController info = new AccountInfoController(api.getCustomerNumber());
			text(info, "phone").setText("555-0142");
			text(info, "shippingCity").setText("Independence");
			button(info, "SAVE").fire();
			return null;
		});
		// read back from the lab after a new login
		login("2000001", "demo");
		AccountInfo saved = api.getAccountInfo();
		assertEquals("555-0142", saved.getPhone());
		assertEquals("Independence", saved.getShippingAddress().getCity());
		// State, billing country and both street lines were not edited, so these checks show that
		// the save kept the rest of the account.
		assertEquals("Missouri", saved.getShippingAddress().getState());
		assertEquals("United States", saved.getBillingAddress().getCountry());
		assertEquals(List.of("12 Sample Lane", "Suite 3"), saved.getShippingAddress().getStreet());
	}

	@Test
	void cardSavedAndRemoved() throws Exception {
		// Three steps in order: fill in the new card form and press CONTINUE, then accept the next
		// two dialogs with OK and YES.
		_robot.answer("CONTINUE", root -> {
			NewCreditCardForm form = DialogRobot.find(root, NewCreditCardForm.class).get(0);
			try {
				((ChoiceBox<String>)field(form, "cardType")).getSelectionModel().select("Visa");
				((ChoiceBox<String>)field(form, "expireYear")).getSelectionModel().select(2);
				// The number ends in 1881, the suffix by which the card is found below, both in
				// the table and at the lab.
				text(form, "cardNumber").setText("4012888888881881");
				text(form, "cvvNumber").setText("123");
				text(form, "billingZip").setText("64101");
			} catch(Exception e) {
				throw new IllegalStateException(e);
			}
		}).answer("OK").answer("YES");
		TestHome.onFx(() -> {
			AccountInfoController info = new AccountInfoController(api.getCustomerNumber());
			// Placing the view in a Scene lets applyCss and layout below build the table's cells,
			// which hold the DELETE buttons.
			new Scene(info);
			button(info, "ADD CREDIT CARD").fire();
			TableView<SavedCreditCard> table = (TableView<SavedCreditCard>)field(info, "savedCcTable");
			assertTrue(table.getItems().stream().anyMatch(c -> c.getCcHash().endsWith("1881")), "table not refreshed after adding");
			assertTrue(api.getSavedCreditCards().stream().anyMatch(c -> c.getCcHash().endsWith("1881")), "card not saved at the lab");

			info.applyCss();
			info.layout();
			int row = table.getItems().indexOf(table.getItems().stream().filter(c -> c.getCcHash().endsWith("1881")).findFirst().get());
			List<Button> deletes = DialogRobot.find(table, Button.class).stream().filter(b -> "DELETE".equals(b.getText())).toList();
			// A DELETE button's parent is its TableCell, so matching the cell index to the row
			// picks the button for this card.
			deletes.stream().filter(b -> ((javafx.scene.control.TableCell<?, ?>)b.getParent()).getIndex() == row).findFirst().get().fire();
			assertFalse(table.getItems().stream().anyMatch(c -> c.getCcHash().endsWith("1881")), "table not refreshed after removing");
			return null;
		});
		// Checked after onFx returns, against the lab's list rather than the table.
		assertFalse(api.getSavedCreditCards().stream().anyMatch(c -> c.getCcHash().endsWith("1881")), "card not removed at the lab");
	}

	@Test
	void cartShowsPriceWithShippingDiscountRewardsAndTax() throws Exception {
		cartOrder("Priced order");
		Map<String, String> lines = TestHome.onFx(() -> {
			CheckoutController cart = new CheckoutController();
			((ChoiceBox<String>)field(cart, "shippingMethod")).setValue("Standard Shipping");
			// Per the expected lines below, FIVEOFF takes 5.00 off and the slider's 1000 rewards
			// take 1.00.
			text(cart, "discountCode").setText("FIVEOFF");
			((Button)field(cart, "applyCodeButton")).fire();
			((Slider)field(cart, "rewardsSlider")).setValue(1000);
			return pricing(cart);
		});
		// two prints at 4.50; 8.475% Missouri tax on the subtotal is 0.76275;
		// 9.00 - 5.00 - 1.00 + 6.95 + 0.76275 = 10.71275
		Map<String, String> expected = new LinkedHashMap<>();
		expected.put("Subtotal", money(9.00));
		expected.put("Discount FIVEOFF", money(5.00));
		expected.put("Rewards Discount", money(1.00));
		expected.put("Standard Shipping", money(6.95));
		// The currency format rounds to the cent, so the 0.76275 tax shows as 0.76 and the total
		// as 10.71.
		expected.put("Sales Tax", money(0.76));
		expected.put("Total", money(10.71));
		assertEquals(expected, lines);

		// an account that is not taxable pays no tax on the same cart
		login("2000002", "labstaff");
		// The same cart is priced again, since the cart is only cleared before each test.
		lines = TestHome.onFx(() -> pricing(new CheckoutController()));
		assertFalse(lines.containsKey("Sales Tax"), lines.toString());
	}

	/** Branded shipping is 1.40 for a regular order and 1.00 for a ship-to-home frame, whatever the row order. */
	@Test
	void brandedShippingChargesEachOrderItsOwnFee() throws Exception {
		cartOrder("Regular order");
		// The second order is flagged ship-to-home, so the cart holds one regular order and one
		// home order.
		new OrderStorage().setShipToHome(cartOrder("Home order"), true);
		Map<String, String> lines = TestHome.onFx(() -> {
			CheckoutController cart = new CheckoutController();
			((TableView<OrderSummary>)field(cart, "orderReviewTable")).getItems().sort((a, b) -> Boolean.compare(b.getShipToHome(), a.getShipToHome()));
			((CheckBox)field(cart, "brandedShipping")).setSelected(true);
			// The rows were sorted with the home order first, which changes the row order but must
			// not change the fee.
			return pricing(cart);
		});
		// 1.40 for the regular order plus 1.00 for the home order gives 2.40 over two shipments.
		assertEquals(money(2.40), lines.get("Branded Shipping (2 shipments)"), lines.toString());
	}

	@Test
	void declinedPaymentIsReportedAndNothingQueued() throws Exception {
		long order = cartOrder("Declined order");
		List<String> shown = new ArrayList<>();
		// The first OK answers the rejected code's dialog; the second gathers the payment dialog's
		// texts before closing it.
		_robot.answer("OK").answer("OK", root -> shown.addAll(texts(root)));
		AtomicBoolean placed = new AtomicBoolean();
		TestHome.onFx(() -> {
			CheckoutController cart = new CheckoutController();
			cart.onPlaceOrder(() -> placed.set(true));
			((ChoiceBox<String>)field(cart, "savedCardChoice")).getSelectionModel().select(0);
			// a code the lab rejects, then another typed but not applied
			text(cart, "discountCode").setText("NOSUCHCODE");
			((Button)field(cart, "applyCodeButton")).fire();
			text(cart, "discountCode").setText("FIVEOFF");
			button(cart, "PLACE ORDER").fire();
			return null;
		});
		assertTrue(shown.stream().anyMatch(t -> t.startsWith("Unable to authorize credit card: Declined")), shown.toString());
		assertFalse(placed.get());
		// After a decline the order stays in the cart, is not uploadable, and the latest batch is
		// not marked C.
		assertEquals(Order.StatusCode.InCart, new OrderStorage().getOrder(order).getStatus());
		assertFalse(new OrderStorage().getUploadableOrderNumbers().contains(order));
		assertNotEquals("C", new BatchStorage().getLatest().getStatus());
	}

	/** A new card that expired last month is refused; one that expires this month is taken. */
	@Test
	void expiredCardIsRefused() throws Exception {
		// Calendar.MONTH counts January as 0, and the test uses thisMonth and thisMonth - 1
		// directly as indexes into the month list.
		int thisMonth = Calendar.getInstance().get(Calendar.MONTH);
		// In January last month is December of the previous year, so the test is skipped.
		assumeTrue(thisMonth > 0, "last month lies in a year the form does not offer");
		// The OK step accepts only the expiry error window; any other dialog is left to the
		// robot's unexpected handling.
		_robot.answer("OK", root -> texts(root).contains("Expiration date is not valid"), root -> {});
		TestHome.onFx(() -> {
			NewCreditCardForm form = new NewCreditCardForm();
			((ChoiceBox<String>)field(form, "cardType")).getSelectionModel().select("Visa");
			text(form, "cardNumber").setText("4012888888881881");
			text(form, "cvvNumber").setText("123");
			text(form, "billingZip").setText("64101");
			((ChoiceBox<String>)field(form, "expireMonth")).getSelectionModel().select(thisMonth - 1);
			// validate shows the error dialog answered above and returns false; the current month
			// then passes.
			assertFalse(form.validate());
			((ChoiceBox<String>)field(form, "expireMonth")).getSelectionModel().select(thisMonth);
			assertTrue(form.validate());
			return null;
		});
	}

	/** A new card without a number is refused. */
	@Test
	void cardWithoutNumberIsRefused() throws Exception {
		// Only the missing-number error is accepted, and validate must return false with the
		// number left empty.
		_robot.answer("OK", root -> texts(root).contains("You must supply a credit card number"), root -> {});
		assertFalse(TestHome.onFx(() -> {
			NewCreditCardForm form = new NewCreditCardForm();
			((ChoiceBox<String>)field(form, "cardType")).getSelectionModel().select("Visa");
			text(form, "cvvNumber").setText("123");
			text(form, "billingZip").setText("64101");
			return form.validate();
		}));
	}

	@Test
	void approvedPaymentQueuesTheOrderWithItsBatch() throws Exception {
		LabWebServer.approvePayments = true;
		long order = cartOrder("Approved order");
		_robot.answer("OK", root -> assertTrue(texts(root).contains("Sending 1 orders")));
		AtomicBoolean placed = new AtomicBoolean();
		TestHome.onFx(() -> {
			CheckoutController cart = new CheckoutController();
			cart.onPlaceOrder(() -> placed.set(true));
			((ChoiceBox<String>)field(cart, "savedCardChoice")).getSelectionModel().select(0);
			button(cart, "PLACE ORDER").fire();
			return null;
		});
		assertTrue(placed.get(), "orders not handed to sending");
		OrderStorage orders = new OrderStorage();
		OrderSummary summary = orders.getOrderSummary(order);
		// Placing the order moves it to Uploading under a batch with status C, the lab's auth
		// code, its order number and this customer.
		assertEquals(Order.StatusCode.Uploading, orders.getOrder(order).getStatus());
		assertTrue(orders.getUploadableOrderNumbers().contains(order));
		long batchId = orders.getOrder(order).getBatchRef();
		assertTrue(batchId > 0);
		BatchModel batch = new BatchStorage().getBatch(batchId);
		assertEquals("C", batch.getStatus());
		assertTrue(batch.getAuthCode().startsWith("AUTH"), batch.getAuthCode());
		assertEquals(summary.getLabOrderNumber(), batch.getBriOrder());
		assertEquals(2000001L, batch.getCustomernum());

		// the next cart gets a batch of its own and leaves the placed one alone
		cartOrder("Next order");
		// Building a CheckoutController with the next order in the cart is enough for the latest
		// batch to be a new one.
		TestHome.onFx(CheckoutController::new);
		BatchModel next = new BatchStorage().getLatest();
		assertNotEquals(batchId, next.getBatchId());
		assertEquals("N", next.getStatus());
		assertEquals("C", new BatchStorage().getBatch(batchId).getStatus());
	}

	/** A TestOrders order (two 8X10 prints at 4.50 each) in the cart. */
	private static long cartOrder(String name) throws Exception {
		// Each order gets its own temporary folder, so the image files of different orders never
		// collide.
		long orderId = TestOrders.order(Files.createTempDirectory("checkout").toFile(), name);
		_orders.add(orderId);
		new OrderStorage().putOrderInCart(orderId);
		return orderId;
	}

	/** The cart's pricing lines, title to value. */
	private static Map<String, String> pricing(CheckoutController cart) throws Exception {
		Map<String, String> lines = new LinkedHashMap<>();
		for(Node line : ((VBox)field(cart, "pricingBox")).getChildren()) {
			List<Node> labels = ((HBox)line).getChildren();
			// Each row is an HBox holding the title label and then the value label; the title is
			// trimmed, and the LinkedHashMap keeps the rows in the order shown.
			lines.put(((Label)labels.get(0)).getText().trim(), ((Label)labels.get(1)).getText());
		}
		return lines;
	}

	private static String money(double value) {
		// Uses the default locale's currency format, the same text form in which the pricing lines
		// are compared.
		return NumberFormat.getCurrencyInstance().format(value);
	}

	private static List<String> texts(Parent root) {
		return DialogRobot.find(root, Labeled.class).stream().map(Labeled::getText).toList();
	}

	private static LimitedTextField text(Object view, String name) throws Exception {
		return (LimitedTextField)field(view, name);
	}
}
