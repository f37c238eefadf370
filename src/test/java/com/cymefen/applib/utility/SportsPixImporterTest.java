package com.cymefen.applib.utility;

import static org.junit.jupiter.api.Assertions.*;

import com.cymefen.TestHome;
import com.cymefen.TestWeb;
import com.cymefen.app.Config;
import com.cymefen.app.model.GroupDesignsModel.DesignType;
import com.cymefen.app.model.PackageModel;
import com.cymefen.app.model.ThemeModel;
import com.cymefen.app.model.storage.PackageStorage;
import com.cymefen.app.model.storage.ProductStorage;
import com.cymefen.app.model.storage.ThemeStorage;
import com.cymefen.lib.utility.AppLogger;

import com.healthmarketscience.jackcess.ColumnBuilder;
import com.healthmarketscience.jackcess.DataType;
import com.healthmarketscience.jackcess.Database;
import com.healthmarketscience.jackcess.DatabaseBuilder;
import com.healthmarketscience.jackcess.Table;
import com.healthmarketscience.jackcess.TableBuilder;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/**
 * SportsPix import (askImportSportspix): an Access file with PackageDef and FrameData becomes a
 * package set with default designs, through the same calls the handler makes after its file chooser.
 */
class SportsPixImporterTest {

	@Test
	void accessFileBecomesPackageSet() throws Exception {
		TestWeb.start();
		File home = TestHome.init();
		AppLogger.initialize("test", new File(home, "sportspix.log").getPath());
		TestWeb.logIn(Config.getPersona(), "2000001", "demo");
		// the lab's products and designs (refreshAll would also cache design images on a thread of its own)
		new ProductStorage().refreshProductCache();
		new ThemeStorage().putThemeList(ThemeModel.getUpdatedThemeList());

		File mdb = new File(home, "team.mdb");
		mdb.delete();
		try(Database db = DatabaseBuilder.create(Database.FileFormat.V2000, mdb)) {
			TableBuilder pkgs = new TableBuilder("PackageDef").addColumn(new ColumnBuilder("sPkg", DataType.TEXT));
			for(int i = 1; i < 9; i++)
				pkgs.addColumn(new ColumnBuilder("sItem" + i, DataType.TEXT)).addColumn(new ColumnBuilder("iQty" + i, DataType.INT));
			Table packages = pkgs.toTable(db);
			// a metallic code loses its "MT", a zero quantity is dropped, an unnamed package skipped,
			// a lab pack stored with a trailing space adds its items, codes with no product add nothing
			packages.addRow("TEAM A", "810", (short)2, "MT57", (short)1, "W8", (short)0, "SP LAB PACK ", (short)1);
			packages.addRow("", "810", (short)1);
			packages.addRow("TEAM B", "W8", (short)3, "ZZ LAB PACK", (short)1, "NOPE", (short)1);
			Table frames = new TableBuilder("FrameData")
					.addColumn(new ColumnBuilder("sProDesign", DataType.TEXT))
					.addColumn(new ColumnBuilder("sTGDesign", DataType.TEXT))
					.addColumn(new ColumnBuilder("sPBDesign", DataType.TEXT))
					.addColumn(new ColumnBuilder("sMCDesign", DataType.TEXT))
					.addColumn(new ColumnBuilder("sDesignPackDesign", DataType.TEXT))
					.addColumn(new ColumnBuilder("sCompositeDesign", DataType.TEXT))
					.addColumn(new ColumnBuilder("sStadiumDesign", DataType.TEXT))
					.toTable(db);
			// the first design of each type wins
			frames.addRow("D101", "", "", "", "_HTN_", "", "");
			frames.addRow("D102", "", "", "", "", "", "");
		}

		// MasterFormController.importSportspixPackages, from the chosen file on
		SportsPixImporter importer = new SportsPixImporter(mdb.getAbsolutePath());
		List<PackageModel.Package> imported = importer.importPackages();
		assertFalse(imported.isEmpty());
		PackageStorage storage = new PackageStorage();
		String name = "Imported from " + mdb.getName();
		long packageSetId = storage.putPackageSet(name, imported, 0L);
		Map<DesignType, PackageModel.PackageSetSummary.DesignDetails> designs = importer.importDesigns();
		storage.putPackageSetDefaults(packageSetId, designs);
		storage.putPackageSetDefaults(new PackageModel.PackageSetSummary());

		List<PackageModel.Package> set = storage.getPackageSet(name);
		assertEquals(List.of("TEAM A: 57x1, 810x4, W8x1", "TEAM B: W8x3"), set.stream().map(p -> p.getName() + ": "
				+ p.getProducts().stream().map(i -> i.getProduct().getItemCode() + "x" + i.getQuantity()).sorted()
						.collect(Collectors.joining(", "))).sorted().toList());
		PackageModel.PackageSetSummary summary = storage.getPackageSetSummary(packageSetId);
		assertEquals("D101", summary.getDefaultDesigns().get(DesignType.PRO).getNumber());
		assertEquals("Slam", summary.getDefaultDesigns().get(DesignType.PRO).getName());
		// the theme stands for every type without a design of its own
		assertEquals("_HTN_", summary.getDefaultDesigns().get(DesignType.THEME).getNumber());
		assertEquals("_HTN_", summary.getDefaultDesigns().get(DesignType.GROUP).getNumber());
	}
}
