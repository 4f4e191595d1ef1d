// Stand-in for the platform's batch export service (export records); not this product's code.
package com.zalmevel.common.batch.service;

import com.zalmevel.common.batch.entity.EbatchExportRecord;

/** Keeps the export records of the batch export service. */
public interface BatchExportDubboService {
    void batchInsertRecord(EbatchExportRecord record);

    void batchUpdateRecordStatus(EbatchExportRecord record);

    /** Makes a PDF file of the exported (zipped) pages and files it under the export's record; the new file's id. */
    Long exportZip2Pdf(com.zalmevel.common.batch.entity.BatchExportPo batchExportPo);
}
