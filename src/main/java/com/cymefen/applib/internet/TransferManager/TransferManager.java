/*
 * Uploads queued local files to an FTP server on a worker thread and reports each step to
 * listeners as a property change. Callers queue entries one by one or by group. With auto-start
 * on, or after Resume or ResumeGroup, _startQueue spawns a thread running RunQueue. RunQueue sends
 * each WAITING or RETRY entry through sendFile, checks its remote size, retries failures up to a
 * limit and removes finished entries. The foreground client does the uploads; a second client
 * answers size queries. The queue list is shared by callers and the worker, and every change to it
 * is made under this object's monitor.
 */
package com.cymefen.applib.internet.TransferManager;

import com.cymefen.app.model.storage.ImageFile;
import com.cymefen.applib.io.MonitoredInputStream;
import com.cymefen.lib.utility.AppLogger;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.LinkedList;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;

public class TransferManager implements MonitoredInputStream.Listener
{

    private PropertyChangeSupport _support = new PropertyChangeSupport(this);

    public void addPropertyChangeListener(PropertyChangeListener pcl)
    {
        // Listeners receive every TransferEvent as the new value of property "transferEvent".
        _support.addPropertyChangeListener(pcl);
    }

    public void removePropertyChangeListener(PropertyChangeListener pcl)
    {
        _support.removePropertyChangeListener(pcl);
    }

    private final String _server;
    private final int _port;
    private final String _user;
    private final String _password;

    /**
     * When true, QueueFile starts a worker for each queued entry whose local file exists.
     */
    private boolean _autostart;

    /**
     * Set only inside RunQueue, on the thread that runs it; _startQueue and isSending read it from
     * other threads.
     */
    private volatile boolean _running;

    private volatile boolean _cancelled = false;
    private volatile boolean _paused = false;

    public boolean isCancelled() { return _cancelled; }

    /**
     * Only sets a flag. RunQueue checks it before each entry, reports TRANSFER_CANCELLED and
     * leaves the loop, then clears the flag.
     */
    public void CancelAll() { _cancelled = true; }

    public boolean isPaused() { return _paused; }

    /**
     * Takes effect only between entries: the run loop checks the flag after each step and exits
     * with a TRANSFER_PAUSED event.
     */
    public void Pause() { _paused = true; }

    /**
     * Clears the flag and starts a worker, unless one is already running or about to start.
     */
    public void Resume() { _paused = false; _startQueue(); }

    public boolean isRunning() { return _running; }

    /**
     * With an empty queue this just reports whether the worker runs. Otherwise it is true only if
     * some entry is still WAITING or RETRY. Example: a running worker whose queue holds only
     * PAUSED and TRANSFERRING entries gives false.
     */
    public synchronized boolean isSending()
    {
        boolean isit = isRunning();

        if(isRunning() && _queue != null && _queue.size() > 0)
        {
            isit = false;

            for(QueueEntry q : _queue)
                if (q.getStatus() == QueueEntry.TransferStatus.WAITING || q.getStatus() == QueueEntry.TransferStatus.RETRY)
                    { isit = true; break; }
        }

        return isit;
    }

    /**
     * An entry is tried at most three times. QueueRetry allows retries while the count is 0 or 1,
     * and refuses once it reaches 2.
     */
    private final int _maxRetries = 2;

    /**
     * Upper bound, counted in one-second sleeps, for QueueWait between passes.
     */
    private final int _maxSecondsToWaitAfterErrors = 10;

    public int getMaxRetryCount() { return _maxRetries; }


    /**
     * Used for uploads, directory changes and verification.
     */
    protected FTPClient _client = null;

    /**
     * Used only by getRemoteSize and checkTransferResults, so size queries do not change _client's
     * working directory.
     */
    protected FTPClient _altClient = null;

    private volatile LinkedList<QueueEntry> _queue = null;

    /**
     * Only selects the 4K buffer in connectNew. The constructor sets it false, and nothing in this
     * class changes it.
     */
    private boolean _isDebug = false;

    /**
     * Only stores the settings; no connection is made until a run starts.
     */
    public TransferManager(String server, int port, String user, String password)
    {
        _server = server;
        _port = port;
        _user = user;
        _password = password;
        _autostart = false;
        _running = false;
        _queue = new LinkedList<>();
        _isDebug = false;
    }

