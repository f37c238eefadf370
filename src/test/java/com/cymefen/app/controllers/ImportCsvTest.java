package com.cymefen.app.controllers;

import static org.junit.jupiter.api.Assertions.*;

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
import com.cymefen.lib.utility.AppLogger;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;
import org.junit.jupiter.api.Test;

/**
 * The developer CSV import (Image, Name, "PKG=QTY|PKG=QTY"). Its handler asks through a native file
 * chooser, so the test makes the handler's storage calls in the handler's order, with the
 * handler's own package parser.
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
			p.setNumber(set.size() + 1);
			set.add(p);
		}
		long id = orders.newOrder("Csv Order");
		orders.setOrderPackageSet(id, packageStore.clonePackageSetToOrder(packageStore.putPackageSet("Csv Packages", set, 0), id));
		File folder = new File(home, "csvimages");
		folder.mkdirs();
		List<File> files = new ArrayList<>();
		for(String name : new String[] {"team", "i1", "i2"}) {
			File f = new File(folder, name + ".jpg");
			ImageIO.write(new BufferedImage(20, 30, BufferedImage.TYPE_INT_RGB), "jpg", f);
			files.add(f);
		}
		images.addOrderImages(id, files);
		ImageModel.Image team = images.getImageByFileName(id, "team.jpg");
		images.setImageAsGroup(team);
		images.setImageGroupReference(images.getImageByFileName(id, "i1.jpg").getId(), team.getGroupRef());
		IndividualModel.Individual bob = new IndividualModel.Individual();
		bob.setName("OLD NAME");
		persons.putIndividual(bob);
		images.setImagePersonReference(images.getImageByFileName(id, "i2.jpg").getId(), bob.getId());

		// the first line is data; a row without an image is skipped
		File csvfile = new File(home, "import.csv");
		Files.writeString(csvfile.toPath(), "i1.jpg,Ann Lee,pkg a=1|PKG B=2\n,Nobody,PKG A=1\ni2.jpg,Bob Ray,Pkg B=3\n");

		MasterFormController master = TestHome.onFx(MasterFormController::new);
		Method parsePackages = MasterFormController.class.getDeclaredMethod("_parsePackages", String.class, List.class);
		parsePackages.setAccessible(true);

		// MasterFormController.importCSV, from the chosen file on
		Order order = orders.getOrder(id);
		List<PackageModel.Package> orderPackages = packageStore.getPackageSet(order.getPackageSetRef());
		Reader in = new FileReader(csvfile.getAbsolutePath());
		CSVParser parser = new CSVParser(in, CSVFormat.EXCEL.withHeader("Image", "Name", "Packages"));
		for(CSVRecord record : parser) {
			String imageName = record.get("Image");
			String playerName = record.get("Name").toUpperCase();
			String packagesOrdered = record.get("Packages").toUpperCase();
			if(imageName.isEmpty())
				continue;
			@SuppressWarnings("unchecked")
			List<PackageModel.PackageWithQuantity> packages = (List<PackageModel.PackageWithQuantity>)parsePackages.invoke(master,
					packagesOrdered, orderPackages);
			ImageModel.Image img = images.getImageByFileName(id, imageName);
			IndividualModel.Individual person = img.getIndividual();
			if(null == person)
				person = new IndividualModel.Individual();
			person.setName(playerName);
			persons.putIndividual(person);
			img.setPersonRef(person.getId());
			images.setImagePersonReference(img.getId(), person.getId());
			FrameModel.Frame frame = frames.getFrameForIndividualImage(img.getId(), id);
			frame.setIndividualImageRef(img.getId());
			if(img.getGroupRef() > 0)
				frame.setGroupImageRef(images.getImageByGroup(img.getGroupRef(), id).getId());
			frames.putFrame(frame);
			frames.putFramePackages(frame.getId(), packages);
		}
		parser.close();
		in.close();

		ImageModel.Image ann = images.getImageByFileName(id, "i1.jpg");
		assertEquals("ANN LEE", ann.getIndividual().getName());
		FrameModel.Frame annFrame = frames.getFrameForIndividualImage(ann.getId(), id);
		assertEquals(team.getId(), annFrame.getGroupImageRef());
		assertEquals("PKG A=1, PKG B=2", packages(annFrame));
		ImageModel.Image bobImage = images.getImageByFileName(id, "i2.jpg");
		assertEquals(bob.getId(), bobImage.getPersonRef());
		assertEquals("BOB RAY", bobImage.getIndividual().getName());
		assertEquals("PKG B=3", packages(frames.getFrameForIndividualImage(bobImage.getId(), id)));
		assertEquals(2, frames.getFramesForOrder(id).stream().filter(f -> !f.getPackages().isEmpty()).count());
	}

	static String packages(FrameModel.Frame frame) {
		return frame.getPackages().stream().map(p -> p.getPackage().getName() + "=" + p.getQuantity()).sorted()
				.collect(Collectors.joining(", "));
	}
}
