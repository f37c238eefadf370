package com.cymefen;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import com.cymefen.app.controllers.OrderUploadManager;
import com.cymefen.app.model.storage.OrderStorage;
import com.cymefen.lib.utility.AppLogger;

import stubs.FtpStandIn;

/**
 * What the sending tests share: the test home, the lab web stand-in, the log, FX, the small
 * catalog, and the FTP stand-in, started once per test JVM on a free port with a temporary folder
 * as the FTP root (sep.ftpport points at it). Returns that folder.
 */
public class TestFtp {
	private static File _root;

	public static synchronized File start() throws Exception {
		File home=TestHome.init();
		TestWeb.start();
		AppLogger.initialize("test", new File(home, "sendtest.log").getPath());
		TestHome.fx();
		DesignCatalog.store();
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

	/** Sends the queued order as MasterFormController.sendOrders does; its lab order number. */
	public static long send(long orderId) throws Exception {
		OrderUploadManager manager=TestHome.onFx(OrderUploadManager::new);
		CountDownLatch done=new CountDownLatch(1);
		AtomicLong sent=new AtomicLong();
		manager.sendOrders(n -> { if(n==orderId) { sent.set(n); done.countDown(); } }, n -> { if(n==orderId) done.countDown(); });
		if(!done.await(120, TimeUnit.SECONDS) || sent.get()!=orderId)
			throw new AssertionError("order "+orderId+" was not sent");
		return new OrderStorage().getOrder(orderId).getBriNumber();
	}
}