    public void notifyObservers(TransferEvent event)
    {
        // Replaces whatever queue size the event was built with by the current one.
        event.filesInQueue = _queue.size();
        // The old value 1 never equals a TransferEvent, so PropertyChangeSupport does not suppress
        // the change and every event reaches the listeners.
        _support.firePropertyChange("transferEvent", 1, event);
    }

    public void setAutoStart(boolean value)
    { _autostart = value; }

    /**
     * Does nothing and returns true if the client is already connected. Otherwise it connects,
     * logs in and switches to passive mode. notify controls whether CONNECTED or CONNECT_FAILED is
     * sent.
     */
    private synchronized boolean connect(FTPClient theclient, boolean notify)
    {
        if (!theclient.isConnected())
        {
            try
            {
                theclient.connect(_server, _port);

                if (!theclient.login(_user, _password))
                {
                    // A failed login is thrown so the catch below reports it and disconnects, the
                    // same as a connection error.
                    throw (new Exception("Bad username or password"));
                }

                theclient.enterLocalPassiveMode();
                theclient.setDefaultTimeout(6000);
            }
            catch (Exception e)
            {
                if(notify)
                    notifyObservers(new TransferEvent(TransferEvent.EventType.CONNECT_FAILED, "", "", e.getMessage(), null,_queue.size()));

                // Passes notify as true, so a DISCONNECTED event is sent whenever the socket had
                // opened, even for a silent background connect.
                disconnect(theclient,true);
                return false;
            }

            if(notify)
                notifyObservers(new TransferEvent(TransferEvent.EventType.CONNECTED, _queue.size()));
        }

        return true;
    }

    /**
     * Picks the buffer size from free heap memory and then tries a silent connect. The client is
     * returned even when that connect failed, so callers must check isConnected. Example: 5 MB
     * free is above 1 MB but not above 10 MB, giving a 64K buffer.
     */
    private synchronized FTPClient connectNew()
    {
        FTPClient newclient = new FTPClient();

        if(_isDebug)
        {
            newclient.setBufferSize(4096);
        }
        else
        {
            Long memoryAvailable = Runtime.getRuntime().freeMemory();

            if(memoryAvailable > 10485760 /*10mb*/)
                newclient.setBufferSize(262144); /*256K*/
            else if(memoryAvailable > 1048576 /*1mb*/)
                newclient.setBufferSize(65536); /*64K*/
            else
                newclient.setBufferSize(16384); /*16k*/
        }

        newclient.setDefaultTimeout(60000); /*1 minute*/

        connect(newclient, false);

        return newclient;
    }

    private synchronized boolean connect()
    {
        // A new client is connected silently inside connectNew; only a reconnect of an existing
        // foreground client reports events.
        if(null == _client)
            _client = connectNew();
        else if(!_client.isConnected())
            connect(_client,true); /*foreground connection*/

        if(null == _altClient)
            _altClient = connectNew();
        else if(!_altClient.isConnected())
            connect(_altClient,false); /*background connection*/

        // The result reflects the foreground client only; a failed background connection does not
        // stop a run.
        return (null != _client) && _client.isConnected();
    }

    private synchronized void disconnect(FTPClient theclient, boolean notify)
    {
        if (theclient.isConnected())
        {
            // The event is built first so that a disconnect IOException ends up in its message
            // instead of propagating.
            TransferEvent event = new TransferEvent(TransferEvent.EventType.DISCONNECTED, _queue.size());

            try
            { theclient.disconnect(); }
            catch (IOException e)
            {
                event.message = e.getMessage(); // squash disconnect errors.
            }

            if(notify)
                notifyObservers(event);
        }
    }

    /**
     * Only the foreground client's disconnect is reported.
     */
    private void disconnect()
    {
        if(null != _client)
            disconnect(_client, true);

        if(null != _altClient)
            disconnect(_altClient, false);

    }

