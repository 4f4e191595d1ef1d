// Stand-in for the platform's batch export service (export records, in memory); not this product's code.
package com.zalmevel.common.batch.service;

import com.zalmevel.common.batch.entity.EbatchExportRecord;
import org.springframework.stereotype.Component;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Export records by id, in this process. */
@Component
public class BatchExportDubboServiceStandIn implements BatchExportDubboService {
    private final Map<Long, EbatchExportRecord> records = new ConcurrentHashMap<>();

    @Override
    public void batchInsertRecord(EbatchExportRecord record) {
        records.put(record.getId(), record);
    }

    /** Takes the status, message, file and times given on the record with the same id. */
    @Override
    public void batchUpdateRecordStatus(EbatchExportRecord record) {
        EbatchExportRecord stored = records.get(record.getId());
        if (stored == null) {
            records.put(record.getId(), record);
            return;
        }
        if (record.getStatus() != null) stored.setStatus(record.getStatus());
        if (record.getMsg() != null) stored.setMsg(record.getMsg());
        if (record.getFileId() != null) stored.setFileId(record.getFileId());
        if (record.getConsumeTime() != null) stored.setConsumeTime(record.getConsumeTime());
        if (record.getUpdateTime() != null) stored.setUpdateTime(record.getUpdateTime());
    }

    public EbatchExportRecord getRecord(Long id) {
        return records.get(id);
    }

    @org.springframework.beans.factory.annotation.Autowired(required = false)
    private com.zalmevel.eteams.file.client.remote.FileClientService fileClientService;

    /** The PDF is registered as a new file (named pdfName, filed under refId) in the file service. */
    @Override
    public Long exportZip2Pdf(com.zalmevel.common.batch.entity.BatchExportPo batchExportPo) {
        com.zalmevel.eteams.file.client.file.FileObj pdf = new com.zalmevel.eteams.file.client.file.FileObj();
        pdf.setId(com.zalmevel.common.distribution.genid.IdGenerator.generate());
        pdf.setFileid(pdf.getId());
        String name = batchExportPo.getPdfName() == null ? String.valueOf(batchExportPo.getZipId()) : batchExportPo.getPdfName();
        pdf.setName(name.endsWith(".pdf") ? name : name + ".pdf");
        pdf.setExtName("pdf");
        pdf.setRefId(batchExportPo.getRefId());
        pdf.setModule(batchExportPo.getModule());
        pdf.setTenantKey(batchExportPo.getTenantKey());
        pdf.setUploadTime(new java.util.Date());
        pdf.setUploadEmployeeId(batchExportPo.getEmployeeId() == null ? 0 : batchExportPo.getEmployeeId());
        if (fileClientService instanceof com.zalmevel.eteams.file.client.remote.FileClientServiceStandIn) {
            ((com.zalmevel.eteams.file.client.remote.FileClientServiceStandIn) fileClientService).putFile(pdf);
        }
        return pdf.getId();
    }
}
