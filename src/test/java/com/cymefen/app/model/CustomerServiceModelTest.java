package com.cymefen.app.model;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.List;


import javafx.event.Event;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.cymefen.DesignCatalog;
import com.cymefen.TestFtp;
import com.cymefen.TestHome;
import com.cymefen.TestOrders;
import com.cymefen.TestWeb;
import com.cymefen.SportsEventsPlus.Model.xmlorder.XmlFileHandler;
import com.cymefen.app.Config;
import com.cymefen.app.controllers.MasterFormController;
import com.cymefen.app.model.OrderModel.Importer;
import com.cymefen.app.model.OrderModel.Order;
import com.cymefen.app.model.OrderModel.Packager;
import com.cymefen.app.model.storage.BatchStorage;
import com.cymefen.app.model.storage.FrameStorage;
import com.cymefen.app.model.storage.ImageFile;
import com.cymefen.app.model.storage.ImageStorage;
import com.cymefen.app.model.storage.OrderStorage;
import com.cymefen.app.model.storage.StorageModel;
import com.cymefen.applib.backend.BackendAPI;
import com.cymefen.lib.utility.AppLogger;
import com.cymefen.lib.utility.BriFiles;

/**
 * Customer service for lab staff: a sent order opened from its database archive and updated at
 * the lab, and a lab XML order imported when there is no archive.
 */
class CustomerServiceModelTest {

	private static File _ftpRoot;

	@BeforeAll
	static void servers() throws Exception {
		File home = TestHome.init();
		TestWeb.start();
		_ftpRoot = TestFtp.start();
		AppLogger.initialize("test", new File(home, "cstest.log").getPath());
		DesignCatalog.store();
	}

	@AfterAll
	static void leave() {
		CustomerServiceModel.close();
		BackendAPI.getInstance().logout();
	}

	/** A customer's sent order (team image, one player with a package), its id; the lab XML in xml. */
	private static long sentOrder(File folder, File xml) throws Exception {
		assertEquals(2000001L, TestWeb.logIn(Config.Personas.BRI, "2000001", "demo"));
		long orderId = TestOrders.queuedOrder(folder, "Tigers");
		OrderStorage orders = new OrderStorage();
		// as sending does: the lab number, the order XML, then sent
		assertTrue(XmlFileHandler.WriteXmlFile(new Packager().getXmlOrder(orderId, false), xml));
		orders.markOrderAsSent(orderId);
		return orderId;
	}

	@Test
	void labStaffModifiesSentOrderFromItsArchiveAndUpdatesTheLab() throws Exception {
		File customer = Files.createTempDirectory("csorder").toFile();
		File labXml = new File(customer, "order.xml");
		long orderId = sentOrder(customer, labXml);
		long bri = new OrderStorage().getOrder(orderId).getBriNumber();

		// the lab's folders: <bri>_db.zip zipped from the snapshot as the upload does, the lab XML,
		// and the images under <bri> with their map
		File orderFolder = Files.createTempDirectory("Save_XmlOrders").toFile();
		File snapshot = new File(customer, "dbsnap.db");
		assertTrue(new StorageModel().snapshot(snapshot.getAbsolutePath()));
		File archive = new File(orderFolder, bri + "_db.zip");
		assertTrue(BriFiles.ZipAFile(snapshot.getAbsolutePath(), archive.getAbsolutePath()));
		File orderXml = new File(orderFolder, "2000001-" + bri + ".xml");
		Files.copy(labXml.toPath(), orderXml.toPath());
		File imageFolder = new File(Files.createTempDirectory("Bufferset6").toFile(), String.valueOf(bri));
		imageFolder.mkdirs();
		Files.copy(new File(customer, "TEAM.jpg").toPath(), new File(imageFolder, "team_1.jpg").toPath());
		String teamPath = new File(customer, "TEAM.jpg").getPath();
		Files.writeString(new File(imageFolder, "imagemap.json").toPath(),
				"{\"" + teamPath.replace("\\", "\\\\") + "\": \"team_1.jpg\"}");

		// lab staff open it as modifyLabOrder does, acting for the order's customer
		assertEquals(2000002L, TestWeb.logIn(Config.Personas.BRI, "2000002", "labstaff"));
		BackendAPI api = BackendAPI.getInstance();
		assertTrue(CustomerServiceModel.open(archive.getAbsolutePath(), bri, imageFolder.getAbsolutePath()));
		OrderStorage orders = new OrderStorage();
		Order ord = orders.getBriOrder(bri);
		assertEquals(Order.StatusCode.Sent, ord.getStatus());
		assertEquals(ord.getOrderId(), CustomerServiceModel.getActiveOrderNumber());
		api.pushCustomerNumber(new BatchStorage().getBatch(ord.getBatchRef()).getCustomernum());
		assertEquals(2000001L, api.getCustomerNumber());
		assertEquals(new File(imageFolder, "team_1.jpg").getPath(), ImageFile.getPath(teamPath));
		assertEquals(new ImageStorage().getMissingPersonImage().getAbsolutePath(),
				ImageFile.getPath(new File(customer, "IMG_0001.jpg").getPath()));

		// a change, sent back as the lab order update ("UPDATE LAB ORDER")
		ord.setName("Tigers reprint");
		orders.putOrder(ord);
		CustomerServiceModel.updateLabOrder();
		File csu = new File(_ftpRoot, "SportsEventsPlus/Xmls/" + bri + ".csu");
		assertTrue(csu.isFile(), csu + " did not arrive");
		String sent = Files.readString(csu.toPath());
		assertTrue(sent.contains("Tigers reprint"), sent);
		assertTrue(sent.contains("<number>2000001</number>"), sent);
		assertTrue(new File(orderXml.getPath() + "_backup01").isFile());

		// end: back to the master database, acting for the login again
		Method end = MasterFormController.class.getDeclaredMethod("endModifyLabOrder", Event.class);
		end.setAccessible(true);
		end.invoke(TestHome.onFx(MasterFormController::new), (Event) null);
		assertFalse(CustomerServiceModel.isActive());
		assertEquals(2000002L, api.getCustomerNumber());
		assertEquals("Tigers", new OrderStorage().getOrder(orderId).getName());
		assertEquals(ImageFile.getPath(teamPath), teamPath);
	}

