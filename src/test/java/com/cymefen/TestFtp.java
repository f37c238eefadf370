package com.cymefen;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import stubs.FtpStandIn;

/**
 * Starts the FTP stand-in once per test JVM on a free port, with a temporary folder as the FTP
 * root, and points sep.ftpport at it. Returns that folder.
 */
public class TestFtp {
	private static File _root;

	public static synchronized File start() throws Exception {
		if(_root==null) {
			try(ServerSocket free=new ServerSocket(0)) {
				System.setProperty("sep.ftpport", String.valueOf(free.getLocalPort()));
			}
			File root=Files.createTempDirectory("ftproot").toFile();
			FtpStandIn.start(Integer.getInteger("sep.ftpport"), root);
			_root=root;
		}
		return _root;
	}
}
