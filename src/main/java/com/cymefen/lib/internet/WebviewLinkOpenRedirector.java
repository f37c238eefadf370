/*
 * Wires links after each successful load: every anchor in the loaded document gets a click
 * listener that hands its href to Helper.openLinkInSystemBrowser and cancels the WebView's own
 * navigation.
 */
package com.cymefen.lib.internet;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.Worker;
import javafx.scene.web.WebView;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.events.EventTarget;
import org.w3c.dom.html.HTMLAnchorElement;

/**
 * Once a page has loaded in the WebView, clicks on its links open in the system browser instead
 * of inside the WebView.
 */
public class WebviewLinkOpenRedirector implements ChangeListener<Worker.State> {
	private final WebView _webView;

	public WebviewLinkOpenRedirector(WebView webView) {
		_webView = webView;
	}

	@Override
	public void changed(ObservableValue<? extends Worker.State> observable, Worker.State oldValue, Worker.State newValue) {
		if (newValue != Worker.State.SUCCEEDED)
			return;
		Document document = _webView.getEngine().getDocument();
		// A load without a DOM document leaves nothing to wire.
		if (document == null)
			return;
		NodeList links = document.getElementsByTagName("a");
		for (int i = 0; i < links.getLength(); i++) {
			Element link = (Element) links.item(i);
			((EventTarget) link).addEventListener("click", event -> {
				String href = link instanceof HTMLAnchorElement ? ((HTMLAnchorElement) link).getHref() : link.getAttribute("href");
				// Empty hrefs and fragment links starting with # keep default handling, so in-page
				// jumps still work in the WebView.
				if (href == null || href.isEmpty() || link.getAttribute("href").startsWith("#"))
					return;
				// Without this the WebView would also navigate to the link.
				event.preventDefault();
				Helper.openLinkInSystemBrowser(href);
			}, false);
		}
	}
}
