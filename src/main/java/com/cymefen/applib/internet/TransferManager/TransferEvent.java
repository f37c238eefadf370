/*
 * Carries one transfer notification: its kind, local and remote names, byte counts, message,
 * caller tag and queue size. Every constructor except the copy constructor goes through
 * initialize. initialize zeros bytesTransferred and reads totalSize from the local file's current
 * length. The copy constructor and clone copy each field instead of rereading the file.
 */
package com.cymefen.applib.internet.TransferManager;

import java.io.File;

public class TransferEvent
{
    public enum EventType
    {
            CONNECTED,
            CONNECT_FAILED,
            DISCONNECTED,
            FILE_QUEUED,
            FILE_DEQUEUED,
            TRANSFER_STARTED,
            TRANSFER_PROGRESS,
            TRANSFER_COMPLETE,
            TRANSFER_FAILED,
            QUEUE_EMPTIED,
            FILE_NOT_FOUND,
            FILE_VERIFIED,
            TRANSFER_CANCELLED,
            TRANSFER_PAUSED,
            TRANSFER_RETRY
    };

        public EventType action;
        private String localFileName;
        public String remoteFileName;
        /**
         * Zero at construction; the manager fills it for progress and completion events.
         */
        public long bytesTransferred; /* use for bytes transferred */
        public long totalSize;
        public String message;
        public Object tag;
        /**
         * The constructor's value is always overwritten with the live queue size when
         * TransferManager.notifyObservers fires the event.
         */
        public int filesInQueue;

        private void initialize(final EventType actionType, final String localname, final String remotename, final String xmessage, final Object tag, final int qsize)
        {
            action = actionType;
            localFileName = localname;
            remoteFileName = remotename;
            bytesTransferred = 0;
            message = xmessage;
            this.tag = tag;
            // File.length gives 0 when the file does not exist, so events for absent files carry
            // totalSize 0 unless a caller sets it afterwards.
            totalSize = new File(localname).length();
            filesInQueue = qsize;
        }

        public TransferEvent(final EventType actionType, final String localname, final String remotename, final String message, final Object tag, final int qsize)
        {
            initialize(actionType, localname, remotename, message, tag, qsize);
        }

        public TransferEvent(final EventType actionType, QueueEntry entry, final int qsize)
        {
            initialize(actionType, entry.localpath, entry.remotepath, "", entry.tag, qsize);
        }

        public TransferEvent(final EventType actionType, QueueEntry entry, final String xmessage, final int qsize)
        {
            initialize(actionType, entry.localpath, entry.remotepath, xmessage, entry.tag, qsize);
        }

        /**
         * For events without a file, such as CONNECTED or QUEUE_EMPTIED; names and message are
         * empty and the tag is null.
         */
        public TransferEvent(final EventType actionType, int qsize)
        {
            initialize(actionType, "", "", "", null, qsize);
        }
        /**
         * Copies the same fields initialize sets, taking the values as they are now, including any
         * bytesTransferred or totalSize set after construction.
         */
        public TransferEvent(final TransferEvent copyFrom)
        {
            this.action = copyFrom.action;
            this.localFileName = copyFrom.getLocalFileName();
            this.remoteFileName = copyFrom.remoteFileName;
            this.bytesTransferred = copyFrom.bytesTransferred;
            this.message = copyFrom.message;
            this.filesInQueue = copyFrom.filesInQueue;
            this.totalSize = copyFrom.totalSize;
            this.tag = copyFrom.tag;
        }

        /**
         * Builds a new event through the copy constructor rather than through Object.clone.
         */
        public TransferEvent clone()
        { return new TransferEvent(this); }

        public String getLocalFileName() { return localFileName; }

   }
