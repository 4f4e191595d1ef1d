// Stand-in for the platform's batch document (zip) service; not this product's code.
package com.zalmevel.common.batch.service;

import com.zalmevel.common.batch.entity.DocFileMessage;
import com.zalmevel.common.batch.entity.DocPackDownloadMessage;
import com.zalmevel.common.distribution.genid.IdGenerator;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Component;

/** Keeps each requested pack (zip of files) under a new zip file id. */
@Component
public class BatchDocHandlerService {

    private final Map<Long, DocPackDownloadMessage> packs = new ConcurrentHashMap<>();

    public DocFileMessage zipCommonFileHandler(DocPackDownloadMessage message) {
        long zipFileId = IdGenerator.generate();
        packs.put(zipFileId, message);
        DocFileMessage result = new DocFileMessage();
        result.setZipfileId(zipFileId);
        return result;
    }

    /** The pack behind a zip file id. */
    public DocPackDownloadMessage getPack(long zipFileId) {
        return packs.get(zipFileId);
    }
}