    /**
     * On success _client is left inside remotefolder. Backslashes are turned into slashes only
     * when the path contains no forward slash. Example: "/a/b" where only "/a" exists: cd "/a/b"
     * fails, cd "/", the empty first element is skipped, cd "a" works, cd "b" fails, "b" is made
     * and entered.
     */
    private boolean createAndChangeDirectory(String remotefolder)
    {
        boolean success;

        /*  take a shot to be sure slashes used are forward.*/
        try{
            if(!remotefolder.contains("/") && remotefolder.contains("\\"))
                remotefolder = remotefolder.replace("\\","/");

            success = _client.changeWorkingDirectory(remotefolder);

            /* if can't "cd to folder" perhaps there is at least one subdirectory to make there*/
            if (!success)
            {
                /*  assume ok until something says differently*/
                success = true;

                // Falls back to walking the path one element at a time, from the root for an
                // absolute path, else from the current directory. Empty elements are skipped.
                // Each missing element is created and entered; the first that can be neither
                // entered nor created returns false.
                String[] pathElements = remotefolder.split("/");

                // split leaves an empty first element for a leading slash, and the loop skips it,
                // so the walk must start from root here.
                if (remotefolder.startsWith("/"))
                    _client.changeWorkingDirectory("/");

                if (pathElements.length > 0)
                    for (String singleDir : pathElements)
                    {
                        /*  try to switch to dir in question*/
                        boolean existed = singleDir.isEmpty() || _client.changeWorkingDirectory(singleDir);

                        if (!existed)
                        {
                            /* if failed try to create the dir*/
                            boolean created = _client.makeDirectory(singleDir);

                            if (!created)
                            {
                                /*  if couldn't make errFlag*/
                                success = false;
                                break;
                            }

                            /* if could make, try to cd to it*/
                            _client.changeWorkingDirectory(singleDir);
                        }
                    }
            }
        }
        catch(IOException err)
        {
            // Any FTP I/O error counts as failure, even partway through the walk.
            success = false;
        }
        return success;
    }

    /**
     * Returns true only when the upload and verifyFile both succeed. A missing local file, or an
     * upload that ran, sets the status to FAILED or COMPLETE. Directory failure, no connection or
     * an IOException send TRANSFER_FAILED without setting FAILED. RunQueue treats any status other
     * than COMPLETE as a failure.
     */
    private boolean sendFile(QueueEntry qEntry)
    {
        boolean success = false;

        File localFile = new ImageFile(qEntry.localpath);

        if(localFile.exists())
        {
            try
            {
                if(_client.isConnected())
                {
                    File remotefile = new File(qEntry.remotepath);
                    String remotedir = remotefile.getParent();
                    // Example: "photos/x.jpg" has parent "photos", which becomes "/photos"; a bare
                    // "x.jpg" has no parent and becomes "/".
                    if(remotedir == null) remotedir = "";

                    /* make the remote directory path absolute*/
                    if(!remotedir.startsWith("/")) remotedir = "/" + remotedir;

                    if(createAndChangeDirectory(remotedir))
                    {
                        notifyObservers(new TransferEvent(TransferEvent.EventType.TRANSFER_STARTED, qEntry, _queue.size()));

                        MonitoredInputStream input = new MonitoredInputStream(localFile.getAbsolutePath());
                        // Passing qEntry as listener data lets onProgress tie each progress
                        // callback to this entry.
                        input.addListener(this, qEntry);

                        try
                        {
                            _client.setFileType(FTP.BINARY_FILE_TYPE);
                            qEntry.setStatus(QueueEntry.TransferStatus.TRANSFERRING);
                            _client.changeWorkingDirectory(remotedir);
                            success = _client.deleteFile(remotefile.getName());

                            // This overwrites the delete result, so a remote file that did not
                            // exist before does not fail the upload.
                            success = _client.storeFile(remotefile.getName(), input);
                        }
                        finally
                        {
                            // Closed in finally so the local file is released even if storeFile
                            // throws.
                            input.close();
                        }

                        if(success)
                            success = verifyFile(qEntry);

                        if(success)
                        {
                            qEntry.setStatus(QueueEntry.TransferStatus.COMPLETE);
                            TransferEvent event = new TransferEvent(TransferEvent.EventType.TRANSFER_COMPLETE, qEntry, _queue.size());
                            // bytesTransferred and message both carry the local file length at
                            // completion time.
                            event.bytesTransferred = localFile.length();
                            event.message = "" + localFile.length();
                            event.tag = qEntry.tag;
                            notifyObservers(event);
                        }
                        else
                        {
                            qEntry.setStatus(QueueEntry.TransferStatus.FAILED);
                            notifyObservers(new TransferEvent(TransferEvent.EventType.TRANSFER_FAILED, qEntry, _queue.size()));
                        }

                    }
                    else
                        notifyObservers(new TransferEvent(TransferEvent.EventType.TRANSFER_FAILED, qEntry, "Can't create remote directory", _queue.size()));
                }
                else
                    notifyObservers(new TransferEvent(TransferEvent.EventType.TRANSFER_FAILED, qEntry, "Not connected", _queue.size()));
            }
            catch(IOException e)
            { notifyObservers(new TransferEvent(TransferEvent.EventType.TRANSFER_FAILED,qEntry,"Exception!  " + e.getMessage(),_queue.size())); }
        }
        else
        {
            // Sends FILE_NOT_FOUND rather than TRANSFER_FAILED; RunQueue still handles the entry
            // through the retry path.
            qEntry.setStatus(QueueEntry.TransferStatus.FAILED);
            notifyObservers(new TransferEvent(TransferEvent.EventType.FILE_NOT_FOUND,qEntry, _queue.size()));
        }

        return success;
    }

