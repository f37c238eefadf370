package stubs;

/**
 * Starts the stand-ins for the lab's outside servers, for a manual run of the program with the
 * host setting (-Dsep.localhost=127.0.0.1). The lab web stand-in listens on sep.webport (8089).
 */
public class StubServers {

	private static LabWebServer _web;

	public static LabWebServer getWebServer() {
		return _web;
	}

	/**
	 * Starts every stand-in on the ports of the system properties.
	 */
	public static synchronized void start() throws Exception {
		if (_web == null)
			_web = CatalogFeeds.register(LabWebServer.start(Integer.getInteger("sep.webport", 8089)));
		FtpStandIn.start();
		MailStandIn.start();
	}

	public static synchronized void stop() {
		if (_web != null)
			_web.stop();
		_web = null;
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("Demo logins: " + String.join(", ", _web.logins()));
	}
}
