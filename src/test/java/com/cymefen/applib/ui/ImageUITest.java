/*
 * Exercises ImageUI's thumbnail loading, its image box and its drag-over check, using a real
 * 400x300 PNG written to a temp folder. Thumbnails are asked for by file path, by file URI and
 * from bad sources. The image box is built for an image stored against a new order, and the test
 * then polls until its thumbnail arrives. The drag tests build a DragEvent on the FX thread around
 * a Dragboard backed by a proxy clipboard peer that holds the files. They report whether the drop
 * box accepted the drag as a copy, and check its green or red highlight.
 */
package com.cymefen.applib.ui;

import static com.cymefen.TestHome.onFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cymefen.TestHome;
import com.cymefen.app.model.storage.ImageStorage;
import com.cymefen.app.model.storage.OrderStorage;
import com.cymefen.lib.utility.AppLogger;
import com.sun.javafx.scene.input.DragboardHelper;
import com.sun.javafx.tk.TKClipboard;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.DataFormat;
import javafx.scene.input.DragEvent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.TransferMode;
import javafx.scene.layout.VBox;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ImageUITest {

	/**
	 * Shared by all tests. The folder also serves as the folder entry in the drag checks.
	 */
	private static File _folder;
	private static File _photo;

	@BeforeAll
	static void setUp() throws Exception {
		AppLogger.initialize("test", new File(TestHome.init(), "imageuitest.log").getPath());
		TestHome.fx();
		_folder = Files.createTempDirectory("imageui").toFile();
		_photo = new File(_folder, "team.png");
		// A 400x300 image gives the 4:3 shape that the height checks below depend on.
		ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", _photo);
	}

	@Test
	void thumbnailOfAnImageFileByPathOrUriAndNeverAnError() {
		// The same file is tried as a plain path and as a file: URI, and both must load.
		for (String source : new String[] { _photo.getAbsolutePath(), _photo.toURI().toString() }) {
			Image thumb = ImageUI.getThumbnailImage(source);
			assertFalse(thumb.isError(), source);
			// The thumbnail is twice THUMBNAIL_WIDTH wide and keeps the 3:4 ratio. For example, a
			// width of 200 gives a height of 150.
			assertEquals(2 * ImageUI.THUMBNAIL_WIDTH, thumb.getWidth(), 0.5, source);
			assertEquals(thumb.getWidth() * 3 / 4, thumb.getHeight(), 0.5, source);
		}
		// callers fall back and retry on an exception, so a bad source must still give an image
		assertNotNull(ImageUI.getThumbnailImage("file:not a uri"));
		assertNotNull(ImageUI.getThumbnailImage(null));
	}

	@Test
	void imageBoxLoadsTheOrderImage() throws Exception {
		// A new order gets the photo, and the first id that addOrderImage returns is the one
		// shown.
		long order = new OrderStorage().newOrder("Thumbnails");
		long imageId = new ImageStorage().addOrderImage(order, _photo).get(0);
		OrderImageThumbnail thumb = new OrderImageThumbnail(imageId);
		AtomicInteger prepared = new AtomicInteger();

		ImageUI.ImageBox box = onFx(() -> {
			// The prepare callback counts its calls, and the error callback does nothing.
			ImageUI.ImageBox b = ImageUI.makeImageBox(thumb, ImageUI.THUMBNAIL_WIDTH, ImageUI.THUMBNAIL_HEIGHT,
					(t, bx) -> prepared.incrementAndGet(), e -> {});
			b.load();
			return b;
		});
		assertSame(thumb, box.getImage());
		// Loading the box calls the prepare callback exactly once.
		assertEquals(1, prepared.get());
		assertTrue(onFx(() -> Utility.getAllNodes(box).stream().anyMatch(n -> n instanceof Label && "team.png".equals(((Label) n).getText()))));

		Image shown = null;
		// The image arrives after load returns, so the loop checks every 100 ms for up to about
		// ten seconds and stops once the ImageView shows the scaled height.
		for (int i = 0; i < 100; i++) {
			shown = onFx(() -> Utility.getAllNodes(box).stream().filter(n -> n instanceof ImageView)
					.map(n -> ((ImageView) n).getImage()).findFirst().orElse(null));
			if (shown != null && shown.getHeight() == ImageUI.THUMBNAIL_WIDTH * 3 / 4)
				break;
			Thread.sleep(100);
		}
		assertFalse(shown.isError());
		assertEquals(ImageUI.THUMBNAIL_WIDTH, shown.getWidth(), 0.5);
		assertEquals(ImageUI.THUMBNAIL_WIDTH * 3 / 4, shown.getHeight(), 0.5);
	}

	@Test
	void dragOverAcceptsOnlyImagesAndFolders() throws Exception {
		// Neither file is ever written, so a.JPG is accepted on its name alone, upper-case
		// extension included.
		File jpg = new File(_folder, "a.JPG");
		File txt = new File(_folder, "notes.txt");
		// Every file must pass: one text file refuses the whole drag wherever it sits, and a
		// folder is refused when folders are not allowed.
		assertTrue(dragOver(List.of(_photo, jpg, _folder), true));
		assertFalse(dragOver(List.of(_photo, txt), true));
		assertFalse(dragOver(List.of(txt, _photo), true));
		assertFalse(dragOver(List.of(_photo, _folder), false));
	}

	/** Whether a drag of these files over a drop box is accepted as a copy; checks the highlight too. */
	private static boolean dragOver(List<File> files, boolean allowFolders) throws Exception {
		return onFx(() -> {
			VBox dropbox = new VBox();
			// The drop box is both gesture source and target, and COPY is the mode offered.
			DragEvent event = new DragEvent(dropbox, dropbox, DragEvent.DRAG_OVER, dragboard(files), 0, 0, 0, 0,
					TransferMode.COPY, null, null, null);
			ImageUI.checkDragAndHighlight(event, dropbox, allowFolders);
			// A drag counts as accepted only when the event was accepted with COPY as its transfer
			// mode.
			boolean accepted = event.isAccepted() && event.getAcceptedTransferMode() == TransferMode.COPY;
			assertTrue(dropbox.getStyle().contains(accepted ? "green" : "red"));
			return accepted;
		});
	}

	/** JavaFX builds no Dragboard outside a real drag, so this one sits on a clipboard peer holding the files. */
	private static Dragboard dragboard(List<File> files) {
		// The proxy answers peer methods by name. Any other method returns 0.0 if it returns
		// double and null otherwise, and putContent refuses.
		TKClipboard peer = (TKClipboard) Proxy.newProxyInstance(TKClipboard.class.getClassLoader(), new Class<?>[] { TKClipboard.class },
				(proxy, method, args) -> {
					switch (method.getName()) {
						case "getContentTypes": return Set.of(DataFormat.FILES);
						case "hasContent": return DataFormat.FILES.equals(args[0]);
						case "getContent": return DataFormat.FILES.equals(args[0]) ? files : null;
						case "getTransferModes": return EnumSet.of(TransferMode.COPY);
						case "putContent": return false;
						default: return method.getReturnType() == double.class ? 0.0 : null;
					}
				});
		// Wraps the peer in a Dragboard, since DragEvent needs one.
		return DragboardHelper.createDragboard(peer);
	}
}
