/*
 * Loads the start screen's embedded web pages and adjusts its tabs. initialize is the entry point:
 * it cancels any page loads still running, re-reads the page URLs from Config through loadWebview,
 * loads the start and rewards pages, then relabels the rewards tab and decides which tabs stay in
 * the TabPane. A flag blocks re-entrant calls while initialize is running.
 */
package com.cymefen.app.controllers;

import com.cymefen.app.Config;
import com.cymefen.applib.backend.BackendAPI;
import com.cymefen.lib.internet.WebviewLinkOpenRedirector;
import com.cymefen.lib.utility.AppLogger;

import javafx.fxml.FXML;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;

public class StartScreenController {
	
	@FXML
	private WebView webViewer;
	
	@FXML
	private WebView vipWebViewer;
	
	@FXML
	private WebView rewardsWebViewer;
	
	@FXML
	private TabPane StartScreenTabs;
	
	@FXML
	private Tab rewardsTab;
	
	@FXML
	private Tab vipTab;
	
	/**
	 * The URLs are read once at construction and read again on every loadWebview call, so later
	 * Config changes are picked up when initialize runs.
	 */
	private String _startUrl = Config.getStartUrl();
	private String _rewardsUrl = Config.getRewardsUrl();
	private String _vipUrl = Config.getVipUrl();
	
	private void loadUrl(WebView node, String url, boolean redirectLinks) {
		
		try {
			WebEngine engine = node.getEngine();
			
			// Each call attaches another WebviewLinkOpenRedirector to the load worker's state
			// before starting the load, so the redirector sees this load's state changes.
			engine.getLoadWorker().stateProperty().addListener(new WebviewLinkOpenRedirector(node));
			engine.load(url);
		} catch (Exception ex) {
		}
	}

	public void cancelLoading() {
		// A null webViewer means the FXML fields have not been injected yet, so there is no load
		// to cancel.
		if (null == webViewer)
			return;
		
		webViewer.getEngine().getLoadWorker().cancel();
		vipWebViewer.getEngine().getLoadWorker().cancel();
		rewardsWebViewer.getEngine().getLoadWorker().cancel();	
	}
	
	public void loadWebview() {
		
		_startUrl = Config.getStartUrl();
		_rewardsUrl = Config.getRewardsUrl();
		_vipUrl = Config.getVipUrl();
		AppLogger.info("Loading start page");		loadUrl(webViewer,_startUrl, true);
		AppLogger.info("Loading rewards page");		loadUrl(rewardsWebViewer,_rewardsUrl, true);
		
		AppLogger.info("Web content loaded");
	}
	
	private boolean _initializing = false;

	public void initialize() {
		// Blocks a nested call to initialize while one is still in progress.
		if (_initializing)
			return;
		_initializing = true;
		try {
			// Stops earlier loads first so they do not run alongside the new ones.
			cancelLoading();
			AppLogger.info("Loading web content");
			loadWebview();
			AppLogger.info("Setting up tabs");
			if (null != rewardsTab)
				rewardsTab.setText(Config.getLabShortName().toUpperCase()	+ " REWARDS");
			
			if (null != StartScreenTabs) {
				
				// The VIP tab is removed on every pass.
				StartScreenTabs.getTabs().remove(vipTab);

				// The rewards tab is kept only for an authenticated user with the BRI persona. The
				// contains check keeps repeated initialize calls from adding it twice.
				if (BackendAPI.getInstance().isAuthenticated()
						&& Config.getPersona() == Config.Personas.BRI) {
					if (!StartScreenTabs.getTabs().contains(rewardsTab))
						StartScreenTabs.getTabs().add(rewardsTab);
				} else
					StartScreenTabs.getTabs().remove(rewardsTab);

			}
		} finally {
			// Clearing the flag in finally lets a later call run even if this one threw.
			_initializing = false;
		}
	}
	
    
}
