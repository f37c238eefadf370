package com.cymefen.app.controllers;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.cymefen.TestFtp;
import com.cymefen.TestHome;
import com.cymefen.TestWeb;
import com.cymefen.app.Config;
import com.cymefen.app.model.BatchModel;
import com.cymefen.app.model.FrameModel;
import com.cymefen.app.model.IndividualModel;
import com.cymefen.app.model.OrderModel.Order;
import com.cymefen.app.model.PackageModel;
import com.cymefen.app.model.storage.BatchStorage;
import com.cymefen.app.model.storage.FrameStorage;
import com.cymefen.app.model.storage.ImageStorage;
import com.cymefen.app.model.storage.IndividualStorage;
import com.cymefen.app.model.storage.OrderStorage;
import com.cymefen.app.model.storage.PackageStorage;
import com.cymefen.app.model.storage.ProductStorage;
import com.cymefen.applib.backend.BackendAPI;
import com.cymefen.lib.utility.AppLogger;

import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Sends a queued order through OrderUploadManager to the FTP stand-in, logged in at the lab web
 * stand-in, and checks what arrived.
 */
public class OrderUploadManagerTest {

	private static File _ftpRoot;

	@BeforeAll
	static void servers() throws Exception {
		File home = TestHome.init();
		TestWeb.start();
		_ftpRoot = TestFtp.start();
		AppLogger.initialize("test", new File(home, "uploadtest.log").getPath());
		TestHome.fx();
	}

	@AfterAll
	static void logOut() {
		BackendAPI.getInstance().logout();
	}

	private static File jpg(File folder, String name) throws Exception {
		File file = new File(folder, name);
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", file);
		return file;
	}

	@Test
	void sendsQueuedOrderToTheLab() throws Exception {
		assertEquals(2000001L, TestWeb.logIn(Config.Personas.BRI, "2000001", "demo"));

		// an order with a team image and one player with a package, queued with its batch
		File folder = Files.createTempDirectory("uploadimages").toFile();
		File team = jpg(folder, "TEAM.jpg");
		File player = jpg(folder, "IMG_0001.jpg");
		OrderStorage orders = new OrderStorage();
		long orderId = orders.newOrder("Upload test");
		ImageStorage images = new ImageStorage();
		List<Long> ids = images.addOrderImages(orderId, Arrays.asList(team, player));
		images.setImageAsGroup(images.getImage(ids.get(0)));

		IndividualModel.Individual person = new IndividualModel.Individual();
		person.setName("ANN LEE");
		new IndividualStorage().putIndividual(person);
		images.setImagePersonReference(ids.get(1), person.getId());

		PackageStorage packages = new PackageStorage();
		PackageModel.Package pkg = new PackageModel.Package();
		pkg.setName("PKG A");
		pkg.AddProduct(new ProductStorage().getProduct("8X10"), 1, PackageModel.ProductWithQuantityAndDesign.PaperType.LUSTER);
		long setId = packages.putPackageSet("Packages for Upload test", Arrays.asList(pkg), orderId);
		orders.setOrderPackageSet(orderId, setId);

		FrameStorage frames = new FrameStorage();
		FrameModel.Frame frame = frames.getFrameForIndividualImage(ids.get(1), orderId);
		frame.setOrderId(orderId);
		frames.putFrame(frame);
		frames.putFramePackages(frame.getId(), Arrays.asList(new PackageModel.PackageWithQuantity(packages.getPackageSet(setId).get(0), 1)));

		BatchModel batch = new BatchModel();
		batch.setStatus("C");
		new BatchStorage().putBatch(batch);
		orders.queueOrderToSend(orderId, batch.getBatchId());

		// send it as MasterFormController.sendOrders does
		OrderUploadManager manager = TestHome.onFx(OrderUploadManager::new);
		CountDownLatch done = new CountDownLatch(1);
		AtomicLong sent = new AtomicLong();
		manager.sendOrders(n -> { if(n == orderId) { sent.set(n); done.countDown(); } }, n -> { if(n == orderId) done.countDown(); });
		assertTrue(done.await(120, TimeUnit.SECONDS), "upload did not finish");
		assertEquals(orderId, sent.get(), "order was not confirmed as sent");

		Order order = orders.getOrder(orderId);
		assertEquals(Order.StatusCode.Sent, order.getStatus());
		long bri = order.getBriNumber();
		assertTrue(bri > 0);

		File orderFolder = new File(_ftpRoot, "SportsEventsPlus/" + bri);
		File xmls = new File(_ftpRoot, "SportsEventsPlus/XMLs");
		for(File f : new File[] { new File(orderFolder, bri + ".xml"), new File(orderFolder, bri + ".json"),
				new File(orderFolder, bri + "_db.zip"), new File(xmls, bri + ".sep"), new File(xmls, bri + ".xml") })
			assertTrue(f.length() > 0, f + " did not arrive");
		assertTrue(new String(Files.readAllBytes(new File(xmls, bri + ".xml").toPath()), "UTF-8").contains("<bri_order_number>" + bri + "</bri_order_number>"));
		assertEquals(String.valueOf(bri), new ObjectMapper().readTree(new File(orderFolder, bri + ".json")).path("Order").path("header").path("briOrderNumber").asText());

		// both images arrive under their image ids
		for(long id : ids) {
			File img = new File(orderFolder, String.format("img_%06d.jpg", id));
			assertEquals(new File(folder, id == ids.get(0) ? "TEAM.jpg" : "IMG_0001.jpg").length(), img.length(), img + " did not arrive");
		}

		// the database archive is a zip holding the SQLite snapshot, as customer service opens it
		try(ZipInputStream zip = new ZipInputStream(new FileInputStream(new File(orderFolder, bri + "_db.zip")))) {
			ZipEntry entry = zip.getNextEntry();
			assertNotNull(entry);
			assertTrue(entry.getName().endsWith(".db"), entry.getName());
			byte[] header = new byte[16];
			assertEquals(16, zip.readNBytes(header, 0, 16));
			assertEquals("SQLite format 3", new String(header, 0, 15, "US-ASCII"));
		}
	}
}
