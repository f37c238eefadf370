/*
 * Shows a resizable DraggableDialog on the FX thread and drags its resize handle 40 pixels to the
 * right. It then waits for the stage to widen by that much. A width listener records whether any
 * change happened off the FX application thread. Threads present before and after are compared, so
 * the test can check that the dialog's new Timer threads are daemons.
 */
package com.cymefen.lib.ui;

import static com.cymefen.TestHome.onFx;
import static com.cymefen.TestHome.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cymefen.TestHome;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;

import org.junit.jupiter.api.Test;

/**
 * A resizable dialog (as the crop tool and colour picker make theirs) dragged larger by its resize handle.
 */
class DraggableDialogTest {

	@Test
	void resizeHandleResizesTheDialogOnTheFxThread() throws Exception {
		TestHome.fx();
		// A snapshot of the live threads, so threads started by the dialog can be picked out
		// later.
		Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
		DraggableDialog dlg = onFx(() -> {
			DraggableDialog d = new DraggableDialog(550, 600);
			d.setResizable(true);
			d.show();
			return d;
		});
		Stage stage = dlg.getStage();
		// The starting width is read on the FX thread.
		double width = onFx(stage::getWidth);
		AtomicBoolean offFxThread = new AtomicBoolean();
		// compareAndSet from false means a single off-thread change is enough to leave the flag
		// true.
		stage.widthProperty().addListener((observable, was, now) -> offFxThread.compareAndSet(false, !Platform.isFxApplicationThread()));
		Node handle = dlg.lookup("#resizeHandle");
		onFx(() -> {
			// A press at screen x 1000 and a drag to 1040 move the handle 40 pixels, so 550 would
			// grow to 590.
			handle.fireEvent(mouse(MouseEvent.MOUSE_PRESSED, 1000));
			handle.fireEvent(mouse(MouseEvent.MOUSE_DRAGGED, 1040));
			return null;
		});
		// The width can change after the events are fired, so the test polls until it differs.
		waitFor(() -> onFx(stage::getWidth) != width);
		assertEquals(width + 40, onFx(stage::getWidth), 0.5);
		assertFalse(offFxThread.get(), "stage resized off the FX application thread");
		// the dialog's timer thread doesn't keep the program running
		List<Thread> timers = Thread.getAllStackTraces().keySet().stream().filter(t -> !before.contains(t) && t.getName().startsWith("Timer-")).toList();
		assertFalse(timers.isEmpty());
		assertTrue(timers.stream().allMatch(Thread::isDaemon));
		onFx(() -> {
			dlg.close();
			return null;
		});
	}

	private static MouseEvent mouse(javafx.event.EventType<MouseEvent> type, double screenX) {
		// Only the screen x differs between events: screen y is 500, the primary button is held,
		// the click count is 1, and the event is marked synthesized and still since press.
		return new MouseEvent(type, 0, 0, screenX, 500, MouseButton.PRIMARY, 1,
				false, false, false, false, true, false, false, true, false, true, null);
	}
}