      /**
       * True only when listing remotepath yields exactly one regular file whose size equals the
       * local file's current length. The listing is made after moving to root, so a relative
       * remotepath is resolved from root. An IOException or a disconnected client counts as
       * unverified.
       */
      protected boolean verifyFile(QueueEntry qEntry)
      {
          Boolean fileComplete = false;

          try
          {
              if(_client.isConnected())
              {
                  _client.changeWorkingDirectory("/");

                  FTPFile[] ftpFile = _client.listFiles(qEntry.remotepath);

                  if (ftpFile.length == 1 && ftpFile[0].isFile())
                  {
                      if(ftpFile[0].getSize() == new File(qEntry.localpath).length())
                      {
                          fileComplete = true;
                          notifyObservers(new TransferEvent(TransferEvent.EventType.FILE_VERIFIED, qEntry, "", _queue.size()));
                      }
                  }
              }
          }
          catch(IOException err)
          {
              fileComplete = false;
          }
          return fileComplete;
      }

      /**
       * Set when a worker thread is spawned and cleared once RunQueue marks itself running.
       * _running is set on the new thread, so this flag keeps repeated start requests in that gap
       * from spawning a second worker.
       */
      private boolean _startPending = false;

      private synchronized void _startQueue()
      {
          if(!_running && !_startPending)
          {
              _startPending = true;

              Thread t = new Thread(new Runnable()
              {
                  @Override
                  public void run()
                  { RunQueue(false); }
              });

              t.start();
          }
      }

    /**
     * The entry is added even when its local file is missing. In that case FILE_NOT_FOUND is sent
     * and no worker is auto-started.
     */
    protected synchronized void QueueFile(QueueEntry entry)
    {
        _queue.add(entry);

        TransferEvent event;

        File test = new File(entry.localpath);

        if(test.exists())
        {
            event = new TransferEvent(TransferEvent.EventType.FILE_QUEUED, entry.localpath, entry.remotepath,"", entry.tag, _queue.size());
            event.totalSize = test.length();

            if(_autostart)
                _startQueue();
        }
        else
            event = new TransferEvent(TransferEvent.EventType.FILE_NOT_FOUND, entry.localpath, entry.remotepath,"", entry.tag, _queue.size());

        notifyObservers(event);
    }

    public QueueEntry QueueFile(final String localpath, final String remotepath, final Object tag, final Object source)
    {
        // Entries made here start with size 0; their length is not read from disk.
        QueueEntry entry = new QueueEntry(localpath, remotepath, tag, 0, source);

        QueueFile(entry);

        return entry;
    }

   public QueueEntry QueueFile(final String localpath, final String remotepath, final Object tag)
   {
       QueueEntry entry = new QueueEntry(localpath, remotepath, tag, 0, null); /*no source*/

       QueueFile(entry);

       return entry;
   }

    public QueueEntry QueueFile(final String localpath, final String remotepath)
    { return QueueFile(localpath, remotepath, null); }

    /**
     * Removes only the first entry with equal paths and the very same source object, compared by
     * identity. Breaking right after the removal stops iteration over the list just modified.
     * Nothing here interrupts an upload already under way for that entry.
     */
    private synchronized void DequeueFile(final String localpath, final String remotepath, Object source, boolean isCancel)
    {
        for(QueueEntry q : _queue)
            if(q.localpath.equals(localpath) && q.remotepath.equals(remotepath) && q.getSource() == source)
            {
                _queue.remove(q);

                TransferEvent.EventType ev = isCancel ? TransferEvent.EventType.TRANSFER_CANCELLED : TransferEvent.EventType.FILE_DEQUEUED;

                TransferEvent event = new TransferEvent(ev, localpath, remotepath,"", q.tag, _queue.size());
                notifyObservers(event);
                break;
            }
    }

