// Stand-in for the platform's batch export service (message sender); not this product's code.
package com.zalmevel.common.batch.sender;

import com.zalmevel.common.batch.entity.BatchDocumentMessage;
import org.springframework.stereotype.Component;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Hands batch export messages over; here they are kept in this process, in order. */
@Component
public class BatchExportSender {
    private final List<BatchDocumentMessage> sent = new CopyOnWriteArrayList<>();

    public void sendShardBatchExport(BatchDocumentMessage message) {
        sent.add(message);
    }

    /** The messages sent so far. */
    public List<BatchDocumentMessage> getSent() {
        return Collections.unmodifiableList(sent);
    }
}
