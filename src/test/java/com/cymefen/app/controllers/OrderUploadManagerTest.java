package com.cymefen.app.controllers;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;


import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.cymefen.TestFtp;
import com.cymefen.TestOrders;
import com.cymefen.TestWeb;
import com.cymefen.app.Config;
import com.cymefen.app.model.BatchModel;
import com.cymefen.app.model.OrderModel.Order;
import com.cymefen.app.model.storage.BatchStorage;
import com.cymefen.app.model.storage.ImageStorage;
import com.cymefen.app.model.storage.OrderStorage;
import com.cymefen.applib.backend.BackendAPI;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Sends a queued order through OrderUploadManager to the FTP stand-in, logged in at the lab web
 * stand-in, and checks what arrived.
 */
public class OrderUploadManagerTest {

	private static File _ftpRoot;

	@BeforeAll
	static void servers() throws Exception {
		_ftpRoot = TestFtp.start();
	}

	@AfterAll
	static void logOut() {
		BackendAPI.getInstance().logout();
	}

	@Test
	void sendsQueuedOrderToTheLab() throws Exception {
		assertEquals(2000001L, TestWeb.logIn(Config.Personas.BRI, "2000001", "demo"));

		// an order with a team image and one player with a package, queued with its batch
		File folder = Files.createTempDirectory("uploadimages").toFile();
		long orderId = TestOrders.queuedOrder(folder, "Upload test");
		OrderStorage orders = new OrderStorage();
		// checkout's "My Mailing Address"
		BatchStorage batches = new BatchStorage();
		BatchModel batch = batches.getBatch(orders.getOrder(orderId).getBatchRef());
		batch.setAddressType("M");
		batches.putBatch(batch);

		long bri = TestFtp.send(orderId);
		assertEquals(Order.StatusCode.Sent, orders.getOrder(orderId).getStatus());
		assertTrue(bri > 0);

		File orderFolder = new File(_ftpRoot, "SportsEventsPlus/" + bri);
		File xmls = new File(_ftpRoot, "SportsEventsPlus/XMLs");
		for(File f : new File[] { new File(orderFolder, bri + ".xml"), new File(orderFolder, bri + ".json"),
				new File(orderFolder, bri + "_db.zip"), new File(xmls, bri + ".sep"), new File(xmls, bri + ".xml") })
			assertTrue(f.length() > 0, f + " did not arrive");
		assertTrue(new String(Files.readAllBytes(new File(xmls, bri + ".xml").toPath()), "UTF-8").contains("<bri_order_number>" + bri + "</bri_order_number>"));
		JsonNode orderHeader = new ObjectMapper().readTree(new File(orderFolder, bri + ".json")).path("Order").path("header");
		assertEquals(String.valueOf(bri), orderHeader.path("briOrderNumber").asText());
		// the mailing address is the account's billing address (its shipping address has a second street line)
		assertEquals(orderHeader.path("billto").path("address"), orderHeader.path("shipto").path("address"));

		// both images arrive under their image ids
		for(String name : new String[] { "TEAM.jpg", "IMG_0001.jpg" }) {
			File img = new File(orderFolder, String.format("img_%06d.jpg", new ImageStorage().getImageByFileName(orderId, name).getId()));
			assertEquals(new File(folder, name).length(), img.length(), img + " did not arrive");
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