    /**
     * Matches only entries with a null source, so entries queued with a source, such as those from
     * QueueGroup, are not found.
     */
    private void DequeueFile(final String localpath, final String remotepath, boolean isCancel)
    { DequeueFile(localpath,remotepath, null, isCancel); }

    public void DequeueFile(final String localpath, final String remotepath)
    { DequeueFile(localpath,remotepath, false); }

    public void CancelFile(final String localpath, final String remotepath)
    { DequeueFile(localpath,remotepath, true); }

    /*  cancels a file that was queued from the given source*/
    public void CancelFile(final String localpath, final String remotepath, Object source)
    { DequeueFile(localpath,remotepath, source, true); }

    /* runs in current thread*/
    public void RunQueue(boolean runOnceFlag)
    {
        if(_running) return; //don't run multiple.

        _running = true;
        _startPending = false;

        try
        {
            // The result is ignored: sendFile checks the connection for each entry, and its "Not
            // connected" failures go through the retry path.
            connect();
            int index = 0;
            boolean anyErrors = false;
            boolean anySent = false;

            // index walks the queue. Removing an entry keeps index in place, while a retried or
            // skipped entry advances it. At the end of a pass, index resets to 0, after a wait if
            // any entry failed or none was sent.
            while (_queue.size() > 0 && !_paused)
            {
                if (!_client.isConnected())
                    connect();

                QueueEntry entry;
                synchronized (this)
                {
                    // When removals shrink the queue below index, the pass wraps to the start;
                    // continue re-tests the loop conditions first.
                    if (index >= _queue.size()) { index = 0; continue; }
                    entry = _queue.get(index);
                }

                // must check for cancel after (potentially long running) connect
                if(_cancelled)
                {
                    notifyObservers(new TransferEvent(TransferEvent.EventType.TRANSFER_CANCELLED, entry, _queue.size()));
                    break;
                }

                // Entries in any other state, such as PAUSED, are skipped by moving index forward.
                if (entry.getStatus() == QueueEntry.TransferStatus.WAITING || entry.getStatus() == QueueEntry.TransferStatus.RETRY)
                {
                    sendFile(entry);
                    anySent = true;

                    if (entry.getStatus() == QueueEntry.TransferStatus.COMPLETE)
                        synchronized (this) { _queue.remove(entry); }
                    else
                    {
                        anyErrors = true;

                        // An entry out of retries is dropped without a further event; a retried
                        // one stays and is tried again on the next pass.
                        if (!QueueRetry(entry))
                            synchronized (this) { _queue.remove(entry); }
                        else
                            index++;
                    }
                }
                else
                    index++;

                if (_paused)
                {
                    notifyObservers(new TransferEvent(TransferEvent.EventType.TRANSFER_PAUSED, _queue.size()));
                    break;
                }

                // The pass is not over until index reaches the end of the queue.
                if (index < _queue.size()) continue;

                if(runOnceFlag) break;

                if (_queue.size() > 0)
                {
                    // Example: when every remaining entry is PAUSED, nothing is sent, so QueueWait
                    // sleeps up to 10 seconds before the next pass instead of spinning.
                    if (anyErrors || !anySent)
                        QueueWait(); /* wait before retrying*/
                }

                index = 0;
                anyErrors = false;
                anySent = false;
            }

            // Cleared after a normal loop exit so a later run does not start cancelled.
            _cancelled = false;

            disconnect();

            if(_queue.size() == 0)
                notifyObservers(new TransferEvent(TransferEvent.EventType.QUEUE_EMPTIED, _queue.size()));

        }
        catch (Exception e)
        { AppLogger.exception(e); }

        // Reset on both the normal and the exception path, so a later _startQueue can spawn a new
        // worker.
        _running = false;
    }

    /**
     * Returns early once the queue size changes, for example when a file is queued or dequeued.
     * Example: with 3 entries and a fourth added at 4.5 seconds, the check at 5 seconds sees size
     * 4 and returns.
     */
    private void QueueWait() throws InterruptedException
    {
        int waitsLeft = _maxSecondsToWaitAfterErrors;
        final int qSize = _queue.size();

        while ((_queue.size() == qSize) && (waitsLeft-- > 0))
            Thread.sleep(1000);
    }

    /**
     * While the entry's count is below _maxRetries, marks it RETRY, which raises the count, sends
     * TRANSFER_RETRY and returns true. Otherwise it returns false and changes nothing.
     */
    boolean QueueRetry(QueueEntry qEntry)
    {
        boolean _retried;

        if (qEntry.getRetryCount() >= _maxRetries)
            _retried = false;
        else
        {
            qEntry.setStatus(QueueEntry.TransferStatus.RETRY);
            notifyObservers(new TransferEvent(TransferEvent.EventType.TRANSFER_RETRY, qEntry, _queue.size()));
            _retried = true;
        }
        return _retried;
    }



