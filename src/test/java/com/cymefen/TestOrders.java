/*
 * Builds one customer order in the database through the storage classes and returns its id. order
 * first writes two 8x8 black JPGs so the image records point at real files. It then creates the
 * order, adds both images and marks the first as the group image. It stores a person and links the
 * second image to that person and to the group's reference. Last, it attaches a one-package set to
 * the order and gives the member image's frame two of that package. queuedOrder builds the same
 * order, then queues it to send under a newly stored batch.
 */
package com.cymefen;

import com.cymefen.app.model.BatchModel;
import com.cymefen.app.model.FrameModel;
import com.cymefen.app.model.IndividualModel;
import com.cymefen.app.model.PackageModel;
import com.cymefen.app.model.storage.BatchStorage;
import com.cymefen.app.model.storage.FrameStorage;
import com.cymefen.app.model.storage.ImageStorage;
import com.cymefen.app.model.storage.IndividualStorage;
import com.cymefen.app.model.storage.OrderStorage;
import com.cymefen.app.model.storage.PackageStorage;
import com.cymefen.app.model.storage.ProductStorage;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * A customer's order as the editor leaves it, made through the storage classes: a team image
 * (TEAM.jpg) and one member (IMG_0001.jpg, ANN LEE) with two of package "PKG A" (one 8X10), written
 * as small real JPGs into the folder.
 */
public class TestOrders {
	public static long order(File folder, String name) throws Exception {
		File team = new File(folder, "TEAM.jpg"), player = new File(folder, "IMG_0001.jpg");
		for(File f : new File[] { team, player })
			ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", f);
		OrderStorage orders = new OrderStorage();
		long orderId = orders.newOrder(name);
		ImageStorage images = new ImageStorage();
		List<Long> ids = images.addOrderImages(orderId, Arrays.asList(team, player));
		// Runs before the group reference of this image is read back for the member's image below.
		images.setImageAsGroup(images.getImage(ids.get(0)));
		IndividualModel.Individual person = new IndividualModel.Individual();
		person.setName("ANN LEE");
		new IndividualStorage().putIndividual(person);
		images.setImagePersonReference(ids.get(1), person.getId());
		images.setImageGroupReference(ids.get(1), images.getImage(ids.get(0)).getGroupRef());

		PackageStorage packages = new PackageStorage();
		PackageModel.Package pkg = new PackageModel.Package();
		pkg.setName("PKG A");
		pkg.AddProduct(new ProductStorage().getProduct("810"), 1, PackageModel.ProductWithQuantityAndDesign.PaperType.LUSTER);
		long setId = packages.putPackageSet("Packages for " + name, Arrays.asList(pkg), orderId);
		orders.setOrderPackageSet(orderId, setId);
		FrameStorage frames = new FrameStorage();
		// The frame is fetched for the member's image and given the order id before putFrame
		// stores it.
		FrameModel.Frame frame = frames.getFrameForIndividualImage(ids.get(1), orderId);
		frame.setOrderId(orderId);
		frames.putFrame(frame);
		// The package is read back from the stored set rather than taken from pkg, and placed on
		// the frame with quantity 2; index 0 is the set's only package.
		frames.putFramePackages(frame.getId(), Arrays.asList(new PackageModel.PackageWithQuantity(packages.getPackageSet(setId).get(0), 2)));
		return orderId;
	}

	/** The order as checkout leaves it: queued to send ("U") with its batch. */
	public static long queuedOrder(File folder, String name) throws Exception {
		long orderId = order(folder, name);
		BatchModel batch = new BatchModel();
		batch.setStatus("C");
		batch.setCustomernum(2000001L);
		batch.setShipMethod("3-Day Delivery");
		new BatchStorage().putBatch(batch);
		new OrderStorage().queueOrderToSend(orderId, batch.getBatchId());
		return orderId;
	}
}
