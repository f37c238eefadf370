/*
 * A batch of queue entries plus one opaque user data value.
 */
package com.cymefen.applib.internet.TransferManager;

import java.util.Collection;

public interface ITransferCollection
{
    Collection<QueueEntry> getEntries();

    Object getData();

    void setData(Object data);
}
