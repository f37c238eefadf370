/*
 * Keeps queue entries in a linked list together with one user data slot. The path-based add reads
 * the local file's length at the moment of the call, or uses 0 when the file does not exist.
 */
package com.cymefen.applib.internet.TransferManager;

import java.io.File;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class TransferCollection implements ITransferCollection
{
    private Object _userData;

    public Object getData() { return _userData; }

    public void setData(final Object value) { _userData = value; }

    private final List<QueueEntry> _entries;

    /**
     * Returns the backing list itself, not a copy, so changes made through it affect this
     * collection.
     */
    public Collection<QueueEntry> getEntries() { return _entries; }

    public void add(final QueueEntry entry) { _entries.add(entry); }

    public void add(final String localpath, final String remotepath, final Object tag, final Object filesource)
    {
        File localfile = new File(localpath);
        long filesize = 0;

        // A missing local file gives size 0 rather than an error.
        if(localfile.exists())
            filesize = localfile.length();

        _entries.add(new QueueEntry(localpath, remotepath, tag, filesize, filesource));
    }

    public TransferCollection()
    {
        _userData = null;
        _entries = new LinkedList<QueueEntry>();
    }

}
