/*
 * Describes one file transfer: fixed local path, remote path and caller tag, plus a mutable size,
 * status, source object and a retry counter. The counter is tied to the status: setStatus bumps it
 * on every switch to RETRY.
 */
package com.cymefen.applib.internet.TransferManager;

public class QueueEntry
{
        public enum TransferStatus {WAITING, TRANSFERRING, PAUSED, COMPLETE, FAILED, RETRY };
        public final String localpath;
        public final String remotepath;
        public final Object tag;
        private long filesize;
        private TransferStatus _status;
        private Object source;  // the TransferCollection from which this file came from;
        private int retryCount;

        public TransferStatus getStatus() { return _status; }

        /**
         * Each call with RETRY adds one, even if the status already was RETRY. The manager's
         * QueueRetry compares this count with its retry limit.
         */
        public void setStatus(final TransferStatus value)
        { _status = value; if(_status == TransferStatus.RETRY) retryCount++; }

        public long getFilesize() { return filesize; }

        public void setFilesize(long value) { filesize = value; }

        public Object getSource() { return source; }

        public void setSource(final Object value) { source = value; }

        public int getRetryCount() { return retryCount; }

        public QueueEntry(final String pathlocal, final String pathremote, final Object tag, final long size, final Object filesource)
        {
            localpath = pathlocal; remotepath = pathremote; this.tag = tag;

            filesize = size;

            // New entries start WAITING with zero retries, the state the run loop picks up for
            // sending.
            _status = TransferStatus.WAITING;
            source = filesource;
            retryCount = 0;
        }
}
