/*
 * Builds each order-editing panel on the JavaFX thread and checks, through
 * TestHome.assertFxmlFieldsSet, that all its @FXML fields are filled. One panel's colour, font and
 * month lists are checked as well. setUp starts the web service, sets up AppLogger with a log file
 * in the folder TestHome.init returns, and starts JavaFX before any panel is built.
 */
package com.cymefen.app.controllers.orderedit;

import static com.cymefen.TestHome.assertFxmlFieldsSet;
import static com.cymefen.TestHome.field;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cymefen.TestHome;
import com.cymefen.TestWeb;
import com.cymefen.lib.utility.AppLogger;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

import javafx.fxml.FXML;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.ComboBox;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

/**
 * Each order editor panel loads its view into itself, and every @FXML field of the panel and its
 * superclasses is set by the view.
 */
public class OrderEditViewsTest {

	@BeforeAll
	static void setUp() throws Exception {
		TestWeb.start();
		AppLogger.initialize("test", new File(TestHome.init(), "test.log").getPath());
		TestHome.fx();
	}

	/**
	 * Each case pairs a display name with a factory rather than a panel, so construction happens
	 * inside onFx on the FX thread. SelectOrderController and OrderDetailsController take
	 * arguments, so they are wrapped in lambdas.
	 */
	static Stream<Arguments> panels() {
		return Stream.of(
				Arguments.of("selectSavedOrder", (Callable<Object>) () -> new SelectOrderController("N|C")),
				Arguments.of("selectImages", (Callable<Object>) SelectImagesController::new),
				Arguments.of("dataImport", (Callable<Object>) DataImportController::new),
				Arguments.of("identifyGroups", (Callable<Object>) IdentifyGroupsController::new),
				Arguments.of("identifyGroupMembers", (Callable<Object>) GroupOperationsController::new),
				Arguments.of("groupMembers", (Callable<Object>) GroupMembersController::new),
				Arguments.of("groupInfo", (Callable<Object>) GroupInfoController::new),
				Arguments.of("identifyIndividuals", (Callable<Object>) IdentifyIndividualsController::new),
				Arguments.of("individualInfo", (Callable<Object>) IndividualInfoController::new),
				Arguments.of("cartReview", (Callable<Object>) CartReviewController::new),
				Arguments.of("orderDetails", (Callable<Object>) () -> new OrderDetailsController(0)));
	}

	@ParameterizedTest(name = "{0}")
	@MethodSource("panels")
	void viewSetsEveryField(String view, Callable<Object> make) throws Exception {
		// The panel loads its view while it is being constructed, so the check runs right after it
		// is made.
		Object panel = TestHome.onFx(make);
		assertFxmlFieldsSet(panel);
	}

	/** The view's choice lists: colours and fonts start with "Select ...", colours end with a custom entry, months. */
	@Test
	void groupInfoHoldsItsChoiceLists() throws Exception {
		GroupInfoController panel = TestHome.onFx(GroupInfoController::new);
		// Each of the six colour boxes must start with a Select entry and hold a Custom entry
		// somewhere; the box name is the failure message.
		for (String name : new String[] {"OverlayTextColor", "OverlayBackgroundColor", "OverlayStrokeColor", "BannerTextColor", "BannerBackgroundColor", "BannerStrokeColor"}) {
			List<?> items = ((ComboBox<?>) field(panel, name)).getItems();
			assertTrue(items.get(0).toString().startsWith("Select ") && items.stream().anyMatch(i -> i.toString().startsWith("Custom ")), name);
		}
		for (String name : new String[] {"OverlayFont", "BannerFont"}) {
			List<?> items = ((ComboBox<?>) field(panel, name)).getItems();
			assertTrue(items.get(0).toString().startsWith("Select ") && items.size() > 1, name);
			// Every font after the Select entry needs a preview image on the classpath named after
			// that font.
			for (Object font : items.subList(1, items.size()))
				assertNotNull(getClass().getResource("/images/fontPreviews/" + font + ".jpg"), "preview of " + font);
		}
		ChoiceBox<?> months = (ChoiceBox<?>) field(panel, "CalendarMonth");
		// A non-null value means a month is preselected when the view loads.
		assertTrue(months.getItems().size() == 13 && months.getValue() != null);
	}


}
