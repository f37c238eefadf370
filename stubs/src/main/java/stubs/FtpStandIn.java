package stubs;

import com.cymefen.app.model.FtpCredentials;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.ConcurrentLoginPermission;
import org.apache.ftpserver.usermanager.impl.WritePermission;

/**
 * Stand-in for the lab's FTP upload servers (order uploads and customer-service updates).
 * An Apache FtpServer on 127.0.0.1, passive mode, one user with the program's FtpCredentials,
 * whose home folder (the FTP root the program uploads into) is stubs/ftp-root under the working
 * directory unless a folder is given. Port: system property sep.ftpport (2121).
 */
public class FtpStandIn {

	public static FtpServer start() throws Exception {
		return start(Integer.getInteger("sep.ftpport", 2121), new File("stubs/ftp-root"));
	}

	public static FtpServer start(int port, File root) throws Exception {
		root.mkdirs();
		FtpServerFactory serverFactory = new FtpServerFactory();

		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		listener.setPort(port);
		DataConnectionConfigurationFactory data = new DataConnectionConfigurationFactory();
		data.setPassiveAddress("127.0.0.1");
		listener.setDataConnectionConfiguration(data.createDataConnectionConfiguration());
		serverFactory.addListener("default", listener.createListener());

		BaseUser user = new BaseUser();
		user.setName(FtpCredentials.getUser());
		user.setPassword(FtpCredentials.getPassword());
		user.setHomeDirectory(root.getAbsolutePath());
		List<Authority> authorities = new ArrayList<>();
		authorities.add(new WritePermission());
		authorities.add(new ConcurrentLoginPermission(0, 0));
		user.setAuthorities(authorities);
		UserManager users = new PropertiesUserManagerFactory().createUserManager();
		users.save(user);
		serverFactory.setUserManager(users);

		FtpServer server = serverFactory.createServer();
		server.start();
		System.out.println("FTP stand-in on 127.0.0.1:" + port + ", folder " + root.getAbsolutePath());
		return server;
	}

	public static void main(String[] args) throws Exception {
		start();
	}
}
