/*
 * Checks that the developer CSV import names the people in an order and sets their frame packages
 * from each row. The test builds an order in storage with a two-package set, a group image with
 * one member, and one image already tied to a named person whose frame holds an add-on. It then
 * writes a three-row CSV and hands it to the controller's importCsvFile by reflection. The asserts
 * read names, group references, packages and add-ons back through fresh storage calls.
 */
package com.cymefen.app.controllers;

import static org.junit.jupiter.api.Assertions.*;

import com.cymefen.DesignCatalog;
import com.cymefen.TestHome;
import com.cymefen.app.model.FrameModel;
import com.cymefen.app.model.ImageModel;
import com.cymefen.app.model.IndividualModel;
import com.cymefen.app.model.OrderModel.Order;
import com.cymefen.app.model.PackageModel;
import com.cymefen.app.model.storage.FrameStorage;
import com.cymefen.app.model.storage.ImageStorage;
import com.cymefen.app.model.storage.IndividualStorage;
import com.cymefen.app.model.storage.OrderStorage;
import com.cymefen.app.model.storage.PackageStorage;
import com.cymefen.app.model.storage.ProductStorage;
import com.cymefen.lib.utility.AppLogger;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

/**
 * The developer CSV import (Image, Name, "PKG=QTY|PKG=QTY"). Its handler asks through a native file
 * chooser, so the test hands the chosen file to the import the handler runs.
 */
class ImportCsvTest {

	@Test
	void csvNamesPeopleAndOrdersPackages() throws Exception {
		File home = TestHome.init();
		AppLogger.initialize("test", new File(home, "importcsv.log").getPath());
		TestHome.fx();
		OrderStorage orders = new OrderStorage();
		ImageStorage images = new ImageStorage();
		IndividualStorage persons = new IndividualStorage();
		FrameStorage frames = new FrameStorage();
		PackageStorage packageStore = new PackageStorage();

		// an order with a package set, a group image and two members, Bob already named
		List<PackageModel.Package> set = new ArrayList<>();
		for(String name : new String[] {"PKG A", "PKG B"}) {
			PackageModel.Package p = new PackageModel.Package();
			p.setName(name);
			// Each number is taken before the add from the current size, so PKG A gets 1 and PKG B
			// gets 2.
			p.setNumber(set.size() + 1);
			set.add(p);
		}
		long id = orders.newOrder("Csv Order");
		// The set is stored, cloned for this order, and the clone's id becomes the order's package
		// set, so CSV package names are matched against that set.
		orders.setOrderPackageSet(id, packageStore.clonePackageSetToOrder(packageStore.putPackageSet("Csv Packages", set, 0), id));
		File folder = new File(home, "csvimages");
		folder.mkdirs();
		List<File> files = new ArrayList<>();
		for(String name : new String[] {"team", "i1", "i2"}) {
			File f = new File(folder, name + ".jpg");
			// The pictures are blank; the CSV refers to them only by file name.
			ImageIO.write(new BufferedImage(20, 30, BufferedImage.TYPE_INT_RGB), "jpg", f);
			files.add(f);
		}
		images.addOrderImages(id, files);
		ImageModel.Image team = images.getImageByFileName(id, "team.jpg");
		images.setImageAsGroup(team);
		// i1 joins the team group through the group reference, which is why Ann's frame is later
		// expected to point at the team image.
		images.setImageGroupReference(images.getImageByFileName(id, "i1.jpg").getId(), team.getGroupRef());
		IndividualModel.Individual bob = new IndividualModel.Individual();
		bob.setName("OLD NAME");
		persons.putIndividual(bob);
		// i2 is tied to an existing person named OLD NAME, so the import must rename that same
		// person (asserted through bob's id below) rather than make a new one.
		images.setImagePersonReference(images.getImageByFileName(id, "i2.jpg").getId(), bob.getId());
		// Bob's frame already holds an a-la-carte add-on, 8X10 x2
		DesignCatalog.store();
		FrameModel.Frame bobFrame = frames.getFrameForIndividualImage(images.getImageByFileName(id, "i2.jpg").getId(), id);
		bobFrame.setOrderId(id);
		frames.putFrame(bobFrame);
		// A pre-existing 8X10 add-on, quantity 2; the assertion near the end checks that the
		// import leaves it as it was.
		frames.putFrameAddons(bobFrame.getId(), List.of(new PackageModel.ProductWithQuantityAndDesign(new ProductStorage().getProduct("810"), 2, "", "", "", PackageModel.ProductWithQuantityAndDesign.PaperType.LUSTER)));

		// the first line is data; a row without an image is skipped
		File csvfile = new File(home, "import.csv");
		// Three rows with no header: "pkg a" and "Pkg B" differ in case from the stored names, and
		// the middle row has an empty image column.
		Files.writeString(csvfile.toPath(), "i1.jpg,Ann Lee,pkg a=1|PKG B=2\n,Nobody,PKG A=1\ni2.jpg,Bob Ray,Pkg B=3\n");

		// The controller is built on the FX thread, as TestHome.onFx runs the constructor there.
		MasterFormController master = TestHome.onFx(MasterFormController::new);
		// MasterFormController.importCSV, from the chosen file on
		TestHome.masterFormMethod("importCsvFile", long.class, File.class).invoke(master, id, csvfile);

		ImageModel.Image ann = images.getImageByFileName(id, "i1.jpg");
		// The CSV gives "Ann Lee", but the stored name is upper case.
		assertEquals("ANN LEE", ann.getIndividual().getName());
		FrameModel.Frame annFrame = frames.getFrameForIndividualImage(ann.getId(), id);
		assertEquals(team.getId(), annFrame.getGroupImageRef());
		// packages() sorts its entries, so the order in which frames store packages does not
		// matter.
		assertEquals("PKG A=1, PKG B=2", packages(annFrame));
		ImageModel.Image bobImage = images.getImageByFileName(id, "i2.jpg");
		assertEquals(bob.getId(), bobImage.getPersonRef());
		assertEquals("BOB RAY", bobImage.getIndividual().getName());
		assertEquals("PKG B=3", packages(frames.getFrameForIndividualImage(bobImage.getId(), id)));
		assertEquals(List.of("810=2"), frames.getFrameAddons(bobFrame.getId()).stream().map(a -> a.getProduct().getItemCode() + "=" + a.getQuantity()).toList());
		// Only Ann's and Bob's frames carry packages; the skipped row and the team image add none.
		assertEquals(2, frames.getFramesForOrder(id).stream().filter(f -> !f.getPackages().isEmpty()).count());
	}

	/**
	 * Renders a frame's packages as sorted "NAME=QTY" pairs joined by ", ", e.g. "PKG A=1, PKG
	 * B=2".
	 */
	static String packages(FrameModel.Frame frame) {
		return frame.getPackages().stream().map(p -> p.getPackage().getName() + "=" + p.getQuantity()).sorted()
				.collect(Collectors.joining(", "));
	}
}
