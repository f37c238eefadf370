/*
 * Static network helpers: download a URL to a file or string, test reachability, read
 * Last-Modified, encode URLs, send SMTP mail and open the system browser. The HTTP reachability
 * check keeps its last result in static fields shared by every caller. Most helpers swallow errors
 * and return a default such as false, null or the current time. Only downloadFile and
 * getUrlContents propagate IOException, and they rethrow malformed URLs as FileNotFoundException.
 */
package com.cymefen.lib.internet;

import com.cymefen.lib.utility.AppLogger;

import java.awt.Desktop;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;

import org.apache.commons.net.smtp.SMTPClient;
import org.apache.commons.net.smtp.SimpleSMTPHeader;

public class Helper {

    /**
     * Copies in 1 KB chunks until end of stream, truncating any existing destination file.
     */
    public static void downloadFile(String remoteSourceUrl, String localDestinationFile) throws IOException {
        try {
            URL                     url = new URL(remoteSourceUrl);
            try (BufferedInputStream     inputStream = new BufferedInputStream(url.openStream());
                 FileOutputStream        outputStream = new FileOutputStream(localDestinationFile)) {
                byte[]                  buffer = new byte[1024];
                int                     count = 0;
                while((count = inputStream.read(buffer,0,1024)) != -1) {
                    outputStream.write(buffer, 0, count);
                }
            }
        } catch (MalformedURLException e) { throw new FileNotFoundException(e.getMessage()); }
    }

    /**
     * Read errors are swallowed, giving whatever bytes arrived before the failure. Bytes are
     * decoded with the platform default charset.
     */
    public static String readStreamToString(InputStream istream) {
        String      contents = "";
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            BufferedInputStream bis = new BufferedInputStream(istream);
            byte[]   buffer = new byte[1024];
            int count = 0;
            while ((count = bis.read(buffer, 0, 1024)) != -1) {
                bytes.write(buffer, 0, count);
            }
            bis.close();
        } catch (Exception e) { }
        contents = bytes.toString();
        return contents;
    }

    /**
     * Connection failures from openStream propagate, but read failures after that yield partial
     * contents.
     */
    public static String getUrlContents(String remoteSourceUrl) throws IOException {
        String contents = "";
        try {
            URL url = new URL(remoteSourceUrl);
            contents = readStreamToString(url.openStream());
        } catch (MalformedURLException e) {
            throw new FileNotFoundException(e.getMessage());
        }
        return contents;
    }

	/**
	 * Last HTTP check result and when it was taken.
	 */
	private static boolean _lastAvailable = false;
	private static long _lastCheckTime = 0;
	public static boolean isBriWebsiteAvailable() {
		String url = com.cymefen.app.Config.localUrl("https://www.vendor.example/SportsEventsPlus/");
		// Starting from the cached result means a failed request returns the previous answer
		// rather than false.
		boolean available = _lastAvailable;
		// a positive result is cached for one minute
		if ((System.currentTimeMillis() - _lastCheckTime) < 60*1000) {
			if (_lastAvailable) return _lastAvailable;
		}
		try {
			// Static setting that affects later HttpURLConnections in the whole JVM. With
			// redirects off, a 301 or 302 counts as unavailable because only 200 passes.
			HttpURLConnection.setFollowRedirects(false);
			HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
			con.setConnectTimeout(10000);
			con.setReadTimeout(10000);
			con.setRequestMethod("HEAD");
			int code = con.getResponseCode();
			available = (code == 200);
			_lastAvailable = available;
			_lastCheckTime = System.currentTimeMillis();
		} catch (SocketTimeoutException se) {
			_lastCheckTime = System.currentTimeMillis();
		} catch (Exception e) { AppLogger.exception(e); }
		return available;
	}
	
    /**
     * Opens a plain TCP connection to port 80 with a 15 s timeout and sends no HTTP request. It is
     * true once the handshake completes.
     */
    public static boolean alternateIsSiteAvailable(String site){
        Socket sock = new Socket();
        InetSocketAddress addr = new InetSocketAddress(site,80);
        boolean isAvailable = false;
        try {
			sock.connect(addr,15000);
            isAvailable = true;
		} catch (IOException e) {
			AppLogger.exception("Website connection check", e);
		} finally {
            try {
				sock.close();
            } catch (IOException e) {}
        }
        return isAvailable;
    }
    
    public static boolean isSiteAvailable(String site) {
        return alternateIsSiteAvailable(site);
    }
    public static boolean isInternetAvailable() {
		return isBriWebsiteAvailable();
    }
    
    /**
     * Falls back to the current time on failure or a non-200 status. A missing Last-Modified
     * header makes getLastModified return 0, giving the epoch.
     */
    public static Date getLastUpdated(String url) {
    	Date last = new Date();
		try {
			HttpURLConnection.setFollowRedirects(false);
			HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
			con.setReadTimeout(10000);
			con.setRequestMethod("HEAD");
			if (con.getResponseCode() == 200) {
				last = new Date(con.getLastModified());
			}
		} catch (Exception e) {}
    	return last;
    }

    /**
     * Uses the system default time zone, and a null argument throws NullPointerException.
     */
    public static LocalDateTime toLocalDateTime(java.util.Date somedate) {
        return somedate.toInstant().atZone( ZoneId.systemDefault() ).toLocalDateTime();
    }
    
    /**
     * Gives null on any failure, and the caller must close a returned stream.
     */
    public static BufferedInputStream openUrlStream(String theUrl) {
        BufferedInputStream input = null;
        try {
            URL url = new URL(theUrl);
            URLConnection connection = url.openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            input = new BufferedInputStream(connection.getInputStream());
        } catch (Exception e) {}
        return input;
    }
    
    /**
     * A parseable URI is returned with non-ASCII characters percent-encoded. Otherwise the whole
     * string is form-encoded, so "a b" becomes "a+b" and ':' and '/' are escaped as well.
     */
    public static String encode(String url) {
		String result = url;
		try {
			URI uri = new URI(url);
			result = uri.toASCIIString();
		} catch (URISyntaxException e) {
			try {
				result = URLEncoder.encode(url, "UTF-8");
			} catch (Exception ee) {
				AppLogger.exception(ee);
			}
		}
		return result;
	}

	/**
	 * Runs connect, HELO via login, MAIL FROM, RCPT TO, then DATA with the header before the body.
	 * completePendingCommand ends the DATA phase. Errors are printed and not thrown, and finally
	 * disconnects if still connected.
	 */
	public static void email(String server, int port, String from, String to, String subject, String text) {
		SMTPClient client = new SMTPClient("UTF-8");
		try {
			client.setDefaultTimeout(60000);
			client.connect(server,port);
			client.login();
			client.setSender(from);
			client.addRecipient(to);
			Writer writer = client.sendMessageData();
			if(null != writer) {
				SimpleSMTPHeader header = new SimpleSMTPHeader(from, to, subject);
				writer.write(header.toString());
				writer.write(text);
				writer.close();
				client.completePendingCommand();
			}
			client.logout();
			client.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (client.isConnected()) {
				try { client.disconnect(); } catch (IOException e) {}
			}
		}
	}

    /**
     * Catching Throwable makes the call a silent no-op where desktop browsing is unsupported or
     * the URL is malformed.
     */
    public static void openLinkInSystemBrowser(String url) {
    	try { 
    		URI uri = new URI(url);
        	Desktop.getDesktop().browse(uri); 
        } catch (Throwable e) {}
	}
}
