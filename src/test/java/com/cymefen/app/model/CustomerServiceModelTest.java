package com.cymefen.app.model;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.prefs.Preferences;

import javafx.event.Event;
import javafx.scene.control.TextField;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.cymefen.TestFtp;
import com.cymefen.TestHome;
import com.cymefen.TestOrders;
import com.cymefen.TestWeb;
import com.cymefen.SportsEventsPlus.Model.xmlorder.XmlFileHandler;
import com.cymefen.app.Config;
import com.cymefen.app.Main;
import com.cymefen.app.controllers.DialogRobot;
import com.cymefen.app.controllers.MasterFormController;
import com.cymefen.app.controllers.OrderEditController;
import com.cymefen.app.controllers.StartScreenController;
import com.cymefen.app.model.OrderModel.Importer;
import com.cymefen.app.model.OrderModel.Order;
import com.cymefen.app.model.storage.BatchStorage;
import com.cymefen.app.model.storage.FrameStorage;
import com.cymefen.app.model.storage.ImageFile;
import com.cymefen.app.model.storage.ImageStorage;
import com.cymefen.app.model.storage.OrderStorage;
import com.cymefen.applib.backend.BackendAPI;

/**
 * Customer service for lab staff: a sent order opened from its database archive (Modify Lab
 * Order) and updated at the lab, and a lab XML order imported when there is no archive.
 */
class CustomerServiceModelTest {

	private static File _ftpRoot;

	@BeforeAll
	static void servers() throws Exception {
		_ftpRoot = TestFtp.start();
	}

	@AfterAll
	static void leave() {
		CustomerServiceModel.close();
		BackendAPI.getInstance().logout();
	}

	@Test
	void labStaffModifiesSentOrderFromItsArchiveAndUpdatesTheLab() throws Exception {
		// a customer's order, sent to the lab
		assertEquals(2000001L, TestWeb.logIn(Config.Personas.BRI, "2000001", "demo"));
		File customer = Files.createTempDirectory("csorder").toFile();
		long orderId = TestOrders.queuedOrder(customer, "Tigers");
		long bri = TestFtp.send(orderId);

		// the lab keeps the upload as the order's archive: <billto>-<bri>.xml beside <bri>_db.zip,
		// and the sent images with a map from the customer's paths
		File archive = new File(_ftpRoot, "SportsEventsPlus/" + bri);
		File orderXml = new File(archive, "2000001-" + bri + ".xml");
		Files.copy(new File(archive, bri + ".xml").toPath(), orderXml.toPath());
		String teamPath = new File(customer, "TEAM.jpg").getPath();
		String teamSent = String.format("img_%06d.jpg", new ImageStorage().getImageByFileName(orderId, "TEAM.jpg").getId());
		Files.writeString(new File(archive, "imagemap.json").toPath(), "{\"" + teamPath.replace("\\", "\\\\") + "\": \"" + teamSent + "\"}");
		Preferences folders = Preferences.userRoot().node("CSPrefs");
		folders.put("CSOrderFolder", archive.getPath());
		folders.put("CSImageFolder", archive.getParent());

		// lab staff open it with Modify Lab Order, acting for the order's customer
		assertEquals(2000002L, TestWeb.logIn(Config.Personas.BRI, "2000002", "labstaff"));
		Field application = Main.class.getDeclaredField("_instance");
		application.setAccessible(true);
		Object running = application.get(null);
		application.set(null, new Main());	// the editor reports its start-up progress to it
		DialogRobot robot = new DialogRobot().answer("OK", root -> DialogRobot.find(root, TextField.class).get(0).setText(String.valueOf(bri)));
		MasterFormController master;
		try {
			master = TestHome.onFx(() -> {
				// the parts of the main window that opening an order uses, as its initialize makes them
				MasterFormController form = TestHome.masterForm();
				OrderEditController editor = new OrderEditController();
				editor.initialize();
				for(Map.Entry<String, Object> part : Map.of("_orderEditor", editor, "_startScreen", new StartScreenController()).entrySet()) {
					Field field = MasterFormController.class.getDeclaredField(part.getKey());
					field.setAccessible(true);
					field.set(form, part.getValue());
				}
				TestHome.masterFormMethod("doScreenHeightSetup").invoke(form);
				TestHome.masterFormMethod("modifyLabOrder", Event.class).invoke(form, (Event) null);
				return form;
			});
		} finally {
			application.set(null, running);
		}
		assertTrue(robot.done() && robot.unexpected.isEmpty(), "dialogs: " + robot.unexpected);
		assertTrue(CustomerServiceModel.isActive());
		BackendAPI api = BackendAPI.getInstance();
		OrderStorage orders = new OrderStorage();
		Order ord = orders.getBriOrder(bri);
		assertEquals(Order.StatusCode.Sent, ord.getStatus());
		assertEquals(ord.getOrderId(), CustomerServiceModel.getActiveOrderNumber());
		assertEquals(ord.getOrderId(), ((OrderEditController) TestHome.field(master, "_orderEditor")).getOrderNumber());
		assertEquals(2000001L, api.getCustomerNumber());
		assertEquals(new File(archive, teamSent).getPath(), ImageFile.getPath(teamPath));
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

		// End Modify Lab Order: back to the master database, acting for the login again
		TestHome.onFx(() -> TestHome.masterFormMethod("endModifyLabOrder", Event.class).invoke(master, (Event) null));
		assertFalse(CustomerServiceModel.isActive());
		assertEquals(2000002L, api.getCustomerNumber());
		assertEquals("Tigers", new OrderStorage().getOrder(orderId).getName());
		assertEquals(ImageFile.getPath(teamPath), teamPath);
	}

	/**
	 * The lab XML import that Modify Lab Order falls back to without an archive. Its files are
	 * chosen in native choosers, so the test hands the chosen XML to the importer.
	 */
	@Test
	void labXmlOrderImports() throws Exception {
		assertEquals(2000001L, TestWeb.logIn(Config.Personas.BRI, "2000001", "demo"));
		File customer = Files.createTempDirectory("importorder").toFile();
		long orderId = TestOrders.queuedOrder(customer, "Tigers");
		long bri = TestFtp.send(orderId);
		File xml = new File(_ftpRoot, "SportsEventsPlus/" + bri + "/" + bri + ".xml");
		// the lab's image folder maps the XML's image names to its files
		File imageFolder = Files.createTempDirectory("labimages").toFile();
		for(String name : new String[] { "TEAM.jpg", "IMG_0001.jpg" })
			Files.copy(new File(customer, name).toPath(), new File(imageFolder, "lab_" + name).toPath());
		Files.writeString(new File(imageFolder, "imagemap.json").toPath(), "{\"TEAM.jpg\":\"lab_TEAM.jpg\",\"IMG_0001.jpg\":\"lab_IMG_0001.jpg\"}");

		assertEquals(2000002L, TestWeb.logIn(Config.Personas.BRI, "2000002", "labstaff"));
		long importedId = new Importer(xml.getPath(), imageFolder.getAbsolutePath(), XmlFileHandler.readXmlFile(xml)).doImport();

		Order imported = new OrderStorage().getOrder(importedId);
		assertNotEquals(orderId, importedId);
		assertEquals(orderId, imported.getImportFrom());
		assertEquals(bri, imported.getBriNumber());
		assertEquals(Order.StatusCode.NotSent, imported.getStatus());
		assertEquals(2000001L, new BatchStorage().getBatch(imported.getBatchRef()).getCustomernum());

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