    /**
     * Called with the data given to addListener; only QueueEntry data produces events. These carry
     * the stream's bytes read and total in place of the file length read at construction.
     */
    @Override
    public void onProgress(long bytesread, long bytestotal, Object data)
    {
        if(data instanceof QueueEntry)
        {
            QueueEntry q = (QueueEntry) data;
            TransferEvent event = new TransferEvent(TransferEvent.EventType.TRANSFER_PROGRESS, q.localpath, q.remotepath,"",q.tag, _queue.size());
            event.totalSize = bytestotal;
            event.bytesTransferred = bytesread;
            notifyObservers(event);
        }
    }


    /**
     * Uses only the background client. It returns 0 when that client is missing or disconnected,
     * when the path is not exactly one regular file, or when listing fails.
     */
    public synchronized long getRemoteSize(String remotepath)
    {
        long remoteSize = 0;

        if(_altClient != null && _altClient.isConnected())
        {
            try
            {
                _altClient.changeWorkingDirectory("/");

                FTPFile[] entryFile = _altClient.listFiles(remotepath);

                if (entryFile.length == 1 && entryFile[0].isFile())
                    remoteSize = entryFile[0].getSize();
            }
            catch (IOException e)
            {}
        }

        return remoteSize;
    }

    /**
     * Always replaces the background client with a fresh connection. It then sets each entry's
     * filesize to its remote size, or to 0 when the path is not exactly one regular file. An
     * IOException stops the loop and leaves later entries unchanged. The same collection is
     * returned, modified in place.
     */
    public synchronized Collection<QueueEntry> checkTransferResults(Collection<QueueEntry> _entries)
    {
        if(_altClient != null)
        {
            try
            {
                // Errors here are ignored; _altClient is reassigned on the next step either way.
                _altClient.disconnect();
                _altClient = null;
            }
            catch (Exception e)
            {}
        }

        _altClient = connectNew();

        if(_altClient != null && _altClient.isConnected())
        {
            try
            {
                _altClient.changeWorkingDirectory("/");

                for(QueueEntry entry : _entries)
                {
                    FTPFile[] entryFile = _altClient.listFiles(entry.remotepath);

                    if (entryFile.length == 1 && entryFile[0].isFile())
                        entry.setFilesize(entryFile[0].getSize());
                    else
                        entry.setFilesize(0);
                }
            }
            catch (IOException e)
            {
                AppLogger.exception(e);
            }
        }

        return _entries;
     }

      /**
       * Setting the group as each entry's source lets PauseGroup, ResumeGroup and CancelGroup find
       * the entry by identity. Each entry goes through QueueFile, so auto-start may spawn the
       * worker on the first one.
       */
      public void QueueGroup(ITransferCollection group)
      {
          for (QueueEntry entry : group.getEntries())
          {
              entry.setSource(group);
              QueueFile(entry);
          }
      }

      /**
       * Marks every queued entry whose source is this group as PAUSED. The outer loop only repeats
       * that marking once per group entry, so a group with no entries marks nothing. RunQueue
       * skips PAUSED entries on its next pass.
       */
      public synchronized void PauseGroup(ITransferCollection group)
      {
          for(QueueEntry entry : group.getEntries())
              for(QueueEntry test : _queue) if(test.getSource() == group) test.setStatus(QueueEntry.TransferStatus.PAUSED);
      }

      /**
       * Sets the group's queued entries back to WAITING, including RETRY ones, whose retry counts
       * are kept. It then starts a worker if none is running or pending.
       */
      public synchronized void ResumeGroup(ITransferCollection group)
      {
          for(QueueEntry entry : group.getEntries())
              for(QueueEntry test : _queue) if(test.getSource() == group) test.setStatus(QueueEntry.TransferStatus.WAITING);

          _startQueue();
      }

      /**
       * Each entry still queued is removed with a TRANSFER_CANCELLED event. Entries no longer in
       * the queue, such as completed ones, are passed over without an event.
       */
      public void CancelGroup(ITransferCollection group)
      {
          for(QueueEntry entry : group.getEntries())
              CancelFile(entry.localpath,entry.remotepath, group);
      }
}
