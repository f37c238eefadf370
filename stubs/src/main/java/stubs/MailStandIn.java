package stubs;

import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.subethamail.smtp.server.SMTPServer;

/**
 * Stand-in for the mail host that receives the program's error mails (AppLogger mails each logged
 * exception). A SubEtha SMTP server on 127.0.0.1 that accepts every message, keeps it in memory
 * and prints it. Port: system property sep.smtpport (2525).
 */
public class MailStandIn {

	public record Mail(String from, String to, String data) {}

	private static final List<Mail> _received = new CopyOnWriteArrayList<>();

	public static SMTPServer start() {
		int port = Integer.getInteger("sep.smtpport", 2525);
		SMTPServer server = SMTPServer.port(port)
				.bindAddress(InetAddress.getLoopbackAddress())
				.messageHandler((context, from, to, data) -> {
					Mail mail = new Mail(from, to, new String(data, StandardCharsets.UTF_8));
					_received.add(mail);
					System.out.println("Mail stand-in received from " + from + " to " + to + ":\n" + mail.data());
				})
				.build();
		server.start();
		System.out.println("Mail stand-in on 127.0.0.1:" + port);
		return server;
	}

	/** The messages received since the start, oldest first. */
	public static List<Mail> received() {
		return _received;
	}

	public static void main(String[] args) {
		start();
	}
}