	@Test
	void labXmlOrderImports() throws Exception {
		File customer = Files.createTempDirectory("importorder").toFile();
		File xml = new File(customer, "2000001-order.xml");
		long orderId = sentOrder(customer, xml);
		Order sentOrder = new OrderStorage().getOrder(orderId);
		// the lab's image folder maps the XML's image names to its files
		File imageFolder = Files.createTempDirectory("labimages").toFile();
		for(String name : new String[] { "TEAM.jpg", "IMG_0001.jpg" })
			Files.copy(new File(customer, name).toPath(), new File(imageFolder, "lab_" + name).toPath());
		Files.writeString(new File(imageFolder, "imagemap.json").toPath(), "{\"TEAM.jpg\":\"lab_TEAM.jpg\",\"IMG_0001.jpg\":\"lab_IMG_0001.jpg\"}");

		// as modifyLabOrder does for an order without an archive
		assertEquals(2000002L, TestWeb.logIn(Config.Personas.BRI, "2000002", "labstaff"));
		Importer importer = new Importer(xml.getPath(), imageFolder.getAbsolutePath(), XmlFileHandler.readXmlFile(xml));
		long importedId = importer.doImport();
		new StorageModel().setImportInfo(importedId, xml.getAbsolutePath(), importer.getImageMapPath());

		Order imported = new OrderStorage().getOrder(importedId);
		assertNotEquals(orderId, importedId);
		assertEquals(orderId, imported.getImportFrom());
		assertEquals(sentOrder.getBriNumber(), imported.getBriNumber());
		assertEquals(Order.StatusCode.NotSent, imported.getStatus());
		assertEquals(2000001L, new BatchStorage().getBatch(imported.getBatchRef()).getCustomernum());
		assertEquals(xml.getAbsolutePath(), new StorageModel().getImportedXmlPath(importedId));

		ImageStorage images = new ImageStorage();
		ImageModel.Image player = images.getImageByFileName(importedId, "lab_IMG_0001.jpg");
		assertEquals(new File(imageFolder, "lab_IMG_0001.jpg").getAbsolutePath(), player.getPathname());
		assertEquals("ANN LEE", player.getIndividual().getName());
		assertTrue(images.getImageByFileName(importedId, "lab_TEAM.jpg").isGroup());
		FrameModel.Frame frame = new FrameStorage().getFrameForIndividualImage(player.getId());
		List<PackageModel.PackageWithQuantity> packages = new FrameStorage().getFramePackages(frame.getId());
		assertEquals(1, packages.size());
		assertEquals("PKG A", packages.get(0).getPackage().getName());
		assertEquals(2, packages.get(0).getQuantity());
	}
}
