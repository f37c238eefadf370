package com.cymefen;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;
import java.util.prefs.Preferences;

import com.cymefen.app.Config;
import com.cymefen.app.model.storage.CacheStorage;
import com.cymefen.applib.backend.BackendAPI;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import stubs.LabWebServer;

/**
 * Starts the lab web stand-in once per test JVM on a free port and points the host setting at it.
 * Config reads the host setting when it is first loaded, so call this before anything touches
 * Config. Its data is stubs/data with a lab-staff login added (2000002 / labstaff, from
 * labstaff-account.json), which the shipped data does not offer.
 */
public class TestWeb {
	private static LabWebServer _web;

	public static synchronized LabWebServer start() throws Exception {
		if(_web==null) {
			if(System.getProperty("sep.webport")==null) {
				try(ServerSocket free=new ServerSocket(0)) {
					System.setProperty("sep.webport", String.valueOf(free.getLocalPort()));
				}
			}
			System.setProperty("sep.localhost", "127.0.0.1");
			File data=Files.createTempDirectory("stubdata").toFile();
			for(String name : new String[] { "countries.json", "discounts.json", "taxrates.json" })
				Files.copy(new File("stubs/data", name).toPath(), new File(data, name).toPath());
			ObjectMapper mapper=new ObjectMapper();
			ObjectNode accounts=(ObjectNode)mapper.readTree(new File("stubs/data/accounts.json"));
			((ArrayNode)accounts.get("accounts")).add(mapper.readTree(TestWeb.class.getResource("/labstaff-account.json")));
			mapper.writeValue(new File(data, "accounts.json"), accounts);
			_web=stubs.CatalogFeeds.register(LabWebServer.start(Integer.getInteger("sep.webport"), data));
			String expected="http://127.0.0.1:"+Integer.getInteger("sep.webport");
			if(!Config.getWebServerSecure(Config.Personas.BRI).equals(expected))
				throw new IllegalStateException("Config was loaded before the host setting was set: call TestWeb.start() first");
		}
		return _web;
	}

	/**
	 * Refreshes the catalog from the stand-in as the start screen does, and waits for the design
	 * image caching that the refresh starts on a thread of its own, which shares the database
	 * connection with the test.
	 */
	public static void refreshCatalog() throws Exception {
		Set<Thread> before=new HashSet<>(Thread.getAllStackTraces().keySet());
		new CacheStorage().refreshAll();
		for(Thread thread : Thread.getAllStackTraces().keySet())
			if(!before.contains(thread) && !thread.isDaemon() && thread.getName().startsWith("Thread-"))
				thread.join(60000);
	}

	/**
	 * Logs in at the stand-in without the login dialog, through BackendAPI's remembered login
	 * ("Keep me logged in"), and forgets it again. The login must be right: a refused one would
	 * open the dialog.
	 */
	public static long logIn(Config.Personas persona, String user, String password) {
		BackendAPI api=BackendAPI.getInstance();
		api.logout();
		BackendAPI.setPersona(persona);
		Config.setPersona(persona);
		Preferences prefs=Preferences.userRoot().node("BRI_Account");
		prefs.putBoolean("SLI", true);
		prefs.put("UID", user);
		prefs.put("PWD", password);
		prefs.put("Provider", persona.name());
		try {
			return api.authenticate();
		} finally {
			prefs.putBoolean("SLI", false);
			prefs.remove("PWD");
		}
	}
}
