package com.cymefen;

import com.cymefen.app.dialogs.ThemeSelectorDialog;
import com.cymefen.app.dialogs.ThemeSelectionBox;
import com.cymefen.app.controllers.DialogRobot;
import com.cymefen.app.model.GroupDesignsModel;
import com.cymefen.app.model.ProductData;
import com.cymefen.app.model.ProductModel;
import com.cymefen.app.model.ThemeModel;
import com.cymefen.app.model.storage.ProductStorage;
import com.cymefen.app.model.storage.ThemeStorage;
import com.cymefen.lib.utility.AppLogger;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import javafx.scene.Parent;
import javafx.scene.control.RadioButton;
import javafx.stage.Stage;

/**
 * The few PRODUCTS, PRICING and THEMES rows the design tests need, stored through the storage
 * classes, and a small real image (left half red, right half blue) in the test home.
 */
public class DesignCatalog {
	private static boolean _logging;

	/**
	 * The selector of a design type is built once and loads its designs in the background: builds it
	 * afresh and waits until it lists the design.
	 */
	public static void loadSelector(String designType, String design) throws Exception {
		Stage selector = TestHome.onFx(() -> {
			ThemeSelectorDialog.clearCache();
			return ThemeSelectorDialog.create(designType, "");
		});
		TestHome.waitFor(() -> TestHome.onFx(() -> {
			selector.getScene().getRoot().applyCss();
			return designRadio(selector.getScene().getRoot(), design) != null;
		}));
	}

	/** The "set as default" radio button of the named design in a selector. */
	public static RadioButton designRadio(Parent root, String name) {
		for(ThemeSelectionBox box : DialogRobot.find(root, ThemeSelectionBox.class))
			if(box.getTheme() != null && name.equals(box.getTheme().getName()))
				return DialogRobot.find(box, RadioButton.class).get(0);
		return null;
	}

	/** Stored again by each test class, since other tests refresh the same tables from the stand-in. */
	public static synchronized void store() throws Exception {
		File home = TestHome.init();
		if(!_logging)
			AppLogger.initialize("test", new File(home, "designtest.log").getPath());
		_logging = true;
		List<ProductModel.Product> products = new ArrayList<>();
		products.add(product("810", "8X10 PRINT", "PRINTS", "PHOTOGRAPHIC PRINTS", false, 8, 10, tier(1, 1, 4.50)));
		products.add(product("PTC", "PRO TRADER CARDS", "PRO PRODUCTS", "TRADER CARDS", true, 2.5, 3.5, tier(1, 1, 9.00)));
		// money envelopes: 0.50 each from 50, 0.40 from 100, 0.30 from 500
		products.add(product("MONEY ENV", "MONEY ENVELOPES", "ADD-ONS", "ENVELOPES", false, 3.5, 7.5,
				tier(1, 50, 0.50), tier(2, 100, 0.40), tier(3, 500, 0.30)));
		ProductData data = new ProductData();
		data.setProducts(products);
		new ProductStorage().putProductList(data);

		List<ThemeModel.Theme> themes = new ArrayList<>();
		themes.add(theme("Classic", "_CLS_", GroupDesignsModel.DesignType.THEME, "ALL", "Baseball", "RD:Red", "BL:Blue"));
		themes.add(theme("Slam", "D100", GroupDesignsModel.DesignType.PRO, "PRO", "Baseball", ""));
		themes.add(theme("Stars", "E200", GroupDesignsModel.DesignType.ENVELOPE, "ENVELOPE", "", ""));
		new ThemeStorage().putThemeList(themes);
	}

	/** A 300x200 JPEG whose left half is red and right half blue. */
	public static File image(String name) throws Exception {
		File file = new File(TestHome.init(), name);
		if(!file.isFile()) {
			BufferedImage img = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			g.setColor(Color.RED);
			g.fillRect(0, 0, 150, 200);
			g.setColor(Color.BLUE);
			g.fillRect(150, 0, 150, 200);
			g.dispose();
			ImageIO.write(img, "jpg", file);
		}
		return file;
	}

	private static ProductModel.Pricing tier(int tier, int quantity, double price) {
		ProductModel.Pricing p = new ProductModel.Pricing();
		p.setTier(tier);
		p.setQuantity(quantity);
		p.setPrice(price);
		p.setIncludesPackaging(true);
		return p;
	}

	private static ProductModel.Product product(String code, String description, String category, String type, boolean pro,
			double width, double height, ProductModel.Pricing... pricing) {
		ProductModel.Product p = new ProductModel.Product();
		p.setItemCode(code);
		p.setMetalItemCode("");
		p.setDescription(description);
		p.setCategory(category);
		p.setProductType(type);
		p.setHasProDesign(pro);
		p.setIsStandardPrint(!pro);
		p.setProductWidth(width);
		p.setProductHeight(height);
		p.setIndWidth(width);
		p.setIndHeight(height);
		p.setTeamWidth(height);
		p.setTeamHeight(width);
		p.setPricing(new ArrayList<>(Arrays.asList(pricing)));
		return p;
	}

	private static ThemeModel.Theme theme(String name, String number, GroupDesignsModel.DesignType type, String availableOn, String sport,
			String... colors) {
		ThemeModel.Theme t = new ThemeModel.Theme();
		t.setName(name);
		t.setDesignNumber(number);
		t.setDesignType(type);
		t.setAvailableOn(availableOn);
		t.setSport(sport);
		t.setColors(new ArrayList<>(Arrays.asList(colors)));
		return t;
	}
}
