package com.cymefen.lib.utility;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.net.ServerSocket;

import org.junit.jupiter.api.Test;
import org.subethamail.smtp.server.SMTPServer;

import com.cymefen.TestHome;
import com.cymefen.TestWeb;

import stubs.MailStandIn;

/**
 * A logged exception is mailed to the mail host, here the mail stand-in through the host setting.
 */
class AppLoggerTest {

	@Test
	void loggedExceptionIsMailed() throws Exception {
		TestWeb.start();
		try(ServerSocket free = new ServerSocket(0)) {
			System.setProperty("sep.smtpport", String.valueOf(free.getLocalPort()));
		}
		SMTPServer server = MailStandIn.start();
		try {
			AppLogger.initialize("test", new File(TestHome.init(), "mailtest.log").getPath());
			AppLogger.exception(new IllegalStateException("mail me 4711"));
			// Sending can lag behind the log call, so the test checks every 100 ms for up to 30
			// seconds.
			long until = System.currentTimeMillis() + 30000;
			while(MailStandIn.received().stream().noneMatch(m -> m.data().contains("mail me 4711")) && System.currentTimeMillis() < until)
				Thread.sleep(100);
			MailStandIn.Mail mail = MailStandIn.received().stream().filter(m -> m.data().contains("mail me 4711")).findFirst().orElse(null);
			assertNotNull(mail, "no mail arrived");
			assertEquals("alerts@acme.example", mail.to());
			assertTrue(mail.data().contains("Subject: Exception info"), mail.data());
			// The body carries the stack trace, which includes this test's own frames.
			assertTrue(mail.data().contains("at com.cymefen.lib.utility.AppLoggerTest"), mail.data());
		} finally {
			// The server stops even when an assertion fails.
			server.stop();
		}
	}
}
