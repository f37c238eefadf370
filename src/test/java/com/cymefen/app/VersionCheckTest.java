package com.cymefen.app;

import static org.junit.jupiter.api.Assertions.*;

import com.cymefen.TestHome;
import com.cymefen.TestWeb;
import com.cymefen.app.controllers.DialogRobot;
import com.cymefen.lib.utility.AppLogger;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import javafx.concurrent.Worker;
import javafx.scene.control.Labeled;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Help/About's update check and release notes against the lab web stand-in.
 */
class VersionCheckTest {

	@BeforeAll
	static void setUp() throws Exception {
		TestWeb.start();
		AppLogger.initialize("test", new File(TestHome.init(), "versiontest.log").getPath());
		TestHome.fx();
	}

	@Test
	void updateCheckAnswersAndReleaseNotesShow() throws Exception {
		Main app = new Main();
		DialogRobot robot = new DialogRobot();
		AtomicReference<String> answer = new AtomicReference<>();
		AtomicReference<WebEngine> notes = new AtomicReference<>();
		// Steps are used in queue order, so the first OK dialog must be the version answer and the
		// second the notes.
		robot.answer("OK", root -> answer.set(String.join(" ", DialogRobot.find(root, Labeled.class).stream().map(Labeled::getText).filter(t -> t != null).toList())))
				.answer("OK", root -> notes.set(DialogRobot.find(root, WebView.class).get(0).getEngine()));
		TestHome.onFx(() -> {
			app.doVersionCheck(true);
			app.viewReleaseNotes();
			return null;
		});
		assertTrue(robot.done() && robot.unexpected.isEmpty(), "dialogs: " + robot.unexpected);
		assertTrue(answer.get().contains("You have the latest version"), answer.get());

		String text = null;
		// The notes load asynchronously: the engine's state is polled on the FX thread up to 100
		// times, 100 ms apart (about ten seconds), and text stays null if loading never succeeds.
		for (int i = 0; i < 100 && text == null; i++) {
			text = TestHome.onFx(() -> notes.get().getLoadWorker().getState() == Worker.State.SUCCEEDED
					? notes.get().getDocument().getDocumentElement().getTextContent() : null);
			if (text == null)
				Thread.sleep(100);
		}
		// the notes came from the lab, not the program's fallback
		assertFalse(text.isBlank() || text.contains("No release notes available"), text);
	}
}
