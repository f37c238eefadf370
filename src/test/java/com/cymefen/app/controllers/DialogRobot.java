package com.cymefen.app.controllers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.Labeled;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.Window;

/**
 * Answers the program's modal dialogs in tests, as a user would: each queued step waits for a shown
 * modal window holding a button with the step's text, may fill in the window first, and clicks the
 * button. A modal window that no step answers within a few seconds is recorded and dismissed with
 * its first button, so a test fails on it instead of hanging.
 */
public class DialogRobot {
	private record Step(String button, Predicate<Parent> accepts, Consumer<Parent> before) {}

	private final ConcurrentLinkedQueue<Step> _steps = new ConcurrentLinkedQueue<>();
	private final Map<Window, Long> _firstSeen = new HashMap<>();
	public final List<String> unexpected = Collections.synchronizedList(new ArrayList<>());
	private final ScheduledExecutorService _timer = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread t = new Thread(r, "dialog-robot");
		t.setDaemon(true);
		return t;
	});

	private static DialogRobot _current;

	/** A new robot stops the one before it, so a robot a test left running answers no later dialogs. */
	public DialogRobot() {
		synchronized (DialogRobot.class) {
			if (_current != null)
				_current.stop();
			_current = this;
		}
		_timer.scheduleWithFixedDelay(() -> Platform.runLater(this::poll), 200, 200, TimeUnit.MILLISECONDS);
	}

	public DialogRobot answer(String button) {
		return answer(button, root -> {});
	}

	public DialogRobot answer(String button, Consumer<Parent> before) {
		return answer(button, root -> true, before);
	}

	/** Answers only a window that the test accepts, e.g. one holding a text field. */
	public DialogRobot answer(String button, Predicate<Parent> accepts, Consumer<Parent> before) {
		_steps.add(new Step(button, accepts, before));
		return this;
	}

	public void stop() {
		_timer.shutdownNow();
	}

	public boolean done() {
		return _steps.isEmpty();
	}

	public static <T extends Node> List<T> find(Parent root, Class<T> type) {
		List<T> found = new ArrayList<>();
		if (type.isInstance(root))
			found.add(type.cast(root));
		for (Node n : root.getChildrenUnmodifiable()) {
			if (n instanceof Parent p)
				found.addAll(find(p, type));
			else if (type.isInstance(n))
				found.add(type.cast(n));
		}
		return found;
	}

	/** The button of the window with that text. */
	public static Button button(Parent root, String text) {
		return find(root, Button.class).stream().filter(b -> text.equals(b.getText())).findFirst().orElseThrow();
	}

	private static Optional<Button> enabledButton(Parent root, String text) {
		return find(root, Button.class).stream().filter(b -> text.equals(b.getText()) && b.isVisible() && !b.isDisabled()).findFirst();
	}

	private void poll() {
		List<Window> modals = Window.getWindows().stream()
				.filter(w -> w.isShowing() && w instanceof Stage s && s.getModality() != Modality.NONE && w.getScene() != null)
				.toList();
		_firstSeen.keySet().retainAll(modals);
		Step next = _steps.peek();
		for (Window w : modals) {
			Parent root = w.getScene().getRoot();
			Optional<Button> b = next == null || !next.accepts().test(root) ? Optional.empty() : enabledButton(root, next.button());
			if (b.isPresent()) {
				_steps.poll();
				_firstSeen.remove(w);
				next.before().accept(root);
				b.get().fire();
				return;
			}
		}
		long now = System.currentTimeMillis();
		for (Window w : modals) {
			long seen = _firstSeen.computeIfAbsent(w, k -> now);
			List<Button> buttons = find(w.getScene().getRoot(), Button.class);
			// progress dialogs have only a cancel button and close by themselves
			if (now - seen > 4000 && !buttons.isEmpty() && !"Cancel".equals(buttons.get(0).getText())) {
				unexpected.add(String.join(" | ", find(w.getScene().getRoot(), Labeled.class).stream()
						.map(Labeled::getText).filter(t -> t != null && !t.isBlank()).toList()));
				_firstSeen.remove(w);
				buttons.get(0).fire();
				return;
			}
		}
	}
}
