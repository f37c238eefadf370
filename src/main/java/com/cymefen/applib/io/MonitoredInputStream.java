/*
 * Wraps a file input stream so that each successful read adds to a running byte count and an MD5
 * digest, then reports progress to registered listeners. The total size is taken once from the
 * file length at construction. All three read overloads share the same counting logic, and getMd5
 * finalizes the digest over the bytes consumed so far.
 */
package com.cymefen.applib.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedList;

public class MonitoredInputStream extends FileInputStream {

	public interface Listener
	{
		void onProgress(long complete, long total, Object data);
	}
	private class ListenerWithData {
		public final Object data;
		public final Listener listener;
		public ListenerWithData(Listener l, Object d)
		{
			listener = l;
			data = d;
		}
	}

	/**
	 * readsofar grows by the bytes actually returned; totalsize stays fixed at the file length
	 * when the stream is opened.
	 */
	private long readsofar = 0, totalsize = 0;
	private final LinkedList<ListenerWithData> _listeners;
	private MessageDigest _md5;

	public MonitoredInputStream(String filename) throws FileNotFoundException {
		super(filename);
		try {
			_md5 = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
		}
		readsofar = 0;
		totalsize = new File(filename).length();
		_listeners = new LinkedList<>();
	}

	@Override
	public int read() throws IOException {
		int count = super.read();
		// single-byte read returns the byte value, or -1 at end of stream
		if(count >= 0)
		{
			readsofar += 1;
			_md5.update((byte) count);
		}
		// Listeners are notified even at end of stream, so the last callback repeats the final
		// count; e.g. a 1000-byte file read in 400-byte chunks reports 400, 800, 1000, then 1000
		// again.
		notifyListeners();
		return count;
	}

	@Override
	public int read(byte[] b) throws IOException {
		// Delegates to the three-argument overload so that counting and hashing happen in one
		// place.
		return read(b, 0, b.length);
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		int count = super.read(b, off, len);
		if(count > 0)
		{
			readsofar += count;
			_md5.update(b, off, count);
		}
		notifyListeners();
		return count;
	}
	
	public void addListener(Listener l, Object data)
	{
		_listeners.add(new ListenerWithData(l, data));
	}
	
	private void notifyListeners()
	{
		for(ListenerWithData entry : _listeners)
		{
			entry.listener.onProgress(readsofar, totalsize, entry.data);
		}
	}
	
	/**
	 * MessageDigest.digest resets the digest, so call this once after the whole file is read; each
	 * byte becomes two lowercase hex characters.
	 */
	public String getMd5()
	{
		byte[] digest = _md5.digest();
		StringBuilder hex = new StringBuilder();
		for(byte b : digest)
		{
			hex.append( String.format("%02x", b) );
		}
		return hex.toString();
	}
}
