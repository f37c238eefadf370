package com.cymefen.applib.ui;

import static com.cymefen.TestHome.assertFxmlFieldsSet;
import static com.cymefen.TestHome.field;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cymefen.DesignCatalog;
import com.cymefen.TestHome;
import com.cymefen.TestWeb;
import com.cymefen.app.controllers.EnvelopeImageController;
import com.cymefen.app.controllers.PackageSetDesignerController;
import com.cymefen.app.dialogs.ThemeSelectorDialog;
import com.cymefen.lib.ui.FormLoader;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javafx.fxml.FXML;
import javafx.scene.control.ChoiceBox;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Each design, package and envelope view loads with its controller and sets every @FXML field the
 * controller (and its superclasses) declares.
 */
class DesignViewsTest {

	@BeforeAll
	static void setUp() throws Exception {
		TestWeb.start();
		DesignCatalog.store();
		TestHome.fx();
	}

	@Test
	void everyViewSetsEveryField() throws Exception {
		// A LinkedHashMap builds the views in the order listed. The keys are only labels; the loop
		// uses just the values.
		Map<String, Callable<Object>> views = new LinkedHashMap<>();
		// The designer's controller is created first and then handed to FormLoader with its FXML.
		// Every other entry only constructs its object.
		views.put("packageDesigner", () -> {
			PackageSetDesignerController designer = new PackageSetDesignerController();
			FormLoader.load("packageDesigner.fxml", designer);
			return designer;
		});
		views.put("packageManager", PackageManager::new);
		views.put("designList", DesignsListBox::new);
		views.put("productDetails", ProductDetailsBox::new);
		views.put("cropTool", CropTool::new);
		views.put("cropTool as colour picker", ImageColorPicker::new);
		views.put("themeSelector", () -> ThemeSelectorDialog.create("BUTTON", ""));
		views.put("envelopeImage", EnvelopeImageController::new);
		// Each view is built on the FX thread, and the object it returns is then checked for unset
		// fields.
		for(Callable<Object> view : views.values())
			assertFxmlFieldsSet(TestHome.onFx(view));
	}

	/** The selector's lists come from its view: the sports start with the two catch-alls, the sort orders give the two sort keys. */
	@Test
	void themeSelectorHoldsItsChoiceLists() throws Exception {
		ThemeSelectorDialog dlg = TestHome.onFx(() -> ThemeSelectorDialog.create("MAGAZINE", ""));
		List<?> sports = ((ChoiceBox<?>) field(dlg, "SportSelector")).getItems();
		// Only the first two sports are fixed; the rest of the list is not checked.
		assertEquals(List.of("All Sports", "All-Purpose"), sports.subList(0, 2));
		List<?> orders = ((ChoiceBox<?>) field(dlg, "SortOrderSelector")).getItems();
		assertEquals("Sport First, then Design Name", orders.get(0));
		// At least one sort order must begin with "Design", wherever it falls in the list.
		assertTrue(orders.stream().anyMatch(o -> o.toString().startsWith("Design")));
	}


}
